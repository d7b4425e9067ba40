/*
 * Shows a boost animation for one app and then launches that app. onCreate reads the package name
 * and a text extra from the intent, sets up two progress rings sized for the screen and starts
 * BoosterScanThread. The thread reports back through uiHandler: message 1 puts a percentage text
 * in the title, and PROGRESS_END starts the check-mark animation. When that animation ends, the
 * target app is launched and this screen closes. Back is ignored, so in this class the screen
 * finishes only through launchAppAndFinish.
 */
package com.jalnerel.mobilecare.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationSet;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalnerel.mobilecare.R;
import com.jalnerel.mobilecare.customview.CustomToast;
import com.jalnerel.mobilecare.customview.FreeRockCircleProgress;
import com.jalnerel.mobilecare.helper.ProcessBooster;
import com.jalnerel.mobilecare.helper.StringResources;
import com.jalnerel.mobilecare.model.ScanItem;
import com.jalnerel.mobilecare.util.DisplayUtil;
import com.jalnerel.mobilecare.util.Logger;
import com.jalnerel.mobilecare.util.PackageUtil;

import java.util.Random;
import java.util.Vector;

/**
 * GameBooster动画展示类
 *
 */
public class BoosterActivity extends Activity {

	private FreeRockCircleProgress outerRing;
	FreeRockCircleProgress ringProgress;
	ImageView appIcon;
	TextView titleText;
	TextView percentText;
	ImageView checkView;
	private ImageView spinnerView;

	String extraText;
	Bitmap appBitmap;
	Vector<ScanItem> scannedItems;
	private String packageName;
	long freeBefore;
	long freeAfter;

	CustomToast boostHelper;

	/**
	 * Message codes for uiHandler. PROGRESS_START has no case in handleMessage, so it has no
	 * effect there.
	 */
	private final int PROGRESS_START = 0;
	private final int PROGRESS_END = 3;
	@SuppressLint("HandlerLeak") 
	final Handler uiHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case PROGRESS_END:
				startFadeAnimation();
				break;

