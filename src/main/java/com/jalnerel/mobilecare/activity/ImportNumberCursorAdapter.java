/*
 * Cursor-backed list adapter for the number import screens. newView inflates a checkbox row and
 * keeps its views in a ViewHolder stored as the view's tag. bindView reads that holder back and
 * fills the two text lines from the subclass's getPrimaryText and getSecondaryText. It also sets
 * the checkbox from the import activity's list check state.
 */
package com.jalnerel.mobilecare.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CursorAdapter;
import android.widget.TextView;

import com.jalnerel.mobilecare.R;
import com.jalnerel.mobilecare.customview.ViewHolder;

public abstract class ImportNumberCursorAdapter extends CursorAdapter {
    
    private final LayoutInflater inflater;
    /**
     * Overwritten on every bind, so it only holds the holder of the last row bound.
     */
    private ViewHolder viewHolder;
    private ImportNumberBase importActivity;

    public ImportNumberCursorAdapter(ImportNumberBase importActivity, Context context, Cursor cursor) {
        super(context, cursor);
        this.importActivity = importActivity;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        // Relies on newView having stored the holder as the tag of every row view.
        viewHolder = (ViewHolder) view.getTag();
        viewHolder.nameView.setText(getPrimaryText(context,cursor));
        viewHolder.detailView.setText(getSecondaryText(context,cursor));
        // CursorAdapter moves the cursor to the row being bound, so the cursor position is also
        // the list position.
        int position = cursor.getPosition();
        // The check state is taken from the list view, not kept in the row, so a recycled row
        // never keeps the previous row's checkmark.
        viewHolder.checkBox.setChecked(importActivity.listView.isItemChecked(position));
    }
    
    @SuppressLint("InflateParams")
    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        // The row is inflated without a parent, so its layout parameters come from the list when
        // it is attached.
        View v = inflater.inflate(R.layout.view_checkbox_list_item, null);
        ViewHolder viewHolder = new ViewHolder();
        viewHolder.nameView = (TextView) v.findViewById(android.R.id.title);
        viewHolder.detailView = (TextView) v.findViewById(android.R.id.summary);
        viewHolder.checkBox = (CheckBox) v.findViewById(android.R.id.toggle);
        v.setTag(viewHolder);
        return v;
    }
    
    protected abstract String getPrimaryText(Context c, Cursor cursor);
    protected abstract String getSecondaryText(Context c, Cursor cursor);
}
