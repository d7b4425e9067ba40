package com.cyroza.engine.ui.dialog;

import com.cyroza.engine.AVLCheckUpdate;
import com.cyroza.engine.AVLUpdateCheckCallBack;
import com.cyroza.engine.ui.I18nDelegate;
import com.cyroza.resources.Strings;

/**
 * 升级检测结果通知接口
 */
class UpdateCheckListener implements AVLUpdateCheckCallBack {

    /**
     * Fills both version rows, then shows the update view. Both checks below can override it: if
     * neither part is new, only a close button remains; -1 for either part means the check failed.
     * A null result is a failure. Any flag other than 1 shows the "not updated" text.
     */
    @Override
    public void UpdateCheckEnd(AVLCheckUpdate updateBean) {
        if (updateBean != null) {
            int isUpdate = updateBean.virusLib_update;
            int is_update_e = updateBean.engine_update;
            String not_update = I18nDelegate.getInstance().getString(Strings.avl_not_update);
            String not_update_e = I18nDelegate.getInstance().getString(Strings.avl_engine_not_update);
            String virusVersion = isUpdate == 1 ? updateBean.virusLib_version:not_update;
            String engineVersion = is_update_e == 1 ? updateBean.engine_version:not_update_e;
            dialog.showEngineVersion(engineVersion);
            dialog.showVirusVersion(virusVersion);
            dialog.showUpdateAvailable();
            if(isUpdate == 0 && is_update_e == 0) {
                dialog.showCloseButton();
            }
            if(isUpdate == -1 || is_update_e == -1) {
                dialog.showCheckFailed();
            }
        } else {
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
