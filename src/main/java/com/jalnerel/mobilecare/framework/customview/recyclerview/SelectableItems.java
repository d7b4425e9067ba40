/*
 * Declares selection by adapter position: select, deselect or toggle one position, select or clear
 * all, and read back the selected items, unselected items and selected count.
 */
package com.jalnerel.mobilecare.framework.customview.recyclerview;

import java.util.List;

public interface SelectableItems<E> {

    public abstract void clearSelection();

    public abstract List<E> getSelectedItems();

    public abstract List<E> getUnselectedItems();

    public abstract void select(int position);

    public abstract int getSelectedCount();

    public abstract boolean isSelected(int position);

    public abstract void selectAll();

    public abstract void deselect(int position);

    public abstract void toggleSelection(int position);

}
