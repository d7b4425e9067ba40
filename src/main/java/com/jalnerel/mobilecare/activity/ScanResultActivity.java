/*
 * Result page shown after a memory boost or a junk cleanup. initComponents reads the origin and
 * clean-result flags from the intent, takes the released size from the matching preferences,
 * rounds it to a value and unit, and looks up products for positions 1 and 2. initView chooses
 * between the weekly report header and a Google +1 button, wires the sticky layout, and builds the
 * size result when there are no products. When products exist, onResume shows the primary one, or
 * the secondary one if there is no primary. Back presses and clicks do nothing until canExit is
 * true.
 */
package com.jalnerel.mobilecare.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.plus.PlusOneButton;
import com.jalnerel.mobilecare.R;
import com.jalnerel.mobilecare.customview.FreeRockStickyLayout;
import com.jalnerel.mobilecare.customview.lollipop.RippleView;
import com.jalnerel.mobilecare.helper.NewProductManager;
import com.jalnerel.mobilecare.message.MessageCenter;
import com.jalnerel.mobilecare.model.NewProductInfo;
import com.jalnerel.mobilecare.storage.BoosterPrefs;
import com.jalnerel.mobilecare.statistic.InstallTracker;
import com.jalnerel.mobilecare.storage.PromotionConfigPrefs;
import com.jalnerel.mobilecare.storage.ScanPrefs;
import com.jalnerel.mobilecare.storage.WeeklyReportPrefs;
import com.jalnerel.mobilecare.util.BitmapUtil;
import com.jalnerel.mobilecare.util.DateTimeUtil;
import com.jalnerel.mobilecare.util.DisplayUtil;
import com.jalnerel.mobilecare.util.Logger;
import com.jalnerel.mobilecare.util.NetworkUtil;
import com.jalnerel.mobilecare.util.SizeFormatter;
import com.jalnerel.mobilecare.util.ScaledValue;
import com.jalnerel.mobilecare.util.StringUtil;
import com.jalnerel.mobilecare.util.BackgroundTask;
import com.jalnerel.mobilecare.util.ViewUtil;
import com.jalnerel.mobilecare.util.UiCompat;
import com.jalnerel.mobilecare.util.ViewUtils;

import java.util.Locale;

/**
 * 加速或清理扫描完成的结果页面
 */
public class ScanResultActivity extends BaseActivity{
	
	private PlusOneButton plusOneButton;
	
	private final int initialStep = 1;
	FreeRockStickyLayout stickyLayout;
	ViewGroup contentContainer;
	private NewProductInfo primaryProduct;
	NewProductInfo secondaryProduct;

	TextView sizeView;
	ScanResultStickyTask resultHelper;
	/**
	 * fromBooster  true:从加速入口过来     false：从清理入口过来
	 */
	private boolean fromBooster;
	private boolean cleanResult;
	
	int titleSizePx;
	int subtitleSizePx;
	long sizeValue = 0;
	long previousSize = 0;
	String unit;
	/**
	 * progressLimit and stepCount are both recomputed by updateSize from the rounded size; see
	 * there for the ranges.
	 */
	long progressLimit = 100;
	/**
	 * initView sets this for a clean result with no products; while it is false, onBackPressed and
	 * viewOnClick do nothing.
	 */
	boolean canExit = false;
	
	int stepCount = initialStep;
	
	Runnable pendingTask = new ScanResultCounterRunnable(this);
	
