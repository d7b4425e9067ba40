/*
 * Two-tab blocking page whose tabs are BlockFragment instances, one for calls and one for
 * messages, each told its kind through a "param1" argument. The fragments list is filled in
 * createPagerAdapter, in tab order, so index currentTab always names the visible fragment. The add
 * button, activity results, tab-switch vetoes and key events are all forwarded to that fragment. A
 * permission result with code 4 re-runs page selection when every permission is granted and closes
 * the page if any is denied.
 */
package com.jalnerel.mobilecare.slidemenu.blocker.ui;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.jalnerel.mobilecare.R;
import com.jalnerel.mobilecare.activity.BaseTableActivity;
import com.jalnerel.mobilecare.framework.util.DensityUtil;
import com.jalnerel.mobilecare.preference.BlockPreferenceActivity;

import java.util.ArrayList;
import java.util.List;

public class BlockActivity extends BaseTableActivity{
	/**
	 * Order must match the titles array in createPagerAdapter, because currentTab indexes this
	 * list.
	 */
	private List<BaseBlockAFragment> fragments = new ArrayList<BaseBlockAFragment>();
	/** The page's add button; its tap goes to the fragment of the current page. */
	private View actionView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setupViews(R.layout.activity_block);
		actionView = findViewById(R.id.add_num);
		// Forwards the tap to whichever fragment is current at tap time, not the one shown when
		// the listener was set.
		actionView.setOnClickListener(v -> fragments.get(currentTab).clickListener.onClick(v));
		tabStrip.setTabPaddingLeftRight(DensityUtil.dpToPx(50.0F));
		// Runs page selection once for the first page; actionView must already be assigned because
		// onPageSelected makes it visible.
		onPageSelected(currentTab);
	}
	

	@Override
	protected Object getPageKey() {
		return getLocalizedString("anti_spam_str");
	}
	

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only the current tab's fragment sees the result.
		BaseBlockAFragment fragment = fragments.get(currentTab);
		fragment.onActivityResult(requestCode, resultCode, data);
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onPageSelected(int position) {
		super.onPageSelected(position);
		actionView.setVisibility(View.VISIBLE);
	}

	@Override
	protected void onSettingsClick() {
		Intent intent = new Intent();
		intent.setClass(this, BlockPreferenceActivity.class);
		startActivity(intent);
	}
	
	@Override
	protected android.support.v4.view.PagerAdapter createPagerAdapter() {
		String[] titles = new String[]{getLocalizedString("block_tab_call"),getLocalizedString("block_tab_sms")};
		BaseBlockAFragment callTab = new BlockFragment();
		Bundle bundle = new Bundle();
		bundle.putString("param1", "call_log");
		callTab.setArguments(bundle);
		fragments.add(callTab);
		BaseBlockAFragment smsTab = new BlockFragment();
		Bundle smsBundle = new Bundle();
		smsBundle.putString("param1", "sms");
		smsTab.setArguments(smsBundle);
		fragments.add(smsTab);
		return createAdapter(titles, fragments);
	}

	@Override
	public boolean onTabClick(int position) {
		// The current fragment can refuse a switch to the tapped tab.
		return fragments.get(currentTab).canSwitchPage(position);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The fragment handles the key first; default handling runs only when it returns false.
		return fragments.get(currentTab).onKeyEvent(keyCode,  event) || super.onKeyDown(keyCode, event);
	}

	@Override
	@TargetApi(23)
	public boolean onPermissionsResult(int code, String[] permissions, int requestCode, boolean[] grantResult) {
		if (grantResult != null && grantResult.length > 0 && requestCode == 4) {
				boolean isAllPermissionGranted = true;
				for(boolean permissionFlag : grantResult) {
					if (!permissionFlag) {
						isAllPermissionGranted = false;
						break;
						}
					}
                if (isAllPermissionGranted){
                    onPageSelected(currentTab);
                } else {
                    finish();
                }
		}
		return super.onPermissionsResult(code, permissions, requestCode, grantResult);
	}
}
