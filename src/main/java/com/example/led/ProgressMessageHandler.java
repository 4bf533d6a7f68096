/*
 * Lets worker code post results that are handled on the looper of the thread that created the
 * handler. Every code except 4 and 5 first dismisses any open progress dialog and clears it on the
 * activity, then reports: error dialogs for 1, 7 and 11, toasts for 2 and 3, a saved password for
 * 6 and 8, a Wi-Fi reconnect for 9, and a screen-info apply or toast for 10. Codes 4 and 5 instead
 * update the open dialog from a String in obj.
 */
package com.example.led;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

/**
 * 进度及通信结果消息处理
 * Process progress and reply messages, selected by arg1
 *
 */
final class ProgressMessageHandler extends Handler {
    final MainActivity activity;

    ProgressMessageHandler(MainActivity paramMainActivity) {
        activity = paramMainActivity;
    }

    public final void handleMessage(Message paramMessage) {
        switch (paramMessage.arg1) {
            default:
                break;
            case 1:
                // The null check lets a result arrive when no dialog is open; in that case only
                // the error dialog is shown.
                if (activity.progressDialog != null) {
                    activity.progressDialog.dismiss();
                    MainActivity.clearProgressDialog(activity);
                }
                MainActivity.showCommErrorDialog(activity);
                break;
            case 2:
                if (activity.progressDialog != null) {
                    activity.progressDialog.dismiss();
                    MainActivity.clearProgressDialog(activity);
                }
                Toast.makeText(this.activity, "通信成功", Toast.LENGTH_SHORT).show();
                break;
            case 3:
                if (activity.progressDialog != null) {
                    activity.progressDialog.dismiss();
                    MainActivity.clearProgressDialog(activity);
                }
                Toast.makeText(this.activity, "通信失败", Toast.LENGTH_SHORT).show();
                break;
            case 4:
                if (activity.progressDialog != null)
                    activity.progressDialog.setProgress(Integer.valueOf((String) paramMessage.obj).intValue());
                break;
            case 5:
                if (activity.progressDialog != null)
                    activity.progressDialog.setMax(Integer.valueOf((String) paramMessage.obj).intValue());
                break;
            case 6:
                if (activity.progressDialog != null) {
                    activity.progressDialog.dismiss();
                    MainActivity.clearProgressDialog(activity);
                }
                // The protocol's second line is saved as the password and also shown in the 密码配置成功
                // toast.
                MainActivity.savePassword(activity, activity.protocol.getSecondLine());
                Toast.makeText(this.activity, "密码配置成功，密码：" + activity.protocol.getSecondLine(), Toast.LENGTH_SHORT).show();
                break;
            case 7:
                if (activity.progressDialog != null) {
                    activity.progressDialog.dismiss();
                    MainActivity.clearProgressDialog(activity);
                }
                MainActivity.showPasswordErrorDialog(activity);
                break;
            case 8:
                if (activity.progressDialog != null) {
                    activity.progressDialog.dismiss();
                    MainActivity.clearProgressDialog(activity);
                }
                // Same as code 6, but the received reply is what gets saved and shown, after a
                // password recovery.
                MainActivity.savePassword(activity, activity.protocol.getReceivedReply());
                Toast.makeText(this.activity, "密码找回成功，密码：" + activity.protocol.getReceivedReply(), Toast.LENGTH_SHORT).show();
                break;
            case 9:
                if (activity.progressDialog != null) {
                    activity.progressDialog.dismiss();
                    MainActivity.clearProgressDialog(activity);
                }
                // The protocol's first line is handed to reconnectWifi before the Wi-Fi rename
                // toast is shown.
                MainActivity.reconnectWifi(activity, activity.protocol.getFirstLine());
                Toast.makeText(this.activity, "修改wifi名称成功", Toast.LENGTH_SHORT).show();
                break;
            case 10:
                if (activity.progressDialog != null) {
                    activity.progressDialog.dismiss();
                    MainActivity.clearProgressDialog(activity);
                }
                // The length of the pending data picks the outcome: one byte applies the returned
                // parameter data to the screen info, four bytes only show the success toast, and
                // any other length just closes the dialog.
                if (activity.protocol.getPendingData().length == 1)
                    MainActivity.applyScreenInfo(activity, activity.protocol.getParamData());
                else if (activity.protocol.getPendingData().length == 4)
                    Toast.makeText(this.activity, "通信成功", Toast.LENGTH_SHORT).show();
                break;
            case 11:
                if (activity.progressDialog != null) {
                    activity.progressDialog.dismiss();
                    MainActivity.clearProgressDialog(activity);
                }
                MainActivity.showParamDifferDialog(activity);
                break;
        }
        // Handler's own handleMessage does nothing, so this call has no further effect.
        super.handleMessage(paramMessage);
    }
}
