/*
 * Turns server recommendation records into PromotionItem objects and opens the app module that a
 * promotion names. For module categories, the label is looked up in MODULE_NAMES, and its index
 * picks a template of string keys and an icon from getModuleTemplate. Ads and news items copy
 * their text, icon path, file name and URL from the record. startModuleActivity maps a localized
 * module name back to its activity by comparing against the same string keys.
 */
package com.jalnerel.mobilecare.helper;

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
     * Each index must match the case with the same number in getModuleTemplate; for example, index
     * 3 "Antivirus" gets the anti_virus keys. Matching against labels is exact and case-sensitive.
     */
    public static final String[] MODULE_NAMES = new String[]{"App Manager",
            "Scheduled Eraser", "Anti Phishing", "Antivirus",
            "Payment Guard", "Feedback", "Booster", "Battery Saver"};


    private static PromotionItem fillModuleItem(PromotionItem item, String name) {
        Resources resource = AppEnv.getContext().getResources();
        int search = 0;
        int moduleCount = MODULE_NAMES.length;
        // A linear search. A label not in MODULE_NAMES leaves name, icon and description unset and
        // returns the item as it was.
        while (search < moduleCount) {
            if (MODULE_NAMES[search].equals(name)){
                PromotionItemTemplate template = getModuleTemplate(search);
                item.name = StringResources.getString(template.nameKey);
                item.smallIcon = resource.getDrawable(template.iconRes);
                item.desc = StringResources.getString(template.descKey);
                break;
            }else{
                search++;
            }
        }
        return item;
    }


    public static void startModuleActivity(Activity activity, String name) {
        Intent intent = new Intent();
        // With CLEAR_TOP, an instance already in the task has the activities above it cleared
        // instead of a second copy being stacked.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // A null name returns before any lookup. Names are compared with the strings for the same
        // keys that fillModuleItem writes into item.name, so a name filled there starts its
        // matching activity. An unmatched name starts nothing.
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
        String category;

        PromotionItem item=new PromotionItem();
        category= appRecommendInfo.category;
        String label = appRecommendInfo.label;
        // Only the empty string is rejected here and gives null; a null category or label passes
        // this check.
        if ("".equals(category) || "".equals(label)) {
            return null;
        }
		// The common fields are copied for every category. A category outside the three handled
		// below keeps only these, with no name, icon or URL.
		item.type=appRecommendInfo.type;
        item.category = category;
        item.tag = appRecommendInfo.local;
        item.license = appRecommendInfo.license;
        item.license_2 = appRecommendInfo.license_2;
        item.show_type = appRecommendInfo.show_type;
        item.content=appRecommendInfo.content;
        // "modules" and "new_modules" take their text and icon from local resources through
        // fillModuleItem. "ads" and "news" take theirs from the record.
        if ("modules".equals(category) || "new_modules".equals(category)) {
            item = fillModuleItem(item, label);
        } else if ("ads".equals(category)) {
            item.name = label;
            item.icon_path = appRecommendInfo.icon_url;
            item.desc = appRecommendInfo.description;
            item.file_name = appRecommendInfo.fileName;
            item.url = appRecommendInfo.url;
        } else if ("news".equals(category)) {
            item.name = label;
            item.icon_path = appRecommendInfo.icon_url;
            item.desc = appRecommendInfo.description;
            item.file_name = appRecommendInfo.fileName;
            item.url = appRecommendInfo.url;
        }
        return item;
    }

    /**
     * An index outside 0 to 7 leaves the template at its defaults: null keys and icon 0.
     */
    private static  PromotionItemTemplate getModuleTemplate(int index){
        PromotionItemTemplate template=new PromotionItemTemplate();
        switch (index) {
            case 0:
                template.nameKey = "app_manager";
                template.descKey = "scan_result_item_app_manager_des";
                template.iconRes = 2130837962;
                break;
            case 1:
                template.nameKey = "scheduled_eraser";
                template.descKey = "scan_result_item_scheduled_eraser_des";
                template.iconRes = 2130837966;
                break;
            case 2:
                template.nameKey = "anti_phishing";
                template.descKey = "anti_phishing_des";
                template.iconRes = 2130837961;
                break;
            case 3:
                template.nameKey = "anti_virus";
                template.descKey = "anti_virus_des";
                template.iconRes = 2130837960;
                break;
            case 4:
                template.nameKey = "payment_guard";
                template.descKey = "payment_guard_des";
                template.iconRes = 2130837965;
                break;
            case 5:
                template.nameKey = "contact_us_str";
                template.descKey = "contact_us_des";
                template.iconRes = 2130837963;
                break;
            case 6:
                template.nameKey = "booster";
                template.descKey = "booster_desc";
                template.iconRes = 2130837980;
                break;
            case 7:
                template.nameKey = "battery";
                template.descKey = "battery_desc";
                template.iconRes = 2130837979;
                break;
            default:
                break;
        }
        return template;
    }
}
