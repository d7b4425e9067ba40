/*
 * A form with remark and phone fields in which the Add button is enabled only while the phone
 * field has text. This activity is itself the TextWatcher on the phone input. The add and cancel
 * buttons hand their clicks to AddManuallyConfirmListener and CancelClickListener, each given this
 * activity, and intentData holds the launching intent for them.
 */
package com.jalnerel.mobilecare.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.Button;
import android.widget.EditText;

import com.jalnerel.mobilecare.R;

public class AddManuallyActivity extends BaseActivity implements TextWatcher{
	EditText remarkInput;
	EditText phoneInput;
	private Button addButton;
	private Button cancelButton;
	/**
	 * Holds the launching intent, captured in initComponents. It is null until then.
	 */
	public Intent intentData = null;
	
	@Override
	protected Object getPageKey() {
		return getLocalizedString("manually_add_str");
	}
	
	
	@Override
	protected void initComponents() {
		super.initComponents();
		intentData = getIntent();
	}

	@Override
	protected void initView(Bundle savedInstanceState) {
		initLayout(R.layout.activity_add_manually);
        remarkInput = findViewById(R.id.add_manually_remark_et);
        remarkInput.setHint(getLocalizedString("remark_str"));
        phoneInput = findViewById(R.id.add_manually_phone_id_et);
        phoneInput.setHint(getLocalizedString("phone_number_str"));
        phoneInput.addTextChangedListener(this);
        addButton = findViewById(R.id.add_manually_add_btn);
        addButton.setText(getLocalizedString("add"));
        // Add starts disabled because the phone field is empty at launch; onTextChanged enables
        // it.
        addButton.setEnabled(false);
        addButton.setOnClickListener(new AddManuallyConfirmListener(this));
        cancelButton = findViewById(R.id.add_manually_cancel_btn);
        cancelButton.setText(getLocalizedString("cancel"));
        cancelButton.setOnClickListener(new CancelClickListener(this));
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		String phoneNumber = phoneInput.getText().toString();
		// Only an empty field disables Add, so a single space " " counts as text and enables it.
		if(phoneNumber.length() == 0){
			addButton.setEnabled(false);
		}else{
			addButton.setEnabled(true);
		}
	}

	@Override
	public void afterTextChanged(Editable editable) {
		
	}

}
