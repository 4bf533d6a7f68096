package com.example.led;

/**
 * The text area: its place on the screen, font and effect choices, and the page figures that
 * ClockRenderer.render leaves for LedFrameEncoder.
 */
final class FrameSettings {
    final ContentConfig owner;
    public int x;
    public int y;
    public int width;
    public int height;
    public String font;         //字体名或字体文件路径
    public byte effect;         //特效
    public byte speed;          //速度
    public byte stay;           //停留时间
    public byte startPosition;  //清除 / 移出方式
    public int offsetY;         //上下微调
    public int pageCount;
    public int byteCount;
    public int pageWidth;
    public byte index;
    public byte mode;
    public byte repeat;
    public byte align;

    /**
     * The font starts as the first entry of the font list, so it is never null.
     */
    FrameSettings(ContentConfig content) {
        this.owner = content;
        this.font = "SANS";
    }
}
