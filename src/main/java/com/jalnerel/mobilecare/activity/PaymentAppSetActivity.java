/*
 * Shows a list of payment apps in a three-column grid inside a card that animates in and out, or
 * sends the user to PaymentGuardActivity when payment protection is off. onCreate sets up the grid
 * and registers with PaymentAppManager so that onPaymentAppsChanged reloads the list. It then
 * starts a first load through PaymentAppLoadTask, gated by a one-permit semaphore.
 * adjustContainerHeight sizes the card from the item count once views are measured, and showHeader
 * and hideHeader fade the back view while scaling the card. Back presses run the hide animation,
 * other clicks open the welcome or submission screens, and a dialog offers to launch or uninstall
 * a flagged app.
 */
package com.jalnerel.mobilecare.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.view.ViewCompat;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalnerel.mobilecare.R;
import com.jalnerel.mobilecare.customview.MessageDialog;
import com.jalnerel.mobilecare.helper.InstalledAppListener;
import com.jalnerel.mobilecare.helper.PackageManagerHelper;
import com.jalnerel.mobilecare.helper.PaymentAppInfo;
import com.jalnerel.mobilecare.helper.PaymentAppManager;
import com.jalnerel.mobilecare.service.PaymentProtectionService;
import com.jalnerel.mobilecare.storage.PaymentGuardConfig;
import com.jalnerel.mobilecare.util.DeviceUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Semaphore;

public class PaymentAppSetActivity extends BaseActivity implements InstalledAppListener {

    /**
     * 应用列表区域
     */
    private LinearLayout contentLayout;
    TextView emptyView;
    GridView appGrid;
    final List<PaymentAppInfo> appItems = new ArrayList<>();
    PaymentAppAdapter appAdapter;
    /**
     * Width of one grid cell in pixels, computed in adjustContainerHeight.
     */
    int itemWidth;
    View headerView;
    /**
     * One-permit semaphore that only the first load acquires.
     */
    Semaphore loadLock;

    @SuppressLint("InlinedApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        PaymentGuardConfig settings = PaymentGuardConfig.getInstance();
        // With protection disabled, the rest of setup is skipped, so no listener is registered and
        // no grid is built.
        if (!settings.isPaymentGuardEnabled()) {
            startActivity(new Intent(this, PaymentGuardActivity.class));
            finish();
            // Called after finish(), which requests a zero transition itself, so this later call
            // supplies the slide animations.
            overridePendingTransition(R.anim.out_to_left_animation, R.anim.in_from_right_animation);
            return;
        }

        loadLock = new Semaphore(1);

        setContentView(R.layout.activity_payment_app_set);
        setStatusBarColor(0);

        ((TextView) findViewById(R.id.txt_function)).setText(getLocalString("app_name"));
        ((TextView) findViewById(R.id.txt_title)).setText(getLocalString("payment_protection"));
        findClickable(R.id.txt_settings);
        contentLayout = findViewById(R.id.rl_fragment_container);
        emptyView = findViewById(R.id.txt_footer_more);

        appGrid = findViewById(R.id.grid_content);
        // This is the same view held in emptyView, so it shows whenever the adapter has no items.
        appGrid.setEmptyView(findViewById(R.id.txt_footer_more));
        appGrid.setAdapter(appAdapter = new PaymentAppAdapter(this, this));
        ViewCompat.setOverScrollMode(appGrid, ViewCompat.OVER_SCROLL_NEVER);
        appGrid.setOnItemClickListener(new PaymentAppItemClickListener(this));

        // Registered here and removed in onDestroy, so change callbacks only reach a live
        // activity.
        PaymentAppManager.addListener(this);
        headerView = findClickable(R.id.tv_back);
        headerView.getViewTreeObserver().addOnGlobalLayoutListener(new PaymentAppLayoutListener(this));
        loadAppList(true);
    }

    public void showMenaceAppDialog(String appName, final String packageName) {
        MessageDialog messageDialog = new MessageDialog(this);
        messageDialog.setCancelable(true);
        messageDialog.hideTitle();
        messageDialog.setMessage(formatString("payment_menace_app_start_tips", appName));
        messageDialog.setNegativeButton(getLocalString("launch"), new PaymentAppActionListener(this, packageName));
        messageDialog.setPositiveButton(
                getLocalString("uninstall"), new PaymentAppOpenListener(this, packageName));
        messageDialog.show();
    }

    void launchApp(String packageName) {
        // Added to the ignore list before the launch is attempted. If no launch intent exists, the
        // package stays ignored and this activity stays open.
        PaymentProtectionService.addIgnoredPackage(packageName);
        Intent intent = PackageManagerHelper.getLaunchIntent(packageName);
        if (intent != null) {
            startActivity(intent);
            finish();
            overridePendingTransition(R.anim.join_start_main_next_in, R.anim.join_start_main_next_out);
        }
    }

