/*
 * Drives the home screen: a scan button with an auto-fitted title, an optional deep scan entry,
 * booster and security tiles, a scan result summary and a collapsible promotion panel for another
 * app. Each onResume refreshes the result text, shows at most one warning (junk, then memory, then
 * security) by flipping a view to its warning face, and reloads the promotion. The promotion icon
 * loads on a background thread, which then calls onResume on the UI thread to draw it, and a
 * broadcast forces a reload. Clicks route to the scan, booster and security activities or expand
 * and collapse the promotion.
 */
package com.jalnerel.mobilecare.main.ui;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.Layout;
import android.text.TextPaint;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalnerel.mobilecare.R;
import com.jalnerel.mobilecare.activity.MainScanActivity;
import com.jalnerel.mobilecare.activity.ScanResultActivity;
import com.jalnerel.mobilecare.activity.SecurityZoneActivity;
import com.jalnerel.mobilecare.activity.TaskKillerActivity;
import com.jalnerel.mobilecare.ads.core.AdLoader;
import com.jalnerel.mobilecare.ads.core.AdPlacement;
import com.jalnerel.mobilecare.customview.FlipAnimation;
import com.jalnerel.mobilecare.customview.lollipop.RippleFrameLayout;
import com.jalnerel.mobilecare.model.SimpleAnimationListener;
import com.jalnerel.mobilecare.framework.ui.BaseFragment;
import com.jalnerel.mobilecare.framework.util.BitmapUtils;
import com.jalnerel.mobilecare.framework.util.DateFormatUtil;
import com.jalnerel.mobilecare.util.DeviceUtils;
import com.jalnerel.mobilecare.framework.util.FileSizeFormatter;
import com.jalnerel.mobilecare.util.Logger;
import com.jalnerel.mobilecare.framework.util.SpanUtils;
import com.jalnerel.mobilecare.framework.util.ThreadUtils;
import com.jalnerel.mobilecare.framework.util.ViewAnimations;
import com.jalnerel.mobilecare.util.LayoutParamsUtil;
import com.jalnerel.mobilecare.helper.NewProductManager;
import com.jalnerel.mobilecare.model.NewProductInfo;
import com.jalnerel.mobilecare.statistic.InstallTracker;
import com.jalnerel.mobilecare.storage.NewProductConfig;
import com.jalnerel.mobilecare.storage.ScanPrefs;
import com.jalnerel.mobilecare.storage.SecurityZonePrefs;

import java.util.ArrayList;

/**
 * 主窗口导航项
 *
 */
public class MainActivityFragment extends BaseFragment {
    /**
     * Read for the scan-due checks and for the repaired size totals shown in the result text.
     */
    private ScanPrefs cleanManager;
    private ImageView scanView;
    private TextView scanTitle;
    private TextView scanTitleWarning;
    private TextView scanResultText;
    private TextView boosterText;
    private TextView securityText;

    private LinearLayout boosterNormalLayout;
    private LinearLayout boosterWarningLayout;

    private TextView boosterWarningNum;
    private TextView boosterWarningText;
    private LinearLayout securityNormalLayout;
    private LinearLayout securityWarningLayout;
    private TextView securityWarningNum;
    private TextView securityWarningText;

    private NewProductInfo productInfo;
    private View productView;
    private ImageView productIcon;
    private TextView productName;
    private TextView productDesc;

    private ImageView productArrow;
    private View productContent;
    private View productMask;
    private TextView deepScanButton;

    /**
     * True while the promotion content is at full width. It flips only when an animation reaches
     * an end, and is reset to false whenever the panel is shown again or the fragment stops.
     */
    private boolean productExpanded;

    /**
     * Set by updateWarnings for the warning currently shown, and read on clicks to pick which
     * action is recorded.
     */
    private boolean hasJunkWarning;
    private boolean hasMemoryWarning;
    private boolean hasSecurityWarning;

    // -1 表示尚未读取，0 表示不再显示警告
    private long junkSize = -1;

    private int lastClickedId = -1;

