/*
 * Checks a first start with no saved preferences: default preferences and private.txt get written,
 * and a 256 by 32 frame is shown at twice its width. Then a saved colour that the colour list
 * cannot hold is expected to fall back to the first entry. Robolectric gives each test fresh app
 * storage.
 */
package com.example.led;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.widget.Spinner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void firstRunWritesDefaultsAndShowsA256x32Preview() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        SharedPreferences main = activity.getSharedPreferences("main", 0);
        // 31 is a list position: (31 + 1) * 8 = 256, the frame width checked below.
        assertEquals(31, main.getInt("screenWidth", -1));
        assertEquals("12345678", main.getString("userpassword", null));
        assertTrue(new File(activity.getFilesDir(), "private.txt").exists());
        assertEquals(256, LedConfig.screen.fullFrame.getWidth());
        assertEquals(32, LedConfig.screen.fullFrame.getHeight());
        ImageView preview = activity.findViewById(R.id.previewImage);
        Bitmap shown = ((BitmapDrawable) preview.getDrawable()).getBitmap();
        assertEquals(512, shown.getWidth());
        assertEquals("LED", activity.getTitle().toString()); // no hotspot joined
    }

    @Test
    public void aSavedColourPastTheRedOnlyListStartsOnRed() {
        MainActivity first = Robolectric.buildActivity(MainActivity.class).setup().get();
        // With screenColor 0 the red-only list has no position 2, so the second launch starts on
        // 0.
        first.getSharedPreferences("main", 0).edit().putInt("titleColor", 2).commit(); // screenColor 0
        MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(0, ((Spinner) again.findViewById(R.id.comboxColor)).getSelectedItemPosition());
    }
}
