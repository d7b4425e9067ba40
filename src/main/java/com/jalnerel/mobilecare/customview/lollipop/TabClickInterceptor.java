/*
 * Lets a caller handle a tab click; returning true stops TabClickListener from changing the pager
 * page.
 */
package com.jalnerel.mobilecare.customview.lollipop;

import android.view.View;

public interface TabClickInterceptor
{
    public boolean onTabClick(View clickedTab,int previousSelected,int newlySelected);
}
