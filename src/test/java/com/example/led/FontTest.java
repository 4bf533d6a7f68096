/*
 * Tests the font library and the about screen. Before each test a local HTTPS server is started,
 * and HTTPS traffic is routed through it with a socket factory that trusts its certificate; after
 * each test both are undone. The tests download a font and see it offered and drawn in the
 * preview, go back during a download, save from a stream that breaks, and open the about layout.
 */
package com.example.led;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.example.led.fontLib.FileSaver;
import com.example.led.fontLib.FontItem;
import com.example.led.fontLib.FontListView;
import com.example.led.fontLib.FontProgressListener;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.Arrays;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocketFactory;

import standin.FontServerStandIn;

@RunWith(RobolectricTestRunner.class)
public class FontTest {
    private FontServerStandIn fonts;
    private SSLSocketFactory systemSockets;
    private MainActivity activity;

    @Before
    public void start() throws Exception {
        fonts = new FontServerStandIn(0).start();
        // The proxy properties send every HttpsURLConnection to the local server.
        System.setProperty("https.proxyHost", "127.0.0.1");
        System.setProperty("https.proxyPort", String.valueOf(fonts.port()));
        // The default factory is saved so that stop can restore it for later tests.
        systemSockets = HttpsURLConnection.getDefaultSSLSocketFactory();
        HttpsURLConnection.setDefaultSSLSocketFactory(fonts.trustingContext().getSocketFactory());
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @After
    public void stop() throws Exception {
        System.clearProperty("https.proxyHost");
        System.clearProperty("https.proxyPort");
        HttpsURLConnection.setDefaultSSLSocketFactory(systemSockets);
        fonts.close();
    }

    private Intent openLibrary() {
        activity.onContextItemSelected(new RoboMenuItem(12)); // 添加字体
        // The library is opened for a result, so the intent is later used to hand back a result.
        return shadowOf(activity).getNextStartedActivityForResult().intent;
    }

    private static Button button(FontListView library, int row) {
        ListView list = library.getListView();
        // ListView holds only the visible rows, so the row is offset by the first visible
        // position.
        return list.getChildAt(row - list.getFirstVisiblePosition()).findViewById(R.id.btn);
    }

    private File fontFile(String name) {
        // Downloaded fonts are saved under files/font/.
        return new File(activity.getFilesDir(), "font/" + name);
    }

    @Test
    public void downloadedFontIsOfferedAndDrawsThePreview() throws Exception {
        Intent intent = openLibrary();
        FontListView library = Robolectric.buildActivity(FontListView.class, intent).setup().visible().get();
        assertEquals(16, library.getListView().getAdapter().getCount());
        // Row 3 offers a download before anything is fetched.
        assertEquals("下载", button(library, 3).getText().toString());

        button(library, 3).performClick(); // 微软雅黑bold
        FontItem item = (FontItem) library.getListView().getAdapter().getItem(3);
        Looping.until(() -> item.state == item.STATE_DONE);
        assertEquals("完成", button(library, 3).getText().toString());
        // The saved file must match the served bytes exactly.
        assertTrue(Arrays.equals(Files.readAllBytes(FontServerStandIn.FONT), Files.readAllBytes(fontFile("softbold.ttf").toPath())));

        library.onBackPressed();
        FontListView again = Robolectric.buildActivity(FontListView.class, intent).setup().visible().get();
        // A newly built library still shows row 3 as done.
        assertEquals("完成", button(again, 3).getText().toString());
        shadowOf(activity).receiveResult(intent, Activity.RESULT_CANCELED, null);

        ((EditText) activity.findViewById(R.id.et)).setText("Wg");
        Looping.until(() -> !LedConfig.text.pages.isEmpty());
        // A condition that is already true, used here only to give queued work one more pass
        // before the pixels are read.
        Looping.until(() -> true);
        int[] before = pixels();
        Spinner list = activity.findViewById(R.id.Spinner01);
        // The downloaded font appears at index 3 of the spinner, its label starting with three
        // spaces.
        assertEquals("   微软雅黑bold", ((SpinnerItem) list.getItemAtPosition(3)).getLabel());
        list.setSelection(3);
        // Picking it sets the text area's font to the file's path rather than a font name.
        Looping.until(() -> LedConfig.text.area.font.endsWith("/font/softbold.ttf"));
        // A different hash shows that the preview was redrawn with the new font.
        assertNotEquals(Arrays.hashCode(before), Arrays.hashCode(pixels()));
    }

    private static int[] pixels() {
        Bitmap frame = LedConfig.screen.fullFrame;
        int[] pixels = new int[frame.getWidth() * frame.getHeight()];
        frame.getPixels(pixels, 0, frame.getWidth(), 0, 0, frame.getWidth(), frame.getHeight());
        return pixels;
    }

    @Test
    public void backDuringADownloadDeletesItsFile() throws Exception {
        FontListView library = Robolectric.buildActivity(FontListView.class, openLibrary()).setup().visible().get();
        button(library, 5).performClick(); // 黑体, hei.ttf
        // The download counts as started once its file exists; the wait gives up after 20 seconds.
        long deadline = System.currentTimeMillis() + 20000;
        while (!fontFile("hei.ttf").exists()) {
            if (System.currentTimeMillis() > deadline) {
                fail("the download did not start");
            }
            Thread.sleep(5);
        }
        library.onBackPressed();
        assertTrue(library.isFinishing());
        // Going back both finishes the library and removes the partial file.
        assertFalse(fontFile("hei.ttf").exists());
    }

    @Test
    public void aStreamThatBreaksLeavesNoFontFile() {
        // Gives 100 bytes and then fails, short of the 1000 bytes declared below.
        InputStream broken = new InputStream() {
            private int sent;

            @Override
            public int read() throws IOException {
                if (sent++ < 100) {
                    return 1;
                }
                throw new IOException("connection reset");
            }
        };
        FontProgressListener listener = new FontProgressListener() {
            @Override
            public void onComplete(int position) {
            }

            @Override
            public void onProgress(int progress, long length, int position) {
            }
        };
        String dir = activity.getFilesDir() + "/font/";
        // A broken stream must make saveStream return null and leave no file behind.
        assertNull(new FileSaver(activity).saveStream(dir, "song.ttf", broken, 1000, listener, 0));
        assertFalse(fontFile("song.ttf").exists());
    }

    @Test
    public void aboutShowsItsLayout() {
        // Menu id 13 opens the about screen with startActivity, not for a result.
        activity.onContextItemSelected(new RoboMenuItem(13)); // 关于
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(About.class.getName(), intent.getComponent().getClassName());
        About about = Robolectric.buildActivity(About.class, intent).setup().get();
        // The first child of the content frame is the inflated layout root, and its first child is
        // the title.
        android.view.ViewGroup layout = (android.view.ViewGroup) ((android.view.ViewGroup) about.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("LED", ((TextView) layout.getChildAt(0)).getText().toString());
    }
}
