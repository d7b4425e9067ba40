package com.jalnerel.mobilecare.service;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;

import com.jalnerel.mobilecare.storage.DeepSleepPrefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DeepKillerTaskAccessibilityServiceTest {

    /** One view of the system window the service is shown: found by its id, clicks counted. */
    static class WindowNode extends AccessibilityNodeInfo {
        final String viewId;
        final List<WindowNode> children = new ArrayList<WindowNode>();
        int clicks;

        WindowNode(String viewId) {
            this.viewId = viewId;
        }

        @Override
        public List<AccessibilityNodeInfo> findAccessibilityNodeInfosByViewId(String id) {
            List<AccessibilityNodeInfo> found = new ArrayList<AccessibilityNodeInfo>();
            for (WindowNode child : children) {
                if (id.equals(child.viewId)) {
                    found.add(child);
                }
            }
            return found;
        }

        @Override
        public List<AccessibilityNodeInfo> findAccessibilityNodeInfosByText(String text) {
            return Collections.emptyList();
        }

        @Override
        public boolean isEnabled() {
            return true;
        }

        @Override
        public boolean performAction(int action) {
            if (action == ACTION_CLICK) {
                clicks++;
            }
            return true;
        }
    }

    /** The service as the system binds it, showing it the app-details window. */
    public static class WindowedService extends DeepKillerTaskAccessibilityService {
        WindowNode window;

        @Override
        public AccessibilityNodeInfo getRootInActiveWindow() {
            return window;
        }
    }

    @Test
    public void pressesForceStopOnlyWhileADeepSleepRuns() {
        WindowedService service = Robolectric.setupService(WindowedService.class);
        WindowNode forceStop = new WindowNode("com.android.settings:id/force_stop_button");
        service.window = new WindowNode(null);
        service.window.children.add(forceStop);
        service.onServiceConnected();

        new DeepSleepPrefs().setRunServer(false);
        service.onAccessibilityEvent(AccessibilityEvent.obtain(AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED));
        assertEquals(0, forceStop.clicks);

        new DeepSleepPrefs().setRunServer(true);
        service.onAccessibilityEvent(AccessibilityEvent.obtain(AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED));
        assertEquals(1, forceStop.clicks);
    }

    @Test
    public void confirmsTheForceStopDialogBeforeAnyOtherButton() {
        WindowedService service = Robolectric.setupService(WindowedService.class);
        WindowNode forceStop = new WindowNode("com.android.settings:id/force_stop_button");
        WindowNode ok = new WindowNode("android:id/button1");
        service.window = new WindowNode(null);
        service.window.children.add(forceStop);
        service.window.children.add(ok);
        service.onServiceConnected();
        new DeepSleepPrefs().setRunServer(true);

        service.onAccessibilityEvent(AccessibilityEvent.obtain(AccessibilityEvent.TYPE_WINDOW_CONTENT_CHANGED));

        assertEquals(1, ok.clicks);
        assertEquals(0, forceStop.clicks);
    }
}
