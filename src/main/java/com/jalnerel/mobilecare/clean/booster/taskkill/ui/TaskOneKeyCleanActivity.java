/*
 * Runs the one-tap memory boost screen: an icon animation plays, cleaning runs on a background
 * thread, and then a result panel with an optional ad and a link to the junk-file scan appears.
 * onCreate picks an ad loader by entry point and preloads it, initViews records the clean and
 * hooks a layout listener on the root view, and animateIcon, startCleaning and showResultAd are
 * driven from listener and runnable classes. lastCleanTime is static, so it is shared by every
 * instance. The activity closes on pause or on a touch outside the bottom panel, always with no
 * exit animation unless a click picks one.
 */
package com.jalnerel.mobilecare.clean.booster.taskkill.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.util.TypedValue;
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
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalnerel.mobilecare.R;
import com.jalnerel.mobilecare.ads.loader.AdLoader;
import com.jalnerel.mobilecare.ads.loader.DefaultAdLoader;
import com.jalnerel.mobilecare.ads.loader.NotifyAdLoader;
import com.jalnerel.mobilecare.ads.model.AdModel;
import com.jalnerel.mobilecare.ads.render.AdViewRenderer;
import com.jalnerel.mobilecare.clean.booster.taskkill.data.TaskKillMemoryInfo;
import com.jalnerel.mobilecare.clean.booster.taskkill.engine.TaskKiller;
import com.jalnerel.mobilecare.clean.scan.activity.MainScanActivity;
import com.jalnerel.mobilecare.clean.scan.activity.ScanResultActivity;
import com.jalnerel.mobilecare.clean.scan.config.ScanSettings;
import com.jalnerel.mobilecare.framework.helper.ShortcutHelper;
import com.jalnerel.mobilecare.framework.service.MobileCareService;
import com.jalnerel.mobilecare.activity.BaseActivity;
import com.jalnerel.mobilecare.framework.util.DebugLog;
import com.jalnerel.mobilecare.framework.util.DensityUtil;
import com.jalnerel.mobilecare.framework.util.ThemeUtils;
import com.jalnerel.mobilecare.message.MessageCenter;
import com.jalnerel.mobilecare.statistic.StatisticLogger;
import com.jalnerel.mobilecare.weeklyreport.WeeklyReport;

/**
 * 任务管理一键加速
 */
public class TaskOneKeyCleanActivity extends BaseActivity {
	
	/** The animated frame. */
	FrameLayout animatedFrame; // 处理中界面
	
	/** The clean frame. */
	FrameLayout cleanFrame; 
	
	/** The ad frame. */
	private FrameLayout adFrame;
	
	/** The left icon. */
	private ImageView leftIcon;
	
	/** The top icon. */
	private ImageView topIcon;
	
	/** The bottom icon. */
	private ImageView bottomIcon;// 中间动画
	/**
	 * Mode codes handed to IconAnimationListener so it can tell which animation ended.
	 */
	private final int modeOne = 1;
	private final int modeTwo = 2;
	private final int modeFour = 4;
	
	/** The screen width. */
	private int screenWidth;
	
	/** The screen height. */
	private int screenHeight;
	
	/** The scan text. */
	TextView scanText;
	
	/** The ad data. */
	AdModel adData;
	
	/** The from notify. */
	private boolean fromNotify;  // 标记启动入口

	/** The bottom layout. */
	private LinearLayout bottomLayout;
	
	/** The should show ad. */
	boolean shouldShowAd;
	
	/** The ad loaded. */
	boolean adLoaded = false;  //  广告是否已经加载完成
	
	/** The ad displayed. */
	private boolean adDisplayed = false;
	
	/** The task killer. */
	TaskKiller taskKiller;
	
	/** The ad loader. */
	private AdLoader adLoader;
	
	/** The root layout. */
	RelativeLayout rootLayout;
	
	/** The last clean time. */
	static long lastCleanTime;// 上次清理的时间
	
