/*
 * Dialog shown for a blocked call. It fills an untitled, full-screen, vertically centred window
 * with an inflated layout showing the caller's number and the current date and time. Four buttons
 * (add to blacklist, add contact, ignore, call back) each get a listener that holds this dialog.
 * Those listeners read phoneNumber and call closeDialog or showMessage on it.
 */
package com.jalnerel.mobilecare.helper;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalnerel.mobilecare.R;
import com.jalnerel.mobilecare.customview.CustomToast;
import com.jalnerel.mobilecare.util.DateUtils;

public class CallBlockDialog extends Dialog{

	protected Context context;
	protected View contentView = null;
	protected Bundle state = null;
	/**
	 * Package-private so the click listeners in this package can read the number, as
	 * AddBlackListClickListener does.
	 */
	String phoneNumber;
	
	@SuppressLint("InflateParams")
	public CallBlockDialog(Context context,String phoneNumber) {
		super(context,2131427406);
		Window window = getWindow();
		// Window features must be requested before any content is set, so this runs ahead of
		// setContentView in initViews; Android throws if the order is reversed.
		window.requestFeature(Window.FEATURE_NO_TITLE);
		window.setLayout(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		window.setGravity(Gravity.CENTER_VERTICAL);	
		this.context = context;
		// Inflated with no parent; setContentView in initViews attaches it, and the window size is
		// set above.
		contentView = LayoutInflater.from(this.context).inflate(2130903101, null);
		// Must be assigned before initViews, which writes this number into the call-number view.
		this.phoneNumber=phoneNumber;
		initViews();
	}
	
	protected void closeDialog() {
		dismiss();
	}
	
	protected void initViews(){
        // findViewById on a Dialog searches the content set here, so every lookup below would
        // return null if this call moved after them.
        setContentView(contentView);
		TextView textViewTipContent = findViewById(R.id.textview_tip_title);
		TextView textViewMissedCall = findViewById(R.id.textview_missed_call);
		textViewTipContent.setText(StringResources.getString("call_block_tip_title"));
		textViewMissedCall.setText(StringResources.getString("missed_call"));
		TextView textViewPhoneNumber = findViewById(R.id.textview_call_number);
		TextView textViewDateTime = findViewById(R.id.textview_call_time);
		textViewPhoneNumber.setText(phoneNumber);
		textViewDateTime.setText(DateUtils.currentDateTime());
		View blockIconView = findViewById(R.id.tip_icon_Lefttop);
		blockIconView.setVisibility(View.VISIBLE);
		
		// Each button is a RelativeLayout whose first child is cast to TextView for its label;
		// moving the label in the layout breaks this cast with a ClassCastException.
		TextView addBlacklist = (TextView)(((RelativeLayout)findViewById(R.id.add_blacklist)).getChildAt(0));
		addBlacklist.setText(StringResources.getString("add_black_list_str"));
		findViewById(R.id.add_blacklist).setOnClickListener(new AddBlackListClickListener(this));
		
		TextView addContract = (TextView)(((RelativeLayout)findViewById(R.id.add_contact)).getChildAt(0));
		addContract.setText(StringResources.getString("add_contacts_str"));
		findViewById(R.id.add_contact).setOnClickListener(new AddContactClickListener(this));
		
		((TextView)(((RelativeLayout)findViewById(R.id.ignore)).getChildAt(0))).setText(StringResources.getString("ignore"));
		findViewById(R.id.ignore).setOnClickListener(new IgnoreClickListener(this));
		
		((TextView)(((RelativeLayout)findViewById(R.id.call_back)).getChildAt(0))).setText(StringResources.getString("call_back_str"));
		findViewById(R.id.call_back).setOnClickListener(new CallBackClickListener(this));
		
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}
	
	
	/**
	 * Called by the blacklist listener after it has already closed the dialog, so the toast is
	 * built from getContext() rather than depending on the dialog's views.
	 */
	public void showMessage(String content) {
		CustomToast toast = new CustomToast(getContext());
		toast.setMessage(content);
		toast.show();
	}
}
