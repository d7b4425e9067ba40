package com.cyroza.engine.framework.activity;

import android.app.Activity;
import android.content.res.Resources;

/**
 * The status bar of a screen that draws under it: whether it is tinted, the tint's alpha, and the
 * bar's height (from the system's status_bar_height).
 */
public class StatusBarTintHelper {
    /**
     * The system bars' sizes.
     */
    public static class Config {
        private final int statusBarHeight;

        Config(Resources resources) {
            int id = resources.getIdentifier("status_bar_height", "dimen", "android");
            statusBarHeight = id > 0 ? resources.getDimensionPixelSize(id) : 0;
        }

        public int getStatusBarHeight() {
            return statusBarHeight;
        }
    }

    private final Config config;
    private boolean tintEnabled;
    private float tintAlpha = 1f;

    public StatusBarTintHelper(Activity activity) {
        config = new Config(activity.getResources());
    }

    public void setStatusBarTintEnabled(boolean enabled) {
        tintEnabled = enabled;
    }

    public void setTintAlpha(float alpha) {
        tintAlpha = alpha;
    }

    public Config getConfig() {
        return config;
    }
}
