/*
 * Confirmation dialog for one scanned app, used for three actions: delete, ignore and a
 * misinformation report. The constructor sets one shared layout. configure then records the action
 * type and app, and rewrites the title, body text, confirm label and feedback area for that
 * action. ActionClickListener reads the package-private fields to act on confirm, and getRiskLabel
 * supplies the text that SubmitTask sends.
 */
package com.cyroza.engine.ui.dialog;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyroza.engine.framework.dialog.BasePromptDialog;
import com.cyroza.engine.security.content.AppInfo;
import com.cyroza.engine.ui.I18nDelegate;
import com.cyroza.resources.LayoutIds;
import com.cyroza.resources.Strings;
import com.cyroza.resources.Styles;
import com.cyroza.resources.ViewIds;

public class ActionDialog extends BasePromptDialog {
    /**
     * These codes are only compared with each other in configure and ActionClickListener, so each
     * must stay distinct.
     */
    public static final int ACTION_DELETE = 51;
    public static final int ACTION_IGNORE = 17;
    public static final int ACTION_MISINFORMATION = 34;

    /**
     * Package-private so that ActionClickListener and SubmitTask can read and change them.
     */
    CheckBox riskCheckBox;
    Button cancelButton;
    Button confirmButton;
    private RelativeLayout feedbackLayout;
    private TextView titleView;
    private TextView contentView;
    int actionType;
    AppInfo appInfo;
    /**
     * Field initializers run after the super call and before setContentLayout and applyLayout, so
     * this listener already exists during those calls.
     */
    View.OnClickListener clickListener = new ActionClickListener(this);

    public ActionDialog(Context context) {
        this(context, 0);
    }

    public ActionDialog(Context context, int themeResId) {
        super(context, Styles.UpdateDialog);
        setContentLayout(LayoutIds.avl_misinformation_dialog);
        applyLayout();
    }

    /**
     * Only the misinformation action shows the feedback area with the risk check box, and it hides
     * the body text.
     */
    private void setupMisinformation(AppInfo app) {
        titleView.setText(getLocalizedString(Strings.avl_misinformation));
        contentView.setVisibility(View.GONE);
        confirmButton.setText(getLocalizedString(Strings.avl_misinformation));
        feedbackLayout.setVisibility(View.VISIBLE);
        setRiskLabel(app);
    }

    /**
     * Levels 1 and 2 each pick one label for an installed app and another for an APK file. Any
     * other level leaves the check box text as the layout set it, and getRiskLabel returns that
     * text when the box is checked.
     */
    private void setRiskLabel(AppInfo app) {
        int level = app.getRiskLevel();
        if (level == 1) {
            if (app.isApkFile()) {
                riskCheckBox.setText(getLocalizedString(Strings.avl_app_black_file));
            } else {
                riskCheckBox.setText(getLocalizedString(Strings.avl_app_black));
            }
        } else if (level == 2) {
            if (app.isApkFile()) {
                riskCheckBox.setText(getLocalizedString(Strings.avl_app_risky_file));
            } else {
                riskCheckBox.setText(getLocalizedString(Strings.avl_app_risky));
            }
        }
    }

    private void setupIgnore() {
        titleView.setText(getLocalizedString(Strings.avl_ignore_text));
        contentView.setVisibility(View.VISIBLE);
        contentView.setText(getLocalizedString(Strings.avl_ignore_content));
        confirmButton.setText(getLocalizedString(Strings.avl_ignore));
        feedbackLayout.setVisibility(View.GONE);
    }

    private void setupDelete() {
        titleView.setText(getLocalizedString(Strings.avl_delete_file));
        contentView.setVisibility(View.VISIBLE);
        contentView.setText(getLocalizedString(Strings.avl_is_delete_file));
        confirmButton.setText(getLocalizedString(Strings.avl_delete_file));
        feedbackLayout.setVisibility(View.GONE);
    }

    /**
     * The same listener is attached to all three controls, and ActionClickListener tells them
     * apart by identity.
     */
    @Override
    protected void initViews(View view) {
        titleView = findViewById(ViewIds.misinformation_name);
        contentView = findViewById(ViewIds.misinformation_virusname);
        riskCheckBox = findViewById(ViewIds.is_risky);
        cancelButton = findViewById(ViewIds.misinformation_cancel);
        confirmButton = findViewById(ViewIds.misinformation_confirm);
        feedbackLayout = findViewById(ViewIds.feedback_layout);
        cancelButton.setText(I18nDelegate.getInstance().getString(Strings.avl_close));
        ((TextView) findViewById(ViewIds.feedback_t)).setText(I18nDelegate.getInstance().getString(Strings.avl_feedback));
        riskCheckBox.setOnClickListener(clickListener);
        confirmButton.setOnClickListener(clickListener);
        cancelButton.setOnClickListener(clickListener);
    }

    /**
     * The type is stored even for a null app, but appInfo and the views change only for a non-null
     * app. An unknown type leaves the views as they were.
     */
    public void configure(AppInfo app, int type) {
        actionType = type;
        if (app != null) {
            appInfo = app;
            switch (type) {
                case ACTION_DELETE:
                    setupDelete();
                    break;
                case ACTION_IGNORE:
                    setupIgnore();
                    break;
                case ACTION_MISINFORMATION:
                    setupMisinformation(app);
                    break;
            }
        }
    }

    /**
     * Returns null while the box is unchecked, so a caller gets a label only after the user has
     * ticked it.
     */
    public String getRiskLabel() {
        return riskCheckBox.isChecked() ? riskCheckBox.getText().toString() : null;
    }
}
