/*
 * Shows the privacy-lock settings screen: a reset-password status row, a change-password row and a
 * bind-email row, or an empty tip when no stored PasswordInfo is found. onCreate wires the views,
 * reads the "param1" flag, loads PasswordInfo from PrivacyLockerStore, fills the views, then
 * starts PrivacyDbVerifier with this activity as listener. The listener shows a LoadingDialog when
 * loading starts and hands the result to PrivacyLoadRunnable on the UI thread. Row clicks open the
 * protection, password and bind-email screens, and onActivityResult updates the status text or
 * passwordInfo. finish reports "pwdchanged" to the caller once the change-password row has been
 * opened.
 */
package com.jalnerel.mobilecare.preference;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.jalnerel.mobilecare.R;
import com.jalnerel.mobilecare.storage.PrivacyLockerStore;
import com.jalnerel.mobilecare.activity.BaseActivity;
import com.jalnerel.mobilecare.activity.PrivacyBindEmailActivity;
import com.jalnerel.mobilecare.activity.PrivacyPasswordActivity;
import com.jalnerel.mobilecare.activity.PrivacyPasswordProtectionActivity;
import com.jalnerel.mobilecare.customview.LoadingDialog;
import com.jalnerel.mobilecare.customview.lollipop.RippleRelativeLayout;
import com.jalnerel.mobilecare.helper.PrivacyDbVerifier;
import com.jalnerel.mobilecare.helper.VerifyListener;
import com.jalnerel.mobilecare.helper.VerifyResult;
import com.jalnerel.mobilecare.model.PasswordInfo;
import com.jalnerel.mobilecare.util.Logger;

public class PrivacyPreferenceActivity extends BaseActivity implements VerifyListener{

    private RippleRelativeLayout resetPasswordLayout;
    private RippleRelativeLayout changePasswordLayout;
    private RippleRelativeLayout bindEmailLayout;
    private TextView statusText;
    private TextView emptyText;

    /**
     * Null means no privacy lock data was loaded; refreshViews then hides every action row, and
     * the click handlers forward this object only when hasExtraPassword is true.
     */
    PasswordInfo passwordInfo;
    /**
     * Created and shown by onLoadStart when verification begins.
     */
    LoadingDialog initDialog;
    /**
     * Set by a tap on the change-password row and read by finish; it is set before the screen
     * opens, so merely opening that screen counts as a change.
     */
    private boolean passwordChanged;

    /**
     * Request codes are matched in onActivityResult to tell the two result-returning screens
     * apart.
     */
    private final int REQUEST_PASSWORD = 1;

    private final int REQUEST_EMAIL = 2;

    /**
     * Controls whether passwordInfo is forwarded to the launched screens; when false, the reset
     * intent gets no "param2" and the other two screens get null.
     */
    private boolean hasExtraPassword = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initLayout(R.layout.activity_privacy_preference);

        resetPasswordLayout = findClickable(R.id.privacy_reset_password);
        resetPasswordLayout.setRippleColor(getColor2(R.color.rippleColor));
        statusText = findViewById(R.id.reset_password_status);
        (emptyText = findViewById(R.id.empty_text))
                .setText(getLocalizedString("not_have_privacy_tip"));//没有隐私应用锁设置

        changePasswordLayout = findClickable(R.id.change_password);
        changePasswordLayout.setRippleColor(getColor2(R.color.rippleColor));
        ((TextView) findViewById(R.id.change_password_text))
                .setText(getLocalizedString("privacy_reset_password"));//重设密码

        bindEmailLayout = findClickable(R.id.bind_email);
        bindEmailLayout.setRippleColor(getColor2(R.color.rippleColor));
        ((TextView) findViewById(R.id.bind_email_text))
                .setText(getLocalizedString("privacy_bind_email"));

        // A caller that omits the extra gets false.
        hasExtraPassword = getIntent().getBooleanExtra("param1",
                false);

        // Must run before refreshViews, which decides visibility from passwordInfo; on a store
        // error this returns null after showing an error dialog.
        passwordInfo = loadPasswordInfo();

