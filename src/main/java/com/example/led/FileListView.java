/*
 * Lists the folders and files of one directory inside a file-picker dialog and lets the user
 * browse by tapping rows. reload reads currentPath, builds one map per row (name, path, icon id)
 * into items, and binds a new SimpleAdapter. onItemClick changes currentPath and reloads, or for a
 * file closes the dialog identified by dialogId and passes the path and name to the callback.
 * Because items is shared between the two, a clicked position indexes the list built by the latest
 * successful reload.
 */
package com.example.led;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

final class FileListView extends ListView implements AdapterView.OnItemClickListener {
    private FileCallback callback = null;     //点击文件后返回文件的文件名和路径信息
    private String currentPath = "/";         //记录当前文件路径, 显示初始路径
    private List items = null;                //有关文件目录信息，一个Map对应一行数据
    private int dialogId = 0;                 //默认文件对话框显示的标识号为id=0
    private String filter = null;
    //通过Map对应key的图标id, 获取要显示的图标，（根据文件后缀名显示不同的图标）
    private Map iconMap = null;

    public FileListView(Context context, int id, FileCallback callback, String filter, Map iconMap) {
        super(context);
        this.iconMap = iconMap;
        // The filter is lower-cased once here so it can be matched against lower-cased extensions;
        // a null filter becomes empty, which lets every file through.
        this.filter = filter == null ? "" : filter.toLowerCase();

        this.callback = callback; dialogId = id;//构造函数的变量实例化全局变量
        // Rows are loaded at once from currentPath, so the view starts with the contents of "/".
        this.setOnItemClickListener(this); reload(); //重载，相当于初始化，默认为手机根目录
    }

    /**
     * 重载文件目录
     */
    private int reload() {
        File[] files = null;
        // If the directory cannot be listed (not a directory, an I/O error or an exception), files
        // stays null and control falls to the toast at the end; the previous items and adapter
        // then stay as they were.
        try{files = new File(currentPath).listFiles();}
        catch(Exception e) {files=null;}
        if (files != null) {
            // The same list object is reused across reloads, since onItemClick reads rows from it
            // by position.
            if (items == null) items = new ArrayList(files.length);
            else items.clear();
            ArrayList folders = new ArrayList(); //文件夹列表
            ArrayList folderFiles = new ArrayList(); //文件列表
            //如果不是根目录，则加入根目录"/"和返回上一级
            if (!currentPath.equals("/"))
            {
                //加入返回根目录
                Map map = new HashMap();
                // Outside the root, two navigation rows come first: one whose path is "/" and one
                // whose path is the current directory, whose parent onItemClick opens.
                map.put("name", "/"); //文件名称
                map.put("path", "/"); //文件路径
                map.put("img", iconFor("/"));     //根据文件后缀名显示不同的图标
                items.add(map);
                //加入返回上一级；注意，此时只有name称号（根目录无，上级目录保留当前路径名）
                map = new HashMap();
                map.put("name", "返回..");    //文件名称，字符串可以进行汉化
                map.put("path", currentPath);//文件路径
                map.put("img", iconFor("返回..")); //根据文件后缀名显示不同的图标
                items.add(map);
            }
            //取文件图标，目录以"."为键查找图标
            for (File file : files) { //通过循环依次获取文件信息
                // Directories whose listing returns null are left out of the list.
                if (file.isDirectory()&&file.listFiles()!=null) { //剔除不可访问的所有目录
                    Map map = new HashMap();
                    map.put("name", file.getName()); //文件名称，字符串可以进行汉化
                    map.put("path", file.getPath()); //文件路径
                    map.put("img", iconFor("."));    //根据文件后缀名显示不同的图标
                    folders.add(map);
                } //end if
                else if (file.isFile()) {
                    //取文件扩展名
                    String s = file.getName(); //文件名称
                    int lastIndex = s.lastIndexOf('.');
                    // The extension is the text after the last dot, lower-cased; for example
                    // "Clip.MP4" gives "mp4", and "README" gives "", which only an empty filter
                    // admits.
                    String ext = lastIndex < 0 ? "" : s.substring(lastIndex + 1);
                    ext = ext.toLowerCase();
                    // The filter holds dot-prefixed, semicolon-terminated extensions such as
                    // ".txt;.bin;". The extension "mp4" matches only if ".mp4;" occurs in it, so
                    // the last entry also needs its semicolon.
                    if (filter == null || filter.length() == 0 || (ext.length()>0 && filter.indexOf("."+ext+";")>=0)) {
                        Map map = new HashMap();
                        map.put("name", file.getName()); //文件名称，字符串可以进行汉化
                        map.put("path", file.getPath()); //文件路径
                        map.put("img", iconFor(ext));    //根据文件后缀名显示不同的图标
                        folderFiles.add(map);
                    }
                }
            } //end for
            // Row order is navigation rows, then folders, then files, each group in the order
            // listFiles returned them.
            items.addAll(folders);
            items.addAll(folderFiles);
            //使用listView来显示列表
            this.setAdapter(new SimpleAdapter(getContext(), items, R.layout.filedialogitem,
                    new String[] {"img", "name", "path"},   //变量名称均对应filedialogitem文件的ID命名
                    new int[] {R.id.filedialogitem_img, R.id.filedialogitem_name, R.id.filedialogitem_path}));
            // Returns the number of directory entries read, not the number of rows shown; the
            // callers in this view ignore the result.
            return files.length;
        }//end if
        else Toast.makeText(getContext(), "No rights to access!",Toast.LENGTH_SHORT).show(); //无法访问该目录，没有权限
        return -1;
    }

