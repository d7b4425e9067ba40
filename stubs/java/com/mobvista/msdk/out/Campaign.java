/*
 * Stand-in for an offer of the Mobvista ad SDK (com.mobvista.msdk, not served): what an ad shows.
 * No ad network can be reached from here, so none is ever handed out.
 */
package com.mobvista.msdk.out;

public class Campaign {

    private int type;
    private Object nativead;
    private String appName;
    private String appDesc;
    private String imageUrl;

    /** Where the offer comes from; 3 is an ad of the Facebook network, whose NativeAd getNativead holds. */
    public int getType() {
        return type;
    }

    public Object getNativead() {
        return nativead;
    }

    public String getAppName() {
        return appName;
    }

    public String getAppDesc() {
        return appDesc;
    }

    public String getImageUrl() {
        return imageUrl;
    }
}