    /**
     * Pixel width of "SCAN" at 60sp, measured after the first layout; the localized scan title is
     * shrunk to fit it. It stays 0 until then.
     */
    private int scanTitleWidth;
    /**
     * Full width of the promotion content: screen width minus arrow width, measured after the
     * panel's first layout. For example, a 1080 px screen and a 120 px arrow give 960.
     */
    private int productExpandWidth;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        cleanManager = new ScanPrefs();
        productExpanded = false;
        // Registered here and removed in onDestroy, so promotion updates reach onBroadcastReceived
        // for the fragment's lifetime.
        registerBroadcast("com.jalnerel.mobilecare.event.new_product_updated");
    }

    /**
     * Loads the promotion for position 0. A manual refresh collapses the panel and always reloads.
     * An automatic one keeps an existing product, which also stops the onResume call made after
     * loading from starting another load. With the promotion flag off, the product is dropped and
     * the next showProductPromotion hides the panel.
     */
    private void refreshProductPromotion(boolean manual) {
        if (!NewProductConfig.getInstance().isNewProductFlag()) {
            //如果产品推广到期
            productExpanded = false;
            productInfo = null;
            return;
        }

        if (manual) {
            productExpanded = false;
        } else {
            if (productInfo != null) {
                return;
            }
        }

        productInfo = NewProductManager.findProductForPosition(0);
        if (productInfo != null) {
            // The icon is fetched off the UI thread. productInfo is rechecked inside because a
            // later refresh may have cleared it in the meantime.
            ThreadUtils.runInBackground(new Runnable() {
                @Override
                public void run() {
                    if (productInfo != null) {
                        productInfo.mIcon = NewProductManager.loadIcon(productInfo
                                .mAppIconUrl);
                    }

                    FragmentActivity activity = getActivity();
                    // A missing icon or a detached fragment drops the product, so
                    // showProductPromotion keeps the panel hidden.
                    if (productInfo == null || productInfo.mIcon == null
                            || activity == null) {
                        productInfo = null;
                        return;
                    }

                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // onResume is called directly to redraw. productInfo is set by now, so
                            // its own refresh returns early and showProductPromotion displays the
                            // icon.
                            if (!isUnavailable()) {
                                onResume();
                            }
                        }
                    });
                }
            });
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.main_activity_item_fragment, container, false);

        // 扫描 button
        scanView = (ImageView) findClickableViewIn(view, R.id.scan_view);
        // 扫描 title
        scanTitle = (TextView) findView(view, R.id.scan_title);
        scanTitle.setText(getLocalizedString("scan"));
        // 扫描 title 警告
        scanTitleWarning = (TextView) findView(view, R.id.scan_title_warning);
        scanTitleWarning.setVisibility(View.GONE);

        // 深度扫描
        ArrayList<String> sdCards = DeviceUtils
                .getSdCardPaths();
        // With no SD card path the deep scan row is hidden and deepScanButton stays null, which
        // updateLanguage checks.
        if (sdCards == null || sdCards.isEmpty()) {
            View deepScanLayout = view.findViewById(R.id.deepScanLayout);
            deepScanLayout.setVisibility(View.GONE);
        } else {
            deepScanButton = (TextView) findClickableViewIn(view, R.id.btn_deep_scan);
            deepScanButton.setText(getLocalizedString("deep_eraser"));
        }

        // 扫描结果
        scanResultText = (TextView) findView(view, R.id.text_1);

        // 产品
        productView = findClickableViewIn(view, R.id.app_product);
        // Starts hidden; showProductPromotion treats GONE as the first display and sizes the panel
        // only then.
        productView.setVisibility(View.GONE);
        productIcon = (ImageView) findView(view, R.id.app_icon);
        productArrow = (ImageView) findClickableViewIn(view, R.id.app_arrow);
        productContent = findView(view, R.id.app_content);
        productName = (TextView) findView(view, R.id.app_name);
        productDesc = (TextView) findView(view, R.id.app_desc);
        productMask = findView(view, R.id.app_mask);

        // 加速
        RippleFrameLayout boosterLayout = (RippleFrameLayout) findClickableViewIn(view, R.id.boosterLayout);
        boosterLayout.setRippleColor(getColorCompat(R.color.main_booster_touch_color));
        ImageView boosterView = (ImageView) findView(boosterLayout, R.id.icon);
        boosterView.setImageResource(R.mipmap.booster);
        boosterNormalLayout = (LinearLayout) findView(boosterLayout,
                R.id.normallayout);
        boosterText = (TextView) findView(boosterLayout, R.id.normalTextView);
        boosterText.setText(getLocalizedString("task_killer")); // “加速”
        boosterWarningLayout = (LinearLayout) findView(boosterLayout,
                R.id.warninglayout);
        boosterWarningLayout.setVisibility(View.GONE);
        boosterWarningNum = (TextView) findView(boosterLayout,
                R.id.WarningNumTextView);
        boosterWarningText = (TextView) findView(boosterLayout,
                R.id.WarningTextView);

        // 安全
        RippleFrameLayout securityLayout = (RippleFrameLayout) findClickableViewIn(view, R.id.securityLayout);
        securityLayout.setRippleColor(getColorCompat(R.color.main_booster_touch_color));
        ImageView securityView = (ImageView) findView(securityLayout,
                R.id.icon);
        securityView.setImageResource(R.mipmap.security);
        securityNormalLayout = (LinearLayout) findView(securityLayout,
                R.id.normallayout);
        securityText = (TextView) findView(securityLayout, R.id.normalTextView);
        securityText.setText(getLocalizedString("security_zone_str")); // “安全”
        securityWarningLayout = (LinearLayout) findView(securityLayout,
                R.id.warninglayout);
        securityWarningLayout.setVisibility(View.GONE);
        securityWarningNum = (TextView) findView(securityLayout,
                R.id.WarningNumTextView);
        securityWarningText = (TextView) findView(securityLayout,
                R.id.WarningTextView);

        // 在所有布局加载完成后再进入自适应的计算
        ViewAnimations.runAfterLayout(scanView, new Runnable() {
            @Override
            public void run() {
                // The layout pass can arrive after the fragment is detached, when getResources
                // would throw.
                if (!isAdded()) {
                    return;
                }

                TextPaint textPaint = scanTitle.getPaint();
                // Sets the title paint to 60sp so "SCAN" is measured at the largest size
                // fitTextSize starts from.
                textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 60, getResources().getDisplayMetrics()));
                scanTitleWidth = (int) Layout.getDesiredWidth("SCAN", textPaint);
                updateScanTitle();
            }
        });
        return view;
    }

    /**
     * Shrinks the localized scan title until it is no wider than scanTitleWidth, between 60sp and
     * 14sp, then applies the size in pixels.
     */
    private void updateScanTitle() {
        // 对 title 中的 text 的字体大小进行自动调整
        String title = getLocalizedString("scan");
        float newTextSize = fitTextSize(scanTitle.getPaint(), title, 60, 14, scanTitleWidth);
        scanTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, newTextSize);
        scanTitle.setText(title);
    }

    /**
     * Converts both bounds from sp to pixels and steps down one pixel at a time from the maximum
     * until the text fits maxWidth. At density 2, 60sp is 120 px and 14sp is 28 px: a text that
     * first fits at 97 px returns 97, and one that never fits stops at 28. A maxWidth of 0, as
     * before scanTitleWidth is measured, always ends at the minimum. The paint keeps the last size
     * tried.
     */
    private float fitTextSize(TextPaint textPaint, CharSequence charSeqToFit, int sizeMax, int sizeMin, int maxWidth) {
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        float curSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sizeMax, displayMetrics);
        float minTextSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sizeMin, displayMetrics);

        while (curSize > minTextSize) {
            textPaint.setTextSize(curSize);
            if ((int) Layout.getDesiredWidth(charSeqToFit, textPaint) <= maxWidth) {
                break;
            }
            curSize--;
        }

        Logger.debug("setRealText: " + curSize);

        return curSize;
    }

    /**
     * Refreshes everything the screen shows each time it returns; the promotion refresh runs
     * before the panel is drawn.
     */
    @Override
    public void onResume() {
        super.onResume();

        updateScanResult(); // 扫描结果
        updateWarnings(); // 三个警告标志

        refreshProductPromotion(false);
        // An expanded panel is animated back to collapsed; otherwise the promotion is drawn or
        // hidden.
        if (productExpanded) {
            animateProductPanel();
        } else {
            showProductPromotion();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Zero turns off the home warnings for later resumes, since updateWarnings returns early
        // on 0.
        junkSize = 0;

        // The panel is snapped shut without animation, so it is collapsed, with the mask covering
        // it, when the user comes back.
        if (productView.getVisibility() == View.VISIBLE) {
            RelativeLayout.LayoutParams curParams = (RelativeLayout.LayoutParams) LayoutParamsUtil.getLayoutParams(productContent);
            curParams.width = 0;
            productContent.requestLayout();

            productArrow.setImageResource(R.mipmap.topbar_right_arrow);
            productExpanded = false;
            productMask.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Shows the loaded product in the collapsed state, or hides the panel when there is no product
     * or no icon.
     */
    private void showProductPromotion() {
        if (productInfo == null || productInfo.mIcon == null) {
            productView.setVisibility(View.GONE);
            return;
        }

        productIcon.setImageBitmap(productInfo.mIcon);
        productName.setText(productInfo.mAppName);
        productDesc.setText(productInfo.mAppDesc);
        productArrow.setImageResource(R.mipmap.topbar_right_arrow);
        productExpanded = false;

        if (productView.getVisibility() == View.GONE) {
            productView.setVisibility(View.VISIBLE);

            // Content, mask and arrow all take the icon bitmap's height plus the icon's top and
            // bottom margins. For example, a 96 px icon with 12 px margins gives 120.
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) LayoutParamsUtil
                    .getLayoutParams(productIcon);
            int height = productInfo.mIcon.getHeight() + layoutParams.topMargin + layoutParams.bottomMargin;

            RelativeLayout.LayoutParams curParams = (RelativeLayout.LayoutParams) LayoutParamsUtil
                    .getLayoutParams(productContent);
            curParams.width = 0;
            curParams.height = height;
            productContent.requestLayout();

            ViewGroup.LayoutParams maskParams = productMask.getLayoutParams();
            maskParams.height = height;
            productMask.requestLayout();

            ViewGroup.LayoutParams arrowParams = productArrow.getLayoutParams();
            arrowParams.height = height;

            // The arrow width is known only after layout; until this runs, productExpandWidth
            // keeps its earlier value.
            ViewAnimations.runAfterLayout(productArrow, new Runnable() {
                @Override
                public void run() {
                    int width = DeviceUtils.getScreenSize().x
                            - productArrow.getWidth();
                    productExpandWidth = width;
                }
            });
            productArrow.requestLayout();
        }
    }

    @Override
    protected void onViewClick(View v) {
        // Rapid repeat taps are dropped before any tracking or navigation.
        if (isClickTooFast()) {
            return;
        }

        final int id = v.getId();
        lastClickedId = id;

        // All cases share one switch scope, so intent is declared in the booster case and assigned
        // anew in each later case before use.
        switch (id) {
            case R.id.boosterLayout:
                // The tiles record a different action when they were showing a warning.
                if (hasMemoryWarning) {
                    InstallTracker.recordAction(32);
                } else {
                    InstallTracker.recordAction(4);
                }

                // A native ad load for NEW_RESULT_NATIVE starts before the booster screen opens.
                AdLoader boosterAdLoader = new AdLoader(getActivity());
                boosterAdLoader.load(AdPlacement.NEW_RESULT_NATIVE, null);

                Intent intent = new Intent(getActivity(), TaskKillerActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                break;

            case R.id.scan_view:
                if (hasJunkWarning) {
                    InstallTracker.recordAction(31);
                } else {
                    InstallTracker.recordAction(2);
                }

                // When no new scan is needed, the previous result opens instead.
                if (cleanManager.isScanDue()) {
                    intent = new Intent(getActivity(),
                            MainScanActivity.class);
                } else {
                    intent = new Intent(getActivity(), ScanResultActivity.class);
                    intent.putExtra("param2", true);
                }
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                break;

            case R.id.btn_deep_scan:
                // 深擦除 任务
                AdLoader deedScanAdLoader = new AdLoader(getActivity());
                deedScanAdLoader.load(AdPlacement.NEW_RESULT_NATIVE, null);

                // With no deep scan due the previous result opens. Only the path that starts a new deep
                // scan is reported and gets FLAG_ACTIVITY_CLEAR_TOP.
                if (!cleanManager.isDeepScanDue()) {
                    intent = new Intent(getActivity(), ScanResultActivity.class);
                    intent.putExtra("param2", true);
                } else {
                    InstallTracker.recordAction(36);
                    intent = new Intent(getActivity(), MainScanActivity.class);
                    intent.putExtra("param1", true);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                }

                startActivity(intent);
                break;

            case R.id.securityLayout:
                if (hasSecurityWarning) {
                    InstallTracker.recordAction(33);
                } else {
                    InstallTracker.recordAction(5);
                }
                intent = new Intent(getActivity(), SecurityZoneActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                break;

            case R.id.app_product:
                onProductClicked();
                break;

            case R.id.app_arrow:
            // The arrow and the mask only toggle the panel; the download opens from a tap on the
            // panel itself once it is expanded.
            case R.id.app_mask:
                animateProductPanel();
                break;
        }
    }

    /**
     * A tap on a collapsed panel expands it. A tap on the expanded panel records the action and
     * opens the product's download link.
     */
    private void onProductClicked() {
        if (productExpanded) {
            InstallTracker.recordAction(41);
            NewProductManager.openDownloadUrl(productInfo);
        } else {
            animateProductPanel();
        }
    }

    /**
     * Grows or shrinks the content width by 50 px every 16 ms between 0 and productExpandWidth,
     * and toggles productExpanded only when an end is reached. With a full width of 960, opening
     * takes 20 steps (19 × 50 = 950, then clamped to 960), about 320 ms.
     */
    private void animateProductPanel() {
        // The mask is hidden while expanding and shown again at the start of a collapse.
        productMask.setVisibility(productExpanded ? View.VISIBLE : View.GONE);
        productContent.postDelayed(new Runnable() {
            // The layout params are fetched once and the same object changes on each step;
            // requestLayout makes each new width take effect.
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) LayoutParamsUtil
                    .getLayoutParams(productContent);

            @Override
            public void run() {
                if (productExpanded) {
                    // COLLAPSE
                    this.params.width -= 50;
                    if (this.params.width < 0)
                        this.params.width = 0;
                } else {
                    // EXPAND
                    this.params.width += 50;
                    if (this.params.width > productExpandWidth)
                        this.params.width = productExpandWidth;
                }
                productContent.requestLayout();

                // While the width lies strictly between the ends, the step reposts itself. At 0 or
                // full width the state flips and the arrow turns to match. If productExpandWidth
                // is still 0, an expand clamps straight to 0 and flips after one step.
                if (this.params.width > 0
                        && this.params.width < productExpandWidth) {
                    productContent.postDelayed(this, 16);
                } else {
                    productExpanded = !productExpanded;
                    if (productExpanded) {
                        // The expanded arrow is the same image rotated by 180 degrees.
                        Bitmap bm = BitmapUtils.rotateResource(R.mipmap.topbar_right_arrow, 180);
                        productArrow.setImageBitmap(bm);
                    } else {
                        productArrow.setImageResource(R.mipmap.topbar_right_arrow);
                    }
                }
            }
        }, 16);
    }

    /**
     * Builds the result line from today's repaired size and the total repaired size.
     */
    private void updateScanResult() {
        long totalSize = cleanManager.getRepairTotalSize();

        long[] result = cleanManager.getRepairTodaySize();
        long curDate = DateFormatUtil.getDate(System.currentTimeMillis());
        long todayScanSize = 0;
        // Today's figure counts only when the stored date equals today's date value; otherwise 0
        // is shown, for example once the day has changed.
        if (result != null && result[0] == curDate)
            todayScanSize = result[1];

        String todayStr = FileSizeFormatter.format(todayScanSize, 0);
        String todayStr2 = FileSizeFormatter.formatParts(todayScanSize, 0)[0];
        // A single-character number part, such as a one-digit value, is reformatted with two
        // decimals instead of none.
        if (todayStr2.length() == 1)
            todayStr = FileSizeFormatter.format(todayScanSize, 2);

        String totalStr = FileSizeFormatter.format(totalSize, 0);
        String totalStr2 = FileSizeFormatter.formatParts(totalSize, 0)[0];
        if (totalStr2.length() == 1)
            totalStr = FileSizeFormatter.format(totalSize, 2);

        this.scanResultText.setText(getFormattedString(
                "scan_repair_result", todayStr, totalStr));
    }

    // 本地化
    public void updateLanguage() {
        // Redraws the localized texts after a language change and does nothing while no activity
        // is attached. The scan title is refitted because its width depends on the new text.
        if (getActivity() == null) {
            return;
        }

        boosterText.setText(getLocalizedString("task_killer"));
        securityText.setText(getLocalizedString("security_zone_str"));

        if (deepScanButton != null) {
            deepScanButton.setText(getLocalizedString("deep_eraser"));
        }

        updateScanTitle();
        updateScanResult();
        updateWarnings();
    }

    /**
     * Returns all three views to their normal face and clears the flags, so each pass of
     * updateWarnings starts from no warning and the flags match what is shown.
     */
    private void resetWarnings() {
        scanTitle.setVisibility(View.VISIBLE);
        scanTitleWarning.setVisibility(View.GONE);
        boosterNormalLayout.setVisibility(View.VISIBLE);
        boosterWarningLayout.setVisibility(View.GONE);
        securityNormalLayout.setVisibility(View.VISIBLE);
        securityWarningLayout.setVisibility(View.GONE);

        hasJunkWarning = false;
        hasMemoryWarning = false;
        hasSecurityWarning = false;
    }

    /**
     * Shows at most one warning after a completed background scan, checked in the order junk,
     * memory, security; the first that applies returns. Each shown warning clears the completion
     * flag, so it appears once per background scan.
     */
    private void updateWarnings() {
        this.resetWarnings();

        ScanPrefs manager = new ScanPrefs();
        if (!manager.isBackgroundScanCompleted())
            return;
        if (junkSize == 0)
            return;
        // The stored value is read once, on the first pass. Later passes reuse it until onStop
        // sets it to 0.
        if (junkSize == -1L)
            junkSize = manager.getBackgroundAutoScanTime();

        // Junk wins when the value reaches 300000000, and the scan title then flips to a warning
        // with the split size and the hint.
        if (junkSize >= 300000000L) {
            // WARNING JUNK SIZE
            hasJunkWarning = true;
            manager.clearBackgroundScanCompleted();

            // Measuring waits for layout because the hint is fitted to the scan title's current
            // width.
            ViewAnimations.runAfterLayout(scanTitle, new Runnable() {
                @Override
                public void run() {
                    int maxWidth = scanTitle.getWidth();
                    TextPaint paint = scanTitleWarning.getPaint();
                    String hint = getLocalizedString("warning_sign_junkfile");
                    float fit = fitTextSize(paint, hint, 33, 14, maxWidth);

                    String[] totalRes = FileSizeFormatter.splitSize(junkSize);
                    Resources res = getResources();
                    int textSize1 = res.getDimensionPixelOffset(R.dimen.main_activity_scan_warning_text_size_1);
                    int textSize2 = res.getDimensionPixelOffset(R.dimen.main_activity_scan_warning_text_size_2);

                    // The number, the unit and the hint each get their own size, and the hint
                    // starts on a new line.
                    String[] strArray = new String[]{totalRes[0], totalRes[1], "\n" + hint};
                    int[] sizes = new int[]{textSize1, textSize2, (int) fit};
                    scanTitleWarning.setText(SpanUtils.createSizedText(strArray, sizes));
                    flipViews(scanTitle, scanTitleWarning);
                }
            });
            return;
        }

        long ttMem = DeviceUtils.getTotalMemory();
        // Used memory is a truncated percent: 4000 total and 600 available give 3400 / 4000 × 100
        // = 85, which warns. A total of 0 gives NaN or negative infinity, which casts to 0 or
        // Integer.MIN_VALUE and never warns.
        int percent = (int) ((float) (ttMem - DeviceUtils.getAvailableMemory())
                / (float) ttMem * 100);
        if (percent >= 80) {
            // WARNING MEMORY USAGE
            hasMemoryWarning = true;
            manager.clearBackgroundScanCompleted();
            Resources res = getResources();
            int textSize1 = res.getDimensionPixelOffset(R.dimen.main_activity_item_text_size_1);
            int textSize2 = res.getDimensionPixelOffset(R.dimen.main_activity_item_text_size_2);
            String[] strArray = new String[]{Integer.toString(percent), "%"};
            int[] sizes = new int[]{textSize1, textSize2};
            boosterWarningNum.setText(SpanUtils.createSizedText(strArray, sizes));
            boosterWarningText.setText(getLocalizedString("warning_sign_memory"));
            ViewAnimations.runAfterLayout(boosterNormalLayout, new Runnable() {
                @Override
                public void run() {
                    flipViews(boosterNormalLayout, boosterWarningLayout);
                }
            });
            return;
        }

        // WARNING SECURITY
        int unhandled = SecurityZonePrefs.getInstance().getThreatCount();
        // Four or more threats flip the security tile, whose number text joins the count and the
        // localized word for threats.
        if (unhandled >= 4) {
            // WARNING SECURITY THREATS
            hasSecurityWarning = true;
            manager.clearBackgroundScanCompleted();
            Resources res = getResources();
            int textSize1 = res.getDimensionPixelOffset(R.dimen.main_activity_item_text_size_1);
            int textSize2 = res.getDimensionPixelOffset(R.dimen.main_activity_item_text_size_2);
            String[] strArray = new String[]{Integer.toString(unhandled),
                    " " + getLocalizedString("threats")};
            int[] sizes = new int[]{textSize1, textSize2};
            securityWarningNum.setText(SpanUtils.createSizedText(strArray, sizes));
            securityWarningText.setText(getLocalizedString("warning_sign_security"));
            ViewAnimations.runAfterLayout(securityNormalLayout, new Runnable() {
                @Override
                public void run() {
                    flipViews(securityNormalLayout, securityWarningLayout);
                }
            });
            return;
        }
    }

    /**
     * Turns fromView from 0 to 90 degrees over 700 ms, then swaps visibility and turns toView from
     * -90 to 0, 1400 ms in all. Both halves pivot on fromView's center, computed by integer
     * division, so a width of 301 gives 150.
     */
    private void flipViews(final View fromView, final View toView) {
        final float pivotX = fromView.getWidth() / 2;
        final float pivotY = fromView.getHeight() / 2;

        final FlipAnimation flip = createFlipAnimation(fromView, 0,
                90, pivotX, pivotY);
        flip.setAnimationListener(new SimpleAnimationListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                fromView.setVisibility(View.GONE);
                toView.setVisibility(View.VISIBLE);

                FlipAnimation flip2 = createFlipAnimation(toView, -90, 0,
                        pivotX, pivotY);
                toView.startAnimation(flip2);
            }
        });
        fromView.startAnimation(flip);
    }

    private FlipAnimation createFlipAnimation(View v, float from, float to,
                                              float pivotX, float pivotY) {
        FlipAnimation flip = new FlipAnimation(from, to, pivotX, pivotY, 0f, true);
        flip.setDuration(700);
        return flip;
    }

    @Override
    public void onDestroy() {
        unregisterBroadcast("com.jalnerel.mobilecare.event.new_product_updated");
        super.onDestroy();
    }

    @Override
    protected void onBroadcastReceived(Intent intent) {
        // A product update reloads the promotion as a manual refresh, which collapses the panel.
        // It is drawn when the icon load calls onResume.
        String action = intent.getAction();
        if ("com.jalnerel.mobilecare.event.new_product_updated".equals(action)) {
            refreshProductPromotion(true);
        }
    }
}