	static {
		// Runs once, when the class is first loaded, so the task-clean listener is registered a
		// single time for the whole process.
		TaskCleanMessageListener mListener = new TaskCleanMessageListener();		
		MessageCenter.getInstance().register(MessageCenter.MSG_TASK_CLEAN, mListener);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Called before super.onCreate so the activity opens with no enter animation.
		overridePendingTransition(0, 0);
		super.onCreate(savedInstanceState);
		// Starts the app's background service each time this screen is created.
		startService(new Intent(this, MobileCareService.class));
		StatisticLogger.log(1);
		WeeklyReport.getInstance().update();
		setContentView(R.layout.activity_ow_task_one_key_clean);
		applyWindowStyle(0);
		Intent intent = getIntent();
		// The "isNotify" extra marks a launch from the notification; a missing intent or missing
		// extra counts as a normal launch.
		if (intent != null && intent.getBooleanExtra("isNotify", false)) {
			fromNotify = true;
			StatisticLogger.log(56);
		}
		
		// The entry point decides which ad loader serves this screen.
		if (fromNotify) {
			adLoader = NotifyAdLoader.getInstance();
		} else {
			adLoader = DefaultAdLoader.getInstance();
		}
		// Preloading here gives the ad the time the animation and cleaning take to arrive before
		// showResultAd runs.
		adLoader.preload();

		initViews();
	}
	
	/**
	 * Inits the views.
	 */
	private void initViews() {
		rootLayout = (RelativeLayout) findViewById(R.id.root_layout);
		
		// 1，带有动画初始界面
		animatedFrame = (FrameLayout) findViewById(R.id.animated_frame_layout);
		cleanFrame = (FrameLayout) findViewById(R.id.clean_done_frame);
		leftIcon = (ImageView) findViewById(R.id.img_progress);
		topIcon = (ImageView) findViewById(R.id.img_trash_top);
		bottomIcon = (ImageView) findViewById(R.id.img_trash_bottom);
		
		//2，广告界面
		findView(R.id.ad_button_scan_more);
		adFrame = (FrameLayout) findViewById(R.id.ad_fl);
		adFrame.setVisibility(View.GONE);
		scanText = (TextView) findView(R.id.text_junkfiles) ;
		TextView scanMoreText = (TextView) findView(R.id.info_text);
		scanMoreText.setText(getLocalString("taskonekeycleanactivity_scan_more_junks"));
		bottomLayout = (LinearLayout) findView(R.id.ll_ad_layout);
		
		// An ad is due only if more than 60 000 ms (60 s) have passed since the last clean. For
		// example, a clean 30 s after the previous one sets this to false.
		shouldShowAd = (System.currentTimeMillis() - lastCleanTime) > 60 * 1000;
		// Updated right after the check, so two screens opened within a minute of each other share
		// one ad window.
		lastCleanTime = System.currentTimeMillis();
		Point screen = DensityUtil.getScreenSize();
		screenWidth = screen.x;
		screenHeight = screen.y;
		ThemeUtils.addLayoutListener(rootLayout, new RootLayoutListener(this));
		TaskKillMemoryInfo taskKillMemoryInfo = TaskKillMemoryInfo.getInstance();
		// The clean count goes up by one each time the views are set up.
		taskKillMemoryInfo.setCleanCount(taskKillMemoryInfo.getCleanCount() + 1);
	}
	
	@Override
	protected void onResume() {		
		super.onResume();
		DebugLog.verbose("最后清理时间："+lastCleanTime);
	}
	
	/**
	 * Create scatter animation.
	 *
	 * @return AnimationSet
	 */
	final AnimationSet createScatterAnimation() {
		// With shareInterpolator false, each part keeps its own interpolator, and fillAfter keeps
		// the last frame, hidden by the fade.
		AnimationSet set = new AnimationSet(false);
		set.setFillAfter(true);
		// The fade starts at 1500 ms and lasts 500 ms, so the sprite disappears exactly as the
		// 2000 ms movement ends.
		AlphaAnimation alphaAnim = new AlphaAnimation(1.0f, 0.0f);
		alphaAnim.setDuration(500);
		alphaAnim.setStartOffset(1500);
		// Start x is random in [0.2w, 0.8w) and end x in [0.4w, 0.6w), so sprites converge toward
		// the middle. For example, with w = 1000 they start between 200 and 800 and end between
		// 400 and 600.
		float startX = (float) (0.2 * screenWidth + Math.random() * (0.6 * screenWidth));
		float endX = (float) (0.4 * screenWidth + Math.random() * (0.2 * screenWidth));
		// Moves from 60 px below the bottom edge to 160 px above the top, speeding up as it goes.
		TranslateAnimation translateAnim = new TranslateAnimation(startX, endX, screenHeight + 60, -160);
		translateAnim.setDuration(2000);
		translateAnim.setInterpolator(new AccelerateInterpolator());
		// 540 degrees (one and a half turns) about the view's own center, at a steady rate.
		RotateAnimation rotateAnim = new RotateAnimation(0, 540, Animation.RELATIVE_TO_SELF, 0.5f,Animation.RELATIVE_TO_SELF, 0.5f);
		rotateAnim.setDuration(2000);
		rotateAnim.setInterpolator(new LinearInterpolator());
		rotateAnim.setRepeatMode(Animation.REVERSE);
		set.addAnimation(rotateAnim);
		set.addAnimation(translateAnim);
		set.addAnimation(alphaAnim);
		return set;
	}
	
