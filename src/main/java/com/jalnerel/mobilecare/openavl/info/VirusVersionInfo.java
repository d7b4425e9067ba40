/*
 * Copies the virus-library flag, version and size out of an AVLCheckUpdate, turning the byte count
 * into text through formatSize, and prints them as three Chinese-labelled lines.
 */
package com.jalnerel.mobilecare.openavl.info;

import com.cyroza.engine.AVLCheckUpdate;

public class VirusVersionInfo extends BaseInfo {
    private String version;
    private String sizeText;

    @Override
    public void applyUpdate(AVLCheckUpdate checkupdate) {
        needUpdate = checkupdate.virusLib_update == 1;
        version = checkupdate.virusLib_version;
        sizeText = formatSize(checkupdate.virusLib_size);
    }

    @Override
    public String toString() {
        return "病毒库是否需要更新: " + true + " \n病毒库大小(MB): "
                + sizeText + " \n病毒库版本: " + version;
    }
}
