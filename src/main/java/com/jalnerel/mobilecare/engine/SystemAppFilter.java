/*
 * Narrows the parent's app enumeration to the apps that isSystemApp selects. An app passes only if
 * the parent accepts it, it is not on a fixed list of core packages, and it either has a package
 * name starting with a vendor prefix or carries the system flag. The list and prefix sets are
 * rebuilt on every check.
 */
package com.jalnerel.mobilecare.engine;

import android.content.pm.ApplicationInfo;

import java.util.HashSet;
import java.util.Set;

public class SystemAppFilter extends AppEnum {
    @Override
    protected boolean acceptApp(ApplicationInfo appInfo) {
        // isSystemApp runs only on apps the parent has already accepted.
        boolean result = super.acceptApp(appInfo);
        if (result) {
            return isSystemApp(appInfo);
        }
        return result;
    }

    /**
     * Returns a new set on each call; names added twice, such as com.android.contacts, are stored
     * once.
     */
    private static Set<String> getSystemPackages() {
        Set<String> packages = new HashSet<String>();
        packages.add("com.android.bluetooth");
        packages.add("com.android.certinstaller");
        packages.add("com.android.contacts");
        packages.add("com.android.defcontainer");
        packages.add("com.android.deskclock");
        packages.add("com.android.development");
        packages.add("com.android.emailpolicy");
        packages.add("com.android.htcignoreSettings");
        packages.add("com.android.htmlviewer");
        packages.add("com.android.inputmethod.latin");
        packages.add("com.android.launcher");
        packages.add("com.android.magicsmoke");
        packages.add("com.android.packageinstaller");
        packages.add("com.android.protips");
        packages.add("com.android.quicksearchbox");
        packages.add("com.android.server.vpn");
        packages.add("com.android.ignoreSettings");
        packages.add("com.android.spare_parts");
        packages.add("com.android.stk");
        packages.add("com.android.providers.subscribedfeeds");
        packages.add("com.android.contacts");
        packages.add("com.android.providers.contacts");
        packages.add("com.android.providers.downloads");
        packages.add("com.android.providers.drm");
        packages.add("com.android.providers.telephony");
        packages.add("com.android.providers.media");
        packages.add("com.google.android.location");
        packages.add("com.htc.copyright");
        packages.add("com.noshufou.android.su");
        packages.add("com.sec.android.app.lbstestmode");
        packages.add("net.samdroid.samdroidtools");
        packages.add("org.openintents.filemanager");
        packages.add("android.process.media");
        packages.add("com.android.server.vpn.enterprise");
        packages.add("com.android.smspush");
        packages.add("com.android.hiddenmenu");
        packages.add("com.samsung.syncmlservice");
        packages.add("com.sec.android.app.bluetoothtest");
        packages.add("com.android.providers.assisteddialing");
        packages.add("com.samsung.sec.android.application.csc");
        packages.add("com.sec.android.inputmethod");
        packages.add("com.google.android.gsf");
        packages.add("com.android.server.device.enterprise");
        packages.add("com.android.providers.security");
        packages.add("com.sec.android.sCloudRelayData");
        packages.add("com.samsung.vmmhux");
        packages.add("com.sec.android.provider.logsprovide");
        packages.add("com.android.providers.applications");
        packages.add("com.android.providers.userdictionary");
        packages.add("system");
        packages.add("com.android.systemui");
        packages.add("com.android.nfc");
        packages.add("com.android.acore");
        packages.add("com.android.phone");
        packages.add("com.android.voicedialer");
        packages.add("com.android.settings");
        packages.add("com.android.providers.drm");
        packages.add("com.android.providers.settings");
        packages.add("com.htc.settings.accountsync");
        packages.add("com.htc.htcsettingwidgets");
        return packages;
    }

    public boolean isSystemApp(ApplicationInfo appInfo) {
        // A null info is never selected.
        if (appInfo == null) {
            return false;
        }
        // The list check comes first, so a listed name wins over the prefix:
        // com.sec.android.app.lbstestmode starts with com.sec but is rejected.
        if (isInSystemList(appInfo)) {
            return false;
        }
        // A prefix match selects the app even when the system flag is clear.
        if (startsWithVendorPrefix(appInfo)) {
            return true;
        }
        return isPreinstalledSystemApp(appInfo);
    }

    private boolean isInSystemList(ApplicationInfo appInfo) {
        return getSystemPackages().contains(appInfo.packageName);
    }

    /**
     * A plain startsWith test, so "com.secure.app" also matches the prefix "com.sec".
     */
    private boolean startsWithVendorPrefix(ApplicationInfo appInfo) {
        for (String vendorPrefix : getVendorPrefixes()) {
            if (appInfo.packageName.startsWith(vendorPrefix)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Holds one prefix; adding another here widens the prefix rule in startsWithVendorPrefix.
     */
    private static Set<String> getVendorPrefixes() {
        Set<String> prefixes = new HashSet<String>();
        prefixes.add("com.sec");
        return prefixes;
    }

    /**
     * Example: a package with FLAG_SYSTEM set and not on the list is selected, while the framework
     * package "android" is excluded here even with the flag.
     */
    private boolean isPreinstalledSystemApp(ApplicationInfo appInfo) {
        return (appInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0 &&
               !appInfo.packageName.equals("android");
    }
}
