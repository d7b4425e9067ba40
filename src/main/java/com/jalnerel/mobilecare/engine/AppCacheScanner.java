/*
 * Repairs cache scan results. When a repaired item's type is the external cache type, each child
 * goes to ExternalCacheRepair. When it is the internal cache type, the package manager is asked
 * once to free almost the whole data partition. isAvailable stores the PackageManager, so it has
 * to run before accepts, which relies on it through freeCacheSpace.
 */
package com.jalnerel.mobilecare.engine;

import android.content.pm.IPackageDataObserver;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.StatFs;

import com.jalnerel.mobilecare.model.ScanItem;
import com.jalnerel.mobilecare.util.AppEnv;
import com.jalnerel.mobilecare.util.Logger;

import java.io.File;
import java.util.List;

public class AppCacheScanner extends EmptyEnum {

    private PackageManager packageManager;
    boolean freed = false;

    public AppCacheScanner() {
        name = "cache_enum";
    }

    @Override
    public boolean isAvailable() {
        packageManager = AppEnv.getContext().getPackageManager();
        return super.isAvailable();
    }

    @Override
    public boolean accepts(ScanItem item) {
        if (!item.needRepair()) {
            return false;
        }
        // An item to repair that has no children is accepted without any cleanup.
        if (item.getChildCount() <= 0) {
            return true;
        }
        List<ScanItem> childs = item.getChildren();
        for (ScanItem child : childs) {
            // The type is read from the parent, so every child takes the same branch. The cache
            // branch breaks after one call because a single free request covers all apps.
            String enumType = item.getEnumType();
            Logger.logInfo("cache repair enmu: " + enumType);
            if ("External_cache_enum".equals(enumType)) {
                Logger.logInfo("external repair enmu: " + enumType);
                new ExternalCacheRepair().accepts(child);
                continue;
            }
            if ("cache_enum".equals(enumType)) {
                freeCacheSpace();
                break;
            }
        }
        // Returns true for any item needing repair, whatever the cleanup did.
        return true;
    }

    private boolean freeCacheSpace() {
        try {
            long allSize = getDataStorageSize();

            // 请求释放几乎整个数据分区的空间，使系统清理所有应用缓存
            Long tryFreeSize = allSize - 1;
            Object[] parameters = new Object[2];
            parameters[0] = tryFreeSize;
            IPackageDataObserver dataObserver = new IPackageDataObserver.Stub() {
                @Override
                public void onRemoveCompleted(String packageName, boolean succeeded) {

                    // freed is an instance field that the observer callback sets and nothing
                    // resets, so once a callback has arrived, later calls also report true.
                    freed = true;
                    Logger.logInfo("Storage cache clean " + succeeded);
                }
            };
            packageManager.freeStorageAndNotify(tryFreeSize, dataObserver);

        } catch (Exception ex) {
            // Any exception from the request is printed and swallowed, and the current freed value
            // is returned.
            ex.printStackTrace();
        }
        return freed;
    }

    /**
     * 获取数据分区的总大小
     *
     * @return
     */
    private long getDataStorageSize() {
        File path = Environment.getDataDirectory();
        if (path == null) {
            return 0;
        }
        StatFs stat = new StatFs(path.getPath());
        long blockSize = stat.getBlockSize();
        long blockCount = stat.getBlockCount();
        // Total size is block count times block size. For example, 1,000,000 blocks of 4096 bytes
        // give 4,096,000,000 bytes. A null data directory gives 0.
        return blockCount * blockSize;
    }

}
