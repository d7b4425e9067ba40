package com.jalnerel.mobilecare.clean.booster.deepsleep.helper;

import android.content.Context;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalnerel.mobilecare.util.AppContext;

/**
 * The power booster's overlay over the app-details screens it opens: the icon of the app being
 * put to sleep and the run's progress in percent.
 */
public class BoosterNotifier {
    private static BoosterNotifier instance;
    private final WindowManager windowManager;
    private final LinearLayout view;
    private final ImageView icon;
    private final TextView progress;
    private boolean shown;

    private BoosterNotifier(Context context) {
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        view = new LinearLayout(context);
        view.setGravity(Gravity.CENTER);
        view.setBackgroundColor(0xCC000000);
        icon = new ImageView(context);
        progress = new TextView(context);
        progress.setTextColor(0xFFFFFFFF);
        view.addView(icon, new LinearLayout.LayoutParams(96, 96));
        view.addView(progress);
    }

    public static synchronized BoosterNotifier getInstance() {
        if (instance == null) {
            instance = new BoosterNotifier(AppContext.getContext());
        }
        return instance;
    }

    public void setIcon(Drawable drawable) {
        icon.setImageDrawable(drawable);
    }

    /** The percent done, as text ("25"). */
    public void setProgress(String percent) {
        progress.setText(percent + "%");
    }

    public void show() {
        if (shown) {
            return;
        }
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT,
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                        : WindowManager.LayoutParams.TYPE_PHONE,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                PixelFormat.TRANSLUCENT);
        windowManager.addView(view, params);
        shown = true;
    }

    public void hide() {
        if (shown) {
            windowManager.removeView(view);
            shown = false;
        }
    }
}
