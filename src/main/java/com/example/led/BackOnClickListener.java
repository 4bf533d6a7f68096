package com.example.led;

import android.view.View;

/**
 * Sets screen.ready, so that leaving saves and applies the settings, then leaves like the back key.
 */
final class BackOnClickListener implements View.OnClickListener {
    final ConfigActivity activity;

    BackOnClickListener(ConfigActivity activity) {
        this.activity = activity;
    }

    /**
     * Flag is written before navigating back.
     */
    @Override
    public final void onClick(View view) {
        LedConfig.screen.ready = true;
        this.activity.onBackPressed();
    }
}
