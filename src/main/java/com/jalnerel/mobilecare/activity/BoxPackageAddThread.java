/*
 * Background thread that adds the given packages to the game box. For each package it builds a
 * LaunchScanItem, registers and saves the package in the activity's game engine, and collects a
 * BoxItem. It then clears both input lists and posts the new items to the activity's handler as
 * message 1.
 */
package com.jalnerel.mobilecare.activity;

import com.jalnerel.mobilecare.engine.LaunchScanItem;
import com.jalnerel.mobilecare.model.ScanItem;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

class BoxPackageAddThread extends Thread {
    final GameBoxActivity activity;

    final List packageNames;

    final List pendingInstallPackages;

    BoxPackageAddThread(GameBoxActivity activity, List packageNames, List pendingInstallPackages) {
        this.activity = activity;
        this.packageNames = packageNames;
        this.pendingInstallPackages = pendingInstallPackages;
    }

    @Override
    public void run() {
        ArrayList<BoxItem> list = new ArrayList();
        Iterator<String> iterator = this.packageNames.iterator();

        while (iterator.hasNext()) {
            String packageName = iterator.next();
            LaunchScanItem scanItem = new LaunchScanItem(ScanItem.instance(packageName));
            // Save is called after every add rather than once at the end.
            this.activity.gameEngine.addPackage(packageName);
            this.activity.gameEngine.save();
            BoxItem boxItem = new BoxItem(this.activity);
            boxItem.name = scanItem.extractItemName();
            boxItem.icon = scanItem.extractDrawableIcon();
            boxItem.packageName = scanItem.getPackageName();
            boxItem.launchItem = scanItem;
            boxItem.installed = true;
            list.add(boxItem);
        }

        // Both lists belong to the caller and are cleared from this thread. The items reach the UI
        // only through the handler message.
        this.pendingInstallPackages.clear();
        this.packageNames.clear();
        this.activity.mHandler.sendMessage(this.activity.mHandler.obtainMessage(1, list));
    }
}
