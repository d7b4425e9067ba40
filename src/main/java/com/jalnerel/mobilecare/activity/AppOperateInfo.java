/*
 * Mutable holder for a title, content text and count tied to an app-operation activity; the
 * setters and getters only assign and return fields.
 */
package com.jalnerel.mobilecare.activity;

class AppOperateInfo {

    /**
     * Set once at construction and never reassigned.
     */
    final PrivacyAdvisorAppOperateActivity activity;

    String title;
    String content;
    int count;

    AppOperateInfo(PrivacyAdvisorAppOperateActivity activity) {
        this.activity = activity;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitle() {
        return this.title;
    }

    public String getContent() {
        return this.content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
