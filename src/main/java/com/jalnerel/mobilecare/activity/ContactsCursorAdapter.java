/*
 * Cursor adapter for ImportFromContacts. newView builds each row and tags it with a
 * ContactViewHolder, and bindView fills the name, photo and checkbox from the cursor.
 * runQueryOnBackgroundThread reruns the contacts query when a name filter is applied. Columns are
 * read by index, 0 as the contact id and 1 as the display name, so they rely on the order of
 * CONTACT_PROJECTION.
 */
package com.jalnerel.mobilecare.activity;

import android.content.Context;
import android.database.CharArrayBuffer;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.provider.ContactsContract;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ResourceCursorAdapter;
import android.widget.TextView;

import com.jalnerel.mobilecare.R;
import com.jalnerel.mobilecare.util.Logger;

  final class ContactsCursorAdapter extends ResourceCursorAdapter {

    final ImportFromContacts activity;

    public ContactsCursorAdapter(ImportFromContacts activity, Context context, int layoutResId, Cursor c) {
        super(context, layoutResId, c);
        this.activity = activity;
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        ContactViewHolder viewHolder = (ContactViewHolder) view.getTag();

        // Copying into the holder's reusable buffer avoids a String per row. When the name is
        // empty, the TextView keeps its previous text.
        cursor.copyStringToBuffer(1, viewHolder.nameBuffer);
        int nameLength = viewHolder.nameBuffer.sizeCopied;
        if (nameLength != 0) {
            viewHolder.name.setText(viewHolder.nameBuffer.data, 0, nameLength);
        }

        long contactId = cursor.getLong(0);
        viewHolder.extraBuffer = new CharArrayBuffer(128);
        ImageView photoImageView = viewHolder.photo;
        // The photo view's tag is the contact id. ContactPhotoCallbackImpl uses it to find this
        // row when an asynchronous load finishes, and ContactItemClickListener builds the
        // selection key from it.
        photoImageView.setTag("" + contactId);
        Drawable photo = activity.helper.loadPhoto("" + contactId, new ContactPhotoCallbackImpl(this));
        // If no photo is ready now, a fixed resource is shown until the callback supplies one.
        if (photo == null) {
            photoImageView.setImageResource(2130837850);
        } else {
            photoImageView.setImageDrawable(photo);
        }
        // The checkbox is set both ways on every bind because rows are reused; otherwise a reused
        // row would keep another contact's check.
        if (activity.selectedIds.contains(contactId + "|")) {
            viewHolder.checkBox.setChecked(true);
        } else {
            viewHolder.checkBox.setChecked(false);
        }

    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        View view = super.newView(context, cursor, parent);
        ContactViewHolder viewHolder = new ContactViewHolder();
        viewHolder.photo = (ImageView) view.findViewById(R.id.grid_item_icon);
        viewHolder.name = (TextView) view.findViewById(R.id.grid_item_text);
        viewHolder.number = (TextView) view.findViewById(R.id.text2);
        viewHolder.checkBox = (CheckBox) view.findViewById(R.id.checkbox);
        view.setTag(viewHolder);
        return view;
    }

    @Override
    public Cursor runQueryOnBackgroundThread(CharSequence constraint) {
        // The filter keeps the activity's base selection, only contacts with a phone number, and
        // names containing the typed text anywhere. For "an" the argument is %an%, passed as a
        // bound parameter. Results are sorted by display name in locale order.
        String selection = activity.contactSelection + " AND " + "(has_phone_number=1) "
                + " AND (display_name like ?) ";

        Logger.logDebug("--re run select:" + selection);

        Cursor c = activity.getContentResolver().query(ContactsContract.Contacts.CONTENT_URI, ImportFromContacts.CONTACT_PROJECTION, selection,
                new String[]{"%" + constraint + "%"}, "display_name COLLATE LOCALIZED ASC");
        if (c != null) {
            return c;
        }
        return null;
    }

}
