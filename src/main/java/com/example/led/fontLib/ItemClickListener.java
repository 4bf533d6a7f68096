/*
 * Handles a row's button click: unless the item is already done, it marks the item as downloading
 * and asks the activity to start the download for the captured position.
 */
package com.example.led.fontLib;

import android.view.View;

//点击事件
final class ItemClickListener implements View.OnClickListener
{
  final FontAdapter adapter;
  private final FontItem item;
  private final int position;

  ItemClickListener(FontAdapter paramFontAdapter, FontItem paramFontItem, int paramInt)
  {
    adapter = paramFontAdapter;
    item = paramFontItem;
    position = paramInt;
  }

  @Override
  public final void onClick(View paramView)
  {
    if (item.state != item.STATE_DONE)
    {
      FontItem fontItem = item;
      fontItem.state = item.STATE_DOWNLOADING;
      adapter.list.startDownload(position);
    }
  }
}
