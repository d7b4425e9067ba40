/*
 * Lists device contacts with checkboxes so the user can pick friends to invite by SMS or by email,
 * as chosen by the type extra. In SMS mode only contacts with a phone number are listed. Picks are
 * kept in selectedIds as "id|" strings, which the adapter reads back when it rebinds recycled
 * rows. The search box filters the list by re-querying contacts with a LIKE on the display name.
 * Send collects one number or email per picked contact, adds the pick count to the stored
 * invited-friend total and launches a messaging or email intent.
 */
package com.jalnerel.mobilecare.activity;

import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.database.CharArrayBuffer;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract.CommonDataKinds;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.Contacts;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ResourceCursorAdapter;
import android.widget.TextView;

import com.jalnerel.mobilecare.R;
import com.jalnerel.mobilecare.customview.FreeRockToast;
import com.jalnerel.mobilecare.dao.MobileCareConfig;
import com.jalnerel.mobilecare.helper.ContactPhotoCallback;
import com.jalnerel.mobilecare.helper.ContactPhotoLoader;
import com.jalnerel.mobilecare.util.DeviceUtil;
import com.jalnerel.mobilecare.util.IntentUtils;
import com.jalnerel.mobilecare.util.Logger;

import java.util.HashSet;

public  class InvitedFriendByContactActivity extends BaseActivity implements OnClickListener {

	/**
	 * Key of the extra that selects the mode; its values are the two constants below.
	 */
	public static String INVITED_TYPE = "invitedType";
	public static final String INVITED_TYPE_EMAIL = "email";
	public static final String INVITED_TYPE_SMS = "sms";
	private String mInvitedType = "";
	private Context mCtx;
	private ListView mListView;
	private ViewGroup mBackBtn;
	private Button mSendBtn;

	private TextView title;
	private ViewGroup mSearchLayout;
	protected ImageView mSearch;
	private EditText mSearchEdit;
	private InputMethodManager im;

	/**
	 * Separator placed between addresses: a comma on Samsung devices, a semicolon elsewhere. The
	 * email path also uses it as the split pattern.
	 */
	public static final String DEFAULT_DELIMITER = DeviceUtil.isSamsungDevice()? ",":";";	
	private FreeRockToast mFreeRockToast;
	private ContactPhotoLoader mAsyncImageLoader;
	/**
	 * Each entry is a contact id followed by "|", such as "42|". bindView, onItemClick and
	 * sendInvited must all build or parse keys in this same form.
	 */
	public HashSet<String> selectedIds = new HashSet<String>();
	private ContactListItemAdapter mContactsAdaptor;
	/**
	 * Base filter that excludes contacts with a null or empty name. The SMS query and the search
	 * query append AND clauses to it.
	 */
	private String selection="((display_name NOTNULL)  AND (display_name != '' )) ";

