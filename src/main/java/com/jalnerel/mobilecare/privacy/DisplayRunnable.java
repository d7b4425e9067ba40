/*
 * Copies the formatted number and unit from sizeParts into the header. ProgressRunnable posts it
 * to the views' thread.
 */
package com.jalnerel.mobilecare.privacy;

class DisplayRunnable implements Runnable {
    final CacheScanFragment owner;
    DisplayRunnable(CacheScanFragment owner) {
        this.owner = owner;
    }
    public void run() {
        owner.sizeText.setText(owner.sizeParts[0]);
        owner.unitText.setText(owner.sizeParts[1]);
    }
}
