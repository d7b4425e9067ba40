/*
 * Runs the password-change screen. onCreate finds the views, sets localized hints and button text,
 * and starts the OK button disabled. It attaches one shared click listener to both buttons and one
 * shared text watcher to all three password fields. It also loads the account whose email appears
 * in the hint and is later sent with the request. submitPasswordChange reads the fields and either
 * shows a toast or sends a ModifyPwdApiRequest whose reply goes to apiCallback.
 */
package com.jalnerel.mobilecare.activity;

import android.os.Bundle;
import android.text.Html;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.jalnerel.mobilecare.R;
import com.jalnerel.mobilecare.api.BaseApiCallback;
import com.jalnerel.mobilecare.api.ModifyPwdApiRequest;
import com.jalnerel.mobilecare.customview.lollipop.RippleButton;
import com.jalnerel.mobilecare.helper.LoadingIndicator;
import com.jalnerel.mobilecare.model.AccountInfo;
import com.jalnerel.mobilecare.storage.AccountPreferences;
import com.jalnerel.mobilecare.util.StringUtil;

/**
 * Screen for changing the signed-in account's password. The change request is sent only after the
 * local checks in submitPasswordChange pass.
 */
public class ModifyPwdActivity extends BaseActivity {

    private AccountPreferences accountManager = AccountPreferences.getInstance();
    private AccountInfo accountInfo;

    private TextView accountHintView;
    EditText oldPasswordEdit;
    EditText newPasswordEdit;
    EditText confirmPasswordEdit;
    RippleButton okButton;
    private RippleButton cancelButton;
    /**
     * The watcher, click listener and API callback are built with this while the fields
     * initialize, before onCreate runs. These fields are package-private, so same-package classes
     * such as these helpers can read them.
     */
    TextWatcher textWatcher = new ModifyPwdTextWatcher(this);

    View.OnClickListener clickListener = new ModifyPwdClickListener(this);

    LoadingIndicator progressHelper;

    ModifyPwdApiRequest modifyPwdRequest;

    BaseApiCallback apiCallback = new ModifyPwdApiCallback(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initLayout(R.layout.change_password);
        accountHintView = findViewById(R.id.account_hint);
        oldPasswordEdit = findViewById(R.id.old_password_et);
        newPasswordEdit = findViewById(R.id.new_password_et);
        confirmPasswordEdit = findViewById(R.id.confirm_new_password_et);
        oldPasswordEdit.setHint(getLocalizedString("old_password_hint"));
        newPasswordEdit.setHint(getLocalizedString("new_password_hint"));
        confirmPasswordEdit.setHint(getLocalizedString("confirm_new_password_hint"));
        okButton = findViewById(R.id.ok_btn);
        okButton.setText(getLocalizedString("ok"));
        // Starts disabled. Nothing in onCreate enables it, and okButton is package-private, so
        // same-package listeners can change its state.
        okButton.setEnabled(false);
        okButton.setOnClickListener(this.clickListener);
        cancelButton = findViewById(R.id.cencel_btn);
        cancelButton.setText(getLocalizedString("cancel"));
        cancelButton.setOnClickListener(this.clickListener);
        // accountInfo must be non-null here, because its email is read on the next line and again
        // in submitPasswordChange.
        accountInfo = accountManager.loadAccount(false);
        String text = StringUtil.toDisplayString(accountInfo.email, R.string.mobilecare_email_hint);
        text = StringUtil.formatString(getLocalizedString("account"), text);
        // Html.fromHtml renders any markup in the localized "account" format string instead of
        // showing it as text.
        accountHintView.setText(Html.fromHtml(text));
        // The watchers are attached last, after every field they might touch has been assigned.
        oldPasswordEdit.addTextChangedListener(this.textWatcher);
        newPasswordEdit.addTextChangedListener(this.textWatcher);
        confirmPasswordEdit.addTextChangedListener(this.textWatcher);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returning false means no options menu is shown for this screen.
        return false;
    }

    @Override
    protected Object getPageKey() {
        return getLocalizedString("modify_password_title");
    }

    final void submitPasswordChange() {
        String oldPassword = this.oldPasswordEdit.getText().toString().trim();
        String newPassword = this.newPasswordEdit.getText().toString().trim();
        String confirmPassword = this.confirmPasswordEdit.getText().toString().trim();
        // Inputs are trimmed first, so " abcd " counts as "abcd". With "abc", length 3 < 4 gives
        // the password_short toast. With "abcd" and confirm "abce", the mismatch toast shows. The
        // old password is not checked locally and may be empty.
        if (newPassword.length() < 4) {
            showToast(getLocalizedString("password_short"));
        } else if (!newPassword.equals(confirmPassword)) {
            showToast(getLocalizedString("reset_input_password_msg"));
        } else {
            // A new request is built on each valid submit and kept in modifyPwdRequest. It uses
            // the loader manager, and its result goes to apiCallback.
            modifyPwdRequest = new ModifyPwdApiRequest(getSupportLoaderManager(), this, apiCallback);
            modifyPwdRequest.perform(accountInfo.email, oldPassword, newPassword);
        }
    }
}
