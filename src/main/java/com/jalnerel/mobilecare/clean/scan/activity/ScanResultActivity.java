/*
 * Shows the result screen after a cache clean or a memory boost. initData reads two intent flags
 * and takes the released size from TaskKillMemoryInfo in booster mode or from ScanSettings
 * otherwise, then formats it into a whole-number value, a unit and an animation pace. setupViews
 * builds the layout and fills actionLayout with either a weekly-report entry or a +1 button. It
 * also sets up the sticky layout and, when no promotion product exists, shows a plain size result.
 * onResume replaces the content with a promotion card for the first product or, failing that, the
 * second. Back presses and clicks do nothing until canFinish is true, and finish releases the
 * sticky controller.
 */
package com.jalnerel.mobilecare.clean.scan.activity;

import android.annotation.SuppressLint;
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
import com.jalnerel.mobilecare.clean.booster.taskkill.memory.TaskKillMemoryInfo;
import com.jalnerel.mobilecare.clean.scan.config.ScanSettings;
import com.jalnerel.mobilecare.clean.scan.controller.ScanStickyController;
import com.jalnerel.mobilecare.framework.config.ApiServerConfig;
import com.jalnerel.mobilecare.customview.FreeRockStickyLayout;
import com.jalnerel.mobilecare.customview.lollipop.RippleView;
import com.jalnerel.mobilecare.framework.ui.BaseActivity;
import com.jalnerel.mobilecare.util.BitmapUtil;
import com.jalnerel.mobilecare.framework.util.DebugLog;
import com.jalnerel.mobilecare.framework.util.DensityUtil;
import com.jalnerel.mobilecare.framework.util.FormattedSize;
import com.jalnerel.mobilecare.util.NetworkUtil;
import com.jalnerel.mobilecare.framework.util.SizeFormatter;
import com.jalnerel.mobilecare.framework.util.StringFormatUtil;
import com.jalnerel.mobilecare.framework.util.TaskUtil;
import com.jalnerel.mobilecare.framework.util.ThemeUtils;
import com.jalnerel.mobilecare.util.TimeUtil;
import com.jalnerel.mobilecare.framework.util.ViewFinder;
import com.jalnerel.mobilecare.message.MessageCenter;
import com.jalnerel.mobilecare.pruductpromotion.config.ProductPromotionSettings;
import com.jalnerel.mobilecare.pruductpromotion.manager.ProductPromotionManager;
import com.jalnerel.mobilecare.pruductpromotion.model.NewProductInfo;
import com.jalnerel.mobilecare.statistic.StatisticLogger;
import com.jalnerel.mobilecare.weeklyreport.WeeklyReportActivity;
import com.jalnerel.mobilecare.weeklyreport.WeeklyReportSettings;

import java.util.Locale;

/** 
 * 清理或优化结果页
 */
public class ScanResultActivity extends BaseActivity {
    private final int fixedFlag = 1;

    /**
     * Set from the intent extra "param1"; selects memory-release figures with 1024-based units
     * instead of cleaned size with 1000-based units.
     */
    private boolean isBoosterMode;
    /**
     * Set from the intent extra "param2"; when true, the size is hidden, the clear message is
     * shown and leaving is allowed at once.
     */
    private boolean hasNothingToClean;
    /**
     * Rounded value and its unit, both written by updateSizeDisplay and shown by the result views
     * and cards.
     */
    long sizeValue=0;
    String sizeUnit;
    TextView sizeTextView;
    /**
     * Pixel text sizes derived from 46sp and 22sp for the number and unit spans of the size text.
     */
    int sizeLargeDp, sizeSmallDp;
    long unusedCounter = 0;
    /**
     * Pace values chosen from sizeValue by updateSizeDisplay, together with progressStep.
     */
    long animationDelay = 100;
    /**
     * Gates onBackPressed and viewOnClick; setupViews sets it immediately only when there was
     * nothing to clean.
     */
    boolean canFinish = false;
    ViewGroup contentContainer;
    private PlusOneButton plusOneButton;
    int progressStep = 1;

    /**
     * Promotion slots 1 and 2; either may be null, and a null pair selects the plain result.
     */
    private NewProductInfo firstProduct;
    NewProductInfo secondProduct;

