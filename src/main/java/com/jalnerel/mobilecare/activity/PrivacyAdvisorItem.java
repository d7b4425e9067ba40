/*
 * Data for one privacy advisor entry, written through setters and read back through getters.
 * PrivacyAdvisorAdapter uses imagePath as a package name to find the app's icon and label, and
 * uses total and then size to fill the summary text.
 */
package com.jalnerel.mobilecare.activity;

public class PrivacyAdvisorItem {

    final PrivacyAdvisorActivity activity;

    String text;

    String link;

    String imagePath;

    int size;

    int total;

    public PrivacyAdvisorItem(PrivacyAdvisorActivity activity) {
        this.activity = activity;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public int getSize() {
        return size;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public String getImagePath() {
        return imagePath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }
}
