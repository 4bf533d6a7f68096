/*
 * Focus handler for EditText fields: gaining focus moves the hint into the view's tag and blanks
 * it, and losing focus puts it back.
 */
package com.example.led;

import android.view.View;
import android.widget.EditText;

/**
 * 输入框焦点改变时显示，隐藏处理
 * Input focus changed listener
 *
 */
final class HintFocusListener implements View.OnFocusChangeListener {
    final MainActivity activity;

    HintFocusListener(MainActivity paramMainActivity) {
        activity = paramMainActivity;
    }

    public final void onFocusChange(View paramView, boolean paramBoolean) {
        EditText localEditText = (EditText) paramView;
        if (paramBoolean) {
            localEditText.setTag(localEditText.getHint().toString());
            localEditText.setHint("");
        } else {
            // Relies on the tag saved when focus was gained, so the listener must have seen that
            // gain first.
            localEditText.setHint(localEditText.getTag().toString());
        }
    }
}
