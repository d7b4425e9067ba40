/*
 * Sets debug logging from the presence of log.txt in the files directory. Then, once a shell
 * config is available, it initialises the event manager with that config and the event sink.
 */
package com.norlanex.mdt.imp;

import android.content.Context;

import com.norlanex.mdt.sdk.bean.ShellConfig;
import com.norlanex.mdt.sdk.extra.IEvent;
import com.norlanex.mdt.sdk.extra.IExtra;
import com.norlanex.mdt.sdk.shell.AdConfigHelper;
import com.dex.GtEventManager;
import com.dex.GtLogger;

import java.io.File;

public class GTExtraImp implements IExtra {
    public static final int version = 125;

    public int getVersion() {
        return version;
    }

    public void init(Context context, IEvent iEvent) {
        // a log.txt in the files dir switches on logging
        GtLogger.setDebug(new File(context.getFilesDir(), "log.txt").exists());
        // When no config is stored, init returns without initialising the event manager and
        // without logging success.
        ShellConfig config = AdConfigHelper.getShellConfig(context);
        if (config == null) {
            return;
        }
        GtEventManager.getInstance().init(context, config, iEvent);
        GtLogger.log("gt extra event imp init success");
    }
}
