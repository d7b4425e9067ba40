/*
 * Connects a mediation rewarded-video request to the AdtAds SDK. initialize checks the app key,
 * the placement id and the Activity context from its last extras bundle, then starts AdtAds.init;
 * on success it builds a VideoAd whose callbacks are relayed to the mediation listener. loadAd
 * runs under a lock and may rebuild the VideoAd when the server parameters carry a different
 * placement id, then asks it to load. showVideo plays the ad only once it reports ready. The
 * listener, the Activity, the placement id and the current VideoAd are instance state shared by
 * all of these methods.
 */
package com.norlanex.mdt.sdk.ad.videoad.adapter;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.norlanex.mdt.sdk.AdtAds;
import com.norlanex.mdt.sdk.Callback;
import com.norlanex.mdt.sdk.ad.videoad.VideoAd;
import com.norlanex.mdt.sdk.ad.videoad.VideoAdListener;
import com.norlanex.mdt.sdk.util.ADLogger;
import com.google.android.gms.ads.mediation.MediationAdRequest;
import com.google.android.gms.ads.mediation.k;
import com.google.android.gms.ads.reward.mediation.MediationRewardedVideoAdAdapter;
import com.google.android.gms.ads.reward.mediation.MediationRewardedVideoAdListener;

import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class AdmobAdapter implements k, MediationRewardedVideoAdAdapter {
    /**
     * Error codes passed to the listener as a second argument: a gets the setup codes and b gets
     * LOAD_AD_FAILED. CONTENT_TYPE_ERROR covers a null or non-Activity context.
     */
    public static final int APP_KEY_NULL = 101;
    public static final int PLACEMENT_ID_NULL = 102;
    public static final int ADT_SDK_INIT_FAILED = 103;
    public static final int CONTENT_TYPE_ERROR = 104;
    public static final int LOAD_AD_FAILED = 105;

    /**
     * Both keys are read from initialize's last extras bundle; the placement id key is also read
     * from loadAd's server parameters.
     */
    public static final String KEY_PLACEMENT_ID = "placement_id";
    public static final String KEY_APP_ID = "app_key";

    private MediationRewardedVideoAdListener rewardListener;
    private VideoAd videoAd;
    /**
     * initStarted becomes true only after initialize passes its checks and calls AdtAds.init.
     * sdkReady becomes true only when that init succeeds while a listener is set. isInitialized
     * needs both.
     */
    private boolean initStarted;
    private boolean sdkReady;
    /**
     * Serializes loadAd so that concurrent calls cannot interleave replacing videoAd with loading
     * it; the other methods read the fields without taking it.
     */
    private Lock lock = new ReentrantLock();

    private Activity activity;
    private String placementId;

    /**
     * Replaces videoAd with a new instance bound to the current activity and placementId. Each of
     * its four callbacks is relayed to the mediation listener, and the relay is skipped when no
     * listener is set.
     */
    private void createVideoAd() {
        videoAd = new VideoAd(activity, placementId);
        videoAd.setListener(new VideoAdListener() {
            @Override
            public void onADFail(String errorMsg) {
                ADLogger.d(String.format("AdmobAdapter----loadAd---加载失败---errorMsg--%s--", errorMsg));
                if (rewardListener != null) {
                    // Every load failure is reported with the single code LOAD_AD_FAILED; the
                    // SDK's message only reaches the log.
                    rewardListener.b(AdmobAdapter.this, LOAD_AD_FAILED);
                }
            }

            @Override
            public void onADReady() {
                ADLogger.d(String.format("AdmobAdapter----loadAd---mPlacementId=%s--onADReady--", placementId));
                if (rewardListener != null) {
                    rewardListener.b(AdmobAdapter.this);
                }
            }

            @Override
            public void onAdFinish() {
                ADLogger.d("AdmobAdapter----loadAd---onAdFinish---");
                if (rewardListener != null) {
                    rewardListener.e(AdmobAdapter.this);
                }
            }

            @Override
            public void onADClick() {
                ADLogger.d("AdmobAdapter----loadAd---onADClick---");
                if (rewardListener != null) {
                    rewardListener.c(AdmobAdapter.this);
                }
            }
        });

    }

    @Override
    public boolean isInitialized() {
        ADLogger.d("AdmobAdapter----isInitialized---" + (initStarted && sdkReady));
        return initStarted && sdkReady;
    }

    @Override
    public void loadAd(MediationAdRequest adRequest, Bundle bundle, Bundle serverParameters) {

        // The lock is taken before the try, so the unlock in finally always pairs with a
        // successful lock.
        lock.lock();

        try {
            ADLogger.d("AdmobAdapter----loadAd---");

            if (serverParameters != null) {
                String newplacementId = serverParameters.getString(KEY_PLACEMENT_ID);
                ADLogger.d(String.format("AdmobAdapter----loadAd-获取参数--placementId=%s", newplacementId));

                // The ad is rebuilt only for a non-empty id that differs from the current one. For
                // example, with current "A": server "A" reuses the ad, "B" builds a new one for
                // "B", and "" keeps "A".
                if (!TextUtils.isEmpty(newplacementId) && !newplacementId.equals(placementId)) {
                    placementId = newplacementId;
                    ADLogger.d(String.format("AdmobAdapter----loadAd---新建视频广告---mPlacementId=%s", placementId));
                    createVideoAd();
                }
            }


            // videoAd stays null until init success or a placement change creates it, so an
            // earlier loadAd does nothing.
            if (videoAd != null) {
                videoAd.loadAd(activity);
                ADLogger.d("AdmobAdapter--adt-sdk--loadVideo---");
            }
        } catch (Exception e) {
            ADLogger.d(e.toString());
        } finally {
            lock.unlock();
        }
    }

    @Override
    public void showVideo() {
        ADLogger.d("AdmobAdapter----showVideo---");
        // When the ad is missing or not ready, nothing is shown and no callback fires.
        if (videoAd != null && videoAd.isReady()) {
            videoAd.show(activity);
        }
    }

    @Override
    public void onContextChanged(Context context) {
        ADLogger.d("AdmobAdapter----onContextChanged---");
        // A null or non-Activity context leaves the previous Activity in place.
        if (checkActivityContext(context)) {
            activity = (Activity) context;
        }
    }

    @Override
    public void initialize(Context context, MediationAdRequest adRequest, String appId, MediationRewardedVideoAdListener listener, Bundle adnetworkExtras, Bundle adNetworkExtras) {
        ADLogger.d("AdmobAdapter----initialize---");

        // initStarted is cleared first, so a call that returns early on a failed check leaves
        // isInitialized false.
        initStarted = false;
        rewardListener = listener;

        // appKey stays empty when no extras bundle is given, which then fails the app key check
        // below.
        String appKey = "";
        if (adNetworkExtras != null) {
            appKey = adNetworkExtras.getString(KEY_APP_ID);
            // placementId is overwritten here even with null, replacing any id set by an earlier
            // call.
            placementId = adNetworkExtras.getString(KEY_PLACEMENT_ID);
        }

        if (TextUtils.isEmpty(appKey)) {
            if (rewardListener != null) {
                rewardListener.a(AdmobAdapter.this, APP_KEY_NULL);
            }
            ADLogger.d("AdmobAdapter----initialize---appKey is null");
            return;
        }

        // A missing placement id is reported but does not stop initialization; loadAd can still
        // supply the id later through its server parameters.
        if (TextUtils.isEmpty(placementId)) {
            if (rewardListener != null) {
                rewardListener.a(AdmobAdapter.this, PLACEMENT_ID_NULL);
            }
        }
        if (!checkActivityContext(context)) {
            if (rewardListener != null) {
                rewardListener.a(AdmobAdapter.this, CONTENT_TYPE_ERROR);
            }
            return;
        }

        activity = (Activity) context;

        // initStarted is set once this call returns, whether or not either callback has run yet.
        AdtAds.init(context, appKey, new Callback() {
            @Override
            public void onError(String errorMsg) {
                ADLogger.d(String.format("AdmobAdapter----initialize-广告初始化--fail:%s", errorMsg));
                if (rewardListener != null) {
                    rewardListener.a(AdmobAdapter.this, ADT_SDK_INIT_FAILED);
                }
            }

            @Override
            public void onSuccess() {
                ADLogger.d("AdmobAdapter----initialize-广告初始化--成功");
                if (rewardListener != null) {
                    // sdkReady is set only inside this null check, so with no listener
                    // isInitialized stays false even after success.
                    sdkReady = true;
                    rewardListener.a(AdmobAdapter.this);
                }
                // The ad is built even without a listener, and placementId may still be empty at
                // this point.
                createVideoAd();
            }
        });
        initStarted = true;
    }

    @Override
    public void onDestroy() {
        // VideoAd.destroy takes the Activity, so with no Activity recorded the ad is left as it
        // is.
        if (videoAd != null && activity != null) {
            videoAd.destroy(activity);
        }
    }

    /**
     * Pause and resume do nothing in this adapter.
     */
    @Override
    public void onPause() {
    }

    @Override
    public void onResume() {
    }

    /**
     * Returns true only for a non-null Activity and logs the reason otherwise; initialize and
     * onContextChanged both call it before casting.
     */
    private boolean checkActivityContext(Context context) {
        if (context == null) {
            ADLogger.d("AdmobAdapter Context cannot be null.");
            return false;
        }
        if (!(context instanceof Activity)) {
            ADLogger.d("AdmobAdapter Context is not an Activity. adt Ads requires an Activity context to load ads.");
            return false;
        }
        return true;
    }
}
