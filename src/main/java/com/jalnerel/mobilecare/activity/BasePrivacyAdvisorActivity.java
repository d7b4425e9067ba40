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
        // getExtras can return null. Every action delivered here is forwarded, not only package
        // removal.
        Bundle bundle = intent.getExtras();
        String param = bundle.getString("param1");
        onPrivacyParam(param);
    }

}
