package com.cyroza.engine.framework.adapter;

/**
 * The views of one row of a BaseExpandableAdapter, kept as the row's tag.
 */
public class BaseExpandableHolder {
    protected final BaseExpandableAdapter adapter;

    public BaseExpandableHolder(BaseExpandableAdapter adapter) {
        this.adapter = adapter;
    }
}
