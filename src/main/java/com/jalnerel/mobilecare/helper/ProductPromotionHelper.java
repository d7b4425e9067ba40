/*
 * Decides which promotion entries show in two slots, each with a button and an icon, plus an ad
 * container that holds a gift wall. refreshButtonStatus reads the stored promotion list and the
 * account type, hides everything, and then shows entries. With the gift shown, it adds at most one
 * other entry; without the gift, it shows up to two entries across slots 1 and 2. It re-runs on
 * the EventBus promotion-update and ad-init actions, on account change and on fullscreen change.
 * The constructor subscribes and requests a promotion check, and unregisterReceiver removes the
 * subscriptions.
 */
package com.jalnerel.mobilecare.helper;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import com.jalnerel.mobilecare.R;
import com.jalnerel.mobilecare.activity.BaseActivity;
import com.jalnerel.mobilecare.message.EventBus;
import com.jalnerel.mobilecare.message.IntentListener;
import com.jalnerel.mobilecare.storage.AccountPreferences;
import com.jalnerel.mobilecare.storage.PromotionItem2;
import com.jalnerel.mobilecare.storage.PromotionPrefs;
import com.jalnerel.mobilecare.util.Logger;
import com.jalnerel.mobilecare.util.UiCompat;
import com.mobvista.msdk.out.MvWallHandler;

import java.util.ArrayList;
import java.util.Map;

public class ProductPromotionHelper implements IntentListener {
    /**
     * Package-private so that ButtonTextUpdater can fetch localized strings through it.
     */
    BaseActivity activity;
    private Button sendReportBtn;
    private Button weeklyreportBtn;
    private ImageView sendReportIcon;
    private ImageView weeklyreportIcon;
    private ViewGroup adContainer;

    public ProductPromotionHelper(BaseActivity activity, Button sendReportBtn, Button weeklyreportBtn,
            ImageView sendReportIcon, ImageView weeklyreportIcon, ViewGroup adContainer) {
        this.activity = activity;
        this.sendReportBtn = sendReportBtn;
        this.weeklyreportBtn = weeklyreportBtn;
        this.sendReportIcon = sendReportIcon;
        this.weeklyreportIcon = weeklyreportIcon;
        this.adContainer = adContainer;
        // The container is emptied at construction because showGiftButton skips setup while the
        // container has children, so the wall is always built afresh.
        this.adContainer.removeAllViews();

        EventBus eventBus = EventBus.getInstance();
        eventBus.addListener(EventBus.productPromotionUpdateAction, this);
        eventBus.addListener(EventBus.facebookAdInitSuccessAction, this);
        // The check request is sent after subscribing, so an update action it causes reaches
        // onEvent.
        eventBus.sendAction(EventBus.productPromotionCheckAction);
    }

    /**
     * The buttons are laid out again for the new screen mode.
     */
    public void onFullscreenChanged() {
        refreshButtonStatus();
    }

    public void refreshButtonStatus() {
        Logger.logInfo("PPH-->buttonStatusCheck");

        AccountPreferences accPrefs = AccountPreferences.getInstance();
        // Only when isTypeZero holds can the more button and the report icon show at all. The gift
        // defaults to shown for such accounts even when the list has no gift item.
        boolean typeZero = accPrefs.isTypeZero();
        boolean sendReport = false;
        boolean showMoreBtn = false;
        boolean adIconStatus = false;
        //定向获取推荐礼包
        boolean showGiftBtn = typeZero;
        //定向获取其他的按钮状态
        ArrayList<PromotionItem2> list = PromotionPrefs.getInstance().getPromotions();
        // Each item's type sets one flag, and for duplicate types the last item in the list wins.
        // A null list keeps the defaults, so only the gift can show, and only for typeZero.
        if (null != list) {
            for (PromotionItem2 item : list) {
                switch (item.getType()) {
                    case 0:
                        adIconStatus = item.isVisible();
                        break;
                    case 1: {
                        boolean specialCodeType = accPrefs.getCodeType() == 3;
                        // The || binds before ?:, so this reads (typeZero || specialCodeType) ?
                        // item.isVisible() : false. Code type 3 therefore lets the gift follow
                        // item visibility even for accounts that are not typeZero.
                        showGiftBtn = typeZero || specialCodeType ? item.isVisible() : false;
                        break;
                    }
                    case 2:
                        showMoreBtn = typeZero ? item.isVisible() : false;
                        break;
                    case 3:
                        sendReport = typeZero ? item.isVisible() : false;
                        break;
                    default:
                        break;
                }
            }
        }

        // 隐藏原有设置
        sendReportBtn.setVisibility(View.GONE);
        // Every view is hidden first, so each refresh starts from the same state and only the
        // entries chosen below end up visible.
        weeklyreportBtn.setVisibility(View.GONE);
        sendReportIcon.setVisibility(View.GONE);
        weeklyreportIcon.setVisibility(View.GONE);
        adContainer.setVisibility(View.GONE);

        // With the gift shown, slot 2 takes the first enabled entry in the order ad icon, more
        // button, report icon, and slot 1 stays empty.
        if (showGiftBtn) {
            // 如果显示礼包,则显示礼包的样式
            showGiftButton();
            // 其他按钮中，其中一个显示就好了
            if (adIconStatus) {
                showIcon(2);
            } else if (showMoreBtn) {
                showButton(2);
            } else if (sendReport) {
                showAltIcon(2);
            }
        } else {
            // 否则，不显示礼包
            int iconIndex = 1;
            // Without the gift, the more button or else the report icon takes slot 1. The ad icon
            // or else the report icon then goes in slot 2, or in slot 1 if it is still free.
            // Clearing sendReport keeps the report icon from showing twice. Example: more off,
            // report on, ad on gives the report icon in slot 1 and the ad icon in slot 2.
            if (showMoreBtn) {
                // 显示查看更多
                showButton(1);
                // 使用下面的icon
                iconIndex = 2;
            } else if (sendReport) {
                // 显示报告图标
                showAltIcon(1);
                sendReport = false;
                iconIndex = 2;
            }
            if (adIconStatus) {
                //如果有广告
                showIcon(iconIndex);
            } else if (sendReport) {
                //如果有报告
                showAltIcon(iconIndex);
            }
        }
    }