	static final String[] CONTACTS_SUMMARY_PROJECTION = new String[] {
		Contacts._ID,
		Contacts.DISPLAY_NAME,
	};
	/**
	 * Column positions in CONTACTS_SUMMARY_PROJECTION.
	 */
	static final int SUMMARY_ID_COLUMN_INDEX = 0;
	static final int SUMMARY_NAME_COLUMN_INDEX = 1;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.invited_friends_by_contact_list);
		title = findViewById(R.id.topbar_view_title);
		mCtx = this;
		// Any value other than sms selects the email title and the unfiltered contact list.
		mInvitedType = getIntent().getStringExtra(INVITED_TYPE);
		String select;
		if(INVITED_TYPE_SMS.equals(mInvitedType)){
			title.setText(R.string.invited_friends_from_contact_str);
			select = selection + " AND (has_phone_number=1) ";
		}else{
			title.setText(R.string.invited_friends_from_email_str);
			select = selection;
		}
		// The cursor is sorted by name with locale collation and feeds the adapter; the search
		// filter replaces it later.
		Cursor c = getContentResolver().query(Contacts.CONTENT_URI, CONTACTS_SUMMARY_PROJECTION, select,
				null ,   "display_name COLLATE LOCALIZED ASC");

		mBackBtn = findViewById(R.id.topbar_view_left);
		mBackBtn.setOnClickListener(this);
		mSearchLayout = findViewById(R.id.topbar_view_search_layout);

		mSearch = findViewById(R.id.topbar_view_search);
		mSearch.setVisibility(View.VISIBLE);
		mSearch.setOnClickListener(this);
		mSearchEdit = findViewById(R.id.topbar_view_search_edit);
		mSearchEdit.setFocusable(true);
		mSearchEdit.setFocusableInTouchMode(true);
		mSearchEdit.addTextChangedListener(textWatcher);
		im = (InputMethodManager) mSearchEdit.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);

		mListView = findViewById(R.id.view_listView);
		mListView.setTextFilterEnabled(true);
		mSendBtn = findViewById(R.id.send_invited_btn);

		mFreeRockToast = new FreeRockToast(this);
		mContactsAdaptor = new ContactListItemAdapter(this, R.layout.invited_friends_by_contact_item, c);
		mListView.setAdapter(mContactsAdaptor);

		mListView.setOnItemClickListener(itemClickListener);
		mSendBtn.setOnClickListener(new SendOnClickListener());
		mAsyncImageLoader = new ContactPhotoLoader();
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected Object getTopTitle() {
		return   R.string.invited_friends_from_contact_str;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	class SendOnClickListener implements OnClickListener {
		@Override
		public void onClick(View v) {
			sendInvited();
		}
	}

	private void sendInvited(){
		// selectSize counts picks, not the addresses found, so a contact with no number or email
		// still adds to the invited total.
		boolean contactSelected = !selectedIds.isEmpty();
		int selectSize = selectedIds.size();
		if(contactSelected){
			// Strips the "|" suffix from each key; the HashSet keeps each id once.
			HashSet<Long> onlyIds = new HashSet<Long>();
			for(String selectedId:selectedIds){
				onlyIds.add(Long.valueOf( selectedId.split("\\|")[0]));
			}
			StringBuffer buffer = new StringBuffer();
			for(Long contactId:onlyIds){
				// A fresh buffer is made per contact, so a contact without data leaves sizeCopied
				// at 0 and is skipped rather than repeating the previous address.
				CharArrayBuffer numberBuffer = new CharArrayBuffer(128);
				if(mInvitedType.equals(INVITED_TYPE_SMS)){
					queryPhoneNumber(numberBuffer, contactId);
				}else{
					queryEmail(numberBuffer, contactId);
				}
				int size = numberBuffer.sizeCopied;
				if (size != 0) {
					buffer.append(numberBuffer.data, 0, size).append(DEFAULT_DELIMITER);
				}
			}
			String address = buffer.toString();
			Logger.d("address:"+address);

			String inviteUrl="http://invite.example/app";
			String message = String.format(getString(R.string.invited_friends_text_str), inviteUrl);
			Intent intent = null;
			MobileCareConfig config = MobileCareConfig.getInstance();
			config.setInvitedFriendSize(config.getInvitedFriendSize()+selectSize);
			if (INVITED_TYPE_SMS.equals(mInvitedType)){
				String phoneNumber = buffer.toString();
				intent = IntentUtils.sendMsg(mCtx, phoneNumber, message);
				startActivity(intent); 
			}else{
				String subject = getString(R.string.invited_friends_subject_str);
				// String.split drops the trailing empty piece, so the example above yields exactly
				// two recipients.
				intent = IntentUtils.sendEmail(mCtx, address.split(DEFAULT_DELIMITER), null, message , subject); 
				startActivity(intent); 
			}
		}else{
			mFreeRockToast.setMessage(R.string.no_select_tip);
			mFreeRockToast.show();
		}
	}

	/**
	 * Queries the contact's data rows of the phone MIME type and copies column 1, the number, from
	 * the first row returned. If there is no row, the buffer is left as the caller passed it.
	 */
	public void queryPhoneNumber(CharArrayBuffer numberBuffer,long contactId) {
		Uri phoneUri = null;
		phoneUri = Uri.withAppendedPath(ContentUris.withAppendedId(Contacts.CONTENT_URI, contactId),Contacts.Data.CONTENT_DIRECTORY);
		Cursor phonesCursor = null;
		try {
			phonesCursor = getContentResolver().query(phoneUri,new String[] { Phone._ID, Phone.NUMBER, Phone.TYPE, Phone.IS_SUPER_PRIMARY }, 
					Contacts.Data.MIMETYPE + "=?", 
					new String[]{Phone.CONTENT_ITEM_TYPE}, 
					null);

			if (phonesCursor != null && phonesCursor.moveToFirst()) {
				phonesCursor.copyStringToBuffer(1, numberBuffer);
			}
		}finally {
			if (phonesCursor != null) {
				phonesCursor.close();
			}
		}
	}

	/**
	 * Works like queryPhoneNumber, but for the email type. When there is no row it nulls the
	 * buffer's array; sizeCopied stays 0 for the caller's new buffer, so the contact is skipped.
	 */
	public void queryEmail(CharArrayBuffer emailBuffer,long contactId) {
		Uri emailUri = Uri.withAppendedPath(ContentUris.withAppendedId(Contacts.CONTENT_URI, contactId),Contacts.Data.CONTENT_DIRECTORY);
		Cursor emailCursor = null;
		try {
			emailCursor = this.getContentResolver().query(emailUri, 
					new String[] { CommonDataKinds.Email._ID,CommonDataKinds.Email.DATA, CommonDataKinds.Email.TYPE,CommonDataKinds.Email.IS_SUPER_PRIMARY }, 
					Contacts.Data.MIMETYPE + "=?",
					new String[] { Email.CONTENT_ITEM_TYPE }, 
					null);
			if (emailCursor != null && emailCursor.moveToFirst()) {
				emailCursor.copyStringToBuffer(1, emailBuffer);
			}else{
				emailBuffer.data = null;
			}
		} finally {
			if (emailCursor != null) {
				emailCursor.close();
			}
		}
	}

	@Override
	public void onBackPressed() {
		// While the search bar is open, Back closes it and clears the text, which re-runs the
		// filter with an empty string and restores the full list. Otherwise Back leaves the
		// screen.
		if(mSearchLayout.getVisibility()==View.VISIBLE){
			mSearchEdit.setText("");
			title.setVisibility(View.VISIBLE);
			mSearchLayout.setVisibility(View.GONE);
			mSearch.setVisibility(View.VISIBLE);
			title.setVisibility(View.VISIBLE);
		}else{
			super.onBackPressed();
		}
	};

	/**
	 * Focus must be on the field before showSoftInput, or the keyboard may not open.
	 */
	private void  showKeyBoard(){
		mSearchEdit.requestFocus();
		im.showSoftInput(mSearchEdit,0);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.topbar_view_left:
			this.finish();
			break;
		case R.id.topbar_view_search:
			showKeyBoard();
			title.setVisibility(View.GONE);
			mSearch.setVisibility(View.GONE);
			mSearchLayout.setVisibility(View.VISIBLE);
			break;
		}
	}

	/**
	 * Each row view carries a ContactListItemCache tag from newView, and its photo view carries
	 * the contact id set in bindView, so the key built here matches the one bindView checks. The
	 * checkbox and the set are toggled together to keep them in step.
	 */
	OnItemClickListener itemClickListener = new OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
			final ContactListItemCache cache = (ContactListItemCache) v.getTag();
			cache.mCheckBox.setChecked(!cache.mCheckBox.isChecked());
			String selectionKey = cache.photoView.getTag() + "|" ;
			if(selectedIds.contains(selectionKey)){
				selectedIds.remove(selectionKey);
			}else{
				selectedIds.add(selectionKey);
			}
		}
	};


	private TextWatcher textWatcher = new TextWatcher(){
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			// Each change hands the text to the adapter's filter, which ends in
			// runQueryOnBackgroundThread.
			mContactsAdaptor.getFilter().filter(s);
		}

		@Override
		public void afterTextChanged(Editable s) {}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,int after) {}
	};

	/**
	 * Per-row holder stored as the row view's tag, so bindView reuses the child views instead of
	 * looking them up again.
	 */
	static final class ContactListItemCache {
		public TextView nameView;
		public TextView dataView;
		public ImageView photoView;
		public CheckBox mCheckBox;
		public CharArrayBuffer nameBuffer = new CharArrayBuffer(128);
		public CharArrayBuffer dataBuffer = new CharArrayBuffer(128);

	}

	private final class ContactListItemAdapter extends ResourceCursorAdapter {
		public ContactListItemAdapter(Context context, int layout, Cursor c) { 
			super(context, layout, c);
		} 

		@Override
		public void bindView(View view, Context context, Cursor cursor) {
			final ContactListItemCache cache = (ContactListItemCache) view.getTag();
			// The base selection excludes empty names, so sizeCopied is normally above 0 here.
			cursor.copyStringToBuffer(SUMMARY_NAME_COLUMN_INDEX, cache.nameBuffer);
			int size = cache.nameBuffer.sizeCopied;
			if (size != 0) {
				cache.nameView.setText(cache.nameBuffer.data,0, size);
			}

			long _id = cursor.getLong(SUMMARY_ID_COLUMN_INDEX);
			cache.dataBuffer = new CharArrayBuffer(128);
			ImageView photoView = cache.photoView;
			// This id tag is how the photo callback and onItemClick find which contact a row
			// currently shows.
			photoView.setTag(""+_id);

			// The default picture is shown when loadPhoto returns null. The callback later looks
			// the row up by its id tag, so a row that has been rebound to another contact no
			// longer matches and keeps its own picture.
			Drawable img = mAsyncImageLoader.loadPhoto(_id+"", new ContactPhotoCallback() {
				@Override
				public void onPhotoLoaded(Drawable imageDrawable, String imageUrl) {
					ImageView imageViewByTag = (ImageView) mListView.findViewWithTag(""+imageUrl);
					if (imageDrawable != null && imageViewByTag!=null) {
						imageViewByTag.setImageDrawable(imageDrawable);
						imageViewByTag.invalidate();
					}
				}
			});
			if (img == null) {
				photoView.setImageResource(R.drawable.ic_contact_picture);
			}else{
				photoView.setImageDrawable(img);
			}
			String selectionKey = _id+"|";
			// Rows are recycled, so the checkbox must be set from selectedIds on every bind;
			// otherwise a checked state would carry over to another contact.
			if(selectedIds.contains(selectionKey)){
				cache.mCheckBox.setChecked(true);
			}else{
				cache.mCheckBox.setChecked(false);
			}
		}

		@Override
		public View newView(Context context, Cursor cursor, ViewGroup parent) {
			// The holder is built once per inflated view; bindView then only fills it.
			final View view = super.newView(context, cursor, parent);
			final ContactListItemCache cache = new ContactListItemCache();
			cache.photoView = view.findViewById(R.id.view_icon);
			cache.nameView = view.findViewById(R.id.view_name);
			cache.dataView = view.findViewById(R.id.view_data);
			cache.mCheckBox = view.findViewById(R.id.contact_item_check_box);
			view.setTag(cache);
			return view;
		}

		@Override
		public Cursor runQueryOnBackgroundThread(CharSequence constraint) {
			String where = null;
			// Uses the same filters as onCreate for the mode, plus the name match.
			if(INVITED_TYPE_SMS.equals(mInvitedType)){
				where = selection +  " AND (has_phone_number=1) "+	"  AND (display_name like ?) ";
			}else{
				where = selection + "AND (display_name like ?) ";
			}
			// the search text is bound as an argument, never spliced into the SQL
			String[] whereArgs = new String[] { "%" + constraint + "%" };
			Cursor c = null;
			Logger.d("--re run select:"+where);
			// Typing "ann" binds "%ann%", which matches any name containing it. The cursor
			// returned replaces the adapter's current one.
			c = getContentResolver().query(Contacts.CONTENT_URI, 	CONTACTS_SUMMARY_PROJECTION, where,
					whereArgs ,  "display_name COLLATE LOCALIZED ASC");
			if (c != null) {
				return c;
			}
			return null;
		}
	}
}
