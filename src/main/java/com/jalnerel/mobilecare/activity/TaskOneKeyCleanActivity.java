/*
 * Runs a one-tap boost screen that animates cleaning icons, shows a native ad panel when one is
 * ready, and sends the user on to a scan or result screen. onCreate inflates the layout and starts
 * the ad manager. onResume binds views, handles a create-shortcut launch, and decides from a
 * shared static timestamp whether cleaning is needed. It then hands control to a
 * ScanResultRunnable through a rootLayout layout listener. animateIcons and loadAd drive the
 * visible steps, and any pause, outside tap or button press ends the activity through finish,
 * which releases the ad.
 */
package com.jalnerel.mobilecare.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.ads.AdChoicesView;
import com.jalnerel.mobilecare.R;
import com.jalnerel.mobilecare.helper.WeeklyReportLogger;
import com.jalnerel.mobilecare.helper.LauncherShortcutHelper;
import com.jalnerel.mobilecare.helper.NativeAdManager;
import com.jalnerel.mobilecare.helper.ProcessBooster;
import com.jalnerel.mobilecare.message.EventBus;
import com.jalnerel.mobilecare.model.ScanItem;
import com.jalnerel.mobilecare.storage.BoosterPrefs;
import com.jalnerel.mobilecare.storage.ScanPrefs;
import com.jalnerel.mobilecare.statistic.InstallTracker;
import com.jalnerel.mobilecare.util.BitmapUtil;
import com.jalnerel.mobilecare.util.DeviceUtils;
import com.jalnerel.mobilecare.util.Logger;
import com.jalnerel.mobilecare.util.UiCompat;

import java.util.Vector;

/**
 * Each instance is short-lived, because onPause and finish end it, and it shares only the static
 * lastCleanTime between launches.
 */
public class TaskOneKeyCleanActivity extends BaseActivity {

	ProcessBooster scanHelper;
	IconLoadTask scanTask;
	Vector<ScanItem> scanItems;

	/**
	 * These are set in onResume from DeviceUtils.getScreenSize, and createFlyAnimation uses them
	 * to place icons in pixels.
	 */
	private int screenWidth, screenHeight; // 屏幕的宽和高
	/**
	 * This is true only when more than 60 000 ms have passed since lastCleanTime.
	 */
	boolean needsClean;
	private Point screenSize;
	private NativeAdManager adManager;
	private Drawable adDrawable;

	/**
	 * handleShortcutIntent compares the launching intent's action against this value.
	 */
	private final String shortcutAction = "android.intent.action.CREATE_SHORTCUT";

	RelativeLayout rootLayout;
	FrameLayout animationTarget;
	FrameLayout bottomBar;
	TextView junkButtonText;
	private ImageView statusIcon;
	boolean pending = false;
	private ImageView cleanIconLeft;
	private ImageView cleanIconRight;
	private LinearLayout contentLayout;
	private RelativeLayout adContainer;
	private ImageView adImage;
	private TextView scanMoreText;
	private LinearLayout adChoicesContainer;
	
    /**
     * 上次清理的时间
     */
    static long lastCleanTime = 0;
	
	static {
		// The static block runs once, when the class loads, so a single listener is registered for
		// the app-start action no matter how many instances are created.
		OneKeyCleanMessageListener listener = new OneKeyCleanMessageListener();
		EventBus.getInstance().addListener(EventBus.actionAppStartAction, listener);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// It is called before super.onCreate so that the screen opens with no transition
		// animation.
		overridePendingTransition(0, 0);
		super.onCreate(savedInstanceState);
		WeeklyReportLogger.getInstance().logBoost();
		setContentView(R.layout.taskonekeyclean);
		setStatusBarColor(android.graphics.Color.TRANSPARENT);
		adManager = NativeAdManager.getInstance();
		// The ad manager is started here, before onResume, so an ad may be loaded by the time
		// loadAd reads it.
		adManager.start(this);
	}

