/*
 * Shows one ad at a time in a card and requests the next one when the current ad completes. A tap
 * on the loading view, or a MSG_LOAD_AD message, calls requestAd, which asks AdManager for ads and
 * spins the loading view until onAdsLoaded or onAdFailed arrives. Only the first ad returned is
 * bound into adContainer and then restyled. finish releases the manager.
 */
package com.jalnerel.mobilecare.activity;

import android.os.Bundle;
import android.os.Message;
import android.text.method.ScrollingMovementMethod;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.jalnerel.mobilecare.R;
import com.jalnerel.mobilecare.ads.AdListener;
import com.jalnerel.mobilecare.ads.manager.AdManager;
import com.jalnerel.mobilecare.ads.model.AdInfo;
import com.jalnerel.mobilecare.ads.view.AdViewBinder;
import com.jalnerel.mobilecare.util.DisplayUtil;
import com.jalnerel.mobilecare.util.NetworkUtil;
import com.jalnerel.mobilecare.util.ViewUtils;

import java.util.List;

public class ShuffleAdActivity extends BaseActivity implements AdListener{

	private final int MSG_LOAD_AD = 1;
	private TextView messageView ;
	private FrameLayout adContainer;
	private View loadingView;
	private AdManager adManager;
	private boolean loading;
	private RotateAnimation spinAnimation;
	private int adWidth;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.shuffle_ad_page);
		messageView = findViewById(R.id.message_view);
		adContainer = findViewById(R.id.ad_container);
		loadingView = findClickable(R.id.loading_view);
		 adWidth = DisplayUtil.getScreenSize().x
				- DisplayUtil.dpToPx(40.0F);
		adContainer.setVisibility(View.GONE);
		
		
		loading = false;
		adManager = AdManager.getInstance();
		// Network is checked only here: without it, the loading view gets no LoadingViewListener
		// and the message view shows the unavailable text in place of the ad.
		if (NetworkUtil.isNetworkAvailable()) {
			ViewUtils.attachListener(loadingView, new LoadingViewListener(this));
		} else {
			adContainer.setVisibility(View.GONE);
			messageView.setVisibility(View.VISIBLE);
			messageView.setText(getLocalizedString("network_unavailable_desc"));
		}
	}
	
	@Override
	protected void viewOnClick(View v) {
		switch (v.getId()) {
		case R.id.loading_view:
			requestAd();
			break;
		default:
			break;
		}
	}

		@Override
		protected void handleMessage(Message msg) {
			// onAdCompleted posts MSG_LOAD_AD, so a finished ad leads to a new request through the
			// same loading guard as a tap.
			if (msg.what == MSG_LOAD_AD) {
				requestAd();
			}
		}
	
	private void requestAd() {
		// The loading flag stops overlapping requests. It is cleared in setLoading(false) and
		// onAdFailed.
		if (!loading) {
			setLoading(true);
			adManager.loadAds(this,
					false);
		}
	}
	private void setLoading(boolean loading) {

		// 显示正在加载中
		this.loading = loading;
		if (loading) {
			// The animation is built once and reused: one full turn about the view's center every
			// 1000 ms, at constant speed, repeating until clearAnimation.
			if (spinAnimation == null) {
				spinAnimation = new RotateAnimation(
						0.f,
						360.f,
						Animation.RELATIVE_TO_SELF,
						0.5f,
						Animation.RELATIVE_TO_SELF,
						0.5f);
				spinAnimation.setDuration(1000);
				spinAnimation.setRepeatCount(Animation.INFINITE);
				spinAnimation.setInterpolator(new LinearInterpolator());
			}
			loadingView.startAnimation(spinAnimation);
		} else {
			loadingView.clearAnimation();
		}
	}
	
	@Override
	public void onAdsLoaded(List<AdInfo> ads) {
		setLoading(false);
		AdInfo adInfo = null;
		// A null or empty list counts as failure, and any ads after the first are ignored.
		if (ads != null && !ads.isEmpty()) {
			adInfo = ads.get(0);
		}
		if (adInfo == null) {
			onAdFailed();
		} else {
			showAd(adInfo);
		}
	}
	@Override
	public void onAdFailed() {
		setLoading(false);
	}
	@Override
	public void onAdCompleted(AdInfo ad) {
		
		// The next request is posted rather than called directly, so it runs later from the
		// handler's message loop.
		mHandler.sendEmptyMessage(MSG_LOAD_AD);
	}
	
	private void showAd(AdInfo adInfo) {
		adContainer.setVisibility(View.VISIBLE);
		messageView.setVisibility(View.GONE);
		
		AdViewBinder.bind(
				this,
				adInfo, 
				adContainer,
				adWidth);
		

		// These views come from the layout the binder attached. If ad_title, ad_desc or ad_cta
		// were missing, the lookups would return null and the calls below would throw.
		TextView titleView = adContainer.findViewById(R.id.ad_title);
		// The binder's styling is overridden: the title is hidden, and the description may use any
		// number of lines but is capped at 100 dp high and scrolls within that height.
		titleView.setVisibility(View.GONE);
		TextView descView = adContainer.findViewById(R.id.ad_desc);
		descView.setTextSize(16.0F);
		descView.setTextColor(getColor2(R.color.common_text_default));
		descView.setMaxLines(Integer.MAX_VALUE);
		descView.setMaxHeight(DisplayUtil.dpToPx(100.0F));
		descView.setMovementMethod(ScrollingMovementMethod.getInstance());
		Button button = adContainer.findViewById(R.id.ad_cta);
		button.setTextColor(getColor2(R.color.font_white_default));
		button.setTextSize(TypedValue.COMPLEX_UNIT_PX,getResources().getDimension(R.dimen.btn_textsize_results));
		button.setBackgroundColor(getColor2(R.color.shortcut_on));
		// The button's existing layout params object is changed in place to full width and the
		// results button height.
		ViewGroup.LayoutParams params = button.getLayoutParams();
		params.width = ViewGroup.LayoutParams.MATCH_PARENT;
		params.height =getResources().getDimensionPixelSize( R.dimen.btn_height_results);
		button.invalidate();
	}

	@Override
	public void finish() {
	
		// The manager is released only once; nulling the field makes a second finish skip this
		// step.
		if (adManager != null) {
			adManager.release();
			adManager = null;
		}
	
		super.finish();
	}
	
}
