/*
 * Dialog click handler that sets the stored password, encoded as gbk, as the expected reply,
 * copies the shared screen brightness into the protocol and sends command 32, 9.
 */
package com.example.led;

import android.content.DialogInterface;

import com.example.led.net.CardProtocol;

import java.io.UnsupportedEncodingException;

final class SendPositionDialogListener implements DialogInterface.OnClickListener {
    final MainActivity activity;

    SendPositionDialogListener(MainActivity paramMainActivity) {
        activity = paramMainActivity;
    }

    public final void onClick(DialogInterface paramDialogInterface, int paramInt) {
        try {
            activity.protocol.setExpectedReply(activity.getPassword().getBytes("gbk"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        byte[] arrayOfByte = { 32, 9 };
        CardProtocol cardProtocol = activity.protocol;
        MyApp app = (MyApp) activity.getApplication();
        // This reads the value that PositionSelectListener writes from its spinner's row id.
        cardProtocol.setBrightness(app.settings.screen.brightness);
        activity.protocol.sendCommand(arrayOfByte, 0);
    }
}
