/*
 * Decides which running apps a task enumeration leaves out, and measures their memory. isExcluded
 * first defers to TaskEnum, then applies either the full protection check (whitelist, keyword,
 * system flag) or the keyword check alone, depending on two flags. Two static package sets are
 * filled the first time they are used. isPackageIgnored tests the second set, and measureMemory
 * sums the PSS of an item's processes into its size in bytes.
 */
package com.jalnerel.mobilecare.engine;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Debug;

import com.jalnerel.mobilecare.model.ScanItem;
import com.jalnerel.mobilecare.util.AppEnv;

import java.util.HashSet;
import java.util.Set;

public class AppTaskEnum extends TaskEnum {

    /**
     * checkServices takes precedence over checkProcesses in isExcluded. When neither is set, only
     * the superclass exclusion applies.
     */
    private boolean checkServices;
    private boolean checkProcesses;

    public void setCheckServices(boolean checkServices) {
        this.checkServices = checkServices;
    }

    public void setCheckProcesses(boolean checkProcesses) {
        this.checkProcesses = checkProcesses;
    }
    
    /**
     * Static and shared by every instance. systemPackages fills it only while it is empty.
     */
    static HashSet<String> systemWhitelist = new HashSet<String>();
    
    // filled on first use
    private static Set<String> systemPackages() {
        // The non-empty check makes the adds below run once. Adding "com.android.contacts" twice
        // still leaves a single entry, since this is a set.
        if (systemWhitelist != null && systemWhitelist.size() != 0) {
            return systemWhitelist;
        }
        
        systemWhitelist.add("com.android.bluetooth");
        systemWhitelist.add("com.android.certinstaller");
        systemWhitelist.add("com.android.contacts");
        systemWhitelist.add("com.android.defcontainer");
        systemWhitelist.add("com.android.deskclock");
        systemWhitelist.add("com.android.development");
        systemWhitelist.add("com.android.emailpolicy");
        systemWhitelist.add("com.android.htcignoreSettings");
        systemWhitelist.add("com.android.htmlviewer");
        systemWhitelist.add("com.android.inputmethod.latin");
        systemWhitelist.add("com.android.launcher");
        systemWhitelist.add("com.android.magicsmoke");
        systemWhitelist.add("com.android.packageinstaller");
        systemWhitelist.add("com.android.protips");
        systemWhitelist.add("com.android.quicksearchbox");
        systemWhitelist.add("com.android.server.vpn");
        systemWhitelist.add("com.android.ignoreSettings");
        systemWhitelist.add("com.android.spare_parts");
        systemWhitelist.add("com.android.stk");
        systemWhitelist.add("com.android.providers.subscribedfeeds");
        systemWhitelist.add("com.google.android.backup");
        systemWhitelist.add("com.google.android.feedback");
        systemWhitelist.add("com.google.android.googlequicksearchbox");
        systemWhitelist.add("com.android.contacts");
        systemWhitelist.add("com.android.providers.contacts");
        systemWhitelist.add("com.android.providers.downloads");
        systemWhitelist.add("com.android.providers.drm");
        systemWhitelist.add("com.android.providers.telephony");
        systemWhitelist.add("com.android.providers.media");
        systemWhitelist.add("com.google.android.location");
        systemWhitelist.add("android.tts");
        systemWhitelist.add("com.google.android.syncadapters.calendar");
        systemWhitelist.add("com.google.android.syncadapters.contacts");
        systemWhitelist.add("com.htc.copyright");
        systemWhitelist.add("com.noshufou.android.su");
        systemWhitelist.add("com.sec.android.app.lbstestmode");
        systemWhitelist.add("net.samdroid.samdroidtools");
        systemWhitelist.add("org.openintents.filemanager");
        systemWhitelist.add("android.process.media");
        systemWhitelist.add("com.android.server.vpn.enterprise");
        systemWhitelist.add("com.android.smspush");
        systemWhitelist.add("com.android.hiddenmenu");
        systemWhitelist.add("com.samsung.syncmlservice");
        systemWhitelist.add("com.sec.android.app.bluetoothtest");
        systemWhitelist.add("com.android.providers.assisteddialing");
        systemWhitelist.add("com.samsung.sec.android.application.csc");
        systemWhitelist.add("com.sec.android.inputmethod");
        systemWhitelist.add("com.google.android.gsf");
        systemWhitelist.add("com.android.server.device.enterprise");
        systemWhitelist.add("com.android.providers.security");
        systemWhitelist.add("com.sec.android.sCloudRelayData");
        systemWhitelist.add("com.android.vending");
        systemWhitelist.add("com.samsung.vmmhux");
        systemWhitelist.add("com.sec.android.provider.logsprovide");
        systemWhitelist.add("com.android.providers.applications");
        systemWhitelist.add("com.android.providers.userdictionary");
        systemWhitelist.add("system");
        systemWhitelist.add("com.android.nfc");
        systemWhitelist.add("com.android.acore");
        systemWhitelist.add("com.android.phone");
        systemWhitelist.add("com.google.android.gms");
        
        return systemWhitelist;
    }
    
