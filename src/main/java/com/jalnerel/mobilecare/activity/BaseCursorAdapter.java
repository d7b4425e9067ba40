/*
 * Binds database cursor rows to list items that each show a title, a description and a check box.
 * Subclasses supply the title and description text for each row. The check box mirrors the list
 * view's checked state, so selection lives in the list view and not in the row views.
 */
package com.jalnerel.mobilecare.activity;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CursorAdapter;
import android.widget.TextView;

import com.jalnerel.mobilecare.R;
import com.jalnerel.mobilecare.customview.CustomItemView;

public abstract class BaseCursorAdapter extends CursorAdapter {

    /**
     * Owner whose listView holds the checked state for each position.
     */
    private ImportNumberBase mImportNumberBase;
	private CustomItemView holder;
    private final LayoutInflater inflater;
    
	public BaseCursorAdapter(ImportNumberBase importNumberBase ,Context context, Cursor c) {
		super(context, c);
		mImportNumberBase=importNumberBase;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public void bindView(View view, Context context, Cursor cursor) {
        // Reused rows keep the holder that newView stored as the tag, so the child views are not
        // looked up again.
        holder = (CustomItemView) view.getTag();
        
        holder.mTitle.setText(getTitle(context,cursor));
        holder.mDesc.setText(getDesc(context,cursor));
        int pos=cursor.getPosition();
        // The check box is set from the list view's checked state at this cursor position, so a
        // recycled row does not keep an earlier row's check mark.
        holder.mCheckBox.setChecked(mImportNumberBase.listView.isItemChecked(pos));
        
	}
	
	protected abstract String getTitle(Context context, Cursor cursor);

	protected abstract String getDesc(Context context, Cursor cursor);

	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
        View convertView = inflater.inflate(R.layout.import_item, null);
		CustomItemView holder = new CustomItemView();
		// The import_item layout must use these framework ids for the title, summary and toggle
		// views.
		holder.mTitle = (TextView) convertView.findViewById(android.R.id.title);
		holder.mDesc = (TextView) convertView.findViewById(android.R.id.summary);
		holder.mCheckBox=(CheckBox) convertView.findViewById(android.R.id.toggle);
		convertView.setTag(holder);
		return convertView;
	}

}
