/*
 * Drives MainActivity against a local card server whose host and port are passed through system
 * properties. Before each test a fresh server is started and an activity built, and afterwards the
 * server is closed. The tests cover program upload and page resend, screen on and off, time sync,
 * brightness, Wi-Fi name, password change and recovery, file upload, connection errors, size
 * mismatch and clock font size. Most tests click a button or menu item, then poll with
 * Looping.until for a toast, dialog or recorded command on the card.
 */
package com.example.led;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.SystemClock;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Map;

import standin.CardStandIn;

@RunWith(RobolectricTestRunner.class)
public class CardTest {
    private CardStandIn card;
    private MainActivity activity;

    /** Starts the card stand-in and points the app's card address at it. */
    static CardStandIn startCard() throws Exception {
        // Port 0 lets the system choose a free port, which port() then reports.
        CardStandIn card = new CardStandIn(0).start();
        System.setProperty("led.card.host", "127.0.0.1");
        System.setProperty("led.card.port", String.valueOf(card.port()));
        return card;
    }

    @Before
    public void start() throws Exception {
        card = startCard();
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @After
    public void stopCard() throws Exception {
        card.close();
    }

    @Test
    public void sendProgramUploadsTheEncodedFrame() {
        ((EditText) activity.findViewById(R.id.et)).setText("LED");
        // Sending before the text is rendered into pages would upload an older frame.
        Looping.until(() -> !LedConfig.text.pages.isEmpty());
        activity.findViewById(R.id.button6).performClick();
        Looping.until(() -> "通信成功".equals(ShadowToast.getTextOfLatestToast()));

        assertEquals(Arrays.asList(0x20, 0x03, 0x04, 0x01), card.commands.subList(0, 4));
        // Encodes the expected frame with the same encoder the app uses and unboxes it, because
        // assertArrayEquals cannot compare Byte[] with byte[].
        Byte[] frame = LedFrameEncoder.toByteArray(LedFrameEncoder.build());
        byte[] expected = new byte[frame.length];
        for (int i = 0; i < frame.length; i++) {
            expected[i] = frame[i];
        }
        assertArrayEquals(expected, card.upload);
        assertNull(activity.progressDialog);
    }

    @Test
    public void aLastPageTheCardAsksForAgainIsSentAgain() {
        // The card asks for its last page again; the upload must still be exactly pageCount * 256
        // bytes, for example 768 for three pages, so the repeat replaces that page instead of
        // appending it.
        card.loseLastPage = true;
        activity.findViewById(R.id.button6).performClick();
        Looping.until(() -> "通信成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(card.pageCount * 256, card.upload.length);
    }

    /** The context menu item with this id, as onCreateContextMenu adds it. */
    private void menu(int id) {
        activity.onContextItemSelected(new RoboMenuItem(id));
    }

    private AlertDialog dialogShowing(int rootId) {
        // A dialog from an earlier step may still be the latest, so the wait also requires the
        // expected root view inside it.
        Looping.until(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && ShadowAlertDialog.getLatestAlertDialog().findViewById(rootId) != null);
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    private void waitForCommand(int command) {
        // Waits for both the command and the toast that follows its reply.
        Looping.until(() -> card.commands.contains(command) && ShadowToast.getTextOfLatestToast() != null);
    }

    private String password() {
        return activity.getSharedPreferences("main", 0).getString("userpassword", null);
    }

    @Test
    public void screenOffAndOn() {
        // Menu ids follow onCreateContextMenu: 2 turns the screen off and 1 turns it on.
        menu(2); // 关屏
        Looping.until(() -> "通信成功".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(card.on);
        ShadowToast.reset();
        menu(1); // 开屏
        Looping.until(() -> "通信成功".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(card.on);
        // Each of the two actions sends 0x20 before its own command.
        assertEquals(Arrays.asList(0x20, 0x07, 0x20, 0x08), card.commands);
    }

    @Test
    public void timeSyncSendsTodaysDateAndTime() {
        // Aligns Robolectric's clock with the wall clock, so the app and Calendar.getInstance()
        // read the same time.
        SystemClock.setCurrentTimeMillis(System.currentTimeMillis());
        menu(3); // 校时
        waitForCommand(0x03);
        Calendar now = Calendar.getInstance();
        byte[] time = card.displayParams;
        // The year goes in two bytes: the hundreds, then the remainder.
        assertEquals(now.get(Calendar.YEAR) / 100, time[0]);
        assertEquals(now.get(Calendar.YEAR) % 100, time[1]);
        assertEquals(now.get(Calendar.MONTH) + 1, time[2]);
        assertEquals(now.get(Calendar.DAY_OF_MONTH), time[3]);
        assertEquals(now.get(Calendar.HOUR_OF_DAY), time[4]);
        // Calendar counts Sunday as 1 through Saturday as 7; after subtracting 1, Sunday's 0
        // becomes 7, giving Monday 1 through Sunday 7.
        int weekday = now.get(Calendar.DAY_OF_WEEK) - 1;
        assertEquals(weekday == 0 ? 7 : weekday, time[7]);
    }

    @Test
    public void brightnessSendsTheChosenLevel() {
        menu(9); // 亮度调节
        AlertDialog dialog = dialogShowing(R.id.dialog_adjustbright_root);
        ((Spinner) dialog.findViewById(R.id.combox1)).setSelection(20);
        // The spinner index is taken as the level, so the stored brightness must reach 20 before
        // confirming.
        Looping.until(() -> LedConfig.screen.brightness == 20);
        // In these dialogs the negative button is the one that confirms.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        Looping.until(() -> card.commands.contains(0x09));
        assertEquals(20, card.brightness);
    }

    @Test
    public void wifiNameKeepsTheFirstSevenCharactersAndIsStored() throws Exception {
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID("LED6WA0-0001");
        // Gives the app a connected network whose SSID provides the fixed prefix.
        shadowOf((WifiManager) activity.getSystemService("wifi")).setConnectionInfo(info);
        menu(5); // 修改wifi名字
        AlertDialog dialog = dialogShowing(R.id.dialog_modifyusername_root);
        ((EditText) dialog.findViewById(R.id.eidtName)).setText("777");
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        Looping.until(() -> "修改wifi名称成功".equals(ShadowToast.getTextOfLatestToast()));

        // The first seven characters "LED6WA0" are kept and the typed "777" replaces the rest,
        // "-0001".
        assertEquals("LED6WA0777", card.wifiName);
        // The new name is also written with the password to the account file.
        Map account = AccountStore.readAccount("private.txt");
        assertEquals(card.wifiName, account.get("username"));
        assertEquals("12345678", account.get("password"));
    }

    @Test
    public void changePasswordNeedsTheOldOne() {
        menu(4); // 修改用户密码
        AlertDialog dialog = dialogShowing(R.id.dialog_modifypassword_root);
        ((EditText) dialog.findViewById(R.id.oldPassword)).setText("wrong");
        ((EditText) dialog.findViewById(R.id.newPassword)).setText("87654321");
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // A wrong old password brings up the error dialog, and the card keeps its password.
        dialogShowing(R.id.dialog_passworderror_root);
        assertEquals("12345678", card.password);

        menu(4);
        dialog = dialogShowing(R.id.dialog_modifypassword_root);
        ((EditText) dialog.findViewById(R.id.oldPassword)).setText("12345678");
        ((EditText) dialog.findViewById(R.id.newPassword)).setText("87654321");
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // The new password is stored in the "main" preferences under "userpassword" only after the
        // card accepts it.
        Looping.until(() -> "87654321".equals(password()));
        assertEquals("87654321", card.password);
    }

    @Test
    public void recoverPasswordStoresTheCardsPassword() {
        // The card's password differs from the default, so the stored value can only have come
        // from the card.
        card.password = "24681357";
        menu(10); // 找回用户密码
        dialogShowing(R.id.dialog_findpassword_root).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        Looping.until(() -> "24681357".equals(password()));
    }

    @Test
    public void computerDataSkipsTheSixLineHeader() throws Exception {
        // A nanoTime suffix gives each run its own directory.
        File dir = new File(System.getProperty("java.io.tmpdir"), "led-data-" + System.nanoTime());
        assertTrue(dir.mkdirs());
        byte[] body = new byte[512];
        for (int i = 0; i < body.length; i++) {
            // i * 7 wraps past 127, so the body covers every byte value.
            body[i] = (byte) (i * 7);
        }
        try (FileOutputStream out = new FileOutputStream(new File(dir, "program.dat"))) {
            // Six header lines, each ending in "\n\r", that the app skips; only the 512-byte body
            // may reach the card.
            out.write("h1\n\rh2\n\rh3\n\rh4\n\rh5\n\rh6\n\r".getBytes(StandardCharsets.US_ASCII));
            out.write(body);
        }
        menu(6); // 电脑数据
        ListView files = (ListView) shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getView();
        // Walks the file picker one path part at a time. For example,
        // "/tmp/led-data-5/program.dat" loses its leading slash and splits into "tmp",
        // "led-data-5" and "program.dat", and each part's row is clicked.
        for (String name : (dir.getPath().substring(1) + "/program.dat").split("/")) {
            int row = 0;
            // If a name is not listed, getItem runs past the last row and throws.
            while (!name.equals(((Map) files.getAdapter().getItem(row)).get("name"))) {
                row++;
            }
            files.performItemClick(null, row, row);
        }
        Looping.until(() -> card.upload.length == 512);
        assertArrayEquals(body, card.upload);
        assertEquals(Arrays.asList(0x20, 0x03, 0x04, 0x01, 0x02, 0x02), card.commands);
    }

    @Test
    public void computerDataThatCantBeReadShowsTheFailure() throws Exception {
        File gone = File.createTempFile("gone", ".dat");
        // The path now names no file, so reading it fails.
        assertTrue(gone.delete()); // picked, then gone before it is read
        android.os.Bundle picked = new android.os.Bundle();
        picked.putString("path", gone.getPath());
        // Calls the callback directly with the "path" bundle the picker would deliver.
        new HeaderStrippingFileCallback(activity).onFileSelected(picked);
        Looping.until(() -> "通信失败".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(activity.progressDialog);
        // A read failure must stop before any command reaches the card.
        assertTrue(card.commands.isEmpty());
    }

    @Test
    public void sendWithoutACardShowsTheConnectionError() throws Exception {
        card.close();
        // The port is taken and then released, so nothing listens on it and the connection is
        // refused.
        try (ServerSocket free = new ServerSocket(0)) {
            System.setProperty("led.card.port", String.valueOf(free.getLocalPort()));
        }
        activity.findViewById(R.id.button6).performClick();
        dialogShowing(R.id.dialog_prompt_commerror_root);
    }

    @Test
    public void aCardThatHangsUpShowsTheConnectionError() throws Exception {
        // A loopback server that accepts once and closes at once, so the connection opens and then
        // drops.
        try (ServerSocket hangsUp = new ServerSocket(0, 50, java.net.InetAddress.getLoopbackAddress())) {
            System.setProperty("led.card.port", String.valueOf(hangsUp.getLocalPort()));
            new Thread(() -> {
                try {
                    hangsUp.accept().close();
                } catch (java.io.IOException e) {
                    // the test ends with the socket closed
                }
            }).start();
            activity.findViewById(R.id.button6).performClick();
            dialogShowing(R.id.dialog_prompt_commerror_root);
        }
    }

    @Test
    public void wrongStoredPasswordAsksForItAndTheNextSendPasses() {
        // The card's password differs from the stored one, so the send is refused and the password
        // dialog opens; once the right password is entered and stored, the next send succeeds.
        card.password = "11112222";
        activity.findViewById(R.id.button6).performClick();
        AlertDialog dialog = dialogShowing(R.id.dialog_passworderror_root);
        ((EditText) dialog.findViewById(R.id.ed_password)).setText("11112222");
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        Looping.until(() -> "11112222".equals(password()));

        activity.findViewById(R.id.button6).performClick();
        Looping.until(() -> "通信成功".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void cardOfAnotherSizeGetsTheSizeDialogAndNoData() {
        // The card reports a width of 128, which this test expects not to match the app's screen.
        card.width = 128;
        activity.findViewById(R.id.button6).performClick();
        dialogShowing(R.id.dialog_paramdiffer_root);
        // Command 0x01 never appears, so no data was sent after the mismatch.
        assertFalse(card.commands.contains(0x01));
    }

    @Test
    public void clockDigitsAreEncodedAtTheSizeThePreviewDraws() {
        activity.findViewById(R.id.button1).performClick(); // 时间靠左: a 128x32 clock
        activity.findViewById(R.id.button6).performClick();
        Looping.until(() -> "通信成功".equals(ShadowToast.getTextOfLatestToast()));
        byte[] frame = card.upload;
        // Byte 46 holds the section count, followed by a table with four bytes per section.
        int sections = frame[46];
        // The clock is the last table entry. For example, with 3 sections the entry starts at 46 +
        // 1 + 8 = 55.
        int at = 46 + 1 + (sections - 1) * 4;
        // The first two bytes of the entry form a little-endian offset to the clock section.
        int clock = (frame[at] & 0xFF) | (frame[at + 1] & 0xFF) << 8;
        assertEquals(0x05, frame[clock + 3]);
        // 31 to 45 rows: ClockRenderer draws the digits at size 16
        android.graphics.Rect digit = ClockRenderer.measureText("0", 16);
        // Byte 22 of the clock section must equal the height plus bottom of a "0" measured at size
        // 16, the size the preview uses.
        assertEquals(digit.height() + digit.bottom, frame[clock + 22]);
    }
}
