/*
 * Loads the chosen file and uploads it unchanged as font data. After the read, regions and display
 * parameters are refreshed from the activity, mode 1 is set, the stored password becomes the
 * expected reply and command 32, 3, 4, 34 is sent.
 */
package com.example.led;

import android.os.Bundle;

import java.io.UnsupportedEncodingException;

final class PlainFileCallback implements FileCallback {
    final MainActivity activity;

    PlainFileCallback(MainActivity paramMainActivity) {
        activity = paramMainActivity;
    }

    public final void onFileSelected(Bundle paramBundle) {
        String str = paramBundle.getString("path");
        MainActivity.showProgressDialog(activity);
        byte[] arrayOfByte = AccountStore.readFile(str);
        // A file that can't be read ends here: code 3 closes the progress dialog and shows 通信失败.
        if (arrayOfByte == null) {
            activity.progressHandler.obtainMessage(0, 3, 0).sendToTarget();
            return;
        }
        activity.protocol.setFontDataBytes(arrayOfByte);
        activity.computeRegions();
        LedConfig.clock.setRegions(activity.textX, activity.textY, activity.textWidth, activity.textHeight, activity.timeX, activity.timeY, activity.timeWidth, activity.timeHeight);
        activity.protocol.setDisplayParams(LedConfig.clock);
        activity.protocol.setMode(1);

        try {
            // If gbk is unsupported the exception is only logged and the command below is still
            // sent.
            activity.protocol.setExpectedReply(activity.getPassword().getBytes("gbk"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        byte[] arrayOfByte2 = { 32, 3, 4, 34 };
        // Differs from the header-stripping callback only in keeping the whole file and in this
        // last command byte, 34 instead of 1.
        activity.protocol.sendCommand(arrayOfByte2, 0);
    }
}
