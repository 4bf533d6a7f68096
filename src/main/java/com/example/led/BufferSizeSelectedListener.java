/*
 * Handles picks in a size list: turns the chosen row id into the activity's screenHeight, then
 * calls its updateWidthOptions.
 */
package com.example.led;

import android.view.View;
import android.widget.AdapterView;

final class BufferSizeSelectedListener implements AdapterView.OnItemSelectedListener {
    final ConfigActivity activity;

    BufferSizeSelectedListener(ConfigActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onItemSelected(AdapterView parent, View view, int position, long id) {
        // Row ids map to sizes in steps of 8, starting at 8.
        this.activity.screenHeight = (int)((id + 1L) * 8L);
        // Runs after the store, so it sees the new height; row id 3 gives (3+1)*8 = 32.
        this.activity.updateWidthOptions();
    }

    /**
     * A cleared selection changes nothing; screenHeight keeps its last value.
     */
    @Override
    public final void onNothingSelected(AdapterView parent) {
    }
}
