/*
 * Shows a full-screen guide that closes on any tap. Every close goes through finish, which sets
 * NotificationService.needShowSetup and removes the exit transition.
 */
package com.jalnerel.mobilecare.clean.notification.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.jalnerel.mobilecare.R;
import com.jalnerel.mobilecare.clean.notification.NotificationService;

public class NotifyGuideActivity extends Activity{

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.notify_guide_layout);
        RelativeLayout rootView = findViewById(R.id.root_view);
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }

    @Override
    public void finish() {
        super.finish();
        NotificationService.needShowSetup = true;
        overridePendingTransition(0, 0);
    }
}
