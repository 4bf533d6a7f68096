/*
 * Click handler that toggles the activity's title input zone between a quarter and an eighth of
 * the display height, tracking the state in lanClick and panelExpanded and relabelling button001.
 */
package com.example.led;

import android.view.View;
import android.widget.LinearLayout;

final class PanelToggleClickListener implements View.OnClickListener {
  final MainActivity activity;

  PanelToggleClickListener(MainActivity paramMainActivity) {
    activity = paramMainActivity;
  }

  public final void onClick(View paramView) {
    this.activity.lanClick += 1;
    // lanClick goes from 0 to 1 on the first click, which expands; the next click makes it 2,
    // which collapses and resets it to 0.
    if (this.activity.lanClick == 1) {
      this.activity.panelExpanded = true;
      LinearLayout.LayoutParams localLayoutParams = (LinearLayout.LayoutParams) this.activity.titleInputZone.getLayoutParams();
      // Integer division: a displayHeight of 800 gives 200 here and 100 when collapsed.
      localLayoutParams.height = (this.activity.displayHeight / 4);
      this.activity.titleInputZone.setLayoutParams(localLayoutParams);
      this.activity.button001.setText("栏目收起");
    }

    if (this.activity.lanClick >= 2) {
      this.activity.panelExpanded = false;
      LinearLayout.LayoutParams localLayoutParams = (LinearLayout.LayoutParams) this.activity.titleInputZone.getLayoutParams();
      localLayoutParams.height = (this.activity.displayHeight / 8);
      this.activity.titleInputZone.setLayoutParams(localLayoutParams);
      this.activity.lanClick = 0;
      this.activity.button001.setText("栏目展开");
    }
  }
}