	@Override
	protected void initComponents() {
		super.initComponents();
		
		Runtime.getRuntime().gc();
		
		Intent intent = getIntent();
		// Both flags are false when there is no intent or the extra is missing; param1 marks the
		// booster origin, and param2 makes the page show the "scan_clear" text instead of a size.
		fromBooster = intent != null && intent.getBooleanExtra("param1", false);
		cleanResult = intent != null && intent.getBooleanExtra("param2", false);
		
		DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
		// Pixel sizes for the number (46sp) and the unit (22sp) in the size line, scaled by the
		// device's display metrics.
		titleSizePx = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 46, displayMetrics);
		subtitleSizePx = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 22, displayMetrics);
		long value = 0;
		// A failing BoosterPrefs read leaves value at 0. On the cleaning path the stored size is
		// reset to 0 right after it is read, so a later result page does not show the same amount
		// again.
		if (fromBooster) {
			try {
				value = BoosterPrefs.getInstance().getBoosterSize();// 获取内存优化过后储存的内存大小 (ProcessBooster.showBoosterResult)
			} catch (Exception e) {
			}
		} else {
			ScanPrefs settings = new ScanPrefs();
			value = settings.getRepairCurrentSize();// 获取清理垃圾释放出来的内存大小
			settings.setRepairCurrentSize(0);
		}
		
		updateSize(value);
		primaryProduct = NewProductManager.findProductForPosition(1);
		secondaryProduct = NewProductManager.findProductForPosition(2);
		// The icon is loaded only when the secondary card will be shown, because
		// showSecondaryProduct draws the product's mIcon while showPrimaryProduct takes its images
		// from drawables.
		if (primaryProduct == null && secondaryProduct != null) {
			BackgroundTask.execute(new ScanResultIconLoader(this));
		}
	}

	@Override
	protected void initView(Bundle savedInstanceState) {
		initLayout(R.layout.activity_scan_result);
		
		boolean showReport = false;
		// The weekly report header is considered only on the cleaning path, and it also needs the
		// report timer to be due and the promotion status to equal "1".
		if (!fromBooster) {// 从清理垃圾过来
			WeeklyReportPrefs reportTimer = new WeeklyReportPrefs();
			PromotionConfigPrefs reportSettings = new PromotionConfigPrefs();
			if (reportTimer.isWeeklyReportDue() && "1".equals(reportSettings.getWeeklyReportStatus())) {// 报告弹出开关
				showReport = true;
				actionBar.setVisibility(View.VISIBLE);
				subtitleText.setText(getLocalizedString("weekly_report_str"));
				ScanPrefs scanSettings3 = new ScanPrefs();
				long[] mCompare = scanSettings3.getRepairTodaySize();
				long mToday = DateTimeUtil.getDayStart(System.currentTimeMillis());

				// mCompare holds a day start and a size. When its day is today, that size is
				// written back and saved as the last comparison value before WEEKLY_REPORT_UPDATE
				// is sent; a null array or another day skips this.
				if (mCompare != null && mCompare[0] == mToday) {
					long previous = mCompare[1];
					scanSettings3.setRepairTodaySize(mToday, previous);
					scanSettings3.setLastCompare(previous);
					MessageCenter.getInstance().send(MessageCenter.WEEKLY_REPORT_UPDATE);
				}
			}
		}

		// The +1 button and the weekly report share the action bar, so the button is added only
		// when the report header is not shown.
		if (!showReport) {
			showPlusOne();
		}

		bindStickyLayout();
		
		// With no products the size section is built here; otherwise onResume builds a product
		// card. sizeView is looked up only on the non-clean path, which is why its layout listener
		// is added only in that branch.
		if (primaryProduct == null && secondaryProduct == null) {
			showCleanResult();
			if (cleanResult) {
				canExit = true;
			} else {
				UiCompat.addOneShotLayoutListener(sizeView, new ScanResultDelayedRunnable(this));
			}
		}
	}
	
	/**
	 * 判断Google Play Service是否支持,加载Google+图标
	 */
	private boolean isPlayServicesAvailable() {
		// Returns false without asking Play services when there is no network, and treats any
		// Throwable from the check as unavailable.
		boolean hasGg = false;
		if (NetworkUtil.isConnected()) {
			try {
				hasGg = GooglePlayServicesUtil
						.isGooglePlayServicesAvailable(this) == ConnectionResult.SUCCESS;
			} catch (Throwable e) {
			}
		}
		return hasGg;
	}
	
	/**
	 * Hides the action bar when Play services are unavailable. Otherwise it clears the bar's click
	 * listener, paints it in the +1 background colour with the ripple turned off, and replaces all
	 * its children with one centered PlusOneButton that has a 10dp margin on each side.
	 */
	private void showPlusOne() {
		final View actionBar = this.actionBar;
		if (!isPlayServicesAvailable()) {
			actionBar.setVisibility(View.GONE);
		} else {
			actionBar.setVisibility(View.VISIBLE);
			actionBar.setOnClickListener(null);
			final int color = getColor2(R.color.plusone_button_bg);
			actionBar.setBackgroundColor(color);
			if(((actionBar instanceof RippleView))) {
				((RippleView)actionBar).setRippleColor(color);
				((RippleView)actionBar).setRippleEnabled(false);
			}
			plusOneButton = new PlusOneButton(this);
			plusOneButton.setAnnotation(1);
			plusOneButton.setSize(3);
			
			LinearLayout.LayoutParams layoutParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			layoutParam.gravity = Gravity.CENTER;
			layoutParam.leftMargin = layoutParam.rightMargin = DisplayUtil.dpToPx(10.0F);
			ViewGroup viewGroup = (ViewGroup)actionBar;
			viewGroup.removeAllViews();
			viewGroup.addView(plusOneButton, layoutParam);
			
		}
	}
	
	@Override
	protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Request code 1 is the one passed to plusOneButton.initialize in onResume. On RESULT_OK
		// the stored +1 flag is flipped: action 52 is recorded only when the flag becomes enabled,
		// and action 53 on every flip.
		if (requestCode == 1) {
			if (resultCode == Activity.RESULT_OK) {
				ScanPrefs scanPreferences = new ScanPrefs();
				scanPreferences.setPlusEnabled(!scanPreferences.isPlusEnabled());
				if(scanPreferences.isPlusEnabled()){
					InstallTracker.recordAction(52);
				}
				InstallTracker.recordAction(53);
			}
			if (Logger.isDebug) {
				final String state = new ScanPrefs().isPlusEnabled() ? "ON" : "OFF";
				Logger.debug("resultCode:" + resultCode + ", data:" + data + ", Plus:" + state);
			}
		}
	}
	
	/**
	 * Must run before showCleanResult and the product cards, since contentContainer is their
	 * parent; it also creates resultHelper, which finish releases.
	 */
	private void bindStickyLayout() {
		stickyLayout = findViewById(R.id.result_payment_sticky_layout);
		stickyLayout.setScrollContent(true);
		stickyLayout.setSticky(false);
		stickyLayout.setTouchInterceptor(new ScanResultTouchListener(this));
		
		contentContainer = findViewById(R.id.payment_container);
		View placebo = findViewById(R.id.size_section_placebo);
		
		resultHelper = new ScanResultStickyTask(ScanResultActivity.this, this, placebo);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume. The show methods first remove the container's views, so a repeated
		// resume rebuilds the card instead of stacking copies.
		if (primaryProduct != null) {
			showPrimaryProduct();
		} else if (secondaryProduct != null) {
			showSecondaryProduct();
		}
		if (plusOneButton != null) {

			// Request code 1 routes the +1 result back to onActivityResult.
			plusOneButton.initialize("https://play.google.com/store/apps/details?id=com.example.app", 1);
		}
	}
	
	/**
	 * Shows either the "scan_clear" title alone or the size block, which holds the rounded number
	 * and unit in two text sizes, a released label and a details button. Only the cleaning path
	 * looks that button up through findClickable; the booster path uses plain findViewById.
	 */
	private void showCleanResult() {
		final View sizeSectionContainer = findViewById(R.id.size_section_container);
		TextView titleTextView = findViewById(R.id.title_text_view);
		if (cleanResult) {
			sizeSectionContainer.setVisibility(View.GONE);
			titleTextView.setVisibility(View.VISIBLE);
			titleTextView.setText(getLocalizedString("scan_clear"));
		} else {
			sizeSectionContainer.setVisibility(View.VISIBLE);
			titleTextView.setVisibility(View.GONE);

			// 清理出的内存大小字体加大
			sizeView = findViewById(R.id.size_view);
			String[] texts = { Long.toString(sizeValue), unit };
			int[] sizes = { titleSizePx, subtitleSizePx };
			sizeView.setText(StringUtil.buildSizedText(texts, sizes));

			// 清理出的内存 提示字段
			TextView labelView = findViewById(R.id.label_view);
			labelView.setText(getLocalizedString("scan_result_released"));

			if (fromBooster) {
				// Booster
				TextView buttonView = findViewById(R.id.button_view);
				buttonView.setText(getLocalizedString("booster_result_details"));
			} else {
				TextView buttonView = (TextView) findClickable(R.id.button_view);
				buttonView.setText(getLocalizedString("scan_result_details"));
			}

			UiCompat.addOneShotLayoutListener(contentContainer, new ScanResultHeaderRunnable(this));
		}
	}
	
	/**
	 * Fills contentContainer with the primary product card. In booster mode the released view is
	 * fetched without findClickableById and loses its compound drawables. A clean result then gets
	 * the img_combine_fa_acceptable_small drawable, the "scan_clear" text and no click listener;
	 * otherwise the view shows sizeValue, unit and the released label separated by spaces.
	 */
	@SuppressLint({ "InflateParams", "SetTextI18n" })
	private void showPrimaryProduct() {
		contentContainer.removeAllViews();
		final LayoutInflater inflater = LayoutInflater.from(this);
		final View view = inflater.inflate(R.layout.layout_result_primary, null);
		contentContainer.addView(view);
		
		final TextView buttonView = fromBooster ? (TextView) ViewUtil.findView(view, R.id.primary_released_view) : (TextView) findClickableById(view, R.id.primary_released_view);
		if (fromBooster) {
			buttonView.setCompoundDrawables(null, null, null, null);
		}
		if (cleanResult) {
			buttonView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.img_combine_fa_acceptable_small, 0, 0, 0);
			buttonView.setText(getLocalizedString("scan_clear"));
			buttonView.setOnClickListener(null);
		} else {
			buttonView.setText(sizeValue + " " + unit + " " + getLocalizedString("scan_result_released"));
		}
		
		final TextView titleView = (TextView) ViewUtil.findView(view, R.id.title_view);
		titleView.setText(primaryProduct.mTitle);
		
		final ImageView leftIconView = (ImageView) ViewUtil.findView(view, R.id.left_icon_view);
		// Both side icons come from one drawable, rotated by 90 and 270 degrees so they face
		// opposite ways.
		leftIconView.setImageBitmap(BitmapUtil.getRotatedBitmap(R.drawable.img_combine_fa_downright, 90.0F));
		
		final ImageView rightIconView = (ImageView) ViewUtil.findView(view, R.id.right_icon_view);
		rightIconView.setImageBitmap(BitmapUtil.getRotatedBitmap(R.drawable.img_combine_fa_downright, 270.0F));
		
		final TextView productNameView = (TextView) ViewUtil.findView(view, R.id.product_name_view);
		productNameView.setText(primaryProduct.mAppName);
		
		final TextView productIntroView = (TextView) ViewUtil.findView(view, R.id.product_intro_view);
		productIntroView.setText(primaryProduct.mAppDesc);
		
		final Button installButton = (Button) findClickableById(view, R.id.install_button);
		// mBtns[0] supplies the install label; a click on install_button is handled in
		// viewOnClick, which opens this product's download.
		installButton.setText(primaryProduct.mBtns[0]);
		
		UiCompat.addOneShotLayoutListener(contentContainer, new ScanResultHeaderSetupRunnable(this));
	}
	
	/**
	 * Applies the same released-view rules as showPrimaryProduct to the secondary layout, and
	 * shows the product's mIcon bitmap, which initComponents loads in the background when there is
	 * no primary product.
	 */
	@SuppressLint({ "InflateParams", "SetTextI18n" })
	private void showSecondaryProduct() {
		contentContainer.removeAllViews();
		final LayoutInflater inflater = LayoutInflater.from(this);
		final View view = inflater.inflate(R.layout.layout_result_secondary, null);
		contentContainer.addView(view);
		
		final TextView buttonView = fromBooster ? (TextView) ViewUtil.findView(view, R.id.secondary_released_view) : (TextView) findClickableById(view, R.id.secondary_released_view);
		if (fromBooster) {
			buttonView.setCompoundDrawables(null, null, null, null);
		}
		if (cleanResult) {
			buttonView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.img_combine_fa_acceptable_small, 0, 0, 0);
			buttonView.setText(getLocalizedString("scan_clear"));
			buttonView.setOnClickListener(null);
		} else {
			buttonView.setText(sizeValue + " " + unit + " " + getLocalizedString("scan_result_released"));
		}
		
		final ImageView iconView = (ImageView) ViewUtil.findView(view, R.id.icon_view);
		iconView.setImageBitmap(secondaryProduct.mIcon);
		
		final TextView titleView = (TextView) ViewUtil.findView(view, R.id.secondary_title_view);
		titleView.setText(secondaryProduct.mTitle);
		
		final TextView detailView = (TextView) ViewUtil.findView(view, R.id.detail_view);
		detailView.setText(secondaryProduct.mAppDesc);
		
		final Button installButton = (Button) findClickableById(view, R.id.install_button_second);
		installButton.setText(secondaryProduct.mBtns[0]);
		
		UiCompat.addOneShotLayoutListener(contentContainer, new ScanResultHeaderSetupFlagRunnable(this));
	}
	
	/**
	 * Scales the size by 1024 for the booster and 1000 for cleaning, then rounds it to a whole
	 * number. Under 10 the limit is 100 and the step count 1. Under 100 the limit is 80 and the
	 * step count value/10, so 45 gives 4. Otherwise the limit is 1500/value and the step count
	 * value/100: 250 gives 6 and 2, and any value above 1500 gives a limit of 0.
	 */
	private void updateSize(long size) {
		ScaledValue result = SizeFormatter.scaleToUnits(size, fromBooster ? 1024 : 1000);
		// Locale.US keeps the formatted digits ASCII so that Long.parseLong accepts them; for
		// example, 12.6 is formatted as "13" and stored as 13.
		this.sizeValue = Long.parseLong(String.format(Locale.US, "%.0f", result.value));
		this.unit = result.unit;
		if (sizeValue < 10) {
			progressLimit = 100;
			stepCount = 1;
		} else if (sizeValue < 100) {
			progressLimit = 80;
			stepCount = (int) (sizeValue / 10);
		} else {
			progressLimit = 1500 / sizeValue;
			stepCount = (int) (sizeValue / 100);
		}
	}
	
	@Override
	protected Object getPageKey() {
		return this.fromBooster ? getLocalizedString("booster_result_title") : getLocalizedString("scan_result_title");
	}

	/**
	 * Sends goBack through onBackPressed so that both obey canExit.
	 */
	@Override
	protected void goBack() {
		this.onBackPressed();
	}

	/**
	 * Does not call super, so the back key does nothing until canExit is true.
	 */
	@Override
	public void onBackPressed() {
		if (canExit) {
			this.finish();
		}
	}

	@Override
	protected void viewOnClick(View v) {
		// Every click, including the default case handed to super, is ignored until canExit is
		// true.
		if (!canExit) {
			return;
		}
		switch (v.getId()) {
		case R.id.button_view:
		case R.id.primary_released_view:
		case R.id.secondary_released_view:
			// Opens the log list without extras, so ScanLogDetailActivity takes its reader-thread
			// branch with a 6-line header.
			Intent intent = new Intent(this, ScanLogDetailActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			break;
		case R.id.install_button: {
			// Action codes 42 and 43 tell the primary and secondary install buttons apart.
			InstallTracker.recordAction(42);
			NewProductManager.openDownloadUrl(primaryProduct);
			break;
		}
		case R.id.install_button_second: {
			InstallTracker.recordAction(43);
			NewProductManager.openDownloadUrl(secondaryProduct);
			break;
		}
		default:
			super.viewOnClick(v);
		}
	}

	/**
	 * Closes this page and opens the weekly report in its place.
	 */
	@Override
	protected void onPrepareUi() {
		this.finish();
		this.startActivity(new Intent(this, WeeklyReportActivity.class));
	}
	
	@Override
	public void finish() {
		// resultHelper is null if finish runs before bindStickyLayout has created it.
		if (resultHelper != null) {
			resultHelper.release();
		}
		super.finish();
	}
}
