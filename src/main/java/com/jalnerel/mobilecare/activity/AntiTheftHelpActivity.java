/*
 * Shows the anti-theft help page: after inflating anti_theft_help it fills five labels with
 * localized help strings, uses the localized "help" string as the page key, and passes clicks only
 * to the base handler.
 */
package com.jalnerel.mobilecare.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.jalnerel.mobilecare.R;

/**
 * 防盗帮助界面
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
		initLayout(R.layout.anti_theft_help);
		initHelpLabels();
	}

	/**
	 * Must run after initLayout, since each findViewById looks up a view in the inflated
	 * anti_theft_help layout.
	 */
	private void initHelpLabels() {
		helpLabel1 = findViewById(R.id.help_label1);
		helpLabel1.setText(getLocalizedString("anti_theft_help_label1"));
		helpLabel2 = findViewById(R.id.help_label2);
		helpLabel2.setText(getLocalizedString("anti_theft_help_label2"));
		helpLabel3 = findViewById(R.id.help_label3);
		helpLabel3.setText(getLocalizedString("anti_theft_help_label3"));
		helpLabel4 = findViewById(R.id.help_label4);
		helpLabel4.setText(getLocalizedString("anti_theft_help_label4"));
		helpLabel5 = findViewById(R.id.help_label5);
		helpLabel5.setText(getLocalizedString("anti_theft_help_label5"));
	}

	@Override
	protected Object getPageKey() {
		return getLocalizedString("help");
	}

	@Override
	protected void viewOnClick(View v) {
		super.viewOnClick(v);
	}
}
