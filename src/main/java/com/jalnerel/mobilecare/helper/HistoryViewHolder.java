/*
 * Looks up the row views of a history item once, when the holder is created.
 */
package com.jalnerel.mobilecare.helper;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalnerel.mobilecare.customview.recyclerview.BaseViewHolder;

public class HistoryViewHolder extends BaseViewHolder
{
    public ImageView icon;
    public TextView badge;
    public TextView name;
    public TextView time;
    public TextView summary;

    public View root;
    
    public HistoryViewHolder(final View view, final HistoryAdapter historyAdapter) {
        super(view, historyAdapter);
        // Only the root goes through findAndBindView, the base holder's binding lookup; the icon,
        // badge and text views use plain findView.
        this.root = this.findAndBindView(view, 2131624056);
        this.icon = this.findView(view, 2131624640);
        this.badge = this.findView(view, 2131624641);
        this.name = this.findView(view, 2131624119);
        this.time = this.findView(view, 2131624643);
        this.summary = this.findView(view, 2131624128);
    }
}
