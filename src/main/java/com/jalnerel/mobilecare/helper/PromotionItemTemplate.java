package com.jalnerel.mobilecare.helper;

/**
 * Resource keys for StringResources and an icon resource id for one module.
 */
class PromotionItemTemplate {

    String nameKey;
    String descKey;
    int iconRes;
}
