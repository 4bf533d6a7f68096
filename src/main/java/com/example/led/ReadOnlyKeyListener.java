package com.example.led;

import android.text.InputType;
import android.text.method.NumberKeyListener;

/**
 * Key listener of the Wi-Fi name field: only letters and digits can be typed after the fixed
 * first seven characters.
 */
final class ReadOnlyKeyListener extends NumberKeyListener {
    private static final char[] ACCEPTED = "0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ".toCharArray();
    final MainActivity activity;

    ReadOnlyKeyListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    protected char[] getAcceptedChars() {
        return ACCEPTED;
    }

    @Override
    public int getInputType() {
        return InputType.TYPE_CLASS_TEXT;
    }
}
