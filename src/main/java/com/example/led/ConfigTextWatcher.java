/*
 * Copies each finished edit of a text field into the shared settings text style, once
 * MainActivity's initialized flag is set. It marks the style visible, stores the text as its
 * content, then calls the clock renderer's updateLayout followed by startWorker. Edits made while
 * initialized is false change nothing.
 */
package com.example.led;

import android.text.Editable;
import android.text.TextWatcher;

final class ConfigTextWatcher implements TextWatcher {
	private CharSequence currentText;
    final MainActivity activity;
    
    ConfigTextWatcher(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    @Override
    public final void afterTextChanged(Editable editable) {
        if (this.activity.initialized) {
            this.activity.myApp.settings.text.style.visible=true;
            this.activity.myApp.settings.text.style.content=editable.toString();
            // Content is stored before updateLayout runs, so the renderer works from the new text.
            this.activity.clockRenderer.updateLayout();
            this.activity.clockRenderer.startWorker();
        }
    }

    @Override
    public final void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
    }

    @Override
    public final void onTextChanged(CharSequence charSequence, int start, int before, int count) {
        this.currentText = charSequence;
    }
}
