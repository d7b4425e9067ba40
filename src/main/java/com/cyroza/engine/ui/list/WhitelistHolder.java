/*
 * Holder for one whitelist row, caching the icon, name, description and action button views found
 * in createItemHolder, along with the adapter that made it.
 */
package com.cyroza.engine.ui.list;

import android.widget.ImageView;
import android.widget.TextView;

import com.cyroza.engine.framework.adapter.BaseListHolder;
import com.cyroza.engine.ui.widget.ResolveButton;

class WhitelistHolder extends BaseListHolder {
    final WhitelistAdapter adapter;
    ImageView iconView;
    TextView nameView;
    TextView contentView;
    ResolveButton actionButton;

    WhitelistHolder(WhitelistAdapter adapter) {
        super(adapter);
        this.adapter = adapter;
    }
}
