package com.cyroza.engine.framework.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import com.cyroza.engine.util.ScreenUtils;

/**
 * A prompt: four fifths as wide as the screen's shorter side, centred.
 */
public abstract class BasePromptDialog extends BaseDialog {
    public BasePromptDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    protected void applyLayout() {
        int width = Math.min(ScreenUtils.getScreenWidth(context), ScreenUtils.getScreenHeight(context));
        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = width * 4 / 5;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.gravity = Gravity.CENTER;
        window.setAttributes(params);
    }
}