        refreshViews();
        // Reset so a new screen reports no change until the change-password row is tapped.
        passwordChanged = false;
        // The privacy storage is checked (once per process); its result reloads the views.
        PrivacyDbVerifier.getInstance().startVerify(false, this);
    }

    @Override
    public void onLoadStart() {
        initDialog = new LoadingDialog(this,
                getLocalizedString("privacy_db_init_tips"));
        initDialog.show();
    }

    @Override
    public void onResult(VerifyResult state) {
        // Posting through runOnUiThread means the view updates in PrivacyLoadRunnable run on the
        // UI thread, whichever thread delivers the result.
        runOnUiThread(new PrivacyLoadRunnable(this, state));
    }

    /**
     * With no passwordInfo, only the empty tip is visible. Otherwise the reset and change rows are
     * shown; the bind-email row is only ever hidden here, so in that case it keeps whatever
     * visibility it already had.
     */
    final void refreshViews() {
        if (passwordInfo == null) {
            emptyText.setVisibility(View.VISIBLE);

            resetPasswordLayout.setVisibility(View.GONE);
            changePasswordLayout.setVisibility(View.GONE);
            bindEmailLayout.setVisibility(View.GONE);
        } else {
            emptyText.setVisibility(View.GONE);

            resetPasswordLayout.setVisibility(View.VISIBLE);
            changePasswordLayout.setVisibility(View.VISIBLE);
        }

        // The reset wording needs passwordInfo and its mB to be non-null; every other case,
        // including a null passwordInfo, gets the add wording.
        if (passwordInfo != null && passwordInfo.mB != null) {
            statusText.setText(getLocalizedString("setting_privacy_reset_problem"));
        } else {
            statusText.setText(getLocalizedString("setting_privacy_add_problem"));
        }
    }

    @Override
    protected void viewOnClick(View v) {
        int id = v.getId();
        if (id == R.id.privacy_reset_password) {
            Intent intent = new Intent(this, PrivacyPasswordProtectionActivity.class);
            if (hasExtraPassword) {
                intent.putExtra("param2",
                        passwordInfo);
            }
            startActivityForResult(intent, REQUEST_PASSWORD);
        } else if (id == R.id.change_password) {
            // The flag is set when the screen opens, not on a result, because this screen is
            // started with startActivity and no result comes back.
            passwordChanged = true;
            startActivity(PrivacyPasswordActivity.intentForPasswordInfo(this,
                    hasExtraPassword ? passwordInfo : null));
        } else if (id == R.id.bind_email) {
            Intent intent = PrivacyBindEmailActivity.createIntent(this,
                    hasExtraPassword ? passwordInfo : null, false);
            startActivityForResult(intent, REQUEST_EMAIL);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed results leave the status text and passwordInfo untouched.
        if (resultCode == RESULT_OK) {
            if (requestCode == REQUEST_PASSWORD) {
                // A successful protection setup switches to the reset wording at once without
                // reloading passwordInfo from the store.
                statusText.setText(getLocalizedString("setting_privacy_reset_problem"));
            } else if (requestCode == REQUEST_EMAIL) {
                // The bind-email screen must return data carrying a PasswordInfo under "param1";
                // it replaces the current object, and the views are not refreshed here.
                passwordInfo = (PasswordInfo) data
                        .getSerializableExtra("param1");
            }
        }
    }

    @Override
    protected Object getPageKey() {
        return getLocalizedString("setting_category_privacy");
    }

    /**
     * Returns the store's PasswordInfo, or null if the store throws; any exception is logged with
     * its stack trace to privacy_locker.log and an error dialog is shown.
     */
    final PasswordInfo loadPasswordInfo() {
        PasswordInfo result = null;
        try {
            result = PrivacyLockerStore.getInstance().getPasswordInfo();
        } catch (Exception e) {
            Logger.writeLog("query privacy password error:\r\n"
                            + Logger.getStackTrace(e),
                    Logger.getLogFile("privacy_locker.log",
                            false));
            showDialog(null,
                    getLocalizedString("privacy_load_data_error"), true);
        }
        return result;
    }

    @Override
    public void finish() {
        // When no change was flagged, no result is set and the caller gets the default result.
        if (passwordChanged) {
            Intent data = new Intent();
            data.putExtra("pwdchanged", true);
            setResult(RESULT_OK, data);
        }
        super.finish();
    }
}
