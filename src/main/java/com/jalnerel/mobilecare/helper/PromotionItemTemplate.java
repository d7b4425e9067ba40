package com.jalnerel.mobilecare.helper;

/**
 * Resource keys for LanguageResources and an icon resource id for one module.
 */
class PromotionItemTemplate {

    String nameKey;
    String descKey;
    int iconRes;
}
