/*
 * Drives a promotion list inside a scroll view, mixing recommendation items from a list loader
 * with native ad campaigns from the ad SDK. Construction hides the container and tracks the scroll
 * position. It requests native ads when ads are enabled, the network is available and the account
 * qualifies, and it always starts the list load. The two results arrive in either order: the list
 * callback filters items and stores reserved ad positions, and the ad listener stores campaigns.
 * showCampaigns then merges them or just renders the items. Rendering inflates every item into the
 * container and animates the container in the first time.
 */
package com.jalnerel.mobilecare.helper;

import android.support.v4.view.ViewCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.jalnerel.mobilecare.R;
import com.jalnerel.mobilecare.activity.BaseActivity;
import com.jalnerel.mobilecare.model.PromotionItem;
import com.jalnerel.mobilecare.storage.StartupSettings;
import com.jalnerel.mobilecare.util.LayoutParamsUtil;
import com.jalnerel.mobilecare.util.Logger;
import com.jalnerel.mobilecare.util.NetworkUtil;
import com.jalnerel.mobilecare.util.UiCompat;
import com.mobvista.msdk.MobVistaSDK;
import com.mobvista.msdk.out.Campaign;
import com.mobvista.msdk.out.MobVistaSDKFactory;
import com.mobvista.msdk.out.MvNativeHandler;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PromotionAdController {

    LinearLayout container;
    /**
     * Replaced by the list callback and again by the merge task; filterItems changes it in place.
     */
    List<PromotionItem> items;

    MvNativeHandler nativeHandler;
    LayoutInflater inflater;

    /**
     * Written by the ad listener under lock and emptied by the merge task once used.
     */
    List<Campaign> campaigns;

    BaseActivity activity;
    com.jalnerel.mobilecare.storage.PromotionConfigPrefs adConfig;

    /**
     * Guards the hand-over of campaigns and preloadIndexes between the ad listener and the list
     * callback.
     */
    final Object lock = new Object();
    /**
     * Positions in the filtered list where ads go; null until the list callback has run.
     */
    ArrayList<Integer> preloadIndexes;

    /**
     * Set just before the native ad load and used to log how long the load took.
     */
    long requestTime;
    /**
     * Updated on each move touch by ScrollTouchListener; false until the first move.
     */
    boolean scrolledToTop;

    PromotionListLoader promotionLoader;

    private final String showTypeNone = "0";
    private final String showTypeOne = "1";
    private boolean adEnabled;

    public PromotionAdController(final BaseActivity activity, View scrollRoot) {
        this.activity = activity;
        new File(activity.getFilesDir(), "facebookAd").getAbsolutePath();
        inflater = LayoutInflater.from(activity);

        adConfig = new com.jalnerel.mobilecare.storage.PromotionConfigPrefs();
        container = (LinearLayout) LayoutParamsUtil.findView(scrollRoot, R.id.container);
        // Starts hidden so that showItems animates it in the first time it is filled.
        container.setVisibility(View.GONE);
        ScrollView scrollView = (ScrollView) scrollRoot;
        ViewCompat.setOverScrollMode(scrollView, View.OVER_SCROLL_NEVER);
        scrollView.setOnTouchListener(new ScrollTouchListener(this));
        loadAdSettings();
    }

    /** Releases the native ad handler when the hosting screen finishes. */
    public void release() {
        // Setting the field to null makes a repeated call do nothing.
        if (nativeHandler != null) {
            nativeHandler.release();
            nativeHandler = null;
        }
    }

    public boolean isAtTop() {
        return scrolledToTop;
    }

    private void loadAdSettings() {
        // Ads count as enabled only for the exact status "1"; this flag also decides whether ad
        // slots survive filterItems.
        adEnabled = "1".equals(adConfig.getFacebookAdStatus());
        if (adEnabled && NetworkUtil.isNetworkAvailable()) {
            if (adConfig.isAdCanUse()) {
                // Non-pro accounts always qualify; pro accounts qualify only when the code type is
                // 3.
                if (!AccountChecker2.getInstance().isPro() || AccountChecker2.getInstance().isPro() && com.jalnerel.mobilecare.storage.AccountPreferences.getInstance().getCodeType() == 3) {
                    loadNativeAds();
                }
            }
        }

        // The list load starts whether or not ads were requested.
        promotionLoader = new PromotionListLoader(activity, callback);
        promotionLoader.startLoad();
    }

    /**
     * Field initialisers run before the constructor body, so this is set by the time
     * loadAdSettings passes it to the loader.
     */
    private RecommendCallback callback = new AppRecommendCallback(this);

    // Drops items not meant for this user and returns the positions reserved for native ads.
    final ArrayList<Integer> filterItems() {
        String country = StartupSettings.getInstance().getAppRecommendCountry();
        if (com.jalnerel.mobilecare.config.UrlConfig.isIntranetEdition() && country == null) {
            country = "";
        }

        int accountType = AccountChecker2.getInstance().getAccountType();
        // Account type 3 is matched as type 1 in license lists.
        if (accountType == 3) {
            accountType = 1;
        }

        boolean global = com.jalnerel.mobilecare.storage.AccountPreferences.getInstance().getCodeType() == 3;
        // Code type 3 uses license "0"; otherwise the account type is used, e.g. type 3 becomes
        // "1".
        String license = Integer.toString(global ? 0 : accountType);
        final boolean adEnabled = this.adEnabled;

        ArrayList<Integer> result = new ArrayList<>();

        ArrayList<PromotionItem> newList = new ArrayList<>();

        int curAdIndex = 0;

        for (PromotionItem item : items) {
            boolean adItem = "".equals(item.category);

            if (adItem && !adEnabled) continue;

            // An empty license_2 allows every license; otherwise it must contain the license text
            // as a substring, so "10" matches both "1" and "0".
            if (!TextUtils.isEmpty(item.license_2) && !item.license_2.contains(license)) continue;

            // content is split on "|" and compared with the country: show_type "1" keeps only
            // items that list it, "0" drops them, and any other value ignores the list.
            String[] contents = item.content.split("\\|");

            boolean found = false;
            for (String c : contents) {
                if (TextUtils.equals(c, country)) {
                    found = true;
                    break;
                }
            }


            if ("1".equals(item.show_type) && !found) continue;

            if ("0".equals(item.show_type) && found) continue;


            // Ad slots are not kept; each one's position is the number of kept items plus the
            // earlier ad slots, e.g. A, ad, B, ad gives [1, 3].
            if (adItem && adEnabled) {
                result.add(curAdIndex + newList.size());
                curAdIndex++;
            } else {
                newList.add(item);
            }
        }

        // The list is replaced in place, so the same items object stays in use.
        items.clear();
        items.addAll(newList);
        return result;
    }


    /**
     * Requests the stored ad count, or 3 when none is stored. The listener receives the stored
     * count itself, so it preloads only when that count is non-zero.
     */
    private void loadNativeAds() {
        int adNum = adConfig.getAdNum();
        Map<String, Object> properties = MvNativeHandler.getNativeProperties("193");

        properties.put("facebook_placementid", "");

        properties.put("ad_num", adNum == 0 ? 3 : adNum);

        nativeHandler = new MvNativeHandler(properties, activity);
        nativeHandler.setAdListener(new NativeAdLoadListener2(this, adNum));
        nativeHandler.setTrackingListener(new TrackingListener(this));

        requestTime = System.currentTimeMillis();

        nativeHandler.load();
    }

    /**
     * Asks the SDK to preload the same unit with the current stored count, defaulting to 3 as
     * loadNativeAds does.
     */
    final void preloadAds() {
        final int num = adConfig.getAdNum();
        Logger.logError("预加载广告个数：" + num);
        final MobVistaSDK mvsdk = MobVistaSDKFactory.getMobVistaSDK();
        Map<String, Object> preloadMap = new HashMap<>();
        preloadMap.put("layout_type", 0);
        preloadMap.put("facebook_placementid", "");
        preloadMap.put("unit_id", "193");
        preloadMap.put("ad_num", num == 0 ? 3 : num);
        mvsdk.preload(preloadMap);

    }


    /**
     * Reads both fields into locals once. With no campaigns or no ad positions it renders the
     * items alone; otherwise the merge task renders after inserting the ads.
     */
    final void showCampaigns() {
        final List<Campaign> campaigns = this.campaigns;
        ArrayList<Integer> preloadIndexes = this.preloadIndexes;

        if (campaigns == null || campaigns.size() == 0 || preloadIndexes == null || preloadIndexes.size() == 0) {
            showItems();
            return;
        }

        new MergeCampaignTask(this, preloadIndexes, campaigns).execute(new Void[0]);
    }

    /**
     * Rebuilds every row from an adapter over the current items; an empty list leaves the
     * container as it was.
     */
    final void showItems() {
        if (items.size() > 0) {
            PromotionAdapter adapter = new PromotionAdapter(this);
            adapter.setItems(items);

            container.removeAllViews();
            int count = adapter.getCount();
            for (int i = 0; i < count; i++) {
                container.addView(adapter.getView(i, null, null));
            }

            // An already visible container skips the animation and calls onShown directly. On the
            // first fill, the animation starts after the next layout and onShown follows when it
            // ends.
            if (container.getVisibility() == View.VISIBLE) {
                onShown();
            } else {
                Animation anim = AnimationUtils.loadAnimation(activity, R.anim.expand_menu_in);
                anim.setDuration(500);
                anim.setAnimationListener(new AnimationEndListener(this));
                UiCompat.addOneShotLayoutListener(container, new StartAnimationRunnable(this, anim));
                container.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Does nothing here; being protected and non-final, it can be overridden to react once items
     * are displayed.
     */
    protected void onShown() {

    }
}
