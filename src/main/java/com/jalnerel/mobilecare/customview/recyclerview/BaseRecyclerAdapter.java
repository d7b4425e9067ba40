package com.jalnerel.mobilecare.customview.recyclerview;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

/**
 * Base implementation of {@link RecyclerView.Adapter}, this class provides some
 * convenient methods although most of the magic came from base class, also you
 * can call {@link #getItems()} and do anything you like. If you need single or
 * multiple choice, see {@link ChoiceRecyclerAdapter}.
 * <p/>
 * Implement {@link #newViewHolder(ViewGroup, int, LayoutInflater)} to create the
 * holders and bind item to holder by implementing bindItem.
 * <p/>
 * Manipulating the list returned by {@link #getItems()} is the same as you manipulate a
 * {@link java.util.List}, that is, if you inserting an item, you should call
 * {@link #notifyItemInserted(int)}, if you removing a item, you should call
 * {@link #notifyItemRemoved(int)} too.
 * 
 * @param <E>
 *            - Data that this adapter using.
 * @param <RVH>
 *            - ViewHolder that typed of this adapter using.
 * @see android.support.v7.widget.RecyclerView.Adapter
 */
public abstract class BaseRecyclerAdapter<E, RVH extends BaseViewHolder> extends
        RecyclerView.Adapter {

    /**
     * The constructor copies the entries, so the caller's list is not kept.
     */
    protected final List<E> items = new ArrayList<E>();

    /**
     * Set by FreeRockRecyclerView.setAdapter; until then row clicks do nothing.
     */
    ItemClickCallback internalListener;

    protected LayoutInflater inflater;
    private Context mContext;

    public abstract void bindItem(RVH holder, int position, E item);

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // Unchecked cast: holders must come from newViewHolder.
        bindViewHolder((RVH) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    public abstract RVH newViewHolder(ViewGroup parent, int viewType,
                                      LayoutInflater inflater);

    public BaseRecyclerAdapter(Context context, List<E> items) {
        mContext = context;
        this.inflater = LayoutInflater.from(context);
        // A null or empty list leaves the adapter empty.
        if (!isCollectionEmpty(items)) {
            this.items.addAll(items);
        }
    }

    public BaseRecyclerAdapter(Context context) {
        this(context, new ArrayList<E>());
    }

    public BaseRecyclerAdapter(Context context, E[] items) {
        // A null array throws from Arrays.asList.
        this(context, Arrays.asList(items));
    }

    /**
     * Hook for child views bound with BaseViewHolder.findAndBindView; it does nothing by default.
     */
    public void onItemViewClick(View view, int position) {
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * An out-of-range position returns null instead of throwing, so bindItem can receive null.
     */
    public E getItem(int position) {
        return position >= 0 && position < items.size() ? items.get(position)
                : null;
    }

    @Override
    public long getItemId(int position) {
        // Ids equal positions, so an item's id changes when items before it are inserted or
        // removed.
        return position;
    }

    public final RVH createItemViewHolder(ViewGroup parent, int viewType) {
        RVH holder = newViewHolder(parent, viewType, inflater);

        return holder;
    }

    /**
     * Each bind replaces the row's click listener with one that reads the holder's adapter
     * position when clicked.
     */
    public final void bindViewHolder(RVH holder, final int position) {
        final RVH boundHolder = holder;
        // Dont change onClickListener
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int current = boundHolder.getAdapterPosition();
                if (current != RecyclerView.NO_POSITION) {
                    new ItemClickListener(BaseRecyclerAdapter.this, current).onClick(v);
                }
            }
        });

        bindItem(holder, position, getItem(position));
    }

    void setInternalListener(ItemClickCallback listener) {
        internalListener = listener;
    }

    protected boolean isCollectionEmpty(Collection<?> collection) {
        return (collection == null || collection.isEmpty());
    }

    public void replaceItems(List<E> items) {
        this.items.clear();
        if (!isCollectionEmpty(items)) {
            this.items.addAll(items);
        }
        notifyDataSetChanged();
    }

    public List<E> getItems() {
        return items;
    }

    public void addItem(E item) {
        addItemAt(item, getItemCount());
    }

    public void addItemAt(E item, int position) {
        // Example with 3 items: -5 becomes 0, 3 appends, and 4 throws.
        position = clampPosition(position);
        // Null items are ignored, and nothing is notified.
        if (item != null) {
            items.add(position, item);
            notifyItemInserted(position);
        }
    }

    public boolean removeItem(E item) {
        boolean removed = false;
        if (item != null) {
            // Removes the first equal element. When the item is absent, indexOf gives -1 and the
            // result is false.
            removed = removeItemAt(items.indexOf(item));
        }
        return removed;
    }

    public boolean removeItemAt(int position) {
        boolean removed = false;
        // Negative positions are ignored; a position at or past the size throws from List.remove.
        if (position >= 0) {
            items.remove(position);
            notifyItemRemoved(position);
            removed = true;
        }
        return removed;
    }

    /**
     * Negative positions become 0. A position equal to the count appends, and anything larger
     * throws.
     */
    private int clampPosition(final int position) {
        if (position > getItemCount()) {
            throw new ArrayIndexOutOfBoundsException();
        }
        return (position < 0) ? 0 : position;
    }

}
