/*
 * Applies download completion on the handler's thread: for a message with arg1 0 it marks the
 * carried FontItem done, shows the done label and hides the progress bar. Any other code goes to
 * the base handler only.
 */
package com.example.led.fontLib;

import android.os.Handler;
import android.os.Message;
import android.view.View;

//处理下载完成消息
final class FontHandler extends Handler
{
  final FontListView list;

  FontHandler(FontListView paramFontListView)
  {
    list  = paramFontListView;
    
  }

  @Override
  public final void handleMessage(Message paramMessage)
  {
    switch (paramMessage.arg1)
    {
    case 0:
    {
      FontItem fontItem = (FontItem)paramMessage.obj;
      fontItem.state = fontItem.STATE_DONE;
      fontItem.button.setText("完成");
      fontItem.progressBar.setVisibility(View.GONE);
      break;
    }
    default:
      break;
    }
    super.handleMessage(paramMessage);
  }
}
