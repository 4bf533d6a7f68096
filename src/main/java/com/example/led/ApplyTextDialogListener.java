/*
 * Dialog click handler that, on any button, reads the current text of the EditText it was built
 * with and passes it to MainActivity.savePassword for the held activity.
 */
package com.example.led;

import android.content.DialogInterface;
import android.widget.EditText;

final class ApplyTextDialogListener implements DialogInterface.OnClickListener {
    final MainActivity activity;
    private final EditText input;

    ApplyTextDialogListener(MainActivity paramMainActivity,  EditText paramEditText) {
        activity = paramMainActivity;
        input = paramEditText;
    }

    public final void onClick(DialogInterface paramDialogInterface, int paramInt) {
        MainActivity.savePassword(activity, this.input.getText().toString());
    }
}
