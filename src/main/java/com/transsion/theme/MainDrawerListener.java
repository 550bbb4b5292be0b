/*
 * Keeps the main screen's status bar in step with the navigation drawer. While the start drawer is
 * closed, starting a drag makes the window bar transparent and has the drawer layout paint the tab
 * colour behind it, and settling back to idle gives the window bar the tab colour again. Open,
 * closed and slide events do nothing.
 */
package com.transsion.theme;

import android.graphics.Color;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

class MainDrawerListener implements DrawerLayout.DrawerListener {
    final MainActivity activity;

    MainDrawerListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDrawerStateChanged(int state) {
        // While the start drawer is fully open, state changes leave the bar colours as they are.
        if (activity.drawerLayout.isDrawerOpen(GravityCompat.START)) {
            return;
        }
        if (state == DrawerLayout.STATE_DRAGGING) {
            activity.getWindow().setStatusBarColor(Color.TRANSPARENT);
            activity.drawerLayout.setStatusBarBackgroundColor(MainActivity.getStatusBarColorForTab(activity));
        } else if (state == DrawerLayout.STATE_IDLE) {
            activity.getWindow().setStatusBarColor(MainActivity.getStatusBarColorForTab(activity));
        }
    }

    @Override
    public void onDrawerClosed(@NonNull View drawerView) {

    }

    @Override
    public void onDrawerOpened(@NonNull View drawerView) {

    }

    @Override
    public void onDrawerSlide(@NonNull View drawerView, float slideOffset) {

    }
}
