/*
 * Screen showing a grid of PaymentAppInfo entries. When the guard is off, onCreate sends the user
 * to PaymentGuardActivity. Otherwise it builds the grid and adapter, registers with
 * PaymentGuardHelper so onAppsChanged reloads through RefreshAppsTask, and adds a layout listener
 * on the back view. updateGridHeight sizes the grid box from the size of appList. Back presses
 * play a shrink-and-fade exit animation instead of leaving at once, and finish clears that
 * animation and sets a zero pending transition.
 */
package com.jalnerel.mobilecare.security.paymentsecurity.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.view.ViewCompat;
import android.text.SpannableString;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalnerel.mobilecare.framework.app.AppIntentFactory;
import com.jalnerel.mobilecare.customview.CustomAlertDialog;
import com.jalnerel.mobilecare.activity.BaseActivity;
import com.jalnerel.mobilecare.framework.util.DensityUtil;
import com.jalnerel.mobilecare.main.ui.WelcomeActivity;
import com.jalnerel.mobilecare.security.paymentsecurity.settings.PaymentGuardSettings;
import com.jalnerel.mobilecare.security.paymentsecurity.core.PaymentAppInfo;
import com.jalnerel.mobilecare.security.paymentsecurity.core.PaymentAppListener;
import com.jalnerel.mobilecare.security.paymentsecurity.core.PaymentAppTracker;
import com.jalnerel.mobilecare.security.paymentsecurity.core.PaymentGuardHelper;

import java.util.ArrayList;
import java.util.List;

