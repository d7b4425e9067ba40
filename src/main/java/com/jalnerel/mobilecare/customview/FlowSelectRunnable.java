package com.jalnerel.mobilecare.customview;

class FlowSelectRunnable implements Runnable {
    /** The flow. */
    final FreeRockViewFlow flow;
    /**
     * Construct a {@link FlowSelectRunnable} for the specified flow.
     * 
     * @param flow  the flow
     */
    FlowSelectRunnable(FreeRockViewFlow flow) {
        this.flow = flow;
    }

    /*
     * (non-Javadoc)
     * @see java.lang.Runnable#run()
     */
    @Override
    public void run() {
        // Selects whatever currentAdapterIndex holds when run is called, not at construction.
        flow.setSelection(flow.currentAdapterIndex);
    }
}
