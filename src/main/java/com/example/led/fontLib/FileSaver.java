/*
 * Copies an input stream into a file under a given directory and reports the running byte total to
 * a progress listener after each chunk. The caller gets the written File on success, or null on
 * any failure.
 */
package com.example.led.fontLib;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

public final class FileSaver
{
  private String baseDir = Environment.getExternalStorageDirectory() + "/";
  private Context context;
  private int bufferSize = 4096;

  public FileSaver(Context paramContext)
  {
    context = paramContext;
  }

  /**
   * fileDir must end with a path separator, because the file path is built by plain concatenation,
   * e.g. a font directory ending in "/font/" plus "kaiti.ttf".
   */
  public final File saveStream(String fileDir, String fileName, InputStream stream, long fileLenght, FontProgressListener listener, int position)
  {
    File foot = null;
    FileOutputStream out = null;
    
    try
    {
      File mFile = new File(fileDir);
      // mkdir creates only the last directory level; any failure here is swallowed and shows up
      // later when the file is opened.
      if (!mFile.exists())
        mFile.mkdir();
    }
    catch (Exception localException1)
    {
    }
    try
    {
      foot = new File(fileDir + fileName);
      if (!foot.exists())
        foot.createNewFile();
      // Opening with append false truncates earlier content, so saving to the same name replaces
      // the old bytes.
      out = new FileOutputStream(foot, false);
      byte[] arrayOfByte = new byte[bufferSize];
      int k = 0;
      while (true)
      {
        int j = stream.read(arrayOfByte);
        // read returns -1 at end of stream; a zero-length read also ends the copy here.
        if (j <= 0)
          break;
        out.write(arrayOfByte, 0, j);
        // k is cumulative, so with the 4096-byte buffer and a 10000-byte stream the listener sees
        // 4096, 8192 and 10000, each with the same fileLenght and position.
        k += j;
        listener.onProgress(k, fileLenght, position);
      }
      out.close();
    }
    catch (Exception localException2)
    {
      localException2.printStackTrace();
      // A broken stream or a failed write leaves no partial file, and null tells the caller.
      try
      {
        if (out != null)
          out.close();
      }
      catch (Exception localException3)
      {
      }
      if (foot != null)
        foot.delete();
      foot = null;
    }
    if(foot!=null)
    System.out.println("文件保存成功，返回正常文件路径。file:" + foot.getAbsolutePath());
    
    
    return foot;
  }
}
