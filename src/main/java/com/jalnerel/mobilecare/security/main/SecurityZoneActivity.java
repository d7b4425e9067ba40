/*
 * Shows the security summary screen: a coloured status header, six feature cards that each open a
 * protection screen, and a drop-down list of features that still need attention. loadItems
 * rebuilds the shared items list from each feature's current settings. computeState maps the
 * list's size and a few settings to one of four states, and refreshState, run on every resume,
 * paints the header for that state. Tapping the tip area either opens the list or runs
 * startAutoFix, which animates a progress bar and the header colour for about a hundred frames,
 * records the fix in SecurityConfig, enables security audit and repaints. Choosing a list row
 * slides the list away and then launches that row's activity.
 */
package com.jalnerel.mobilecare.security.main;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Layout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import androidx.core.view.i1;

import antitheft.AntiTheftSettings;

import com.jalnerel.mobilecare.R;
import com.jalnerel.mobilecare.account.helper.AccountHelper;
import com.jalnerel.mobilecare.customview.FreeRockSpringProgressView;
import com.jalnerel.mobilecare.customview.lollipop.MarqueeTextView;
import com.jalnerel.mobilecare.customview.lollipop.RippleLinearLayout;
import com.jalnerel.mobilecare.customview.lollipop.RippleView;
import com.jalnerel.mobilecare.customview.recyclerview.BaseItemAdapter;
import com.jalnerel.mobilecare.customview.recyclerview.FreeRockRecyclerView;
import com.jalnerel.mobilecare.framework.model.SimpleAnimationListener;
import com.jalnerel.mobilecare.framework.ui.BaseActivity;
import com.jalnerel.mobilecare.framework.util.AppContextHolder;
import com.jalnerel.mobilecare.framework.util.DebugLog;
import com.jalnerel.mobilecare.util.DeviceUtil;
import com.jalnerel.mobilecare.framework.util.ImageViewUtils;
import com.jalnerel.mobilecare.framework.util.ViewAnimations;
import com.jalnerel.mobilecare.security.antiphishing.AntiPhishingActivity;
import com.jalnerel.mobilecare.security.lantavia.LantaViaManager;
import com.jalnerel.mobilecare.security.lantavia.ui.LantaViaMainActivity;
import com.jalnerel.mobilecare.security.lantavia.ui.LantaViaScanActivity;
import com.jalnerel.mobilecare.security.paymentsecurity.dao.PaymentGuardDao;
import com.jalnerel.mobilecare.security.paymentsecurity.ui.PaymentGuardActivity;
import com.jalnerel.mobilecare.security.securityguard.SecurityAuditActivity;
import com.jalnerel.mobilecare.security.websecurity.SurfingProtectionActivity;
import com.jalnerel.mobilecare.slidemenu.pl.activity.PrivacyLockerActivity;
import com.jalnerel.mobilecare.slidemenu.pl.dao.PrivacyLockerDao;
import com.jalnerel.mobilecare.statistic.StatisticReporter;

import java.util.ArrayList;
import java.util.List;

import protection.ProtectionSettings;

/**
 * Implements the recycler's item-click callback so a tapped row closes the list and opens its
 * target; other view taps are handled in viewOnClick.
 */
public class SecurityZoneActivity extends BaseActivity implements FreeRockRecyclerView.OnItemClickListener {
    /**
     * Header states returned by computeState and switched on in refreshState; PERFECT means
     * nothing is left to fix, and UNKNOWN means every one of the six checks in loadItems failed.
     */
    private static final int STATE_PERFECT = 1;
    private static final int STATE_SAFE = 2;
    private static final int STATE_RISKY = 3;
    private static final int STATE_UNKNOWN = 4;

    /**
     * Used both as the string key for the header title and as the titleSwitcher tag; viewOnClick
     * checks this tag to decide whether a tip tap starts the auto fix or opens the list.
     */
    private static final String RISKY = "risky";

    private View statusView;
    private ImageView statusIcon;
    private TextSwitcher titleSwitcher;

    private TextView tipText;
    private TextSwitcher tipSwitcher;
    private FrameLayout detailContainer;
    private FreeRockSpringProgressView progressView;

    private View listPanel;
    private FreeRockRecyclerView itemList;
    private ItemAdapter itemAdapter;
    /**
     * Becomes true only when the slide-in animation ends and false only when the slide-out ends,
     * so it lags the visible panel by up to 300 ms.
     */
    private boolean listShowing;

