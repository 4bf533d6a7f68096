/*
 * Copies the chosen row id straight into the activity's screenColor, then calls its
 * resetSizeOptions.
 */
package com.example.led;

import android.view.View;
import android.widget.AdapterView;

final class IndexSelectedListener implements AdapterView.OnItemSelectedListener {
    final ConfigActivity activity;

    IndexSelectedListener(ConfigActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onItemSelected(AdapterView parent, View view, int position, long id) {
        this.activity.screenColor = (int)id;
        // Runs after the store, so the reset sees the new screenColor.
        this.activity.resetSizeOptions();
    }

    /**
     * A cleared selection leaves screenColor unchanged.
     */
    @Override
    public final void onNothingSelected(AdapterView parent) {
    }
}
