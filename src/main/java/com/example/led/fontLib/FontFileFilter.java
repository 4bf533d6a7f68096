/*
 * Accepts only regular files whose names end in .ttf; the test is case-sensitive, so a file ending
 * in .TTF is skipped.
 */
package com.example.led.fontLib;

import java.io.File;
import java.io.FileFilter;

//文件过滤器
final class FontFileFilter
  implements FileFilter
{
  final FontManager manager;

  FontFileFilter(FontManager paramFontManager)
  {
    manager = paramFontManager;
  }

  @Override
  public final boolean accept(File paramFile)
  {
    return (!paramFile.isDirectory()) && (paramFile.getName().endsWith(".ttf"));
  }
}
