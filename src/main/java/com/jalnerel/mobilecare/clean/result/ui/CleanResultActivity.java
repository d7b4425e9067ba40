/*
 * Builds the screen shown after a scan, deep scan, memory boost or power boost: a header whose
 * number counts up to the freed amount or stopped count, a list of result cards, native and banner
 * ads, and a tap-to-open ad overlay. initData reads the result type and passes stored totals to
 * setResultValue, which fixes the target number, unit, step and delay. addHeadLayout later starts
 * counterRunnable, so that method's values must be in place before the header's first layout pass.
 * Result cards load on a worker thread and are attached on the UI thread; native ad views reported
 * through onAdViewAdded are filled by index in onAdsLoaded. The overlay state shared by
 * showShuffleAd, hideShuffleAd and onBackPressed decides whether back closes the overlay or leaves
 * the screen.
 */
package com.jalnerel.mobilecare.clean.result.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jalnerel.mobilecare.R;
import com.jalnerel.mobilecare.ads.AdListener;
import com.jalnerel.mobilecare.ads.manager.AdManager;
import com.jalnerel.mobilecare.ads.model.AdInfo;
import com.jalnerel.mobilecare.ads.view.AdViewBinder;
import com.jalnerel.mobilecare.event.EventBus;
import com.jalnerel.mobilecare.clean.booster.deepsleep.helper.BoosterTimeFormatter;
import com.jalnerel.mobilecare.clean.booster.taskkill.dao.TaskKillStats;
import com.jalnerel.mobilecare.clean.result.helper.ResultItemHelper;
import com.jalnerel.mobilecare.clean.result.loader.ResultItemLoader;
import com.jalnerel.mobilecare.clean.result.model.ResultItem;
import com.jalnerel.mobilecare.clean.result.view.BannerAdItem;
import com.jalnerel.mobilecare.clean.result.view.BlurringView;
import com.jalnerel.mobilecare.clean.result.view.KeywordsItem;
import com.jalnerel.mobilecare.clean.result.view.ModuleItem;
import com.jalnerel.mobilecare.clean.result.view.NativeAdItem;
import com.jalnerel.mobilecare.clean.result.view.NewsItem;
import com.jalnerel.mobilecare.clean.result.view.PromotionItem;
import com.jalnerel.mobilecare.clean.result.view.ResultActionListener;
import com.jalnerel.mobilecare.clean.result.view.ResultAdListener;
import com.jalnerel.mobilecare.clean.result.view.ResultBottomItem;
import com.jalnerel.mobilecare.clean.result.view.ResultDescItem;
import com.jalnerel.mobilecare.storage.BoosterPrefs;
import com.jalnerel.mobilecare.storage.PromotionConfigPrefs;
import com.jalnerel.mobilecare.storage.ScanPrefs;
import com.jalnerel.mobilecare.customview.lollipop.RippleImageView;
import com.jalnerel.mobilecare.model.SimpleAnimationListener;
import com.jalnerel.mobilecare.activity.BaseActivity;
import com.jalnerel.mobilecare.util.DateUtil;
import com.jalnerel.mobilecare.util.ScaledValue;
import com.jalnerel.mobilecare.util.SizeFormatter;
import com.jalnerel.mobilecare.util.LogUtil;
import com.jalnerel.mobilecare.util.NetworkUtil;
import com.jalnerel.mobilecare.util.ScreenUtil;
import com.jalnerel.mobilecare.util.UiCompat;
import com.jalnerel.mobilecare.scoreguide.ScoreGuideHelper;
import com.jalnerel.mobilecare.statistic.InstallTracker;
import com.jalnerel.mobilecare.activity.WeeklyReportActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Clean Result Activity
 */
public class CleanResultActivity extends BaseActivity implements ResultActionListener, ResultAdListener {

    public static final int RESULT_TYPE_SCAN = 1;
    public static final int RESULT_TYPE_DEEP_SCAN = 2;
    public static final int RESULT_TYPE_MEMORY_BOOST = 3;
    public static final int RESULT_TYPE_POWER_BOOST = 4;
    public static final String POWER_BOOST_TIME_KEY = "power_boost_time";

