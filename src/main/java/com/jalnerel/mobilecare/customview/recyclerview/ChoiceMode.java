/*
 * Chooses whether ChoiceRecyclerAdapter allows one checked row or any number of checked rows.
 */
package com.jalnerel.mobilecare.customview.recyclerview;

public enum ChoiceMode {
    CHOICE_MODE_SINGLE,
    CHOICE_MODE_MULTIPLE
}
