/*
 * Narrows AppEnum to apps that can be moved, and works only while a real, non-emulated external SD
 * card is mounted. isDone first refreshes sdMounted through isSdAvailable and only then runs the
 * inherited app listing. acceptItem relies on that flag through checkMovable. Unlike AppEnum, it
 * stores each item marked movable in items, so getResults returns them.
 */
package com.jalnerel.mobilecare.engine;

import android.content.pm.ApplicationInfo;
import android.os.Environment;

import com.jalnerel.mobilecare.model.ScanItem;
import com.jalnerel.mobilecare.util.DeviceUtils;
import com.jalnerel.mobilecare.util.PackageUtils;

public class MovableAppEnum extends AppEnum {
    /**
     * Cached result of the last isSdAvailable call, which checkMovable reads.
     */
    private boolean sdMounted = false;

    public MovableAppEnum(){
        super();
        enumType = "canmove_app_enum";
    }

    @Override
    public boolean isDone() {
        if (!isSdAvailable()){
            return false;
        }
        return super.isDone();
    }

    @Override
    public boolean acceptItem(ScanItem item) {
        if ( item != null && checkMovable(item).canMove() ) {
            items.add(item);
            return true;
        }
        return false;
    }

    /**
     * 判断设备是否可用
     * 内卡，外卡状态都需要判断
     */
    public boolean isSdAvailable(){
        // All three must hold: primary storage mounted, not emulated, and an external SD path
        // found. A device whose only external storage is emulated gets false.
        if ( Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) &&
                !DeviceUtils.isExternalStorageEmulated() &&
                DeviceUtils.getExternalSdPath() != null){
            sdMounted = true;
        }else{
            sdMounted = false;
        }
        return sdMounted;
    }

    private ScanItem checkMovable(ScanItem item) {
        boolean installOnSd = false;
        if ( item != null ) {
            ApplicationInfo app = item.getAppInfo();
            // Items without app info are returned untouched, so acceptItem sees whatever canMove
            // value they already held.
            if ( app == null ) {
                return item;
            }
            if ( !sdMounted ){
                item.setCanMove(false);
                return item;
            }
            if ((app.flags & ApplicationInfo.FLAG_EXTERNAL_STORAGE) != 0) {
                installOnSd = true;
            }
            item.setInstallSd(installOnSd);
            // Movable when the app carries FLAG_EXTERNAL_STORAGE or PackageUtils reports it on the
            // SD card.
            item.setCanMove(installOnSd || PackageUtils.isOnSdCard(item.getAppInfo()));
        }
        return item;
    }
}
