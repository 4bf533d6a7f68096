/*
 * Click handler bound to one activity; the clicked view is not consulted, and every click runs the
 * same preview call below.
 */
package com.example.led;

import android.view.View;

final class RunClickListener implements View.OnClickListener {
  final MainActivity activity;

  RunClickListener(MainActivity paramMainActivity) {
    activity = paramMainActivity;
  }

  public final void onClick(View paramView) {
    // Delegates to the activity's zoomPreview method.
    this.activity.zoomPreview();
  }
}
