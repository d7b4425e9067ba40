/*
 * Resolves the app's server addresses and related settings by key name. Every getter ends in
 * readConfigValue, which first asks PatchManager's dynamic config and falls back to a string
 * resource of the same name in the app's package. The alias getters either forward to the primary
 * getters or read their own keys. Nothing is cached, so each call repeats the lookup.
 */
package com.jalnerel.mobilecare.config;

import android.content.res.Resources;

import com.jalnerel.mobilecare.patch.PatchManager;
import com.jalnerel.mobilecare.util.AppEnv;

public class UrlConfig {

	/** Intent extra holding a package name. */
	public static final String PKG_NAME = "pkgName";

	/**
	 * @return true if this is an intranet version.
	 */
	public static boolean isIntranetEdition() {
		// Returns a constant; no other method here reads it.
		return false;
	}

	/**
	 * @return url of event report SERVER.
	 */
	public static String getEventUrl() {
		return readConfigValue("event_url");
	}

    public static int getEventUrlPort() {
        // Missing keys resolve to an empty string, and parseInt throws NumberFormatException on
        // that, so this key must exist in the dynamic config or the resources.
        return Integer.parseInt(readConfigValue("event_url_port"));
    }

	/**
	 * @return url of API Server.
	 */
	public static String getApiUrl() {
		return readConfigValue("api_url");
	}

	/**
	 * @return url of forgot password page.
	 */
	public static String getForgotPasswordUrl() {
		return readConfigValue("forgot_password_url");
	}

	public static String getUpdateUrl() {
		return readConfigValue("update_url");
	}

	public static String getStatsUrl() {
		return readConfigValue("stats_url");
	}

	public static String getUninstallSurveyUrl() {
		return readConfigValue("uninstall_survey_url");
	}

	public static String getFaqUrl() {
		return readConfigValue("faq_url");
	}

	public static String getLanguagePackageDownUrl() {
		return readConfigValue("language_package_down_url");
	}

	public static String getProductPromotionConfigUrl() {
		return readConfigValue("product_promotion_config_url");
	}

    public static String getTrialSwitchUrl() {
        return readConfigValue("get_trial_switch_url");
    }

    public static String getPurchaseConfigUrl() {
        return readConfigValue("purchase_config_url");
    }

    public static String getOthersPromotionConfigUrl() {
        return readConfigValue("others_promotion_config_url");
    }

    /** The rating guide's config (scoreguide/ScoreGuideHelper), or its backup server's copy. */
    public static String getScoreConfigUrl(boolean backup) {
        // Chooses between the two keys only. Either key still goes through the same
        // dynamic-then-resource lookup.
        return readConfigValue(backup ? "score_config_backup_url" : "score_config_url");
    }

	public static String getPatchConfigUrl() {
		return readConfigValue("patch_config_url");
	}

	public static String getActionTrackerUrl() {
		return readConfigValue("action_tracker_url");
	}

    public static String getSafeBrowsingUrl() {
        return readConfigValue("safe_browsing_url");
    }

    public static String getCrashReportUrl() {
        return readConfigValue("crash_report_url");
    }

	public static String getNewProductUrl() {
		return readConfigValue("new_product_url");
	}

	// The names below are the ones callers of the former Constant class use.

	public static String getEventServerUrl() {
		return getEventUrl();
	}

	public static int getEventServerPort() {
		return getEventUrlPort();
	}

	public static String getFogotPasswordUrl() {
		return getForgotPasswordUrl();
	}

	public static String getUpgradeUrl() {
		return getUpdateUrl();
	}

	public static String getStatUrl() {
		return getStatsUrl();
	}

	public static String getAppRecommandUrl() {
		// Reads its key directly, unlike the aliases above, which delegate to primary getters.
		return readConfigValue("recommand_url");
	}

	public static String getAppRecommendBannerUrl() {
		return readConfigValue("recommand_banner_url");
	}

	public static String getPaymentPageUrl() {
		return readConfigValue("payment_page_url");
	}

	private static String readConfigValue(String name) {
		// A dynamic value takes precedence over the bundled resource.
		String value = PatchManager.getDynamicConfig(name); // 如果动态配置有就用动态的
		// Null and empty are both treated as absent, so an empty dynamic entry cannot blank out a
		// resource value.
		if (value == null || value.length() == 0) {
			value = getStringResource(name);
		}
		return value;
	}

	private static String getStringResource(String name) {
		// Needs AppEnv to hold a context before any getter runs.
		Resources rs = AppEnv.getContext().getResources();
		if (rs == null)
			return "";
		// getIdentifier returns 0 when no string resource has this name. For example, an unknown
		// key yields an id of 0 and so returns an empty string.
		int id = rs.getIdentifier(name, "string", AppEnv.packageName);
		if (id > 0)
			return rs.getString(id);
		else
			return "";
	}

}
