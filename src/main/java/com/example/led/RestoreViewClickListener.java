/*
 * Click handler that puts the activity's kept mainView back as its content view and then refreshes
 * the title, so updateTitle runs against the restored layout.
 */
package com.example.led;

import android.view.View;

/**
 * 视图恢复时状态处理
 * Restore view status
 *
 */
final class RestoreViewClickListener implements View.OnClickListener {
    final MainActivity activity;

    RestoreViewClickListener(MainActivity paramMainActivity) {
        activity = paramMainActivity;
    }

    public final void onClick(View paramView) {
        this.activity.setContentView(this.activity.mainView);
        this.activity.updateTitle();
    }
}
