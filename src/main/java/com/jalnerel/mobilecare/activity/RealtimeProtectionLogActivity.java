/*
 * Hosts two tabs of real-time protection logs, install and browser. Each tab is a
 * RealtimeProtectionLogFragment that receives its type through the "param1" argument. The log type
 * from the starting intent, defaulting to install, is passed to TableHelper along with the tab
 * titles and the pager adapter.
 */
package com.jalnerel.mobilecare.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;

import com.jalnerel.mobilecare.R;
import com.jalnerel.mobilecare.fragment.BaseFragment;
import com.jalnerel.mobilecare.fragment.BaseFragmentAdapter;
import com.jalnerel.mobilecare.fragment.RealtimeProtectionLogFragment;
import com.jalnerel.mobilecare.helper.TableHelper;

import java.util.ArrayList;

public class RealtimeProtectionLogActivity extends BaseActivity {

	public static final int LOG_TYPE_INSTALL = 0;
	public static final int LOG_TYPE_BROWSER = 1;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTopBarContentView(R.layout.common_tab_layout);
		
		// A missing intent and a missing extra both fall back to LOG_TYPE_INSTALL.
		int mLogType;
		Intent intent = getIntent();
		if(intent!=null){
			mLogType = intent.getIntExtra("param1", LOG_TYPE_INSTALL);
		}else{
			mLogType = LOG_TYPE_INSTALL;
		}
		
		new TableHelper(this, mLogType) {

			@Override
			protected Object getTab1Title() {
				return R.string.install_protection_log;
			}

			@Override
			protected Object getTab2Title() {
				return R.string.browser_protection;
			}

			@Override
			protected Object getTab3Title() {
				// The third title is null, and only two pages are added to the adapter.
				return null;
			}

			@Override
			protected PagerAdapter getPagerAdapter() {
				ArrayList<BaseFragment> list = new ArrayList<BaseFragment>();
				// Fragments are added in the order of the constants, so page 0 is install and page
				// 1 is browser, matching the titles array.
				list.add(getFragment(LOG_TYPE_INSTALL));
				list.add(getFragment(LOG_TYPE_BROWSER));
				String[] titles = new String[] {
						getString(R.string.install_protection_log),
						getString(R.string.browser_protection)
						};
				return new BaseFragmentAdapter(getSupportFragmentManager(), list, titles);
			}

		};
	}
	
	

	@Override
	protected Object getTopTitle() {
		return R.string.realtime_protection_log;
	}
	
	private RealtimeProtectionLogFragment getFragment(int logType) {
		RealtimeProtectionLogFragment fragment = new RealtimeProtectionLogFragment();
		Bundle bundle = new Bundle();
		bundle.putInt("param1", logType);
		fragment.setArguments(bundle);
		return fragment;
	}

}
