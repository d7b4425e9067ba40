package com.cyroza.engine.framework.log;

import android.content.Context;

import java.util.Map;

/**
 * Describes one log: its name, where it is written, the device facts that head it and its key.
 */
public interface LogProfile {
    String getProfileName();

    String getLogPath();

    Map collectInfo(Context context);

    String getDefaultKey();
}
