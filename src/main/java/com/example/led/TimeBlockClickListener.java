/*
 * Click handler that, on screens at least 128 by 16, cycles the clock placement through three
 * states and redraws the preview; smaller screens only get a warning dialog. Each accepted click
 * marks the clock style enabled, advances placement, relabels button1, recomputes regions into the
 * clock settings and renders.
 */
package com.example.led;

import android.app.AlertDialog;
import android.view.View;

final class TimeBlockClickListener implements View.OnClickListener {
    final MainActivity activity;

    TimeBlockClickListener(MainActivity paramMainActivity) {
        activity = paramMainActivity;
    }

    public final void onClick(View paramView) {
        MyApp app = (MyApp) activity.getApplication();
        if ((app.settings.screen.width >= 128) && (app.settings.screen.height >= 16)) {
            // enabled is set true on every accepted click, including the one that wraps placement
            // back to 0.
            app.settings.clock.style.enabled = true;
           app.settings.clock.style.placement += 1;
            if (app.settings.clock.style.placement == 1)
                activity.button1.setText("时间靠右");
            if (app.settings.clock.style.placement == 2)
                activity.button1.setText("删除时间");
            // Placement runs 1, 2, then 3 wraps to 0; for example, from 2 a click makes 3, which
            // resets to 0 and shows 添加时间.
            if (app.settings.clock.style.placement >= 3) {
                app.settings.clock.style.placement = 0;
                activity.button1.setText("添加时间");
            }

            activity.computeRegions();
            app.settings.clock.setRegions(activity.textX, activity.textY, activity.textWidth, activity.textHeight, activity.timeX, activity.timeY, activity.timeWidth, activity.timeHeight);
            ClockRenderer.updateLayout();
            activity.clockRenderer.render();
            activity.previewImage.setImageBitmap(activity.myApp.settings.screen.fullFrame);
        } else {
        new AlertDialog.Builder(this.activity).setTitle("提示！").setMessage("时间分区最小尺寸128*16").create().show();
    }
  }
}
