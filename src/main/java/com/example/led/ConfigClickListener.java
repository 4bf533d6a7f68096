/*
 * Click handler that opens ConfigActivity from MainActivity with request code 1, so the activity's
 * result comes back to MainActivity carrying that code.
 */
package com.example.led;

import android.content.Intent;
import android.view.View;

final class ConfigClickListener implements View.OnClickListener {
    final MainActivity activity;
    
    ConfigClickListener(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    @Override
    public final void onClick(View view) {
    	Intent intent = new Intent(this.activity, ConfigActivity.class);
        this.activity.startActivityForResult(intent, 1);
    }
}
