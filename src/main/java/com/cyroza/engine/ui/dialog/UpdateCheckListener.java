/*
 * Applies the result of an update check to the dialog, choosing the version texts and button
 * states from the virus-library and engine flags.
 */
package com.cyroza.engine.ui.dialog;

import com.cyroza.engine.AVLCheckUpdate;
import com.cyroza.engine.AVLUpdateCheckCallBack;
import com.cyroza.engine.ui.I18nDelegate;
import com.cyroza.resources.Strings;

/**
 * 升级检测结果通知接口
 */
class UpdateCheckListener implements AVLUpdateCheckCallBack {

    @Override
    public void UpdateCheckEnd(AVLCheckUpdate updateBean) {
        if (updateBean != null) {
            int virusUpdate = updateBean.virusLib_update;
            int engineUpdate = updateBean.engine_update;
            String virusNotUpdated = I18nDelegate.getInstance().getString(Strings.avl_not_update);
            String engineNotUpdated = I18nDelegate.getInstance().getString(Strings.avl_engine_not_update);
            // A flag of 1 shows the offered version, and any other value shows the localized
            // not-updated text. showEngineVersion and showVirusVersion recognise that text by
            // string equality, so the same resource must be used on both sides.
            String virusVersion = virusUpdate == 1 ? updateBean.virusLib_version:virusNotUpdated;
            String engineVersion = engineUpdate == 1 ? updateBean.engine_version:engineNotUpdated;
            dialog.showEngineVersion(engineVersion);
            dialog.showVirusVersion(virusVersion);
            // showUpdateAvailable runs first and the checks below may override it: if both flags
            // are 0, the update button is swapped for a close button, and a flag of -1 on either
            // side marks the check as failed.
            dialog.showUpdateAvailable();
            if(virusUpdate == 0 && engineUpdate == 0) {
                dialog.showCloseButton();
            }
            if(virusUpdate == -1 || engineUpdate == -1) {
                dialog.showCheckFailed();
            }
        } else {
            // A null result is handled as a failed check.
            dialog.showCheckFailed();
        }
    }

    @Override
    public void UpdateCheckStart() {
    }

    final UpdateDialog dialog;

    UpdateCheckListener(UpdateDialog dialog) {
        this.dialog = dialog;
    }
}
