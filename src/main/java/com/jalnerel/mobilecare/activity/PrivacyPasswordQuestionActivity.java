/*
 * Shown after a password is first set, offering to add password protection. "No" or back opens the
 * locker; "yes" opens PrivacyPasswordProtectionActivity in its default set mode with the
 * bind-email follow-up turned on. In both cases this prompt finishes before the next screen
 * starts, and the PasswordInfo read from "param1" is passed along.
 */
package com.jalnerel.mobilecare.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.jalnerel.mobilecare.R;
import com.jalnerel.mobilecare.model.PasswordInfo;

public class PrivacyPasswordQuestionActivity extends BaseActivity {
    private PasswordInfo passwordInfo;

    public static Intent intentForPasswordSet(Context context, PasswordInfo passwordInfo) {
        return buildIntent(context, passwordInfo);
    }

    /**
     * FLAG_ACTIVITY_CLEAR_TOP reuses an existing instance and closes the activities above it.
     */
    private static Intent buildIntent(Context context, PasswordInfo passwordInfo) {
        Intent i = new Intent(context, PrivacyPasswordQuestionActivity.class);
        i.putExtra("param1", passwordInfo);
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        return i;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        passwordInfo = (PasswordInfo) getIntent().getSerializableExtra("param1");
        initLayout(R.layout.privacy_password_question);
        TextView tv1 = findViewById(R.id.prv_alert_msg);
        tv1.setText(getLocalizedString("privacy_password_set_successfully"));
        TextView tv2 = findViewById(R.id.prv_msg2);
        tv2.setText(getLocalizedString("set_privacy_password_prtection_email_tip"));
        TextView tv3 = findViewById(R.id.prv_msg3);
        tv3.setText(getLocalizedString("privacy_note_Str"));
        TextView tv4 = findViewById(R.id.prv_msg4);
        tv4.setText(getLocalizedString("privacy_note_tips"));
        ((Button) findClickable(R.id.btn_left)).setText(getLocalizedString("no"));
        ((Button) findClickable(R.id.btn_right)).setText(getLocalizedString("yes"));
    }

    @Override
    protected Object getPageKey() {
        return getLocalizedString("privacy");
    }

    @Override
    protected void goBack() {
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        // Declining protection ends here: the prompt closes and the locker opens with the info and
        // both flags set to true.
        finish();
        startActivity(PrivacyLockerActivity.createIntentWithFlags(this, passwordInfo,
                true, true));
    }

    @Override
    protected void viewOnClick(View v) {
        switch (v.getId()) {
            case R.id.btn_left:
                onBackPressed();
                break;
            case R.id.btn_right:
                finish();
                Intent i = new Intent(this, PrivacyPasswordProtectionActivity.class);
                // Setting "param1" to true turns on openBindEmail there, and with no "type" extra
                // that screen runs in TYPE_SET.
                i.putExtra("param1", true);
                i.putExtra("param2", passwordInfo);
                startActivity(i);
                break;
        }
    }

}
