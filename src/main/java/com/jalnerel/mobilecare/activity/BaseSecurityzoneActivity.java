/*
 * Base for security zone screens with an on/off toggle, open and closed description areas, a list
 * and a pro upgrade button. onCreate only creates the SecurityZoneConfig, so subclasses must set
 * their layout and call initView themselves before using any of the views. The bottom pro area is
 * hidden for pro accounts, both when initView runs and whenever accountTypeChanged is called.
 */
package com.jalnerel.mobilecare.activity;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.jalnerel.mobilecare.R;
import com.jalnerel.mobilecare.dao.SecurityZoneConfig;
import com.jalnerel.mobilecare.helper.AccountTypeHelper;
import com.jalnerel.mobilecare.helper.LoadingHelper;

public class BaseSecurityzoneActivity extends BaseActivity implements View.OnClickListener{

	
	
	protected LinearLayout mCloselayout;
	protected RelativeLayout mOpenLayout;	
	protected TextView mToggleState;
	protected ToggleButton btnToggle;
	protected ListView mListView;
	protected SecurityZoneConfig mConfig;
	
	protected TextView mItemNameView;
	protected TextView mCloseDesc1View;
	protected TextView mCloseDesc2View;
	protected TextView mCloseDesc3View;
	protected TextView mOpenDescView;
	
	/**
	 * 加载数据时显示
	 */
	protected LoadingHelper mLoadingHelper;
	protected Button mProBtn;
	protected ViewGroup mBottomLayout;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		
		mConfig = new SecurityZoneConfig();
	}
	
	protected void initView() {

		mItemNameView = findViewById(R.id.item_name_textview);
		mToggleState = findViewById(R.id.toggle_state);
		btnToggle = findViewById(R.id.toggle);

		// The toggle and the pro button both report to onClick, which is empty here, so subclasses
		// handle these clicks by overriding it.
		btnToggle.setOnClickListener(this);
		mProBtn = findViewById(R.id.btn_0);
		mProBtn.setOnClickListener(this);
		
		mOpenLayout = findViewById(R.id.sz_open_list_layout);
		mCloselayout = findViewById(R.id.sz_close_desc_layout);
		mBottomLayout = findViewById(R.id.pro_btn);
		
		if (AccountTypeHelper.getInstance().isPro()) {
			mBottomLayout.setVisibility(View.GONE);
		} else {
			mBottomLayout.setVisibility(View.VISIBLE);
		}
		
		mCloseDesc1View = findViewById(R.id.sz_close_desc1_textview);
		mCloseDesc2View = findViewById(R.id.sz_close_desc2_textview);
		mCloseDesc3View = findViewById(R.id.sz_close_desc3_textview);
		mOpenDescView = findViewById(R.id.sz_open_desc_textview);
		mListView = findViewById(R.id.view_listView);
		
		// Only available after initView has run.
		mLoadingHelper = new LoadingHelper(this);
	}
	

	public void onClick(View v) {
	}


	protected void accountTypeChanged(boolean isPro) {
		
		if (isPro) {
			mBottomLayout.setVisibility(View.GONE);
		} else {
			mBottomLayout.setVisibility(View.VISIBLE);
		}
	}
}
