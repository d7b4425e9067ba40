/*
 * Shows blocked-call and blocked-SMS history as two swipeable pages, with two text labels acting
 * as tabs. onCreate builds both list fragments, gives them to an adapter on the ViewPager, and
 * links the top-line indicator to the pager. The starting page comes from the "param1" intent
 * extra, defaulting to 0. Page changes reported by the indicator recolor the labels through
 * topViews, and tapping a label asks the indicator to change page.
 */
package com.jalnerel.mobilecare.activity;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.jalnerel.mobilecare.R;
import com.jalnerel.mobilecare.customview.FreeRockTopLinePageIndicator;
import com.jalnerel.mobilecare.fragment.BaseFragment;
import com.jalnerel.mobilecare.fragment.BaseFragmentAdapter;
import com.jalnerel.mobilecare.fragment.BlockHistoryListFragment;

import java.util.ArrayList;

public class BlockHistoryMainActivity extends BaseActivity{

	private BaseFragmentAdapter mAdapter;
	private ViewPager mPager;
	private FreeRockTopLinePageIndicator mIndicator;
	private ArrayList<BaseFragment> mFragments;

	private TextView item1, item2;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTopBarContentView(R.layout.common_tab_layout);
		int initItem = getIntent().getIntExtra("param1", 0);
		
		// Must run before the adapter is built, because the adapter receives mFragments.
		initFragments();
		
		item1 = ((TextView)findViewById(R.id.view_textView1));
		item2 = ((TextView)findViewById(R.id.view_textView2));
		
		item1.setText(getString(R.string.junkfile_type_call_log_str));
		item2.setText(getString(R.string.junkfile_type_sms_str));
		
		
		mAdapter     = new BaseFragmentAdapter(getSupportFragmentManager(), mFragments);
		mPager       = findViewById(R.id.pager);
		mPager.setAdapter(mAdapter);
		// With only two pages, a limit of one keeps both fragments alive while swiping.
		mPager.setOffscreenPageLimit(1);
		mIndicator = findViewById(R.id.indicator);
		mIndicator.setViewPager(mPager);
		mIndicator.setFades(false);
		mIndicator.setCurrentItem(initItem);
		// The selection listener is registered only afterwards, so the starting page's label
		// colors are applied here directly.
		topViews(initItem);
		mIndicator.setOnPageSelectedListener(new FreeRockTopLinePageIndicator.OnPageSelectedListener() {
			@Override
			public void setOnSelectedListener(int position) {
				
				topViews(position);
			}
		
		});
		
		item1.setOnClickListener(onClickListener);
		item2.setOnClickListener(onClickListener);
		
	}
	
	@Override
	protected Object getTopTitle() {
		return R.string.anti_harass_block_history;
	}

	/**
	 * 初始化fragment
	 */
	private void initFragments(){
		mFragments = new ArrayList<BaseFragment>();
		
		BaseFragment baseFragment;
		Bundle args;
		
		baseFragment = new BlockHistoryListFragment();
		args = new Bundle();
		// The list position becomes the page index: 0 is the call log and 1 is SMS, matching item1
		// and item2.
		args.putString("param1", "call_log");
		baseFragment.setArguments(args);
		mFragments.add(baseFragment);
		
		
		baseFragment = new BlockHistoryListFragment();
		args = new Bundle();
		args.putString("param1", "sms");
		baseFragment.setArguments(args);
		mFragments.add(baseFragment);

	}

	/**
	 * Highlights the tab title of the selected page.
	 */
	private void topViews(int position) {
		// Positions other than 0 or 1 leave both label colors unchanged.
		switch (position) {
		case 0:
			item1.setTextColor(getResources().getColor(R.color.cyan));
			item2.setTextColor(getResources().getColor(R.color.bright));
			break;
		case 1:
			item2.setTextColor(getResources().getColor(R.color.cyan));
			item1.setTextColor(getResources().getColor(R.color.bright));
			break;
		default:
			break;
		}
	}
	
	@Override
	protected void onDestroy() {
		if(mFragments != null){
			mFragments.clear();
		}
		super.onDestroy();
	}


	@Override
	public void finish() {
		super.finish();
		// Replaces the default exit animation with a slide to the right.
		overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
	}
	
	View.OnClickListener onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Going through the indicator lets its listener recolor the labels, just as a swipe
			// would.
			switch (v.getId()) {
				case R.id.view_textView1:
					mIndicator.setCurrentItem(0);
					break;
				case R.id.view_textView2:
					mIndicator.setCurrentItem(1);
					break;
			}
			
		}
	};

}
