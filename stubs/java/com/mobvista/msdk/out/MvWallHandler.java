/*
 * Stand-in for the app wall of the Mobvista ad SDK (com.mobvista.msdk), which no registry serves.
 * No ad network can be reached from here: the handler shows the app's own entry view in its
 * container and loads no offers.
 */
package com.mobvista.msdk.out;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import java.util.HashMap;
import java.util.Map;

public class MvWallHandler {

    private final Map<String, Object> properties;
    private final Context context;
    private final ViewGroup container;
    private View entryView;

    public MvWallHandler(Map<String, Object> properties, Context context, ViewGroup container) {
        this.properties = properties;
        this.context = context;
        this.container = container;
    }

    /**
     * The properties of the wall with the given unit id, which callers may add to.
     */
    public static Map<String, Object> getWallProperties(String unitId) {
        Map<String, Object> properties = new HashMap<String, Object>();
        properties.put("unit_id", unitId);
        return properties;
    }

    public void setHandlerCustomerLayout(View view) {
        entryView = view;
    }

    public void load() {
        if (entryView != null && entryView.getParent() == null) {
            container.addView(entryView);
        }
    }
}
