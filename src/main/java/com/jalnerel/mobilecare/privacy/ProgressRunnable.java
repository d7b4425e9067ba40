/*
 * Runs on its own thread. It counts displayedSize up toward totalSize in 30 ms steps and posts
 * each formatted value to the header. When caught up, it blocks on the semaphore until a new total
 * or the end of the scan releases it. Once running is false, it posts the exact total and exits.
 */
package com.jalnerel.mobilecare.privacy;

import com.jalnerel.mobilecare.util.SizeFormatter;

class ProgressRunnable implements Runnable {
    final CacheScanFragment owner;
    ProgressRunnable(CacheScanFragment owner) {
        this.owner = owner;
    }
    public void run() {
        while (owner.running) {
            while (owner.totalSize > 0 && owner.displayedSize < owner.totalSize) {
                // Each step closes 1% of the remaining gap, and at least 1. For example, from 0
                // toward 10,000 the steps are 100, then 99, shrinking as the gap closes.
                owner.displayedSize += Math.max(1L, (owner.totalSize - owner.displayedSize) / 100);
                if (owner.displayedSize > owner.totalSize) {
                    owner.displayedSize = owner.totalSize;
                }
                owner.sizeParts = SizeFormatter.formatSizeParts(owner.displayedSize, 0);
                // The length of the zero-decimal number picks the decimals: one digit gets two,
                // two digits get one, and longer numbers get none.
                int digits = owner.sizeParts[0].length();
                if (digits == 1) {
                    owner.sizeParts =
                            SizeFormatter.formatSizeParts(owner.displayedSize, 2);
                } else if (digits == 2) {
                    owner.sizeParts =
                            SizeFormatter.formatSizeParts(owner.displayedSize, 1);
                }
                owner.sizeText.post(owner.displayUpdater);
                try {
                    Thread.sleep(30);
                } catch (InterruptedException e) {}
            }
            // Interruptions are swallowed, so only running turning false ends the loop.
            try {
                owner.progressSemaphore.acquire();
            } catch (InterruptedException e) {}
        }
        // Posts the exact total, so the header never ends on a partial step.
        owner.sizeParts = SizeFormatter.formatSizeParts(owner.totalSize, 0);
        owner.sizeText.post(owner.displayUpdater);
    }
}
