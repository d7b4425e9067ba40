/*
 * Shows the promotion returned by ProductPromotionManager.getPromotion(3). initData fetches it and
 * records the show time, and initView binds its title, description and two button labels. Clicks
 * either close the screen or report the promotion click. Both init methods apply the same check,
 * so a promotion without two button labels gets no layout while the screen closes.
 */
package com.jalnerel.mobilecare.main.ui;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.jalnerel.mobilecare.activity.BaseActivity;
import com.jalnerel.mobilecare.pruductpromotion.manager.ProductPromotionManager;
import com.jalnerel.mobilecare.pruductpromotion.prefs.PromotionPrefs;
import com.jalnerel.mobilecare.pruductpromotion.model.NewProductInfo;
import com.jalnerel.mobilecare.statistic.StatisticLogger;

public class AppLaunchADActivity extends BaseActivity
{
  private Button leftBtn;
  private TextView messageText;
  private Button rightBtn;
  private TextView titleText;
  private NewProductInfo appInfo;

  @Override
  protected boolean shouldShowTitle()
  {
    return false;
  }

  @Override
  protected void initData()
  {
    super.initData();
    this.appInfo = ProductPromotionManager.getPromotion(3);
    // finish() does not return from this method, so the shown time below is still stored when the
    // promotion is rejected.
    if ((this.appInfo == null) || (this.appInfo.mBtns == null) || (this.appInfo.mBtns.length < 2))
      finish();
    PromotionPrefs.getInstance().setLastShownTime(System.currentTimeMillis());
  }

  @Override
  protected void initView(Bundle bundle)
  {
    // With no usable promotion there is nothing to bind, so no layout is inflated.
    if ((this.appInfo == null) || (this.appInfo.mBtns == null) || (this.appInfo.mBtns.length < 2))
      return;
    setContentView(2130968603);
    findView(2131624115);
    this.titleText = ((TextView)findViewById(2131624122));
    this.titleText.setText(this.appInfo.mTitle);
    this.messageText = ((TextView)findViewById(2131624130));
    this.messageText.setText(this.appInfo.mAppDesc);
    this.rightBtn = ((Button)findView(2131624131));
    // Label 0 goes on the right button and label 1 on the left; only the first two entries are
    // read.
    this.rightBtn.setText(this.appInfo.mBtns[0]);
    this.leftBtn = ((Button)findView(2131624129));
    this.leftBtn.setText(this.appInfo.mBtns[1]);
  }

  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event)
  {
    // Logs 44, the same event the close buttons log, then leaves key handling to the base class.
    if (keyCode == 4)
      StatisticLogger.logEvent(44);
    return super.onKeyDown(keyCode, event);
  }

  @Override
  protected void viewOnClick(View view)
  {
    // Ids 2131624115 and 2131624131 (the right button) close with event 44. 2131624129 (the left
    // button) breaks out of the switch to the code below, which reports the promotion and logs 45.
    switch (view.getId())
    {
    default:
      return;
    case 2131624115:
    case 2131624131:
      StatisticLogger.logEvent(44);
      finish();
      return;
    case 2131624129:
    }
    ProductPromotionManager.onPromotionClicked(this.appInfo);
    StatisticLogger.logEvent(45);
    finish();
  }
}