	/**
	 * Animate icon.
	 *
	 * @param fromYDelta
	 * @param toYDelta
	 * @param translate
	 */
	private void animateIcon(int fromYDelta, int toYDelta, boolean translate) {

		TranslateAnimation tAnim = new TranslateAnimation(0, 0, fromYDelta,toYDelta);
		tAnim.setInterpolator(new LinearInterpolator());
		tAnim.setFillAfter(true);
		// In the first mode the top and bottom drawables are swapped, the progress icon is shown,
		// and the move takes 800 ms; the listener gets mode 1.
		if (translate) {	
			topIcon.setImageResource(R.drawable.ic_ow_bottom);
			bottomIcon.setImageResource(R.drawable.ic_ow_top);
			leftIcon.setImageResource(R.drawable.ic_ow_progress);
			leftIcon.setVisibility(View.VISIBLE);
			tAnim.setDuration(800);
			tAnim.setAnimationListener(new IconAnimationListener(this, modeOne));

		} else {
			// In the other mode the progress icon is hidden and a shorter 500 ms move reports mode
			// 4. In both modes fillAfter keeps the frame where the move ends.
			leftIcon.setVisibility(View.GONE);
			tAnim.setDuration(500);
			tAnim.setAnimationListener(new IconAnimationListener(this, modeFour));
		}
		animatedFrame.startAnimation(tAnim);
	}
	
	@Override
	protected void viewOnClick(View v) {
		int id = v.getId();				
		// The scan button, the junk-files text and the info text all lead to the scan: a new scan
		// if shouldRescan says so, otherwise the stored results.
		if (id == R.id.ad_button_scan_more || id == R.id.text_junkfiles || id == R.id.info_text) {
			// 点击扫描按钮进入扫描页面
			if(ScanSettings.getInstance().shouldRescan()){
				Intent intent = new Intent(this, MainScanActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
			}else{
				Intent intent = new Intent(this, ScanResultActivity.class);
				intent.putExtra("param1", false);
				intent.putExtra("param2", true);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
			}	
						
			// The zoom transition is set after finish(), so it replaces the zero transition that
			// finish() sets.
			finish();
			overridePendingTransition(R.anim.ow_zoom_out_in, R.anim.ow_zoom_out_out);// 缓慢显示
		}
	}
	
	/**
	 * Start cleaning.
	 */
	final void startCleaning() {
		// The cleaning work runs on a new thread so it does not block the UI thread.
		new Thread(new CleanRunnable(this)).start();// 创建子线程
	}
	
	/**
	 * Show result ad.
	 */
	final void showResultAd() { // 显示背景及广告
		
		// Starts a load, but the branch below uses whatever adData holds at this moment.
		adLoader.load(new AdLoadListener(this),true);// 加载广告
		AdModel ad = adData;
		
		adDisplayed = true;
		// adDisplayed is set in both branches, so onDestroy logs nothing extra once the result has
		// been shown.
		if (ad == null) {
			// 无广告
			StatisticLogger.log(39);
			
			// Without an ad, the root is made transparent and NoAdDelayRunnable is posted to run
			// 5000 ms later on the bottom panel.
			rootLayout.setBackgroundColor(0);
			adFrame.setVisibility(View.GONE);
			bottomLayout.postDelayed(new NoAdDelayRunnable(this), 5000);
						
		} else {// 有广告
			StatisticLogger.log(38);
			// 0x50000000 is ARGB black with alpha 0x50, which dims the screen behind the ad.
			rootLayout.setBackgroundColor(0x50000000);
			adFrame.setVisibility(View.VISIBLE);
			// The ad is rendered 80 dp narrower than the screen, and then its divider and
			// call-to-action button are restyled.
			AdViewRenderer.render(this, ad, adFrame,screenWidth - DensityUtil.dpToPx(80.0f));
			View divider = adFrame.findViewById(R.id.divider);
			divider.setVisibility(View.GONE);
			Button button = (Button) adFrame.findViewById(R.id.bt_call_to_action);
			button.setTextColor(getColorById(R.color.ow_white));
			button.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.ads_call_to_action_textsize));
			button.setBackgroundColor(getColorById(R.color.ow_switchbar_on));
			// The layout params object is changed in place to fill the width and use a fixed
			// height from resources.
			ViewGroup.LayoutParams lp = button.getLayoutParams();
			lp.width = ViewGroup.LayoutParams.MATCH_PARENT; 
			lp.height = getResources().getDimensionPixelSize(R.dimen.ads_call_to_action_height);
			button.invalidate();
		}
			
