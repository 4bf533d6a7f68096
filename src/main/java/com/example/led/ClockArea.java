package com.example.led;

/**
 * The clock's window, where ClockRenderer placed each of its seven fields (year, month, day,
 * week, hour, minute, second), and the font figures LedFrameEncoder writes into the clock section.
 */
final class ClockArea {
    final DisplayParams owner;
    public int x;
    public int y;
    public int width;
    public int height;
    public int yearX, yearY, yearFlag, yearMode;
    public int monthX, monthY, monthFlag, monthMode;
    public int dayX, dayY, dayFlag, dayMode;
    public int weekX, weekY, weekFlag, weekMode;
    public int hourX, hourY, hourFlag, hourMode;
    public int minuteX, minuteY, minuteFlag, minuteMode;
    public int secondX, secondY, secondFlag, secondMode;
    public int index;
    public int mode;
    public int format;
    public int weekdayWidth;
    public int weekdayHeight;
    public int digitWidth;
    public int digitHeight;
    public int weekdayFontLength;
    public int digitFontLength;

    ClockArea(DisplayParams clock) {
        this.owner = clock;
    }
}
