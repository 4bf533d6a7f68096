/*
 * Runs MainActivity's hotspot flow on Robolectric's shadow WifiManager and ConnectivityManager,
 * with the CardStandIn from CardTest.startCard() as the card that answers once the app connects.
 * Tests set scan results and network state on the shadows and press button3 to list hotspots. They
 * then read back the rows, the network configuration the app adds, the dialogs and the title. stop
 * closes the card's socket after each test.
 */
package com.example.led;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowScanResult;
import org.robolectric.shadows.ShadowWifiInfo;

import java.util.Arrays;

import standin.CardStandIn;

@RunWith(RobolectricTestRunner.class)
public class WifiTest {
    private CardStandIn card;
    private MainActivity activity;
    private WifiManager wifi;

    @Before
    public void start() throws Exception {
        card = CardTest.startCard();
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        wifi = (WifiManager) activity.getSystemService("wifi");
    }

    @After
    public void stop() throws Exception {
        card.close();
    }

    private void wifiState(NetworkInfo.DetailedState state) {
        ConnectivityManager connectivity = (ConnectivityManager) activity.getSystemService("connectivity");
        // Replaces the Wi-Fi NetworkInfo with one in the given state. It is always available and
        // is connected only when the state is CONNECTED.
        shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
                state, ConnectivityManager.TYPE_WIFI, 0, true, state == NetworkInfo.DetailedState.CONNECTED));
    }

    @Test
    public void connectingToAnLed6HotspotReadsTheCardsSize() {
        // The card will report 128 by 16 when asked, unlike the 256 by 32 default, so the size
        // read back can be told apart.
        card.width = 128;
        card.height = 16;
        wifiState(NetworkInfo.DetailedState.DISCONNECTED);
        shadowOf(wifi).setScanResults(Arrays.asList(
                ShadowScanResult.newInstance("Office", "00:00:00:00:00:01", "[WPA2]", -40, 2412),
                ShadowScanResult.newInstance("LED6WA0-0001", "00:00:00:00:00:02", "[WPA2]", -40, 2412)));

        activity.findViewById(R.id.button3).performClick();
        ListView list = activity.findViewById(R.id.listView);
        View office = list.getAdapter().getView(0, null, list);
        // The Office row has no wifitxt view, while the LED6WA0 row shows its name in one.
        assertNull(office.findViewById(R.id.wifitxt));
        TextView led = list.getAdapter().getView(1, null, list).findViewById(R.id.wifitxt);
        assertEquals("LED6WA0-0001", led.getText().toString());

        led.performClick();
        // The waiting dialog is expected to appear once the main looper has run the work that
        // follows the click.
        Looping.until(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog waiting = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(waiting.isShowing());
        WifiConfiguration added = wifi.getConfiguredNetworks().get(0);
        // WifiConfiguration keeps SSID and preSharedKey in double quotes. The key is the default
        // userpassword 12345678, with WPA-PSK key management.
        assertEquals("\"LED6WA0-0001\"", added.SSID);
        assertEquals("\"12345678\"", added.preSharedKey);
        assertTrue(added.allowedKeyManagement.get(WifiConfiguration.KeyMgmt.WPA_PSK));

        wifiState(NetworkInfo.DetailedState.CONNECTED);
        // Marking Wi-Fi as connected lets the app reach the card. The wait ends when the
        // 128-column width from the card has been applied, and after that the dialog must close.
        Looping.until(() -> LedConfig.screen.width == 128);
        assertEquals(16, LedConfig.screen.fullFrame.getHeight());
        assertEquals(128, LedConfig.screen.fullFrame.getWidth());
        Looping.until(() -> !waiting.isShowing());
    }

    @Test
    public void exitWifiRestoresTheMainScreenAndNamesTheHotspot() {
        Spinner effects = activity.findViewById(R.id.Spinner04);
        // Position 14 is the fifteenth effect, past the 14 that the 6WA0 list holds. After
        // exitwifi the list shrinks to 14 and the selection is expected at 1.
        effects.setSelection(14); // the first effect past 6WA0's fourteen
        shadowOf(wifi).setScanResults(Arrays.asList(
                ShadowScanResult.newInstance("LED6WA0-0001", "00:00:00:00:00:02", "[WPA2]", -40, 2412)));
        activity.findViewById(R.id.button3).performClick();
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID("LED6WA0-0001");
        shadowOf(wifi).setConnectionInfo(info);

        activity.findViewById(R.id.exitwifi).performClick();
        assertNotNull(activity.findViewById(R.id.button6));
        assertTrue(activity.getTitle().toString().contains("LED6WA0-0001"));
        assertEquals(14, effects.getAdapter().getCount());
        assertEquals(1, effects.getSelectedItemPosition());
    }

    @Test
    public void aScanWithoutResultsShowsThePrompt() {
        // Null scan results bring up the retry prompt, while the main layout stays in place.
        shadowOf(wifi).setScanResults(null);
        activity.findViewById(R.id.button3).performClick();
        assertEquals("请稍等片刻，重新寻机", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        assertNotNull(activity.findViewById(R.id.button6));
    }
}
