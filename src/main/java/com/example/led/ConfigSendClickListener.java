/*
 * Click handler that uploads an encoded frame to the card. LedFrameEncoder output goes to the
 * protocol as font data, text and time regions are recomputed and pushed through the shared clock
 * config, mode 2 is set, and command 32, 3, 4, 1 is sent with the stored password as the expected
 * reply.
 */
package com.example.led;

import android.view.View;

import java.io.UnsupportedEncodingException;

final class ConfigSendClickListener implements  View.OnClickListener {
  final MainActivity activity;

  ConfigSendClickListener(MainActivity paramMainActivity) {
    activity = paramMainActivity;
  }

  public final void onClick(View paramView) {
    // Nothing is built or sent while a progress dialog is already open.
    if (MainActivity.showProgressDialog(activity)) {

      Byte[] arrayOfByte = LedFrameEncoder.toByteArray(LedFrameEncoder.build());
      activity.protocol.setFontData(arrayOfByte);
      // setRegions on the next line reads the activity's text and time fields, so computeRegions
      // has to run first.
      activity.computeRegions();
      LedConfig.clock.setRegions(activity.textX, activity.textY, activity.textWidth, activity.textHeight, activity.timeX, activity.timeY, activity.timeWidth, activity.timeHeight);
      activity.protocol.setDisplayParams(LedConfig.clock);
      activity.protocol.setMode(2);

        try {
            // If gbk is unsupported the exception is only logged, no expected reply is set by this
            // call, and the command is still sent.
            activity.protocol.setExpectedReply(activity.getPassword().getBytes("gbk"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        byte[] arrayOfByte2 = { 32, 3, 4, 1 };
        activity.protocol.sendCommand(arrayOfByte2, 0);
    }
  }
}
