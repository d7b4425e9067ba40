/*
 * Drives the home screen: a scan button, an optional deep eraser entry, task killer and security
 * panels, and a collapsible promo card. Each onResume refreshes the repair totals, recomputes at
 * most one warning from the last background scan, and loads or rebinds the promo. Warnings are
 * revealed by flipping a row to its badge row through flipViews and FlipAnimationListener, after a
 * one-shot layout listener so sizes are known. The promo icon loads through AppIconLoader, which
 * replays onResume; ExpandAnimationRunnable opens and closes the card up to maxExpandWidth, which
 * ScreenWidthRunnable computes. Product-updated events arrive in handleIntent and force a promo
 * reload.
 */
package com.jalnerel.mobilecare.privacy;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.Layout;
import android.text.TextPaint;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalnerel.mobilecare.R;
import com.jalnerel.mobilecare.activity.MainScanActivity;
import com.jalnerel.mobilecare.activity.ScanResultActivity;
import com.jalnerel.mobilecare.activity.SecurityZoneActivity;
import com.jalnerel.mobilecare.activity.TaskKillerActivity;
import com.jalnerel.mobilecare.customview.FlipAnimation;
import com.jalnerel.mobilecare.customview.lollipop.RippleFrameLayout;
import com.jalnerel.mobilecare.helper.NewProductManager;
import com.jalnerel.mobilecare.message.EventBus;
import com.jalnerel.mobilecare.model.NewProductInfo;
import com.jalnerel.mobilecare.statistic.InstallTracker;
import com.jalnerel.mobilecare.storage.NewProductConfig;
import com.jalnerel.mobilecare.storage.ScanPrefs;
import com.jalnerel.mobilecare.storage.SecurityZonePrefs;
import com.jalnerel.mobilecare.util.DateUtils;
import com.jalnerel.mobilecare.util.DeviceUtils;
import com.jalnerel.mobilecare.util.LayoutParamsUtil;
import com.jalnerel.mobilecare.util.Logger;
import com.jalnerel.mobilecare.util.SizeFormatter;
import com.jalnerel.mobilecare.util.StringUtils;
import com.jalnerel.mobilecare.util.TaskExecutor;
import com.jalnerel.mobilecare.util.UiCompat;

import java.util.ArrayList;

public class ScanHomeFragment extends BaseFragment {

    private TextView repairResultText;
    /**
     * Supplies the repair totals and whether a normal or deep scan is due.
     */
    private ScanPrefs scanStatus;

    private ImageView scanIcon;
    TextView scanLabel;
    TextView junkLabel;
    private TextView deepEraserLabel;
    /**
     * Pixel width of "SCAN" at 60 sp, set by ScanTextSizeRunnable once scanIcon is laid out.
     * updateScanText fits the localized scan text into this width.
     */
    int scanTextSize;
    LinearLayout taskKillerRow;
    private TextView taskKillerTitle;
    LinearLayout taskKillerBadgeRow;
    private TextView taskKillerValue;
    private TextView taskKillerWarning;
    LinearLayout securityRow;
    private TextView securityTitle;
    LinearLayout securityBadgeRow;
    private TextView securityValue;
    private TextView securityWarning;

    /**
     * Record which warning, if any, updateWarnings showed; onViewClicked reads them to choose the
     * tracking action.
     */
    private boolean junkWarningFlag;
    private boolean memoryWarningFlag;
    private boolean securityWarningFlag;

    private View promoPanel;
    private ImageView appIcon;
    ImageView promoToggle;
    View promoCard;
    private TextView promoName;
    private TextView promoDesc;
    private View promoDetailPane;

    /**
     * Product shown in the promo card. It is null when the feature flag is off, when no product is
     * found, or when its icon failed to load.
     */
    NewProductInfo promoProduct;
    /**
     * True only while the card is fully open; ExpandAnimationRunnable flips it when each animation
     * ends, and bindPromo and onStop reset it.
     */
    boolean promoExpanded;
    /**
     * Open card width in pixels, equal to the screen width minus the toggle's width. It stays 0
     * until ScreenWidthRunnable runs after the toggle's first layout.
     */
    int maxExpandWidth;

