package com.jalnerel.mobilecare.slidemenu.blocker.ui;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.jalnerel.mobilecare.R;
import com.jalnerel.mobilecare.activity.BaseTableActivity;
import com.jalnerel.mobilecare.framework.util.DensityUtil;
import com.jalnerel.mobilecare.settings.ui.BlockPreferenceActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Tab host for the block pages. Activity results, tab clicks and keys are passed to the fragment
 * of the current page.
 */
public class BlockActivity extends BaseTableActivity{
	private List<BaseBlockFragment> fragments = new ArrayList<BaseBlockFragment>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTableLayout(R.layout.activity_block);
		tabStrip.setTabPaddingLeftRight(DensityUtil.dpToPx(50.0F));
		// Runs the page setup for the starting page, which makes the action view visible.
		onPageChanged(currentPage);
	}
	

	@Override
	protected Object getPageTitle() {
		return getLocalizedString("anti_spam_str");
	}
	

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		BaseBlockFragment fragment = fragments.get(currentPage);
		// The fragment handles the result before the base activity does.
		fragment.onActivityResult(requestCode, resultCode, data);
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onPageChanged(int position) {
		actionView.setVisibility(View.VISIBLE);
	}

	@Override
	protected void onSettingsClick() {
		Intent intent = new Intent();
		intent.setClass(this, BlockPreferenceActivity.class);
		startActivity(intent);
	}
	
	@Override
	protected androidx.viewpager.widget.PagerAdapter createPagerAdapter() {
		String[] titles = new String[]{getLocalizedString("block_tab_call"),getLocalizedString("block_tab_sms")};
		BaseBlockFragment callTab = new CallBlockFragment();
		Bundle bundle = new Bundle();
		// "param1" tells the fragment which log it shows.
		bundle.putString("param1", "call_log");
		callTab.setArguments(bundle);
		fragments.add(callTab);
		return buildPagerAdapter(titles, fragments);
	}

	@Override
	public boolean onTabClick(int position) {
		return fragments.get(currentPage).handleTabClick(position);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The fragment gets the key first, and the base handling runs only if the fragment returns
		// false.
		return fragments.get(currentPage).onKeyDown(keyCode,  event) || super.onKeyDown(keyCode, event);
	}

	@Override
	@TargetApi(23)
	public boolean onPermissionsResult(int code, String[] permissions, int requestCode, boolean[] grantResult) {
		// For request code 4, granting every permission runs the page setup again, and any denial
		// closes the page.
		if (grantResult != null && grantResult.length > 0 && requestCode == 4) {
				boolean isAllPermissionGranted = true;
				for(boolean permissionFlag : grantResult) {
					if (!permissionFlag) {
						isAllPermissionGranted = false;
						break;
						}
					}
                if (isAllPermissionGranted){
                    onPageChanged(currentPage);
                } else {
                    finish();
                }
		}
		return super.onPermissionsResult(code, permissions, requestCode, grantResult);
	}
}
