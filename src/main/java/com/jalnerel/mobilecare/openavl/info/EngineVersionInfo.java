/*
 * Copies the engine flag, version and size out of an AVLCheckUpdate, turning the byte count into
 * text through formatSize, and prints them as three Chinese-labelled lines.
 */
package com.jalnerel.mobilecare.openavl.info;

import com.cyroza.engine.AVLCheckUpdate;

public class EngineVersionInfo extends BaseInfo {

    private String version;
    private String sizeText;

    @Override
    public void applyUpdate(AVLCheckUpdate checkupdate) {
        needUpdate = checkupdate.engine_update == 1;
        version = checkupdate.engine_version;
        sizeText = formatSize(checkupdate.engine_size);
    }

    @Override
    public String toString() {
        return "引擎是否需要更新: " + true + " \n引擎大小(MB): "
                + sizeText + " \n引擎版本: " + version;
    }
}
