package com.example.led;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;

import java.util.Map;

public final class DialogFactory {
    public static String tag ="OpenFileDialog";

    /**
     * Create a file dialog
     * @param id - 文件对话框的标识号
     * @param context - 上下文
     * @param title - 显示的对话框名称
     * @param callback - 返回文件名和文件路径ID
     * @param filterFileExtension - 过滤文件的类型
     * @param iconMap - 根据文件后缀名显示所对应的图标
     * @return the dialog to show
     */
     public static Dialog createDialog(int id, Context context, String title, FileCallback callback, String filterFileExtension, Map iconMap) {
        // The view dismisses the dialog through dismissDialog(id), so id must match the id the
        // activity used to show it.
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
     	FileListView view = new FileListView(context, id, callback, filterFileExtension, iconMap); builder.setView(view); //指定构建的视图
     	Dialog dialog = builder.create();
     	dialog.setTitle(title);
     	return dialog;
     }

}
