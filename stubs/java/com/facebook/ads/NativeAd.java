/*
 * Stand-in for a native ad of Facebook's Audience Network SDK (com.facebook.ads). Ad services are
 * not rebuilt: no ad is ever loaded here, so this only carries the type the app casts to.
 */
package com.facebook.ads;

public class NativeAd {
}
