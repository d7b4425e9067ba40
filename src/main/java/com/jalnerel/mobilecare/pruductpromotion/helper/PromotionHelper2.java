/*
 * Turns AppRecommendInfo records into PromotionItem display models and opens the app's own feature
 * screens. For "modules" and "new_modules" records, the label is found in MODULE_LABELS and its
 * index selects a fixed ModuleConfig that supplies the localized name, description and icon. "ads"
 * and "news" records copy label, icon URL, description, file name and URL from the record.
 * openModule matches a localized module name against the same string keys and starts the matching
 * activity.
 */
package com.jalnerel.mobilecare.pruductpromotion.helper;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;

import com.jalnerel.mobilecare.R;
import com.jalnerel.mobilecare.clean.booster.taskkill.ui.MemoryBoosterActivity;
import com.jalnerel.mobilecare.clean.scan.ui.ScanPreferenceActivity;
import com.jalnerel.mobilecare.feedback.FeedbackActivity;
import com.jalnerel.mobilecare.framework.helper.LocalizedStrings;
import com.jalnerel.mobilecare.framework.model.AppRecommendInfo;
import com.jalnerel.mobilecare.framework.util.AppContextHolder;
import com.jalnerel.mobilecare.pruductpromotion.model.PromotionItem;
import com.jalnerel.mobilecare.security.antiphishing.AntiPhishingActivity;
import com.jalnerel.mobilecare.security.antivirus.ui.AntivirusActivity;
import com.jalnerel.mobilecare.security.paymentsecurity.ui.PaymentGuardActivity;
import com.jalnerel.mobilecare.slidemenu.appmanager.ui.AppManagerActivity;
import com.jalnerel.mobilecare.slidemenu.batterysaver.ui.BatteryModeActivity;

import java.util.ArrayList;
import java.util.List;

public class PromotionHelper2 {

	public static final String CATEGORY_MODULES = "modules";
	public static final String CATEGORY_NEW_MODULES = "new_modules";
	public static final String CATEGORY_ADS = "ads";
	public static final String CATEGORY_NEWS = "news";
	
	/**
	 * String keys are resolved through LocalizedStrings when an item is filled; iconRes is a
	 * drawable resource id.
	 */
	static class ModuleConfig {
		String nameKey;
		String descKey;
		int iconRes;
	}

	// Index in this array selects the module config in getModuleConfig
	public static final String[] MODULE_LABELS = new String[] { "App Manager",
		"Scheduled Eraser", "Anti Phishing",
		"Antivirus", "Payment Guard",
		"Feedback", "Booster",
		"Battery Saver" };

	/**
	 * type must be non-null and must equal the localized name of a key, such as the name
	 * fillModuleItem sets, not the English entry in MODULE_LABELS. An unmatched type returns
	 * without starting anything.
	 */
	public static void openModule(Activity activity, String type) {
		Intent intent = new Intent();
		// With CLEAR_TOP, a target activity already in the task has the activities above it closed
		// instead of getting a second copy.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

		if (type.equals(LocalizedStrings.getString("app_manager"))) {
			intent.setClass(activity, AppManagerActivity.class);
		} else if (type.equals(LocalizedStrings.getString("scheduled_eraser"))) {
			intent.setClass(activity, ScanPreferenceActivity.class);
		} else if (type.equals(LocalizedStrings.getString("anti_phishing"))) {
			intent.setClass(activity, AntiPhishingActivity.class);
		} else if (type.equals(LocalizedStrings.getString("anti_virus"))) {
			intent.setClass(activity, AntivirusActivity.class);
		} else if (type.equals(LocalizedStrings.getString("payment_guard"))) {
			intent.setClass(activity, PaymentGuardActivity.class);
		} else if (type.equals(LocalizedStrings.getString("contact_us_str"))) {
			intent.setClass(activity, FeedbackActivity.class);
		} else if (type.equals(LocalizedStrings.getString("booster"))) {
			intent.setClass(activity, MemoryBoosterActivity.class);
		} else if (type.equals(LocalizedStrings.getString("battery"))) {
			intent.setClass(activity, BatteryModeActivity.class);
		} else {
			return;
		}
		activity.startActivity(intent);
	}

