package com.cyroza.engine.framework.log;

import android.content.Context;

public class LogCollectorFactory {
    public static LogCollector create(Context context, LogProfile profile) {
        return new LogCollector(context.getApplicationContext(), profile);
    }
}
