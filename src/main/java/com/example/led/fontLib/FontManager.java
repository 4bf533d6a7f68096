/*
 * Manages font files kept in the app's private files directory under font/. loadInstalledFonts
 * scans that folder for .ttf files and caches a FontInfo per file, with a display name looked up
 * in a fixed file-name table; isInstalled searches that cache by display name. downloadFont and
 * deleteFont take the local file name from the URL's last segment, so saved names line up with the
 * table keys. Downloads run as DownloadTask jobs on FontDownloader's single-thread executor,
 * reporting to the listener given at construction.
 */
package com.example.led.fontLib;

import android.content.Context;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.Future;

public final class FontManager
{
  Context context;
  FontDownloader downloader;
  private FontProgressListener listener;
  /**
   * Set by loadInstalledFonts; null before the first scan, and null again if listing the directory
   * fails.
   */
  private List fonts = null;

  public FontManager(Context paramContext, FontProgressListener paramFontProgressListener)
  {
    context = paramContext;
    listener = paramFontProgressListener;
    downloader = new FontDownloader(paramContext);
  }

  /**
   * Returns the text after the last slash, e.g. "a/b/kaiti.ttf" gives "kaiti.ttf"; a string with
   * no slash gives null, not itself.
   */
  private static String fileNameOf(String paramString)
  {
    int i = paramString.lastIndexOf("/");
    if (i != -1)
      return paramString.substring(i + 1, paramString.length());
    return null;
  }

  /**
   * Linear search over two parallel arrays that must keep the same length and order: "kaiti.ttf"
   * sits at index 8, so it returns the name at index 8. An unknown file name returns null.
   */
  private static String displayNameOf(String paramString)
  {
    String[] arrayOfString1 = new String[16];
    arrayOfString1[0] = "song.ttf";   
    arrayOfString1[1] = "hei.ttf";
    arrayOfString1[2] = "lishu.ttf";
    arrayOfString1[3] = "fangzhengshuti.ttf";  
    arrayOfString1[4] = "fangzhengyaoti.ttf";
    arrayOfString1[5] = "soft.ttf";
    arrayOfString1[6] = "softbold.ttf";
    arrayOfString1[7] = "fangsong.ttf";
    arrayOfString1[8] = "kaiti.ttf";
    arrayOfString1[9] = "youyuan.ttf";
    arrayOfString1[10] = "huawencaiyun.ttf";
    arrayOfString1[11] = "huawenfangsong.ttf";
    arrayOfString1[12] = "huawenxihei.ttf";
    arrayOfString1[13] = "huawenxingkai.ttf";  
    arrayOfString1[14] = "huawenxinwei.ttf";
    arrayOfString1[15] = "huawenzhongsong.ttf";
    String[] arrayOfString2 = new String[16];
    arrayOfString2[0] = "经典宋体简";
    arrayOfString2[1] = "黑体"; 
    arrayOfString2[2] = "隶书";
    arrayOfString2[3] = "方正舒体";
    arrayOfString2[4] = "方正姚体";
    arrayOfString2[5] = "微软雅黑";
    arrayOfString2[6] = "微软雅黑bold";
    arrayOfString2[7] = "仿宋";
    arrayOfString2[8] = "楷体";
    arrayOfString2[9] = "幼圆";
    arrayOfString2[10] = "华文彩云";
    arrayOfString2[11] = "华文仿宋";
    arrayOfString2[12] = "华文细黑";
    arrayOfString2[13] = "华文行楷";
    arrayOfString2[14] = "华文新魏";
    arrayOfString2[15] = "华文中宋";  
    for (int i = 0; ; i++)
    {
      if (i >= arrayOfString1.length)
        return null;
      if (arrayOfString1[i].equals(paramString))
        return arrayOfString2[i];
    }
  }

  public final List loadInstalledFonts()
  {

    ArrayList arrayList = null;
    final File font = new File(context.getFilesDir().getAbsoluteFile() + "/font/");
    if(!font.exists())
    {
    	font.mkdir();
    }
    // listFiles returns null if the path cannot be listed as a directory, in which case the cache
    // becomes null rather than empty.
    File[] fontFiles = font.listFiles(new FontFileFilter(this));
    if (fontFiles != null)
    {
      arrayList = new ArrayList();
      for (int i = 0; ; i++)
      {
        if (i >= fontFiles.length)
          break;
        String str1 = fontFiles[i].getAbsolutePath();
        String str2 = fileNameOf(str1);
        // A file outside the table gets a null display name here.
        String str3 = displayNameOf(str2);
        arrayList.add(new FontInfo(this, str1, str2, str3));
      }
    }
    fonts = arrayList;
    return arrayList;
  }

  public final Future downloadFont(final String url, final int position)
  {
    String fontDirPath = context.getFilesDir().getAbsolutePath() + "/font/";
    String fileName = fileNameOf(url);
    // The task is queued rather than run here; the returned Future lets the caller cancel it.
    return downloader.executor.submit(new DownloadTask(downloader, url, fontDirPath, fileName, listener, position));
  }

  /**
   * Returns true at the first cached FontInfo whose display name equals fontName, and false when
   * the cache is null or nothing matches.
   */
  public final boolean isInstalled(String fontName)
  {
    boolean bool1;
    if (fonts != null)
    {
      Iterator iterator = fonts.iterator();
      do
      {
        if (!iterator.hasNext())
          return false;
        bool1 = ((FontInfo)iterator.next()).displayName.equals(fontName); 
      }
      while (!bool1);
      return true;
    }
    return false;
  }

  /**
   * Does nothing when the file is absent; the font directory itself is left in place.
   */
  public final void deleteFont(String url)
  {
    String fileName = fileNameOf(url);
    File path = new File(context.getFilesDir().getAbsolutePath() + "/font/" + fileName);
    if(path.exists())
    	path.delete();
    
  }
}
