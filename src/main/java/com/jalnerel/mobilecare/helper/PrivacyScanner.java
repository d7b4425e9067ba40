/*
 * Scans installed apps for privacy-relevant permissions and ad content. After construction,
 * startEngines must succeed to fill the list of category enumerators. scanItems then pulls each
 * non-system app other than this one and loads its package info. Every category enumerator that
 * accepts the app files it under its own parent and under the data root, grouped by package, and
 * the ad enumerator files it under the cache root. stop() sets an atomic flag that the loop checks
 * between these steps, so a scan can be halted from another thread.
 */
package com.jalnerel.mobilecare.helper;

import android.content.pm.PackageManager;

import com.jalnerel.mobilecare.R;
import com.jalnerel.mobilecare.engine.ContactsPrivacyEnum;
import com.jalnerel.mobilecare.engine.AppAdEnumerator;
import com.jalnerel.mobilecare.engine.AppEnum;
import com.jalnerel.mobilecare.engine.AppPrivacyEnumerator;
import com.jalnerel.mobilecare.engine.CallPhoneEnum;
import com.jalnerel.mobilecare.engine.LocationEnum;
import com.jalnerel.mobilecare.engine.PhoneStateEnum;
import com.jalnerel.mobilecare.engine.PrivacyEnum;
import com.jalnerel.mobilecare.engine.SmsEnum;
import com.jalnerel.mobilecare.model.AppAdInfo;
import com.jalnerel.mobilecare.model.PrivacyInfo;
import com.jalnerel.mobilecare.model.ScanItem;
import com.jalnerel.mobilecare.util.AppEnv;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class PrivacyScanner {
    private AtomicBoolean stopped;
    private AppEnum engine;
    private AppAdEnumerator cacheEngine;
    private PrivacyEnum dataEngine;
    private LinkedList<PrivacyEnum> engines;
    ScanItemListener listener;
    /**
     * Category names and descriptions read from resources and passed to every enumerator.
     */
    String[] appNames;
    String[] appTypes;

    public PrivacyScanner() {
        this.stopped = new AtomicBoolean(false);
        this.appNames = AppEnv.getContext().getResources()
                .getStringArray(R.array.privacy_category);
        this.appTypes = AppEnv.getContext().getResources()
                .getStringArray(R.array.privacy_desc);
        (this.engine = new AppEnum()).setSkipSystemApps(true);
        this.engine.setExcludeSelf(true);
        this.engines = new LinkedList<PrivacyEnum>();
        (this.cacheEngine = new AppAdEnumerator(this.appNames, this.appTypes))
                .isDone();
        (this.dataEngine = new AppPrivacyEnumerator(this.appNames,
                this.appTypes)).isDone();
    }

    /**
     * Returns false without adding enumerators when the app enumerator's isDone() is false;
     * returns false after adding them when a stop was already requested.
     */
    public boolean startEngines() {
        boolean started = false;
        if (this.engine.isDone()) {
            this.engines.add(new PhoneStateEnum(this.appNames, this.appTypes));
            this.engines.add(new CallPhoneEnum(this.appNames, this.appTypes));
            this.engines.add(new LocationEnum(this.appNames, this.appTypes));
            this.engines.add(new ContactsPrivacyEnum(this.appNames,
                    this.appTypes));
            this.engines.add(new SmsEnum(this.appNames, this.appTypes));
            final Iterator<PrivacyEnum> iterator = this.engines.iterator();
            while (iterator.hasNext()) {
                iterator.next().isDone();
            }
            if (!this.stopped.get()) {
                this.stopped.set(false);
                started = true;
            }
        }
        return started;
    }

    public boolean scanItems(final ScanResultListener scanResultListener) {
        final PackageManager packageManager = AppEnv.getContext()
                .getPackageManager();
        // The loop ends on a stop request or when the app enumerator returns null.
        while (!this.stopped.get()) {
            ScanItem nextItem = this.engine.nextItem();
            if (nextItem == null) {
                break;
            }
            // The icon is extracted for every item, but the name only when a listener will receive
            // the item.
            nextItem.extractDrawableIcon();
            if (this.listener != null) {
                nextItem.extractItemName();
                this.listener.onItemScanned(nextItem);
            }
            if (this.stopped.get()) {
                break;
            }
            try {
                // 4096: request the package's permissions
                nextItem.setPackageInfo(packageManager.getPackageInfo(
                        nextItem.getPackageName(), 4096));
            } catch (PackageManager.NameNotFoundException ex) {
                // An app that can't be resolved is skipped and never reaches onScanned.
                ex.printStackTrace();
                continue;
            }
            if (this.stopped.get()) {
                break;
            }
            // One app can match several category enumerators; on its first match, when no entry
            // for the package exists yet, addDataItem attaches the PrivacyInfo that the following
            // cast reads.
            for (final PrivacyEnum privacyEnum : this.engines) {
                if (this.stopped.get()) {
                    nextItem = null;
                    break;
                }
                if (privacyEnum.acceptItem(nextItem)) {
                    nextItem.setEnumType(privacyEnum.getParent()
                            .getChildEnumType());
                    privacyEnum.getParent().addChild(nextItem);
                    this.addDataItem(nextItem);
                    ((PrivacyInfo) nextItem.getTag())
                            .addParent(privacyEnum.getParent());
                }
            }
            if (this.stopped.get()) {
                break;
            }
            // Ad detection runs on the same item after the category checks.
            if (this.cacheEngine.acceptItem(nextItem)) {
                this.addCacheItem(nextItem);
            }
            scanResultListener.onScanned(nextItem);
        }
        // This runs on every exit from the loop, and the method returns true even when stopped.
        this.cacheEngine.clear();
        return true;
    }

    private void addCacheItem(final ScanItem scanItem) {
        this.cacheEngine.getParent().addChild(scanItem);
        PrivacyInfo privacyInfo;
        // An existing PrivacyInfo, for example one from a category match, is reused rather than
        // replaced.
        if ((privacyInfo = (PrivacyInfo) scanItem.getTag()) == null) {
            privacyInfo = new PrivacyInfo(scanItem.getPackageName());
            scanItem.setTag(privacyInfo);
        }
        privacyInfo.setTag(new AppAdInfo(this.cacheEngine.scanner.adInfoList));
    }

    // adds the item's behavior to the entry of its package, creating the entry if needed
    private void addDataItem(final ScanItem scanItem) {
        // Matching by package name makes several category matches of one app share one entry; e.g.
        // two accepting enumerators leave one child with two behaviors. If several children share
        // the package, the last one found is used.
        final List<ScanItem> childs = this.dataEngine.getParent().getChildren();
        PrivacyInfo privacyInfo = null;
        if (childs != null) {
            for (int i = 0; i < childs.size(); ++i) {
                final ScanItem child = childs.get(i);
                if (child.getPackageName().equals(scanItem.getPackageName())) {
                    privacyInfo = (PrivacyInfo) child.getTag();
                }
            }
        }
        if (privacyInfo == null) {
            this.dataEngine.getParent().addChild(scanItem);
            privacyInfo = new PrivacyInfo(scanItem.getPackageName());
            scanItem.setTag(privacyInfo);
        }
        privacyInfo.addBehavior(scanItem.getEnumType());
    }

    public void stop() {
        this.stopped.set(true);
    }

    public boolean isStopped() {
        return this.stopped.get();
    }

    public ScanItem getCacheRoot() {
        return this.cacheEngine.getParent();
    }

    public ScanItem getDataRoot() {
        return this.dataEngine.getParent();
    }
}