    /**
     * Rebuilt from scratch by each loadItems call, with one entry per feature that is still off or
     * needs a scan, so it holds zero to six items.
     */
    private final List<ZoneItem> items = new ArrayList<>();
    /**
     * True from the start of startAutoFix until its final tick; while set, taps on the tip area
     * and the status area are ignored.
     */
    private boolean fixing;
    /**
     * Kept so onDestroy can remove the pending progress tick; the same Runnable reposts itself
     * every 16 ms while the fix runs.
     */
    private Runnable progressRunnable;

    @Override
    protected Object getTitleText() {
        return getStringByName("security_zone_str");
    }

    @Override
    protected void onDestroy() {
        // Stops the progress loop so no tick touches views or settings after the activity is gone.
        if (progressRunnable != null) {
            progressView.removeCallbacks(progressRunnable);
            progressRunnable = null;
        }
        items.clear();
        itemList = null;
        itemAdapter = null;
        titleSwitcher = null;
        tipSwitcher = null;
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads items and repaints the header each time the screen comes back, so a feature
        // switched on in a launched screen shows up on return.
        refreshState();
    }

    @Override
    protected void resetFlags() {
        super.resetFlags();
        fixing = false;
        listShowing = false;
    }

    @SuppressLint("InlinedApi")
    @Override
    protected void initViews(Bundle savedInstanceState) {
        setContentLayout(R.layout.V4);

        statusView = findClickableViewById(R.id.km);
        statusIcon = (ImageView) findViewById(R.id.Cj);
        titleSwitcher = (TextSwitcher) findViewById(R.id.Aj);
        // Both switchers get fresh MarqueeTextViews from createTitleView, each with its own
        // text-size dimension, and share the same in and out animation objects.
        titleSwitcher.setFactory(new ViewSwitcher.ViewFactory() {
            @Override
            public View makeView() {
                return createTitleView(R.dimen.q3);
            }
        });
        Animation inAnimation = AnimationUtils.loadAnimation(this, R.anim.Z);
        Animation outAnimation = AnimationUtils.loadAnimation(this, R.anim.a0);
        titleSwitcher.setInAnimation(inAnimation);
        titleSwitcher.setOutAnimation(outAnimation);

        tipText = (TextView) findViewById(R.id.Ql);

        tipSwitcher = (TextSwitcher) findClickableViewById(R.id.ln);
        tipSwitcher.setFactory(new ViewSwitcher.ViewFactory() {
            @Override
            public View makeView() {
                return createTitleView(R.dimen.m3);
            }
        });
        tipSwitcher.setInAnimation(inAnimation);
        tipSwitcher.setOutAnimation(outAnimation);

        // The list panel starts hidden; openList shows it and closeListAndOpen hides it again once
        // its slide-out ends.
        listPanel = (View) findClickableViewById(R.id.hh);
        listPanel.setVisibility(View.GONE);
        itemList = (FreeRockRecyclerView) listPanel.findViewById(R.id.ih);
        itemList.setAdapter(itemAdapter = new ItemAdapter(this));
        i1.c2(itemList, 2);
        itemList.setOnItemClickListener(this);


        // The cards get their title and icon once and are not changed by any state.
        initCards();

        progressView = (FreeRockSpringProgressView) findViewById(R.id.jh);

        detailContainer = (FrameLayout) findViewById(R.id.lh);
        // The callback reads detailContainer.getHeight(), so it needs the container to have been
        // measured; it runs loadItems itself because the auto-fix decision at its end depends on
        // items.
        ViewAnimations.runWhenLaidOut(detailContainer, new Runnable() {
            @Override
            public void run() {
                loadItems();

                // 动态调整各部分布局: 由于status中的几个文本及进度条位置相互关联，且对应的布局需要被修改，所以此部分放在detailContainer显示后动态处理。
                TextPaint textPaint = ((TextView) tipSwitcher.getCurrentView()).getPaint();
                int containerHeight = detailContainer.getHeight();
                // The width is the widest of three tip strings measured with the tip text paint,
                // plus the switcher's horizontal padding, clamped to the screen width; e.g. 180,
                // 240 and 210 px with 16 px padding on each side give 272 px, which stays 272 on a
                // 1080 px screen.
                int defaultWidth = (int) Layout.getDesiredWidth(getStringByName("security_show_detail"), textPaint);
                int width = (int) Layout.getDesiredWidth(getStringByName("security_tip_1"), textPaint);
                defaultWidth = Math.max(defaultWidth, width);
                width = (int) Layout.getDesiredWidth(getStringByName("security_zone_fix_tip"), textPaint);
                defaultWidth = Math.max(defaultWidth, width) + tipSwitcher.getPaddingLeft() + tipSwitcher
                        .getPaddingRight();
                int screenWidth = DeviceUtil.getScreenSize().x;
                defaultWidth = defaultWidth > screenWidth ? screenWidth : defaultWidth;

                FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) detailContainer.getLayoutParams();
                params.width = defaultWidth;
                // The progress view and the tip switcher both fill that width and the container's
                // height, each less its own margins, so they overlap inside the container.
                params = (FrameLayout.LayoutParams) progressView.getLayoutParams();
                params.width = defaultWidth - params.leftMargin - params.rightMargin;
                params.height = containerHeight - params.topMargin - params.bottomMargin;

                params = (FrameLayout.LayoutParams) tipSwitcher.getLayoutParams();
                params.width = defaultWidth - params.leftMargin - params.rightMargin;
                params.height = containerHeight - params.topMargin - params.bottomMargin;

                // The auto fix starts by itself only when something is left to fix and
                // SecurityConfig reports a pending fix; otherwise the progress view is hidden
                // here.
                if (items.size() > 0 && SecurityConfig.getInstance().isAutoFixPending()) {
                    startAutoFix();
                } else {
                    progressView.setVisibility(View.GONE);
                }
            }
        });


    }

    @Override
    protected void viewOnClick(View v) {
        // Returns before any statistic is reported or screen started when shouldIgnoreClick says
        // so.
        if (shouldIgnoreClick()) {
            return;
        }

        int id = v.getId();
        // The antivirus card is tested in its own if, outside the else-if chain below; its id
        // matches none of the chain's ids, so only one branch runs.
        if (id == R.id.d2) {
            StatisticReporter.report(147, "security_antivirus_new");
            startActivity(new Intent(this, LantaViaMainActivity.class));
        }

        if (id == R.id.R1) {
            StatisticReporter.report(12, "security_anti_phishing");
            startActivity(new Intent(this, AntiPhishingActivity.class));
        } else if (id == R.id.nf) {
            StatisticReporter.report(15, "security_payment_guard");
            startActivity(new Intent(this, PaymentGuardActivity.class));
        } else if (id == R.id.Pf) {
            StatisticReporter.report(24, "privacy_lock");
            startActivity(new Intent(this, PrivacyLockerActivity.class));
        } else if (id == R.id.Qj) {
            startActivity(new Intent(this, SurfingProtectionActivity.class));
        } else if (id == R.id.ji) {
            startActivity(new Intent(this, SecurityAuditActivity.class));
        } else if (id == R.id.ln) {
            if (fixing) {
                return;
            }
            if (RISKY.equals(titleSwitcher.getTag())) {
                startAutoFix();
            } else {
                openList();
            }
        } else if (id == R.id.km) {
            if (fixing) {
                return;
            }
            openList();
        } else if (id == R.id.hh) {
            // 点击列表panel的空白处
            closeListAndOpen(null);
        } else if (id == R.id.ih) {
            // 点击列表的空白处
            closeListAndOpen(null);
        }
    }

    @Override
    public void onItemClick(FreeRockRecyclerView recyclerView, View itemView, int position, long id) {
        ZoneItem zoneItem = itemAdapter.getItem(position);
        closeListAndOpen(zoneItem);
    }

    /**
     * Acts as a toggle, so a call while listShowing is true closes the list instead. With no items
     * it does nothing, so the PERFECT state never shows an empty list. Otherwise it hands items to
     * the adapter, shows the panel with its backdrop colour, and slides the list down from one
     * list-height above its place over 300 ms.
     */
    private synchronized void openList() {
        DebugLog.debug("open");
        if (listShowing) {
            closeListAndOpen(null);
            return;
        }

        if (items.size() <= 0) {
            return;
        }
        DebugLog.debug(items.size()+"");
        itemAdapter.setItems(items);
        // Cancels any slide still running so the new one starts from the top.
        itemList.clearAnimation();
        listPanel.setVisibility(View.VISIBLE);
        listPanel.setBackgroundColor(getResColor(R.color.d4));
        TranslateAnimation animation = new TranslateAnimation(Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 0,
                Animation.RELATIVE_TO_SELF, -1, Animation.RELATIVE_TO_SELF, 0);
        animation.setInterpolator(new AccelerateDecelerateInterpolator());
        animation.setDuration(300);
        animation.setAnimationListener(new SimpleAnimationListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                listShowing = true;
            }
        });

        itemList.startAnimation(animation);
    }

    /**
     * Slides the list up by its own height over 300 ms while the panel fades. Only when the slide
     * ends is the panel hidden, listShowing cleared and, for a non-null item, its targetActivity
     * started, so passing null just closes the list.
     */
    private void closeListAndOpen(final ZoneItem item) {
        TranslateAnimation animation = new TranslateAnimation(Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 0,
                Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, -1);
        animation.setInterpolator(new AccelerateDecelerateInterpolator());
        animation.setDuration(300);
        animation.setAnimationListener(new SimpleAnimationListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                listShowing = false;
                listPanel.setVisibility(View.GONE);

                if (item != null) {
                    startActivity(new Intent(SecurityZoneActivity.this,
                            item.targetActivity));
                }
            }
        });
        ViewAnimations.fadeOut(listPanel, null);
        itemList.startAnimation(animation);
    }

    /**
     * Builds one of the views a TextSwitcher alternates between; textSize is a dimension resource
     * id converted to pixels, and the text is centred, single-line and scrolls as a marquee when
     * it is too long.
     */
    private MarqueeTextView createTitleView(int textSize) {
        MarqueeTextView textView = new MarqueeTextView(this);
        textView.setGravity(Gravity.CENTER);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(textSize));
        textView.setTextColor(getResColor(R.color.i0));
        textView.setSingleLine();
        textView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        // A TextView marquee only runs while the view is focused or selected, hence the focus
        // flags.
        textView.setFocusable(true);
        textView.setFocusableInTouchMode(true);
        textView.setTypeface(Typeface.create("sans-serif-condensed", Typeface.NORMAL));
        return textView;
    }

    /**
     * Runs the fix animation. The header starts at the STATE_UNKNOWN colour and the progress bar
     * at 0, and a self-reposting tick raises progress by 1 about every 16 ms while blending the
     * header towards pickStatusColor's result. The first tick that finds progress above 100, after
     * roughly 100 ticks or about 1.6 s, saves the fix to settings, reloads items and animates the
     * header into the resulting state.
     */
    private void startAutoFix() {
        fixing = true;

        progressView.setVisibility(View.VISIBLE);
        final int startColor = getResColor(R.color.H3);
        // endColor is picked from the settings as they stand before the fix; it colours both the
        // progress bar and the end of the blend.
        final int endColor = pickStatusColor();

        progressView.setMax(100);
        progressView.setProgress(0);
        progressView.setProgressColor(endColor);

        statusView.setBackgroundColor(startColor);
        titleSwitcher.setCurrentText(getStringByName(RISKY));
        // Tagging the title RISKY matches the header text; repeat taps are still blocked because
        // fixing is set.
        titleSwitcher.setTag(RISKY);
        tipSwitcher.setCurrentText(getStringByName("security_zone_auto_fix_tip"));

        progressView.postDelayed(progressRunnable = new Runnable() {
            @Override
            public void run() {
                // Progress 50 gives ratio 0.5, halfway between the two colours; reaching 101
                // leaves the loop and falls through to the completion steps.
                float progress = progressView.getProgress() + 1;
                if (progress <= 100) {
                    progressView.setProgress(progress);
                    // 更新背景色
                    int color = blendColor(startColor, endColor, progress/100f);
                    statusView.setBackgroundColor(color);
                    // Reposts with a 16 ms delay; the first tick was posted with 10 ms.
                    progressView.postDelayed(this, 16);
                    return;
                }

                // 开启所有可开启状态
                SecurityConfig config = SecurityConfig.getInstance();
                // Clearing the pending flag keeps initViews from starting another auto fix;
                // enabling security audit removes that item from the next loadItems.
                config.setAutoFixPending(false);
                config.setFixApplied(true);
                new ProtectionSettings().setSecurityAuditEnabled(true);

                // Items are reloaded before computeState so the new state reflects the settings
                // just written.
                loadItems();

                // 修复过程完成，更新状态。
                int state = computeState(items);
                // For SAFE or PERFECT the header changes colour at once and the status area loses
                // its click listener. The icon and the title each play R.anim.V, swap their
                // content in its end listener, and then play R.anim.W.
                boolean changeToSecure = false;
                if (state == STATE_SAFE || state == STATE_PERFECT) {
                    changeToSecure = true;
                    if (state == STATE_SAFE) {
                        statusView.setBackgroundColor(getResColor(R.color.I3));
                    } else {
                        statusView.setBackgroundColor(getResColor(R.color.G3));
                    }
                    statusView.setOnClickListener(null);

                    Animation animation = AnimationUtils.loadAnimation(SecurityZoneActivity.this, R.anim.V);
                    animation.setDuration(500);
                    animation.setAnimationListener(new SimpleAnimationListener() {

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            statusIcon.setImageResource(R.mipmap.x6);
                            Animation animation1 = AnimationUtils.loadAnimation(SecurityZoneActivity.this, R.anim.W);
                            animation1.setDuration(500);
                            statusIcon.startAnimation(animation1);
                        }
                    });
                    statusIcon.startAnimation(animation);

                    animation = AnimationUtils.loadAnimation(SecurityZoneActivity.this, R.anim.V);
                    animation.setDuration(500);
                    animation.setAnimationListener(new SimpleAnimationListener() {
                        @Override
                        public void onAnimationEnd(Animation animation) {
                            // state is captured by this listener; the title text is swapped only
                            // once the out animation has ended.
                            if (state == STATE_PERFECT) {
                                titleSwitcher.setCurrentText(getStringByName("perfect"));
                                titleSwitcher.setTag("perfect");
                            } else {
                                titleSwitcher.setCurrentText(getStringByName("safe"));
                                titleSwitcher.setTag("safe");
                            }
                            Animation animation1 = AnimationUtils.loadAnimation(SecurityZoneActivity.this, R.anim.W);
                            animation1.setDuration(500);
                            titleSwitcher.startAnimation(animation1);
                        }
                    });
                    titleSwitcher.startAnimation(animation);

                    // For PERFECT the detail area also animates out and becomes INVISIBLE, so it
                    // keeps its space in the layout.
                    if (state == STATE_PERFECT) {
                        animation = AnimationUtils.loadAnimation(SecurityZoneActivity.this, R.anim.V);
                        animation.setAnimationListener(new SimpleAnimationListener() {
                            @Override
                            public void onAnimationEnd(Animation animation) {
                                detailContainer.setVisibility(View.INVISIBLE);
                            }
                        });
                        detailContainer.startAnimation(animation);
                    }
                }
                // Otherwise the header ends on endColor, whose RGB values match the last blend
                // step. setText is used here instead of setCurrentText, so the title and tip
                // switch with their animations, and the tip shows the remaining item count.
                if (!changeToSecure) {
                    statusView.setBackgroundColor(endColor);
                    titleSwitcher.setText(getStringByName("security_zone_fixed"));
                    titleSwitcher.setTag("security_zone_fixed");
                    tipSwitcher.setText(formatStringByName("security_tip_1", items.size()));
                } else {
                    // Only PERFECT brings in tipText; in the SAFE case tipText is left as it was.
                    if (state == STATE_PERFECT) {
                        tipText.setText(getStringByName("security_tip_2"));
                        tipText.setVisibility(View.VISIBLE);
                        // 加载动画
                        Animation animation = AnimationUtils.loadAnimation(SecurityZoneActivity.this, R.anim.W);
                        tipText.startAnimation(animation);
                    }
                }

                // Clearing fixing lets the tip and status areas respond to taps again; the
                // runnable does not repost, so the loop ends here.
                fixing = false;
            }
        }, 10);

    }

    /**
     * Recomputes items and state and sets the header for that state without animation. Each case
     * sets the icon, the background, the status listener, the title and its tag, and which of
     * tipText, detailContainer and progressView are visible. PERFECT leaves progressView and
     * tipSwitcher untouched, while SAFE and RISKY hide the progress bar.
     */
    private void refreshState() {
        loadItems();

        int state = computeState(items);
        switch (state) {
            case STATE_PERFECT:
                statusIcon.setImageResource(R.mipmap.x6);
                statusView.setBackgroundColor(getResColor(R.color.G3));
                statusView.setOnClickListener(null);
                titleSwitcher.setCurrentText(getStringByName("perfect"));
                titleSwitcher.setTag("perfect");
                detailContainer.setVisibility(View.INVISIBLE);
                tipText.setText(getStringByName("security_tip_2"));
                tipText.setVisibility(View.VISIBLE);
                break;
            case STATE_SAFE:
                statusIcon.setImageResource(R.mipmap.x6);
                statusView.setBackgroundColor(getResColor(R.color.I3));
                statusView.setOnClickListener(onClick);
                titleSwitcher.setCurrentText(getStringByName("safe"));
                titleSwitcher.setTag("safe");
                tipText.setVisibility(View.GONE);
                detailContainer.setVisibility(View.VISIBLE);
                progressView.setVisibility(View.GONE);
                tipSwitcher.setCurrentText(getStringByName("security_show_detail"));
                break;
            case STATE_RISKY:
                statusIcon.setImageResource(R.mipmap.l6);
                statusView.setBackgroundColor(getResColor(R.color.J3));
                statusView.setOnClickListener(onClick);

                // RISKY shows the item count in the title; e.g. three items fill the format
                // argument with 3.
                titleSwitcher.setCurrentText(formatStringByName("security_zone_found_problem", items.size()));
                titleSwitcher.setTag("security_tip_1");
                tipText.setVisibility(View.GONE);
                detailContainer.setVisibility(View.VISIBLE);
                progressView.setVisibility(View.GONE);
                tipSwitcher.setCurrentText(getStringByName("security_show_detail"));
                break;
            // UNKNOWN shows an empty progress bar and the RISKY tag, so tapping the tip starts the
            // auto fix.
            case STATE_UNKNOWN:
                statusIcon.setImageResource(R.mipmap.l6);
                statusView.setBackgroundColor(getResColor(R.color.H3));
                statusView.setOnClickListener(null);
                titleSwitcher.setCurrentText(getStringByName(RISKY));
                titleSwitcher.setTag(RISKY);
                tipText.setVisibility(View.GONE);
                detailContainer.setVisibility(View.VISIBLE);
                tipSwitcher.setCurrentText(getStringByName("security_zone_tip_str"));
                progressView.setVisibility(View.VISIBLE);
                progressView.setProgress(0);

                break;
        }
    }

    /**
     * Clears items and adds one ZoneItem for each failing check, in a fixed order: antivirus scan
     * needed, payment guard off, anti-phishing off, surfing guard off, no privacy locker account,
     * security audit off. Each item carries the icon, texts and activity used by its list row.
     */
    private void loadItems() {
        items.clear();
        // BD杀软
        LantaViaManager mgr = LantaViaManager.getInstance();
        if (mgr.needsScan()) {
            ZoneItem item = new ZoneItem();
            item.iconRes = R.mipmap.j6;
            item.title = getStringByName("anti_virus");
            item.tip = getStringByName("security_item_enable_tips_1");
            item.actionText = getStringByName("setting_scan");

            // Signed-out users are sent to the antivirus main screen, and signed-in users go
            // straight to the scan screen.
            if (!AccountHelper.getInstance().isLoggedIn()) {
                item.targetActivity = LantaViaMainActivity.class;
            } else {
                item.targetActivity = LantaViaScanActivity.class;
            }

            items.add(item);
        }

        // 支付保护
        boolean b = PaymentGuardDao.getInstance().isGuardEnabled();
        if (!b) {
            ZoneItem item = new ZoneItem();
            item.iconRes = R.mipmap.k6;
            item.title = getStringByName("payment_protection");
            item.tip = getStringByName("security_item_enable_tips_3");
            item.actionText = getStringByName("accessibility_service_click_settings");
            item.targetActivity = PaymentGuardActivity.class;

            items.add(item);
        }

        // 钓鱼网站
        SecurityConfig config = SecurityConfig.getInstance();
        boolean phishing = config.isAntiPhishingEnabled();
        if (!phishing) {
            ZoneItem item = new ZoneItem();
            item.iconRes = R.mipmap.h6;
            item.title = getStringByName("anti_phishing");
            item.tip = getStringByName("security_item_enable_tips_3");
            item.actionText = getStringByName("accessibility_service_click_settings");
            item.targetActivity = AntiPhishingActivity.class;

            items.add(item);
        }

        // 上网保护
        boolean surfingGuard = config.isSurfingGuardEnabled();
        if (!surfingGuard) {
            ZoneItem item = new ZoneItem();
            item.iconRes = R.mipmap.n6;
            item.title = getStringByName("surfing_guard");
            item.tip = getStringByName("security_item_enable_tips_2");
            item.actionText = getStringByName("accessibility_service_click_settings");
            item.targetActivity = SurfingProtectionActivity.class;

            items.add(item);
        }

        // 私密仓
        PrivacyLockerDao dao = PrivacyLockerDao.getInstance();
        // A null user account counts as the privacy locker not being set up.
        if (dao.getUserAccount() == null) {
            ZoneItem item = new ZoneItem();
            item.iconRes = R.mipmap.w6;
            item.title = getStringByName("privacy");
            item.tip = getStringByName("security_item_enable_tips_3");
            item.actionText = getStringByName("accessibility_service_click_settings");
            item.targetActivity = PrivacyLockerActivity.class;

            items.add(item);
        }

        // 安全审查
        boolean securityAudit = new ProtectionSettings().isSecurityAuditEnabled();
        if (!securityAudit) {
            ZoneItem item = new ZoneItem();
            item.iconRes = R.mipmap.m6;
            item.title = getStringByName("security_audit_str");
            item.tip = getStringByName("security_item_enable_tips_3");
            item.actionText = getStringByName("accessibility_service_click_settings");
            item.targetActivity = SecurityAuditActivity.class;

            items.add(item);
        }
    }

    /**
     * Maps the item count to a state, checking settings for one and two items. 0 is PERFECT. 1 is
     * SAFE unless payment guard and anti-phishing are both on and antivirus needs a scan, which
     * gives RISKY. 2 is RISKY unless payment guard and anti-phishing are both off, which gives
     * SAFE. 6, with every check failing, is UNKNOWN, and 3 to 5 are RISKY. E.g. a pending scan
     * plus a disabled surfing guard makes 2 items with guard and phishing on, so RISKY.
     */
    private int computeState(List<ZoneItem> list) {
        int result;
        int size = list.size();
        if (size == 0) {
            result = STATE_PERFECT;
        } else if (size == 1) {
            result = STATE_SAFE;
            // These checks query the settings again rather than inspecting the list, so they see
            // the current values.
            if (PaymentGuardDao.getInstance().isGuardEnabled()
                    && SecurityConfig.getInstance().isAntiPhishingEnabled()) {
                if (LantaViaManager.getInstance().needsScan()) {
                    result = STATE_RISKY;
                }
            }
        } else if (size == 2) {
            result = STATE_RISKY;
            if (!PaymentGuardDao.getInstance().isGuardEnabled() &&
                    !SecurityConfig.getInstance().isAntiPhishingEnabled()) {
                result = STATE_SAFE;
            }
        } else if (size == 6) {
            result = STATE_UNKNOWN;
        } else {
            result = STATE_RISKY;
        }
        return result;
    }

    /**
     * Binds the six cards whose ids viewOnClick routes to their screens, using the same icons as
     * the matching list items.
     */
    private void initCards() {
        bindCard(R.id.d2, "anti_virus", R.mipmap.j6);
        bindCard(R.id.nf, "security_zone_payment_security", R.mipmap.k6);
        bindCard(R.id.R1, "anti_phishing", R.mipmap.h6);
        bindCard(R.id.Pf, "privacy", R.mipmap.w6);
        bindCard(R.id.Qj, "surfing_guard", R.mipmap.n6);
        bindCard(R.id.ji, "security_audit_str", R.mipmap.m6);
    }

    /**
     * Looks the card up with findClickableViewById, gives it the shared ripple colour, and fills
     * the title and icon children it finds by id.
     */
    private void bindCard(int containerResId, String titleKey, int iconRes) {
        RippleLinearLayout card = (RippleLinearLayout) findClickableViewById(containerResId);
        card.setRippleColor(getResColor(R.color.D3));
        TextView titleView = (TextView) ImageViewUtils.findChild(card, R.id.fc);
        titleView.setText(getStringByName(titleKey));
        ImageView icon = (ImageView) ImageViewUtils.findChild(card, R.id.ra);
        icon.setImageResource(iconRes);
    }

    /**
     * One row of the problem list; closeListAndOpen starts targetActivity after the list has slid
     * away.
     */
    private static class ZoneItem {
        int iconRes;
        String title;
        String tip;
        String actionText;
        Class<?> targetActivity;
    }

    /**
     * Caches a row's views; the ripple view, action button and divider are looked up with
     * findClickableView, unlike the icon and the texts.
     */
    private static class ItemViewHolder extends BaseItemAdapter.BaseViewHolder {
        public ImageView icon;
        public TextView titleView;
        public TextView tipView;
        public Button actionButton;
        public View divider;

        public ItemViewHolder(View itemView, ItemAdapter adapter) {
            super(itemView, adapter);
            View rippleView = findClickableView(itemView, R.id.mb);
            // Only a RippleView gets the ripple colour; any other view at that id is left
            // unchanged.
            if (rippleView instanceof RippleView) {
                Resources res = AppContextHolder.getContext().getResources();
                ((RippleView) rippleView).setRippleColor(res.getColor(R.color.D3));
            }

            icon = (ImageView) findView(itemView, R.id.ra);
            titleView = (TextView) findView(itemView, R.id.fc);
            tipView = (TextView) findView(itemView, R.id.F7);
            actionButton = (Button) findClickableView(itemView, R.id.hj);
            divider = findClickableView(itemView, R.id.j9);
        }
    }

    /**
     * An inner class rather than a static one, so onItemClicked can reach the activity's
     * shouldIgnoreClick and closeListAndOpen.
     */
    private class ItemAdapter extends BaseItemAdapter<ZoneItem, ItemViewHolder> {

        public ItemAdapter(Context context) {
            super(context);
        }

        @Override
        public ItemViewHolder createViewHolder(ViewGroup container, int viewType, LayoutInflater inflater) {
            View itemView = inflater.inflate(R.layout.U4, container, false);
            ItemViewHolder viewHolder = new ItemViewHolder(itemView, this);
            return viewHolder;
        }

        @Override
        public void onBindItem(ItemViewHolder holder, int position, ZoneItem item) {
            // The divider shows only under the last row: with three items, positions 0 and 1 hide
            // it and position 2 shows it.
            if (position == getDataCount() - 1) {
                holder.divider.setVisibility(View.VISIBLE);
            } else {
                holder.divider.setVisibility(View.GONE);
            }

            holder.icon.setImageResource(item.iconRes);
            holder.titleView.setText(item.title);
            holder.tipView.setText(item.tip);
            holder.actionButton.setText(item.actionText);
        }

        @Override
        public void onItemClicked(View v, int position) {
            if (SecurityZoneActivity.this.shouldIgnoreClick()) {
                return;
            }

            int id = v.getId();
            // A tap on the divider just closes the list; any other clickable view in the row opens
            // that row's item.
            if (id == R.id.j9) {
                closeListAndOpen(null);
            } else {
                ZoneItem item = getItem(position);
                closeListAndOpen(item);
            }
        }
    }

    /**
     * Blends the red, green and blue channels of two colours linearly; Color.rgb returns a fully
     * opaque result whatever the alpha of the inputs.
     */
    private int blendColor(int startColor, int endColor, float ratio) {
        int startRed = Color.red(startColor);
        int startGreen = Color.green(startColor);
        int startBlue = Color.blue(startColor);
        int endRed = Color.red(endColor);
        int endGreen = Color.green(endColor);
        int endBlue = Color.blue(endColor);

        return Color.rgb(lerpChannel(startRed, endRed, ratio),
                lerpChannel(startGreen, endGreen, ratio),
                lerpChannel(startBlue, endBlue, ratio));
    }

    private int lerpChannel(int start, int end, float ratio) {
        // Truncates toward zero: start 200, end 100 and ratio 0.25 give 200 + (-100 × 0.25) = 175,
        // while ratio 0 returns start and ratio 1 returns end.
        return (int) (start + (end - start) * ratio);
    }

    /**
     * Chooses the colour the header ends on after the fix. It returns G3 when no scan is needed,
     * anti-theft is on and payment guard and anti-phishing are both on. It returns I3 when no scan
     * is needed and anti-theft is on but one of those two is off, and J3 otherwise. refreshState
     * uses these same resources for PERFECT, SAFE and RISKY.
     */
    private int pickStatusColor() {
        if (!LantaViaManager.getInstance().needsScan()) {
            if (new AntiTheftSettings().isEnabled()) {
                if (PaymentGuardDao.getInstance().isGuardEnabled()
                        && SecurityConfig.getInstance().isAntiPhishingEnabled()) {
                    return getResColor(R.color.G3);
                }
                return getResColor(R.color.I3);
            }
        }
        return getResColor(R.color.J3);
    }
}
