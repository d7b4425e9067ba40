/*
 * Loader for the adt source type. Its doLoad is empty, so it starts no request and itself reports
 * neither a loaded ad nor a failure.
 */
package com.syretor.android.ad.loader.adt;

import android.content.Context;

import com.syretor.android.ad.loader.AdLoader;
import com.syretor.android.ad.loader.AdLoaderConfig;

public class AdtAdLoader extends AdLoader<AdtConfigImpl> {
    public AdtAdLoader(Context context, AdtConfigImpl source, AdLoaderConfig zoneConfig) {
        super(context, source, zoneConfig);
    }
    @Override
    protected void doLoad(AdtConfigImpl adSource, AdLoaderConfig zoneConfig) {
    }
}
