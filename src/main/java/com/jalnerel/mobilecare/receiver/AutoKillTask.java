/*
 * Runs a junk clean off the main thread for its owning receiver. When it finishes, it has the
 * owner show the result, but only if the prefs ask for that.
 */
package com.jalnerel.mobilecare.receiver;

import com.jalnerel.mobilecare.helper.ProcessBooster;
import com.jalnerel.mobilecare.storage.BoosterPrefs;
import com.jalnerel.mobilecare.util.AppEnv;
import com.jalnerel.mobilecare.util.BackgroundTask;

class AutoKillTask extends BackgroundTask<Void, Void, Void> {
    final AutoKillReceiver owner;

    AutoKillTask(AutoKillReceiver owner) {
        super();
        this.owner = owner;
    }

    @Override
    protected Void doInBackground(Void[] params) {
        // The booster is created on the first run and stored on the owner, so later tasks reuse
        // the same instance.
        if (owner.processBooster == null)
            owner.processBooster = new ProcessBooster(AppEnv.getContext());
        owner.processBooster.runJunkClean();
        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        BoosterPrefs prefs = BoosterPrefs.getInstance();
        if (prefs.isShowKillResultTip()) {
            owner.showCleanResult();
        }
        super.onPostExecute(result);
    }
}
