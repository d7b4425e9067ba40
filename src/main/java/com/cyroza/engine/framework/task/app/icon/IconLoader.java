package com.cyroza.engine.framework.task.app.icon;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.cyroza.engine.security.content.AppInfo;
import com.cyroza.engine.util.IconUtils;

/**
 * Puts an item's icon (the installed app's, else the stored one) and name into its views.
 */
public class IconLoader {
    private static final IconLoader instance = new IconLoader();

    public static IconLoader getInstance() {
        return instance;
    }

    private Drawable iconOf(Context context, AppInfo app) {
        if (!app.isApkFile() && app.getPackageName() != null) {
            return IconUtils.getAppIcon(context, app.getPackageName());
        }
        return IconUtils.toDrawable(context, app.getIcon());
    }

    public void loadIcon(AppInfo app, IconRequest request) {
        if (request.iconView != null) {
            loadIconInto(app, request.iconView);
        }
        if (request.nameView != null && app.getAppName() != null) {
            request.nameView.setText(app.getAppName());
        }
    }

    public void loadIconInto(AppInfo app, ImageView view) {
        view.setImageDrawable(iconOf(view.getContext(), app));
    }
}