	@Override
	protected void onStart() {
		super.onStart();
		InstallTracker.recordAction(1);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Views are bound in onResume, but since onPause always finishes the activity, this
		// binding in practice runs once per instance.
		rootLayout = findViewById(R.id.activity_root_layout);
		animationTarget = findViewById(R.id.clean_icon_animation_layout);
		bottomBar = findViewById(R.id.bottom_layout);
		statusIcon = findViewById(R.id.status_icon);
		cleanIconLeft = findViewById(R.id.clean_icon_animate_left);
		cleanIconRight = findViewById(R.id.clean_icon_animate_right);
		findClickable(R.id.bottom_button_layout);
		adContainer = findViewById(R.id.ad_container);
		adImage = findViewById(R.id.taboola_image);
		adChoicesContainer = findViewById(R.id.ad_choices_container);
		junkButtonText = (TextView) findClickable(R.id.junk_button_text);
		scanMoreText = (TextView) findClickable(R.id.ad_scan_more);
		scanMoreText.setText(getLocalizedString("taskonekeycleanactivity_scan_more_junks"));
		contentLayout = (LinearLayout) findClickable(R.id.bottom_layout_linearlayout);
		// Even when handleShortcutIntent calls finish, the rest of onResume still runs, including
		// the timestamp update and the layout listener.
		handleShortcutIntent();
		Logger.logError("最后清理时间："+lastCleanTime);

		// For example, on the first launch lastCleanTime is 0, so the result is true; on a
		// relaunch 30 s later, 30 000 is not greater than 60 000, so it is false. Because the next
		// line always resets the timestamp, every launch restarts the one-minute window.
		needsClean =  (System.currentTimeMillis() - lastCleanTime) > 1 * 60 * 1000;
		lastCleanTime = System.currentTimeMillis();
		screenSize = DeviceUtils.getScreenSize();
		screenWidth = screenSize.x;// 屏幕宽度
		screenHeight = screenSize.y;// 屏幕高度
		// add layout init listener
		UiCompat.addOneShotLayoutListener(rootLayout, new ScanResultRunnable(this));
		
		BoosterPrefs prefs = BoosterPrefs.getInstance();
        prefs.setClickNumber(prefs.getClickNumber() + 1);
	}

	/**
	 * shareInterpolator is false, so each child keeps its own interpolator, and fillAfter keeps
	 * the faded, moved end state. With screenWidth 1080, fromX falls in [216, 864) and toX in
	 * [432, 648), while Y runs from 60 px below the bottom edge to 160 px above the top.
	 */
	final AnimationSet createFlyAnimation() {
		AnimationSet animationSet = new AnimationSet(false);
		animationSet.setFillAfter(true);

		AlphaAnimation alpha = new AlphaAnimation(1f, 0.0f);// 扫描图标隐藏动画
		alpha.setDuration(500);
		// The fade covers the last 500 ms of the 2000 ms flight, from 1500 ms to 2000 ms.
		alpha.setStartOffset(1500);
		// 扫描图标位置移动动画
		TranslateAnimation iconTranslate = new TranslateAnimation(
				(int) (screenWidth*0.2+Math.random()*(screenWidth*0.6)),
				(int) (screenWidth*0.4+Math.random()*(screenWidth*0.2)),
				screenHeight + 60, -160);
		iconTranslate.setDuration(2000);
		iconTranslate.setInterpolator(new AccelerateInterpolator());
		// 扫描图标旋转
		RotateAnimation iconRotate = new RotateAnimation(0, 540,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		iconRotate.setDuration(2000);
		iconRotate.setInterpolator(new LinearInterpolator());
		iconRotate.setRepeatMode(Animation.REVERSE);
		
		animationSet.addAnimation(iconRotate);
		animationSet.addAnimation(iconTranslate);
		animationSet.addAnimation(alpha);
		
		return animationSet;
	}

	/**
	 * These values are passed to AnimationEndListener to tell it which step just ended.
	 */
	private final int stateInit = 1;
	private final int stateCleaning = 2;
	private final int stateDone = 3;
	private final int stateFinish = 4;

	/**
	 * It slides animationTarget vertically from `from` to `to` px. When cleaning is needed, it
	 * shows the border and status images, runs for 800 ms and reports stateInit; otherwise it
	 * hides the status icon, runs for 500 ms and reports stateFinish.
	 */
	void animateIcons(int from, int to, final boolean cleaningNeeded) {
		TranslateAnimation translateAnimation = new TranslateAnimation(0, 0,
				from, to);
		translateAnimation.setInterpolator(new LinearInterpolator());
		translateAnimation.setFillAfter(true);
		if (cleaningNeeded) {
			cleanIconLeft.setImageResource(R.drawable.onekeyclean_left_border);
			cleanIconRight.setImageResource(R.drawable.onekeyclean_right_border);
			statusIcon.setImageResource(R.drawable.onekeyclean_status);
			statusIcon.setVisibility(View.VISIBLE);
			translateAnimation.setDuration(800);
			translateAnimation
					.setAnimationListener(new AnimationEndListener(this,
							stateInit));
		} else {
			statusIcon.setVisibility(View.GONE);
			translateAnimation.setDuration(500);
			translateAnimation.setAnimationListener(new AnimationEndListener(
					this, stateFinish));
		}
		animationTarget.startAnimation(translateAnimation);
	}

	@Override
	protected void viewOnClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.bottom_button_layout:
		case R.id.junk_button_text:
		case R.id.ad_scan_more:
			// ScanPrefs.isScanDue chooses between a full scan and the result screen.
			if (new ScanPrefs().isScanDue()) {
				Intent intent = new Intent(this, MainScanActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
			} else {
				Intent targetIntent = new Intent(this, ScanResultActivity.class);
				targetIntent.putExtra("param1", false);
				targetIntent.putExtra("param2", true);
				targetIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(targetIntent);
			}
			finish();
			// This line must follow finish(): the overridden finish sets a (0,0) transition, and
			// this call replaces it with the slide animations.
			overridePendingTransition(R.anim.smoothly_back_in_anim, R.anim.smoothly_back_out_anim);
			break;

		default:
			break;
		}
	}

