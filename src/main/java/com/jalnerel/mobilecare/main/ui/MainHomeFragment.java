/*
 * Drives a home screen with a scan button whose label is shrunk to fit, a repair-result line, task
 * killer and security cards, a deep eraser entry that appears only when storage paths exist, and a
 * promotion strip that grows and shrinks. onResume refreshes the repair text, then updateWarnings
 * resets every card and may flip at most one of them to a warning face, checking junk first, then
 * memory, then security. loadPromotion fetches the promoted product's icon on a worker thread and
 * reruns onResume on the UI thread to show it. A product-update broadcast forces a reload.
 */
package com.jalnerel.mobilecare.main.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.os.Bundle;
import android.text.Layout;
import android.text.TextPaint;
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
import com.jalnerel.mobilecare.util.DateUtil;
import com.jalnerel.mobilecare.framework.util.DebugLog;
import com.jalnerel.mobilecare.util.DeviceUtil;
import com.jalnerel.mobilecare.framework.util.ImageViewUtils;
import com.jalnerel.mobilecare.util.StringUtil;
import com.jalnerel.mobilecare.framework.util.ThreadUtils;
import com.jalnerel.mobilecare.framework.util.TimeFormatUtils;
import com.jalnerel.mobilecare.framework.util.ViewAnimations;
import com.jalnerel.mobilecare.helper.NewProductManager;
import com.jalnerel.mobilecare.model.NewProductInfo;
import com.jalnerel.mobilecare.statistic.InstallTracker;
import com.jalnerel.mobilecare.storage.NewProductConfig;
import com.jalnerel.mobilecare.storage.ScanPrefs;
import com.jalnerel.mobilecare.storage.SecurityZonePrefs;

import java.util.ArrayList;

/**
 * Main tab fragment class.
 */
public class MainHomeFragment extends BaseFragment {

    /**
     * Created in onCreate; it supplies the repair totals for updateRepairResult and the scan-due
     * checks used on click.
     */
    private ScanPrefs cleanManager;
    
    private TextView repairResultText;
    
    private ImageView scanIcon;
    private TextView junkSizeText;
    private TextView junkHintText;
    /**
     * -1 means not read yet. onStop sets 0, and after that updateWarnings returns before checking
     * any warning. A junk size of 0 read from ScanPrefs has the same effect on later calls.
     */
    private long junkSize = -1L;
    /**
     * This flag, memoryWarningActive and securityWarningActive are set by updateWarnings when a
     * card flips to its warning face and cleared by resetCards. onViewClick uses them to pick
     * which action code it records.
     */
    private boolean junkWarningActive;
    
    private LinearLayout taskKillerLayout;
    private LinearLayout taskKillerDetailLayout;
    private TextView taskKillerTitle;
    private TextView taskKillerValue;
    private TextView taskKillerWarning;
    private boolean memoryWarningActive;
    
    private LinearLayout securityLayout;
    private LinearLayout securityDetailLayout;
    private TextView securityTitle;
    private TextView securityValue;
    private TextView securityWarning;
    private boolean securityWarningActive;
    
    private TextView deepEraserText;
    
    private View promotionLayout;
    private ImageView promotionIcon;
    private TextView promotionName;
    private TextView promotionDesc;
    private ImageView promotionArrow;
    private View promotionContainer;
    private View promotionContent;
    
    /**
     * Holds the width of "SCAN" measured at 60sp, set by the post-layout callback in onCreateView,
     * and is 0 until then. refreshScanText shrinks the localized label until it fits this width.
     */
    private int scanTextWidth; // in px
    
    /**
     * False while the container sits at width 0 and the next expandPromotion grows it. True once
     * it has reached promotionMaxWidth; then the next expandPromotion shrinks it, and a click on
     * the strip opens the download link.
     */
    private boolean promotionReady;
    /**
     * A cached product makes non-forced loadPromotion calls return early. The worker thread sets
     * this back to null when no icon could be loaded.
     */
    private NewProductInfo promotionProduct;
    /**
     * Screen width minus the arrow's width, computed after layout in showPromotion; it is the
     * upper bound of the grow animation.
     */
    private int promotionMaxWidth;