    private void showIcon(int index) {
        // 这里仅仅显示广告
        ImageView dst;
        // Index 1 picks the slot-1 icon, and any other value picks the slot-2 icon. showButton and
        // showAltIcon use the same rule.
        if (index == 1) {
            dst = sendReportIcon;
        } else {
            dst = weeklyreportIcon;
        }
        dst.setVisibility(View.VISIBLE);
        dst.setImageResource(2130837507);
        // A click opens the first type-0 promotion URL through PromotionClickListener.
        dst.setOnClickListener(new PromotionClickListener(this));
    }

    @SuppressLint("InflateParams")
    private void showGiftButton() {
        final String pid = "29";
        Logger.logInfo("ad showGiftBtn");

        adContainer.setVisibility(View.VISIBLE);

        // Once the wall is built the container keeps its children, so later refreshes only make it
        // visible. The constructor and the ad-init event empty it to force a rebuild.
        if (adContainer.getChildCount() > 0) {
            return;
        }

        Logger.logInfo("ad showGiftBtn init");

        adContainer.removeAllViews();
        adContainer.setOnClickListener(new GiftButtonClickListener(this));
        // The wall properties for the fixed id get a title background. The handler is then given a
        // custom layout whose image and new-tip views carry string tags, and load starts after all
        // listeners are set.
        Map<String, Object> params = MvWallHandler.getWallProperties(pid);
        params.put("wall_title_background_id", 2130837513);
        MvWallHandler wallHandler = new MvWallHandler(params, activity, adContainer);
        View customer = activity.getLayoutInflater().inflate(2130903124, null);
        View imgV = customer.findViewById(R.id.imageview);
        imgV.setTag("imageview");
        View newV = customer.findViewById(R.id.newtip);
        newV.setTag("newtip");
        wallHandler.setHandlerCustomerLayout(customer);
        // One TouchStatListener is shared by the container and its nested views. Its
        // last-down-time check then counts a single press once, even if several of these views see
        // it.
        View.OnTouchListener listener = new TouchStatListener(this);
        adContainer.setOnTouchListener(listener);
        customer.setOnTouchListener(listener);
        imgV.setOnTouchListener(listener);
        newV.setOnTouchListener(listener);
        wallHandler.load();
    }

    private void showButton(int index) {
        Button dst;
        if (index == 1) {
            dst = sendReportBtn;
        } else {
            dst = weeklyreportBtn;
        }
        dst.setVisibility(View.VISIBLE);
        dst.setBackgroundResource(2130837911);
        dst.setOnClickListener(new MoreClickListener(this));
        // ButtonTextUpdater needs the button measured before it sets the width, so it runs after
        // the next layout pass. requestLayout makes sure such a pass happens.
        UiCompat.addOneShotLayoutListener(dst, new ButtonTextUpdater(this, dst));
        dst.requestLayout();
    }

    private void showAltIcon(int index) {
        ImageView dst;
        if (index == 1) {
            dst = sendReportIcon;
        } else {
            dst = weeklyreportIcon;
        }
        dst.setVisibility(View.VISIBLE);
        dst.setImageResource(2130837912);
        dst.setOnClickListener(new ButtonClickListener(this));
    }


    @Override
    public void onEvent(Intent intent) {
        String action = intent.getAction();
        if (EventBus.productPromotionUpdateAction.equals(action)) {
            Logger.logInfo("PPH-->PRODUCT_PROMOTION_UPDATE");
            refreshButtonStatus();
        } else if (EventBus.facebookAdInitSuccessAction.equals(action)) {
            Logger.logInfo("PPH-->FACEBOOK_AD_INIT_SUCCESS");
            // The container is emptied so that the refresh that follows makes showGiftButton build
            // the wall again.
            adContainer.removeAllViews();
            refreshButtonStatus();
        }
    }

    public void onAccountChanged() {
        // The promotion cache is cleared before the refresh, so the new account's promotions are
        // read.
        PromotionPrefs.getInstance().clearCache();
        Logger.logInfo("PPH-->onAccountChanged");
        refreshButtonStatus();
    }

    public void unregisterReceiver() {
        EventBus eventBus = EventBus.getInstance();
        eventBus.removeListener(EventBus.productPromotionUpdateAction, this);
        eventBus.removeListener(EventBus.facebookAdInitSuccessAction, this);
    }

}
