/*
 * Offers three ways to choose items to hide for the PasswordInfo passed in param1: by phone
 * number, from call logs or from messages. All three buttons require a premium account. Each one
 * opens a picker with request code 1. onActivityResult converts a non-empty pick into this
 * screen's own result, with a TYPE_ code in param1 and the picked data in param2, and then
 * finishes. A missing PasswordInfo closes the screen immediately.
 */
package com.jalnerel.mobilecare.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalnerel.mobilecare.R;
import com.jalnerel.mobilecare.helper.AccountTypeHelper;
import com.jalnerel.mobilecare.helper.AccountChecker2;
import com.jalnerel.mobilecare.model.PasswordInfo;
import com.jalnerel.mobilecare.util.ViewUtil;

import java.util.ArrayList;

public class PrivacyAddressBookAddActivity extends BaseContactAndSMSActivity {

    /**
     * These codes go out in param1 of the result intent, and each one tells the caller what kind
     * of data param2 holds.
     */
    public static final int TYPE_PHONE_NUMBER = 1;
    public static final int TYPE_CALL_LOG = 2;
    public static final int TYPE_MESSAGE = 3;
    LinearLayout hideOptionsLayout;
    private final int defaultType = TYPE_PHONE_NUMBER;
    private PasswordInfo passwordInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Intent intent = getIntent();
        if (intent != null) {
            passwordInfo = (PasswordInfo) intent.getSerializableExtra("param1");
        }

        // super.onCreate still runs before finish, because an Activity that skips it fails at
        // creation.
        if (passwordInfo == null) {
            super.onCreate(savedInstanceState);
            finish();
            return;
        }

        super.onCreate(savedInstanceState);
        initLayout(R.layout.activity_privacy_addressbook_add);
        TextView titleText = findViewById(R.id.tips_text);
        titleText.setText(getLocalizedString("select_to_hide_tips"));

        ((TextView) findViewById(R.id.hide_contact_number_tv)).setText(getLocalizedString("hide_phone_number_tips"));
        ((TextView) findViewById(R.id.hide_sms_tv)).setText(getLocalizedString("hide_message_tips"));
        ((TextView) findViewById(R.id.hide_call_log_tv)).setText(getLocalizedString("hide_call_log_tips"));

        rightIcon.setImageResource(R.drawable.ic_ignore_list_opt);
        rightIcon.setVisibility(View.VISIBLE);
        hideOptionsLayout = findViewById(R.id.right_icon_layout);
        ViewUtil.bindListener(hideOptionsLayout, new MoreOptionsListener(this));

        Button buttonHideContact = findClickable(R.id.hide_contacts);
        buttonHideContact.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        buttonHideContact.setText(getLocalizedString("hide_phone_numbers"));

        Button buttonHideCallLog = findClickable(R.id.hide_call_log);
        buttonHideCallLog.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        buttonHideCallLog.setText(getLocalizedString("hide_call_log"));

        Button buttonHideSms = findClickable(R.id.hide_sms);
        buttonHideSms.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        buttonHideSms.setText(getLocalizedString("hide_messages"));
    }

    @Override
    protected Object getPageKey() {
        return getLocalizedString("select_to_hide");
    }

    @Override
    protected void onDataReady() {
        Intent intent = new Intent();
        // This result carries param1 = -1, which is none of the TYPE_ codes (1 to 3), and no
        // param2.
        intent.putExtra("param1", -1);
        setResult(RESULT_OK, intent);
        finish();
        overridePendingTransition(0, 0);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void viewOnClick(View v) {
        // Double clicks are dropped first. The premium check then blocks every button, including
        // those the superclass would handle.
        if (isDoubleClick()) {
            return;
        }
        if (!AccountTypeHelper.getInstance().isPro()){
            AccountChecker2.getInstance().showProPrompt();
            return;
        }
        int vId = v.getId();
        if (vId == R.id.hide_contacts) { // 从号码添加
            Intent intent = new Intent(this, PrivacyAddressBookAddFromNumberActivity.class);
            // Only the number picker receives the PasswordInfo. All three pickers use request code
            // 1.
            intent.putExtra("param1", passwordInfo);
            startActivityForResult(intent, 1);
        } else if (vId == R.id.hide_call_log) { // 从通话记录添加
            openHideContentSelect(PrivacyHideContentSelectActivity.TYPE_HIDE_CALL_LOG);
        } else if (vId == R.id.hide_sms) { // 从短信添加
            openHideContentSelect(PrivacyHideContentSelectActivity.TYPE_HIDE_MESSAGES);
        } else {
            super.viewOnClick(v);
        }
    }

    private void openHideContentSelect(int mode) {
        Intent intent = new Intent(this, PrivacyHideContentSelectActivity.class);
        intent.putExtra("param1", mode);
        startActivityForResult(intent, 1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The result counts only for request code 1 with RESULT_OK and data. A missing mode
        // defaults to -1, which matches no case.
        if (requestCode == 1 && resultCode == RESULT_OK && data != null) {
            int mode = data.getIntExtra("param1", -1);
            switch (mode) {
                // All three list modes return phone numbers as strings and are forwarded as
                // TYPE_PHONE_NUMBER. A null or empty list leaves this screen open.
                case PrivacyHideContentSelectActivity.TYPE_CONTACTS:
                case PrivacyHideContentSelectActivity.TYPE_CALL_LOGS:
                case PrivacyHideContentSelectActivity.TYPE_SMS_LOGS: {
                    ArrayList<String> numbers = data.getStringArrayListExtra("param2");
                    if (numbers != null && !numbers.isEmpty()) {
                        Intent intent = new Intent();
                        intent.putExtra("param1", TYPE_PHONE_NUMBER);
                        intent.putStringArrayListExtra("param2", numbers);
                        setResult(RESULT_OK, intent);
                        finish();
                    }
                    break;
                }
                case PrivacyHideContentSelectActivity.TYPE_HIDE_CALL_LOG: {
                    // A non-empty long array is forwarded unchanged as TYPE_CALL_LOG. An empty or
                    // missing array leaves the screen open.
                    long[] callLogs = data.getLongArrayExtra("param2");
                    if (callLogs != null && callLogs.length > 0) {
                        Intent intent = new Intent();
                        intent.putExtra("param1", TYPE_CALL_LOG);
                        intent.putExtra("param2", callLogs);
                        setResult(RESULT_OK, intent);
                        finish();
                    }
                    break;
                }
                case PrivacyHideContentSelectActivity.TYPE_HIDE_MESSAGES: {
                    // Handled the same way as call logs, but tagged TYPE_MESSAGE.
                    long[] sms = data.getLongArrayExtra("param2");
                    if (sms != null && sms.length > 0) {
                        Intent intent = new Intent();
                        intent.putExtra("param1", TYPE_MESSAGE);
                        intent.putExtra("param2", sms);
                        setResult(RESULT_OK, intent);
                        finish();
                    }
                    break;
                }
            }
        }
    }
}
