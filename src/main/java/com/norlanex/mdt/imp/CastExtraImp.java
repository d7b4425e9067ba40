/*
 * Sets the debug flag from the presence of log.txt in the files directory and initialises the
 * event manager with the given event sink. Unlike ATExtraImp and GTExtraImp, it does not need a
 * shell config first.
 */
package com.norlanex.mdt.imp;

import android.content.Context;

import com.norlanex.mdt.sdk.extra.IEvent;
import com.norlanex.mdt.sdk.extra.IExtra;
import com.dex.CastEventManager;
import com.dex.CastLogger;

import java.io.File;

public class CastExtraImp implements IExtra {
    public static final int version = 130;

    public int getVersion() {
        return version;
    }

    public void init(Context context, IEvent iEvent) {
        // a log.txt in the files dir switches on logging
        CastLogger.setDebug(new File(context.getFilesDir(), "log.txt").exists());
        CastEventManager.getInstance().init(context, iEvent);
        CastLogger.log("cast extra event imp init success");
    }
}
