/*
 * Adapter over PromotionItem rows that builds one of two row layouts from each item's type: type 3
 * gives an app or module card, type 5 a native ad card. setItems replaces the whole list. Rows use
 * the host controller's inflater, activity, icon loader and native-ad handler, and ad images go
 * through a shared ImageLoader. Button clicks on module and ad cards go to
 * PromotionClickListener2.
 */
package com.jalnerel.mobilecare.helper;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.ads.AdChoicesView;
import com.facebook.ads.NativeAd;
import com.jalnerel.mobilecare.MobileCare;
import com.jalnerel.mobilecare.R;
import com.jalnerel.mobilecare.model.PromotionItem;
import com.jalnerel.mobilecare.util.AppEnv;
import com.jalnerel.mobilecare.util.LayoutParamsUtil;
import com.jalnerel.mobilecare.util.Logger;
import com.jalnerel.mobilecare.util.UiCompat;
import com.mobvista.msdk.out.Campaign;

import java.util.ArrayList;
import java.util.List;

class PromotionAdapter extends BaseAdapter {

    /**
     * The adapter's own list; setItems copies into it instead of keeping the caller's list.
     */
    private ArrayList<PromotionItem> items = new ArrayList<PromotionItem>();
    private ImageLoader imageManager;
    final PromotionAdController host;

    public PromotionAdapter(PromotionAdController holder) {
        imageManager = ImageLoader.getInstance(AppEnv.getContext(), null);
        host = holder;
    }

    public void setItems(List<PromotionItem> values) {
        items.clear();
        // A null values list throws here. Nothing calls notifyDataSetChanged, so the list view
        // refreshes only when the caller triggers it.
        items.addAll(values);
    }

    public int getCount() {
        return items.size();
    }

    public Object getItem(int position) {
        return getPromotionItem(position);
    }

    public PromotionItem getPromotionItem(int position) {
        return items.get(position);
    }

    public long getItemId(int position) {
        // The id is the row position, so ids change whenever setItems reorders the list.
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        PromotionItem item = items.get(position);
        // The item's type is used directly as the view type, and getView picks its layout from it.
        return item.type;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        // For types 3 and 5 a new row is inflated every time and convertView is not reused. For
        // any other type, convertView is returned as it came, which may be null.
        int type = getItemViewType(position);

        if (type == 3) {
            view = host.inflater.inflate(2130903244, parent, false);
            bindAppView(view, position);
        }
        else if (type == 5) {
            view = host.inflater.inflate(2130903245, parent, false);
            bindAdView(view, position);
        }

        return view;
    }

