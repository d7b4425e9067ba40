/*
 * Shows an overlay after a widget memory release, with the freed amount and a prompt to scan for
 * more junk. showAd takes the ad left in WidgetMemoryReleaseService.adRequest and clears that
 * field so the ad is used once. It then either binds the ad into the container or shows the text
 * alone and hides it after five seconds, and in both cases slides the content in. Tapping the text
 * or skip opens a scan or result screen. A touch outside the content or the activity pausing
 * closes it, and finish records the no-ad statistic once if no ad was shown and tears down the ad
 * manager.
 */
package com.jalnerel.mobilecare.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Bundle;
import android.text.format.Formatter;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalnerel.mobilecare.R;
import com.jalnerel.mobilecare.ads.manager.AdManager;
import com.jalnerel.mobilecare.ads.model.AdInfo;
import com.jalnerel.mobilecare.ads.view.AdViewBinder;
import com.jalnerel.mobilecare.storage.ScanPrefs;
import com.jalnerel.mobilecare.service.WidgetMemoryReleaseService;
import com.jalnerel.mobilecare.statistic.InstallTracker;
import com.jalnerel.mobilecare.util.DisplayUtil;
import com.jalnerel.mobilecare.util.ViewUtils;

public class WidgetClearLoadAdActivity extends BaseActivity {

    RelativeLayout rootLayout;
    private FrameLayout adContainer;
    private LinearLayout contentLayout;
    private Point screenSize;
    private AdManager adManager;
    /**
     * Keeps action 39 from being recorded twice: showAd sets it, and finish records 39 only when
     * showAd never ran.
     */
    private boolean adShown = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        screenSize = DisplayUtil.getScreenSize();
        setContentView(2130903312);
        setStatusBarColor(android.graphics.Color.TRANSPARENT);
        setupContent();
        adManager = AdManager.getInstance();
    }

    private void setupContent() {
        String text;
        Intent intent = getIntent();
        if (intent != null) {
            // The extra is multiplied by 1024 before formatting, so 2048 becomes 2,097,152 bytes;
            // a missing or non-positive value shows the best-result tip instead.
            long freeSize = intent.getLongExtra("freeSize", 0);
            if (freeSize <= 0) {
                text = getLocalizedString("widget_after_scan_best_tip");
            } else {
                text = Formatter.formatFileSize(this, freeSize * 1024) + " " + getLocalizedString("gb_result");
            }
        } else {
            text = getLocalizedString("widget_after_scan_best_tip");
        }

        rootLayout = findViewById(R.id.rl_root);
        findClickable(R.id.fl_skip);
        adContainer = findViewById(R.id.fl_container);
        // Stays hidden until showAd decides whether an ad is available.
        adContainer.setVisibility(View.GONE);

        TextView desc = (TextView) findClickable(R.id.tv_desc);
        desc.setText(text);

        TextView info = (TextView) findClickable(R.id.tv_info);
        info.setText(getLocalizedString("taskonekeycleanactivity_scan_more_junks"));
        contentLayout = (LinearLayout) findClickable(R.id.ll_widget_content);

        ViewUtils.addLayoutListener(rootLayout, new WidgetLayoutListener(this));
    }

    @Override
    protected void viewOnClick(View v) {
        if (v.getId() == R.id.fl_skip || v.getId() == R.id.tv_desc || v.getId() == R.id.tv_info) {
            // When a scan is due the main scan opens; otherwise the result screen opens with its
            // two boolean extras, and CLEAR_TOP removes activities above an existing instance.
            if (new ScanPrefs().isScanDue()) {
                Intent intent = new Intent(this, MainScanActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            } else {
                Intent intent = new Intent(this, ScanResultActivity.class);
                intent.putExtra("param1", false);
                intent.putExtra("param2", true);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
            finish();
            overridePendingTransition(2130968596, 2130968614);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only a press that starts outside the content closes the overlay; moves and releases are
        // ignored.
        if (event.getAction() == MotionEvent.ACTION_DOWN && isOutsideTouch(this, event)) {
            finish();
        }
        return super.onTouchEvent(event);
    }

    private boolean isOutsideTouch(Context context, MotionEvent event) {
        int x = (int) event.getX();
        int y = (int) event.getY();
        int slop = ViewConfiguration.get(context).getScaledWindowTouchSlop();
        View decorView = this.contentLayout;
        // The slop widens the inside area on every side, e.g. content 600 px wide with slop 16
        // counts x below -16 or above 616 as outside.
        return (x < (-slop) || y < (-slop) || x > (decorView.getWidth() + slop) || y > (decorView.getHeight() + slop));
    }

    final void showAd() {
        AdInfo adInfo = WidgetMemoryReleaseService.adRequest;
        // Clearing the shared field makes each ad shown at most once.
        WidgetMemoryReleaseService.adRequest = null;
        adShown = true;
        if (adInfo == null) {
            InstallTracker.recordAction(39);
            rootLayout.setBackgroundColor(Color.TRANSPARENT);
            adContainer.setVisibility(View.GONE);
            // Without an ad the overlay goes transparent and WidgetHideRunnable is posted to run
            // 5000 ms later.
            contentLayout.postDelayed(new WidgetHideRunnable(this), 5000L);
        } else {
            InstallTracker.recordAction(38);
            rootLayout.setBackgroundColor(0x50000000);
            adContainer.setVisibility(View.VISIBLE);
            // The ad is 80 dp narrower than the screen, e.g. 1080 px at density 3 gives 1080 - 240
            // = 840 px.
            int adWidth = screenSize.x - DisplayUtil.dpToPixels(80.0F);
            AdViewBinder.bind(this, adInfo, adContainer, adWidth);
            // The ad's close icon is hidden, and the call-to-action button is restyled to full
            // width with fixed height and colors.
            adContainer.findViewById(R.id.iv_ad_close).setVisibility(View.GONE);
            Button cta = adContainer.findViewById(R.id.ad_cta);
            cta.setTextColor(getColor2(2131492996));
            cta.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(2131165276));
            cta.setBackgroundColor(getColor2(2131492991));
            ViewGroup.LayoutParams params = cta.getLayoutParams();
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            params.height = getResources().getDimensionPixelSize(2131165233);
            cta.invalidate();
        }
        // The content slides up 200 px while fading in, with the fade starting 150 ms after the
        // slide; fillAfter keeps the final state.
        AnimationSet animationSet = new AnimationSet(true);
        TranslateAnimation translateAnimation = new TranslateAnimation(0, 0, 200, 0);
        AlphaAnimation alphaAnimation = new AlphaAnimation(0f, 1f);
        alphaAnimation.setStartOffset(150);
        animationSet.addAnimation(alphaAnimation);
        animationSet.addAnimation(translateAnimation);
        animationSet.setDuration(300);
        animationSet.setInterpolator(new LinearInterpolator());
        animationSet.setFillAfter(true);
        contentLayout.startAnimation(animationSet);
        contentLayout.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Leaving the foreground closes the overlay, so it never returns from the back stack.
        finish();
    }

    @Override
    public void finish() {
        if (!adShown) {
            adShown = true;
            InstallTracker.recordAction(39);
        }
        // Nulling the manager keeps a second finish call, such as from onPause, from stopping and
        // destroying it again.
        if (adManager != null) {
            adManager.stop();
            adManager.destroy();
            adManager = null;
        }
        super.finish();
        overridePendingTransition(0, 0);
    }
}
