/*
 * Shows the anti-theft help screen: onCreate sets the layout, then initLabels fills five text
 * views with localized help strings, and clicks go straight to the base class.
 */
package com.jalnerel.mobilecare.security.antitheft.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.jalnerel.mobilecare.R;
import com.jalnerel.mobilecare.activity.BaseActivity;

/**
 * 手机防盗help页面
 *
 */
public class AntiTheftHelpActivity extends BaseActivity {

    private TextView helpLabel1;
    private TextView helpLabel2;
    private TextView helpLabel3;
    private TextView helpLabel4;
    private TextView helpLabel5;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.n0);

        initLabels();
    }

    /**
     * Must run after setContentLayout, since each findViewById searches that layout; a missing
     * view would make setText throw.
     */
    private void initLabels() {
        helpLabel1 = (TextView) findViewById(R.id.fc);
        helpLabel1.setText(getLocalString("anti_theft_help_label1"));
        helpLabel2 = (TextView) findViewById(R.id.hc);
        helpLabel2.setText(getLocalString("anti_theft_help_label2"));
        helpLabel3 = (TextView) findViewById(R.id.ic);
        helpLabel3.setText(getLocalString("anti_theft_help_label3"));
        helpLabel4 = (TextView) findViewById(R.id.gc);
        helpLabel4.setText(getLocalString("anti_theft_help_label4"));
        helpLabel5 = (TextView) findViewById(R.id.jc);
        helpLabel5.setText(getLocalString("anti_theft_help_label5"));
    }

    @Override
    protected Object getTitleText() {
        return getLocalString("help");
    }

    /**
     * Adds no handling of its own, so every click gets only BaseActivity's default behaviour.
     */
    @Override
    protected void viewOnClick(View view) {
        super.viewOnClick(view);

    }
}
