/*
 * Holds one action record as plain mutable fields behind getters and setters, and renders it as
 * JSON-like text through toString. It is Serializable, and both Strategy (in its action list) and
 * Stream (in a single field) hold Action objects.
 */
package com.norlanex.mdt.at.bean;

import java.io.Serializable;

public class Action implements Serializable {

    private int id;

    private String url;

    private String content;

    private int method;

    private int isRv;

    private String rvName;

    private int contentType;

    private String secretId;

    private String appSecret;

    private String activitykind;

    private String azhCode;

    public String getActivitykind() {
        return activitykind;
    }

    public String getAppSecret() {
        return appSecret;
    }

    /**
     * Reads azhCode, which has no key in toString's output, so it reaches callers only through
     * this getter.
     */
    public String getAzh() {
        return azhCode;
    }

    public String getContent() {
        return content;
    }

    /**
     * Snake-case accessor names such as this one, getIs_rv and getRv_name match the keys toString
     * writes for the same fields.
     */
    public int getContent_type() {
        return contentType;
    }

    public int getId() {
        return id;
    }

    public int getIs_rv() {
        return isRv;
    }

    public int getMethod() {
        return method;
    }

    public String getRv_name() {
        return rvName;
    }

    public String getSecretId() {
        return secretId;
    }

    public String getUrl() {
        return url;
    }

    public void setActivitykind(final String activitykind) {
        this.activitykind = activitykind;
    }

    public void setAppSecret(final String appSecret) {
        this.appSecret = appSecret;
    }

    public void setAzh(final String azhCode) {
        this.azhCode = azhCode;
    }

    public void setContent(final String content) {
        this.content = content;
    }

    public void setContent_type(final int contentType) {
        this.contentType = contentType;
    }

    public void setId(final int id) {
        this.id = id;
    }

    public void setIs_rv(final int isRv) {
        this.isRv = isRv;
    }

    public void setMethod(final int method) {
        this.method = method;
    }

    public void setRv_name(final String rvName) {
        this.rvName = rvName;
    }

    public void setSecretId(final String secretId) {
        this.secretId = secretId;
    }

    public void setUrl(final String url) {
        this.url = url;
    }

    /**
     * Every value is wrapped in double quotes, numbers included, so id 7 appears as "id":"7". Only
     * content is escaped, each " becoming \", and content must be non-null or replace throws
     * NullPointerException; a null in any other string field appears as the text null inside
     * quotes.
     */
    @Override
    public String toString() {
        return "{\"id\":\"" + this.id + "\", \"url\":\"" + this.url + "\", \"content\":\"" + this.content.replace(
                "\"", "\\\"") + "\", \"method\":\"" + this.method + "\", \"is_rv\":\"" + this.isRv
                + "\", \"rv_name\":\"" + this.rvName + "\", \"content_type\":\"" + this.contentType
                + "\", \"secretId\":\"" + this.secretId + "\", \"appSecret\":\"" + this.appSecret + "\", \"activitykind\":\""
                + this.activitykind + "\"" + "}";
    }


}
