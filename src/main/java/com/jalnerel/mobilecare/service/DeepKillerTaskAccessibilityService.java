package com.jalnerel.mobilecare.service;

import android.accessibilityservice.AccessibilityService;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;

import com.jalnerel.mobilecare.storage.DeepSleepPrefs;

import java.util.List;

/**
 * Deep sleep's hands. While a deep sleep runs (DeepSleepPrefs.isRunServer, set when
 * TaskDeepSleepActivity opens the first app's details screen), it presses that screen's "Force
 * stop" button, confirms the dialog that follows and goes back, so that TaskDeepSleepActivity gets
 * its result and puts the next app to sleep.
 */
public class DeepKillerTaskAccessibilityService extends AccessibilityService {

    /** The force-stop button of the system app-details screen, by id and by text. */
    private static final String[] FORCE_STOP_IDS = {
            "com.android.settings:id/force_stop_button", "com.android.settings:id/right_button"};
    private static final String FORCE_STOP_TEXT = "Force stop";
    /** The positive button of the confirmation dialog. */
    private static final String CONFIRM_ID = "android:id/button1";

    private DeepSleepPrefs prefs;
    /** Raised by the power booster for its run, beside DeepSleepPrefs' run flag. */
    public static boolean awaitingForceStop;

    @Override
    protected void onServiceConnected() {
        super.onServiceConnected();
        prefs = new DeepSleepPrefs();
    }

    @Override
    public void onAccessibilityEvent(AccessibilityEvent event) {
        if (prefs == null || !prefs.isRunServer()) {
            return;
        }
        AccessibilityNodeInfo root = getRootInActiveWindow();
        if (root == null) {
            return;
        }
        // The dialog comes after the button, so it is looked for first.
        if (click(root.findAccessibilityNodeInfosByViewId(CONFIRM_ID))) {
            performGlobalAction(GLOBAL_ACTION_BACK);
            return;
        }
        for (String id : FORCE_STOP_IDS) {
            if (click(root.findAccessibilityNodeInfosByViewId(id))) {
                return;
            }
        }
        if (!click(root.findAccessibilityNodeInfosByText(FORCE_STOP_TEXT))) {
            // Already stopped: the button is disabled, so there is nothing to do but go back.
            List<AccessibilityNodeInfo> stopped = root.findAccessibilityNodeInfosByText(FORCE_STOP_TEXT);
            if (stopped != null && !stopped.isEmpty()) {
                performGlobalAction(GLOBAL_ACTION_BACK);
            }
        }
    }

    /** Clicks the first enabled node of the list; false when there is none. */
    private boolean click(List<AccessibilityNodeInfo> nodes) {
        if (nodes == null) {
            return false;
        }
        for (AccessibilityNodeInfo node : nodes) {
            if (node.isEnabled() && node.performAction(AccessibilityNodeInfo.ACTION_CLICK)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void onInterrupt() {
    }
}
