package com.jalnerel.mobilecare.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.widget.TextView;

import com.jalnerel.mobilecare.R;
import com.jalnerel.mobilecare.service.MobileCareService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;

import java.time.Duration;
import java.util.Collections;

/**
 * Wi-Fi security: with the app's service running, joining an open network brings up the
 * unsecured-network tip, its own view with the network's name and its buttons, once the connection
 * has settled.
 */
@RunWith(RobolectricTestRunner.class)
public class WifiSecurityTest {

    @Test
    public void joiningAnOpenNetworkShowsTheTip() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        wifi.setWifiEnabled(true);
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID("Cafe");
        shadowOf(info).setBSSID("02:00:00:00:00:01");
        shadowOf(wifi).setConnectionInfo(info);
        ScanResult open = new ScanResult();
        open.SSID = "Cafe";
        open.capabilities = "[ESS]";
        shadowOf(wifi).setScanResults(Collections.singletonList(open));

        Robolectric.buildService(MobileCareService.class).create();
        shadowOf(Looper.getMainLooper()).idle();

        Intent joined = new Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        joined.putExtra(WifiManager.EXTRA_NETWORK_INFO, ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, android.net.ConnectivityManager.TYPE_WIFI, 0, true,
                NetworkInfo.State.CONNECTED));
        app.sendBroadcast(joined);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));

        Dialog tip = null;
        for (int i = 0; i < 200 && tip == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
            tip = ShadowDialog.getLatestDialog();
        }
        assertNotNull("tip shown", tip);
        TextView title = (TextView) tip.findViewById(R.id.tvTitle);
        assertEquals(String.format(app.getString(R.string.wifi_unsecured), "Cafe"), title.getText().toString());
        assertTrue("the tip's own view shows", title.isShown());
        assertTrue("its Block button shows", tip.findViewById(R.id.second_button).isShown());
    }
}
