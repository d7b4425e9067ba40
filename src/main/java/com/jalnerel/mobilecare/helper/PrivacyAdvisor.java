/*
 * Scans installed third-party apps, excluding this app, and files each one under privacy
 * categories by its permissions. The constructor sets up the ad and all-apps filters, and init()
 * must run before collect() because it prepares the enumerator and adds the five category filters.
 * collect() walks the enumerator and reports each app to the callback before filtering it. Matches
 * are recorded both in the category parents and in the shared all-apps and ad parents. stop() sets
 * an atomic flag that collect() polls between steps, so another thread can end a scan.
 * onUninstall() later removes a package from every parent it was added to.
 */
package com.jalnerel.mobilecare.helper;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.jalnerel.mobilecare.R;
import com.jalnerel.mobilecare.engine.AdFilter;
import com.jalnerel.mobilecare.engine.AllPrivacyAppFilter;
import com.jalnerel.mobilecare.engine.AppEnum;
import com.jalnerel.mobilecare.engine.BasePrivacyAdvisorFilter;
import com.jalnerel.mobilecare.engine.ContactAccessFilter;
import com.jalnerel.mobilecare.engine.PhoneCallFilter;
import com.jalnerel.mobilecare.engine.ReadIdentifyFilter;
import com.jalnerel.mobilecare.engine.ReadLocationFilter;
import com.jalnerel.mobilecare.engine.SmsAccessFilter;
import com.jalnerel.mobilecare.model.AdInfo;
import com.jalnerel.mobilecare.model.PrivacyInfo;
import com.jalnerel.mobilecare.model.ScanItem;
import com.jalnerel.mobilecare.util.ApplicationUtil;
import com.jalnerel.mobilecare.util.Logger;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class PrivacyAdvisor {

    /**
     * Receives each scanned item before it is filtered; may stay null, in which case items are
     * scanned without being reported.
     */
    IPrivacyAdvisorCallback mCallback;

    String[] privacyCategroy = ApplicationUtil.getAppContext().getResources().getStringArray(R.array.privacy_category);
    String[] privacyDesc = ApplicationUtil.getAppContext().getResources().getStringArray(R.array.privacy_desc);

    public void setCallback(IPrivacyAdvisorCallback callback) {
        this.mCallback = callback;
    }

    public long getTotalCount() {
        return mAppEnum.getTotalCount();
    }

    private AtomicBoolean mIsStop = new AtomicBoolean(false);
    private AppEnum mAppEnum = new AppEnum();
    private LinkedList<BasePrivacyAdvisorFilter> mFilters;
    private AdFilter mAdApp;
    private BasePrivacyAdvisorFilter mAllApp;

    public static interface IPrivacyAdvisorCallback {
        void process(final ScanItem pi);
    }

    /**
     * Only third-party packages are enumerated, and this app is skipped.
     */
    public PrivacyAdvisor() {
        mAppEnum.setOnlyThird(true);
        mAppEnum.setIgnoreSelf(true);
        mFilters = new LinkedList<>();
        mAdApp = new AdFilter(privacyCategroy, privacyDesc);
        mAdApp.init();
        mAllApp = new AllPrivacyAppFilter(privacyCategroy, privacyDesc);
        mAllApp.init();
    }

    /**
     * Returns false when the enumerator fails to initialise, in which case no category filters are
     * added.
     */
    public boolean init() {
        if (!mAppEnum.init()) {
            return false;
        }
        // Insertion order fixes the category positions used by getCategory(): 0 identity, 1 phone
        // call, 2 location, 3 contacts, 4 SMS.
        mFilters.add(new ReadIdentifyFilter(privacyCategroy, privacyDesc));
        mFilters.add(new PhoneCallFilter(privacyCategroy, privacyDesc));
        mFilters.add(new ReadLocationFilter(privacyCategroy, privacyDesc));
        mFilters.add(new ContactAccessFilter(privacyCategroy, privacyDesc));
        mFilters.add(new SmsAccessFilter(privacyCategroy, privacyDesc));

        for(BasePrivacyAdvisorFilter filter : mFilters) {
            filter.init();
        }

        if (!mIsStop.get()) {
            mIsStop.set(false);
            return true;
        } else {
            return false;
        }
    }

    /**
     * Runs until the enumerator returns null or stop() is called, and returns true in both cases.
     */
    public boolean collect() {
        PackageManager pm = ApplicationUtil.getAppContext().getPackageManager();
        for(;;) {
            if (mIsStop.get()) {
                break;
            }

            ScanItem item = mAppEnum.get();
            if (item == null) {
                break;
            }
            // Icon and name are loaded before permissions so the callback can show progress for
            // the current app.
            item.extractDrawableIcon();
            if (mCallback != null) {
                item.extractItemName();
                mCallback.process(item);
            }
            if (mIsStop.get()) {
                break;
            }
            Logger.i(item.getPackageName());

            // GET_PERMISSIONS is needed because the filters match on the requested permissions; a
            // package that cannot be found is skipped without filtering.
            try {
                PackageInfo packInfo = pm.getPackageInfo(item.getPackageName(),
                        PackageManager.GET_PERMISSIONS);
                item.setPackageInfo(packInfo);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
                continue;
            }
            if (mIsStop.get()) {
                break;
            }

            // An app can match several categories; each match adds it to that category and records
            // the category in its PrivacyInfo.
            FortuneFilter:
            for(BasePrivacyAdvisorFilter filter : mFilters) {
                if (mIsStop.get()) {
                    item = null;
                    // The stop check right after this loop exits collect() before the cleared item
                    // is used.
                    break FortuneFilter;
                }
                if(filter.isMatch(item)) {
                    item.setEnumType(filter.getParent().getChildEnumType());
                    filter.getParent().addChild(item);
                    add2All(item);
                    // The tag is guaranteed here because add2All either created it on this item or
                    // found this same item already listed.
                    PrivacyInfo info = (PrivacyInfo) item.getTag();
                    info.addParent(filter.getParent());
                }
            }
            if (mIsStop.get()) {
                break;
            }

            if (mAdApp.isMatch(item)) {
                add2Ad(item);
            }
        }
        // Runs once after the loop, whether it ended by stop() or by exhaustion.
        mAdApp.clean();
        return true;
    }

    /**
     * Reuses the PrivacyInfo from the category pass when there is one; otherwise it creates one,
     * so ad-only apps also get a tag.
     */
    private void add2Ad(ScanItem item) {
        mAdApp.getParent().addChild(item);
        PrivacyInfo privacyInfo = (PrivacyInfo) item.getTag();
        if(privacyInfo == null) {
            privacyInfo = new PrivacyInfo(item.getPackageName());
            item.setTag(privacyInfo);
        }
        AdInfo info = new AdInfo(mAdApp.mEngine.adInfoList);
        privacyInfo.setTag(info);
    }

    /**
     * Keeps one entry per package in the all-apps parent. The first matching category adds the
     * item and creates its PrivacyInfo, and later matches find it by package name. Each match then
     * appends its enum type, so an app matching location and SMS ends with two behaviors on one
     * info.
     */
    private void add2All(ScanItem item) {
        List<ScanItem> list = mAllApp.getParent().getChildren();
        PrivacyInfo privacyInfo = null;
        if(list!=null) {
            for (int i=0; i<list.size(); i++){
                ScanItem currentItem = list.get(i);
                if(currentItem.getPackageName().equals(item.getPackageName())){
                    privacyInfo = (PrivacyInfo) currentItem.getTag();
                }
            }
        }

        if (privacyInfo == null) {
            mAllApp.getParent().addChild(item);
            privacyInfo = new PrivacyInfo(item.getPackageName());
            item.setTag(privacyInfo);
        }

        privacyInfo.addBehavior(item.getEnumType());
    }

    public int getCategoryCount() {
        return mFilters.size();
    }

    public ScanItem getCategory(int pos) {
        BasePrivacyAdvisorFilter filter = mFilters.get(pos);
        return filter.getParent();
    }

    public int getAdCount() {
        return mAdApp.getParent().getChildCount();
    }

    public int getAllCount() {
        return mAllApp.getParent().getChildCount();
    }

    public void stop(){
        mIsStop.set(true);
    }

    public boolean isStop(){
        return mIsStop.get();
    }

    public void clean(){
        stop();
    }

    public ScanItem getAdApp(){
        return mAdApp.getParent();
    }

    public ScanItem getAllApp(){
        return mAllApp.getParent();
    }

    public final LinkedList<BasePrivacyAdvisorFilter> getAllFilter() {return mFilters;}

    private void onAdUninstall(String pkgName){
        ScanItem ad = getAdApp();
        if(ad.getChildCount()>0){
            Iterator<ScanItem> iter = ad.getChildren().iterator();
            if(iter!=null){
                for(;iter.hasNext();){
                    ScanItem item = iter.next();
                    if(pkgName.equals(item.getPackageName())){
                        iter.remove();
                        break;
                    }
                }
            }
        }
    }

    /**
     * Removes the package from the ad list, from every category recorded in its PrivacyInfo parent
     * list, and finally from the all-apps list; only the first match in each list is removed.
     */
    public void onUninstall(String pkgName){
        onAdUninstall(pkgName);

        ScanItem all = getAllApp();
        if(all.getChildCount()>0){
            Iterator<ScanItem> iter = all.getChildren().iterator();
            if(iter!=null){
                for(;iter.hasNext();){
                    ScanItem item = iter.next();
                    if(item.getPackageName().equals(pkgName)){
                        PrivacyInfo info = (PrivacyInfo) item.getTag();

                        for(ScanItem category : info.mParentList){
                            Iterator<ScanItem> childIter = category.getChildren().iterator();
                            for(;childIter.hasNext();){
                                ScanItem child = childIter.next();
                                if(pkgName.equals(child.getPackageName())){
                                    childIter.remove();
                                    break;
                                }
                            }
                        }

                        iter.remove();
                        break;
                    }
                }
            }
        }
    }
}
