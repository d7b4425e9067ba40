/*
 * Keeps the latest AVLCheckUpdate and rebuilds an engine summary and a virus-library summary from
 * it, so applyUpdate must run before toString. toString reports the engine summary when
 * engine_update is 1, else the virus-library summary when virusLib_update is 1, else "no_update".
 */
package com.jalnerel.mobilecare.openavl.info;

import com.cyroza.engine.AVLCheckUpdate;

public class CheckInfoUnit extends BaseInfo {

    private static final String nullUpdateError = "ERROR_CHECKUPDATE_IS_NULL";

    private AVLCheckUpdate lastUpdate;
    public EngineVersionInfo engineInfo;
    public VirusVersionInfo virusInfo;

    @Override
    public void applyUpdate(AVLCheckUpdate checkupdate) {
        //apply to self
        this.lastUpdate = checkupdate;

        //apply to children
        engineInfo = new EngineVersionInfo();
        // New child objects are made on each call, so nothing from an earlier update carries over.
        engineInfo.applyUpdate(checkupdate);
        virusInfo = new VirusVersionInfo();
        virusInfo.applyUpdate(checkupdate);
    }


    private boolean isEngineUpdated(AVLCheckUpdate checkupdate) {
        if (checkupdate == null) {
            throw new NullPointerException(nullUpdateError);
        }
        return checkupdate.engine_update == 1;
    }

    private boolean isVirusLibUpdated(AVLCheckUpdate checkupdate) {
        if (checkupdate == null) {
            throw new NullPointerException(nullUpdateError);
        }
        return checkupdate.virusLib_update == 1;
    }


    @Override
    public String toString() {
        String str = "no_update";
        // Before any applyUpdate, lastUpdate is null and this check throws NullPointerException
        // carrying nullUpdateError instead of returning "no_update".
        if (isEngineUpdated(lastUpdate)) {
            str = engineInfo.toString();
        } else if (isVirusLibUpdated(lastUpdate)) {
            str = virusInfo.toString();
        }
        return str;
    }
}