    /**
     * -1 means not read yet, and updateWarnings then loads it from
     * scanPrefs.getBackgroundAutoScanTime(). 0, which onStop sets, makes updateWarnings skip every
     * warning check.
     */
    long lastJunkSize = -1;

    @Override
    public void onCreate(Bundle data) {
        super.onCreate(data);
        scanStatus = new ScanPrefs();
        promoExpanded = false;
        // Released in onDestroy; matching events reach handleIntent.
        subscribeMessage(EventBus.newProductUpdatedAction);
    }

    /**
     * With refresh false, an already loaded product is kept as is. With refresh true, the card
     * state resets to closed and a product is looked up again. The card itself is bound later,
     * when AppIconLoader replays onResume.
     */
    private void loadPromo(boolean refresh) {
        boolean show = NewProductConfig.getInstance().isNewProductFlag();
        if(!show) {
            promoExpanded = false;
            promoProduct = null;
            return;
        }

        if(refresh) {
            promoExpanded = false;
        } else {
            if(promoProduct != null) {
                return;
            }
        }
        // Only the product for position 0 is used.
        promoProduct = NewProductManager.findProductForPosition(0);
        if(promoProduct == null) {
            return;
        }

        // AppIconLoader clears promoProduct if the icon can't be loaded and otherwise replays
        // onResume on the UI thread.
        TaskExecutor.execute(new AppIconLoader(this));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle data) {
        View rootView = inflater.inflate(R.layout.fragment_scan_home, container, false);

        scanIcon = findViewAndBindClick(rootView, R.id.scan_icon);
        scanLabel = findView(rootView, R.id.scan_label);
        scanLabel.setText(getLocalString("scan"));
        junkLabel = findView(rootView, R.id.scan_junk_label);
        junkLabel.setVisibility(View.GONE);
        // Deep eraser is offered only when storage paths exist. Otherwise deepEraserLabel stays
        // null, which refreshTexts checks.
        ArrayList<String> eraserPaths = DeviceUtils.getStoragePaths();
        if(eraserPaths != null && !eraserPaths.isEmpty()) {
            deepEraserLabel = findViewAndBindClick(rootView, R.id.scan_deep_label);
            deepEraserLabel.setText(getLocalString("deep_eraser"));
        } else {
            View deepIcon = rootView.findViewById(R.id.deep_icon);
            deepIcon.setVisibility(View.GONE);
        }

        repairResultText = findView(rootView, R.id.sh_repair_result);

        promoPanel = findViewAndBindClick(rootView, R.id.scan_promote_lay);
        // Starts hidden. bindPromo shows it once a product with an icon exists and uses this GONE
        // state to run its one-time sizing.
        promoPanel.setVisibility(View.GONE);
        appIcon = findView(rootView, R.id.app_icon);
        promoToggle = findViewAndBindClick(rootView, R.id.scan_side_btn);
        promoCard = findView(rootView, R.id.promo_panel);
        promoName = findView(rootView, R.id.promo_app_name);
        promoDesc = findView(rootView, R.id.promo_app_desc);
        promoDetailPane = findView(rootView, R.id.scan_side_content_panel);

        // Both panels inflate the same row ids, so lookups such as R.id.item_icon are made inside
        // each panel rather than from the root.
        RippleFrameLayout taskKillerLayout = findViewAndBindClick(rootView, R.id.scan_task_killer_panel);
        taskKillerLayout.setRippleColor(getColorValue(R.color.panel_bk_color));
        ImageView taskKillerIcon = findView(taskKillerLayout, R.id.item_icon);
        taskKillerIcon.setImageResource(R.drawable.task_killer_icon);
        taskKillerRow = findView(taskKillerLayout, R.id.scan_td_row);
        taskKillerTitle = findView(taskKillerLayout, R.id.shp_title_text);
        taskKillerTitle.setText(getLocalString("task_killer"));
        taskKillerBadgeRow = findView(taskKillerLayout, R.id.scan_td_badge_row);
        taskKillerBadgeRow.setVisibility(View.GONE);
        taskKillerValue = findView(taskKillerLayout, R.id.shp_badge_value);
        taskKillerWarning = findView(taskKillerLayout, R.id.shp_badge_text);

        RippleFrameLayout securityLayout = findViewAndBindClick(rootView, R.id.scan_security_panel);
        securityLayout.setRippleColor(getColorValue(R.color.panel_bk_color));
        ImageView securityIcon = findView(securityLayout, R.id.item_icon);
        securityIcon.setImageResource(R.drawable.security_zone_icon);
        securityRow = findView(securityLayout, R.id.scan_td_row);
        securityTitle = findView(securityLayout, R.id.shp_title_text);
        securityTitle.setText(getLocalString("security_zone_str"));
        securityBadgeRow = findView(securityLayout, R.id.scan_td_badge_row);
        securityBadgeRow.setVisibility(View.GONE);
        securityValue = findView(securityLayout, R.id.shp_badge_value);
        securityWarning = findView(securityLayout, R.id.shp_badge_text);

        // scanTextSize is unknown until layout; ScanTextSizeRunnable sets it and then calls
        // updateScanText.
        UiCompat.addOneShotLayoutListener(scanIcon, new ScanTextSizeRunnable(this));

        return rootView;
    }

