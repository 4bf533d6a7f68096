/*
 * Dialog click handler that ignores which button was pressed and sends the one-byte command 31
 * through the activity's protocol object, with a second argument of 0.
 */
package com.example.led;

import android.content.DialogInterface;

final class ClearDialogListener implements DialogInterface.OnClickListener {
    final MainActivity activity;

    ClearDialogListener(MainActivity paramMainActivity) {
        activity = paramMainActivity;
    }

    public final void onClick(DialogInterface paramDialogInterface, int paramInt) {
        byte[] arrayOfByte1 = { 31 };
        activity.protocol.sendCommand(arrayOfByte1, 0);
    }
}
