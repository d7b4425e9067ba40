/*
 * Turns a stored JSON array of promotion entries into a cached list of PromotionItem2.
 * getPromotions keeps each entry only if it passes the version, license and country filters, in
 * that order, and stores the result in memory. saveContent writes new JSON, drops the cache and
 * parses again at once; clearCache only drops it, so the next read parses again. Visibility
 * lookups go through getPromotions and use the first item of the requested type.
 */
package com.jalnerel.mobilecare.storage;

import com.jalnerel.mobilecare.util.AppEnv;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PromotionPrefs extends BasePrefs {
    private static final PromotionPrefs instance = new PromotionPrefs();

    private final String contentKey = "product_promotion_content";
    private final String lastCheckKey = "product_promotion_last_check_time";
    /**
     * Null means nothing has been parsed yet, or the last parse hit a JSON error.
     */
    private ArrayList<PromotionItem2> cachedPromotions;

    private PromotionPrefs() {
    }

    public static PromotionPrefs getInstance() {
        return instance;
    }

    public long getLastCheckTime() {
        return getLong(lastCheckKey);
    }

    public void setLastCheckTime(long lastCheckTime) {
        putLong2(lastCheckKey, lastCheckTime);
    }

    public void saveContent(String content) {
        putString2(contentKey, content);
        cachedPromotions = null;
        getPromotions();
    }

    public void clearCache() {
        cachedPromotions = null;
    }

    // 获取推广列表项
    public ArrayList<PromotionItem2> getPromotions() {
        if (cachedPromotions != null) {
            return cachedPromotions;
        }

        ArrayList<PromotionItem2> promotions = new ArrayList<>();
        String content = getString(contentKey);
        // No stored content gives a new empty list that is not cached, so the preference is read
        // again on the next call.
        if (content == null || content.length() == 0) {
            return promotions;
        }
        int currentVersion = AppEnv.getVersionCode();
        try {
            JSONArray jsonArray = new JSONArray(content);
            // Each entry needs "version", "type" and a "content" object with "show_license", "url"
            // and a "country" object holding "show_type" and "content". A missing key throws
            // JSONException, which ends the whole loop with nothing cached.
            for (int i = 0, size = jsonArray.length(); i < size; i++) {
                JSONObject object = jsonArray.getJSONObject(i);
                String versionStr = object.getString("version");

                if (!matchesVersion(currentVersion, versionStr)) {
                    continue;
                }

                JSONObject contentJson = object.getJSONObject("content");
                String showLicense = contentJson.getString("show_license");
                if (!matchesLicense(showLicense)) {
                    continue;
                }

                JSONObject countryJson = contentJson.getJSONObject("country");
                int showType = countryJson.getInt("show_type");
                String countries = countryJson.getString("content");
                if (!matchesCountry(showType, countries)) {
                    continue;
                }

                int type = object.getInt("type");
                PromotionItem2 item = new PromotionItem2(type);
                item.url = contentJson.getString("url");
                // A type 0 item with an empty URL is forced hidden; every other item takes
                // "visibility" from the JSON, which must then be present.
                if (item.type == 0 && (item.url == null || item.url.length() == 0)) {
                    item.visibility = 0;
                } else {
                    item.visibility = contentJson.getInt("visibility");
                }
                promotions.add(item);
            }
            cachedPromotions = promotions;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // After a JSON error this returns null rather than the partly built list.
        return cachedPromotions;
    }

    private boolean matchesCountry(int showType, String countryNames) {
        StartupSettings startupSettings = StartupSettings.getInstance();
        String currentCountry = startupSettings.getAppRecommendCountry();
        // With no recommend country stored, every entry passes.
        if (currentCountry == null || currentCountry.length() <= 0) {
            return true;
        }
        ArrayList<String> countries = parseCountryList(countryNames);
        // show_type 1 acts as an allow list and any other value as a deny list: with current
        // country "A" and content "A|B", type 1 gives true and type 0 gives false.
        if (showType == 1) {
            return countries.contains(currentCountry);
        } else if (countries.contains(currentCountry)) {
            return false;
        }
        return true;
    }

    private boolean matchesLicense(String showLicense) {
        AccountPreferences accountPrefs = AccountPreferences.getInstance();
        // "all" matches everyone. Text that is not a number becomes -1 and, like any number other
        // than 0, 1 or 2, falls to the default and matches.
        if ("all".equals(showLicense)) {
            return true;
        }
        int license = -1;
        try {
            license = Integer.parseInt(showLicense);
        } catch (Exception e) {
        }
        switch (license) {
            case 1:
                return accountPrefs.isTypeOne() || accountPrefs.isTypeThree();
            case 2:
                return accountPrefs.isTypeTwo();
            case 0:
                return accountPrefs.isTypeZero();
            default:
                return true;
        }
    }

    private boolean matchesVersion(int currentVersion, String versionString) {
        ArrayList<Integer> versions = parseVersionList(versionString);
        // A list made of exactly these five codes is emptied, so such an entry matches every
        // current version.
        if (versions.size() == 5 && versions.contains(40700) && versions.contains(40800) && versions.contains(50000)
            && versions.contains(50001) && versions.contains(50002)) {
            versions.clear();
        }
        // An empty list matches any version; otherwise the current code must be listed, so
        // "50001|50002" matches only those two codes.
        return versions.isEmpty() || versions.contains(currentVersion);
    }

    private ArrayList<Integer> parseVersionList(String input) {
        // The string is split on "|". Parsing stops at the first piece that is not a number and
        // keeps what came before, so "1|x|3" gives [1] and an empty string gives an empty list.
        String[] parts = input.split("\\|");
        ArrayList<Integer> versions = new ArrayList<>();
        if (parts != null && parts.length > 0) {
            try {
                for (String part : parts) {
                    int version = Integer.parseInt(part);
                    versions.add(version);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return versions;
    }

    private ArrayList<String> parseCountryList(String input) {
        // Pieces are kept as they are, with no trimming or case change, so matching against the
        // current country is exact.
        String[] parts = input.split("\\|");
        ArrayList<String> countries = new ArrayList<>();
        if (parts != null && parts.length > 0) {
            for (String country : parts) {
                countries.add(country);
            }
        }
        return countries;
    }

    public boolean isFourthPromotionVisible() {
        return isVisible(4, true);
    }

    public boolean isFifthPromotionVisible() {
        return isVisible(5, true);
    }

    /**
     * The first item of the given type decides; when none exists, or the parse returned null, the
     * default is used.
     */
    private boolean isVisible(int type, boolean defaultValue) {
        ArrayList<PromotionItem2> promotions = getPromotions();
        if (promotions != null) {
            for (PromotionItem2 item : promotions) {
                if (item.type == type) {
                    return item.isVisible();
                }
            }
        }

        return defaultValue;
    }

}
