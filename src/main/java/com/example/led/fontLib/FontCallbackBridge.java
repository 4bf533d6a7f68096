/*
 * Turns download callbacks into row updates. Progress is written straight to the row's progress
 * bar, while completion is posted to the activity's handler as a message carrying the FontItem.
 */
package com.example.led.fontLib;

import android.os.Message;

final class FontCallbackBridge
  implements FontProgressListener
{
  final FontListView list;

  FontCallbackBridge(FontListView paramFontListView)
  {
    list = paramFontListView;
  }

  @Override
  public final void onComplete(final int position)
  {
    Message message = new Message();
    // arg1 0 is the only code FontHandler acts on.
    message.arg1 = 0;
    message.obj = ((FontItem)list.adapter.getItem(position));
    list.handler.sendMessage(message);
  }

  @Override
  public final void onProgress(final int progressNum, long length, int position)
  {
    FontItem fontItem = (FontItem)list.adapter.getItem(position);
    fontItem.progressBar.setMax((int)length);
    fontItem.progressBar.setProgress(progressNum);
  }
}
