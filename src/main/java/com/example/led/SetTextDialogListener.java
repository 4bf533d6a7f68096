/*
 * Dialog click handler that builds a first line from the first seven characters of a given prefix
 * plus the typed text, pads it with spaces to at least ten characters, and sends it with command
 * 32, 28 and the stored password as the expected reply.
 */
package com.example.led;

import android.content.DialogInterface;
import android.widget.EditText;

import java.io.UnsupportedEncodingException;

final class SetTextDialogListener implements DialogInterface.OnClickListener {
    final MainActivity activity;
    private final String prefix;
    private final EditText input;

    SetTextDialogListener(MainActivity paramMainActivity, String paramString, EditText paramEditText) {
        activity = paramMainActivity;
        prefix = paramString;
        input = paramEditText;
    }

    public final void onClick(DialogInterface paramDialogInterface, int paramInt) {
        // prefix must hold at least seven characters, or substring throws
        // StringIndexOutOfBoundsException.
        String firstLine = this.prefix.substring(0, 7);
        // Example: a seven-character prefix plus "ab" gives nine characters, so one space is added
        // below; typed text longer than three characters is kept whole, not cut.
        firstLine += this.input.getText().toString();
        // pad to a fixed width of ten characters
        for (int i = firstLine.length(); i < 10; i++) {
            firstLine += " ";
        }
        try {
            activity.protocol.setExpectedReply(activity.getPassword().getBytes("gbk"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        byte[] arrayOfByte = {32,28};
        try {
            // The padded line is measured in chars, but it is stored as gbk bytes, so its byte
            // length can differ from ten.
            activity.protocol.setFirstLine(firstLine.getBytes("gbk"));
        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
        }
        activity.protocol.sendCommand(arrayOfByte, 0);
    }
}
