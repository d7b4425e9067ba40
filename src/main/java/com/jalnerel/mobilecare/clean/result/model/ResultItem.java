package com.jalnerel.mobilecare.clean.result.model;

import com.jalnerel.mobilecare.model.PromotionItem;

/**
 * One row of the clean result list (CleanResultActivity): its kind ("module", "promotion",
 * "news", or "ads" with the ad's kind "ad_native" or "ad_banner") and the promotion row it shows.
 */
public class ResultItem {

    private final String type;
    private final String subType;
    private final PromotionItem row;

    public ResultItem(String type, String subType, PromotionItem row) {
        this.type = type;
        this.subType = subType;
        this.row = row;
    }

    public String getType() {
        return type;
    }

    public String getSubType() {
        return subType;
    }

    public PromotionItem getRow() {
        return row;
    }
}
