/*
 * Represents a scanned app, or an entry under one, as a node in a tree. Labels and icons are
 * loaded lazily through AppUtil from the ApplicationInfo or, failing that, the package name. The
 * tree helpers total child sizes and repair flags from the needRepair and getSize methods of
 * BaseScanItem. Equality and hashing go by package name only, which may be derived from mAppInfo
 * on first access.
 */
package com.jalnerel.mobilecare.model;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.jalnerel.mobilecare.util.AppUtil;

import java.util.ArrayList;
import java.util.List;

public class ScanItem extends BaseScanItem {
    private PackageInfo        mPackageInfo = null;
    private List<ScanItem>     mChild       = null;
    public Drawable mDrawableIcon;
    private Bitmap mIconBitmap = null;
    private ApplicationInfo    mAppInfo     = null;
    private Object             mTag         = null;
    public  double             energyUsage;
    public boolean             mChoice      = false;
    public String              apkFilePakageName;
    public boolean             apkFileIsInstall;
    private long  launchCount;
    private int[] mPids;
    
    public ScanItem()
    {

    }

    /**
     * Copies references rather than contents, so the child list is shared: adding a child to the
     * copy also adds it to the original. energyUsage, mChoice and launchCount are not copied.
     */
    public ScanItem(ScanItem item) {
    	 super(item);
    	 mAppInfo = item.getAppInfo();
    	 mPackageInfo = item.getPackageInfo();
    	 mChild = item.getChildren();
    	 mIconBitmap = item.getIcon();
    	 mDrawableIcon = item.mDrawableIcon;
    	 mPids = item.getPids();
    	 apkFilePakageName = item.apkFilePakageName;
    	 apkFileIsInstall = item.apkFileIsInstall;
    	 mTag = item.getTag();
    }

    /**
     * Builds an item from a package name and attaches the ApplicationInfo that AppUtil looks up
     * for it.
     */
    public static ScanItem instance(String packagename)
    {
        ScanItem mScanItem = new ScanItem();
        mScanItem.setPackageName(packagename);
        ApplicationInfo info = AppUtil.getApplicationInfo(packagename);
        mScanItem.setAppInfo(info);
        return mScanItem;
    }

    public int[] getPids() {
		return mPids;
	}

	public void setPids(int[] pids) {
		mPids = pids;
	}

	public List<ScanItem> getChildren() {
        return mChild;
    }

    /**
     * Appends to the existing children rather than replacing them; the list is created on first
     * use, and a null argument makes addAll throw.
     */
    public void setChild(List<ScanItem> child) {
        if (mChild == null) {
            mChild = new ArrayList<ScanItem>();
        }
        mChild.addAll(child);
    }

    public void addChild(ScanItem item) {
        if (mChild == null) {

            mChild = new ArrayList<ScanItem>();
        }
        mChild.add(item);
    }

    public int getChildCount() {
        return mChild == null ? 0 : mChild.size();
    }

    /**
     * Returns {count, size} over direct children that need repair, without recursing. It returns
     * {0, 0} when there are no children or this item itself needs no repair. Example: children of
     * size 10 and 20 where only the second needs repair give {1, 20}.
     */
    public long[] getNeedRepairInfo() {

        long size = 0, count = 0;
        if (mChild == null || mChild.size() == 0 || !needRepair()) {
            return new long[]{
                    0, 0
            };
        }
        for (ScanItem item : mChild) {
            if (item.needRepair()) {
                count++;
                size += item.getSize();
            }
        }
        return new long[]{
                count, size
        };
    }

    /**
     * Sums the sizes of direct children only; the item's own size and grandchildren are not added.
     */
    public long getTotalSize() {
        long size = 0;
        if (mChild == null || mChild.size() == 0) {
            return size;
        }
        for (ScanItem item : mChild) {
            size += item.getSize();
        }
        return size;
    }

