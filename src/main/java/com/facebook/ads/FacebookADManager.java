/*
 * Loads ads for a fixed set of placements on a background thread and passes them to a listener,
 * reusing a shared cache when that cache still holds ads. loadAD builds an entity with one AdInfo
 * per placement ID and starts a worker thread for it. A one-permit semaphore makes workers from
 * different entities run one at a time, so a second request waits and can then be served from the
 * list the first one cached. Cached ads are unregistered from their views before they are handed
 * out again. A caller can call release on the returned entity to stop delivery.
 */
package com.facebook.ads;

import com.jalnerel.mobilecare.util.TimedCache;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.Semaphore;

public class FacebookADManager {
    /**
     * Each ID becomes one AdInfo per entity, so a load result holds at most three ads.
     */
    static final String[] PLACEMENT_IDS = new String[]{"FACEBOOK_PLACEMENT_ID_1", "FACEBOOK_PLACEMENT_ID_2", "FACEBOOK_PLACEMENT_ID_3"};

    /**
     * Shared by all entities and null until the first load that yields at least one ad. Each such
     * load replaces it with a cache built with a lifetime of 3600000 ms, which is one hour.
     */
    static TimedCache<List<AdInfo>> mAdCache = null;

    /**
     * One permit, so at most one worker reads or refills mAdCache at a time. The worker's finally
     * block releases it.
     */
    static final Semaphore mSemaphore = new Semaphore(1);

    /**
     * A null listener returns null and starts nothing. Otherwise the entity is returned at once
     * while the load runs on its own thread, so callbacks arrive on that thread and not on the
     * caller's.
     */
    public static FacebookADEntity loadAD(OnFacebookAdLoadListener listener) {
        if (listener == null) {
            return null;
        }
        FacebookADEntity entity = new FacebookADEntity(listener);
        return entity.loadAD();
    }

    /**
     * Returns the cached list, or null when there is none, after unregistering each ad from any
     * view so it can be registered again. An exception from one ad is swallowed so the remaining
     * ads are still unregistered.
     */
    static List<AdInfo> getCacheAD() {
        List<AdInfo> result = null;
        if (mAdCache != null) {
            result = mAdCache.get();
        }
        if (!isEmpty(result)) {
            for (AdInfo info: result) {
                try {
                    info.unregisterView();
                } catch (Exception ignore) {}
            }
        }
        return result;
    }

    static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }

    public interface OnFacebookAdLoadListener {
        void onAdLoaded(List<AdInfo> result);

        void onAdLoadFailed();
    }

    public static class FacebookADEntity {

        OnFacebookAdLoadListener mListener;

        boolean mStoped = false;

        List<AdInfo> mADList;

        FacebookADEntity(OnFacebookAdLoadListener listener) {
            mListener = listener;
            mStoped = false;
            mADList = new ArrayList<AdInfo>();
            for (String placementId: FacebookADManager.PLACEMENT_IDS) {
                mADList.add(new AdInfo(placementId));
            }
        }

        /**
         * Only sets the flag and does not interrupt the thread. A worker still waiting on the
         * semaphore returns without loading, and one already fetching skips its final callback.
         */
        public void release() {
            mStoped = true;
        }

        FacebookADEntity loadAD() {
            new Thread() {
                @Override
                public void run() {
                    try {
                        try {
                            FacebookADManager.mSemaphore.acquire();
                            if (mStoped) {
                                return;
                            }
                            // Cache hit: the listener gets the shared cached list, and this
                            // entity's own unloaded AdInfo objects are dropped.
                            List<AdInfo> cached = FacebookADManager.getCacheAD();
                            if (!FacebookADManager.isEmpty(cached)) {
                                if (mListener != null) {
                                    mListener.onAdLoaded(cached);
                                }
                                mADList.clear();
                                return;
                            }
                            List<AdInfo> result = new ArrayList<AdInfo>();
                            AdInfo.clearCache();
                            for (AdInfo ad: mADList) {
                                int occurCount = 0;
                                boolean occured;
                                // Each placement is tried up to three times. A load error ends it
                                // at once, and an ad equal to one already in result is retried.
                                // Example: if placement 2 returns the same ad as placement 1 three
                                // times, it is left out and result keeps one ad.
                                do {
                                    occurCount++;
                                    occured = false;
                                    ad.loadAd();
                                    if (ad.getAdError() != null) {
                                        break;
                                    }
                                    for (AdInfo adInfo: result) {
                                        if (adInfo.equals(ad)) {
                                            occured = true;
                                            break;
                                        }
                                    }
                                    if (!occured) {
                                        result.add(ad);
                                    }
                                } while (occured && occurCount < 3);    //to avoid dead circle

                            }
                            // Only a non-empty result replaces the cache, so a load that gets no
                            // ads leaves any older cached list in place.
                            if (!result.isEmpty()) {
                                FacebookADManager.mAdCache = new TimedCache<List<AdInfo>>(result, 3600000L);
                            }
                            // After release() no callback is made, and an empty result is reported
                            // as onAdLoadFailed. An exception inside the try also ends the load
                            // with no callback.
                            if (!mStoped && mListener != null) {
                                if (result.isEmpty()) {
                                    mListener.onAdLoadFailed();
                                } else {
                                    mListener.onAdLoaded(result);
                                }
                            }
                        } catch (Exception e) {
                            // cleanup is done in finally
                        }
                    } finally {
                        // Runs on every exit, including the early returns. It marks the entity
                        // finished, drops its ads and listener so it cannot deliver again, and
                        // frees the permit for the next waiting worker.
                        mStoped = true;
                        mADList.clear();
                        mListener = null;
                        FacebookADManager.mSemaphore.release();
                    }
                }
            }.start();

            return this;
        }
    }
}
