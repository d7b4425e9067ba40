/*
 * Shows a full-width dialog pinned to the top of the screen for a caller number passed in the
 * Bundle under "param1", along with the current time. It offers four actions: close, call back,
 * add as a new contact, or add the number to the black list. Each action dismisses the dialog.
 */
package com.jalnerel.mobilecare.helper;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.jalnerel.mobilecare.R;
import com.jalnerel.mobilecare.customview.FreeRockToast;
import com.jalnerel.mobilecare.dao.BlackWhiteListDao;
import com.jalnerel.mobilecare.model.BlackWhiteList;
import com.jalnerel.mobilecare.util.ApplicationUtil;
import com.jalnerel.mobilecare.util.DateUtil;

public class MissedCallDialog extends Dialog{
	
	protected Context mContext;
	protected Bundle mArgs = null;
	protected View mDialogView = null;
	private String mCallerNumber;
	
	protected void closeDialog(){
		dismiss();
	}

	/**
	 * requestFeature must come before setContentView, which initView calls, and setArgs must run
	 * first because initView reads mArgs.
	 */
	public MissedCallDialog(Context context, Bundle args) {
		super(context,R.style.block_popup_dialog);
		Window window = getWindow();
		window.requestFeature(Window.FEATURE_NO_TITLE);
		window.setGravity(Gravity.TOP);
		window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
		mContext =context;
		LayoutInflater inflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mDialogView = inflater.inflate(R.layout.block_call_tip_layout, null, false);
		setArgs(args);
		initView();
	}
	
	protected void initView() {
		setContentView(mDialogView);
		TextView comment = findViewById(R.id.comment);
		TextView calltime = findViewById(R.id.calltime);
		// mArgs must not be null here; a missing key gives a null number.
		mCallerNumber= mArgs.getString("param1");
		comment.setText(mCallerNumber);
		calltime.setText(DateUtil.getCurrentTime());
		findViewById(R.id.view_layout1).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				closeDialog();
			}
		});
		
		findViewById(R.id.view_layout2).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				// Starts the call at once rather than opening the dialer, which needs the
				// CALL_PHONE permission.
				Intent intent = new Intent("android.intent.action.CALL", Uri.parse("tel:" + mCallerNumber));
				getContext().startActivity(intent);
				closeDialog();
			}
		});
		
		findViewById(R.id.view_layout3).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
	            // Opens the contact editor with the phone field filled in.
	            Intent intent = new Intent("android.intent.action.INSERT");
	            intent.setType("vnd.android.cursor.dir/contact");
	            intent.putExtra("phone", mCallerNumber);
	            getContext().startActivity(intent);
	            closeDialog();
			}
		});
		
		findViewById(R.id.view_layout4).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				BlackWhiteListDao blackWhiteListDao = new BlackWhiteListDao(ApplicationUtil.getAppContext());
				BlackWhiteList info = new BlackWhiteList();
				info.setPhoneNumber(mCallerNumber);
				info.setType(BlackWhiteList.BLACK_LIST);
				info.setmDate(DateUtil.getTime());
				// A false result is reported with the same-number message after the dialog has
				// closed.
				boolean isSuceess = blackWhiteListDao.insert(info);
				closeDialog();
				if(!isSuceess){
					showTip(getContext().getString(R.string.exist_same_phone_number_str));
				}
			}
		});
	}
	
	public void setArgs(Bundle args) {
		mArgs = args;
	}
	
	public void showTip(String msg) {
		FreeRockToast freerockToast = new FreeRockToast(getContext());
		freerockToast.setMessage(msg);
		freerockToast.show();
	}

}
