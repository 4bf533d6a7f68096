package com.example.led;

import android.view.View;
import android.widget.LinearLayout;

final class PanelToggleClickListener implements View.OnClickListener {
  final MainActivity activity;

  PanelToggleClickListener(MainActivity paramMainActivity) {
    activity = paramMainActivity;
  }

  public final void onClick(View paramView) {
    // Alternates between expanded and collapsed, resetting the count on the second click.
    this.activity.panelToggleCount += 1;
    if (this.activity.panelToggleCount == 1) {
      this.activity.panelExpanded = true;
      LinearLayout.LayoutParams localLayoutParams = (LinearLayout.LayoutParams) this.activity.panel.getLayoutParams();
      // A quarter of the screen height when expanded and an eighth when collapsed. For example,
      // 800 gives 200 and 100.
      localLayoutParams.height = (this.activity.screenHeight / 4);
      this.activity.panel.setLayoutParams(localLayoutParams);
      this.activity.panelButton.setText("栏目收起");
    }

    if (this.activity.panelToggleCount >= 2) {
      this.activity.panelExpanded = false;
      LinearLayout.LayoutParams localLayoutParams = (LinearLayout.LayoutParams) this.activity.panel.getLayoutParams();
      localLayoutParams.height = (this.activity.screenHeight / 8);
      this.activity.panel.setLayoutParams(localLayoutParams);
      this.activity.panelToggleCount = 0;
      this.activity.panelButton.setText("栏目展开");
    }
  }
}