    private int lastClickedId = -1;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
        cleanManager = new ScanPrefs();
        promotionReady = false;
    	// Paired with unregisterBroadcast in onDestroy.
    	registerBroadcast("com.jalnerel.mobilecare.event.new_product_updated");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View contentView = inflater.inflate(R.layout.J2, container, false);
		scanIcon = (ImageView) findClickableViewIn(contentView, R.id.Mh);
        junkSizeText = (TextView) findView(contentView, R.id.Kh);
        junkSizeText.setText(getLocalizedString("scan"));
        junkHintText = (TextView) findView(contentView, R.id.Lh);
        junkHintText.setVisibility(View.GONE);
		// Without storage paths the deep eraser row is hidden and deepEraserText stays null, which
		// is why refreshTexts checks it.
		ArrayList<String> ftList = DeviceUtil.getStoragePaths();
        if (ftList == null || ftList.isEmpty()) {
            View deleeEraserLayout = contentView.findViewById(R.id.z7);
            deleeEraserLayout.setVisibility(View.GONE);
        } else {
        	deepEraserText = (TextView) findClickableViewIn(contentView, R.id.z5);
        	deepEraserText.setText(getLocalizedString("deep_eraser"));
        }
        repairResultText = (TextView) findView(contentView, R.id.Vk);
        promotionLayout = findClickableViewIn(contentView, R.id.t2);
        // Starts hidden. showPromotion makes it visible only when a product with an icon exists,
        // and the one-time sizing there runs only when the strip is found GONE.
        promotionLayout.setVisibility(View.GONE);
        promotionIcon = (ImageView) findView(contentView, R.id.i2);
        promotionArrow = (ImageView) findClickableViewIn(contentView, R.id.e2);
        promotionContainer = findView(contentView, R.id.f2);
        promotionName = (TextView) findView(contentView, R.id.s2);
        promotionDesc = (TextView) findView(contentView, R.id.h2);
        promotionContent = findView(contentView, R.id.r2);
		
        // Task Killer
        RippleFrameLayout taskKillerLayout = (RippleFrameLayout) findClickableViewIn(contentView, R.id.C4);
        // Both cards reuse the same child ids, so each child is looked up inside its own card. The
        // local variable holds the ripple card, while the field (assigned through this) gets the
        // inner front face.
        taskKillerLayout.setRippleColor(getColorCompat(R.color.f2));
        ImageView taskKillerIcon = (ImageView) findView(taskKillerLayout, R.id.ra);
        taskKillerIcon.setImageResource(R.mipmap.a2);
        // Front face of the card; flipCard swaps it with taskKillerDetailLayout, which starts
        // hidden.
        this.taskKillerLayout = (LinearLayout) findView(taskKillerLayout, R.id.Ke);
        taskKillerTitle = (TextView) findView(taskKillerLayout, R.id.Ie);
        taskKillerTitle.setText(getLocalizedString("task_killer"));
        taskKillerDetailLayout = (LinearLayout) findView(taskKillerLayout, R.id.eq);
        taskKillerDetailLayout.setVisibility(View.GONE);
        taskKillerValue = (TextView) findView(taskKillerLayout, R.id.n);
        taskKillerWarning = (TextView) findView(taskKillerLayout, R.id.o);
        
        // Security
        RippleFrameLayout securityLayout = (RippleFrameLayout) findClickableViewIn(contentView, R.id.ii);
        securityLayout.setRippleColor(getColorCompat(R.color.f2));
        ImageView securityIcon = (ImageView) findView(securityLayout, R.id.ra);
        securityIcon.setImageResource(R.mipmap.o6);
        this.securityLayout = (LinearLayout) findView(securityLayout, R.id.Ke);
        securityTitle = (TextView) findView(securityLayout, R.id.Ie);
        securityTitle.setText(getLocalizedString("security_zone_str"));
        securityDetailLayout = (LinearLayout) findView(securityLayout, R.id.eq);
        securityDetailLayout.setVisibility(View.GONE);
        securityValue = (TextView) findView(securityLayout, R.id.n);
        securityWarning = (TextView) findView(securityLayout, R.id.o);
        
