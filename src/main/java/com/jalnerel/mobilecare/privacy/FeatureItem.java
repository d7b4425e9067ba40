/*
 * Holds one feature row's localized text and a highlight flag, where nonzero means highlighted.
 */
package com.jalnerel.mobilecare.privacy;

class FeatureItem {

    final ProIntroFragment owner;

    String text;
    int highlighted;

    FeatureItem(ProIntroFragment owner) {
        this.owner = owner;
        highlighted = 0;
    }

}
