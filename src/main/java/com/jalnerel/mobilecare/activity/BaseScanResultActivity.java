/*
 * Base for scan result pages: it shows a bottom bar with a select-all button and a button leading
 * to ScanOperationActivity, and closes the page when the scan stops. Whether the next button shows
 * depends on the one-key scan pattern and the page's category. checkButtons then shows the
 * separator only when both buttons are visible and hides the bar when neither is. The
 * STOP_SCAN_EVENT callback is registered in onCreate and unregistered in onDestroy.
 */
package com.jalnerel.mobilecare.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.jalnerel.mobilecare.R;
import com.jalnerel.mobilecare.dao.ScanConfig;
import com.jalnerel.mobilecare.helper.OneKeyScanTask;
import com.jalnerel.mobilecare.message.ISystemMessageCallback;
import com.jalnerel.mobilecare.message.SystemMessage;
import com.jalnerel.mobilecare.preference.ScanOperationActivity;

public abstract class BaseScanResultActivity extends BaseActivity{
	
	/**
	 * 下一项不扫描
	 * 全选按扭
	 */
	protected Button mNextScanBtn, mSelectAllBtn;
	
	private View buttonLayout, mLineView;
	private ScanConfig scanConfig = new ScanConfig();

	/** Hands the scan's system messages (STOP_SCAN_EVENT) to messageOnRecv. */
	private final ISystemMessageCallback stopScanCallback = new ISystemMessageCallback() {
		@Override
		public void onRecv(Intent intent) {
			messageOnRecv(intent);
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		
		SystemMessage.getInstance().register(SystemMessage.STOP_SCAN_EVENT, stopScanCallback);
	}
	
	protected void setTopBarContentView(int layoutResID) {
		
		// The bottom buttons are looked up after the parent sets the layout, so subclasses must
		// use a layout that contains these ids.
		super.setTopBarContentView(layoutResID);
		
		buttonLayout = findViewById(R.id.layout_bottom);
		mLineView = findViewById(R.id.view_btn_line);
		
		mNextScanBtn = (Button) findClickable(R.id.btn_next_not_scan);
		
		mSelectAllBtn = (Button) findClickable(R.id.btn_select_all);
	}
	
	protected void viewOnClick(View v) {
		switch (v.getId()) {
		case R.id.btn_select_all:
			clickSelectAllBtn();
			break;
		case R.id.btn_next_not_scan:
			startActivity(new Intent(this, ScanOperationActivity.class));
			break;
		default:
			break;
		}
	}
	
	/**
	 * 设置按钮是否显示
	 */
	protected void checkButtons() {
		
		if (mNextScanBtn.getVisibility() == View.VISIBLE || mSelectAllBtn.getVisibility() == View.VISIBLE) {
			
			//设置中间的分隔线是否显示
			if (mNextScanBtn.getVisibility() == View.VISIBLE && mSelectAllBtn.getVisibility() == View.VISIBLE) {
				mLineView.setVisibility(View.VISIBLE);
			} else {
				mLineView.setVisibility(View.GONE);
			}
			buttonLayout.setVisibility(View.VISIBLE);
		} else {
			
			buttonLayout.setVisibility(View.GONE);
			
		}

	}
	
	/**
	 * 检测是否执行扫描，并设置下一项不扫描的按扭显示或隐藏
	 * @param category 页面所属类别
	 */
	protected void checkIsScan(String category) {
		
		// The next button can only appear during a MAIN_SCAN with a non-null category; each
		// category checks its own ScanConfig flag, and big_file_enum, ResidualFiles and unknown
		// categories always hide it.
		if (OneKeyScanTask.getInstance().getScanPattern() == OneKeyScanTask.MAIN_SCAN && category != null) {
			
			if ("Cache".equals(category)) {
				
				if (scanConfig.isScanCache() == false) {
					mNextScanBtn.setVisibility(View.GONE);
				} else {
					mNextScanBtn.setVisibility(View.VISIBLE);
				}
			}
			
			else if ("Junkfiles".equals(category)) {
				
				if (scanConfig.isScanJunkFile() == false) {
					mNextScanBtn.setVisibility(View.GONE);
				} else {
					mNextScanBtn.setVisibility(View.VISIBLE);
				}
			}
			
			else if("big_file_enum".equals(category)) {
				
				mNextScanBtn.setVisibility(View.GONE);
			}

			else if("ResidualFiles".equals(category)) {
				
				mNextScanBtn.setVisibility(View.GONE);
			}
			
			else if ("PrivacyRecord".equals(category)) {
				
				if (scanConfig.isScanPrivacyRecord() == false) {
					mNextScanBtn.setVisibility(View.GONE);
				} else {
					mNextScanBtn.setVisibility(View.VISIBLE);
				}
			}
			else {
				mNextScanBtn.setVisibility(View.GONE);
			}
		} else {
			
			mNextScanBtn.setVisibility(View.GONE);
		}
		
		
		checkButtons();
		
		
	}
	
	protected void onStart() {
		super.onStart();
		
		// Runs on every start, including the return from ScanOperationActivity, so the buttons
		// follow any changed config; in the SCAN_NORMAL pattern the page closes instead.
		if (OneKeyScanTask.getInstance().getScanPattern() == OneKeyScanTask.SCAN_NORMAL) {
			finish();
		} else {
			
			checkIsScan(getCategory());
		}
	}
	
	@Override
	protected void onDestroy() {
		
		SystemMessage.getInstance().unRegister(SystemMessage.STOP_SCAN_EVENT, stopScanCallback);
		
		super.onDestroy();
	}
	
	protected void messageOnRecv(Intent intent) {

		String action = intent.getAction();
		
		if (SystemMessage.STOP_SCAN_EVENT.equals(action)) {
			finish();
		}
	}
	
	protected abstract void clickSelectAllBtn();
	
	protected abstract String getCategory();
}
