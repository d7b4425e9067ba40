/*
 * Callbacks from CheckableListAdapter, fired only when the checked count or the single selection
 * changes. The position passed to onSingleSelected is -1 when the selection is cleared.
 */
package com.jalnerel.mobilecare.helper;

public interface SelectionListener {
	void onCheckedCountChanged(int checkedCount);
	void onSingleSelected(int position);
}