    /**
     * 取对应key的图标id, 如果找不到就用空key的图标, 都没有则为0
     * @param key - 文件后缀名
     * @return the drawable id of icon
     */
    private int iconFor(String key) {
        // Lookup order is the exact key, then the "" key as a default, else 0; map values are cast
        // to Integer, so the map must hold Integer ids.
        int iconId = 0;
        if (iconMap != null) {
            if (iconMap.containsKey(key)) {
                iconId = (Integer) iconMap.get(key);
            } else if (iconMap.containsKey("")) {
                iconId = (Integer) iconMap.get("");
            }
        }
        return iconId;
    }

    public void onItemClick(AdapterView parent, View view, int position, long id) {
        //取点击item选项中的内容所对应文件（或文件夹）的路径
        String p = (String) ((Map)items.get(position)).get("path");
        String n = (String) ((Map)items.get(position)).get("name");
        if (n.equals("/") || n.equals("返回..")) {
            //返回上一级和根目录
            File file = new File(p);
            // For the "/" row the path is "/", whose parent is null, so both branches end at the
            // root. For the back row in "/sdcard/Music", the parent is "/sdcard".
            String par = file.getParent();
            //返回上一级；注意，左上角显示的是当前的相对路径即 currentPath
            if (par != null) currentPath = par;
            //返回根目录，也可以是SD卡根目录
            else currentPath = "/";
            reload();
        } else {
            //设置当前路径新的url地址
            File f = new File(p);
            if (f.isFile()) {
                ((Activity)getContext()).dismissDialog(dialogId); //删除创建的文件对话框
                Bundle arg = new Bundle();
                // The callback receives a Bundle with "path" (full path) and "name" (file name)
                // keys, after the dialog has already been dismissed.
                arg.putString("path", p); arg.putString("name", n);
                //设置返回值

                callback.onFileSelected(arg);
                return;
            } //end if
            else if (f.isDirectory()) {
                // A path that is neither a file nor a directory, for example one deleted since the
                // last listing, leaves currentPath unchanged, so reload only refreshes the current
                // directory.
                currentPath = p;
            } //end else if
            reload();
        }
    }
}
