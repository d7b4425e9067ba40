package com.cyroza.engine.framework.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.cyroza.engine.framework.task.app.action.AppActionManager;
import com.cyroza.engine.ui.I18nDelegate;

/**
 * A dialog of the engine's screens: its content comes from a layout, whose views the subclass
 * finds in initViews; its texts come from the engine's string source.
 */
public abstract class BaseDialog extends Dialog {
    public final Context context;
    public AppActionManager.ActionListener actionListener;

    public BaseDialog(Context context, int themeResId) {
        super(context, themeResId);
        this.context = context;
    }

    protected void setContentLayout(int layoutId) {
        View view = getLayoutInflater().inflate(layoutId, null);
        setContentView(view);
        initViews(view);
    }

    protected abstract void initViews(View view);

    public void setActionListener(AppActionManager.ActionListener listener) {
        actionListener = listener;
    }

    public String getLocalizedString(int id) {
        return I18nDelegate.getInstance().getString(id);
    }
}
