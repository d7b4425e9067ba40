package com.jalnerel.mobilecare.helper;

import com.jalnerel.mobilecare.R;
import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;

import com.jalnerel.mobilecare.activity.AntiPhishingActivity;
import com.jalnerel.mobilecare.activity.AntivirusActivity;
import com.jalnerel.mobilecare.activity.AppManagerActivity;
import com.jalnerel.mobilecare.activity.BatteryMainActivity;
import com.jalnerel.mobilecare.activity.FeedbackActivity;
import com.jalnerel.mobilecare.activity.PaymentGuardActivity;
import com.jalnerel.mobilecare.activity.TaskKillerActivity;
import com.jalnerel.mobilecare.model.AppRecommendInfo;
import com.jalnerel.mobilecare.model.PromotionItem;
import com.jalnerel.mobilecare.preference.ScanPreferenceActivity;
import com.jalnerel.mobilecare.util.AppEnv;

public class PromotionItemHelper {

  
    /**
     * The order must match the indices in getModuleTemplate(): position n uses template n.
     */
    public static final String[] MODULE_NAMES = new String[]{"App Manager",
            "Scheduled Eraser", "Anti Phishing", "Antivirus",
            "Payment Guard", "Feedback", "Booster", "Battery Saver"};


    /**
     * An unknown name returns the item without name, icon or description.
     */
    private static PromotionItem fillModuleItem(PromotionItem item, String name) {
        Resources resource = AppEnv.getContext().getResources();
        int search = 0;
        int MODULE_NAMES_length = MODULE_NAMES.length;
        while (search < MODULE_NAMES_length) {
            if (MODULE_NAMES[search].equals(name)){
                PromotionItemTemplate bean = getModuleTemplate(search);
                item.name = StringResources.getString(bean.nameKey);
                item.smallIcon = resource.getDrawable(bean.iconRes);
                item.desc = StringResources.getString(bean.descKey);
                break;
            }else{
                search++;
            }
        }
        return item;
    }


    public static void startModuleActivity(Activity activity, String name) {
        Intent intent = new Intent();
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Matches against localized strings, not MODULE_NAMES, so the name must already be
        // localized, as fillModuleItem sets it.
        if (name == null) {
            return;
        } else if (name.equals(StringResources.getString("app_manager"))) {
            intent.setClass(activity, AppManagerActivity.class);
        } else if (name.equals(StringResources.getString("scheduled_eraser"))) {
            intent.setClass(activity, ScanPreferenceActivity.class);
        } else if (name.equals(StringResources.getString("anti_phishing"))) {
            intent.setClass(activity, AntiPhishingActivity.class);
        } else if (name.equals(StringResources.getString("anti_virus"))) {
            intent.setClass(activity, AntivirusActivity.class);
        } else if (name.equals(StringResources.getString("payment_guard"))) {
            intent.setClass(activity, PaymentGuardActivity.class);
        } else if (name.equals(StringResources.getString("contact_us_str"))) {
            intent.setClass(activity, FeedbackActivity.class);
        } else if (name.equals(StringResources.getString("booster"))) {
            intent.setClass(activity, TaskKillerActivity.class);
        } else if (name.equals(StringResources.getString("battery"))) {
            intent.setClass(activity, BatteryMainActivity.class);
        } else {
            return;
        }
        activity.startActivity(intent);
    }

    public static PromotionItem toPromotionItem(AppRecommendInfo appRecommendInfo) {
        String bcategory;

        PromotionItem item=new PromotionItem();
        bcategory= appRecommendInfo.category;
        String blabel = appRecommendInfo.label;
        // Only exact empty strings return null; a null category or label still produces an item.
        if ("".equals(bcategory) || "".equals(blabel)) {
            return null;
        }
		item.type=appRecommendInfo.type;
        item.category = bcategory;
        item.tag = appRecommendInfo.local;
        item.license = appRecommendInfo.license;
        item.license_2 = appRecommendInfo.license_2;
        item.show_type = appRecommendInfo.show_type;
        item.content=appRecommendInfo.content;
        // Module items take their text and icon from the module template; other categories copy
        // the server fields.
        if ("modules".equals(bcategory) || "new_modules".equals(bcategory)) {
            item = fillModuleItem(item, blabel);
        } else if ("ads".equals(bcategory)) {
            item.name = blabel;
            item.icon_path = appRecommendInfo.icon_url;
            item.desc = appRecommendInfo.description;
            item.file_name = appRecommendInfo.fileName;
            item.url = appRecommendInfo.url;
        } else if ("news".equals(bcategory)) {
            item.name = blabel;
            item.icon_path = appRecommendInfo.icon_url;
            item.desc = appRecommendInfo.description;
            item.file_name = appRecommendInfo.fileName;
            item.url = appRecommendInfo.url;
        }
        return item;
    }

    private static  PromotionItemTemplate getModuleTemplate(int index){
        PromotionItemTemplate t=new PromotionItemTemplate();
        // An index outside 0–7 returns a template with null keys and icon 0.
        switch (index) {
            case 0:
                t.nameKey = "app_manager";
                t.descKey = "scan_result_item_app_manager_des";
                t.iconRes = R.drawable.ic_junkfile_thumbnail;
                break;
            case 1:
                t.nameKey = "scheduled_eraser";
                t.descKey = "scan_result_item_scheduled_eraser_des";
                t.iconRes = R.drawable.ic_menu_anti_spam;
                break;
            case 2:
                t.nameKey = "anti_phishing";
                t.descKey = "anti_phishing_des";
                t.iconRes = R.drawable.ic_junkfile_lost;
                break;
            case 3:
                t.nameKey = "anti_virus";
                t.descKey = "anti_virus_des";
                t.iconRes = R.drawable.ic_junkfile_log;
                break;
            case 4:
                t.nameKey = "payment_guard";
                t.descKey = "payment_guard_des";
                t.iconRes = R.drawable.ic_menu_about;
                break;
            case 5:
                t.nameKey = "contact_us_str";
                t.descKey = "contact_us_des";
                t.iconRes = R.drawable.ic_launcher;
                break;
            case 6:
                t.nameKey = "booster";
                t.descKey = "booster_desc";
                t.iconRes = R.drawable.ic_reminder_bar;
                break;
            case 7:
                t.nameKey = "battery";
                t.descKey = "battery_desc";
                t.iconRes = R.drawable.ic_profile_big;
                break;
            default:
                break;
        }
        return t;
    }
}
