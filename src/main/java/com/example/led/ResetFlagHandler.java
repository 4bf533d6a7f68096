package com.example.led;

import android.os.Handler;
import android.os.Message;

/**
 * 收到消息时清除忙碌标志
 * Clears the busy flag when a message arrives
 *
 */
final class ResetFlagHandler extends Handler {
    final MainActivity activity;

    ResetFlagHandler(MainActivity paramMainActivity) {
        activity = paramMainActivity;
    }

    public final void handleMessage(Message paramMessage) {
        super.handleMessage(paramMessage);
        // Any message clears the flag, whatever its what or arg1.
        this.activity.exitPending = false;
    }
}
