package com.jalnerel.mobilecare.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageInfo;

import com.jalnerel.mobilecare.storage.AccountPreferences;
import com.jalnerel.mobilecare.storage.LanguageSettings;
import com.jalnerel.mobilecare.storage.NewProductConfig;
import com.jalnerel.mobilecare.storage.PromotionItem2;
import com.jalnerel.mobilecare.storage.PromotionPrefs;
import com.jalnerel.mobilecare.stubserver.StubServer;
import com.jalnerel.mobilecare.util.AppEnv;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

/**
 * The rules the promotions rest on: which new product a place offers, what a broken config
 * offers, which product promotion entries an account sees, and which language's config the
 * result screen's rows come from.
 */
@RunWith(RobolectricTestRunner.class)
public class PromotionRulesTest {

    private static String product(String pkg, int visibility, String licence, int versionShowType,
            String versions, String position) {
        return "{\"visibility\":" + visibility + ",\"show_license\":\"" + licence + "\","
                + "\"version\":{\"show_type\":" + versionShowType + ",\"content\":\"" + versions + "\"},"
                + "\"country\":{\"show_type\":0,\"content\":\"\"},\"position\":\"" + position + "\","
                + "\"target\":[],\"title\":\"t\",\"btn\":\"a|b\",\"name\":\"" + pkg + "\",\"pkg\":\"" + pkg + "\","
                + "\"desc\":\"d\",\"icon\":\"\",\"url\":\"market://details?id=" + pkg + "\"}";
    }

    private static String pkgAt(int position, String... products) {
        NewProductConfig.getInstance().saveConfig("{\"applist\":[" + String.join(",", products) + "]}");
        com.jalnerel.mobilecare.model.NewProductInfo found = NewProductManager.findProductForPosition(position);
        return found == null ? null : found.mPkgName;
    }

    @Test
    public void aPlaceOffersItsFirstProductOnlyWhenTheFiltersAdmitIt() {
        String build = Integer.toString(AppEnv.getVersionCode());
        // Positions match whole: "13" is not 3.
        assertNull(pkgAt(3, product("a.one", 1, "", 0, "", "13")));
        assertEquals("a.one", pkgAt(3, product("a.one", 1, "", 0, "", "1|3")));
        // The first product of a place decides: a hidden one hides the place.
        assertNull(pkgAt(3, product("a.one", 0, "", 0, "", "3"), product("a.two", 1, "", 0, "", "3")));
        // Licences listed: a free account (0) sees only products that list it.
        assertNull(pkgAt(3, product("a.one", 1, "1|2", 0, "", "3")));
        assertEquals("a.one", pkgAt(3, product("a.one", 1, "0|1", 0, "", "3")));
        // Versions: show_type 1 offers to the listed builds only, 0 to all but them.
        assertNull(pkgAt(3, product("a.one", 1, "", 1, "999999", "3")));
        assertEquals("a.one", pkgAt(3, product("a.one", 1, "", 1, "999999|" + build, "3")));
        assertNull(pkgAt(3, product("a.one", 1, "", 0, build, "3")));
        // An installed product is never offered.
        PackageInfo installed = new PackageInfo();
        installed.packageName = "a.one";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(installed);
        assertNull(pkgAt(3, product("a.one", 1, "", 0, "", "3")));
    }

    @Test
    public void aBrokenEntryIsSkippedAndABrokenConfigOffersNothing() {
        assertEquals("a.two", pkgAt(3, "{\"visibility\":1,\"position\":\"3\"}", product("a.two", 1, "", 0, "", "3")));
        NewProductConfig.getInstance().saveConfig("{\"applist\":[");
        assertNull(NewProductManager.loadProductList());
        assertNull(NewProductManager.findProductForPosition(3));
    }

    private static ArrayList<Integer> promotionTypes(String... licences) {
        StringBuilder config = new StringBuilder("[");
        for (int i = 0; i < licences.length; i++) {
            config.append(i == 0 ? "" : ",").append("{\"type\":").append(i).append(",\"version\":\"\",\"content\":{")
                    .append("\"show_license\":\"").append(licences[i]).append("\",\"country\":{\"show_type\":0,")
                    .append("\"content\":\"\"},\"url\":\"u\",\"visibility\":1}}");
        }
        PromotionPrefs.getInstance().saveContent(config.append("]").toString());
        ArrayList<Integer> types = new ArrayList<>();
        for (PromotionItem2 item : PromotionPrefs.getInstance().getPromotions()) {
            types.add(item.getType());
        }
        return types;
    }

    @Test
    public void productPromotionEntriesFollowTheAccountsLicence() {
        AccountPreferences account = AccountPreferences.getInstance();
        account.setAccountType(0);
        assertEquals("free account", java.util.Arrays.asList(0, 2, 3), promotionTypes("0", "1", "all", "x"));
        account.setAccountType(1);
        assertEquals("pro account", java.util.Arrays.asList(1, 2, 3), promotionTypes("0", "1", "all", "x"));
        account.setAccountType(2);
        assertEquals("subscriber", java.util.Arrays.asList(1, 2, 3), promotionTypes("0", "2", "all", "x"));
    }

    @Test
    public void aLanguageWithNoConfigGetsTheEnglishOne() {
        StubServer.start();
        LanguageSettings.getInstance().setLanguage("values-pt");
        PromotionListLoader loader = new PromotionListLoader(RuntimeEnvironment.getApplication(), null);
        String config = loader.fetchText(null);
        assertTrue(config, config.contains("Photo Vault"));
        assertEquals(2, loader.parseRecommends(config, null).size());
    }
}
