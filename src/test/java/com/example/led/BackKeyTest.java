package com.example.led;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.ProgressDialog;
import android.view.KeyEvent;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.SeekBar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.security.Permission;

@RunWith(RobolectricTestRunner.class)
public class BackKeyTest {
    private MainActivity activity;

    @Before
    public void start() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private void back() {
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
    }

    @Test
    public void backClosesTheProgressDialogThenThePanel() {
        MainActivity.checkConnection(activity);
        ProgressDialog progress = activity.progressDialog;
        activity.findViewById(R.id.button001).performClick();
        back();
        assertFalse(progress.isShowing());
        assertNull(activity.progressDialog);
        assertEquals("栏目收起", ((Button) activity.findViewById(R.id.button001)).getText().toString());
        back();
        assertEquals("栏目展开", ((Button) activity.findViewById(R.id.button001)).getText().toString());
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void secondBackSavesEverySettingAndARestartRestoresThem() {
        ((EditText) activity.findViewById(R.id.et)).setText("LED");
        ((CheckBox) activity.findViewById(R.id.bold)).setChecked(true);
        SeekBar size = activity.findViewById(R.id.seekfontsize);
        size.setProgress(12);
        activity.findViewById(R.id.button1).performClick();
        activity.findViewById(R.id.button2).performClick();

        back();
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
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
            System.setSecurityManager(null);
        }
        assertTrue(activity.isFinishing());
        assertEquals("LED", activity.getSharedPreferences("main", 0).getString("inputstring", null));

        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals("LED", ((EditText) activity.findViewById(R.id.et)).getText().toString());
        assertTrue(((CheckBox) activity.findViewById(R.id.bold)).isChecked());
        assertEquals(12, ((SeekBar) activity.findViewById(R.id.seekfontsize)).getProgress());
        assertEquals(1, LedConfig.clock.style.placement);
        assertEquals("时间靠右", ((Button) activity.findViewById(R.id.button1)).getText().toString());
        assertTrue(LedConfig.border.style.enabled);
        assertEquals("删除边框", ((Button) activity.findViewById(R.id.button2)).getText().toString());
    }
}
