/*
 * Holder for one trace of a FreeRockEKGView: a list of float-array samples, four int counters and
 * an active flag that starts false.
 */
package com.jalnerel.mobilecare.customview;

import java.util.ArrayList;

class EkgTrace {
    boolean active;
    final FreeRockEKGView owner;
    ArrayList<float[]> samples;

    int delay;
    int length;
    int position;
    int step;

    EkgTrace(FreeRockEKGView ekgView) {
        this.owner = ekgView;
        this.active = false;
        this.samples = new ArrayList<>();
    }
}
