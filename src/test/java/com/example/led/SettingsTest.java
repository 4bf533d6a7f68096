/*
 * Opens ConfigActivity through MainActivity's button4, with the CardStandIn from
 * CardTest.startCard() listening as the card, and checks the settings lists and what MainActivity
 * does with the result. openSettings waits for config.ready before each test, and stopCard closes
 * the card's socket after it. returnToMain forwards the finished activity's result code and intent
 * to MainActivity, since Robolectric does not pass results between activities it built separately.
 */
package com.example.led;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.Spinner;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.Arrays;

import standin.CardStandIn;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    private CardStandIn card;
    private MainActivity activity;
    private Intent intent;
    private ConfigActivity config;

    @Before
    public void openSettings() throws Exception {
        card = CardTest.startCard();
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.findViewById(R.id.button4).performClick();
        intent = shadowOf(activity).getNextStartedActivityForResult().intent;
        config = Robolectric.buildActivity(ConfigActivity.class, intent).setup().get();
        Looping.until(() -> config.ready);
    }

    @After
    public void stopCard() throws Exception {
        card.close();
    }

    private void select(int spinnerId, int position) {
        ((Spinner) config.findViewById(spinnerId)).setSelection(position);
        Looping.until(() -> true);
    }

    private int count(int spinnerId) {
        return ((Spinner) config.findViewById(spinnerId)).getAdapter().getCount();
    }

    private void returnToMain() {
        ShadowActivity shadow = shadowOf(config);
        assertTrue(config.isFinishing());
        shadowOf(activity).receiveResult(intent, shadow.getResultCode(), shadow.getResultIntent());
    }

    @Test
    public void addloginSavesAppliesAndSendsTheSettings() {
        // Size list positions step by 8 pixels: position p means (p + 1) * 8, so 15 is 128 and 1
        // is 16.
        select(R.id.Spinner07, 15); // 128 pixels wide
        select(R.id.Spinner08, 1);  // 16 pixels high
        select(R.id.Spinner12, 1);  // module 1
        config.findViewById(R.id.addlogin).performClick();
        returnToMain();

        SharedPreferences main = activity.getSharedPreferences("main", 0);
        // Preferences keep the list positions, not pixels. The frame is rebuilt at 128 by 16
        // straight away.
        assertEquals(15, main.getInt("screenWidth", -1));
        assertEquals(1, main.getInt("screenHeight", -1));
        assertEquals(1, main.getInt("modleIndex", -1));
        assertEquals(128, LedConfig.screen.fullFrame.getWidth());
        assertEquals(16, LedConfig.screen.fullFrame.getHeight());
        assertFalse(LedConfig.screen.ready);
        // 0x13 is the last command expected, so the wait ends once all three have arrived, in
        // order: password check, screen size, module settings.
        Looping.until(() -> card.commands.contains(0x13));
        assertEquals(Arrays.asList(0x20, 0x05, 0x13), card.commands);
        assertEquals(128, card.width);
        assertEquals(16, card.height);
    }

    @Test
    public void cencelDiscardsTheChoices() {
        select(R.id.Spinner07, 15);
        config.findViewById(R.id.cencel).performClick();
        returnToMain();
        // 31 is the default width position, (31 + 1) * 8 = 256, and the card receives no command
        // at all.
        assertEquals(31, activity.getSharedPreferences("main", 0).getInt("screenWidth", -1));
        assertEquals(256, LedConfig.screen.fullFrame.getWidth());
        assertTrue(card.commands.isEmpty());
    }

    @Test
    public void sizeListsFollowTheModelTableAndEachOther() {
        select(R.id.Spinner07, 255); // 2048 wide: the table allows 256 rows
        // Width position 255 is 2048 columns, which allows 32 heights, up to 256 rows. Height 256
        // in turn allows all 256 widths.
        assertEquals(32, count(R.id.Spinner08));
        select(R.id.Spinner08, 31);  // 256 high: the table allows 2048 columns
        assertEquals(256, count(R.id.Spinner07));
        select(R.id.Spinner01, 1);   // a two-colour screen opens both lists to the table's range
        assertEquals(256, count(R.id.Spinner07));
        // With two colours the lists open to 256 widths and 64 heights, up to 2048 by 512.
        assertEquals(64, count(R.id.Spinner08));
    }

    @Test
    public void moduleChoicePresetsPolarityAndLevel() {
        select(R.id.Spinner13, 1);
        select(R.id.Spinner12, 0);
        // Choosing module 0 sets Spinner13 back to 0 and Spinner11 to 1. Module 1 sets Spinner11
        // to 0 and modelIndex to 1.
        assertEquals(0, ((Spinner) config.findViewById(R.id.Spinner13)).getSelectedItemPosition());
        assertEquals(1, ((Spinner) config.findViewById(R.id.Spinner11)).getSelectedItemPosition());
        select(R.id.Spinner12, 1);
        assertEquals(0, ((Spinner) config.findViewById(R.id.Spinner11)).getSelectedItemPosition());
        assertEquals(1, config.modelIndex);
    }
}
