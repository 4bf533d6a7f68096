package com.example.led;

import android.view.View;

/**
 * Clears screen.ready, so that leaving discards the settings, then leaves like the back key.
 */
final class BackOffClickListener implements View.OnClickListener {
    final ConfigActivity activity;

    BackOffClickListener(ConfigActivity activity) {
        this.activity = activity;
    }

    /**
     * Flag is written before navigating back.
     */
    @Override
    public final void onClick(View view) {
        LedConfig.screen.ready = false;
        this.activity.onBackPressed();
    }
}
