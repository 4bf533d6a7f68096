/*
 * Robolectric tests of MainActivity's back key. The first test checks that one press closes an
 * open progress dialog and the next collapses the panel, without an exit prompt. The second
 * changes text, font, size, clock side, config and border, then presses back twice so the app
 * saves and quits. It then builds a new activity and checks that every setting and the preview
 * come back.
 */
package com.example.led;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.KeyEvent;
import android.widget.Button;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.Spinner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.security.Permission;

import standin.CardStandIn;

@RunWith(RobolectricTestRunner.class)
public class BackKeyTest {
    private MainActivity activity;

    @Before
    public void start() {
        // Each test starts from a fully created activity.
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private void back() {
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
    }

    @Test
    public void backClosesTheProgressDialogThenThePanel() {
        MainActivity.showProgressDialog(activity);
        ProgressDialog progress = activity.progressDialog;
        // Expanding the panel first lets the test see which press closes what.
        activity.findViewById(R.id.button001).performClick();
        // The first press only dismisses the dialog and clears the activity's reference; the panel
        // stays expanded.
        back();
        assertFalse(progress.isShowing());
        assertNull(activity.progressDialog);
        assertEquals("栏目收起", ((Button) activity.findViewById(R.id.button001)).getText().toString());
        back();
        assertEquals("栏目展开", ((Button) activity.findViewById(R.id.button001)).getText().toString());
        // No toast at all means neither press reached the exit prompt.
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    /** The preview's pixels right of the clock. */
    private static int[] textPixels() {
        // Reads only the columns from the text area's x to the right edge. For example, a
        // 128-pixel-wide frame with area.x 64 reads 64 columns, with a row stride of 64.
        Bitmap frame = LedConfig.screen.fullFrame;
        int width = frame.getWidth() - LedConfig.text.area.x;
        int[] pixels = new int[width * frame.getHeight()];
        frame.getPixels(pixels, 0, width, LedConfig.text.area.x, 0, width, frame.getHeight());
        return pixels;
    }

    @Test
    public void secondBackSavesEverySettingAndARestartRestoresThem() throws Exception {
        // The card must answer the config upload; it is closed again once the success toast shows.
        CardStandIn card = CardTest.startCard();
        ((EditText) activity.findViewById(R.id.et)).setText("Wq8");
        ((Spinner) activity.findViewById(R.id.Spinner01)).setSelection(1); // SERIF
        SeekBar size = activity.findViewById(R.id.seekfontsize);
        size.setProgress(12);
        // The clock-side button; after the restart its label and the clock's placement 1 are
        // checked.
        activity.findViewById(R.id.button1).performClick();
        activity.findViewById(R.id.button4).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivityForResult().intent;
        ConfigActivity config = Robolectric.buildActivity(ConfigActivity.class, intent).setup().get();
        // The config screen must finish loading before its spinner is changed.
        Looping.until(() -> config.ready);
        ((Spinner) config.findViewById(R.id.Spinner13)).setSelection(1); // 正极性
        Looping.until(() -> true);
        config.findViewById(R.id.addlogin).performClick();
        // Delivers the config screen's result to MainActivity as if it had returned.
        shadowOf(activity).receiveResult(intent, shadowOf(config).getResultCode(), shadowOf(config).getResultIntent());
        Looping.until(() -> "通信成功".equals(ShadowToast.getTextOfLatestToast()));
        card.close();
        activity.findViewById(R.id.button2).performClick();
        intent = shadowOf(activity).getNextStartedActivityForResult().intent;
        RimActivity rim = Robolectric.buildActivity(RimActivity.class, intent).setup().get();
        ((Spinner) rim.findViewById(R.id.Spinner15)).setSelection(7);
        Looping.until(() -> true);
        rim.findViewById(R.id.exitkk).performClick();
        shadowOf(activity).receiveResult(intent, RimActivity.RESULT_OK, new Intent());
        // Taken before quitting, so the restarted preview can be compared pixel for pixel.
        int[] preview = textPixels();

        back();
        // The first back press only shows the exit prompt.
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        // Allows every permission check except exit, which is turned into an exception whose
        // message carries the status, so System.exit does not end the test JVM.
        SecurityManager refuseExit = new SecurityManager() {
            @Override
            public void checkPermission(Permission permission) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        };
        System.setSecurityManager(refuseExit);
        try {
            back();
            fail("the second back quits");
        } catch (SecurityException quit) {
            assertEquals("exit 0", quit.getMessage());
        } finally {
            // Cleared in finally so later tests run without this manager, even when the assertion
            // fails.
            System.setSecurityManager(null);
        }
        assertTrue(activity.isFinishing());
        // The typed text was written to the "main" preferences under "inputstring" before the exit
        // call.
        assertEquals("Wq8", activity.getSharedPreferences("main", 0).getString("inputstring", null));

        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals("Wq8", ((EditText) activity.findViewById(R.id.et)).getText().toString());
        assertEquals("SERIF", LedConfig.text.area.font);
        // Equal pixels show that text, font and size were all restored, not just stored.
        assertArrayEquals(preview, textPixels());
        assertEquals(1, LedConfig.screen.polarity);
        assertEquals(7, LedConfig.border.area.speed);
        assertEquals(12, ((SeekBar) activity.findViewById(R.id.seekfontsize)).getProgress());
        assertEquals(1, LedConfig.clock.style.placement);
        assertEquals("时间靠右", ((Button) activity.findViewById(R.id.button1)).getText().toString());
        assertTrue(LedConfig.border.style.enabled);
        assertEquals("删除边框", ((Button) activity.findViewById(R.id.button2)).getText().toString());
    }
}
