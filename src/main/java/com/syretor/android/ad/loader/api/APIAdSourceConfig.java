/*
 * Source config for API-backed ads that adds a requested creative width and height.
 */
package com.syretor.android.ad.loader.api;

import com.syretor.android.ad.AdConfig;

public class APIAdSourceConfig extends AdConfig {
    /**
     * The defaults of 1200 by 627 hold until setSize replaces both.
     */
    private int width = 1200;
    private int height = 627;

    protected APIAdSourceConfig(String adSourceId) {
        super(adSourceId);
    }

    public void setSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getHeight() {
        return height;
    }

    public int getWidth() {
        return width;
    }
}
