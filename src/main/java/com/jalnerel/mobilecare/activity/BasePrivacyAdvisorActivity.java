package com.jalnerel.mobilecare.activity;

import android.content.Intent;
import android.os.Bundle;

import com.jalnerel.mobilecare.message.MessageCenter;

public class BasePrivacyAdvisorActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This registration is paired with the unregister in onDestroy.
        registerMessage(MessageCenter.ACTION_PACKAGE_REMOVED);
    }

    @Override
    protected void onDestroy() {
        unregisterMessage(MessageCenter.ACTION_PACKAGE_REMOVED);
        super.onDestroy();
    }

    protected void onPrivacyParam(String param) {

    }

    @Override
    public void onNewIntentAction(Intent intent) {
        // getExtras can return null; a message that names no package is not forwarded, since the
        // subclasses compare or delete the package name they are handed.
        Bundle bundle = intent.getExtras();
        String param = bundle != null ? bundle.getString("param1") : null;
        if (param != null) {
            onPrivacyParam(param);
        }
    }

}