    /**
     * Builds a new set on each call. matchesKeyword calls it once per check.
     */
    private static Set<String> protectedKeywords() {
        Set<String> ret = new HashSet<String>();
        ret.add("android");
        ret.add("launcher");
        ret.add("com.android.systemui");
        ret.add("keyguard");
        ret.add("inputmethod");
        ret.add("com.google.android.gms");
        ret.add("com.android.vending");
        ret.add("com.sonyericsson.home");
        return ret;
    }
    
    /**
     * True if any keyword matches, so the set's iteration order does not change the result. For
     * example, "android.tts" matches by prefix and "com.foo.launcher2" by substring, while
     * "com.example.androidapp" matches neither.
     */
    private boolean matchesKeyword(ApplicationInfo info) {
        boolean ret = false;
        for (String keyword : protectedKeywords()) {
            // "android" is matched only as a prefix. Every other keyword is matched anywhere in
            // the package name.
            if (keyword.equals("android"))
                ret = info.packageName.startsWith(keyword);
            else
                ret = info.packageName.contains(keyword);
            if (ret)
                break;
        }
        return ret;
    }
    
    public long measureMemory(ScanItem item) {
        
        // The ActivityManager is looked up once and then reused from the inherited field.
        if (activityManager == null)
            activityManager = (ActivityManager)AppEnv.getContext().getSystemService(Context.ACTIVITY_SERVICE);
        Debug.MemoryInfo[] minfo = activityManager.getProcessMemoryInfo(item.getPids());
        
        // PSS is reported in kilobytes
        long totalPss = 1;
        // getTotalPss is in kilobytes. The sum starts from 1, so two processes of 1000 KB and 2500
        // KB give 3501.
        for (Debug.MemoryInfo mi : minfo) {
            totalPss += mi.getTotalPss();
        }
        // Converts to bytes: 3501 * 1024 = 3,585,024. With no processes the size is 1024.
        item.setSize(totalPss * 1024);
        
        return item.getSize();
    }
    
