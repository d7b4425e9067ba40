/*
 * Holds one campaign record as mutable fields, including two lists of tracker strings, and prints
 * it as single-quoted, JSON-like text. Unlike the beans in the at package it is not Serializable.
 * CampaignList keeps these in a linked list and prints them through this toString.
 */
package com.norlanex.mdt.core.bean;

import java.util.ArrayList;

import org.json.JSONArray;

public class Campaign {

    private int action;

    private String adId;

    private String adType;

    private String adUrl;

    private String apkUrl;

    private boolean cacheVideo;

    private String campaignId;

    private String cid;

    /**
     * Null until setClktrackers is called; toString passes it to org.json's JSONArray constructor,
     * which writes it as a JSON array of strings.
     */
    private ArrayList<String> clktrackers;

    private String description;

    /**
     * Printed by toString as a bare number under the key expire_at.
     */
    private long expireAt;

    private String googlePlayId;

    private String iconUrl;

    /**
     * Rendered the same way as clktrackers, through a new JSONArray built each time toString runs.
     */
    private ArrayList<String> imptrackers;

    /**
     * Read through is_webview and set through setIs_webview rather than the usual isX/setX pair,
     * matching the key toString writes.
     */
    private boolean isWebview;

    private String mainimgUrl;

    private String packageName;

    /**
     * Printed with Java's default double formatting, so 4 appears as 4.0 and 4.5 as 4.5.
     */
    private double rating;

    private String resourceMd5;

    private String title;

    private String videoUrl;

    /**
     * Not part of toString's output; only getOri_data returns it.
     */
    private String oriData;

    public int getAction() {
        return action;
    }

    public String getAdId() {
        return adId;
    }

    public String getAdType() {
        return adType;
    }

    public String getAdUrl() {
        return adUrl;
    }

    /**
     * Snake-case accessors such as getApk_url, getExpire_at and getPackage_name match the keys
     * used in toString.
     */
    public String getApk_url() {
        return apkUrl;
    }

    public String getCampaignId() {
        return campaignId;
    }

    public String getCid() {
        return cid;
    }

    public ArrayList<String> getClktrackers() {
        return clktrackers;
    }

    public String getDescription() {
        return description;
    }

    public long getExpire_at() {
        return expireAt;
    }

    public String getGooglePlayId() {
        return googlePlayId;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public ArrayList<String> getImptrackers() {
        return imptrackers;
    }

    public String getMainimgUrl() {
        return mainimgUrl;
    }

    public String getOri_data() {
        return oriData;
    }

    public String getPackage_name() {
        return packageName;
    }

    public double getRating() {
        return rating;
    }

    public String getResourceMd5() {
        return resourceMd5;
    }

    public String getTitle() {
        return title;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public boolean isCacheVideo() {
        return cacheVideo;
    }

    public boolean is_webview() {
        return isWebview;
    }

    public void setAction(final int action) {
        this.action = action;
    }

    public void setAdId(final String adId) {
        this.adId = adId;
    }

    public void setAdType(final String adType) {
        this.adType = adType;
    }

    public void setAdUrl(final String adUrl) {
        this.adUrl = adUrl;
    }

    public void setApk_url(final String apkUrl) {
        this.apkUrl = apkUrl;
    }

    public void setCacheVideo(final boolean cacheVideo) {
        this.cacheVideo = cacheVideo;
    }

    public void setCampaignId(final String campaignId) {
        this.campaignId = campaignId;
    }

    public void setCid(final String cid) {
        this.cid = cid;
    }

    public void setClktrackers(final ArrayList<String> clktrackers) {
        this.clktrackers = clktrackers;
    }

    public void setDescription(final String description) {
        this.description = description;
    }

    public void setExpire_at(final long expireAt) {
        this.expireAt = expireAt;
    }

    public void setGooglePlayId(final String googlePlayId) {
        this.googlePlayId = googlePlayId;
    }

    public void setIconUrl(final String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public void setImptrackers(final ArrayList<String> imptrackers) {
        this.imptrackers = imptrackers;
    }

    public void setIs_webview(final boolean isWebview) {
        this.isWebview = isWebview;
    }

    public void setMainimgUrl(final String mainimgUrl) {
        this.mainimgUrl = mainimgUrl;
    }

    public void setOri_data(final String oriData) {
        this.oriData = oriData;
    }

    public void setPackage_name(final String packageName) {
        this.packageName = packageName;
    }

    public void setRating(final double rating) {
        this.rating = rating;
    }

    public void setResourceMd5(final String resourceMd5) {
        this.resourceMd5 = resourceMd5;
    }

    public void setTitle(final String title) {
        this.title = title;
    }

    public void setVideoUrl(final String videoUrl) {
        this.videoUrl = videoUrl;
    }

    /**
     * Text values are wrapped in single quotes, so the result is not strict JSON; org.json's
     * tokener accepts single-quoted strings, while stricter parsers reject them. Booleans, rating,
     * action and expire_at go in unquoted, and a null text field appears as 'null'. The two
     * tracker lists are converted with JSONArray, giving for example ["a","b"] with double quotes
     * inside otherwise single-quoted text.
     */
    @Override
    public String toString() {
        return "{" + "'campaignId':'" + this.campaignId + '\'' + ", 'adId':'" + this.adId + '\'' + ", 'title':'"
                + this.title + '\'' + ", 'description':'" + this.description + '\'' + ", 'adUrl':'"
                + this.adUrl + '\'' + ", 'videoUrl':'" + this.videoUrl + '\'' + ", 'cacheVideo':" + this.cacheVideo
                + ", 'is_webview':" + this.isWebview + ", 'iconUrl':'" + this.iconUrl + '\'' + ", 'cid':'"
                + this.cid + '\'' + ", 'mainimgUrl':'" + this.mainimgUrl + '\'' + ", " + "'resourceMd5':'"
                + this.resourceMd5 + '\'' + ", 'googlePlayId':'" + this.googlePlayId + '\'' + ", 'rating':" + this.rating
                + ", 'package_name':'" + this.packageName + '\'' + ", 'apk_url':'" + this.apkUrl + '\''
                + ", 'adType':'" + this.adType + '\'' + ", " + "'imptrackers':"
                + new JSONArray(this.imptrackers).toString() + ", 'clktrackers':"
                + new JSONArray(this.clktrackers).toString() + ", 'action':" + this.action + ", 'expire_at':"
                + this.expireAt + '}';
    }


}
