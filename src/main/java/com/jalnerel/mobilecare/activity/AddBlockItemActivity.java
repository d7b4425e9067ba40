/*
 * Lets the user add phone numbers to a block or allow list, with the list type taken from the int
 * extra BLOCK_TYPE of the launching intent. Each button starts a number picker (contacts, call
 * log, SMS log or manual entry) under the same request code. When a picker returns RESULT_OK,
 * every number in its returned set is tagged with that list type and stored through
 * BlackWhiteListDao. The activity then reports RESULT_OK to its caller and closes.
 */
package com.jalnerel.mobilecare.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.jalnerel.mobilecare.R;
import com.jalnerel.mobilecare.dao.BlackWhiteListDao;
import com.jalnerel.mobilecare.model.BlackWhiteList;
import com.jalnerel.mobilecare.util.Logger;

import java.util.HashSet;
import java.util.Iterator;

public class AddBlockItemActivity extends BaseActivity {
	public static final String BLOCK_TYPE = "block_type";
	public static final String BLOCK_TYPE_BLACK = "block_type_black";
	public static final String BLOCK_TYPE_WHITE = "block_type_white";
	public Intent mIntent = null;
	private int mBlockType;
	private BlackWhiteListDao dao = new BlackWhiteListDao(this);
	public final int REQUEST_CODE = 200;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mIntent = getIntent();
		// If the extra is absent, the type is -1, which selects the allow-list title and is also
		// the type written to every imported entry.
		mBlockType = this.getIntent().getIntExtra(BLOCK_TYPE, -1);
		setTopBarContentView(R.layout.block_item_editor);
	}

	@Override
	protected Object getTopTitle() {
		// Only an exact match with BlackWhiteList.BLACK_LIST picks the block wording; any other
		// value, including -1, gets the allow wording.
		return (BlackWhiteList.BLACK_LIST == mBlockType) ? R.string.add_phone_number_str : R.string.add_phone_number_to_allow_str;
	}

	
	
	public void myBtnClickListener(View v){
		Intent intent = new Intent();
		
		// All four pickers share REQUEST_CODE, so onActivityResult handles their results the same
		// way; ids not listed here do nothing.
		switch(v.getId()){
		 case R.id.import_from_contact_btn:
			 intent.setClass(this, ImportFromContacts.class);
			 startActivityForResult(intent, REQUEST_CODE);
			 break;
		 case R.id.import_from_call_log_btn:
			 intent.setClass(this, ImportFromCallRecords.class);
	    	 startActivityForResult(intent, REQUEST_CODE);
	    	 break;
		 case R.id.import_from_sms_log_btn:
			 intent.setClass(this, ImportFromSmsRecords.class);
			 startActivityForResult(intent, REQUEST_CODE);
			 break;
		 case R.id.import_from_input_btn:
			 intent.setClass(this, AddManuallyActivity.class);
			 startActivityForResult(intent, REQUEST_CODE);
	     	 break;
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if(RESULT_OK == resultCode && REQUEST_CODE == requestCode){
			
			@SuppressWarnings("unchecked")
			HashSet<BlackWhiteList> entries = (HashSet<BlackWhiteList>)data.getSerializableExtra(ImportNumberBase.EXTRA_NUMBERS);
			
			Iterator<BlackWhiteList> iterator = entries.iterator();
			while(iterator.hasNext()){
				BlackWhiteList entity = iterator.next();
				entity.setType(mBlockType);
				dao.insert(entity);
				Logger.d("result number:"+entity.getPhoneNumber());
			}
			
			// The caller gets back the intent that started this activity, which still holds the
			// BLOCK_TYPE extra.
			setResult(RESULT_OK, mIntent);
			finish();
		}

		super.onActivityResult(requestCode, resultCode, data);
	}
}
