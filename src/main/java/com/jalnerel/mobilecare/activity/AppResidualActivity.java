/*
 * Confirmation dialog about files an app left behind; extras "param1" (app label), "param2"
 * (paths) and "param3" (size summary) fill the message. The positive button is labelled "cancel"
 * and only closes, while the negative button, labelled "clean", deletes every listed path and
 * closes.
 */
package com.jalnerel.mobilecare.activity;

import android.os.Bundle;
import android.util.Log;

import com.jalnerel.mobilecare.util.FileUtils;
import com.jalnerel.mobilecare.util.StringUtil;

import java.io.File;
import java.util.ArrayList;

public class AppResidualActivity extends BaseDialogActivity {

    private String appLabel;
    private ArrayList<String> residualPaths;
    private String sizeSummary;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        appLabel = getIntent().getStringExtra("param1");
        residualPaths = getIntent().getStringArrayListExtra("param2");
        sizeSummary = getIntent().getStringExtra("param3");

        if (residualPaths == null || residualPaths.size() == 0) {
            finish();
        }

        setPositiveButton(getLocalizedString("cancel"));
        setNegativeButton(getLocalizedString("clean"));
        messageText.setText(StringUtil.format(getLocalizedString("app_residual_clear_msg"), appLabel, sizeSummary));
        showContent();
    }

    @Override
    protected void onPositiveClick() {
        finish();
    }

    @Override
    protected void onNegativeClick() {
        // Each path is logged at error level, then deleted through FileUtils.deleteFile.
        for (String path : residualPaths) {
            Log.e(AppResidualActivity.class.getSimpleName(),path);
            FileUtils.deleteFile(new File(path));
        }
        finish();
    }
}
