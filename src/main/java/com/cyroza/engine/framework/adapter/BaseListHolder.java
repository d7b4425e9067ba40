package com.cyroza.engine.framework.adapter;

/**
 * The views of one row of a BaseListAdapter, kept as the row's tag.
 */
public class BaseListHolder {
    protected final BaseListAdapter adapter;

    public BaseListHolder(BaseListAdapter adapter) {
        this.adapter = adapter;
    }
}
