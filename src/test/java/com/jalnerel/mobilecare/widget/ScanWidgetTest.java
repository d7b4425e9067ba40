package com.jalnerel.mobilecare.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.view.View;
import android.widget.TextView;

import com.jalnerel.mobilecare.R;
import com.jalnerel.mobilecare.activity.GamePickerTest;
import com.jalnerel.mobilecare.activity.TaskKillerTest;
import com.jalnerel.mobilecare.service.MobileCareService;
import com.jalnerel.mobilecare.stubserver.StubServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * Job 5, the scan widget: drawn by the running program (ScanBranchService), its button runs the
 * one-key scan and clean, which stops the running apps.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {TaskKillerTest.Device.class, MemoryWidgetTest.Launcher.class})
public class ScanWidgetTest {

    @BeforeClass
    public static void server() {
        StubServer.start();
    }

    @Test
    public void theButtonScansAndStopsTheRunningApps() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppWidgetManager manager = AppWidgetManager.getInstance(app);
        TaskKillerTest.running("com.example.puzzle");
        TaskKillerTest.Device.stopped.clear();
        int widgetId = shadowOf(manager).createWidget(MobileCareWidget.class, R.layout.widget_layout);
        GamePickerTest.settle();
        Robolectric.buildService(MobileCareService.class).create().startCommand(0, 1);
        GamePickerTest.settle();
        View widget = shadowOf(manager).getViewFor(widgetId);
        assertEquals(app.getString(R.string.clean), ((TextView) widget.findViewById(R.id.widget_btn)).getText().toString());
        assertTrue(TaskKillerTest.Device.stopped.isEmpty());

        widget.findViewById(R.id.layout_scan).performClick();
        for (int i = 0; i < 10 && !TaskKillerTest.Device.stopped.contains("com.example.puzzle"); i++) {
            GamePickerTest.settle();
        }
        assertTrue(TaskKillerTest.Device.stopped.toString(), TaskKillerTest.Device.stopped.contains("com.example.puzzle"));
    }
}
