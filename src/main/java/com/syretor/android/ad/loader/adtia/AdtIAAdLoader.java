/*
 * Loader for the AdtIA source type. Its doLoad is empty, so it starts no request and itself
 * reports neither a loaded ad nor a failure.
 */
package com.syretor.android.ad.loader.adtia;

import android.content.Context;

import com.syretor.android.ad.loader.AdLoader;
import com.syretor.android.ad.loader.AdLoaderConfig;

public class AdtIAAdLoader extends AdLoader<AdtIAConfigImpl> {
    public AdtIAAdLoader(Context context, AdtIAConfigImpl source, AdLoaderConfig zoneConfig) {
        super(context, source, zoneConfig);
    }
    @Override
    protected void doLoad(AdtIAConfigImpl adSource, AdLoaderConfig zoneConfig) {
    }
}
