/*
 * Enumerates installed applications as ScanItems, one per nextItem call. Under a lock, isDone
 * resets the base state and reads package names through PackageManagerHelper. It looks up each
 * name's ApplicationInfo, retrying the whole read up to three times, then filters the results
 * through acceptApp and keeps an iterator over the accepted list. nextItem wraps each remaining
 * ApplicationInfo in a new ScanItem and returns null once the list is exhausted. scan releases
 * both the base results and the app list. The init/get/match/clean group just forwards to isDone,
 * nextItem, acceptAppItem and scan.
 */
package com.jalnerel.mobilecare.engine;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.jalnerel.mobilecare.helper.PackageManagerHelper;
import com.jalnerel.mobilecare.model.ScanItem;
import com.jalnerel.mobilecare.util.AppEnv;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class AppEnum extends BaseEnum {
    /**
     * Stays null until the first isDone, so getTotalSize needs isDone to have run first.
     */
    private List<ApplicationInfo> apps;
    protected Iterator<ApplicationInfo> appIterator;

    /**
     * Defaults to true, so apps flagged FLAG_SYSTEM are dropped unless setSkipSystemApps(false) is
     * called.
     */
    private boolean skipSystemApps = true;
    protected boolean excludeSelf = false;
    private Object lock = new Object();
    protected int flags;

    public AppEnum() {
        super();
        enumType = "app_enum";
        flags = PackageManager.GET_UNINSTALLED_PACKAGES;
    }

    public void setSkipSystemApps(boolean skip){
        skipSystemApps = skip;
    }

    public void setExcludeSelf(boolean exclude) {
        excludeSelf = exclude;
    }

    public void setFlags(int flags) {
        this.flags = flags;
    }

    @Override
    public boolean isDone() {
        // The lock keeps concurrent isDone calls from interleaving while they rebuild apps and
        // appIterator.
        synchronized (lock){
            super.isDone();
            apps = new ArrayList<ApplicationInfo>();
            apps.clear();
            ArrayList<ApplicationInfo> infos = new ArrayList<ApplicationInfo>();

            PackageManager pm = PackageManagerHelper.getPackageManager();

            // Up to three attempts: a successful pass breaks out, and a failed one checks for
            // cancellation and waits one second before trying again.
            int tryTimes = 3;
            for(int i = 0; i< tryTimes; i++){
                try {
                    List<String> pkgList = PackageManagerHelper.getPackageNames();
                    int size = pkgList.size();
                    for (int j = 0; j < size; j++){
                        infos.add(pm.getApplicationInfo(pkgList.get(j), 0));
                    }
                    break;
                }catch (Exception e){
                    e.printStackTrace();
                }catch (Error e){
                    e.printStackTrace();
                }
                // A cancel between attempts returns false with apps still empty.
                if (cancelled){
                    return false;
                }
                try{
                    Thread.sleep(1000);
                } catch (Exception e){
                    e.printStackTrace();
                    // An interrupted sleep ends the retries, and whatever infos already holds is
                    // still filtered below.
                    break;
                }
            }

            // Only apps that pass acceptApp reach the list that nextItem walks and getTotalSize
            // counts.
            for (ApplicationInfo app: infos) {
                if (acceptApp(app)){
                    apps.add(app);
                }
            }
            appIterator = apps.iterator();
        }
        return true;
    }

    @Override
    public long getTotalSize() {
        return apps.size();
    }

    /**
     * 根据过滤条件返回下一个符合条件的APP
     */
    @Override
    public ScanItem nextItem() {
        ScanItem item = null;
        ApplicationInfo info;
        // Returns null before isDone has run or once every accepted app has been handed out, which
        // is how callers detect the end.
        if ( appIterator == null || !appIterator.hasNext() ){
            return item;
        }

        if ( apps != null && apps.size() != 0 ){
            if ( appIterator.hasNext() ){
                info = appIterator.next();
                item = new ScanItem();
                item.setAppInfo(info);
                item.setEnumType(enumType);
                item.setPackageName(info.packageName);
             }
        }

        return item;
    }

    @Override
    public boolean acceptItem(ScanItem item) {
        // Accepts every item but stores nothing, so getResults keeps returning the empty list
        // created by BaseEnum.isDone.
        return true;
    }

    /**
     * 重载，在扫描过程中诸多消息可能都已经被处理过了，清空列表既节约内存，又可以不浪费时间
     * 在重新扫描列表
     */
    @Override
    public void scan() {
        // The base scan clears items and resets the callback, and the app list is then emptied to
        // release memory.
        super.scan();
        if ( apps != null ){
            apps.clear();
        }
    }

    protected boolean acceptAppItem(ScanItem item) {
        return acceptApp(item.getAppInfo());
    }

    /**
     * The checks run in order: null info, the system flag when skipping, this app itself when
     * excludeSelf is set, one fixed package name, and finally the callback's ignore list. Any hit
     * returns false; for example, a FLAG_SYSTEM app is rejected under the default settings.
     */
    protected boolean acceptApp(ApplicationInfo app) {
        if (app == null) {
            return false;
        }
        if (skipSystemApps && ((app.flags & ApplicationInfo.FLAG_SYSTEM) != 0)) {
            return false;
        }
        Context context = AppEnv.getContext();
        if (excludeSelf && context.getPackageName().equals(app.packageName)) {
            return false;
        }
        if ("com.jalnerel.mobilecare.pcsync".equals(app.packageName)){
            return false;
        }
        // The package name is passed as the key, and without a callback nothing is treated as
        // excluded.
        if (isExcluded(app.packageName)) {
            return false;
        }
        return true;
    }

    // The form the app manager screens call: init, then get and match each app, then clean.

    public void setOnlyThird(boolean onlyThird) {
        setSkipSystemApps(onlyThird);
    }

    public void setIgnoreSelf(boolean ignoreSelf) {
        setExcludeSelf(ignoreSelf);
    }

    /**
     * Each init reloads the full app list through isDone.
     */
    public boolean init() {
        return isDone();
    }

    public ScanItem get() {
        return nextItem();
    }

    public long getTotalCount() {
        return getTotalSize();
    }

    /**
     * A null item returns false instead of reaching acceptAppItem, which would dereference it.
     */
    public boolean match(ScanItem item) {
        return item != null && acceptAppItem(item);
    }

    public void clean() {
        scan();
    }
}
