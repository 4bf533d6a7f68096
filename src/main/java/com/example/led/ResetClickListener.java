/*
 * Click handler whose only work is the static showWifiList call below; the clicked view is
 * ignored.
 */
package com.example.led;

import android.view.View;

final class ResetClickListener implements View.OnClickListener {
    final MainActivity activity;

    ResetClickListener(MainActivity paramMainActivity) {
        activity = paramMainActivity;
    }

    public final void onClick(View paramView) {
        // Delegates to MainActivity.showWifiList for this activity.
        MainActivity.showWifiList(activity);
    }
}
