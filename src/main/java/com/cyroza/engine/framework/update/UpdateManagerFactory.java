package com.cyroza.engine.framework.update;

import android.content.Context;

import com.cyroza.engine.security.AVLA;

public class UpdateManagerFactory {
    /**
     * The library lives under the host app's update server: its update_url string + "/avl".
     */
    public static UpdateManager create(Context context, AVLA avla) {
        int id = context.getResources().getIdentifier("update_url", "string", context.getPackageName());
        String base = id == 0 ? "" : context.getString(id);
        return new UpdateManager(context, base + "/avl", avla);
    }
}
