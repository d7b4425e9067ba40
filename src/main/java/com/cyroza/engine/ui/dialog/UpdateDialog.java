/*
 * Modal dialog that checks for virus-library and engine updates and then runs the update, showing
 * one action button at a time. checkUpdate starts the check through a callback adapter, and
 * UpdateCheckListener then fills in the versions and buttons. The update button calls beginUpdate,
 * after which UpdateCallbackListener posts progress and end codes to UpdateHandler, which moves
 * the bar or dismisses the dialog. The package-private fields are the state those helper classes
 * read. Each show method sets a whole button configuration, so the last one called decides what is
 * visible.
 */
package com.cyroza.engine.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.cyroza.engine.AVLEngine;
import com.cyroza.engine.AVLUpdateCallback;
import com.cyroza.engine.AVLUpdateCheckCallBack;
import com.cyroza.engine.AVLUpdateCompleteCallback;
import com.cyroza.engine.util.ScreenUtils;
import com.cyroza.engine.common.NetworkUtils;
import com.cyroza.engine.framework.callback.CallbackAdapter;
import com.cyroza.engine.security.AVLA;
import com.cyroza.engine.ui.I18nDelegate;
import com.cyroza.engine.ui.widget.NumberProgressBar;
import com.cyroza.resources.Drawables;
import com.cyroza.resources.LayoutIds;
import com.cyroza.resources.Strings;
import com.cyroza.resources.Styles;
import com.cyroza.resources.ViewIds;

public class UpdateDialog extends Dialog {
    private ProgressBar loadingProgressBar;
    private TextView promptText;
    private TextView    virusVersionValue;
    private TextView engineVersionTitle;
    private TextView engineVersionValue;
    private TextView virusVersionTitle;
    private Button      updateButton;
    private Button      cancelButton;
    private LinearLayout loadingLayout;
    /**
     * Package-private so the callback and handler classes can move the bar and show toasts through
     * this dialog's context.
     */
    NumberProgressBar progressBar;
    Context context;
    /**
     * Optional external listener that is told the end state before the dialog reacts; null means
     * there is none.
     */
    AVLUpdateCompleteCallback updateCompleteCallback;


    /**
     * These initializers run before the constructor body. The no-argument Handler binds to the
     * looper of the thread creating the dialog, so that thread needs a looper, as the main thread
     * has.
     */
    AVLUpdateCheckCallBack checkCallback = new UpdateCheckListener(this);
    AVLUpdateCallback updateCallback = new UpdateCallbackListener(this);
    Handler handler = new UpdateHandler(this);

    public UpdateDialog(Context context) {
        super(context, Styles.UpdateDialog);
        this.context = context;
        // Touches outside the dialog do not close it, so it ends only through its button, the back
        // key or the handler.
        setCanceledOnTouchOutside(false);
        adjustWindow();
        // initViews must run before showInitialState, which reads the fields it assigns.
        initViews(context);
        showInitialState();
    }

    public void adjustWindow() {
        int width = ScreenUtils.getScreenWidth(context);
        int height = ScreenUtils.getScreenHeight(context);
        // The width is four fifths of the shorter screen side, so the dialog fits either
        // orientation: a 1080 by 1920 screen gives 1080 and a width of 864.
        int shortWidth = height >= width ? width:height;
        Window window = getWindow();
        WindowManager.LayoutParams windowParams = window.getAttributes();
        windowParams.x = 0;
        windowParams.width = (4 * shortWidth) / 5;
        windowParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        windowParams.alpha = 1.0F;
        windowParams.gravity = Gravity.CENTER;
        window.setAttributes(windowParams);
    }

    public void initViews(Context context) {
        setContentView(LayoutIds.avl_update_dialog);
        loadingProgressBar = findViewById(ViewIds.avl_loading_progressbar);
        promptText = findViewById(ViewIds.avl_text_prompt);
        virusVersionValue = findViewById(ViewIds.avl_content_v);
        progressBar = findViewById(ViewIds.NumberProgressBar);
        virusVersionTitle = findViewById(ViewIds.avl_content_v_t);
        engineVersionValue = findViewById(ViewIds.avl_content_e);
        engineVersionTitle = findViewById(ViewIds.avl_content_e_t);
        loadingLayout = findViewById(ViewIds.loading_layout);
        cancelButton = findViewById(ViewIds.avl_but_cancel);
        promptText.setText(I18nDelegate.getInstance().getString(Strings.avl_update_detection));
        TextView title = findViewById(ViewIds.avl_title);
        title.setText(I18nDelegate.getInstance().getString(Strings.avl_dialog_title));

        cancelButton.setOnClickListener(new CancelClickListener(this));

        updateButton = findViewById(ViewIds.avl_but_update);
        updateButton.setOnClickListener(new UpdateClickListener(this));
    }

    public void setUpdateCompleteCallback(AVLUpdateCompleteCallback updateCompleteCallback) {
        this.updateCompleteCallback = updateCompleteCallback;
    }

    /**
     * Starting layout: only the loading area and a cancel button are shown, and the version rows
     * and update button stay hidden until a check result arrives.
     */
    private void showInitialState() {
        virusVersionValue.setVisibility(View.GONE);
        virusVersionTitle.setVisibility(View.GONE);
        engineVersionValue.setVisibility(View.GONE);
        engineVersionTitle.setVisibility(View.GONE);
        loadingLayout.setVisibility(View.VISIBLE);
        updateButton.setVisibility(View.GONE);
        cancelButton.setBackgroundResource(Drawables.avl_btn_close);
        cancelButton.setText(I18nDelegate.getInstance().getString(Strings.avl_dialog_cancel));
        cancelButton.setTextColor(0xff646a72);
    }

