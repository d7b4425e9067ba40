/*
 * Warns about a flagged URL passed in through extras "param1" to "param3" (URL, browser type and a
 * third string) and shows the URL. Both buttons move the app's task to the back and reopen the
 * browser named by the browser type, Block without a URL and Ignore with the flagged one, then
 * finish with no exit animation. If the activity was started with no intent, it finishes before
 * building its views.
 */
package com.jalnerel.mobilecare.activity;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningTaskInfo;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.jalnerel.mobilecare.R;
import com.jalnerel.mobilecare.helper.BrowserHelper;

import java.util.List;

public class MaliciousUrlWarningActivity extends BaseActivity implements
        View.OnClickListener {
    private String mUrl;
    private String mVirusName;
    private String mBrowserType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        if (null == intent) {
            finish();
        } else {
            mUrl = intent.getStringExtra("param1");
            mBrowserType = intent.getStringExtra("param2");
            mVirusName = intent.getStringExtra("param3");

            setTopBarContentView(R.layout.url_protection_warning_layout);
            TextView tvMaliciousSite = findViewById(R.id.text_blockweb_url_info);
            tvMaliciousSite.setText(mUrl);
            Button btnBlock = findViewById(R.id.website_btn_block);
            btnBlock.setOnClickListener(this);
            Button btnIgnore = findViewById(R.id.website_btn_ignore);
            btnIgnore.setOnClickListener(this);
        }
    }

    @Override
    protected Object getTopTitle() {
        return R.string.app_name;
    }

    /**
     * Runs before the browser is opened, so the app's own task is not left in front of it.
     */
    private void moveSelfToBack() {
        ActivityManager activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        // Moves the first running task whose top activity belongs to this package to the back. A
        // null or empty task list does nothing.
        List<RunningTaskInfo> recentTaskInfos = activityManager.getRunningTasks(Integer.MAX_VALUE);
        if (recentTaskInfos == null || recentTaskInfos.isEmpty()) {
            return;
        }

        for (RunningTaskInfo taskInfo : recentTaskInfos) {
            if (TextUtils.equals(taskInfo.topActivity.getPackageName(), this.getPackageName())) {
                // That task is this activity's own, which moveTaskToBack moves behind the others.
                moveTaskToBack(true);
                return;
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.website_btn_block:
                moveSelfToBack();
                // A null URL reopens the browser without loading the flagged page.
                BrowserHelper.openBrowser(this, null, mBrowserType);
                break;
            case R.id.website_btn_ignore:
                moveSelfToBack();
                // Ignore hands the flagged URL back to the browser, which then goes on to load it.
                BrowserHelper.openBrowser(this, mUrl, mBrowserType);
                break;
        }

        // Runs after any click, so the screen closes whichever button was pressed;
        // overridePendingTransition(0, 0) removes the close animation.
        finish();
        overridePendingTransition(0, 0);
    }
}
