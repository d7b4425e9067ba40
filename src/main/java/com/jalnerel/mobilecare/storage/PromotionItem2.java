/*
 * Promotion entry with a type, a URL and a visibility flag; the constructor makes type 1 visible
 * and all others hidden, and PromotionPrefs later sets the package-private fields.
 */
package com.jalnerel.mobilecare.storage;

public class PromotionItem2 {
    String url;
    int type;
    int visibility;

    public PromotionItem2(int type) {
        this.url = null;
        this.type = type;

        this.visibility = (type == 1) ? 1 : 0;
    }

    public int getType() {
        return type;
    }

    public boolean isVisible() {
        return visibility == 1;
    }

    public String getUrl() {
        return url;
    }

}
