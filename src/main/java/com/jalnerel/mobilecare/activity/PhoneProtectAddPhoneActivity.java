/*
 * Lets the user type a phone number and name, or fill both from a picked contact, then formats the
 * number and stores the pair through PhoneProtectDao. Picking a contact only fills the two fields;
 * nothing is stored until the add button is pressed. A successful insert returns RESULT_OK to the
 * caller and closes the screen, while a failed one keeps the screen open with an error toast.
 */
package com.jalnerel.mobilecare.activity;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.jalnerel.mobilecare.R;
import com.jalnerel.mobilecare.dao.PhoneProtectDao;
import com.jalnerel.mobilecare.customview.CustomToast;
import com.jalnerel.mobilecare.util.PhoneNumberFormatter;
import com.jalnerel.mobilecare.model.PhoneProtectInfo;

public class PhoneProtectAddPhoneActivity extends BaseTopBarActivity {
	
	private EditText phoneNumEdit;
	private EditText phoneNameEdit;

	/**
	 * Request code that onActivityResult checks to recognise the result of the contact picker
	 * started in pickContact.
	 */
	private final int REQUEST_PICK_CONTACT=1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.phone_protect_add_phone_layout);
		initViews();
		
	}

	@Override
	protected int getTitleRes() {
		return R.string.phone_protect_add_phone;
	}

	private void initViews() {

		phoneNumEdit=findViewById(R.id.view_phone_num);
		phoneNameEdit=findViewById(R.id.view_phone_name);


		findViewById(R.id.btn_contact_select).setOnClickListener(itemClickListener);
		findViewById(R.id.btn_add_phone).setOnClickListener(itemClickListener);
	}

	/**
	 * One listener serves both buttons and dispatches on the clicked view's id.
	 */
	View.OnClickListener itemClickListener=new View.OnClickListener() {

		@Override
		public void onClick(View view) {
			switch (view.getId()){
				case R.id.btn_contact_select:
					pickContact();
					break;
				case R.id.btn_add_phone:
					addPhone();
					break;
				default:
					break;
			}

		}
	};

	/**
	 * A number that is empty or only whitespace is rejected before anything is stored, but the
	 * name may be empty. The number goes through PhoneNumberFormatter first, so the stored value
	 * matches the formatter's output rather than the raw typed text.
	 */
	final void addPhone(){

		String phoneNum=phoneNumEdit.getText().toString();
		String phoneName=phoneNameEdit.getText().toString();

		if(phoneNum==null||phoneNum.trim().length()==0){
			showToast(getString(R.string.stolen_phone_number_null_tip));
			return;
		}

		PhoneProtectInfo info=new PhoneProtectInfo();

		phoneNum= PhoneNumberFormatter.formatNumber(phoneNum);

		info.stolen_phone_name = phoneName;
		info.stolen_phone_num = phoneNum;

		PhoneProtectDao dao=new PhoneProtectDao(this);
		if(dao.insertFindPhones(info)){
			setResult(Activity.RESULT_OK);
			finish();
		}else {
			showToast(getString(R.string.add_phone_error));
		}

	}

	final void pickContact(){
		// Asking for Phone.CONTENT_ITEM_TYPE makes the picker return a single phone data row,
		// whose Uri fillContactInfo can query for NUMBER and DISPLAY_NAME.
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
		intent.setType(Phone.CONTENT_ITEM_TYPE);
		startActivityForResult(intent, REQUEST_PICK_CONTACT);
	}

	@Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any result other than RESULT_OK for this request, such as the user backing out of the
        // picker, leaves the fields unchanged.
        if (resultCode == Activity.RESULT_OK
                && requestCode == REQUEST_PICK_CONTACT) {
        	Uri contactData = data.getData();
        	fillContactInfo(contactData);
        }
    }

	public void fillContactInfo(Uri contactData) {
		ContentResolver resolver = getContentResolver();
		Cursor cursor = resolver.query(contactData, new String[]{Phone.NUMBER,Phone.DISPLAY_NAME}, null, null, null);
		if (cursor != null) {

			// Only the first row with a non-null number is used; rows with a null number are
			// skipped, and if every row is skipped the fields keep their old text.
			while (cursor.moveToNext()) {

				String num = cursor.getString(cursor.getColumnIndex(Phone.NUMBER));
				String name=cursor.getString(cursor.getColumnIndex(Phone.DISPLAY_NAME));

				if (num == null) {
					continue;
				}

				num= PhoneNumberFormatter.formatNumber(num.trim());

				phoneNumEdit.setText(num);
				// Moves the cursor to the end of the inserted number.
				phoneNumEdit.setSelection(num.length());

				// The name field is overwritten only when the contact has a name, so a name typed
				// earlier survives otherwise.
				if (name != null) {

					phoneNameEdit.setText(name.trim());
					phoneNameEdit.setSelection(name.trim().length());

				}

				break;
			}
			// The cursor is closed once the loop ends, whether or not a row was used.
			cursor.close();
		}
	}

	public void showToast(String msg) {
		// No toast is shown once the activity is finishing.
		if (!isFinishing()) {
			CustomToast toast = new CustomToast(this);
			toast.setMessage(msg);
			toast.setDuration(Toast.LENGTH_SHORT);
			toast.show();
		}
	}
}
