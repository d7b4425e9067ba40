package com.jalnerel.mobilecare.customview;

/**
 * height -1 means no height is recorded; CollapseAnimationListener resets it to -1 after
 * collapsing.
 */
class GroupState {
    /** if the group expanded. */
    boolean expanded = false;
    
    /** if the group animating.  */
    boolean animating = false;
    
    /** the group content height. */
    int height = -1;
    
    /** The group position. */
    int position;
}