    /**
     * Set to false for both scan types in loadResultData; nothing shown here reads it back.
     */
    private boolean animateCounter = true;
    /**
     * Amount added per counter tick; setResultValue scales it so large targets finish in about as
     * many ticks as small ones.
     */
    private int counterStep = 1;
    /**
     * Final number the header counts up to: a rounded scaled size for scans and memory boost, or a
     * raw count for power boost.
     */
    private long targetValue = 0;
    /**
     * Stays RESULT_TYPE_SCAN until initData overwrites it from the intent, or with 0 when there is
     * no intent.
     */
    private int resultType = RESULT_TYPE_SCAN;
    private long currentValue = 0;
    /**
     * Milliseconds between counter ticks; power boost keeps whatever value is already here, 100 by
     * default.
     */
    private long counterDelay = 100;
    private List<ResultItem> resultItems = new ArrayList<>();
    private LinearLayout contentContainer;
    /**
     * True while the ad overlay is open, which makes the back key close the overlay instead of the
     * screen.
     */
    private boolean shuffleAdShown = false;
    private AdManager adManager;
    /**
     * Native ad containers in the order reported through onAdViewAdded; onAdsLoaded pairs them
     * with ads by index.
     */
    private List<ViewGroup> adViews = new ArrayList<>();
    /**
     * 以下变量均用于显示智能结果布局中
     */
    private LinearLayout headLayout;
    private TextView resultText;
    private TextView unitText;
    /**
     * Unit text shown beside the counter, set together with targetValue in setResultValue.
     */
    private String unitLabel;
    //省电时长
    private int powerBoostTime;
    /**
     * Each tick adds counterStep, clamps at targetValue, refreshes both texts and reposts itself
     * until the target is reached. For a target of 25 (step 2, delay 80 ms) it shows 2, 4, … 24,
     * then 26 clamped to 25, which takes 13 ticks.
     */
    private Runnable counterRunnable = new Runnable() {

        @Override
        public void run() {
            // Stops the chain once the activity is finishing, so no more posts hit views that are
            // being torn down.
            if (isFinishing()) {
                return;
            }
            currentValue += counterStep;
            if (currentValue > targetValue) {
                currentValue = targetValue;
            }
            if (resultText != null) {
                resultText.setText(String.valueOf(currentValue));
            }
            if (unitText != null) {
                unitText.setText(unitLabel);
            }
            // The equality test ends the loop; the clamp above guarantees it is reached even when
            // the step does not divide the target evenly.
            if (currentValue != targetValue && resultText != null) {
                resultText.postDelayed(this, counterDelay);
            }
        }

    };
    private boolean allNativeAdsLoaded = false;
    private int nativeAdCount = 0;

