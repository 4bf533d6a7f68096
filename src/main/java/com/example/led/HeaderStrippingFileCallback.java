/*
 * Loads a chosen file, drops the header that ends at its sixth LF CR pair, and uploads the
 * remaining bytes to the card. Those bytes go to the protocol as font data, then regions and
 * display parameters are refreshed, mode 1 is set and command 32, 3, 4, 1 is sent with the stored
 * password as the expected reply.
 */
package com.example.led;

import android.os.Bundle;

import java.io.UnsupportedEncodingException;

final class HeaderStrippingFileCallback implements FileCallback {
  final MainActivity activity;

  HeaderStrippingFileCallback(MainActivity paramMainActivity) {
    activity = paramMainActivity;
  }

  public final void onFileSelected(Bundle paramBundle) {
    String path = paramBundle.getString("path");
    MainActivity.showProgressDialog(activity);
    byte[] arrayOfByte = AccountStore.readFile(path);
    // A file that can't be read ends here: code 3 closes the progress dialog and shows 通信失败.
    if (arrayOfByte == null) {
      activity.progressHandler.obtainMessage(0, 3, 0).sendToTarget();
      return;
    }
    byte token[]={(byte)0x0A, (byte)0x0D};
    // skip past the first six LF CR sequences; a missing one restarts at offset 1
    int pos = 0;
    for (int i = 0; i < 6; i++)
    {
      int found = -1;
      if ((arrayOfByte != null) && (arrayOfByte.length > pos) && (arrayOfByte.length >= token.length))
      {
        // The bound length >= token.length + p keeps p + 1 inside the array for the two-byte
        // comparison.
        for (int p = pos; (p < arrayOfByte.length) && (arrayOfByte.length >= token.length + p); p++)
        {
          int q;
          for (q = 0; (q < token.length) && (arrayOfByte[(p + q)] == token[q]); q++);
          if (q == token.length)
          {
            found = p;
            break;
          }
        }
      }
      // A match at p moves pos just past the pair, so the next search starts after it; for
      // example, if the sixth pair begins at offset 100, pos ends as 102.
      pos = found + 2;
    }
    // With pos 102 and a 500-byte file, the copied payload is bytes 102 to 499, 398 bytes in all;
    // pos can never exceed the length because a match starts at most two bytes before the end.
    byte[] arrayOfByte1 = new byte[arrayOfByte.length - pos];
    System.arraycopy(arrayOfByte, pos, arrayOfByte1, 0, arrayOfByte1.length);
    activity.protocol.setFontDataBytes(arrayOfByte1);
    activity.computeRegions();
    LedConfig.clock.setRegions(activity.textX, activity.textY, activity.textWidth, activity.textHeight, activity.timeX, activity.timeY, activity.timeWidth, activity.timeHeight);
    activity.protocol.setDisplayParams(LedConfig.clock);
    activity.protocol.setMode(1);

    try {
      activity.protocol.setExpectedReply(activity.getPassword().getBytes("gbk"));
    } catch (UnsupportedEncodingException e) {
      e.printStackTrace();
    }
    byte[] arrayOfByte2 = { 32, 3, 4, 1 };
    activity.protocol.sendCommand(arrayOfByte2, 0);
  }
}
