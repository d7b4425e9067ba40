/*
 * Groups a list of Action objects, a linked list of Stream objects and a set of string and numeric
 * settings into one Serializable record, and renders the whole tree as JSON-like text. Its
 * toString relies on the lists' own toString, which calls each Action's and Stream's toString, so
 * one call prints the nested structure.
 */
package com.norlanex.mdt.at.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedList;

public class Strategy implements Serializable {

    /**
     * Starts as an empty list, so toString prints [] rather than null until setActions replaces
     * it.
     */
    private ArrayList<Action> actions = new ArrayList<>();

    private String adPlatform;

    private String appId;

    private String appKey;

    private String clickSleep;

    private String clientSdk;

    private String dad;

    private String keys;

    /**
     * Exposed through getList and setList rather than stream-named accessors; like actions, it
     * starts empty.
     */
    private LinkedList<Stream> streams = new LinkedList<>();

    private int mid;

    private long nextTime;

    private String ref;

    /**
     * Returns the live list, not a copy, so callers that add actions change this strategy
     * directly.
     */
    public ArrayList<Action> getActions() {
        return actions;
    }

    public String getAd_platform() {
        return adPlatform;
    }

    public String getApp_id() {
        return appId;
    }

    public String getApp_key() {
        return appKey;
    }

    public String getClick_sleep() {
        return clickSleep;
    }

    public String getClient_sdk() {
        return clientSdk;
    }

    public String getDad() {
        return dad;
    }

    public String getKeys() {
        return keys;
    }

    public LinkedList<Stream> getList() {
        return streams;
    }

    public int getMid() {
        return mid;
    }

    public long getNextTime() {
        return nextTime;
    }

    public String getRef() {
        return ref;
    }

    public void setActions(final ArrayList<Action> actions) {
        this.actions = actions;
    }

    public void setAd_platform(final String adPlatform) {
        this.adPlatform = adPlatform;
    }

    public void setApp_id(final String appId) {
        this.appId = appId;
    }

    public void setApp_key(final String appKey) {
        this.appKey = appKey;
    }

    public void setClick_sleep(final String clickSleep) {
        this.clickSleep = clickSleep;
    }

    public void setClient_sdk(final String clientSdk) {
        this.clientSdk = clientSdk;
    }

    public void setDad(final String dad) {
        this.dad = dad;
    }

    public void setKeys(final String keys) {
        this.keys = keys;
    }

    public void setList(final LinkedList<Stream> streams) {
        this.streams = streams;
    }

    public void setMid(final int mid) {
        this.mid = mid;
    }

    public void setNextTime(final long nextTime) {
        this.nextTime = nextTime;
    }

    public void setRef(final String ref) {
        this.ref = ref;
    }

    /**
     * keys and mid are written without quotes, so keys must already be JSON text for the result to
     * parse; a null keys prints the bare literal null. Each list renders as [a, b] with ", "
     * between elements, so two actions give [{...}, {...}].
     */
    @Override
    public String toString() {
        return "{\"app_id\":\"" + this.appId + "\", \"dad\":\"" + this.dad + "\", \"keys\":" + this.keys
                + ", \"mid\":" + this.mid + ", \"ad_platform\":\"" + this.adPlatform + "\", \"client_sdk\":\""
                + this.clientSdk + "\", \"app_key\":\"" + this.appKey + "\", \"ref\":\"" + this.ref
                + "\", \"click_sleep\":\"" + this.clickSleep + "\", \"nextTime\":\"" + this.nextTime
                + "\", \"action\":" + this.actions + ", \"stream\":" + this.streams + "}";
    }


}
