/*
 * Narrows the app enumeration inherited from AppEnum to preinstalled apps: acceptApp first lets
 * the parent filter decide and only then applies isMatchApp. isMatchApp checks three rules in a
 * fixed order and the first rule that applies decides: an exact package-name exclusion set, a
 * "com.sec" prefix set, and the ApplicationInfo system flag. The sets are rebuilt on every call,
 * so no state is kept between checks.
 */
package com.jalnerel.mobilecare.engine;

import android.content.pm.ApplicationInfo;

import java.util.HashSet;
import java.util.Set;

public class PreInstalledAppEnum extends AppEnum {

    /**
     * Short-circuits: apps the parent rejects are never checked against the preinstalled rules, so
     * both filters must pass.
     */
    @Override
    protected boolean acceptApp(ApplicationInfo appInfo) {
        boolean isMatch = super.acceptApp(appInfo);
        if(isMatch) {
            isMatch = isMatchApp(appInfo);
        }
        return isMatch;
    }

    /**
     * Builds a fresh set of exact package names that are never reported, even when they carry the
     * system flag. A new HashSet is allocated on each lookup, and a name added twice is kept as
     * one entry.
     */
    private static Set<String> getIgnoreList() {
        HashSet<String> ignoreSet = new HashSet<String>();
        ignoreSet.add("com.android.bluetooth");
        ignoreSet.add("com.android.certinstaller");
        ignoreSet.add("com.android.contacts");
        ignoreSet.add("com.android.defcontainer");
        ignoreSet.add("com.android.deskclock");
        ignoreSet.add("com.android.development");
        ignoreSet.add("com.android.emailpolicy");
        ignoreSet.add("com.android.htcignoreSettings");
        ignoreSet.add("com.android.htmlviewer");
        ignoreSet.add("com.android.inputmethod.latin");
        ignoreSet.add("com.android.launcher");
        ignoreSet.add("com.android.magicsmoke");
        ignoreSet.add("com.android.packageinstaller");
        ignoreSet.add("com.android.protips");
        ignoreSet.add("com.android.quicksearchbox");
        ignoreSet.add("com.android.server.vpn");
        ignoreSet.add("com.android.ignoreSettings");
        ignoreSet.add("com.android.spare_parts");
        ignoreSet.add("com.android.stk");
        ignoreSet.add("com.android.providers.subscribedfeeds");
        ignoreSet.add("com.android.contacts");
        ignoreSet.add("com.android.providers.contacts");
        ignoreSet.add("com.android.providers.downloads");
        ignoreSet.add("com.android.providers.drm");
        ignoreSet.add("com.android.providers.telephony");
        ignoreSet.add("com.android.providers.media");
        ignoreSet.add("com.google.android.location");
        ignoreSet.add("com.htc.copyright");
        ignoreSet.add("com.noshufou.android.su");

        ignoreSet.add("com.sec.android.app.lbstestmode");
        ignoreSet.add("net.samdroid.samdroidtools");
        ignoreSet.add("org.openintents.filemanager");
        ignoreSet.add("android.process.media");

        ignoreSet.add("com.android.server.vpn.enterprise");
        ignoreSet.add("com.android.smspush");
        ignoreSet.add("com.android.hiddenmenu");
        ignoreSet.add("com.samsung.syncmlservice");
        ignoreSet.add("com.sec.android.app.bluetoothtest");
        ignoreSet.add("com.android.providers.assisteddialing");
        ignoreSet.add("com.samsung.sec.android.application.csc");
        ignoreSet.add("com.sec.android.inputmethod");
        ignoreSet.add("com.google.android.gsf");
        ignoreSet.add("com.android.server.device.enterprise");
        ignoreSet.add("com.android.providers.security");
        ignoreSet.add("com.sec.android.sCloudRelayData");
        ignoreSet.add("com.samsung.vmmhux");
        ignoreSet.add("com.sec.android.provider.logsprovide");
        ignoreSet.add("com.android.providers.applications");
        ignoreSet.add("com.android.providers.userdictionary");

        ignoreSet.add("system");
        ignoreSet.add("com.android.systemui");
        ignoreSet.add("com.android.nfc");
        ignoreSet.add("com.android.acore");

        ignoreSet.add("com.android.phone");
        ignoreSet.add("com.android.voicedialer");
        ignoreSet.add("com.android.settings");
        ignoreSet.add("com.android.providers.drm");
        ignoreSet.add("com.android.providers.settings");
        ignoreSet.add("com.htc.settings.accountsync");
        ignoreSet.add("com.htc.htcsettingwidgets");
        return ignoreSet;
    }

    /**
     * The order of the checks matters. The exclusion set wins over the prefix rule, so
     * "com.sec.android.inputmethod" is rejected although it starts with "com.sec". An unlisted
     * "com.sec.example" is accepted without any system flag. A null appInfo gives false.
     */
    public boolean isMatchApp(ApplicationInfo appInfo) {
        boolean isMatch = false;
        if (appInfo != null) {
            if(isMatchPkgApp(appInfo)) {
                isMatch = false;
            } else if (isMatchSecApp(appInfo)) {
                isMatch = true;
            } else {
                isMatch = isMatchFlagApp(appInfo);
            }
        }
        return isMatch;
    }

    private boolean isMatchPkgApp(ApplicationInfo appInfo) {
        // Names are compared exactly, so a listed name does not exclude longer package names that
        // begin with it.
        Set<String> ignoreSet = getIgnoreList();
        return ignoreSet.contains(appInfo.packageName);
    }

    /**
     * Returns whether the package name begins with an entry of getSecSet. With the single entry
     * "com.sec", "com.secure" also matches, because the test is a raw string prefix and not a
     * dot-separated segment.
     */
    private boolean isMatchSecApp(ApplicationInfo appInfo){
        boolean matched = false;
        Set<String> secSet = getSecSet();
        for(String secName : secSet) {
            matched = appInfo.packageName.startsWith(secName);
            break;
        }
        return matched;
    }

    private static Set<String> getSecSet() {
        HashSet<String> set = new HashSet<String>();
        set.add("com.sec");
        return set;
    }

    /**
     * A package counts when FLAG_SYSTEM is set in its flags bitmask, except the package named
     * exactly "android", which is rejected here.
     */
    private boolean isMatchFlagApp(ApplicationInfo appInfo) {
        return (appInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0 && !appInfo.packageName.equals("android");
    }
}
