/*
 * Spinner listener that copies the selected row's id, cast to int, into the shared screen
 * brightness setting; clearing the selection leaves the setting unchanged.
 */
package com.example.led;

import android.view.View;
import android.widget.AdapterView;

final class PositionSelectListener implements AdapterView.OnItemSelectedListener {
    final MainActivity activity;

    PositionSelectListener(MainActivity paramMainActivity) {
        activity = paramMainActivity;
    }

    public final void onItemSelected(AdapterView parent, View paramView, int position, long id) {
        MyApp app = (MyApp) activity.getApplication();
        app.settings.screen.brightness = ((int) id);
    }

    public final void onNothingSelected(AdapterView paramAdapterView) {
    }
}