	/**
	 * The runnable runs on a plain new thread that is not tied to the activity's lifecycle.
	 */
	final void startBackgroundTask() {
		new Thread(new CleanerStartRunnable(this)).start();
	}

	/**
	 * With an ad, the image height comes from BitmapUtil.getScaledHeight for the screen width
	 * minus 80 dp, and the root is dimmed with black at alpha 0x50 (80/255, about 31%). Without an
	 * ad, the background is cleared and FinishRunnable is posted to run after 5000 ms.
	 */
	final void loadAd() {
		adDrawable = adManager.getAdImage();
		if (adDrawable != null && adManager.canShowAd()) {
			int height = BitmapUtil.getScaledHeight(adDrawable, screenSize.x - BitmapUtil.dpToPx(80));
			ViewGroup.LayoutParams params = adImage.getLayoutParams();
			params.height = height;
			adImage.setLayoutParams(params);
			rootLayout.setBackgroundColor(0x50000000);
			adImage.setImageDrawable(adDrawable);
			adContainer.setVisibility(View.VISIBLE);
			adManager.registerAdView(adContainer);
			InstallTracker.recordAction(38);
			AdChoicesView adChoicesView = adManager.getAdChoicesView();
			if(adChoicesView != null){
				// Index 0 places the ad-choices view before the container's other children.
				adChoicesContainer.addView(adChoicesView, 0);
			}
		} else {
			rootLayout.setBackgroundColor(0x00000000);
			InstallTracker.recordAction(39);
			contentLayout.postDelayed(new FinishRunnable(this), 5000);
		}
		
		// The shared 300 ms duration applies to both children, so the panel rises 200 px while its
		// fade starts 150 ms in.
		AnimationSet animationSet = new AnimationSet(true);
		TranslateAnimation translateAnimation = new TranslateAnimation(0, 0, 200, 0);
		AlphaAnimation alphaAnimation = new AlphaAnimation(0.0f, 1.0f);
		alphaAnimation.setStartOffset(150);
		animationSet.addAnimation(alphaAnimation);
		animationSet.addAnimation(translateAnimation);
		
		animationSet.setDuration(300);
		animationSet.setInterpolator(new LinearInterpolator());
		animationSet.setFillAfter(true);		
		contentLayout.startAnimation(animationSet);
		contentLayout.setVisibility(View.VISIBLE);
		
	}

	/**
	 * 通过创建快捷方式的 intent 启动时，创建桌面快捷方式并退出
	 */
	private void handleShortcutIntent() {
		Intent intent = getIntent();
		if (intent != null && shortcutAction.equals(intent.getAction())) {
			BoosterPrefs prefs = BoosterPrefs.getInstance();
			prefs.createOneKeyShortcut();
			prefs.setOneKeyShortcutTime(System.currentTimeMillis());
			// 直接创建，不显示toast
			new LauncherShortcutHelper().installShortcut(R.drawable.vk_skin_ic_task_killer,
					getLocalizedString("task_killer"),
					getClass());
			// On a shortcut launch this finish is followed by another from onPause, so finish and
			// adManager.release run twice.
			finish();
		}
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// An activity receives only touches that no view consumed, and a down press outside
		// contentLayout closes the screen.
		if (event.getAction() == MotionEvent.ACTION_DOWN 
				&& isTouchOutside(this, event))
		{
			finish();
		}

		return super.onTouchEvent(event);
	}

	/**
	 * The event's x and y are tested against contentLayout's size as if it sat at the origin, with
	 * slop as margin. For example, with a slop of 16 and a width of 1000, x = 1020 counts as
	 * outside and x = 1010 counts as inside.
	 */
	private boolean isTouchOutside(Context context, MotionEvent event) {
		int x = (int) event.getX();
		int y = (int) event.getY();
		int slop = ViewConfiguration.get(context).getScaledWindowTouchSlop();
		View decorView = contentLayout;
		return (x < -slop) || (y < -slop) || (x > (decorView.getWidth() + slop))
				|| (y > (decorView.getHeight() + slop));
	}
	
	@Override
	protected void onPause() {
		// Finishing on every pause means the screen never stays in the back stack once the user
		// leaves it.
		finish();
		super.onPause();
	}
	
	@Override
	public void finish() {
		super.finish();
		adManager.release();
		overridePendingTransition(0, 0);
	}
}
