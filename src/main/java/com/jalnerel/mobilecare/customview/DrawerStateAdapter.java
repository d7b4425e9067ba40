/*
 * Turns drawer open and close events into menuState(true) and menuState(false) calls on the owning
 * layout's menuListener, and ignores slide and state-change events.
 */
package com.jalnerel.mobilecare.customview;

import android.support.v4.widget.DrawerLayout;
import android.view.View;

class DrawerStateAdapter implements DrawerLayout.DrawerListener {
    final FreeRockDrawerLayout drawerLayout;

    DrawerStateAdapter(FreeRockDrawerLayout freeRockDrawerLayout) {
        this.drawerLayout = freeRockDrawerLayout;
    }

    @Override
    public void onDrawerStateChanged(int newState) {
    }

    @Override
    public void onDrawerSlide(View drawerView, float slideOffset) {
    }

    @Override
    public void onDrawerOpened(View drawerView) {
        // The listener is looked up on each event and skipped while it is null.
        if (this.drawerLayout.menuListener != null) {
            this.drawerLayout.menuListener.menuState(true);
        }
    }

    @Override
    public void onDrawerClosed(View drawerView) {
        if (this.drawerLayout.menuListener != null) {
            this.drawerLayout.menuListener.menuState(false);
        }
    }
}
