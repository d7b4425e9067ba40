/*
 * Static information screen about restoring contacts that fills two message views with localized
 * text and uses the cloud_backup string as its page key.
 */
package com.jalnerel.mobilecare.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.jalnerel.mobilecare.R;

public class RestoreContactsActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initLayout(R.layout.activity_restore_contacts);
        ((TextView) findViewById(R.id.info_msg1)).setText(getLocalizedString("restore_contacts_str1"));
        ((TextView) findViewById(R.id.info_msg3)).setText(getLocalizedString("restore_contacts_str3"));
    }

    @Override
    protected Object getPageKey() {
        return getLocalizedString("cloud_backup");
    }
}
