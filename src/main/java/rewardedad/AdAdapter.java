/*
 * Declares the operations of an ad adapter: setters for user, unit and mode, a
 * RewardedVideoListener that receives its events, Context-taking initialize, load and resume, and
 * two load methods that take request objects from the ads library. isLoaded and getResponseInfo
 * report its state.
 */
package rewardedad;

import android.content.Context;
import android.os.Bundle;

import annotations.MaybeNull;

import com.google.android.gms.ads.r_2;

public interface AdAdapter {

    Bundle getAdInfo();

    String getAdapterVersion();

    String getSdkVersion();

    void setUserId(String str);

    void setAdUnitId(String adUnitId);

    void setListener(RewardedVideoListener listener);

    void setImmersiveMode(boolean enable);

    @Deprecated
    String getMediationAdapterClassName();

    void initialize(Context context);

    void load(Context context);

    void show();

    void resume(Context context);

    @Deprecated
    void disableAdsLegacy();

    RewardedVideoListener getListener();

    @MaybeNull
    r_2 getResponseInfo();

    @Deprecated
    void pause();

    @Deprecated
    void destroy();

    boolean isLoaded();

    void bindService(AdService service);

    /**
     * Takes a request from the library's doubleclick package, a different class from the one
     * loadBannerAd takes.
     */
    void loadRewardedAd(String adUnitId, com.google.android.gms.ads.doubleclick.d_2 adRequest);

    void loadBannerAd(String adUnitId, com.google.android.gms.ads.d_2 adRequest);
}
