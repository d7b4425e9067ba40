/*
 * Shows one ad at a time from AdManager on a tap-to-load screen. With a network, a click on the
 * loading view calls loadAd, which spins that view and asks AdManager for ads with this activity
 * as listener. onAdsLoaded stops the spinner and renders the first ad, and onAdShown posts message
 * 1 so handleMessage loads the next ad. Without a network only a status text is shown. isLoading
 * keeps a second request from starting while one is pending, and finish releases the manager.
 */
package com.jalnerel.mobilecare.main.ui;

import android.os.Bundle;
import android.os.Message;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.jalnerel.mobilecare.ads.AdListener;
import com.jalnerel.mobilecare.ads.manager.AdManager;
import com.jalnerel.mobilecare.ads.view.AdViewRenderer;
import com.jalnerel.mobilecare.ads.model.AdModel;
import com.jalnerel.mobilecare.activity.BaseActivity;
import com.jalnerel.mobilecare.framework.util.DensityUtil;
import com.jalnerel.mobilecare.util.NetworkUtil;
import com.jalnerel.mobilecare.framework.util.ThemeUtils;

import java.util.List;

public class ShuffleAdActivity extends BaseActivity
  implements AdListener
{
  private AdManager adManager;
  private FrameLayout adContainer;
  private int adWidth;
  private boolean isLoading;
  private View loadingView;
  private RotateAnimation rotateAnimation;
  private TextView statusText;
  private final int msgReload = 1;

  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    setContentView(2130968584);
    this.statusText = ((TextView)findViewById(2131624026));
    this.adContainer = ((FrameLayout)findViewById(2131624027));
    this.loadingView = findView(2131624028);
    // Ad width is the screen width less dpToPx(40); for example, a 1080 px wide screen with
    // dpToPx(40) of 120 gives 960 px.
    this.adWidth = DensityUtil.getScreenSize().x - DensityUtil.dpToPx(40.0F);
    this.adContainer.setVisibility(8);
    this.isLoading = false;
    this.adManager = AdManager.getInstance();
    if (NetworkUtil.isNetworkAvailable())
    {
      ThemeUtils.setClickListener(this.loadingView, new AdClickListener(this));
      return;
    }
    this.adContainer.setVisibility(8);
    this.statusText.setVisibility(0);
    this.statusText.setText(getStringByName("network_unavailable_desc"));
  }

  @Override
  protected void viewOnClick(View view)
  {
    switch (view.getId())
    {
    default:
      return;
    case 2131624028:
    }
    loadAd();
  }

  @Override
  protected void handleMessage(Message msg)
  {
    if (msg.what == 1)
      loadAd();
  }

  private void loadAd()
  {
    // Drops the call while a request is pending, so repeated taps or reload messages cannot start
    // duplicate loads.
    if (this.isLoading)
      return;
    setLoading(true);
    this.adManager.loadAds(this, false);
  }

  private void setLoading(boolean loading)
  {
    this.isLoading = loading;
    if (loading)
    {
      // The animation is built once and reused: one full turn per second about pivot 0.5, 0.5,
      // with repeat count -1 and a linear interpolator for constant speed.
      if (this.rotateAnimation == null)
      {
        this.rotateAnimation = new RotateAnimation(0.0F, 360.0F, 1, 0.5F, 1, 0.5F);
        this.rotateAnimation.setDuration(1000L);
        this.rotateAnimation.setRepeatCount(-1);
        this.rotateAnimation.setInterpolator(new LinearInterpolator());
      }
      this.loadingView.startAnimation(this.rotateAnimation);
      return;
    }
    this.loadingView.clearAnimation();
  }

  @Override
  public void onAdsLoaded(List<AdModel> ads)
  {
    setLoading(false);
    AdModel ad;
    // A null or empty list is treated as a failure; only the first ad is shown and the rest are
    // ignored.
    if ((ads != null) && (!ads.isEmpty()))
      ad = ads.get(0);
    else
      ad = null;
    if (ad == null)
    {
      onAdFailed();
      return;
    }
    showAd(ad);
  }

  @Override
  public void onAdFailed()
  {
    setLoading(false);
  }

  @Override
  public void onAdShown(AdModel ad)
  {
    // Sends message 1, which handleMessage turns into loadAd, so each shown ad triggers fetching
    // the next one.
    this.handler.sendEmptyMessage(1);
  }

  private void showAd(AdModel ad)
  {
    this.adContainer.setVisibility(0);
    this.statusText.setVisibility(8);
    // The lookups below restyle views inside the rendered ad, so they expect the rendered layout
    // to contain these ids.
    AdViewRenderer.renderAd(this, ad, this.adContainer, this.adWidth);
    ((TextView)this.adContainer.findViewById(2131624036)).setVisibility(8);
    TextView titleView = (TextView)this.adContainer.findViewById(2131624037);
    titleView.setTextSize(16.0F);
    titleView.setTextColor(getColorRes(2131558458));
    // The title has no line limit but is at most dpToPx(100) tall, and the scrolling movement
    // method lets long titles scroll within that height.
    titleView.setMaxLines(2147483647);
    titleView.setMaxHeight(DensityUtil.dpToPx(100.0F));
    titleView.setMovementMethod(ScrollingMovementMethod.getInstance());
    Button button = (Button)this.adContainer.findViewById(2131624038);
    button.setTextColor(getColorRes(2131558526));
    button.setTextSize(0, getResources().getDimension(2131230812));
    button.setBackgroundColor(getColorRes(2131558521));
    ViewGroup.LayoutParams lp = button.getLayoutParams();
    lp.width = -1;
    lp.height = getResources().getDimensionPixelSize(2131230769);
    button.invalidate();
  }

  @Override
  public void finish()
  {
    // Releases and clears the manager once; the null check stops a second finish call from
    // releasing it again.
    if (this.adManager != null)
    {
      this.adManager.release();
      this.adManager = null;
    }
    super.finish();
  }
}
