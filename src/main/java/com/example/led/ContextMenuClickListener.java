/*
 * Click handler that opens the context menu registered on the activity's button5, whatever view
 * was actually clicked.
 */
package com.example.led;

import android.view.View;

final class ContextMenuClickListener implements View.OnClickListener {
  final MainActivity activity;

  ContextMenuClickListener(MainActivity paramMainActivity) {
    activity = paramMainActivity;
  }

  public final void onClick(View paramView) {
    activity.button5.showContextMenu();
  }
}