    /**
     * Starts an update check and returns the code from CheckUpdate. A code of -2 only logs and
     * leaves the starting layout; any other code applies the cancel state again. The check result
     * arrives later through checkCallback.
     */
    public int checkUpdate() {
        CallbackAdapter adapter = new CallbackAdapter();
        adapter.setUpdateCheckCallback(checkCallback);
        int checked = AVLA.getInstance().CheckUpdate(adapter);
        if(checked == -2) {
            System.out.println("key ->error");
        }else {
            showCancelState();
        }
        return checked;
    }

    final void showCancelState() {
        updateButton.setVisibility(View.GONE);
        cancelButton.setVisibility(View.VISIBLE);
        cancelButton.setBackgroundResource(Drawables.avl_btn_close);
        cancelButton.setText(I18nDelegate.getInstance().getString(Strings.avl_dialog_cancel));
        cancelButton.setTextColor(0xff646a72);
    }

    /**
     * Chooses between current and new display by comparing with the localized not-updated text.
     * Receiving that text shows it in grey, with a title of the now-version text plus the
     * installed database version. Any other string shows the avl_dialog_v_version text, with a
     * title of the new-version text plus that string.
     */
    public void showVirusVersion(String virusStr) {
        String notUpdate = I18nDelegate.getInstance().getString(Strings.avl_not_update);
        if(notUpdate.equals(virusStr)) {
            virusVersionValue.setTextColor(0xff646a72);
            virusVersionValue.setText(virusStr);
            virusVersionTitle.setText((I18nDelegate.getInstance().getString(Strings.avl_now_version)) + AVLEngine.GetVirusDatabaseVersion());
        }else {
            virusVersionValue.setText(I18nDelegate.getInstance().getString(Strings.avl_dialog_v_version));
            virusVersionTitle.setText((I18nDelegate.getInstance().getString(Strings.avl_new_version)) + virusStr);
        }
    }

    /**
     * Same rule as showVirusVersion for the engine row, using the engine not-updated text and the
     * installed engine version.
     */
    public void showEngineVersion(String engineStr) {
        String not_update_e = I18nDelegate.getInstance().getString(Strings.avl_engine_not_update);
        if(not_update_e.equals(engineStr)) {
            engineVersionValue.setTextColor(0xff646a72);
            engineVersionValue.setText(not_update_e);
            engineVersionTitle.setText((I18nDelegate.getInstance().getString(Strings.avl_now_version)) + AVLEngine.GetEngineVersion());
        }else {
            engineVersionValue.setText(I18nDelegate.getInstance().getString(Strings.avl_dialog_e_version));
            engineVersionTitle.setText((I18nDelegate.getInstance().getString(Strings.avl_new_version)) + engineStr);
        }
    }

    /**
     * Replaces the prompt with the failure text and hides the spinner, keeping the cancel button
     * so the user can leave.
     */
    final void showCheckFailed() {
        promptText.setText(I18nDelegate.getInstance().getString(Strings.avl_check_update_fail));
        loadingProgressBar.setVisibility(View.GONE);
        updateButton.setVisibility(View.GONE);
        cancelButton.setVisibility(View.VISIBLE);
    }

    /**
     * Reveals both version rows and swaps cancel for update. The loading area is made INVISIBLE
     * rather than GONE, so it keeps its space.
     */
    final void showUpdateAvailable() {
        virusVersionValue.setVisibility(View.VISIBLE);
        virusVersionTitle.setVisibility(View.VISIBLE);
        engineVersionValue.setVisibility(View.VISIBLE);
        engineVersionTitle.setVisibility(View.VISIBLE);
        cancelButton.setVisibility(View.GONE);
        updateButton.setVisibility(View.VISIBLE);
        updateButton.setText(I18nDelegate.getInstance().getString(Strings.avl_dialog_update));
        updateButton.setTextColor(0xffffffff);
        updateButton.setBackgroundResource(Drawables.avl_btn_clear);
        loadingLayout.setVisibility(View.INVISIBLE);
    }

    /**
     * Used when neither part needs updating: the single button becomes a close button that still
     * runs CancelClickListener.
     */
    final void showCloseButton() {
        updateButton.setVisibility(View.GONE);
        cancelButton.setVisibility(View.VISIBLE);
        cancelButton.setBackgroundResource(Drawables.avl_btn_close);
        cancelButton.setText(I18nDelegate.getInstance().getString(Strings.avl_close));
        cancelButton.setTextColor(0xff646a72);
    }

    /**
     * Keeps the update button shown and cancel hidden while the update starts; UpdateStart later
     * brings cancel back.
     */
    final void beginUpdate() {
        updateButton.setVisibility(View.VISIBLE);
        cancelButton.setVisibility(View.GONE);
        doUpdate();
    }



    public void doUpdate() {
        // A network state of -1 stops here with a toast, and the layout already changed by
        // beginUpdate stays as it is.
        if(NetworkUtils.getNetworkState(context) == -1) {
            Toast.makeText(context, I18nDelegate.getInstance().getString(Strings.avl_no_network), Toast.LENGTH_LONG).show();
        }else {
            AVLEngine.Update(updateCallback);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back-key event stops the update, not repeats from holding the key; the
        // key is still passed on for the default dialog handling.
        if((event.getRepeatCount() == 0) && (keyCode == KeyEvent.KEYCODE_BACK)) {
            AVLEngine.StopUpdate();
        }
        return super.onKeyDown(keyCode, event);
    }

}
