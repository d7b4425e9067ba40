/*
 * Row click handler for ImportFromContacts that works on the ContactViewHolder tagged on each row.
 */
package com.jalnerel.mobilecare.activity;

import android.view.View;
import android.widget.AdapterView;

/**
 * Toggles a contact row's checkbox and its "id|" key in selectedIds, then refreshes the Add button.
 */
class ContactItemClickListener   implements AdapterView.OnItemClickListener{
    final ImportFromContacts activity;

    ContactItemClickListener(ImportFromContacts active) {
        this.activity = active;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
        ContactViewHolder holder = (ContactViewHolder) itemView.getTag();
        holder.checkBox.setChecked(!holder.checkBox.isChecked());
        // The key is the contact id held in the photo's tag plus a trailing bar; for id 42 the key
        // is 42|. ContactsCursorAdapter checks this same form when binding, and the confirm
        // listener splits on the bar.
        String key = holder.photo.getTag() + "|";
        // The checkbox and the set are toggled separately, so they stay in step only if bindView
        // set the box from the same set.
        if (this.activity.selectedIds.contains(key)) {
            this.activity.selectedIds.remove(key);
        } else {
            this.activity.selectedIds.add(key);
        }

        this.activity.updateAddButton();
    }
}
