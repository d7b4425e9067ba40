/*
 * Lets the user type a phone number and an optional remark and hands them back to the caller as
 * one BlackWhiteList. The phone field's TextWatcher callback keeps the add button disabled while
 * that field is empty. On add, the entry goes into a one-element HashSet under
 * ImportNumberBase.EXTRA_NUMBERS on the intent captured in onInitData, and the page finishes with
 * RESULT_OK. Cancel finishes with RESULT_CANCELED and no data.
 */
package com.jalnerel.mobilecare.slidemenu.blocker.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.jalnerel.mobilecare.R;
import com.jalnerel.mobilecare.activity.BaseActivity;
import com.jalnerel.mobilecare.framework.util.NumberUtil;
import com.jalnerel.mobilecare.slidemenu.blocker.model.BlackWhiteList;

import java.util.HashSet;

/**
 * 手动输入页面
 */
public class AddManuallyActivity extends BaseActivity implements TextWatcher {
	/**
	 * Captured in onInitData and reused as the result intent, so any extras the caller sent come
	 * back along with the number.
	 */
	public Intent launchIntent = null;
	
	private EditText remarkInput;
	private EditText phoneInput;
	private Button addButton;
	private Button cancelButton;

	
	@Override
	protected Object getPageTitle() {
		return getLocalizedString("manually_add_str");
	}
	
	/**
	 * Checks the untrimmed length, so a field of only spaces enables the button; the click handler
	 * then trims it to empty and returns without finishing.
	 */
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		int length = phoneInput.getText().toString().length();
		if (length == 0) {
			addButton.setEnabled(false);
		} else {
			addButton.setEnabled(true);
		}
}
	@Override
	protected void onInitData() {
		super.onInitData();
		launchIntent = getIntent();
	}

	@Override
	protected void onInitView(Bundle savedInstanceState) {
		setBodyLayout(R.layout.activity_add_manually);
		
		remarkInput = (EditText) findViewById(R.id.remark_edit);
		remarkInput.setHint(getLocalizedString("remark_str"));
		phoneInput = (EditText) findViewById(R.id.phone_edit);
		phoneInput.setHint(getLocalizedString("phone_number_str"));
		phoneInput.addTextChangedListener(this);
		addButton = (Button) findViewById(R.id.left_button);
		
		addButton.setText(getLocalizedString("add"));
		// Starts disabled because the phone field is empty until onTextChanged first runs.
		addButton.setEnabled(false);
		
		addButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String number = phoneInput.getText().toString().trim();
				if (TextUtils.isEmpty(number)) {
					return;
				}

				BlackWhiteList blackWhiteList = new BlackWhiteList();

				String remark = remarkInput.getText().toString().trim();
				if (!TextUtils.isEmpty(remark)) {
					// With no remark the contact name is left unset, and the list page then hides
					// the name line for this row.
					blackWhiteList.setContactName(remark);
				} 

				blackWhiteList.setmDate(System.currentTimeMillis());
				// The trimmed input is normalised by NumberUtil.formatNumber before it is stored.
				blackWhiteList.setPhoneNumber(NumberUtil.formatNumber(number));
				// A set is used because the list page casts EXTRA_NUMBERS to HashSet for every add
				// page, this one included.
				HashSet<BlackWhiteList> collection = new HashSet<BlackWhiteList>();
				collection.add(blackWhiteList);
				launchIntent.putExtra(ImportNumberBase.EXTRA_NUMBERS, collection);
				setResult(RESULT_OK, launchIntent);
				finish();
			}

		});
		
		cancelButton = (Button) findViewById(R.id.right_button);
		cancelButton.setText(getLocalizedString("cancel"));
		cancelButton.setOnClickListener(new CancelClickListener());
	}
	
	public void afterTextChanged(Editable s) {
	}

	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}
	
	class CancelClickListener implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			setResult(RESULT_CANCELED);
			finish();
		}
		
	}

}
