/*
 * onPostInit queries contacts that have a display name and a phone number, sorted by name in
 * locale order, into the inherited cursor. buildListAdapter wraps that cursor in a
 * ContactsCursorAdapter and shows the empty text for a null or empty result. Search text goes to
 * that adapter's filter, the add button is handled by ImportFromContactsConfirmListener, and
 * getPhoneNumbers reads one contact's numbers on demand.
 */
package com.jalnerel.mobilecare.activity;

import android.content.ContentUris;
import android.database.CharArrayBuffer;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.Contacts;
import android.provider.ContactsContract.Data;
import android.view.View;
import android.widget.AdapterView;

import com.jalnerel.mobilecare.R;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

/**
 * Lists contacts that have a phone number. Tapping a row toggles its id in selectedIds,
 * and the bottom button adds them.
 */
public class ImportFromContacts extends ImportNumberBase {

    static final int TYPE_PHONE = 0;
    static final int TYPE_EMAIL = 1;
    static final String[] CONTACT_PROJECTION = {
            Contacts._ID,
            Contacts.DISPLAY_NAME,
    };
    com.jalnerel.mobilecare.helper.ContactPhotoLoader helper;
    private final View.OnClickListener addClickListener = new ImportFromContactsConfirmListener(this);
    /**
     * Keeps rows whose DISPLAY_NAME is neither NULL nor empty; onPostInit appends the
     * has_phone_number test.
     */
    String contactSelection = "((" + Contacts.DISPLAY_NAME + " NOTNULL)  AND (" + Contacts.DISPLAY_NAME + " != '' )) ";
    public HashSet<String> selectedIds = new HashSet<String>();
    AdapterView.OnItemClickListener itemClickListener = new ContactItemClickListener(this);

    @Override
    protected Object getPageKey() {
        return getLocalizedString("add_number_from_contacts_str");
    }

    /**
     * Queries the contact's data directory for rows of the phone MIME type only and copies column
     * 1 of each, which is Phone.NUMBER in the projection. A contact with no phone rows, or a null
     * cursor, gives an empty list, and the cursor is closed in finally even if reading throws.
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
                    // sizeCopied bounds the string because the buffer's array can be longer than
                    // the copied value.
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

        // A null result leaves cursor null, which buildListAdapter turns into the empty view and
        // no adapter.
        cursor = getContentResolver().query(Contacts.CONTENT_URI, CONTACT_PROJECTION, selection, null,
                Contacts.DISPLAY_NAME + " COLLATE LOCALIZED ASC");
    }


    @Override
    public void buildListAdapter() {
        if (cursor != null && cursor.getCount() > 0) {
            setEmptyVisibility(View.GONE);
        } else {
            setEmptyVisibility(View.VISIBLE);
        }
        if (cursor != null) {
            adapter = new ContactsCursorAdapter(ImportFromContacts.this,
                    ImportFromContacts.this, R.layout.add_block_number_item_layout, cursor);
        }
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        findViewById(R.id.add).setOnClickListener(addClickListener);
        searchIcon.setVisibility(View.VISIBLE);
        listView.setOnItemClickListener(itemClickListener);
        helper = new com.jalnerel.mobilecare.helper.ContactPhotoLoader();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (cursor != null) {
            cursor.close();
        }
    }

    /**
     * The adapter must be a ContactsCursorAdapter. It is built only when the query returned a cursor.
     */
    @Override
    public void onSearchTextChanged(CharSequence changedString) {
        ((ContactsCursorAdapter) adapter).getFilter().filter(changedString);
    }

}