    /**
     * Tests the FLAG_SYSTEM bit, so apps on the system image count even if they are absent from
     * both lists.
     */
    private boolean isSystemApp(ApplicationInfo appInfo) {
        return (appInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0;
    }
    
    private boolean isSystemPackage(ApplicationInfo appInfo) {
        return systemPackages().contains(appInfo.packageName);
    }
    
    /**
     * The checks run in order: whitelist lookup, then keyword match, then system flag. The first
     * true result ends the chain, and a null info gives false.
     */
    public boolean isProtected(ApplicationInfo info) {
        boolean ret = false;
        if (info != null) {
            ret = isSystemPackage(info);
            if (!ret) {
                ret = matchesKeyword(info);
                if (!ret) {
                    ret = isSystemApp(info);
                }
            }
        }
        return ret;
    }
    
    /**
     * Keyword match only. In process mode, a system-flagged app that matches no keyword is not
     * excluded.
     */
    public boolean isKeywordProtected(ApplicationInfo info) {
        if (info != null)
            return matchesKeyword(info);
        return false;
    }
    
    /**
     * A true result from TaskEnum returns at once. Only otherwise is the flag-selected check
     * applied.
     */
    @Override
    protected boolean isExcluded(ApplicationInfo info) {
        boolean ret = super.isExcluded(info);
        if (ret) 
            return ret;
        
        if (checkServices) {
            ret = isProtected(info);
        } else if (checkProcesses) {
            ret = isKeywordProtected(info);
        }
        return ret;
    }
    
    /**
     * Static and filled once by socialPackages, in the same way as systemWhitelist.
     */
    static HashSet<String> socialAppList = new HashSet<String>();
    
    // filled on first use
    private static Set<String> socialPackages() {
        if (socialAppList != null && socialAppList.size() > 0) {
            return socialAppList;
        }
        
        socialAppList.add("com.facebook.katana");
        socialAppList.add("com.facebook.orca");
        socialAppList.add("com.google.android.apps.plus");
        socialAppList.add("com.whatsapp");
        socialAppList.add("com.tencent.mm");
        socialAppList.add("com.tencent.mobileqq");
        socialAppList.add("com.tencent.qq.kddi");
        socialAppList.add("com.skype.raider");
        socialAppList.add("com.netflix.mediaclient");
        socialAppList.add("jp.naver.line.android");
        socialAppList.add("com.pandora.android");
        socialAppList.add("com.instagram.android");
        socialAppList.add("kik.android");
        socialAppList.add("com.sgiggle.production");
        socialAppList.add("com.twitter.android");
        socialAppList.add("com.viber.voip");
        socialAppList.add("com.snapchat.android");
        socialAppList.add("com.kakao.talk");
        socialAppList.add("com.bbm");
        socialAppList.add("com.imo.android.imoim");
        socialAppList.add("com.yahoo.mobile.client.android.im");
        socialAppList.add("org.telegram.messenger");
        socialAppList.add("com.badoo.mobile");
        socialAppList.add("com.pinterest");
        socialAppList.add("com.kakao.story");
        socialAppList.add("com.glidetalk.glideapp");
        socialAppList.add("com.textmeinc.textme");
        socialAppList.add("com.google.android.apps.googlevoice");
        socialAppList.add("com.icq.mobile.client");
        socialAppList.add("ru.mail");
        socialAppList.add("kr.co.tictocplus");
        socialAppList.add("com.rounds.android");
        socialAppList.add("com.oovoo");
        socialAppList.add("co.vine.android");
        socialAppList.add("com.pof.android");
        socialAppList.add("com.pinger.textfree");
        socialAppList.add("com.tumblr");
        socialAppList.add("com.gogii.textplus");
        socialAppList.add("com.myyearbook.m");
        socialAppList.add("com.magicjack");
        socialAppList.add("com.zoosk.zoosk");
        socialAppList.add("com.skout.android");
        socialAppList.add("com.taggedapp");
        socialAppList.add("com.askfm");
        socialAppList.add("com.weheartit");
        socialAppList.add("com.fsp.android.friendlocator");
        socialAppList.add("com.unearby.sayhi");
        socialAppList.add("com.minus.android");
        socialAppList.add("net.lovoo.android");
        socialAppList.add("com.waplog.social");
        socialAppList.add("com.beetalk");
        socialAppList.add("com.futurebits.instamessage.free");
        socialAppList.add("ru.ok.android");
        socialAppList.add("com.loudtalks");
        socialAppList.add("com.kakao.group");
        socialAppList.add("com.nhn.android.navercafe");
        socialAppList.add("com.cashslide");
        socialAppList.add("com.nhn.android.blog");
        socialAppList.add("com.btb.minihompy");
        
        // Besides social and messaging apps, the set also lists launcher, telephony, provider and
        // store packages. isPackageIgnored treats all of them the same.
        socialAppList.add("com.huawei.android.launcher");
        socialAppList.add("com.android.systemui");
        socialAppList.add("com.android.phone");
        socialAppList.add("com.android.contacts");
        
        socialAppList.add("com.android.bluetooth");
        socialAppList.add("com.android.incallui");
        socialAppList.add("com.android.providers.telephony");
        socialAppList.add("com.android.server.telecom");
        socialAppList.add("com.android.providers.applications");
        socialAppList.add("com.android.providers.drm");
        socialAppList.add("com.android.defcontainer");
        
        socialAppList.add("com.android.vending");
        socialAppList.add("com.android.settings");
        socialAppList.add("com.android.gallery3d");
        socialAppList.add("com.mediatek.voicecommand");
        socialAppList.add("com.android.mms");
        socialAppList.add("com.mediatek.bluetooth");
        socialAppList.add("com.google.android.googlequicksearchbox");
        
        return socialAppList;
    }
    
    /**
     * Exact package-name lookup in the static set. No flags or keywords are consulted.
     */
    @Override
    public boolean isPackageIgnored(String pkg) {
        return socialPackages().contains(pkg);
    }
    
}
