/*
 * Lets the user pick one contact and returns one of its phone numbers to the caller. onCreate
 * wires the list, the title bar and a hidden search bar, then starts NumLoadTask. onPostInit fills
 * cursor with contacts that have a name and a phone number, and buildListAdapter turns that cursor
 * into a NumFromContactsCursorAdapter, so it needs onPostInit to have run. Tapping a row reads the
 * contact's numbers, puts one in the "num" extra of resultIntent and finishes with RESULT_OK. Text
 * typed in the search input is watched by ImportNumSearchWatcher, and onSearchTextChanged passes
 * it to the adapter's filter.
 */
package com.jalnerel.mobilecare.activity;

import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.database.CharArrayBuffer;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.Contacts;
import android.provider.ContactsContract.Data;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.jalnerel.mobilecare.R;
import com.jalnerel.mobilecare.util.Logger;
import com.jalnerel.mobilecare.util.StringUtil;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class ImportNumFromContacts extends BaseActivity implements
        View.OnClickListener,
        AdapterView.OnItemClickListener {

    private TextView titleView;
    private ViewGroup searchBar;
    private ViewGroup emptyBar;
    private InputMethodManager inputMethodManager;
    private TextView emptyView;

    static final int TYPE_EMAIL_LIST = 0;

    static final int TYPE_PHONE_LIST = 1;
    static final String[] CONTACT_PROJECTION = {
            Contacts._ID,
            Contacts.DISPLAY_NAME,
    };
    com.jalnerel.mobilecare.helper.ContactPhotoLoader contactHelper;
    public ListView contactList;
    public Cursor cursor;
    public BaseAdapter listAdapter;
    protected NumLoadTask loadTask;
    protected EditText searchInput;
    protected ImageView searchIcon;
    /**
     * Set to the launching intent, so the caller gets its own extras back plus "num".
     */
    public Intent resultIntent = null;
    private TextWatcher textWatcher = new ImportNumSearchWatcher(this);
    String contactSelection = "((" + Contacts.DISPLAY_NAME + " NOTNULL)  AND (" + Contacts.DISPLAY_NAME + " != '' )) ";
    public HashSet<String> selectedNumbers = new HashSet<String>();

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        resultIntent = getIntent();
        setContentView(R.layout.import_add_block_number);

        contactList = findViewById(R.id.listview);
        contactList.setOnItemClickListener(this);
        titleView = ((TextView) findViewById(R.id.actionbar_title_txt));
        titleView.setText(getLocalizedString("add_number_from_contacts_str"));

        emptyView = findViewById(R.id.empty_text_view);
        emptyView.setText(getLocalizedString("no_content"));
        emptyBar = findViewById(R.id.leftLayout);
        emptyBar.setOnClickListener(this);

        searchBar = findViewById(R.id.search_layout);
        searchIcon = findViewById(R.id.search_icon);
        searchIcon.setOnClickListener(this);
        searchInput = findViewById(R.id.search_input);
        searchInput.setFocusable(true);
        searchInput.setFocusableInTouchMode(true);
        searchInput.addTextChangedListener(textWatcher);

        inputMethodManager = (InputMethodManager) searchInput.getContext().getSystemService(
                Context.INPUT_METHOD_SERVICE);

        loadTask = new NumLoadTask(this);
        // loadTask is kept so onDestroy can cancel it.
        loadTask.execute(new Integer[0]);
        contactHelper = new com.jalnerel.mobilecare.helper.ContactPhotoLoader();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Only takes effect if resultIntent is null at this point.
        if (resultIntent == null) {
            resultIntent = getIntent();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The task is cancelled with interruption allowed, and the cursor is closed only if it is
        // still open.
        if (loadTask != null) {
            loadTask.cancel(true);
        }
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }
    }

    @Override
    public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
        // The row tag must be a NumViewHolder whose photo tag holds the contact id as a decimal
        // string; parseLong throws on anything else.
        NumViewHolder holder = (NumViewHolder) view.getTag();
        List<String> phoneNumbers = this.getPhoneNumbers(Long.parseLong((String) holder.photo.getTag()));
        // A contact with no numbers finishes without a result, so the caller gets the default
        // cancelled result.
        if (!phoneNumbers.isEmpty()) {
            String number = "";
            // Each number is normalised, but each one overwrites the last, so only the final one
            // is returned. Example: numbers A then B give B.
            for (String num : phoneNumbers) {
                number = StringUtil.normalizeNumber(num);
            }
            // 选中联系人
            if (resultIntent != null) {
                resultIntent.putExtra("num", number);
                setResult(RESULT_OK, resultIntent);
                Logger.e("result ok" + number);
            }
        }
        finish();
    }
    
    @Override
    public void onClick(final View v) {
        final int viewId = v.getId();
        // The left layout closes the screen; the search icon swaps the title and icon for the
        // search bar and opens the keyboard.
        if (viewId == R.id.leftLayout) {
            finish();
        } else if (viewId == R.id.search_icon) {
            showKeyboard();
            titleView.setVisibility(View.GONE);
            searchIcon.setVisibility(View.GONE);
            searchBar.setVisibility(View.VISIBLE);
        }
    }
    
    private void showKeyboard() {
        // Focus is requested first because showSoftInput acts on the focused view.
        searchInput.requestFocus();
        inputMethodManager.showSoftInput(searchInput, 0);
    }
    @Override
    public void onBackPressed() {
        // While searching, back clears the query, which also fires the text watcher, and restores
        // the title bar instead of leaving.
        if (searchBar.getVisibility() == View.VISIBLE) {
            searchInput.setText("");
            titleView.setVisibility(View.VISIBLE);
            searchBar.setVisibility(View.GONE);
            searchIcon.setVisibility(View.VISIBLE);
            titleView.setVisibility(View.VISIBLE);
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Same lookup as in ImportFromContacts: phone MIME rows of the contact's data directory,
     * column 1 (Phone.NUMBER) read through a CharArrayBuffer bounded by sizeCopied, and an empty
     * list when there are none; the cursor is closed in finally.
     */
    public List<String> getPhoneNumbers(long contactId) {
        Uri personUri = ContentUris.withAppendedId(Contacts.CONTENT_URI, contactId);
        Uri phoneUri = Uri.withAppendedPath(personUri, Contacts.Data.CONTENT_DIRECTORY);
        List<String> phoneNumberList = new ArrayList<String>();
        Cursor phones = null;
        try {
            phones = getContentResolver().query(phoneUri, new String[]{Phone._ID,
                            Phone.NUMBER, Phone.TYPE, Phone.IS_SUPER_PRIMARY}, Data.MIMETYPE + "=?",
                    new String[]{Phone.CONTENT_ITEM_TYPE}, null);

            if (phones != null && phones.moveToFirst()) {
                do {
                    CharArrayBuffer buffer = new CharArrayBuffer(128);
                    phones.copyStringToBuffer(1, buffer);
                    int dataLen = buffer.sizeCopied;
                    String phoneNum = new String(buffer.data, 0, dataLen);
                    phoneNumberList.add(phoneNum);
                } while (phones.moveToNext());
            }
        } finally {
            if (phones != null) {
                phones.close();
            }
        }

        return phoneNumberList;
    }

    @Override
    public void onPostInit() {
        String selection = contactSelection + " AND (has_phone_number=1) ";

        // Contacts with a non-empty display name and has_phone_number=1, sorted by name with
        // localized collation; a null result is handled in buildListAdapter.
        cursor = getContentResolver().query(Contacts.CONTENT_URI, CONTACT_PROJECTION, selection, null,
                Contacts.DISPLAY_NAME + " COLLATE LOCALIZED ASC");
    }

    private void setEmptyVisibility(final int visibility) {
        if (emptyView != null) {
            emptyView.setVisibility(visibility);
        }
    }

    public void buildListAdapter() {
        if (cursor != null && cursor.getCount() > 0) {
            setEmptyVisibility(View.GONE);
        } else {
            setEmptyVisibility(View.VISIBLE);
        }
        if (cursor != null) {
            listAdapter = new NumFromContactsCursorAdapter(ImportNumFromContacts.this,
                    ImportNumFromContacts.this, R.layout.add_block_number_item_layout, cursor);
        }
    }

    /**
     * The adapter must be a NumFromContactsCursorAdapter. It exists only once buildListAdapter has
     * run with a non-null cursor.
     */
    public void onSearchTextChanged(final CharSequence changedString) {
        ((NumFromContactsCursorAdapter) listAdapter).getFilter().filter(changedString);

    }
}