		// The panel slides up 200 px over 300 ms while fading in after a 150 ms offset.
		AnimationSet bottom = new AnimationSet(true);
		TranslateAnimation tAnim = new TranslateAnimation(0, 0, 200, 0);
		AlphaAnimation aAnim = new AlphaAnimation(0, 1);
		aAnim.setStartOffset(150);
		bottom.addAnimation(aAnim);
		bottom.addAnimation(tAnim);
		bottom.setDuration(300);
		bottom.setInterpolator(new LinearInterpolator());
		bottom.setFillAfter(true);
		bottomLayout.startAnimation(bottom);
		// Made visible after the animation starts, and fillAfter keeps the panel in its final
		// position.
		bottomLayout.setVisibility(View.VISIBLE);
	}

	/**
	 * Creates the shortcut if needed.
	 */
	private void createShortcutIfNeeded() {
		// Acts only when launched with ACTION_CREATE_SHORTCUT: it records that the shortcut was
		// made and when, asks ShortcutHelper to create one for this activity, and then closes.
		Intent intent = getIntent();
		if (intent != null
				&& Intent.ACTION_CREATE_SHORTCUT.equals(intent.getAction())) {
			TaskKillMemoryInfo mInfo = TaskKillMemoryInfo.getInstance();
			mInfo.markShortcutCreated();
			mInfo.setShortcutCreateTime(System.currentTimeMillis());

			ShortcutHelper.createShortcut(getLocalString("task_killer"), false,
					TaskOneKeyCleanActivity.this,
					TaskOneKeyCleanActivity.class.getName(),
					R.drawable.shortcut);
			this.finish();
		}
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Only ACTION_DOWN is checked; every event is still passed on to the superclass.
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			//手指压下屏幕时  
			boolean isOutside = isOutsideTouch(this, event);
			if (isOutside) {
				this.finish();
			}
			break;
		}
		return super.onTouchEvent(event);
	}

	/**
	 * Checks if is outside touch.
	 *
	 * @param context
	 * @param event
	 * @return true, if is outside touch
	 */
	private boolean isOutsideTouch(Context context, MotionEvent event) {
		int eventX = (int)event.getX();
		int eventY = (int)event.getY();

		View confirmDialog = bottomLayout;

		// The window touch slop widens the bounds on every side, so a touch just past the edge
		// still counts as inside.
		int maxW = ViewConfiguration.get(context).getScaledWindowTouchSlop();

		// The event x and y are compared with bottomLayout's size, so a point more than the slop
		// beyond 0 or beyond the width or height counts as outside.
		if (eventX < -maxW
				|| eventY < -maxW
				|| (eventX > (confirmDialog.getWidth() + maxW))
				|| eventY > (confirmDialog.getHeight() + maxW) ) {
			return true;
		}
		return false;
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Leaving the foreground always ends this screen, so it never resumes half-way through.
		finish();
	}

	@Override
	public void finish() {
		super.finish();
		// Every finish path uses no exit animation unless the caller sets another transition
		// afterwards.
		overridePendingTransition(0, 0);	
	}

	@Override
	protected void onDestroy() {
		// If the result panel was never shown, this logs the same code as the no-ad case.
		DebugLog.info("fbAd","onDestory");
		// 结果未展示时统计
		if (!adDisplayed) {
			StatisticLogger.log(39);
		}
		// The loader is released and its reference cleared, so a second onDestroy skips this step.
		if (adLoader != null) {
			adLoader.destroy();
			adLoader = null;
		}
		super.onDestroy();
	}
}
