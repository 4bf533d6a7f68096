/*
 * As a Runnable, opens the URL and passes the response stream and its declared length to
 * FileSaver.saveStream, which writes the file and reports progress for this list position.
 */
package com.example.led.fontLib;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

//下载一个字体文件到字体目录，完成后通知监听器
final class DownloadTask
  implements Runnable
{
  final FontDownloader downloader;
  private final String url;
  private final String dir;
  private final String fileName;
  private final FontProgressListener listener;
  private final int position;

  DownloadTask(FontDownloader paramFontDownloader, String url, String dir, String fileName, FontProgressListener listener, int position)
  {
    downloader = paramFontDownloader;
    this.url = url;
    this.dir = dir;
    this.fileName = fileName;
    this.listener = listener;
    this.position = position;
  }

  @Override
  public final void run()
  {
    try
    {
      HttpURLConnection connection = (HttpURLConnection)new URL(url).openConnection();
      InputStream stream = connection.getInputStream();
      // The declared length is passed as given, including -1 when the server sends none.
      File saved = new FileSaver(downloader.context).saveStream(dir, fileName, stream, connection.getContentLength(), listener, position);
      stream.close();
      connection.disconnect();
      // A null result means the save did not produce a file, and then no completion is reported.
      if (saved != null)
        listener.onComplete(position);
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }
}
