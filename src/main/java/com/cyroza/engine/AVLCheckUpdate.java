/*
 * Carries an update-check result for two parts, the engine and the virus library, each as an
 * action code, a size and a version string, built either with neutral defaults or from a
 * ScanRecord.
 */
package com.cyroza.engine;

import com.cyroza.engine.security.ScanRecord;

/**
 * 检测并获取更新信息
 */

public class AVLCheckUpdate {

    /**
     * Action codes for the two update fields; the constructor replaces the -1 field initialiser
     * with 0.
     */
    public static final int ACTION_UPDATE_FAIL = -1;
    public static final int ACTION_NO_NEED_UPDATE = 0;
    public static final int ACTION_NEED_UPDATE = 1;

    public int engine_update = ACTION_UPDATE_FAIL;
    public long engine_size;
    public String engine_version;

    public int virusLib_update = ACTION_UPDATE_FAIL;
    public long virusLib_size;
    public String virusLib_version;


    public AVLCheckUpdate() {
        engine_update = ACTION_NO_NEED_UPDATE;
        engine_size = 0;
        engine_version = "0";
        virusLib_update = ACTION_NO_NEED_UPDATE;
        virusLib_size = 0;
        virusLib_version = "0";
    }


    /**
     * Null in, null out; otherwise six ScanRecord fields are copied, for example status into
     * engine_update and scanModel into virusLib_update.
     */
    public static AVLCheckUpdate castFormAAVLCheckUpdate(ScanRecord record) {
        if (record == null) {
            return null;
        }
        AVLCheckUpdate u = new AVLCheckUpdate();
        u.engine_size = record.timestamp;
        u.engine_update = record.status;
        u.engine_version = record.libVersion;
        u.virusLib_size = record.createTime;
        u.virusLib_update = record.scanModel;
        u.virusLib_version = record.engineVersion;

        return u;
    }


}