public class PaymentAppSetActivity extends BaseActivity
  implements PaymentAppListener
{
  AppGridAdapter appAdapter;
  final List<PaymentAppInfo> appList = new ArrayList<>();
  GridView appGrid;
  View backView;
  TextView emptyView;
  int itemWidth;
  private LinearLayout appGridContainer;

  @Override
  @SuppressLint("InlinedApi")
protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    // With the guard disabled, this hands off to PaymentGuardActivity and returns before any view
    // is set up, leaving appGridContainer null, which finish checks for.
    if (!PaymentGuardSettings.getInstance().isEnabled())
    {
      startActivity(new Intent(this, PaymentGuardActivity.class));
      finish();
      overridePendingTransition(2131034130, 2131034131);
      return;
    }
    setContentView(2130968729);
    setStatusBarColor(0);
    ((TextView)findViewById(2131624571)).setText(getStringByName("app_name"));
    ((TextView)findViewById(2131624572)).setText(getStringByName("payment_protection"));
    findView(2131624570);
    this.appGridContainer = ((LinearLayout)findViewById(2131624009));
    this.emptyView = ((TextView)findViewById(2131624575));
    this.appGrid = ((GridView)findViewById(2131624574));
    // The grid shows emptyView whenever the adapter has no items.
    this.appGrid.setEmptyView(findViewById(2131624575));
    this.appAdapter = new AppGridAdapter(this, this);
    this.appGrid.setAdapter(this.appAdapter);
    ViewCompat.setOverScrollMode(this.appGrid, 2);
    this.appGrid.setOnItemClickListener(new AppItemClickListener(this));
    // onDestroy matches this with unregisterListener so the helper stops calling back into a
    // destroyed activity.
    PaymentGuardHelper.registerListener(this);
    this.backView = findView(2131624115);
    this.backView.getViewTreeObserver().addOnGlobalLayoutListener(new GlobalLayoutListener(this));
  }

  public void showStartTipDialog(String appName, final String pkgName)
  {
    CustomAlertDialog dialog = new CustomAlertDialog(this);
    dialog.setCancelable(true);
    dialog.reset();
    // The message is the payment_menace_app_start_tips string formatted with the app name; both
    // button listeners receive the package name.
    dialog.setMessage(getFormattedString("payment_menace_app_start_tips", new Object[] { appName }));
    dialog.setPositiveButton(getStringByName("launch"), new LaunchClickListener(this, pkgName));
    dialog.setNegativeButton(getStringByName("uninstall"), new UninstallClickListener(this, pkgName));
    dialog.show();
  }

  private void launchApp(String pkgName)
  {
    // The app is marked as launched before the intent is built, so the mark stays even if the
    // package cannot be resolved.
    PaymentAppTracker.markLaunched(pkgName);
    Intent intent = null;
    try
    {
      intent = AppIntentFactory.createLaunchIntent(pkgName);
    }
    catch (PackageManager.NameNotFoundException e)
    {
      e.printStackTrace();
    }
    // When no launch intent was made, the screen stays open.
    if (intent != null)
    {
      startActivity(intent);
      finish();
      overridePendingTransition(2131034147, 2131034148);
    }
  }

  // Sizes the container to fit up to three rows of three square items.
  final void updateGridHeight()
  {
    // Reads laid-out sizes, so it must run after layout; itemWidth is kept in the field, not only
    // as a local.
    int space = DensityUtil.dpToPx(10.0F);
    // Three columns with two gaps: a 1000 px container with 20 px side paddings and a space of 30
    // gives (1000 - 40 - 60) / 3 = 300.
    this.itemWidth = ((this.appGridContainer.getWidth() - this.appGridContainer.getPaddingLeft() - this.appGridContainer.getPaddingRight() - space * 2) / 3);
    int paddingTop = this.appGridContainer.getPaddingTop();
    int paddingBottom = this.appGridContainer.getPaddingBottom();
    int paddingTopAndBottom = paddingTop + paddingBottom;
    View titleView = findViewById(2131624475);
    LinearLayout.LayoutParams titleLP = (LinearLayout.LayoutParams)titleView.getLayoutParams();
    int titleHeight = titleView.getHeight() + titleLP.topMargin;
    // Base height is the title height plus both its margins plus the top and bottom padding, e.g.
    // 50 + 10 + 10 + 40 = 110.
    int minHeight = titleHeight + titleLP.bottomMargin + paddingTopAndBottom;
    int size = this.appList.size();
    // One row for up to 3 apps, two for up to 6, three above that. With 5 apps and the numbers
    // above, the height is 110 + 30 + 600 = 740. Ten or more apps still get three rows' height.
    if (size <= 3)
      minHeight += this.itemWidth;
    else if (size <= 6)
      minHeight += space + this.itemWidth * 2;
    else
      minHeight += space * 2 + this.itemWidth * 3;
    RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams)this.appGridContainer.getLayoutParams();
    lp.height = minHeight;
    this.appGridContainer.setLayoutParams(lp);
  }

  @Override
  public void onAppsChanged()
  {
    refreshApps(false);
  }

  private void refreshApps(boolean showLoading)
  {
    new RefreshAppsTask(this).execute(new Void[0]);
  }

  final SpannableString buildProtectionTip()
  {
    String clickSubmit = getStringByName("click_submit");
    String tips = getStringByName("payment_protection_tip1") + " " + clickSubmit;
    SpannableString ss = new SpannableString(tips);
    // The clickable span covers only the trailing click_submit text: for "Need help?" and "Submit"
    // the string is 17 long and the span runs from 11 to 17.
    int start = tips.length() - clickSubmit.length();
    int end = tips.length();
    ss.setSpan(new ProtectionTipClickableSpan(this), start, end, 17);
    return ss;
  }

  @Override
  protected void onExit()
  {
    finish();
  }

  @Override
  public void viewOnClick(View view)
  {
    // The back view 2131624115 plays the exit animation through onBackPressed. 2131624475 is the
    // title view measured in updateGridHeight and opens WelcomeActivity. 2131624570 opens
    // PaymentProtectSubmitActivity. Both of the last two close this screen.
    int id = view.getId();
    if (id == 2131624115)
    {
      onBackPressed();
    }
    else if (id == 2131624475)
    {
      startActivity(new Intent(this, WelcomeActivity.class));
      finish();
    }
    else if (id == 2131624570)
    {
      startActivity(new Intent(this, PaymentProtectSubmitActivity.class));
      finish();
    }
  }

  final void showEnterAnimation()
  {
    AlphaAnimation alphaAnimation = new AlphaAnimation(0.0F, 1.0F);
    // Fades in while scaling from 0 to full size about pivot 0.5, 0.5 over 300 ms. fillAfter keeps
    // the final frame, and backView's visibility is set to 0 as the animation starts.
    ScaleAnimation scaleAnimation = new ScaleAnimation(0.0F, 1.0F, 0.0F, 1.0F, 1, 0.5F, 1, 0.5F);
    AnimationSet animationSet = new AnimationSet(true);
    animationSet.setDuration(300L);
    animationSet.setInterpolator(new AccelerateDecelerateInterpolator());
    animationSet.setFillAfter(true);
    animationSet.addAnimation(alphaAnimation);
    animationSet.addAnimation(scaleAnimation);
    this.appGridContainer.startAnimation(animationSet);
    this.backView.setVisibility(0);
  }

  private void showExitAnimation()
  {
    AlphaAnimation alphaAnimation = new AlphaAnimation(1.0F, 0.0F);
    // Mirror of the enter animation, going from full size and opacity to nothing; what happens
    // when it ends is left to ExitAnimationListener.
    ScaleAnimation scaleAnimation = new ScaleAnimation(1.0F, 0.0F, 1.0F, 0.0F, 1, 0.5F, 1, 0.5F);
    AnimationSet animationSet = new AnimationSet(true);
    animationSet.setDuration(300L);
    animationSet.setInterpolator(new AccelerateDecelerateInterpolator());
    animationSet.setFillAfter(true);
    animationSet.addAnimation(scaleAnimation);
    animationSet.addAnimation(alphaAnimation);
    animationSet.setAnimationListener(new ExitAnimationListener(this));
    this.appGridContainer.startAnimation(animationSet);
  }

  @Override
  public void onBackPressed()
  {
    // super.onBackPressed is not called, so the back key only starts the exit animation.
    showExitAnimation();
  }

  @Override
  protected void onDestroy()
  {
    PaymentGuardHelper.unregisterListener(this);
    super.onDestroy();
  }

  @Override
  public void finish()
  {
    super.finish();
    // Clearing the container's animation drops the frame held by fillAfter; the null check covers
    // the disabled-guard path, where the container was never looked up.
    if (this.appGridContainer != null)
      this.appGridContainer.clearAnimation();
    overridePendingTransition(0, 0);
  }
}
