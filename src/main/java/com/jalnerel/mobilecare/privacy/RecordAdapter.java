/*
 * Selectable list adapter whose view holders are created and bound by the owning
 * PrivacyRecordFragment's abstract methods.
 */
package com.jalnerel.mobilecare.privacy;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.jalnerel.mobilecare.customview.recyclerview.BaseViewHolder;
import com.jalnerel.mobilecare.customview.recyclerview.ChoiceRecyclerAdapter;
import com.jalnerel.mobilecare.storage.CallLogSmsEntry;

public class RecordAdapter extends ChoiceRecyclerAdapter<CallLogSmsEntry, BaseViewHolder> {
    final PrivacyRecordFragment fragment;

    public RecordAdapter(PrivacyRecordFragment fragmentActivity, Context context) {
        super(context);
        this.fragment = fragmentActivity;
    }

    @Override
    public BaseViewHolder newViewHolder(ViewGroup viewGroup, int type, LayoutInflater inflater) {
        return fragment.createViewHolder(viewGroup, type, inflater);
    }

    @Override
    public void bindItem(BaseViewHolder holder, int position, CallLogSmsEntry item, boolean selected) {
        // Passes the fragment's current editMode. When the mode changes, the fragment calls
        // notifyDataSetChanged, so every visible row rebinds with the new flag.
        fragment.bindViewHolder(holder, position, item, selected, fragment.editMode);
    }
}
