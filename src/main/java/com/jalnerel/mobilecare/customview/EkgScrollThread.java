/*
 * Background loop that drives the EKG view's animation. Each cycle posts redraws until the wave
 * has crossed the view, removes the last trace in the list under its lock, then pauses for
 * cycleInterval.
 */
package com.jalnerel.mobilecare.customview;

class EkgScrollThread extends Thread {
    FreeRockEKGView ekgView;

    @Override
    public void run() {
        while (true) {
            // This is this thread's only write to currentX, so the inner loop ends only when other
            // code advances it.
            this.ekgView.currentX = -this.ekgView.waveWidth;
            // redraw step by step until the wave has crossed the view
            while (this.ekgView.currentX - this.ekgView.tailWidth < this.ekgView.viewWidth) {
                // Clearing running ends the thread; interrupts are swallowed and only cut a sleep
                // short.
                if (this.ekgView.running.get()) {
                    this.ekgView.handler.post(this.ekgView.invalidateRunnable);
                    try {
                        sleep(this.ekgView.frameInterval);
                    } catch (InterruptedException e) {
                    }
                } else {
                    return;
                }
            }
            synchronized (this.ekgView.traces) {
                if (this.ekgView.traces.size() > 0) {
                    this.ekgView.traces.remove(this.ekgView.traces.size() - 1);
                }
            }
            try {
                sleep(this.ekgView.cycleInterval);
            } catch (InterruptedException e3) {
            }
        }
    }
}