	/**
	 * Cases 0 to 7 follow the order of MODULE_LABELS; any other index gives null keys and iconRes
	 * 0, but fillModuleItem only passes indexes found in that array.
	 */
	private static ModuleConfig getModuleConfig(int index) {
		ModuleConfig moduleConfig = new ModuleConfig();
		switch (index) {
		case 0:
			moduleConfig.nameKey = "app_manager";
			moduleConfig.descKey = "scan_result_item_app_manager_des";
			moduleConfig.iconRes = R.mipmap.module_app_manager;
			break;
		case 1:
			moduleConfig.nameKey = "scheduled_eraser";
			moduleConfig.descKey = "scan_result_item_scheduled_eraser_des";
			moduleConfig.iconRes = R.mipmap.module_scheduled_eraser;
			break;
		case 2:
			moduleConfig.nameKey = "anti_phishing";
			moduleConfig.descKey = "anti_phishing_des";
			moduleConfig.iconRes = R.mipmap.module_anti_phishing;
			break;
		case 3:
			moduleConfig.nameKey = "anti_virus";
			moduleConfig.descKey = "anti_virus_des";
			moduleConfig.iconRes = R.mipmap.module_anti_virus;
			break;
		case 4:
			moduleConfig.nameKey = "payment_guard";
			moduleConfig.descKey = "payment_guard_des";
			moduleConfig.iconRes = R.mipmap.module_payment_guard;
			break;
		case 5:
			moduleConfig.nameKey = "contact_us_str";
			moduleConfig.descKey = "contact_us_des";
			moduleConfig.iconRes = R.mipmap.module_contact_us;
			break;
		case 6:
			moduleConfig.nameKey = "booster";
			moduleConfig.descKey = "booster_desc";
			moduleConfig.iconRes = R.mipmap.module_booster;
			break;
		case 7:
			moduleConfig.nameKey = "battery";
			moduleConfig.descKey = "battery_desc";
			moduleConfig.iconRes = R.mipmap.module_battery;
			break;
		}
		return moduleConfig;
	}

	/**
	 * Linear search on the English label. Example: "Booster" sits at index 6, giving keys
	 * "booster" and "booster_desc" and the module_booster icon. An unknown label leaves name, icon
	 * and desc unset and returns the same item.
	 */
	private static PromotionItem fillModuleItem(PromotionItem item, String label) {
		Resources res = AppContextHolder.getContext().getResources();
		for (int i = 0, size = MODULE_LABELS.length; i < size; i++) {
			if (MODULE_LABELS[i].equals(label)) {
				ModuleConfig config = getModuleConfig(i);
				item.name = LocalizedStrings.getString(config.nameKey);
				item.smallIcon = res.getDrawable(config.iconRes);
				item.desc = LocalizedStrings.getString(config.descKey);
				break;
			}
		}
		return item;
	}

	/**
	 * Returns null only when category or label is exactly ""; null values pass this check.
	 */
	public static PromotionItem toPromotionItem(AppRecommendInfo info) {
		PromotionItem ret = new PromotionItem();
		String category = info.category;
		String label = info.label;

		if ("".equals(category) || "".equals(label)) {
			return null;
		}

		// These common fields are copied for every category, so an unknown category still yields
		// an item that has no name.
		ret.type = info.type;
        ret.category = category;
        ret.tag = info.local;
        ret.license = info.license;
        ret.license_2 = info.license_2;
        ret.show_type = info.show_type;

        ret.content = info.content;

		// parse name
		if (CATEGORY_MODULES.equals(category) || CATEGORY_NEW_MODULES.equals(category)) {
			ret = fillModuleItem(ret, label);
		} else if (CATEGORY_ADS.equals(category)) {
			ret.name = label;
			ret.icon_path = info.icon_url;
			ret.desc = info.description;
			ret.file_name = info.fileName;
			ret.url = info.url;
		} else if (CATEGORY_NEWS.equals(category)) {
			ret.name = label;
			ret.icon_path = info.icon_url;
			ret.desc = info.description;
			ret.file_name = info.fileName;
			ret.url = info.url;
		}

		return ret;
	}
	
	/**
	 * Same mapping as toPromotionItem, except that records with "" category or label are skipped
	 * instead of returned as null. infos must be non-null.
	 */
	public List<PromotionItem> toPromotionItems(List<AppRecommendInfo> infos) {
		List<PromotionItem> promotionIems = new ArrayList<PromotionItem>();
		for (AppRecommendInfo info : infos) {
			PromotionItem item = new PromotionItem();
			String category = info.category;
			String label = info.label;

			if ("".equals(category) || "".equals(label)) {
				continue;
			}

			item.type = info.type;
	        item.category = category;
	        item.tag = info.local;
	        item.license = info.license;
	        item.license_2 = info.license_2;
	        item.show_type = info.show_type;

	        item.content = info.content;

			// parse name
			if (CATEGORY_MODULES.equals(category) || CATEGORY_NEW_MODULES.equals(category)) {
				item = fillModuleItem(item, label);
			} else if (CATEGORY_ADS.equals(category)) {
				item.name = label;
				item.icon_path = info.icon_url;
				item.desc = info.description;
				item.file_name = info.fileName;
				item.url = info.url;
			} else if (CATEGORY_NEWS.equals(category)) {
				item.name = label;
				item.icon_path = info.icon_url;
				item.desc = info.description;
				item.file_name = info.fileName;
				item.url = info.url;
			}
			promotionIems.add(item);
		}
		// An empty input or all records skipped gives null instead of an empty list.
		if(promotionIems.size() == 0){
			return null;
		}
		return promotionIems;
	}

}
