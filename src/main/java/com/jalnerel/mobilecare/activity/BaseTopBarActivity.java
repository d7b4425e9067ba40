/*
 * Wires a shared top bar into each subclass. setContentView(int) finds the title and the two
 * buttons in the inflated layout and routes clicks on both buttons through one listener, and
 * onStart fills the title from getTitleRes. A subclass must call setContentView(int) with a layout
 * holding these ids before onStart runs, or the lookups and the title fill fail.
 */
package com.jalnerel.mobilecare.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalnerel.mobilecare.R;

public class BaseTopBarActivity extends BaseActivity {

	protected TextView titleView;
	protected ImageView leftButton;

	protected ImageView rightButton;

	View.OnClickListener clickListener = new View.OnClickListener() {
		public void onClick(View view) {
			switch (view.getId()) {
			case R.id.topbar_view_left:
				onLeftButtonClick();
				break;
			case R.id.topbar_view_right:
				onRightButtonClick();
				break;
			default:
				break;
			}
		}
	};

	protected int getTitleRes() {
		// A value of -1, or any value not above zero, leaves the title text untouched in onStart.
		return -1;
	}

	protected void onLeftButtonClick() {
		finish();
	}

	protected void onRightButtonClick() {
	}

	@Override
	public void setContentView(int layoutResID) {
		super.setContentView(layoutResID);
		titleView = findViewById(R.id.topbar_view_title);
		leftButton = findViewById(R.id.topbar_view_left);
		leftButton.setOnClickListener(clickListener);
		rightButton = findViewById(R.id.topbar_view_right);
		rightButton.setOnClickListener(clickListener);
	}

	@Override
	protected void onStart() {
		super.onStart();
		int titleRes = getTitleRes();
		if (titleRes > 0)
			titleView.setText(getTitleRes());
	}

}
