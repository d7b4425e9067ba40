package com.lantavia.scanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import com.bd.android.connect.push.GCMReceiver;
import com.google.gson.JsonObject;
import com.jalnerel.mobilecare.security.TestApps;
import com.jalnerel.mobilecare.stubserver.ConnectRoutes;
import com.jalnerel.mobilecare.stubserver.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/**
 * The remote scan command: a push message asks the running program's device (signed in to the
 * connect account at its start) to scan, it scans its apps and reports the threats to the connect
 * server.
 */
@RunWith(RobolectricTestRunner.class)
public class RemoteScanTest {

    @Test
    public void pushedScanCommandReportsTheInfectedAppToTheServer() throws Exception {
        StubServer server = StubServer.start();
        Application app = RuntimeEnvironment.getApplication();
        TestApps.install(app, "com.example.pay", TestApps.SMS_PAY);

        Intent push = new Intent("com.google.android.c2dm.intent.RECEIVE");
        push.putExtra("remote_command", "{\"name\":\"scan\",\"id\":\"c1\"}");
        new GCMReceiver().onReceive(app, push);
        shadowOf(Looper.getMainLooper()).idle();

        Intent started;
        do {
            started = shadowOf(app).getNextStartedService();
        } while (started != null && !BDScanRemoteService.class.getName().equals(started.getComponent().getClassName()));
        assertNotNull("the remote scan service is started", started);
        Robolectric.buildService(BDScanRemoteService.class, started).create().startCommand(0, 1);

        String key = app.getPackageName() + "/scan";
        JsonObject data = null;
        for (int i = 0; i < 1500 && (data == null || !"idle".equals(server.table("connect_status").get(key))); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
            @SuppressWarnings("unchecked")
            List<JsonObject> reports = (List<JsonObject>) server.table("connect").get(app.getPackageName());
            if (reports != null) {
                for (JsonObject r : reports) {
                    if ("data".equals(r.get("type").getAsString())) {
                        data = r.getAsJsonObject("data");
                    }
                }
            }
        }
        assertNotNull("scan data reported", data);
        assertEquals(1, data.get("apps_unresolved").getAsInt());
        assertEquals("Trojan/Android.SmsPay.a",
                data.getAsJsonArray("details_unresolved").get(0).getAsJsonObject().get("threat").getAsString());
        assertEquals("idle", server.table("connect_status").get(key));
    }

    @Test
    public void installScanOfAPackageTheEngineCannotScanEndsWithAnError() {
        Application app = RuntimeEnvironment.getApplication();
        Intent start = new Intent(app, BDScanOnInstallService.class).setAction("scanning")
                .putExtra("packageName", "com.example.gone");
        BDScanOnInstallService service = Robolectric.buildService(BDScanOnInstallService.class, start)
                .create().startCommand(0, 1).get();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue("the service stops itself", shadowOf(service).isStoppedBySelf());
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        ScanResult result = ((List<ScanResult>) sent.get(sent.size() - 1).getSerializableExtra("RESULT_LIST")).get(0);
        assertEquals(ScanResult.STATUS_ERROR, result.status);
    }

    @Test
    public void serviceStopsWhenTheCommandCannotBeAcknowledged() throws Exception {
        StubServer server = StubServer.start();
        server.route(ConnectRoutes.PATH, request -> StubServer.Response.text(503, "unavailable"));
        try {
            Application app = RuntimeEnvironment.getApplication();
            Bundle command = new Bundle();
            command.putString("remote_command", "{\"name\":\"scan\",\"id\":\"c2\"}");
            Intent start = new Intent(app, BDScanRemoteService.class).setAction("scan").putExtra("command", command);
            BDScanRemoteService service = Robolectric.buildService(BDScanRemoteService.class, start)
                    .create().startCommand(0, 1).get();

            for (int i = 0; i < 500 && !shadowOf(service).isStoppedBySelf(); i++) {
                Thread.sleep(20);
                shadowOf(Looper.getMainLooper()).idle();
            }
            assertTrue("the service stops itself", shadowOf(service).isStoppedBySelf());
        } finally {
            new ConnectRoutes().register(server);
        }
    }
}
