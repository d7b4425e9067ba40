/*
 * A payment protection settings screen with two rows: one opens a confirm dialog for creating a
 * shortcut, the other opens UpgradeActivity for a manual database check. The database version is
 * captured in onCreate and compared again in finish, so the caller gets RESULT_OK only when the
 * version changed while this screen was open.
 */
package com.jalnerel.mobilecare.preference;

import android.content.Intent;
import android.os.Bundle;
import android.preference.Preference;
import android.text.TextUtils;

import com.jalnerel.mobilecare.R;
import com.jalnerel.mobilecare.activity.UpgradeActivity;
import com.jalnerel.mobilecare.config.PaymentGuardSettings;
import com.jalnerel.mobilecare.customview.CustomAlertDialog;

public class PaymentProtectionPreferenceActivity extends BasePreferenceActivity {
    /**
     * Version read once in onCreate; it may be null, which TextUtils.equals in finish handles.
     */
    private String initialDbVersion;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initLayout(R.layout.activity_preference_custom);
        addPreferencesFromResource(R.xml.preferences_payment_protection);
        findClickablePreference(getString(R.string.key_payment_protection_shortcut)).setTitle(getLocalizedString("pap_create_payment_protection_shortcut"));
        findClickablePreference(getString(R.string.key_payment_protection_db_update)).setTitle(getLocalizedString("virus_update_db"));
        initialDbVersion = PaymentGuardSettings.getInstance().getDbVersion();
    }

    @Override
    protected Object getTitleText() {
        return getLocalizedString("payment_protection");
    }

    @Override
    public void finish() {
        // TextUtils.equals treats two nulls as equal, so an unchanged or still missing version
        // leaves the result at its default RESULT_CANCELED.
        if (!TextUtils.equals(initialDbVersion, PaymentGuardSettings.getInstance().getDbVersion())) {
            setResult(RESULT_OK);
        }
        super.finish();
    }

    @Override
    protected boolean onPreferenceClicked(Preference preference) {
        if (getString(R.string.key_payment_protection_shortcut).equals(preference.getKey())) {
            showCreateShortcutDialog();
        } else if (getString(R.string.key_payment_protection_db_update).equals(preference.getKey())) {
            Intent intent = new Intent(this, UpgradeActivity.class);
            intent.putExtra("is_manual_check", true);
            intent.putExtra("update_type_app", false);
            intent.putExtra("update_type_db", true);
            intent.putExtra("is_payment_guard_db", true);
            // CLEAR_TOP finishes any activities above an existing UpgradeActivity, and the zero
            // transitions below suppress the animation.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            overridePendingTransition(0, 0);
        } else
            return super.onPreferenceClicked(preference);
        return true;
    }

    //create shortcut
    public void showCreateShortcutDialog() {

        CustomAlertDialog customDialog = new CustomAlertDialog(this);
        // Both the back key and a tap outside dismiss the dialog.
        customDialog.setCancelable(true);
        customDialog.setMessage(getLocalizedString("payment_protection_shortcut_create_tips"));
        customDialog.setNegativeButton(getLocalizedString("no"), null);
        customDialog.setCanceledOnTouchOutside(true);
        customDialog.setPositiveButton(getLocalizedString("create_str"), new PaymentProtectionConfirmListener(this));
        customDialog.show();
    }
}
