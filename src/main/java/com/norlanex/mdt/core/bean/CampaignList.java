/*
 * Wraps a linked list of Campaign objects together with two placement settings and prints them as
 * single-quoted, JSON-like text.
 */
package com.norlanex.mdt.core.bean;

import java.util.LinkedList;

public class CampaignList {

    /**
     * Null until setCampaigns is called, so toString then prints 'campaigns':null.
     */
    private LinkedList<Campaign> campaigns;

    private int placementConfAllowSkipSeconds;

    private String placementConfType;

    public LinkedList<Campaign> getCampaigns() {
        return campaigns;
    }

    public int getPlacementConfAllowSkipSeconds() {
        return placementConfAllowSkipSeconds;
    }

    public String getPlacementConfType() {
        return placementConfType;
    }

    public void setCampaigns(final LinkedList<Campaign> campaigns) {
        this.campaigns = campaigns;
    }

    public void setPlacementConfAllowSkipSeconds(final int placementConfAllowSkipSeconds) {
        this.placementConfAllowSkipSeconds = placementConfAllowSkipSeconds;
    }

    public void setPlacementConfType(final String placementConfType) {
        this.placementConfType = placementConfType;
    }

    /**
     * The campaigns list prints as [c1, c2], each element in Campaign's own toString form, while
     * the skip-seconds value goes in unquoted and is 0 by default.
     */
    @Override
    public String toString() {
        return "{" + "'placementConfType':'" + this.placementConfType + '\''
                + ", 'placementConfAllowSkipSeconds':"
                + this.placementConfAllowSkipSeconds + ", 'campaigns':"
                + this.campaigns + '}';
    }


}