    /**
     * Needs scanTextSize to be set already. measureTextSize returns pixels, hence COMPLEX_UNIT_PX.
     */
    final void updateScanText() {
        String scanText = getLocalString("scan");
        float processSize = measureTextSize(scanLabel.getPaint(), scanText, 60, 14, scanTextSize);
        scanLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, processSize);
        scanLabel.setText(scanText);
    }

    // Shrinks the text size one pixel at a time until the text fits into maxWidth or minSp is reached
    float measureTextSize(TextPaint paint, CharSequence text, int maxSp, int minSp, int maxWidth) {
        // The result is in pixels and steps by 1 px, so it can end just under min. At density
        // 2.625, 60 sp to 14 sp is 157.5 to 36.75 px, and a text that never fits returns 36.5. The
        // paint is left at the last size tried in the loop.
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        float textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, maxSp, metrics);
        float min = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, minSp, metrics);
        while (textSize > min) {
            paint.setTextSize(textSize);
            int width = (int) Layout.getDesiredWidth(text, paint);
            if(width <= maxWidth) {
                break;
            }
            --textSize;
        }
        Logger.logInfo("setRealText: " + textSize);
        return textSize;
    }

    @Override
    public void onResume() {
        super.onResume();
        updateRepairResult();
        updateWarnings();
        // loadPromo(false) keeps a product that is already loaded, so when AppIconLoader replays
        // onResume the product is bound rather than fetched again.
        loadPromo(false);
        // A card left open is animated shut. Otherwise bindPromo fills the card and, the first
        // time, sizes it.
        if(promoExpanded) {
            animatePromo();
        } else {
            bindPromo();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Zero makes updateWarnings skip all warning checks on the resumes that follow.
        lastJunkSize = 0;

        // Snaps an open card shut without animation, so the next resume starts collapsed with the
        // detail pane showing, as it does on a closed card.
        if(promoPanel.getVisibility() == View.VISIBLE) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) LayoutParamsUtil.getLayoutParams(promoCard);
            layoutParams.width = 0;
            promoCard.requestLayout();
            promoToggle.setImageResource(R.drawable.arrow_right);
            promoExpanded = false;
            promoDetailPane.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Hides the panel when there is no product or icon. Otherwise it fills in the product and
     * resets the card to closed.
     */
    private void bindPromo() {
        if(promoProduct == null || promoProduct.mIcon == null) {
            promoPanel.setVisibility(View.GONE);
        } else {
            appIcon.setImageBitmap(promoProduct.mIcon);
            promoName.setText(promoProduct.mAppName);
            promoDesc.setText(promoProduct.mAppDesc);
            promoToggle.setImageResource(R.drawable.arrow_right);
            promoExpanded = false;
            // One-time sizing when the panel first appears: card, detail pane and toggle all take
            // the icon height plus the icon's top and bottom margins, e.g. 96 + 8 + 8 = 112 px,
            // and the card starts at width 0.
            if(promoPanel.getVisibility() == View.GONE) {
                promoPanel.setVisibility(View.VISIBLE);
                LinearLayout.LayoutParams iconParams = (LinearLayout.LayoutParams) LayoutParamsUtil.getLayoutParams(appIcon);
                int height = promoProduct.mIcon.getHeight() + iconParams.topMargin + iconParams.bottomMargin;
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) LayoutParamsUtil.getLayoutParams(promoCard);
                params.width = 0;
                params.height = height;
                promoCard.requestLayout();
                promoDetailPane.getLayoutParams().height = height;
                promoDetailPane.requestLayout();
                promoToggle.getLayoutParams().height = height;
                // maxExpandWidth needs the toggle's laid-out width, so it is computed after this
                // layout pass.
                UiCompat.addOneShotLayoutListener(promoToggle, new ScreenWidthRunnable(this));
                promoToggle.requestLayout();
            }
        }
    }

    @Override
    protected void onViewClicked(View view) {
        // Repeated taps are dropped before any tracking or navigation happens.
        if(isDoubleClick()) {
            return;
        }

        int id = view.getId();
        // Each warning flag swaps in a different tracking action from the one for a plain tap.
        if(id == R.id.scan_task_killer_panel) {
            if(memoryWarningFlag) {
                InstallTracker.recordAction(32);
            } else {
                InstallTracker.recordAction(4);
            }
            Intent taskKillerIntent = new Intent(getActivity(), TaskKillerActivity.class);
            taskKillerIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(taskKillerIntent);
        } else if(id == R.id.scan_security_panel) {
            if(securityWarningFlag) {
                InstallTracker.recordAction(33);
            } else {
                InstallTracker.recordAction(5);
            }
            Intent securityZoneIntent = new Intent(getActivity(), SecurityZoneActivity.class);
            securityZoneIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(securityZoneIntent);
        } else if(id == R.id.scan_icon) {
            if(junkWarningFlag) {
                InstallTracker.recordAction(31);
            } else {
                InstallTracker.recordAction(2);
            }
            Intent intent;
            // When no scan is due, the last results are shown instead, with param1 false and
            // param2 true.
            if(scanStatus.isScanDue()) {
                intent = new Intent(getActivity(), MainScanActivity.class);
            } else {
                intent = new Intent(getActivity(), ScanResultActivity.class);
                intent.putExtra("param1", false);
                intent.putExtra("param2", true);
            }
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        } else if (id == R.id.scan_deep_label) {
            Intent deepScanIntent;
            // Only the due-scan branch sets param1 true and adds CLEAR_TOP; the result branch uses
            // the same extras as the scan icon but without the flag.
            if(scanStatus.isDeepScanDue()) {
                InstallTracker.recordAction(36);
                deepScanIntent = new Intent(getActivity(), MainScanActivity.class);
                deepScanIntent.putExtra("param1", true);
                deepScanIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            } else {
                deepScanIntent = new Intent(getActivity(), ScanResultActivity.class);
                deepScanIntent.putExtra("param1", false);
                deepScanIntent.putExtra("param2", true);
            }
            startActivity(deepScanIntent);
        } else if(id == R.id.scan_promote_lay) {
            onPromoClick();
        } else if(id == R.id.scan_side_btn || id == R.id.scan_side_content_panel) {
            // Toggle and detail pane both run the animation, which opens or closes the card
            // depending on promoExpanded.
            animatePromo();
        }
    }

    /**
     * A panel tap opens the product's download only while the card is fully open; otherwise the
     * tap opens the card.
     */
    private void onPromoClick() {
        if(promoExpanded) {
            InstallTracker.recordAction(41);
            NewProductManager.openDownloadUrl(promoProduct);
        } else {
            animatePromo();
        }
    }

    /**
     * The detail pane shows only on a closed card: it is hidden before opening and shown before
     * closing. The first step runs 16 ms later.
     */
    private void animatePromo() {
        promoDetailPane.setVisibility(promoExpanded ? View.VISIBLE : View.GONE);
        promoCard.postDelayed(new ExpandAnimationRunnable(this), 16);
    }

    /**
     * Today's figure counts only if the stored record is from today. dateRecord holds a day start
     * and a size, and the day start is compared with today's.
     */
    private void updateRepairResult() {
        long totalSize = scanStatus.getRepairTotalSize();
        long todaySize = 0;
        long date = DateUtils.getDayStart(System.currentTimeMillis());
        long[] dateRecord = scanStatus.getRepairTodaySize();
        if(dateRecord != null) {
            if(dateRecord[0] == date) {
                todaySize = dateRecord[1];
            }
        }
        String todayStr = SizeFormatter.formatSize(todaySize, 0);
        // A one-digit whole part gets two decimals, otherwise none: a split whole part of 5 is
        // reformatted with 2 decimals, while 123 keeps 0.
        if(SizeFormatter.splitSize(todaySize, 0)[0].length() == 1) {
            todayStr = SizeFormatter.formatSize(todaySize, 2);
        }
        String tatalStr = SizeFormatter.formatSize(totalSize, 0);
        if(SizeFormatter.splitSize(totalSize, 0)[0].length() == 1) {
            tatalStr = SizeFormatter.formatSize(totalSize, 2);
        }
        repairResultText.setText(formatString("scan_repair_result", todayStr, tatalStr));
    }

    /**
     * Re-applies every localized string and recomputes the text sizes and warnings; it does
     * nothing while the fragment is detached.
     */
    public void refreshTexts() {
        if(getActivity() == null) {
            return;
        }

        taskKillerTitle.setText(getLocalString("task_killer"));
        securityTitle.setText(getLocalString("security_zone_str"));
        if(deepEraserLabel != null) {
            deepEraserLabel.setText(getLocalString("deep_eraser"));
        }
        updateScanText();
        updateRepairResult();
        updateWarnings();
    }

    /**
     * Restores every row to its plain face and clears all flags, so updateWarnings starts from no
     * warning.
     */
    private void resetWarnings() {
        scanLabel.setVisibility(View.VISIBLE);
        junkLabel.setVisibility(View.GONE);
        taskKillerRow.setVisibility(View.VISIBLE);
        taskKillerBadgeRow.setVisibility(View.GONE);
        securityRow.setVisibility(View.VISIBLE);
        securityBadgeRow.setVisibility(View.GONE);
        junkWarningFlag = false;
        memoryWarningFlag = false;
        securityWarningFlag = false;
    }

    // Shows at most one warning: junk size first, then memory usage, then security threats
    private void updateWarnings() {
        resetWarnings();
        ScanPrefs scanPrefs = new ScanPrefs();
        // Each warning shown calls clearBackgroundScanCompleted and returns, so lower-priority checks are
        // skipped.
        if(scanPrefs.isBackgroundScanCompleted()) {
            if(lastJunkSize != 0) {
                if(lastJunkSize == -1) {
                    // Read from prefs only on the first pass; later passes reuse the cached value.
                    lastJunkSize = scanPrefs.getBackgroundAutoScanTime();
                }
                if(lastJunkSize >= 800000000L) {
                    junkWarningFlag = true;
                    // Clearing the completed flag limits this warning to one resume per background
                    // scan: the next resume finds the flag cleared and shows no warning.
                    scanPrefs.clearBackgroundScanCompleted();
                    UiCompat.addOneShotLayoutListener(scanLabel, new JunkTextRunnable(this));
                    return;
                }

                long totalSize = DeviceUtils.getTotalMemory();
                // The used share is truncated to a whole percent. Total 4000 and available 700
                // give 3300 / 4000 * 100 = 82.5, shown as 82, which passes the 80 threshold.
                int percent = (int) ((totalSize - DeviceUtils.getAvailableMemory()) / (float) totalSize * 100);
                if(percent >= 80) {
                    memoryWarningFlag = true;
                    scanPrefs.clearBackgroundScanCompleted();
                    Resources resources = getResources();
                    int smallTextSize = resources.getDimensionPixelOffset(R.dimen.scan_text_size);
                    int largeTextSize = resources.getDimensionPixelOffset(R.dimen.scan_text_large_size);

                    String[] processList = {Integer.toString(percent), "%"};
                    int[] textSizeList = {smallTextSize, largeTextSize};
                    taskKillerValue.setText(StringUtils.buildSizedText(processList, textSizeList));
                    taskKillerWarning.setText(getLocalString("warning_sign_memory"));
                    UiCompat.addOneShotLayoutListener(taskKillerRow, new RevealTaskKillerRunnable(this));
                    return;
                }

                int count = SecurityZonePrefs.getInstance().getThreatCount();
                // Four or more threats show the security badge. This is the last check, so it
                // needs no return.
                if(count >= 4) {
                    securityWarningFlag = true;
                    scanPrefs.clearBackgroundScanCompleted();
                    Resources resources = getResources();
                    int smallTextSize = resources.getDimensionPixelOffset(R.dimen.scan_text_size);
                    int largeTextSize = resources.getDimensionPixelOffset(R.dimen.scan_text_large_size);

                    String[] countList = {Integer.toString(count), " " + getLocalString("threats")};
                    int[] textSizeList = {smallTextSize, largeTextSize};
                    securityValue.setText(StringUtils.buildSizedText(countList, textSizeList));
                    securityWarning.setText(getLocalString("warning_sign_security"));
                    UiCompat.addOneShotLayoutListener(securityRow, new RevealSecurityRunnable(this));
                }
            }
        }
    }

    /**
     * First half of a flip: turns outView from 0 to 90 degrees around its center, then
     * FlipAnimationListener brings inView in. Width and height are divided as ints, so a 301 px
     * width gives a 150 px pivot.
     */
    void flipViews(View outView, View inView) {
        float centerX = outView.getWidth() / 2;
        float centerY = outView.getHeight() / 2;
        FlipAnimation animation = createFlipAnimation(outView, 0f, 90f, centerX, centerY);
        animation.setAnimationListener(new FlipAnimationListener(this, outView, inView, centerX, centerY));
        outView.startAnimation(animation);
    }

    /**
     * Each half lasts 700 ms, so a full flip takes 1400 ms.
     */
    FlipAnimation createFlipAnimation(View view, float start, float end, float centerX, float centerY) {
        FlipAnimation animation = new FlipAnimation(start, end, centerX, centerY, 0.0f, true);
        animation.setDuration(700);
        return animation;
    }

    @Override
    public void onDestroy() {
        // Balances the subscription made in onCreate.
        unsubscribeMessage(EventBus.newProductUpdatedAction);
        super.onDestroy();
    }

    @Override
    protected void handleIntent(Intent intent) {
        // A product update reloads the promo with refresh, which resets the card to closed. The
        // panel is rebound when AppIconLoader replays onResume.
        if(EventBus.newProductUpdatedAction.equals(intent.getAction())) {
            loadPromo(true);
        }
    }
}
