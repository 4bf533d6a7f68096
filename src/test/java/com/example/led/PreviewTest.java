/*
 * Drives MainActivity's preview controls under Robolectric and checks the rendered frame. start()
 * stores screenColor 1 before building the activity. type() and select() change a control, then
 * pump the main looper through Looping so that work posted back lands before the checks. The pixel
 * helpers lit, topLitRow, pixels and hasGreen all read the static LedConfig.screen.fullFrame
 * rather than the ImageView, so they see whatever frame LedConfig holds at the moment they are
 * called.
 */
package com.example.led;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class PreviewTest {
    private MainActivity activity;
    private ImageView preview;

    @Before
    public void start() {
        // a two-colour screen, so that the colour list offers red, green and yellow
        RuntimeEnvironment.getApplication().getSharedPreferences("main", 0).edit().putInt("screenColor", 1).commit();
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        preview = activity.findViewById(R.id.previewImage);
    }

    private void type(String text) {
        ((EditText) activity.findViewById(R.id.et)).setText(text);
        // This waits instead of idling once. == compares references, so the loop runs until the
        // preview's drawable holds the very fullFrame object and some pixel in columns 0 to 255 is
        // lit, up to Looping's 20 s.
        Looping.until(() -> shown() == LedConfig.screen.fullFrame && lit(0, 256) > 0);
    }

    private Bitmap shown() {
        return ((BitmapDrawable) preview.getDrawable()).getBitmap();
    }

    /** Pixels of the preview's columns x0 up to x1 that are not black. */
    private static int lit(int x0, int x1) {
        Bitmap frame = LedConfig.screen.fullFrame;
        int count = 0;
        for (int x = x0; x < x1; x++) {
            for (int y = 0; y < frame.getHeight(); y++) {
                // The mask drops alpha, so opaque black 0xFF000000 counts as dark, while any
                // non-zero RGB, even 0xFF010000, counts as lit.
                if ((frame.getPixel(x, y) & 0xFFFFFF) != 0) {
                    count++;
                }
            }
        }
        return count;
    }

    private static int topLitRow() {
        Bitmap frame = LedConfig.screen.fullFrame;
        for (int y = 0; y < frame.getHeight(); y++) {
            for (int x = 0; x < frame.getWidth(); x++) {
                if ((frame.getPixel(x, y) & 0xFFFFFF) != 0) {
                    return y;
                }
            }
        }
        return -1;
    }

    private void select(int spinnerId, int position) {
        ((Spinner) activity.findViewById(spinnerId)).setSelection(position);
        Looping.until(() -> true);
    }

    @Test
    public void typingRedrawsThePreviewOnTheWorker() {
        assertEquals(0, lit(0, 256));
        type("LED");
        // A lit pixel in columns 0 to 39 shows the text was drawn at the left end of the frame.
        assertTrue(lit(0, 40) > 0);
    }

    private int[] pixels() {
        Bitmap frame = LedConfig.screen.fullFrame;
        int[] pixels = new int[frame.getWidth() * frame.getHeight()];
        // A stride of the frame's width copies the bitmap row after row, so pixel (x, y) lands at
        // y * width + x.
        frame.getPixels(pixels, 0, frame.getWidth(), 0, 0, frame.getWidth(), frame.getHeight());
        return pixels;
    }

    private static boolean hasGreen() {
        Bitmap frame = LedConfig.screen.fullFrame;
        for (int x = 0; x < frame.getWidth(); x++) {
            for (int y = 0; y < frame.getHeight(); y++) {
                int c = frame.getPixel(x, y);
                // Strong green with little red singles out green: yellow is high in both red and
                // green, so it does not pass.
                if (Color.green(c) > 128 && Color.red(c) < 64) {
                    return true;
                }
            }
        }
        return false;
    }

    @Test
    public void styleControlsRedrawThePreview() {
        type("88");
        int plain = lit(0, 256);
        ((CheckBox) activity.findViewById(R.id.bold)).setChecked(true);
        // There is no Looping call here, so the check expects the checkbox to have redrawn the
        // frame before setChecked returns.
        assertTrue(lit(0, 256) > plain);

        int[] sans = pixels();
        select(R.id.Spinner01, 1); // SERIF
        assertEquals("SERIF", LedConfig.text.area.font);
        // Different hashes prove the pixel arrays differ, and that is all this assertion needs.
        assertNotEquals(java.util.Arrays.hashCode(sans), java.util.Arrays.hashCode(pixels()));

        select(R.id.comboxColor, 1);
        // Position 1 of comboxColor is expected to be green, from the red, green and yellow list
        // that screenColor 1 gives.
        assertTrue(hasGreen());

        int small = lit(0, 256);
        android.widget.SeekBar size = activity.findViewById(R.id.seekfontsize);
        size.setProgress(16);
        // setProgress does not call onStopTrackingTouch, so the test calls the listener itself.
        // Progress 16 is expected to give textSize 24.
        shadowOf(size).getOnSeekBarChangeListener().onStopTrackingTouch(size);
        assertEquals(24, LedConfig.text.style.textSize);
        assertTrue(lit(0, 256) > small);

        ((CheckBox) activity.findViewById(R.id.fillRect)).setChecked(true);
        // With fillRect ticked, lit pixels reach columns 240 to 255, the right end of the 256-wide
        // frame.
        assertTrue(lit(240, 256) > 0);
        ((CheckBox) activity.findViewById(R.id.fillRect)).setChecked(false);
        int[] upright = pixels();
        ((CheckBox) activity.findViewById(R.id.at)).setChecked(true);
        assertNotEquals(java.util.Arrays.hashCode(upright), java.util.Arrays.hashCode(pixels()));
    }

    @Test
    public void continuousMovesOfferTheMoveOutChoices() {
        Spinner clear = activity.findViewById(R.id.Spinner16);
        type("LED");
        select(R.id.Spinner04, 1); // 连续左移: one page, rows padded to whole bytes
        assertEquals(-1, LedConfig.text.area.effect);
        int width = LedConfig.text.area.pageWidth;
        assertNotEquals(0, width % 8);
        // byteCount is 32 rows times the row width rounded up to whole bytes. For example, a
        // pageWidth of 100 gives (100 + 7) / 8 = 13 bytes and 32 * 13 = 416. The check before it
        // makes sure the rounding matters.
        assertEquals(32 * ((width + 7) / 8), LedConfig.text.area.byteCount);
        select(R.id.Spinner04, 2); // 连续右移
        assertEquals(-4, LedConfig.text.area.effect);
        // The clear list offers 5 choices after a continuous move and 2 after the up move.
        assertEquals(5, clear.getAdapter().getCount());
        select(R.id.Spinner04, 3); // 上移
        assertEquals(1, LedConfig.text.area.effect);
        assertEquals(2, clear.getAdapter().getCount());
        select(R.id.Spinner05, 4);
        select(R.id.Spinner06, 7);
        assertEquals(4, LedConfig.text.area.speed);
        assertEquals(7, LedConfig.text.area.stay);
    }

    @Test
    public void upAndDownMoveTheTextOneRow() {
        type("LED");
        int top = topLitRow();
        activity.findViewById(R.id.btn_adjustBottom).performClick();
        // One click on btn_adjustBottom moves the text down one row. Two clicks on btn_adjustTop
        // then leave it one row above where it began.
        assertEquals(top + 1, topLitRow());
        activity.findViewById(R.id.btn_adjustTop).performClick();
        activity.findViewById(R.id.btn_adjustTop).performClick();
        assertEquals(top - 1, topLitRow());
    }

    @Test
    public void zoomStepsThroughX2X4X1() {
        Button zoom = activity.findViewById(R.id.bigmap);
        assertEquals(512, shown().getWidth()); // the start is step 1
        // 512 is the 256-wide frame doubled. Each click moves one step: 1024 by 128 (four times
        // 256 by 32), then 256 by 32, then 512 again.
        zoom.performClick();
        assertEquals(1024, shown().getWidth());
        assertEquals(128, shown().getHeight());
        zoom.performClick();
        assertEquals(256, shown().getWidth());
        zoom.performClick();
        assertEquals(512, shown().getWidth());
        assertEquals("缩放X2", zoom.getText().toString());
    }

    @Test
    public void clockGoesLeftThenRightThenAway() {
        Button clock = activity.findViewById(R.id.button1);
        clock.performClick();
        assertEquals("时间靠右", clock.getText().toString());
        // On the first click the clock takes columns 0 to 127 and the text area starts at x 128.
        // Nothing is typed, so the right half stays dark.
        assertEquals(128, LedConfig.text.area.x);
        assertTrue(lit(0, 128) > 0);
        assertEquals(0, lit(128, 256));
        clock.performClick();
        assertEquals("删除时间", clock.getText().toString());
        // The second click swaps the halves: the clock moves to x 128, which timeX records.
        assertEquals(0, lit(0, 128));
        assertTrue(lit(128, 256) > 0);
        assertEquals(128, activity.timeX);
        clock.performClick();
        assertEquals("添加时间", clock.getText().toString());
        assertEquals(0, lit(0, 256));
    }

    @Test
    public void clockOnASmallScreenOnlyWarns() {
        // This sets the static width straight to 64, below the 128 columns a clock needs, so the
        // click only shows the warning and placement stays 0.
        LedConfig.screen.width = 64;
        activity.findViewById(R.id.button1).performClick();
        assertEquals("时间分区最小尺寸128*16", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        assertEquals(0, LedConfig.clock.style.placement);
    }

    @Test
    public void borderIsChosenInRimActivityAndRemovedAgain() {
        type("LED");
        Button border = activity.findViewById(R.id.button2);
        border.performClick();
        // Robolectric records the started activity instead of launching it. The test therefore
        // builds RimActivity from the same intent and later hands the result back through
        // receiveResult.
        Intent intent = shadowOf(activity).getNextStartedActivityForResult().intent;
        ActivityController<RimActivity> rim = Robolectric.buildActivity(RimActivity.class, intent).setup();
        ((Spinner) rim.get().findViewById(R.id.Spinner14)).setSelection(3);
        ((Spinner) rim.get().findViewById(R.id.Spinner15)).setSelection(5);
        ((Spinner) rim.get().findViewById(R.id.Spinner16)).setSelection(5); // 5.bmp, 3 rows
        // Drains the main looper so work posted by the three selections runs before exitkk is
        // clicked.
        Looping.until(() -> true);
        rim.get().findViewById(R.id.exitkk).performClick();
        assertEquals(5, activity.getSharedPreferences("main", 0).getInt("rim_speed", -1));
        assertEquals("/assets/rim/5.bmp", activity.getSharedPreferences("main", 0).getString("bmp_path", null));
        shadowOf(activity).receiveResult(intent, RimActivity.RESULT_OK, new Intent());

        assertEquals("删除边框", border.getText().toString());
        // The 3-row border from 5.bmp moves the text area in by 3 on each side: x is 3 and width
        // is 256 - 2 * 3 = 250.
        assertEquals(3, LedConfig.text.area.x);
        assertEquals(250, LedConfig.text.area.width);
        // Rows 0 and 2 of column 100 share one non-black colour and row 3 is black, which matches
        // a border 3 rows deep.
        int edge = LedConfig.screen.fullFrame.getPixel(100, 0);
        assertEquals(edge, LedConfig.screen.fullFrame.getPixel(100, 2));
        assertNotEquals(Color.BLACK, edge);
        assertEquals(Color.BLACK, LedConfig.screen.fullFrame.getPixel(100, 3));
        // The top 3 rows are copied before and after ticking fillRect. Equal arrays mean the
        // stretched text leaves the border untouched.
        int[] frameRows = new int[256 * 3];
        LedConfig.screen.fullFrame.getPixels(frameRows, 0, 256, 0, 0, 256, 3);
        ((CheckBox) activity.findViewById(R.id.fillRect)).setChecked(true);
        int[] stretched = new int[256 * 3];
        LedConfig.screen.fullFrame.getPixels(stretched, 0, 256, 0, 0, 256, 3);
        assertArrayEquals(frameRows, stretched);
        ((CheckBox) activity.findViewById(R.id.fillRect)).setChecked(false);
        Button clock = activity.findViewById(R.id.button1);
        clock.performClick();
        clock.performClick(); // on the right, inside the border
        // The text area's x + width must equal the clock's x, 125. With x at 3, that leaves the
        // text 122 columns.
        assertEquals(125, LedConfig.clock.area.x);
        assertEquals(LedConfig.clock.area.x, LedConfig.text.area.x + LedConfig.text.area.width);
        clock.performClick();

        border.performClick();
        assertEquals("添加边框", border.getText().toString());
        assertEquals(0, LedConfig.text.area.x);
        assertEquals(Color.BLACK, LedConfig.screen.fullFrame.getPixel(100, 0));
    }

    @Test
    public void panelExpandsAndCollapses() {
        Button panel = activity.findViewById(R.id.button001);
        LinearLayout zone = activity.findViewById(R.id.zone_titleInput);
        panel.performClick();
        assertEquals("栏目收起", panel.getText().toString());
        // Expanded, the input zone is a quarter of displayHeight; collapsed, it is an eighth. Both
        // use integer division.
        assertEquals(activity.displayHeight / 4, zone.getLayoutParams().height);
        panel.performClick();
        assertEquals("栏目展开", panel.getText().toString());
        assertEquals(activity.displayHeight / 8, zone.getLayoutParams().height);
    }
}
