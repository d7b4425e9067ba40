/*
 * Turns on debug logging when log.txt exists in the app's files directory. Then, only once a shell
 * config is available, it initialises the event manager with the host's event sink.
 */
package com.norlanex.mdt.imp;

import android.content.Context;

import com.norlanex.mdt.sdk.bean.ShellConfig;
import com.norlanex.mdt.sdk.extra.IEvent;
import com.norlanex.mdt.sdk.extra.IExtra;
import com.norlanex.mdt.sdk.shell.AdConfigHelper;
import com.dex.AtEventManager;
import com.dex.AtLogger;

import java.io.File;

public class ATExtraImp implements IExtra {
    public static final int version = 138;

    public int getVersion() {
        return version;
    }

    public void init(Context context, IEvent iEvent) {
        // a log.txt in the files dir switches on logging
        AtLogger.setDebug(new File(context.getFilesDir(), "log.txt").exists());
        // Without a stored shell config, init returns early and the event manager stays
        // uninitialised; the debug flag is already set by then.
        ShellConfig config = AdConfigHelper.getShellConfig(context);
        if (config == null) {
            return;
        }
        AtEventManager.getInstance().init(context, iEvent);
        AtLogger.log("at extra event imp init success");
    }
}
