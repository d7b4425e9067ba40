/*
 * Ad configuration that only passes the fixed name "Adtinteractive" to AdConfig's constructor.
 */
package com.syretor.android.ad.loader.adtInter;

import com.syretor.android.ad.AdConfig;

public class AdtIAConfigImpl extends AdConfig {

    public AdtIAConfigImpl() {
        super("Adtinteractive");
    }

}