    /**
     * Reads measured widths and heights, so it only gives real sizes after layout has run. Before
     * that they are zero. The casts require contentLayout's parent to be a RelativeLayout and
     * layout_action's parent to be a LinearLayout.
     */
    final void adjustContainerHeight() {
        int minSpace = DeviceUtils.dpToPx(10.0f);
        // Three columns separated by two 10dp gaps. For example, a 1080px width with no padding
        // and 30px gaps gives (1080-60)/3 = 340.
        itemWidth = (contentLayout.getWidth() - contentLayout.getPaddingLeft() - contentLayout.getPaddingRight() - minSpace * 2) / 3;
        int totalHeight = 0;
        int paddingTop = contentLayout.getPaddingTop();
        int paddingBottom = contentLayout.getPaddingBottom();

        // The card height is built from its vertical padding, plus the action row with its
        // margins, plus the grid rows.
        totalHeight += paddingTop + paddingBottom;

        // actionLayout
        View actionLayout = findViewById(R.id.layout_action);
        LinearLayout.LayoutParams actionLp = (LinearLayout.LayoutParams) actionLayout.getLayoutParams();

        int actionHeight = actionLayout.getHeight();
        actionHeight += actionLp.topMargin;
        actionHeight += actionLp.bottomMargin;
        totalHeight += actionHeight;

        // gridView
        int gridViewHeight;
        int count = appItems.size();
        // An empty list still reserves one row. With 340px cells: up to 3 items gives 340, 4–6
        // items gives 710, and 7 or more stops at three rows, 1080, so longer lists scroll inside
        // the grid.
        if (count <= 3) {
            gridViewHeight = itemWidth;
        } else if (count <= 6) {
            gridViewHeight = (itemWidth * 2) + minSpace;
        } else {
            gridViewHeight = (itemWidth * 3) + (minSpace * 2);
        }
        totalHeight += gridViewHeight;

        RelativeLayout.LayoutParams relativeParams = (RelativeLayout.LayoutParams) contentLayout.getLayoutParams();
        relativeParams.height = totalHeight;
        contentLayout.setLayoutParams(relativeParams);
    }

    @Override
    public void onPaymentAppsChanged() {
        loadAppList(false);
    }

    /**
     * Only a first launch takes the permit. Reloads from onPaymentAppsChanged start the task
     * without it. An interrupt is only logged, and the task still runs.
     */
    private void loadAppList(boolean firstLaunch) {
        if (firstLaunch) {
            try {
                loadLock.acquire();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        new PaymentAppLoadTask(this, firstLaunch).execute();
    }

    final SpannableString createSubmitSpan() {
        String highlight = getLocalString("click_submit");
        String source = getLocalString("payment_protection_tip1") + " " + highlight;
        SpannableString result = new SpannableString(source);
        // The span covers just the highlight appended after the space. For example, "Tip" plus "
        // Click" gives "Tip Click", spanning indices 4 to 9.
        result.setSpan(new ProtectSubmitSpan(this), source.length() - highlight.length(),
                source.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        return result;
    }

    @Override
    protected void onTopBackClick() {
        // Closes at once, without the card's hide animation.
        finish();
    }

    @Override
    public void viewOnClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_back) {
            // Goes through the overridden onBackPressed, so it plays the hide animation rather
            // than closing directly.
            onBackPressed();
        } else if (id == R.id.layout_action) {
            startActivity(new Intent(this, WelcomeActivity.class));
            finish();
        } else if (id == R.id.txt_settings) {
            startActivity(new Intent(this, PaymentProtectSubmitActivity.class));
            finish();
        }
    }

    final void showHeader() {
        AlphaAnimation alphaShow = new AlphaAnimation(0, 1);
        alphaShow.setDuration(300);
        alphaShow.setInterpolator(new AccelerateDecelerateInterpolator());
        // The fade runs while the view is made visible, so it appears from transparent instead of
        // popping in.
        headerView.startAnimation(alphaShow);
        headerView.setVisibility(View.VISIBLE);

        // Scales the card from zero to full size around its own center over the same 300ms as the
        // fade.
        ScaleAnimation scaleShow = new ScaleAnimation(0, 1, 0, 1,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        scaleShow.setDuration(300);
        scaleShow.setInterpolator(new AccelerateDecelerateInterpolator());
        contentLayout.startAnimation(scaleShow);
    }

    private void hideHeader() {
        AlphaAnimation alphaHide = new AlphaAnimation(1, 0);
        alphaHide.setDuration(300);
        // fillAfter keeps the faded and shrunk state once the animation ends, so the views do not
        // snap back to full size.
        alphaHide.setFillAfter(true);
        alphaHide.setInterpolator(new AccelerateDecelerateInterpolator());
        headerView.startAnimation(alphaHide);

        ScaleAnimation scaleHide = new ScaleAnimation(1, 0, 1, 0,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        scaleHide.setDuration(300);
        scaleHide.setFillAfter(true);
        scaleHide.setInterpolator(new AccelerateDecelerateInterpolator());
        // What happens after the shrink is left to this listener.
        scaleHide.setAnimationListener(new PaymentAppExitAnimationListener(this));
        contentLayout.startAnimation(scaleHide);
    }

    @Override
    public void onBackPressed() {
        // Does not call super, so pressing back only starts the hide animation and does not finish
        // the activity here.
        hideHeader();
    }

    @Override
    protected void onDestroy() {
        PaymentAppManager.removeListener(this);
        super.onDestroy();
    }

    @Override
    public void finish() {
        super.finish();
        // Requests no transition by default. Callers that call overridePendingTransition after
        // finish(), as in onCreate and launchApp, replace it with their own animations.
        overridePendingTransition(0, 0);
    }
}
