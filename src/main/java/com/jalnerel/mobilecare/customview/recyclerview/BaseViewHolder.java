/*
 * Base row holder that keeps a reference to its adapter and acts as a click listener. Its onClick
 * forwards to the adapter's onItemViewClick with the holder's current adapter position.
 * findAndBindView registers the holder on a child view, so taps on that child take the same path.
 */
package com.jalnerel.mobilecare.customview.recyclerview;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public abstract class BaseViewHolder extends RecyclerView.ViewHolder implements
        View.OnClickListener {

    /**
     * May be null, in which case onClick does nothing.
     */
    protected BaseRecyclerAdapter<?, ?> adapter;

    public BaseViewHolder(View itemView, BaseRecyclerAdapter<?, ?> adapter) {
        super(itemView);
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
        if (adapter != null) {
            // getAdapterPosition is read at click time and can be RecyclerView.NO_POSITION; it is
            // passed through unchanged.
            adapter.onItemViewClick(v, getAdapterPosition());
        }
    }

    @SuppressWarnings("unchecked")
    protected <T extends View> T findView(View parent, int id) {
        // The cast is unchecked, so a wrong T fails with ClassCastException where the result is
        // assigned.
        return (T) parent.findViewById(id);
    }

    protected <T extends View> T findAndBindView(View parent, int id) {
        T target = this.<T> findView(parent, id);

        // If the id is not found, findViewById yields null and this call throws.
        target.setOnClickListener(this);

        return target;
    }
}