    /**
     * The result type goes into the "param1" extra that initData reads back. CLEAR_TOP removes any
     * activities above an existing instance of this screen in the task.
     */
    public static Intent newIntent(Context context, int resultType) {
        Intent intent = new Intent(context, CleanResultActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("param1", resultType);
        return intent;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {

        // Any exception during setup closes the screen instead of leaving it half-built.
        try {
            setContentLayout(R.layout.new_clean_result_layout);
            adManager = AdManager.getInstance();
            contentContainer = findViewById(R.id.view);
            headLayout = findViewById(R.id.head_layout);
            loadResultItems();
            // The animated ad button appears only when ads are allowed and the network is up; it
            // replaces the action bar. Its drawable must be an AnimationDrawable for the cast to
            // succeed.
            if (new PromotionConfigPrefs().isAdCanUse()) {
                if (NetworkUtil.isAvailable()) {
                    actionBar.setVisibility(View.GONE);
                    RippleImageView adImage = findViewById(R.id.result_ad_image);
                    adImage.setVisibility(View.VISIBLE);
                    AnimationDrawable anim = (AnimationDrawable) adImage.getDrawable();
                    anim.start();
                    adImage.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            InstallTracker.recordAction(57);
                            // The network is checked again on tap because it may have dropped
                            // since the button was shown.
                            if (NetworkUtil.isAvailable()) {
                                showShuffleAd();
                            } else {
                                Toast.makeText(CleanResultActivity.this, getLocalizedString("network_unavailable_desc"), Toast.LENGTH_SHORT).show();
                            }
                        }

                    });
                }
            }
            addHeadLayout();

        } catch (Exception e) {
            finish();
            e.printStackTrace();
        }

    }

    @Override
    protected void initData() {
        super.initData();

        Intent intent = getIntent();
        // With no intent the type becomes 0, which matches no case anywhere: the title is empty,
        // no value is set and the scan icon is used.
        resultType = (intent == null) ? 0 : intent.getIntExtra("param1", RESULT_TYPE_SCAN);
        if (resultType == RESULT_TYPE_POWER_BOOST) {
            powerBoostTime = intent.getIntExtra(POWER_BOOST_TIME_KEY, 1);
        }
        // "param2" is not set by newIntent, so the counting header is used unless a caller adds
        // this flag.
        showCenterLayout = intent != null && intent.getBooleanExtra("param2", false);

        loadResultData();

    }

    @Override
    protected Object getTitleText() {

        // Each known type records its own tracking action and picks a localized title; an unknown
        // type returns an empty title and records nothing.
        Object title = "";

        switch (resultType) {

            case RESULT_TYPE_SCAN:
                InstallTracker.recordAction(85);
                title = getLocalizedString("clean_result_title");
                break;
            case RESULT_TYPE_DEEP_SCAN:
                InstallTracker.recordAction(86);
                title = getLocalizedString("deep_scan_result_title");
                break;
            case RESULT_TYPE_MEMORY_BOOST:
                InstallTracker.recordAction(87);
                title = getLocalizedString("memory_boost_result_title");
                break;
            case RESULT_TYPE_POWER_BOOST:
                InstallTracker.recordAction(88);
                title = getLocalizedString("power_boost_result_title");
                break;
            default:
                break;

        }

        return title;

    }

    @Override
    protected void onPrepareUi() {
        // getRepairTodaySize returns the stored day start in slot 0 and that day's total in slot
        // 1.
        ScanPrefs cleanCache = new ScanPrefs();

        long[] lastTime = cleanCache.getRepairTodaySize();
        long curTime = DateUtil.getDayStart(System.currentTimeMillis());
        // Only acts when a daily record is stored (ScanPrefs has none before the first clean) and is
        // for today. It then re-saves today's total as both the daily and the overall size and
        // announces that cleaning finished.
        if (lastTime != null && lastTime[0] == curTime) {
            long oldTotal = lastTime[1];
            cleanCache.setRepairTodaySize(curTime, oldTotal);
            cleanCache.setLastCompare(oldTotal);

            EventBus.getInstance().send("com.jalnerel.mobilecare.event.scan_clean_finished");
        }
        // Whatever the stored record holds, this closes the result screen and opens the weekly
        // report.
        finish();
        startActivity(new Intent(CleanResultActivity.this, WeeklyReportActivity.class));
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // scoreGuide stays null for power boost, because setResultValue creates it only on the
        // size branch.
        if (scoreGuide != null) {
            scoreGuide.cancel();
        }
        // Clears the static helper state, which also holds the default items used by
        // loadResultItems.
        ResultItemHelper.clear();
        if (adManager != null) {
            adManager.destroy();
        }
    }

    @Override
    public void onBackPressed() {
        // While the overlay is open, back only hides it and releases the ad manager; the screen
        // stays.
        if (shuffleAdShown) {
            if (backView != null && shuffleAdLayout != null) {
                hideShuffleAd(backView, shuffleAdLayout);
            }
        } else {
            super.onBackPressed();
        }
    }


    /**
     * Scan and deep scan share the stored current size. Memory boost and power boost read their
     * totals in try blocks, so a failing read shows 0 instead of crashing. Power boost shows the
     * count as is; the other types are converted to a scaled size.
     */
    private void loadResultData() {

        long mTotalTrash;
        switch (resultType) {

            case RESULT_TYPE_SCAN:
            case RESULT_TYPE_DEEP_SCAN:
                animateCounter = false;
                mTotalTrash = new ScanPrefs().getRepairCurrentSize();
                setResultValue(mTotalTrash, false);
                break;
            case RESULT_TYPE_MEMORY_BOOST:
                try {
                    mTotalTrash = BoosterPrefs.getInstance().getBoosterSize();
                } catch (Exception e) {
                    mTotalTrash = 0;
                }
                setResultValue(mTotalTrash, false);
                break;
            case RESULT_TYPE_POWER_BOOST:
                try {
                    mTotalTrash = TaskKillStats.getInstance().getBoostCount();
                } catch (Exception e) {
                    mTotalTrash = 0;
                }
                setResultValue(mTotalTrash, true);
                break;
            default:
                break;

        }

    }

    /**
     * Set Result Value Text
     *
     * @param value: Result Value
     * @param isPower: Is Power Booster
     */
    private void setResultValue(long value, boolean isPower) {

        // Power boost counts one by one up to the raw count, keeping the current delay.
        if (isPower) {
            targetValue = value;
            unitLabel = getLocalizedString("task_kill_power_booster_alert_red");
            counterStep = 1;
        } else {
            // The scaled value is rounded to a whole number: for example 12.6 gives "13", then 13.
            // Locale.US keeps the formatted digits ASCII so parseLong accepts them.
            ScaledValue bb = SizeFormatter.scaleToUnits(value, 1000);
            targetValue = Long.parseLong(String.format(Locale.US, "%.0f", bb.value));
            unitLabel = bb.unit;
            // Step and delay scale with the target. 7 gives 7 ticks of 100 ms. 50 gives step 5 and
            // 10 ticks of 80 ms. 300 gives step 3 and delay 5, so about 100 ticks. From 1501 up
            // the integer division makes the delay 0.
            if (targetValue < 10) {
                counterDelay = 100;
                counterStep = 1;
            } else if (targetValue < 100) {
                counterDelay = 80;
                counterStep = (int) (targetValue / 10);
            } else {
                counterDelay = 1500 / targetValue;
                counterStep = (int) (targetValue / 100);
            }
            // Passed to the score guide: 0 for both scan types and 1 for memory boost, the only
            // other type that reaches this branch.
            int totalRubbish = 1;
            if (resultType == RESULT_TYPE_DEEP_SCAN || resultType == RESULT_TYPE_SCAN) {
                totalRubbish = 0;
            }
            scoreGuide = new ScoreGuideHelper();
            scoreGuide.showIfEligible(targetValue + unitLabel, value, totalRubbish);
        }
    }


    /**
     * 添加HeadLayout
     */
    private void addHeadLayout() {

        LayoutInflater inflater = LayoutInflater.from(this);
        // The centre layout shows a fixed text and leaves resultText null, so the counter is never
        // started for it.
        if (showCenterLayout) {

            View centerLayout = inflater.inflate(R.layout.clean_result_center_layout, null, false);
            TextView optimalText = centerLayout.findViewById(R.id.tv_optimal);
            optimalText.setText(getLocalizedString("scan_clear"));
            headLayout.addView(centerLayout);

        } else {

            View resultLayout = inflater.inflate(R.layout.clean_result_head_layout, null, false);
            resultText = resultLayout.findViewById(R.id.clean_result);
            unitText = resultLayout.findViewById(R.id.unit);
            final RelativeLayout head1Layout = resultLayout.findViewById(R.id.head_layout);
            final RelativeLayout resultTextLayout = resultLayout.findViewById(R.id.clean_result_text_layout);
            TextView released = resultLayout.findViewById(R.id.released);
            ImageView image = resultLayout.findViewById(R.id.image_view);
            LinearLayout descLayout = resultLayout.findViewById(R.id.clean_desc_layout);

            image.setImageResource(getResultIcon());
            LogUtil.debug("you", "mMaxNum = " + targetValue);
            setReleasedText(released);
            setDescLayout(descLayout, head1Layout);
            // Once the number view has been laid out, the text box is sized to the measured width
            // of the final value, so it does not resize as digits are added. Only then is the
            // first counter tick posted.
            UiCompat.addOneShotLayoutListener(resultText, new Runnable() {

                @Override
                public void run() {
                    float len = resultText.getPaint().measureText(String.valueOf(targetValue));
                    LogUtil.debug("you", "len = " + len);
                    ViewGroup.LayoutParams params = resultTextLayout.getLayoutParams();
                    if (params != null) {
                        params.width = (int) len;
                    }
                    resultTextLayout.setLayoutParams(params);
                    resultText.postDelayed(counterRunnable, counterDelay);
                }

            });

            headLayout.addView(resultLayout);

        }

        //发送省电加速完成的广播
        if (resultType == RESULT_TYPE_POWER_BOOST) {
            EventBus.getInstance().send("com.jalnerel.mobilecare.event.action_power_booster_finish_activity");
        }
    }

    /**
     * 设置扫描结果标题
     *
     * @param view
     */
    private void setReleasedText(final TextView view) {
        // Both scan types and memory boost read "released"; power boost reads "stopped"; other
        // types leave the text unchanged.
        switch (resultType) {

            case RESULT_TYPE_SCAN:
            case RESULT_TYPE_DEEP_SCAN:
            case RESULT_TYPE_MEMORY_BOOST:
                view.setText(getLocalizedString("released"));
                break;
            case RESULT_TYPE_POWER_BOOST:
                view.setText(getLocalizedString("stopped"));
                break;
            default:
                break;

        }
    }


    /**
     * 设置扫描内容布局
     */
    private void setDescLayout(final View descLayout, RelativeLayout headLayout) {
        switch (resultType) {
            case RESULT_TYPE_SCAN:
            case RESULT_TYPE_DEEP_SCAN:
                descLayout.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(CleanResultActivity.this, WeeklyReportActivity.class);
                        startActivity(intent);
                    }

                });
                TextView descText = descLayout.findViewById(R.id.clean_desc_state);
                descText.setText(getLocalizedString("clean_other_desc"));
                break;
            case RESULT_TYPE_MEMORY_BOOST:
                descLayout.setVisibility(View.GONE);
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) headLayout.getLayoutParams();
                if (params != null) {
                    float number = getResources().getDimension(R.dimen.clean_result_head_height1) - ScreenUtil.dpToPx(30);
                    params.height = (int) number;
                    headLayout.setLayoutParams(params);
                }
                break;
            case RESULT_TYPE_POWER_BOOST:
                // descText was declared in the scan case; Java switch scope lets this case assign
                // and reuse it, so reordering or bracing the cases would break the build.
                descText = descLayout.findViewById(R.id.clean_desc_state);
                descText.setText(new BoosterTimeFormatter(CleanResultActivity.this).formatTime(powerBoostTime));
                View gotoImage = descLayout.findViewById(R.id.goto_result);
                gotoImage.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }


    /**
     * Unknown types, including 0 from a missing intent, fall back to the scan icon.
     */
    private int getResultIcon() {
        int resId;
        switch (resultType) {
            case RESULT_TYPE_SCAN:
                resId = R.mipmap.icon_result_scan;
                break;
            case RESULT_TYPE_DEEP_SCAN:
                resId = R.mipmap.icon_result_deepscan;
                break;
            case RESULT_TYPE_MEMORY_BOOST:
                resId = R.mipmap.icon_result_memoryboost;
                break;
            case RESULT_TYPE_POWER_BOOST:
                resId = R.mipmap.icon_result_powerboost;
                break;
            default:
                resId = R.mipmap.icon_result_scan;
                break;
        }
        return resId;
    }

    private ScoreGuideHelper scoreGuide;
    private boolean showCenterLayout;

    /*
     * 加载结果布局
     */
    private void loadResultLayout() {
        // Cards are attached in a fixed order: the description card, each loaded item (null
        // entries skipped), then the bottom card.
        LogUtil.debug("you", "startLoadingResultLayout !!!!!!!!!!!!!");
        //Result Desc Layout
        new ResultDescItem().attach(CleanResultActivity.this, contentContainer, resultType, this);
        //添加结果条目
        if (resultItems != null) {
            for (ResultItem item : resultItems) {
                if (item == null) continue;
                addResultItem(item);
            }
        }
        new ResultBottomItem().attach(CleanResultActivity.this, contentContainer, resultType, this);

        //执行下滑入场动画
        if (contentContainer.getVisibility() != View.VISIBLE) {
            Animation downIn = AnimationUtils.loadAnimation(this, R.anim.down_in);
            downIn.setDuration(500);
            downIn.setAnimationListener(new SimpleAnimationListener() {

                @Override
                public void onAnimationEnd(Animation animation) {
                }

            });
            contentContainer.setVisibility(View.VISIBLE);
            contentContainer.startAnimation(downIn);
        }
    }

    @Override
    public void onClose() {
        finish();
    }

    @Override
    public void onAdsLoaded(List<AdInfo> ads) {
        // Ad i goes into the i-th collected view. Ads beyond the number of views are dropped, and
        // views with no ad keep their current visibility. Ads are sized to the screen width minus
        // 14 dp.
        for (int i = 0; i < ads.size(); i++) {
            if (adViews != null && adViews.size() > i) {
                LogUtil.info("you", "onAdLoaded +++++++++++++++++");
                ViewGroup adView = adViews.get(i);
                final AdInfo ad = ads.get(i);
                if (adView != null && ad != null) {
                    adView.setVisibility(View.VISIBLE);
                    AdViewBinder.bind(this, ad, adView, ScreenUtil.getScreenSize().x - ScreenUtil.dpToPx(14));
                }
            }
        }
    }


    /**
     * 收集原生广告视图，广告加载后按顺序填充
     *
     * @param adView
     */
    @Override
    public void onAdViewAdded(ViewGroup adView) {
        if (adView != null && adViews != null) {
            adViews.add(adView);
        }
    }

    private void loadResultItems() {

        new Thread() {

            @Override
            public void run() {
                super.run();
                // Runs off the UI thread; a null or empty load falls back to the helper's default
                // items before the layout is built on the UI thread.
                resultItems = new ResultItemLoader(getApplicationContext()).load();
                //条目为空则加载默认条目
                if (resultItems == null || resultItems.isEmpty()) {
                    resultItems = ResultItemHelper.getDefaultItems();
                }
                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        loadResultLayout();
                    }

                });
            }

        }.start();

    }

    /**
     * Add Result Item
     *
     * @param info
     */
    private void addResultItem(ResultItem info) {
        // Items are dispatched by type string; types not listed here are silently skipped.
        switch (info.getType()) {
            case "ads":
                if ("ad_native".equals(info.getSubType())) {
                    // Counts native slots. The flag becomes true when the count reaches the
                    // configured ad number and stays true for later slots. With an ad number of 2,
                    // the first slot gets false and the second true. With 0 it is never set,
                    // because the count starts at 1.
                    nativeAdCount++;
                    if (nativeAdCount == new PromotionConfigPrefs().getAdNum()) {
                        allNativeAdsLoaded = true;
                    }
                    new NativeAdItem().attach(CleanResultActivity.this, contentContainer, allNativeAdsLoaded, this, adManager);
                } else if ("ad_banner".equals(info.getSubType())) {
                    new BannerAdItem().attach(CleanResultActivity.this, contentContainer, adManager);
                }
                break;
            case "module":
                new ModuleItem().attach(CleanResultActivity.this, info, contentContainer, this);
                break;
            case "promotion":
                new PromotionItem().attach(CleanResultActivity.this, info, contentContainer);
                break;
            case "news":
                new NewsItem().attach(CleanResultActivity.this, contentContainer);
                break;
            case "keywords":
                KeywordsItem.attach(CleanResultActivity.this, contentContainer);
                break;
        }
    }

    /**
     * Set by showShuffleAd so that onBackPressed can hide the same views the overlay opened.
     */
    private View backView;
    private LinearLayout shuffleAdLayout;

    private void showShuffleAd() {
        // The flag is set first; loadShuffleAd's callback checks it and shows no ad if the overlay
        // is closed by then.
        shuffleAdShown = true;
        LinearLayout cleanResultLayout = findViewById(R.id.clean_result_layout);
        ImageView closeAdImage = findViewById(R.id.close_ad_image);
        TextView adDescText = findViewById(R.id.ad_desc_text);
        shuffleAdLayout = findViewById(R.id.shuffle_ad_layout);
        FrameLayout shuffleAdView = shuffleAdLayout.findViewById(R.id.ad_result_shuffle_layout);
        // From API 17 on, the backdrop blurs the result layout; earlier versions use a plain back
        // layout. Either one becomes backView and closes the overlay on tap, as the close image
        // does.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            BlurringView mBlurringView = findViewById(R.id.blurring_view);
            mBlurringView.setVisibility(View.VISIBLE);
            mBlurringView.setBlurredView(cleanResultLayout);
            backView = mBlurringView;
            bindCloseListener(closeAdImage, mBlurringView, shuffleAdLayout);
        } else {
            LinearLayout backLayout = findViewById(R.id.back_layout);
            backLayout.setVisibility(View.VISIBLE);
            backView = backLayout;
            bindCloseListener(closeAdImage, backLayout, shuffleAdLayout);
        }
        if (backView != null) {
            backView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    hideShuffleAd(backView, shuffleAdLayout);
                }

            });
        }
        adDescText.setText(getLocalizedString("app_of_the_day"));
        loadShuffleAd(shuffleAdLayout, shuffleAdView);
    }

    /**
     * Wires the close image to hide the given backdrop and overlay.
     */
    private void bindCloseListener(final ImageView closeImage, final View mView, final LinearLayout mLayout) {
        closeImage.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                hideShuffleAd(mView, mLayout);
            }
        });
    }

    /**
     * 加载Shuffle Ad
     * @param container
     * @param adView
     */
    private void loadShuffleAd(final ViewGroup container, final FrameLayout adView) {
        if (adManager != null) {
            adManager.loadAds(new AdListener() {
                @Override
                public void onAdsLoaded(List<AdInfo> ads) {
                    // Only the first ad is used. Binding happens on the UI thread because the
                    // callback's thread is not fixed here.
                    AdInfo ad = null;
                    if (ads != null && !ads.isEmpty()) {
                        ad = ads.get(0);
                    }
                    if (ad != null) {
                        if (shuffleAdShown && container != null && adView != null) {
                            final AdInfo firstAd = ad;
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    container.setVisibility(View.VISIBLE);
                                    AdViewBinder.bind(CleanResultActivity.this, firstAd, adView, ScreenUtil.getScreenSize().x - ScreenUtil.dpToPx(14));

                                }
                            });

                        }
                    }

                }

                // On failure or completion nothing happens; the ad container stays hidden behind
                // the backdrop until the user closes it.
                @Override
                public void onAdFailed() {

                }

                @Override
                public void onAdCompleted(AdInfo ad) {

                }
            }, false);

        }

    }

    /**
     * Clears the overlay flag, hides the backdrop and the overlay, then releases the ad manager's
     * ads.
     */
    private void hideShuffleAd(View mView, LinearLayout mLayout) {
        shuffleAdShown = false;
        if (mView != null) {
            mView.setVisibility(View.GONE);
        }
        if (mLayout != null) {
            mLayout.setVisibility(View.GONE);
        }
        if (adManager != null) {
            adManager.release();
        }
    }

}
