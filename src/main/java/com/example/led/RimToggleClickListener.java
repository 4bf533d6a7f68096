/*
 * Click handler that alternates between adding and removing the border, using style.index as a
 * counter. The first click enables the border, opens RimActivity for a result with request code 2
 * and relabels button2; the next click disables it, resets the counter, relabels the button and
 * redraws the preview image.
 */
package com.example.led;

import android.content.Intent;
import android.view.View;

final class RimToggleClickListener implements View.OnClickListener {
  final MainActivity activity;

  RimToggleClickListener(MainActivity paramMainActivity) {
    activity = paramMainActivity;
  }

  public final void onClick(View paramView) {
    MyApp app = (MyApp) activity.getApplication();
    app.settings.border.style.index += 1;
    if (app.settings.border.style.index == 1) {
      app.settings.border.style.enabled=true;
      Intent localIntent = new Intent(this.activity, RimActivity.class);
      this.activity.startActivityForResult(localIntent, 2);
      activity.button2.setText("删除边框");

    }

    // Reaching 2 is the removal step; resetting to 0 makes the following click open the editor
    // again.
    if (app.settings.border.style.index >= 2) {
      app.settings.border.style.enabled=false;
      activity.button2.setText("添加边框");

      app.settings.border.style.index = 0;
      ClockRenderer.updateLayout();
      activity.clockRenderer.render();
      activity.previewImage.setImageBitmap(activity.myApp.settings.screen.fullFrame);
    }
  }
}
