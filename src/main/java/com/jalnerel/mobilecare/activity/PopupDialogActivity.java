/*
 * Reads a number from param1 and a type from param2 and shows the matching CallDialogManager
 * popup. onCreate and onNewIntent follow the same steps and differ only in the last argument
 * passed to the popup: true on first launch, false on a new intent. A missing intent or an empty
 * number finishes the activity. A type other than 1 or 2 shows nothing and leaves the activity
 * open. finish suppresses the transition animation.
 */
package com.jalnerel.mobilecare.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.jalnerel.mobilecare.helper.CallDialogManager;
import com.jalnerel.mobilecare.util.LogUtil;

/**
 * Shows a CallDialogManager popup for the number in param1. param2 picks the popup type and
 * defaults to TYPE_PRIMARY when absent.
 */
public class PopupDialogActivity extends Activity {
    private CallDialogManager popupHelper;
    public static final int TYPE_PRIMARY = 1;
    public static final int TYPE_SECONDARY = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        popupHelper = CallDialogManager.getInstance();
        Intent intent = getIntent();
        // finish is called without returning, so the else branch is what keeps a null intent from
        // being read.
        if (intent == null){
            finish();
        }else{
            String param1 = intent.getStringExtra("param1");
            LogUtil.verbose("------received number:" + param1 + " : type:" + intent.getIntExtra("param2", TYPE_PRIMARY));
            if (TextUtils.isEmpty(param1)) {
                finish();
            }else{
                Bundle arguments = new Bundle();
                arguments.putString("param1", param1);

                // A missing param2 defaults to TYPE_PRIMARY. Values other than 1 and 2 match
                // neither case and show no popup.
                switch (intent.getIntExtra("param2", TYPE_PRIMARY)) {
                    case TYPE_PRIMARY:
                        popupHelper.showPrimaryDialog(this, param1, true);
                        break;
                    case TYPE_SECONDARY:
                        popupHelper.showSecondaryDialog(this, param1, true);
                        break;
                }
            }
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        popupHelper = CallDialogManager.getInstance();

        if (intent == null){
            finish();
        }else{
            String param1 = intent.getStringExtra("param1");
            LogUtil.verbose("------received number:" + param1 + " : type:" + intent.getIntExtra("param2", TYPE_PRIMARY));
            if (TextUtils.isEmpty(param1)) {
                finish();
            }else{
                Bundle arguments = new Bundle();
                arguments.putString("param1", param1);

                switch (intent.getIntExtra("param2", TYPE_PRIMARY)) {
                    case TYPE_PRIMARY:
                        // The same popup as in onCreate, but with false instead of true for a
                        // reused activity.
                        popupHelper.showPrimaryDialog(this, param1, false);
                        break;
                    case TYPE_SECONDARY:
                        popupHelper.showSecondaryDialog(this, param1, false);
                        break;
                }
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    public void finish() {
        super.finish();
        // Runs after super.finish so the closing popup activity has no exit animation.
        overridePendingTransition(0, 0);
    }

    /**
     * Closes the popups the manager fetched in onCreate or onNewIntent still tracks.
     */
    @Override
    protected void onDestroy() {
        if (popupHelper != null) {
            popupHelper.dismissAll();
        }
        super.onDestroy();
    }
}
