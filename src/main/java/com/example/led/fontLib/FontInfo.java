/*
 * Pairs an installed font's full file path with the label shown for it, keeping its FontManager.
 */
package com.example.led.fontLib;

//已安装的字体：字体文件的完整路径和显示名
public final class FontInfo
{
  final FontManager manager;
  public String fileName;
  public String displayName;

  public FontInfo(FontManager paramFontManager, String path, String name, String displayName)
  {
    manager = paramFontManager;
    fileName = path;
    this.displayName = displayName;
  }
}