    FreeRockStickyLayout stickyLayout;
    ScanStickyController stickyController;

    @Override
    protected void initData() {
        super.initData();

        Runtime.getRuntime().gc();

        Intent intent = getIntent();
        // A null intent leaves both flags false, which means clean mode with something to show.
        isBoosterMode = intent != null && intent.getBooleanExtra("param1", false);
        hasNothingToClean = intent != null && intent.getBooleanExtra("param2",false);

        DisplayMetrics metrics = getResources().getDisplayMetrics();
        sizeLargeDp = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 46.0f, metrics);
        sizeSmallDp = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 22.0f, metrics);

        long size = 0;
        if (isBoosterMode) {
            // Any exception while reading the released memory falls back to 0, so the screen still
            // shows a size.
            try {
                size = TaskKillMemoryInfo.getInstance().getReleasedSize();
            } catch (Exception e) {
                size = 0;
            }
        } else {
            ScanSettings settings = ScanSettings.getInstance();
            size = settings.getCleanedSize();
            // The cleaned size is cleared after reading, so the next opening of this screen does
            // not show the same figure again.
            settings.setCleanedSize(0);
        }

        updateSizeDisplay(size);

        firstProduct = ProductPromotionManager.getProduct(1);
        secondProduct = ProductPromotionManager.getProduct(2);

        // The loader task is started only when slot 1 is empty and slot 2 is filled.
        if (firstProduct == null && secondProduct != null) {
            TaskUtil.execute(new ScanResultProductLoader(this));
        }

    }

    @Override
    protected void setupViews(Bundle state) {
        setContentLayout(R.layout.activity_scan_result);

        // Decides which of two uses actionLayout gets: the weekly-report entry or the +1 button.
        boolean showWeeklyReport = false;
        if (!isBoosterMode) {
            WeeklyReportSettings settings = new WeeklyReportSettings();
            ProductPromotionSettings ppSettings = new ProductPromotionSettings();
            // Needs both the weekly-report setting and a promotion flag equal to "1"; booster mode
            // never reaches this.
            if (settings.isEnabled() && "1".equals(ppSettings.getWeeklyReportFlag())) {
                showWeeklyReport = true;
                actionLayout.setVisibility(View.VISIBLE);
                actionText.setText(getLocalizedString("weekly_report_str"));

                // 上次扫描数据属于本周时，记入周报
                ScanSettings scanSettings = ScanSettings.getInstance();
                // As used here, lastData[0] is a week start and lastData[1] is a size.
                long[] lastData = scanSettings.getLastScanData();

                long thisMonday = TimeUtil.getWeekStart(System.currentTimeMillis());
                // Only when the stored week start equals this week's start is the stored size
                // saved as this week's data and last-week size, and a weekly-report message is
                // sent.
                if (lastData[0] == thisMonday) {
                    long lastMondaySize = lastData[1];
                    scanSettings.saveWeeklyData(thisMonday, lastMondaySize);
                    scanSettings.saveLastWeekSize(lastMondaySize);

                    //inform message center
                    MessageCenter.getInstance().sendMessage(MessageCenter.MSG_WEEKLY_REPORT);
                }
            }
        }

        // The +1 button shares actionLayout with the weekly-report entry, so it loads only when
        // that entry is not shown.
        if (!showWeeklyReport) {
            loadPlusOneButton();
        }

        // Must run before showScanResult, because it assigns contentContainer, which
        // showScanResult schedules a callback on.
        initStickyLayout();

        // show simple result
        if (firstProduct == null && secondProduct == null) {
            // With a product present, this is skipped and onResume shows a card instead.
            showScanResult();

            if (hasNothingToClean) {
                // 没有垃圾时直接允许退出
                canFinish = true;
            } else {
                // sizeTextView is assigned in showScanResult only in the something-to-clean
                // branch, which is exactly this branch.
                ThemeUtils.runOnLayout(sizeTextView, new ScanResultTitleCallback(this));
            }
        }
    }

    /**
     * False when there is no network, when the Play Services check throws, or when it reports
     * anything other than SUCCESS.
     */
    private boolean isPlayServicesAvailable(){
        if(!NetworkUtil.isConnected()){
            return false;
        }

        try{
            return GooglePlayServicesUtil.isGooglePlayServicesAvailable(ScanResultActivity.this)
                    == ConnectionResult.SUCCESS;
        } catch (Throwable error){
            return false;
        }
    }

    /**
     * Hides actionLayout when Play Services are unavailable. Otherwise it removes its click
     * listener, paints it blue, disables any ripple and replaces its children with a PlusOneButton
     * centred with 10dp side margins; the ViewGroup casts assume actionLayout is a ViewGroup.
     */
    private void loadPlusOneButton(){
        View toolbar = actionLayout;
        if(!isPlayServicesAvailable()){
            toolbar.setVisibility(View.GONE);
        } else {
            toolbar.setVisibility(View.VISIBLE);
            toolbar.setOnClickListener(null);
            int bgColor = getResColor(R.color.result_blue);
            toolbar.setBackgroundColor(bgColor);
            if(toolbar instanceof RippleView){
                ((RippleView)toolbar).setRippleColor(bgColor);
                ((RippleView)toolbar).setRippleEnabled(false);
            }
            plusOneButton = new PlusOneButton(this);
            plusOneButton.setAnnotation(1);
            plusOneButton.setSize(3);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT
            );
            params.gravity = Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL;
            params.leftMargin = params.rightMargin = DensityUtil.dpToPx(10);
            ((ViewGroup)toolbar).removeAllViews();
            ((ViewGroup)toolbar).addView(plusOneButton, params);
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 matches the code passed to plusOneButton.initialize in onResume. On
        // RESULT_OK the stored +1 state flips, event 52 is logged if it is now on, and event 53 is
        // logged every time.
        if(requestCode == 1){
            if(resultCode == RESULT_OK){
                ScanSettings settings = ScanSettings.getInstance();
                settings.setPlusOneOn(!settings.isPlusOneOn());
                if(settings.isPlusOneOn()){
                    StatisticLogger.log(52);
                }
                StatisticLogger.log(53);
            }
            // Logs the request result and the stored +1 state only under the test server
            // configuration.
            if(ApiServerConfig.isTest()){
                String plusState = ScanSettings.getInstance().isPlusOneOn() ? "ON" : "OFF";
                DebugLog.debug("resultCode:" + resultCode + ", data:" + data + ", Plus:" + plusState);
            }
        }
    }

    /**
     * The layout scrolls without sticking, and touch give-up events go to ScanResultTouchListener.
     * stickyController is built on the header view and later released in finish.
     */
    private void initStickyLayout(){
        stickyLayout = (FreeRockStickyLayout) findViewById(R.id.sticky_layout);
        stickyLayout.setScrollEnabled(true);
        stickyLayout.setSticky(false);
        stickyLayout.setOnGiveUpTouchEventListener(new ScanResultTouchListener(this));

        contentContainer = (ViewGroup) findViewById(R.id.scroll_content);
        View header = findViewById(R.id.sticky_head_view);
        stickyController = new ScanResultStickyHandler(this, this, header);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Runs on every resume; each card method clears contentContainer first, so repeated
        // resumes do not stack cards.
        if (firstProduct != null) {
            showFirstProductCard();
        } else if (secondProduct != null) {
            showSecondProductCard();
        }

        if(plusOneButton != null){
            // Uses request code 1, which onActivityResult checks to toggle the stored +1 state.
            plusOneButton.initialize("https://play.google.com/store/apps/details?id=com.jalnerel.mobilecare", 1);
        }
    }

    private void showScanResult() {
        View sizeLayout = findViewById(R.id.size_layout);
        TextView hintTextView = (TextView) findViewById(R.id.scan_result_hint);
        // With nothing cleaned, only the hint is shown and sizeTextView stays unassigned.
        if (hasNothingToClean) {
            sizeLayout.setVisibility(View.GONE);
            hintTextView.setVisibility(View.VISIBLE);
            hintTextView.setText(getLocalizedString("scan_clear"));
        } else {
            sizeLayout.setVisibility(View.VISIBLE);
            hintTextView.setVisibility(View.GONE);

            sizeTextView = (TextView) findViewById(R.id.scan_result_size);
            // The value and unit become two spans sized sizeLargeDp and sizeSmallDp; for example,
            // a value of 25 renders as a large "25" followed by a smaller unit.
            String[] strs = new String[] {Long.toString(sizeValue), sizeUnit};
            int[] sizes = new int[] {sizeLargeDp, sizeSmallDp};
            sizeTextView.setText(StringFormatUtil.buildSizedText(strs, sizes));
            ((TextView) findViewById(R.id.scan_result_text)).setText(getLocalizedString("scan_result_released"));

            // Only clean mode fetches the detail view through findClickableView; booster mode uses
            // a plain lookup.
            if (isBoosterMode) {
                TextView details = (TextView) findViewById(R.id.scan_log_detail);
                details.setText(getLocalizedString("booster_result_details"));
            } else {
                ((TextView) findClickableView(R.id.scan_log_detail)).setText(getLocalizedString("scan_result_details"));
            }

            // The card callback runs once contentContainer has been laid out.
            ThemeUtils.runOnLayout(contentContainer, new ScanResultCardCallback(this));
        }
    }

    @SuppressLint({ "InflateParams", "SetTextI18n" })
    private void showFirstProductCard() {
        // Clearing the container first keeps a single card even when onResume calls this
        // repeatedly.
        contentContainer.removeAllViews();

        View layout = LayoutInflater.from(this).inflate(R.layout.promotion_scan_result, null);
        contentContainer.addView(layout);

        TextView sizeText;
        // Booster mode strips the size line's drawables and fetches it without findClickableChild,
        // unlike clean mode.
        if (isBoosterMode) {
            sizeText = (TextView) ViewFinder.findView(layout, R.id.scan_size_text);
            sizeText.setCompoundDrawables(null, null, null, null);
        } else {
            sizeText = (TextView) findClickableChild(layout, R.id.scan_size_text);
        }
        // With nothing cleaned, the line shows a tick and the clear message and drops its click
        // listener; otherwise it reads, for example, "25", the unit, then the localized released
        // text.
        if (hasNothingToClean) {
            sizeText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.promotion_tick, 0, 0, 0);
            sizeText.setText(getLocalizedString("scan_clear"));
            sizeText.setOnClickListener(null);
        } else {
            sizeText.setText(sizeValue + " " + sizeUnit + " " + getLocalizedString("scan_result_released"));
        }

        TextView systemSub = (TextView) ViewFinder.findView(layout, R.id.system_sub_title);
        systemSub.setText(firstProduct.mTitle);

        ImageView leftView = (ImageView) ViewFinder.findView(layout, R.id.circle_left_view);
        // The same arc bitmap is rotated 90 and 270 degrees to make the left and right corners.
        leftView.setImageBitmap(BitmapUtil.getRotatedBitmap(R.drawable.promotion_corner_arc, 90));

        ImageView rightView = (ImageView) ViewFinder.findView(layout, R.id.circle_right_view);
        rightView.setImageBitmap(BitmapUtil.getRotatedBitmap(R.drawable.promotion_corner_arc, 270));

        TextView appNameText = (TextView) ViewFinder.findView(layout, R.id.result_app_name);
        appNameText.setText(firstProduct.mAppName);

        TextView appDescText = (TextView) ViewFinder.findView(layout, R.id.result_app_desc);
        appDescText.setText(firstProduct.mAppDesc);

        Button actionBtn = (Button) findClickableChild(layout, R.id.result_product_install);
        // Requires firstProduct.mBtns to hold at least one label.
        actionBtn.setText(firstProduct.mBtns[0]);

        ThemeUtils.runOnLayout(contentContainer, new ScanResultFirstCardCallback(this));

    }

    @SuppressLint({ "InflateParams", "SetTextI18n" })
    private void showSecondProductCard() {
        contentContainer.removeAllViews();

        // Same structure as the first card but uses a different layout, shows the product icon
        // bitmap, and looks up two of its views by numeric id.
        View layout = LayoutInflater.from(this).inflate(R.layout.promotion_scan_result_adapt, null);
        contentContainer.addView(layout);

        TextView sizeText;
        if (isBoosterMode) {
            sizeText = (TextView) ViewFinder.findView(layout, R.id.adapt_scan_size_text);
            sizeText.setCompoundDrawables(null, null, null, null);
        } else {
            sizeText = (TextView) findClickableChild(layout, R.id.adapt_scan_size_text);
        }
        if (hasNothingToClean) {
            sizeText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.promotion_tick, 0, 0, 0);
            sizeText.setText(getLocalizedString("scan_clear"));
            sizeText.setOnClickListener(null);
        } else {
            sizeText.setText(sizeValue + " " + sizeUnit + " " + getLocalizedString("scan_result_released"));
        }

        ImageView iconView = (ImageView) ViewFinder.findView(layout, R.id.result_app_icon);
        iconView.setImageBitmap(secondProduct.mIcon);

        TextView appNameText = (TextView) ViewFinder.findView(layout, 2131624734);
        appNameText.setText(secondProduct.mTitle);

        TextView appDescText = (TextView) ViewFinder.findView(layout, 2131624735);
        appDescText.setText(secondProduct.mAppDesc);

        Button actionBtn = (Button) findClickableChild(layout, R.id.promotion_install);
        // Requires secondProduct.mBtns to hold at least one label.
        actionBtn.setText(secondProduct.mBtns[0]);

        ThemeUtils.runOnLayout(contentContainer, new ScanResultSecondCardCallback(this));

    }

    private void updateSizeDisplay(long size) {
        // The base is 1024 for memory and 1000 for storage. "%.0f" with Locale.US rounds to a
        // whole number in ASCII digits so that parseLong can read it.
        FormattedSize fs = SizeFormatter.formatSize(size, isBoosterMode ? 1024 : 1000);
        sizeValue = Long.parseLong(String.format(Locale.US, "%.0f", fs.value));
        sizeUnit = fs.unit;
        // Below 10 gives 100 delay and step 1; 10–99 gives 80 delay and step value/10, so 45 gives
        // step 4; 100 and above gives 1500/value delay and value/100 step, so 500 gives delay 3
        // and step 5.
        if (sizeValue < 10) {
            animationDelay = 100;
            progressStep = 1;
        } else if (sizeValue < 100) {
            animationDelay = 80;
            progressStep = (int) (sizeValue / 10);
        } else {
            animationDelay = 1500 / sizeValue;
            progressStep = (int) (sizeValue / 100);
        }
    }

    /**
     * Created at field initialisation and holds a reference to this activity.
     */
    Runnable postDelayTask = new ScanResultDelayTask(this);

    @Override
    protected Object getTitleText() {
        return isBoosterMode ? getLocalizedString("booster_result_title") : getLocalizedString("scan_result_title");
    }

    @Override
    protected void onTitleBack() {
        onBackPressed();
    }

    /**
     * Back is swallowed until canFinish is true; onTitleBack goes through the same check.
     */
    @Override
    public void onBackPressed() {
        if (canFinish) {
            finish();
        }
    }

    @Override
    protected void viewOnClick(View view) {
        if (!canFinish) {
            return;
        }

        int id = view.getId();
        // The size and detail views open ScanLogDetailActivity with CLEAR_TOP; the install buttons
        // log events 42 or 43 and open the product for their slot.
        if (id == R.id.scan_log_detail || id == R.id.scan_size_text || id == R.id.adapt_scan_size_text) {
            Intent intent = new Intent(this, ScanLogDetailActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        } else if (id == R.id.result_product_install) {
            StatisticLogger.log(42);
            ProductPromotionManager.openProduct(firstProduct);
        } else if (id == R.id.promotion_install) {
            StatisticLogger.log(43);
            ProductPromotionManager.openProduct(secondProduct);
        }
    }

    @Override
    protected void openWeeklyReport() {
        // This screen closes before WeeklyReportActivity is started.
        finish();
        startActivity(new Intent(ScanResultActivity.this, WeeklyReportActivity.class));
    }

    @Override
    public void finish() {
        // The null check covers finish being called before initStickyLayout has created the
        // controller.
        if (stickyController != null) {
            stickyController.release();
        }

        super.finish();
    }
}
