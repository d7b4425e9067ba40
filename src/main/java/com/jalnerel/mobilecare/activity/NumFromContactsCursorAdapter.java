/*
 * Cursor adapter for ImportNumFromContacts. newView builds each row and hides its checkbox, and
 * bindView fills the name and photo from the cursor. runQueryOnBackgroundThread reruns the
 * contacts query for a name filter. Column 0 is read as the contact id and column 1 as the display
 * name, following the order of CONTACT_PROJECTION.
 */
package com.jalnerel.mobilecare.activity;

import android.content.Context;
import android.database.CharArrayBuffer;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.provider.ContactsContract;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ResourceCursorAdapter;
import android.widget.TextView;

import com.jalnerel.mobilecare.R;
import com.jalnerel.mobilecare.util.Logger;

class NumFromContactsCursorAdapter extends ResourceCursorAdapter {
    final ImportNumFromContacts activity;

    public NumFromContactsCursorAdapter(ImportNumFromContacts activity, Context context, int layoutResId, Cursor cursor) {
        super(context, layoutResId, cursor);
        this.activity = activity;
    }

    public void bindView(View view, Context context, Cursor cursor) {
        NumViewHolder holder = (NumViewHolder) view.getTag();
        // The name is copied into the holder's reused buffer; an empty name leaves the row's
        // previous text in place.
        cursor.copyStringToBuffer(1, holder.nameBuffer);
        int nameLength = holder.nameBuffer.sizeCopied;
        if (nameLength != 0) {
            holder.name.setText(holder.nameBuffer.data, 0, nameLength);
        }

        long contactId = cursor.getLong(0);
        holder.extraBuffer = new CharArrayBuffer(128);
        ImageView photoView = holder.photo;
        // Tagging the photo view with the contact id lets NumPhotoCallbackImpl find this row when
        // the photo arrives later.
        photoView.setTag(contactId + "");
        Drawable photo = this.activity.contactHelper.loadPhoto(contactId + "", new NumPhotoCallbackImpl(this));
        // Without a ready photo, the default profile image is shown until the callback replaces
        // it.
        if (photo == null) {
            photoView.setImageResource(R.drawable.ic_profile_big);
        } else {
            photoView.setImageDrawable(photo);
        }

    }

    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        View view = super.newView(context, cursor, parent);
        NumViewHolder holder = new NumViewHolder();
        holder.photo = (ImageView) view.findViewById(R.id.grid_item_icon);
        holder.name = (TextView) view.findViewById(R.id.grid_item_text);
        holder.number = (TextView) view.findViewById(R.id.text2);
        // The checkbox is hidden and no holder field keeps it, so bindView never touches it.
        view.findViewById(R.id.checkbox).setVisibility(View.GONE);
        view.setTag(holder);
        return view;
    }

    public Cursor runQueryOnBackgroundThread(CharSequence constraint) {
        // The filter adds phone-number and name-contains conditions to the activity's base
        // selection; typing "li" binds %li%. Rows come back sorted by display name in locale
        // order.
        String selection = this.activity.contactSelection + " AND (has_phone_number=1)  AND (display_name like ?) ";
        Logger.logDebug("--re run select:" + selection);
        Cursor cursor = this.activity.getContentResolver().query(ContactsContract.Contacts.CONTENT_URI, ImportNumFromContacts.CONTACT_PROJECTION, selection,
                new String[]{"%" + constraint + "%"}, "display_name COLLATE LOCALIZED ASC");
        if (cursor != null) {
            return cursor;
        } else {
            return null;
        }
    }
}