			// Each time message 1 arrives, the title is rebuilt with a new random percentage.
			case 1: {
				titleText.setText(buildResultText());
			}
			}
		}
	};

	ProcessBooster cleanHelper;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// requestWindowFeature has to run before any content is set, so it comes first in
		// onCreate.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_booster);

		readIntentExtras();
		bindViews();
	}

	private void readIntentExtras() {
		Intent intent = getIntent();
		packageName = intent.getStringExtra("pkgName");
		// The icon comes from the package named by the pkgName extra. launchAppAndFinish later
		// launches that same package.
		appBitmap = PackageUtil.getAppIconBitmapByPackage(packageName);
		extraText = intent.getStringExtra("param1");

		cleanHelper = new ProcessBooster(this);
		boostHelper = new CustomToast(this);
	}

	private void bindViews() {
		appIcon = findViewById(R.id.icon);
		titleText = findViewById(R.id.main_title);
		percentText = findViewById(R.id.expire_time);
		outerRing = findViewById(R.id.circle_out);
		ringProgress = findViewById(R.id.circle_progress);
		spinnerView = findViewById(R.id.booster_spinner);

		checkView = findViewById(R.id.check_mark);
		checkView.setVisibility(View.INVISIBLE);

		// Both rings are configured before startScan begins the background work.
		configureRings();
		setupRingColors();

		startScan();
	}

	private void configureRings() {
		// Chooses ring settings by screen size in pixels. Buckets are tried in order and the first
		// match wins. 320x480 gets interval 2 and the smaller bounds, 720x1280 gets 6, 1080x1920
		// falls in the 1024-1199 width bucket and gets 8, and 1440x2560 gets 10. Sizes outside
		// every bucket, such as 360x640, take the last branch with interval 4.
		Point p = DisplayUtil.getScreenSize();
		int x = p.x;
		int y = p.y;
		Logger.debug("x: " + x + ",y: " +y);
		if (x <= 320 && y <= 480) {
			outerRing.setSidePaintInterval(2);
			ringProgress.setSidePaintInterval(2);
			outerRing.setRingBounds(0, 0, 25f, 5, 30f);
			ringProgress.setRingBounds(0, 0, 25, 5, 30);
		} else if (x >= 480 && x < 720  && y >= 800 && y < 1280) {
			outerRing.setSidePaintInterval(4);
			ringProgress.setSidePaintInterval(4);
			outerRing.setRingBounds(0, 0, 30f, 10, 40f);
			ringProgress.setRingBounds(0, 0, 30f, 10, 40f);
		} else if (x >= 720 && x < 1024  && y >= 1280 && y < 1600) {
			outerRing.setSidePaintInterval(6);
			ringProgress.setSidePaintInterval(6);
			outerRing.setRingBounds(0, 0, 30f, 10, 40f);
			ringProgress.setRingBounds(0, 0, 30f, 10, 40f);
		} else if (x >= 1024 && x < 1200 && y >= 1600 && y <= 1920) {
			outerRing.setSidePaintInterval(8);
			ringProgress.setSidePaintInterval(8);
			outerRing.setRingBounds(0, 0, 30f, 15, 40f);
			ringProgress.setRingBounds(0, 0, 30f, 15, 40f);
		}else if (x >= 1200 && y > 1920) {//高于分辨率1200*1920
			outerRing.setSidePaintInterval(10);
			ringProgress.setSidePaintInterval(10);
			outerRing.setRingBounds(0, 0, 30f, 15, 40f);
			ringProgress.setRingBounds(0, 0, 30f, 15, 40f);
		}else {
			outerRing.setSidePaintInterval(4);
			ringProgress.setSidePaintInterval(4);
			outerRing.setRingBounds(0, 0, 30f, 10, 40f);
			ringProgress.setRingBounds(0, 0, 30f, 10, 40f);
		}
	}

	private void setupRingColors() {
		outerRing.setInverted(true);
		// The outer ring is fixed at 75 of 100. ringProgress gets the same geometry and start
		// angle but no progress value here, and it is drawn in the forward color.
		outerRing.setMainProgress(75);
		outerRing.setMaxProgress(100);
		outerRing.ringDrawer.setInnerBackgroundEnabled(false);
		outerRing.ringDrawer.setRingWidth(15);
		outerRing.ringDrawer.setStartAngle(140);
		outerRing.ringDrawer.setColors(getResources().getColor(R.color.booster_backward), getResources().getColor(R.color.booster_backward_ball));

		ringProgress.setInverted(true);
		ringProgress.setMaxProgress(100);
		ringProgress.ringDrawer.setInnerBackgroundEnabled(false);
		ringProgress.ringDrawer.setRingWidth(15);
		ringProgress.ringDrawer.setStartAngle(140);
		ringProgress.ringDrawer.setColors(getResources().getColor(R.color.booster_forward), getResources().getColor(R.color.booster_backward_ball));
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// The scan results are cleared only if a list was ever set.
		if (scannedItems != null)
			scannedItems.clear();
	}

	@Override
	public void onBackPressed() {
		// back navigation is disabled on this screen
	}

	private void startScan() {
		new BoosterScanThread(this).start();
	}
	
	final String buildResultText() {
		Random rand = new Random();
		// nextInt(30) gives 0 to 29, % 21 folds that to 0 to 20, and + 10 gives 10 to 30. For
		// example, 25 becomes 4 and then 14, so the title ends in 14%, after the param1 text and
		// the label.
		int percent = rand.nextInt(30) % 21 + 10;
		return extraText + " " + StringResources.getString("gb_booster_percentence") + " " + percent + "%";
	}

	final void startSpinAnimation(){
		// Rotates the spinner about its center from 50 to 318 degrees in 2.2 s at a constant rate.
		// fillAfter keeps it at 318 degrees afterwards instead of snapping back.
		Animation anim = new RotateAnimation(50, 318,
				Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f);
		anim.setDuration(2200);
		anim.setFillAfter(true);
		anim.setInterpolator(new LinearInterpolator());

		spinnerView.startAnimation(anim);
	}

	final void startFadeAnimation(){
		Animation anim1 = new AlphaAnimation(0.5f, 1f);
		anim1.setDuration(1000);
		Animation anim2 = new AlphaAnimation(1f, 0.1f);
		anim2.setDuration(2500);
		Animation anim3 = new RotateAnimation(0, 360, 
				Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f);
		anim3.setDuration(2500);
		
		// With shareInterpolator false, each child keeps its own timing. None has a start offset,
		// so all three begin together: a 1 s fade-in, plus a 2.5 s fade-out and full turn. The set
		// ends after 2.5 s, and its listener then launches the app.
		AnimationSet set = new AnimationSet(false);
		set.setAnimationListener(new AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {
			}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				launchAppAndFinish();
			}
		});
		set.addAnimation(anim1);
		set.addAnimation(anim3);
		set.addAnimation(anim2);
		checkView.startAnimation(set);
	}

	final void launchAppAndFinish(){
		Intent launchIntent = new Intent();
		PackageManager pkgMgr = getPackageManager();
		// getLaunchIntentForPackage returns null when the package has no launchable activity or is
		// not installed. In that case this screen just closes.
		launchIntent = pkgMgr.getLaunchIntentForPackage(packageName);
		if (launchIntent != null) {
			startActivity(launchIntent);
			overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
			// Finishing waits 1 s so the slide transition to the launched app can play first.
			uiHandler.postDelayed(new Runnable() {
				public void run() {
					finish();
				}
			}, 1000);
		}else{
			finish();
		}
	}
}