    /**
     * Fills an app or module card. Items in the ads, modules or new_modules categories get an
     * action button, unless the item's name equals the localized contact-us string. Items in any
     * other category hide the button and show up to five description lines.
     */
    private void bindAppView(View view, int position) {
        ImageView iconView = (ImageView) LayoutParamsUtil.findView(view, R.id.icon);
        TextView nameView = (TextView) LayoutParamsUtil.findView(view, R.id.name);
        TextView descView = (TextView) LayoutParamsUtil.findView(view, R.id.desc);
        Button button = (Button) LayoutParamsUtil.findView(view, R.id.action);

        PromotionItem item = items.get(position);
        String category = item.category;
        String itemName = item.name;
        String btn_text = null;

        if ("ads".equals(category) || "modules".equals(category)
                || "new_modules".equals(category)) {
            // The contact-us item shows no button, which frees room for five description lines
            // instead of three.
            if (host.activity.getLocalizedString("contact_us_str").equals(itemName)) {
                descView.setMaxLines(5);
                button.setVisibility(View.GONE);
            }
            else {
                descView.setMaxLines(3);
                button.setVisibility(View.VISIBLE);
                button.setOnClickListener(new PromotionClickListener2(this, category, item));

                // The ads category always gets "check now". Other items are matched by comparing
                // their name with localized module names: anti_phishing and payment_guard get
                // "check details", and the rest listed get "check now".
                if (category.equals("ads")) {
                    btn_text = host.activity.getLocalizedString("check_now_str");
                }
                else if (host.activity.getLocalizedString("app_manager").equals(itemName)) {
                    btn_text = host.activity.getLocalizedString("check_now_str");
                }
                else if (host.activity.getLocalizedString("scheduled_eraser").equals(itemName)) {
                    btn_text = host.activity.getLocalizedString("check_now_str");
                }
                else if (host.activity.getLocalizedString("anti_phishing").equals(itemName)) {
                    btn_text = host.activity.getLocalizedString("check_details_str");
                }
                else if (host.activity.getLocalizedString("anti_virus").equals(itemName)) {
                    btn_text = host.activity.getLocalizedString("check_now_str");
                }
                else if (host.activity.getLocalizedString("payment_guard").equals(itemName)) {
                    btn_text = host.activity.getLocalizedString("check_details_str");
                }
                else if (host.activity.getLocalizedString("booster").equals(itemName)) {
                    btn_text = host.activity.getLocalizedString("check_now_str");
                }
                else if (host.activity.getLocalizedString("battery").equals(itemName)) {
                    btn_text = host.activity.getLocalizedString("check_now_str");
                }

                // Items without a matching module keep the layout's button text
                if (btn_text != null) {
                    button.setText(btn_text);
                }
            }
        }
        else {
            descView.setMaxLines(5);
            button.setVisibility(View.GONE);
        }

        nameView.setText(itemName);

        // A default icon is shown until an icon has been loaded and stored on the item.
        if (item.smallIcon == null) {
            iconView.setImageResource(2130837937);
        }
        else {
            iconView.setImageDrawable(item.smallIcon);
        }

        String desc = item.desc;
        descView.setText(desc);

        // An icon load starts only when the item has no icon yet and has an icon path. The return
        // value is stored on the item, so later binds reuse it, and IconLoadCallback receives the
        // target view.
        if (item.smallIcon == null && !TextUtils.isEmpty(item.icon_path)) {
            item.smallIcon = host.promotionLoader.loadIcon(item.file_name, item.icon_path, item.type, new IconLoadCallback(host, item, iconView));
        }
    }

    /**
     * Fills a native ad card from item.mCampaign: the app name, an optional description, an
     * AdChoices icon for type 3 campaigns, and the large image. It then registers the whole row
     * with host.nativeHandler.
     */
    private void bindAdView(View view, int position) {
        ImageView iconView = (ImageView) LayoutParamsUtil.findView(view, R.id.ad_image);
        TextView nameView = (TextView) LayoutParamsUtil.findView(view, R.id.name);
        TextView descView = (TextView) LayoutParamsUtil.findView(view, R.id.desc);
        LinearLayout adChoicesContainer = (LinearLayout) LayoutParamsUtil.findView(view, R.id.ad_choices_container);

        PromotionItem item = items.get(position);
        Campaign campaign = item.mCampaign;

        nameView.setText(campaign.getAppName());
        if (TextUtils.isEmpty(campaign.getAppDesc())) {
            // An empty description hides its view instead of leaving a blank line.
            descView.setVisibility(View.GONE);
        } else {
            descView.setText(campaign.getAppDesc());
        }

        // Facebook native ad: show its AdChoices icon
        if (campaign.getType() == 3) {
            Logger.logError("加载了fb广告");
            // The campaign's native ad object is cast to NativeAd, and the AdChoices view is
            // inserted first in its container.
            AdChoicesView adChoicesView = new AdChoicesView(MobileCare.getInstance(), (NativeAd) campaign.getNativead(), true);
            adChoicesContainer.addView(adChoicesView, 0);
            adChoicesContainer.setVisibility(View.VISIBLE);
        }

        if (item.bigIcon == null) {
            // With no cached large image, the view gets a background color and a full-width,
            // 160-pixel-high layout while ImageLoader fetches the campaign's image URL.
            iconView.setBackgroundColor(host.activity.getResources().getColor(R.color.promotion_ad_image_bg));
            iconView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, 160));
            BitmapLoadCallback listener = new BitmapLoadCallback(host, iconView);
            imageManager.loadImage(campaign.getImageUrl(), iconView, listener);
        } else {
            // A cached large image is set as the view's background, not as its image drawable.
            UiCompat.setBackgroundCompat(iconView, item.bigIcon);
        }

        host.nativeHandler.registerView(view, campaign);
    }
}
