/*
 * Ad configuration whose only behaviour is passing the fixed name "admobis" to AdConfig.
 */
package com.syretor.android.ad.loader.admobInter;

import com.syretor.android.ad.AdConfig;

public class AdmobISConfigImpl extends AdConfig {
    public AdmobISConfigImpl() {
        super("admobis");
    }

}