        // The callback can run after the fragment is detached; isAdded guards the getResources
        // call, which throws when the fragment is not attached.
        ViewAnimations.runAfterLayout(scanIcon, new Runnable() {
            @Override
            public void run() {
                if (isAdded()) {
                    TextPaint textPaint = junkSizeText.getPaint();
                    textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP,
                            60, getResources().getDisplayMetrics()));
                    // Gives the reference width, for example "SCAN" measured at 120px on a screen
                    // where 1sp is 2px.
                    int defaultScanTextWidth = (int) Layout.getDesiredWidth("SCAN", textPaint);
                    scanTextWidth = defaultScanTextWidth;
                    refreshScanText();
                }                
            }
        });
        
		return contentView;
	}

    @Override
    public void onResume() {
        super.onResume();
        // loadPromotion runs before the strip branch, so a product dropped because the flag is off
        // leads showPromotion to hide the strip.
        updateRepairResult();
        updateWarnings();
        loadPromotion(false);
        // A strip left fully grown is shrunk by expandPromotion; otherwise showPromotion shows,
        // refreshes or hides it from the cached product.
        if (promotionReady) {
            expandPromotion();
        } else {
            showPromotion();
        }
    }
    
    @Override
    public void onStop() {
        super.onStop();
        junkSize = 0L;
        // Collapses the strip without animation to the same state that a finished shrink leaves:
        // width 0, plain arrow, content visible and promotionReady false. The next onResume
        // therefore goes to showPromotion.
        if (promotionLayout.getVisibility() == View.VISIBLE) {
            RelativeLayout.LayoutParams clp = (RelativeLayout.LayoutParams) ImageViewUtils.getLayoutParams(promotionContainer);
            clp.width = 0;
            promotionContainer.requestLayout();
            promotionArrow.setImageResource(R.mipmap.o7);
            promotionReady = false;
            promotionContent.setVisibility(View.VISIBLE);
        }
    }
    
    @Override
    public void onDestroy() {
        unregisterBroadcast("com.jalnerel.mobilecare.event.new_product_updated");
        super.onDestroy();
    }
    
    public void refreshTexts() {
        // Re-applies every localized text and re-evaluates the cards; skipped while the fragment
        // has no activity.
        if (getActivity() != null) {
            taskKillerTitle.setText(getLocalizedString("task_killer"));
            securityTitle.setText(getLocalizedString("security_zone_str"));
            if (deepEraserText != null) {
                deepEraserText.setText(getLocalizedString("deep_eraser"));
            }
            refreshScanText();
            updateRepairResult();
            updateWarnings();
        }
    }
    
    private void refreshScanText() {
        String scanText = getLocalizedString("scan");
        // The size comes back in px, so it is applied with COMPLEX_UNIT_PX to avoid a second sp
        // conversion.
        float realTextSize = this.fitTextSize(
                junkSizeText.getPaint(), scanText, 60, 14, scanTextWidth);
        junkSizeText.setTextSize(TypedValue.COMPLEX_UNIT_PX, realTextSize);
        junkSizeText.setText(scanText);
    }
    
    private void loadPromotion(boolean forced) {
        // With the new-product flag off, the cached product is dropped so that showPromotion hides
        // the strip.
        if (!NewProductConfig.getInstance().isNewProductFlag()) {
            promotionReady = false;
            promotionProduct = null;
            return;
        }
        // A forced reload refetches even when a product is cached; a normal call keeps the cached
        // one.
        if (forced) {
            promotionReady = false;
        } else {
            if (promotionProduct != null) {
                return;                
            }
        }
        promotionProduct = NewProductManager.findProductForPosition(0);
        if (promotionProduct != null) {
            // The icon download runs off the UI thread. The product field is checked again there
            // because it can be cleared in the meantime.
            ThreadUtils.execute(new Runnable() {
                
                @Override
                public void run() {
                    if (promotionProduct != null) {
                        Bitmap icon = NewProductManager.loadIcon(promotionProduct.mAppIconUrl);
                        promotionProduct.mIcon = icon;
                    }
                    Activity activity = getActivity();
                    // Without an icon or an attached activity the product is dropped, so the next
                    // onResume tries again.
                    if (promotionProduct == null || promotionProduct.mIcon == null
                            || activity == null) {
                        promotionProduct = null;
                        return;
                    }
                    activity.runOnUiThread(new Runnable() {
                        
                        @Override
                        public void run() {
                            // Loaded
                            if (!isUnavailable()) {
                                // Reruns onResume so the strip picks up the loaded icon. The
                                // loadPromotion(false) inside it returns early because the product
                                // is now cached, so this does not loop.
                                onResume();
                            }
                        }
                    });
                }
            });
        }
    }
    
    /**
     * Starts at defaultSize sp converted to px and lowers the size by 1px while the text is wider
     * than maxWidth. It stops at the first size that fits, or once the size is no longer above
     * minSize. For example, at 2px per sp it steps from 120px toward 28px, and text that first
     * fits at 96px returns 96. The paint's size is changed as a side effect.
     */
    private float fitTextSize(TextPaint textPaint, CharSequence text,
            int defaultSize, int minSize, int maxWidth) {
        float realTextSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP,
                defaultSize, getResources().getDisplayMetrics());
        float realMinSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP,
                minSize, getResources().getDisplayMetrics());
        int textWidth = maxWidth;
        while (realTextSize > realMinSize) {
            textPaint.setTextSize(realTextSize);
            float textVisualWidth = Layout.getDesiredWidth(text, textPaint);
            // The measured width is truncated before the comparison, so a width of 100.9 fits a
            // maxWidth of 100.
            if ((int) textVisualWidth <= textWidth) {
                break;
            } else {
                realTextSize -= 1;
            }
        }
        DebugLog.log("setRealText: " + realTextSize);
        return realTextSize;
    }
    
    private FlipAnimation createFlipAnimation(final View view,
            final float fromDegrees, final float toDegrees,
            final float centerX, final float centerY) {
        final FlipAnimation rotate3dAnimation = new FlipAnimation(
                fromDegrees, toDegrees, centerX, centerY, 0f, true);
        // Each half turn lasts 700 ms, so a full flip in flipCard takes 1400 ms.
        rotate3dAnimation.setDuration(700);
        return rotate3dAnimation;
    }
    
    /**
     * Puts all three cards back on their front faces and clears every warning flag; updateWarnings
     * calls this first on each run.
     */
    private void resetCards() {
        junkSizeText.setVisibility(View.VISIBLE);
        junkHintText.setVisibility(View.GONE);
        taskKillerLayout.setVisibility(View.VISIBLE);
        taskKillerDetailLayout.setVisibility(View.GONE);
        securityLayout.setVisibility(View.VISIBLE);
        securityDetailLayout.setVisibility(View.GONE);
        junkWarningActive = false;
        memoryWarningActive = false;
        securityWarningActive = false;
    }
    
    private void flipCard(final View view1, final View view2) {
        // Integer division happens before the float conversion, so a width of 201 gives a center
        // of 100. view2 reuses view1's center.
        final float centerX = view1.getWidth() / 2;
        final float centerY = view1.getHeight() / 2;
        FlipAnimation rotate3dAnimation = createFlipAnimation(
                view1, 0, 90, centerX, centerY);
        // The second half starts only after the first ends: view1 turns edge-on (0 to 90 degrees),
        // then view2 takes its place and turns from -90 back to 0.
        rotate3dAnimation.setAnimationListener(new SimpleAnimationListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                view1.setVisibility(View.GONE);
                view2.setVisibility(View.VISIBLE);
                view2.startAnimation(createFlipAnimation(
                        view2, -90, 0, centerX, centerY));
            }
        });
        view1.startAnimation(rotate3dAnimation);
    }
    
    /**
     * Number of pixels added or removed per frame; frames are posted every 16 ms.
     */
    private static final int PROMOTION_ANI_STEP = 50;
    
    private void expandPromotion() {
        // The content is shown only while shrinking and stays hidden while growing.
        promotionContent.setVisibility(promotionReady ? View.VISIBLE : View.GONE);
        promotionContainer.postDelayed(new Runnable() {
            // The layout params are read once, when the Runnable is built, and that same object is
            // changed on every frame.
            RelativeLayout.LayoutParams clp = (RelativeLayout.LayoutParams) ImageViewUtils
                    .getLayoutParams(promotionContainer);

            @Override
            public void run() {
                // The width grows by 50px per frame up to promotionMaxWidth or shrinks to 0. With
                // a maximum of 1000, for example, growing takes 20 frames, about 320 ms.
                if (promotionReady) {
                    clp.width -= PROMOTION_ANI_STEP;
                    if (clp.width < 0) {
                        clp.width = 0;
                    }
                } else {
                    clp.width += PROMOTION_ANI_STEP;
                    if (clp.width > promotionMaxWidth) {
                        clp.width = promotionMaxWidth;
                    }
                }
                promotionContainer.requestLayout();
                // Keeps posting while the width is strictly between the bounds. Reaching either
                // end flips promotionReady and sets the arrow: rotated 180 degrees when grown, the
                // plain image when shrunk.
                if (clp.width > 0 && clp.width < promotionMaxWidth) {
                    promotionContainer.postDelayed(this, 16);
                } else {
                    promotionReady = !promotionReady;
                    if (promotionReady) {
                        Bitmap arrow = BitmapUtils.getRotatedBitmap(
                                R.mipmap.o7, 180f);
                        promotionArrow.setImageBitmap(arrow);
                    } else {
                        promotionArrow.setImageResource(R.mipmap.o7);
                    }
                }
            }
        }, 16);
    }
    
    private void showPromotion() {
        // Without a product or its icon the strip is hidden.
        if (promotionProduct == null || promotionProduct.mIcon == null) {
            promotionLayout.setVisibility(View.GONE);
            return;
        }
        promotionIcon.setImageBitmap(promotionProduct.mIcon);
        promotionName.setText(promotionProduct.mAppName);
        promotionDesc.setText(promotionProduct.mAppDesc);
        promotionArrow.setImageResource(R.mipmap.o7);
        // Resets to the not-grown state, so the next expandPromotion grows the strip.
        promotionReady = false;
        // Sizing happens only when the strip goes from hidden to shown. The container, content and
        // arrow all take the icon height plus its top and bottom margins, and the container starts
        // at width 0.
        if (promotionLayout.getVisibility() == View.GONE) {
            promotionLayout.setVisibility(View.VISIBLE);
            LinearLayout.LayoutParams ilp = (LinearLayout.LayoutParams) ImageViewUtils
                    .getLayoutParams(promotionIcon);
            int h = promotionProduct.mIcon.getHeight() + ilp.topMargin
                    + ilp.bottomMargin;
            RelativeLayout.LayoutParams clp = (RelativeLayout.LayoutParams) ImageViewUtils
                    .getLayoutParams(promotionContainer);
            clp.width = 0;
            clp.height = h;
            promotionContainer.requestLayout();
            promotionContent.getLayoutParams().height = h;
            promotionContent.requestLayout();
            promotionArrow.getLayoutParams().height = h;
            // promotionMaxWidth can be computed only once the arrow has a measured width; until
            // then it keeps its earlier value, 0 at first.
            ViewAnimations.runAfterLayout(promotionArrow, new Runnable() {
                @Override
                public void run() {
                    Point screen = DeviceUtil.getScreenSize();
                    promotionMaxWidth = screen.x
                            - promotionArrow.getWidth();
                }
            });
            promotionArrow.requestLayout();
        }
    }
    
    private void updateRepairResult() {
        long totalSize = cleanManager.getRepairTotalSize();
        // Read as {day start, size}. Today's figure counts only when the stored day start equals
        // today's; otherwise it shows as 0.
        long[] lastTimeSize = cleanManager.getRepairTodaySize();
        
        long todayTotalSize = 0;
        
        if (lastTimeSize != null){
            long lastTime = lastTimeSize[0];
            long SystemTime = DateUtil.getDayStart(System.currentTimeMillis());
            if (lastTime == SystemTime){
                todayTotalSize = lastTimeSize[1];
            }
        }
        
        // Formatted with 0 decimals unless the first part from formatSizeParts is a single
        // character, in which case 2 decimals are used. The total follows the same rule.
        String todaySizeStr = TimeFormatUtils.formatSize(todayTotalSize,0);
        String[] values = TimeFormatUtils.formatSizeParts(todayTotalSize,0);
        if (values[0].length() == 1){
            todaySizeStr = TimeFormatUtils.formatSize(todayTotalSize,2);
        }        

        String totalSizeStr = TimeFormatUtils.formatSize(totalSize,0);
        String[] totalValues = TimeFormatUtils.formatSizeParts(totalSize,0);
        if (totalValues[0].length() == 1){
            totalSizeStr = TimeFormatUtils.formatSize(totalSize,2);
        }        
        String repairResult = getFormattedString("scan_repair_result",todaySizeStr, totalSizeStr);
        repairResultText.setText(repairResult);
    }

    private void updateWarnings() {
        // Cards return to their front faces before the checks. Once the completed flag has been
        // cleared, later calls therefore leave every card unflipped.
        resetCards();
        ScanPrefs cleanMgr = new ScanPrefs();
        if (!cleanMgr.isBackgroundScanCompleted()) {
            return;
        }
        // 0 once the page has been stopped, -1 while not yet loaded
        if (junkSize == 0) {
            return;
        } else if (junkSize == -1L) {
            junkSize = cleanMgr.getBackgroundAutoScanTime();
        }
        // At most one warning per call: junk of at least 300000000, else memory use of 80% or
        // more, else four or more threats. Each warning clears the background-scan-completed flag,
        // so later calls return early until that flag is set again.
        if (junkSize >= 300000000L) {
            junkWarningActive = true;
            cleanMgr.clearBackgroundScanCompleted();
            // Waits for layout because the hint is fitted to junkSizeText's width.
            ViewAnimations.runAfterLayout(junkSizeText, new Runnable() {
                @Override
                public void run() {
                    int maxWidth = junkSizeText.getWidth();
                    TextPaint textPaint = junkHintText.getPaint();
                    String warningText = getLocalizedString("warning_sign_junkfile");
                    // The warning line is fitted between 33sp and 14sp to that width, while the
                    // number and unit use fixed dimension sizes.
                    int textSize = (int) fitTextSize(textPaint, warningText, 33, 14, maxWidth);
                    String[] sizeText = TimeFormatUtils.splitSize(junkSize);
                    Resources res = getResources();
                    int numberSize = res.getDimensionPixelOffset(R.dimen.G2);
                    int sizeUnitSize = res.getDimensionPixelOffset(R.dimen.H2);                    
                    String[] drawContent = { sizeText[0], sizeText[1], "\n" + warningText };
                    int[] drawContentSize = { numberSize, sizeUnitSize, textSize };
                    junkHintText.setText(StringUtil.buildSizedText(drawContent, drawContentSize));
                    flipCard(junkSizeText, junkHintText);
                }
            });
        } else {
            long totalMemory = DeviceUtil.getTotalMemory();
            long availableMemory = DeviceUtil.getAvailableMemory();
            // Used memory as a truncated whole percent: a total of 4000 with 600 available gives
            // 3400/4000*100 = 85, which meets the 80 threshold.
            int used = (int) ((float) (totalMemory - availableMemory) / totalMemory * 100);
            if (used >= 80) {
                memoryWarningActive = true;
                cleanMgr.clearBackgroundScanCompleted();
                Resources res = getResources();
                int numberSize = res.getDimensionPixelOffset(R.dimen.E2);
                int percentSize = res.getDimensionPixelOffset(R.dimen.F2);
                String[] drawContent = { Integer.toString(used), "%" };
                int[] drawContentSize = { numberSize, percentSize };
                taskKillerValue.setText(StringUtil.buildSizedText(drawContent, drawContentSize));
                taskKillerWarning.setText(getLocalizedString("warning_sign_memory"));
                ViewAnimations.runAfterLayout(taskKillerLayout, new Runnable() {
                    @Override
                    public void run() {
                        flipCard(taskKillerLayout, taskKillerDetailLayout);
                    }
                });
            } else {
                int threatsCount = SecurityZonePrefs.getInstance().getThreatCount();
                if (threatsCount >= 4) {
                    securityWarningActive = true;
                    cleanMgr.clearBackgroundScanCompleted();
                    Resources res = getResources();
                    int numberSize = res.getDimensionPixelOffset(R.dimen.E2);
                    int unitSize = res.getDimensionPixelOffset(R.dimen.F2);
                    String[] drawContent = { Integer.toString(threatsCount),
                            " " + getLocalizedString("threats") };
                    int[] drawContentSize = { numberSize, unitSize };
                    securityValue.setText(StringUtil.buildSizedText(drawContent,drawContentSize));
                    securityWarning.setText(getLocalizedString("warning_sign_security"));
                    ViewAnimations.runAfterLayout(securityLayout, new Runnable() {
                        @Override
                        public void run() {
                            flipCard(securityLayout,securityDetailLayout);
                        }
                    });
                }
            }
        }
    }

    // ------------------------ Event Process -------------------------//
    // Button Process
    @Override
    protected void onViewClick(View v) {
        // click too fast
    	if (isClickTooFast()) {
    		return;
    	}
    	lastClickedId = v.getId();
        switch (v.getId()) {
        case R.id.ii:
            Intent securityIntent;
            // Each card records one action code when its warning is showing and another when it is
            // not, then opens its activity with FLAG_ACTIVITY_CLEAR_TOP.
            if (securityWarningActive) {
            	InstallTracker.recordAction(33);
            } else {
            	InstallTracker.recordAction(5);
            }
            securityIntent = new Intent(getActivity(), SecurityZoneActivity.class);
            securityIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(securityIntent);
            break;
        case R.id.C4:
            Intent memoryIntent;
            if (memoryWarningActive) {
            	InstallTracker.recordAction(32);
            } else {
            	InstallTracker.recordAction(4);
            }
    	    // An AdLoader load starts before the task killer opens; the deep eraser entry does the
    	    // same.
    	    new AdLoader(getActivity()).load(AdPlacement.NEW_RESULT_NATIVE, null);
            memoryIntent = new Intent(getActivity(), TaskKillerActivity.class);
            memoryIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(memoryIntent);
            break;
        // The arrow and the content toggle the strip animation; a click on the rest of the strip
        // goes through onPromotionClicked.
        case R.id.e2:
        case R.id.r2:
            expandPromotion();
            break;
        case R.id.t2:
            onPromotionClicked();
            break;
        case R.id.Mh:
            Intent scanIntent;
            if (junkWarningActive) {
            	InstallTracker.recordAction(31);
            } else {
            	InstallTracker.recordAction(2);
            }
            // A due scan opens MainScanActivity; otherwise ScanResultActivity opens with the
            // "param2" extra set to true.
            if (cleanManager.isScanDue()) {
                scanIntent = new Intent(getActivity(), MainScanActivity.class);
            } else {
                scanIntent = new Intent(getActivity(), ScanResultActivity.class);
                scanIntent.putExtra("param2", true);
            }
            scanIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(scanIntent);
            break;
        case R.id.z5:
    	    new AdLoader(getActivity()).load(AdPlacement.NEW_RESULT_NATIVE, null);
            Intent deepScanIntent;
            // The deep scan check uses isDeepScanDue, adds the "param1" extra to MainScanActivity,
            // and records its action code only on that branch.
            if (cleanManager.isDeepScanDue()) {
            	InstallTracker.recordAction(36);
                deepScanIntent = new Intent(getActivity(), MainScanActivity.class);
                deepScanIntent.putExtra("param1", true);
                deepScanIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            } else {
                deepScanIntent = new Intent(getActivity(), ScanResultActivity.class);
                deepScanIntent.putExtra("param2", true);
            }
            startActivity(deepScanIntent);
            break;
        }
    }
    
    private void onPromotionClicked() {
        // Opens the download link only once the strip has fully grown; before that, a click grows
        // it instead.
        if (promotionReady) {
            InstallTracker.recordAction(41);
            NewProductManager.openDownloadUrl(promotionProduct);
        } else {
            expandPromotion();
        }
    }

    @Override
    protected void onBroadcastReceived(Intent intent) {
        String receivedAction = intent.getAction();
        // A forced reload resets promotionReady and refetches the product even when one is cached.
        // The strip updates when the icon load reruns onResume.
        if ("com.jalnerel.mobilecare.event.new_product_updated".equals(receivedAction)) {
            loadPromotion(true);
        }
    }
}
