/*
 * Builds the toolbox screen: sets the top-bar layout, calls enterToolbox on the MobileCareConfig
 * singleton, picks a background by screen size, then shows a ToolBoxFragment in layout_content.
 */
package com.jalnerel.mobilecare.activity;

import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;

import com.jalnerel.mobilecare.R;
import com.jalnerel.mobilecare.dao.MobileCareConfig;
import com.jalnerel.mobilecare.fragment.ToolBoxFragment;

/**
 * 
 * @Description 工具箱
 * 
 */
public class ToolBoxActivity extends BaseActivity{
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTopBarContentView(R.layout.toolbox_main_layout);
		MobileCareConfig mConfig = MobileCareConfig.getInstance();
		mConfig.enterToolbox();
		// Must follow setTopBarContentView so that view_bg is already in the layout when found.
		initViews();
		setFragment(R.id.layout_content, new ToolBoxFragment());
	}
	
	private void initViews() {
		DisplayMetrics dm = getResources().getDisplayMetrics();
		View bgView = findViewById(R.id.view_bg);
		bgView.setVisibility(View.VISIBLE);
		// Both dimensions must fit, so 480x800 gets bg_hdpi but 480x854 gets bg.
		if(dm.widthPixels <= 480 && dm.heightPixels <= 800) {
			bgView.setBackgroundResource(R.drawable.bg_hdpi);
		} else {
			bgView.setBackgroundResource(R.drawable.bg);
		}
	}

	@Override
	protected Object getTopTitle() {
		return R.string.tool_box;
	}

}
