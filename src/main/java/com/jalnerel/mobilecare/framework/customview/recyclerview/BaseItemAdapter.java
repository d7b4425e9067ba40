/*
 * Holds the items shown by a RecyclerView and pairs each list change with the matching notify
 * call, so rows animate individually; only sort, clear and replaceAll refresh everything.
 * Subclasses supply createViewHolder and onBindItem, which the final onCreateViewHolder and
 * onBindViewHolder delegate to. Binding also attaches a row click handler that forwards to the
 * listener given to setItemClickListener. Positions passed to insert, insertAll and multi-item
 * removeRange go through clampPosition. BaseViewHolder can send clicks on chosen child views to
 * the adapter's onItemClicked.
 */
package com.jalnerel.mobilecare.framework.customview.recyclerview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import android.support.v7.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public abstract class BaseItemAdapter<E, RVH extends BaseItemAdapter.BaseViewHolder> extends RecyclerView.Adapter<RVH>
        implements ItemList<E> {
    
    private Context context;
    protected LayoutInflater inflater;
    private AdapterItemClickListener itemClickListener;
    /**
     * Backing list for every operation. Constructors copy elements into it, so the caller's list
     * is not kept. getItems returns this live list, and edits made through it send no notify call.
     */
    protected final List<E> items = new ArrayList<E>();

    public BaseItemAdapter(Context context) {
        this(context, new ArrayList<E>());
    }
    
    public BaseItemAdapter(Context context, E[] items) {
        this(context, Arrays.asList(items));
    }
    
    public BaseItemAdapter(Context context, List<E> items) {
        this.context = context;
        inflater = LayoutInflater.from(context);

        if (!isNullOrEmpty(items)) {
            this.items.addAll(items);
        }
    }
    
    public List<E> getItems() {
        return items;
    }

    @Override
    public void add(E item) {
        // Inserting at the current count appends, because clampPosition accepts a position equal
        // to the count; insert drops a null item without notifying.
        insert(item, getItemCount());
    }

    public void sort(Comparator<? super E> comparator) {
        Collections.sort(items, comparator);
        notifyDataSetChanged();
    }

    public <T extends View> T findView(View parentView, int resourceId) {
        return (T) parentView.findViewById(resourceId);
    }

    public abstract RVH createViewHolder(ViewGroup parent, int viewType, LayoutInflater inflater);
    
    public abstract void onBindItem(RVH holder, final int position, final E item);
    
    public E getItem(int position) {
        // Out-of-range positions, including the -1 (NO_POSITION) that getAdapterPosition can
        // return, give null rather than throwing.
        if (position >= 0 && position < items.size()) {
            return items.get(position);
        }
        return null;
    }
    
    public Context getContext() {
        return context;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
    
    @Override
    public long getItemId(int position) {
        // Ids are positions, so an item's id changes whenever items before it are inserted or
        // removed.
        return position;
    }
    
    final AdapterItemClickListener getItemClickListener() {
        return itemClickListener;
    }

    @Override public final RVH onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return createViewHolder(viewGroup, viewType, inflater);
    }

    @Override
    public final void onBindViewHolder(final RVH holder, int position) {
        // A new click handler is attached on every bind. It reads itemClickListener and the
        // holder's adapter position at click time, so a listener set after binding still fires and
        // shifted rows report their current position.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (itemClickListener != null) {
                    // This can be -1 while the holder is being removed; it is passed on unchanged,
                    // and getItemId(-1) returns -1.
                    int adapterPosition = holder.getAdapterPosition();
                    itemClickListener.onItemClick(view, adapterPosition, getItemId(adapterPosition));
                }
            }
        });
        
        onBindItem(holder, position, getItem(position));
    }
    
    /**
     * Empty hook that BaseViewHolder.onClick calls for child views registered with
     * findClickableView; subclasses override it.
     */
    public void onItemClicked(View view, int position) {
        
    }
    
    @Override
    public boolean remove(E item) {
        if (item != null) {
            // An item not in the list gives index -1, which removeItem rejects with false; a null
            // item returns false without searching.
            int index = items.indexOf(item);
            return removeItem(index);
        }
        
        return false;
    }
    
    public int indexOf(E item) {
        return items.indexOf(item);
    }

    @Override
    public void clear() {
        items.clear();
        notifyDataSetChanged();
    }

    @Override
    public void replaceAll(List<E> newItems) {
        items.clear();
        if (!isNullOrEmpty(newItems)) {
            items.addAll(newItems);
        }
        notifyDataSetChanged();
    }

    protected boolean isNullOrEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }

    @Override
    public void insert(E item, int index) {
        // Clamping runs before the null check. With 3 items, index 5 throws even for a null item,
        // while index -2 becomes 0 and inserts at the front.
        index = clampPosition(index);
        if (item != null) {
            items.add(index, item);
            notifyItemInserted(index);
        }
    }

    private int clampPosition(int position) {
        if (position > getItemCount()) {
            // position out of bound
            throw new ArrayIndexOutOfBoundsException();
        }
        if (position < 0) {
            return 0;
        }
        return position;
    }

    @Override
    public boolean removeItem(int position) {
        // Only negative positions are rejected; a position at or past the count makes
        // ArrayList.remove throw IndexOutOfBoundsException.
        if (position >= 0) {
            items.remove(position);
            notifyItemRemoved(position);
            return true;
        }
        
        return false;
    }
    
    @Override
    public void removeRange(int position, int range) {
        // A count of 1 goes to removeItem and skips clamping. A count of 0 passes through with end
        // one below position, so nothing is removed and a range of 0 is notified.
        if (range < 0) {
            return;
        } else if (range == 1) {
            removeItem(position);
            return;
        }

        position = clampPosition(position);

        int last = getItemCount()-1;
        // Example with 5 items, position 3 and count 4: last is 4, end 6 is cut to 4, indices 4
        // and 3 are removed, then notifyItemRangeRemoved(3, 2).
        int end = position + range - 1;
        if (end > last) {
            end = last;
        }

        for (int i = end; i >= position; i--) {
            items.remove(i);
        }
        notifyItemRangeRemoved(position, Math.max(0, end - position + 1));
    }

    @Override
    public void removeFrom(int position) {
        // Removes everything from position to the end: with 5 items, position 2 gives count 3 and
        // removes indices 2 to 4. A position equal to the count removes nothing, and a larger one
        // gives a negative count and returns. A negative one clamps to 0 and clears everything.
        removeRange(position, getItemCount() - position);
    }

    @Override
    public void insertAll(List<E> newItems, int position) {
        if (!isNullOrEmpty(newItems)) {
            int size = newItems.size();
            
            // A single item goes through insert, which drops a null; longer lists are added as
            // they are, null elements included.
            if (size == 1) {
                // use standard method if there is only one item
                insert(newItems.get(0), position);
                return;
            }

            position = clampPosition(position);
            items.addAll(position, newItems);
            notifyItemRangeInserted(position, size);
        }
    }

    @Override
    public void addAll(List<E> newItems) {
        insertAll(newItems, getItemCount());
    }
    
    public void setItemClickListener(AdapterItemClickListener listener) {
        this.itemClickListener = listener;
    }
    
    public interface AdapterItemClickListener {
        void onItemClick(View target, int position, long id);
    }
    
    public static abstract class BaseViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        protected BaseItemAdapter<?, ?> adapter;
        
        public BaseViewHolder(View itemView) {
            super(itemView);
        }
        
        public BaseViewHolder(View itemView, BaseItemAdapter<?, ?> adapter) {
            super(itemView);
            this.adapter = adapter;
        }
        
        protected <T extends View> T findView(View parentView, int resourceId) {
            return (T) parentView.findViewById(resourceId);
        }
        
        protected <T extends View> T findClickableView(View parentView, int resourceId) {
            T view = parentView.findViewById(resourceId);
            view.setOnClickListener(this);
            return view;
        }

        @Override
        public void onClick(View v) {
            if (adapter != null) {
                adapter.onItemClicked(v, getAdapterPosition());
            }
        }
    }
}
