/*
 * Callbacks that ChoiceRecyclerAdapter fires when the checked count or the single checked position
 * changes.
 */
package com.jalnerel.mobilecare.customview.recyclerview;

public interface ChoiceListener {

    void onCheckedCountChanged(int checkedCount);

    void onCheckedPositionChanged(int checkedPosition);
}
