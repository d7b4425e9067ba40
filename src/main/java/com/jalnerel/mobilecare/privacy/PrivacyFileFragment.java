/*
 * Lists protected files in a vertical list, one row per item, showing the name, the formatted size
 * and a selection mark. The base list fragment calls createViewHolder and bindItem, which cast to
 * FileViewHolder, so both must keep producing and accepting that holder type.
 */
package com.jalnerel.mobilecare.privacy;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jalnerel.mobilecare.customview.recyclerview.BaseViewHolder;
import com.jalnerel.mobilecare.model.PasswordInfo;
import com.jalnerel.mobilecare.model.PrivacyProtectionInfo;

public class PrivacyFileFragment extends PrivacyListFragment {

	@Override
	protected void bindItem(BaseViewHolder holder, int position,
			PrivacyProtectionInfo info, boolean selected){
		bindFileItem((FileViewHolder) holder, position, info, selected);
	}
	@Override
	protected BaseViewHolder createViewHolder(ViewGroup parent, int viewType,
											  LayoutInflater inflater){
		return createFileViewHolder(parent, viewType, inflater);
	}
	public static PrivacyFileFragment newInstance(PasswordInfo passwordInfo) {
		PrivacyFileFragment fragment = new PrivacyFileFragment();
		// The value 3 passed to createArguments differs from the 1 used by the photo fragment and
		// the 4 used by the locker fragment.
		fragment.setArguments(createArguments(passwordInfo, 3));
		return fragment;
	}
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
	}
	protected FileViewHolder createFileViewHolder(ViewGroup parent,
												  int viewType, LayoutInflater inflater) {
		View itemView = inflater.inflate(2130903236, parent, false);
		return new FileViewHolder(itemView, adapter);
	}

	protected void bindFileItem(FileViewHolder holder, int position,
								PrivacyProtectionInfo info, boolean thumbOnly) {
		// Set file name text
		holder.fileNameText.setText(info.getFileName());

		// Set file size text (formatted via Android Formatter)
		long fileSizeInBytes = info.getFileSize();
		// Formatter picks the unit and wording for the activity's locale, so the text depends on
		// the device rather than on a fixed pattern.
		String formattedSize = Formatter.formatFileSize(getActivity(), fileSizeInBytes);
		holder.fileSizeText.setText(formattedSize);

		// Set selection marker visibility
		if (thumbOnly) {
			holder.selectionMarkView.setVisibility(View.VISIBLE);
		} else {
			holder.selectionMarkView.setVisibility(View.GONE);
		}
	}


	@Override
	protected int[] getThumbnailSize() {
		// File type has no thumbnails
		return null;
	}

	/**
	 * Both visible-position methods return 0 and getThumbnailSize returns null, unlike the photo
	 * grid, which reports real positions and sizes.
	 */
	@Override
	protected int getFirstVisiblePosition() {
		return 0;
	}
	@Override
	protected int getLastVisiblePosition() {
		return 0; 
	}
	
	@Override
	public void reset() {
		loadData(false,true);
	}
}
