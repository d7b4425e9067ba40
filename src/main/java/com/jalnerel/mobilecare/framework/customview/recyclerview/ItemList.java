package com.jalnerel.mobilecare.framework.customview.recyclerview;

import java.util.Comparator;
import java.util.List;

/**
 * Item list operations addressed by zero-based position.
 */
public interface ItemList<E> {

    public abstract List<E> getItems();

    public abstract void add(E item);

    public abstract void sort(Comparator<? super E> comparator);

    public abstract E getItem(int position);

    /**
     * Remove an item.
     * @param item to be removed
     * @return true if removed successfully/ false if item not found
     */
    public abstract boolean remove(E item);

    public abstract int indexOf(E item);

    /**
     * Remove all items.
     */
    public abstract void clear();

    public abstract void replaceAll(List<E> newItems);

    public abstract void insert(E item, int position);

    /**
     * Remove item from specific position.
     * 
     * @param position of the item
     * @return true if removed successfully/ false if nothing was removed
     */
    public abstract boolean removeItem(int position);

    /**
     * Remove a range of items.
     * 
     * @param start the start index (inclusive) of the range
     * @param count how many item to remove
     */
    public abstract void removeRange(int start, int count);

    /**
     * Removes everything from start to the end. BaseItemAdapter passes size - start as the count.
     */
    public abstract void removeFrom(int start);

    /**
     * Insert a list of items to the certain position.
     * @param items to be added, if count is 1 then only the first one would be inserted
     * @param position the position to inserting items at
     */
    public abstract void insertAll(List<E> items, int position);

    /**
     * Appends; in BaseItemAdapter this is insertAll at the current size.
     */
    public abstract void addAll(List<E> items);

}