    /**
     * Recursive: true only when this item and every descendant need repair. A leaf returns its own
     * needRepair().
     */
    public boolean isAllNeedRepair() {
        boolean allNeedRepair = true;
        if (!needRepair()) {
            allNeedRepair = false;
        }
        else if (getChildCount() != 0){
        for (ScanItem item : mChild) {

            if (!item.isAllNeedRepair()) {
                
                allNeedRepair = false;
                break;
            }
        }
        }
        return allNeedRepair;
    }

    public void clearChild() {
        if (mChild != null) {
            mChild.clear();
        }
    }

    public long getLaunchCount() {
        return launchCount;
    }

    public void setLaunchCount(long launchCount) {
        this.launchCount = launchCount;
    }

    public void setAppInfo(ApplicationInfo appInfo) {
        mAppInfo = appInfo;
    }

    public void setPackageInfo(PackageInfo packageInfo) {
        
            mPackageInfo = packageInfo;
    }

    public ApplicationInfo getAppInfo() {
        return mAppInfo;
    }

    public PackageInfo getPackageInfo() {
    
        return mPackageInfo;
    }

    public void setBitmapIcon(Bitmap icon) {
        mIconBitmap = icon;
    }

    public Bitmap getIcon() {
        return mIconBitmap;
    }

    /**
     * Always overwrites the item name, unlike extractItemName, which fills it only when blank.
     */
    public void setAppName2ItemName() {
        setItemName(AppUtil.getLabelByPackage(getPackageName()));
    }

   

    /**
     * Fills the name only when it is null or blank, preferring the label from mAppInfo over a
     * lookup by package name, so later calls reuse the stored name.
     */
    public String extractItemName() {
        if (getItemName() == null || getItemName().trim().length() == 0) {
            if (mAppInfo != null) {
                setItemName(AppUtil.getLabel(mAppInfo));
            } else {
                setItemName(AppUtil.getLabelByPackage(getPackageName()));
            }
        }
        return getItemName();
    }

    /**
     * Reloads when there is no bitmap or it has been recycled, so callers never get back a
     * recycled bitmap that this method could replace.
     */
    public Bitmap extractBitmapIcon() {
        if (getIcon() == null || getIcon().isRecycled()) {
            if (mAppInfo != null) {
                setBitmapIcon(AppUtil.getIconBitmap(null, mAppInfo));
            } else {
                setBitmapIcon(AppUtil.getIconBitmapByPackage(getPackageName()));
            }
        }

        return getIcon();
    }

    /**
     * The drawable is cached after the first successful load; a null result means the next call
     * tries again.
     */
    public Drawable extractDrawableIcon() {
        if (mDrawableIcon == null) {
            if (mAppInfo != null) {
                mDrawableIcon = AppUtil.getIconDrawable(mAppInfo);
            } else {
                mDrawableIcon = AppUtil
                        .getIconDrawableByPackage(getPackageName());
            }
        }

        return mDrawableIcon;
    }

    /**
     * Falls back to mAppInfo.packageName and stores it in mPackageName. It returns "" when neither
     * is set, so hashCode and equals treat all such items as one.
     */
    @Override
    public String getPackageName() {
        if (mPackageName != null && mPackageName.trim().length() > 0) {
            return mPackageName;
        } else {
            if (mAppInfo == null)
                return "";
            mPackageName = mAppInfo.packageName;
            return mPackageName;
        }
    }

    public String getSourceDir() {
        if (mAppInfo == null)
            return "";
        return mAppInfo.sourceDir;
    }

  public Object getTag() {
        return mTag;
    }

    public void setTag(Object mTag) {
        this.mTag = mTag;
    }

    
    @Override
    public String toString() {
        return  "mAppInfo = " + mAppInfo + "," + "mPackageInfo = "
                + mPackageInfo + ";";
    }

    
    @Override
    public int hashCode() {
        return getPackageName().hashCode();
    }

    /**
     * Two items are equal whenever their package names match, whatever their children, sizes or
     * tags, so a set keeps only one item per package.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof ScanItem)) return false;
        ScanItem p = (ScanItem) o;
        if (!getPackageName().equals(p.getPackageName())) return false;

        return true;
    }
}
