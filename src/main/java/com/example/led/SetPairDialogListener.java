/*
 * Dialog click handler that encodes both text fields as gbk, stores the first as the protocol's
 * expected reply and the second as its second line, then sends command 32, 30.
 */
package com.example.led;

import android.content.DialogInterface;
import android.widget.EditText;

import java.io.UnsupportedEncodingException;

final class SetPairDialogListener implements DialogInterface.OnClickListener {
    final MainActivity activity;
    private final EditText firstInput;
    private final EditText secondInput;

    SetPairDialogListener(MainActivity paramMainActivity,  EditText paramEditText1, EditText paramEditText2) {
        activity = paramMainActivity;
        firstInput = paramEditText1;
        secondInput = paramEditText2;
    }

    public final void onClick(DialogInterface paramDialogInterface, int paramInt) {
        try {
            activity.protocol.setExpectedReply(this.firstInput.getText().toString().getBytes("gbk"));
            // ProgressMessageHandler's code 6 later saves getSecondLine as the password and shows
            // it.
            activity.protocol.setSecondLine(this.secondInput.getText().toString().getBytes("gbk"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        byte[] arrayOfByte = { 32, 30 };
        activity.protocol.sendCommand(arrayOfByte, 0);
    }
}
