/*
 * Builds a complete byte frame for an LED display from the static settings in LedConfig. build()
 * assembles the frame in this order: a 12-byte header, a type block with optional font data, an
 * offset table, then text, border and clock sections, followed by 0xFF padding. The sections turn
 * Bitmaps into bit planes through encodeBitmap or encodeMonoBitmap. The clock section first
 * renders its own weekday and digit fonts and writes their sizes back into LedConfig.clock.area,
 * so its header can serialise them. All building methods are static and share state only through
 * LedConfig, and multi-byte numbers are written low byte first.
 */
package com.example.led;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Typeface;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class LedFrameEncoder {
    private LedConfig cfg = null;
    int ms = 1;

    /**
     * Packs one bit per pixel, row-major and most significant bit first. Red above 16 sets the
     * data bit and green above 16 sets the mask bit. With polarity 0 a lit pixel is a 0 bit,
     * otherwise a 1 bit. Each row takes ceil(width/8) bytes, so a 12x4 bitmap gives 8 bytes, or 16
     * when LedConfig.screen.screenColor is 1.
     */
    private static Byte[] encodeBitmap(final Bitmap bitmap) {

        // datas collects data-plane bytes and masks collects mask-plane bytes. r and m below hold
        // the bits of the byte being built as text of '0' and '1' until eight are ready.
        ArrayList<Byte> datas = new ArrayList<>();
        ArrayList<Byte> masks = new ArrayList<>();
        // getPixels is called with a stride equal to the width, so pix is filled row by row and
        // index i is pixel (i % width, i / width).
        int[] pix = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pix, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        String r = "";
        String m = "";
        for (int i = 0; i < pix.length; i++) {
            int clr = pix[i];
            // Masking then shifting extracts the 0..255 red channel from the ARGB int. Alpha is
            // ignored, so a transparent pixel whose red is above 16 still counts as lit.
            int red = (clr & 0x00ff0000) >> 16;
            // Green is extracted the same way, one byte lower, and drives the mask bit exactly as
            // red drives the data bit.
            int green = (clr & 0x0000ff00) >> 8;

            String data;
            if (red > 16) {
                if (LedConfig.screen.polarity == 0) {
                    data = "0";
                } else {
                    data = "1";
                }

            } else {
                if (LedConfig.screen.polarity == 0) {
                    data = "1";
                } else {
                    data = "0";
                }

            }
            String mask;
            if (green > 16) {
                if (LedConfig.screen.polarity == 0) {
                    mask = "0";
                } else {
                    mask = "1";
                }

            } else {
                if (LedConfig.screen.polarity == 0) {
                    mask = "1";
                } else {
                    mask = "0";
                }

            }
            // This branch handles the last pixel of a row whose width is not a multiple of 8, so
            // every row starts on a fresh byte. For width 12, the first 8 pixels flush as a full
            // byte in the else branch. At pixel 12, r holds 4 bits and is padded to 'dddd1111'.
            if ((i + 1) % bitmap.getWidth() == 0 && bitmap.getWidth() % 8 != 0) {
                r += data;
                m += mask;
                // ri is between 1 and 7 here because r was emptied at the previous byte boundary.
                // The loop adds 8 - ri filler bits, and they are '1' in both planes whatever the
                // polarity.
                int ri = r.length();
                int mi = m.length();
                // pad the last byte of the row
                for (int j = 0; j < 8 - ri; j++) {
                    r += "1";
                    m += "1";
                }
                // After padding, r holds ri + (8 - ri) = 8 bits, so this test passes whenever the
                // row-end branch runs.
                if (r.length() % 8 == 0) {
                    // parseInt gives 0..255 and the byte cast wraps values above 127. For example,
                    // '11110000' is 240 and is stored as -16, with the same bit pattern.
                    Byte databyte = (byte) Integer.parseInt(r, 2);
                    Byte maskbyte = (byte) Integer.parseInt(m, 2);
                    datas.add(databyte);
                    masks.add(maskbyte);
                    r = "";
                    m = "";
                }
            } else {
                // Rows whose width is a multiple of 8 always come through here, flushing one byte
                // every eighth pixel with no padding.
                r += data;
                m += mask;
                if (r.length() % 8 == 0) {
                    Byte databyte = (byte) Integer.parseInt(r, 2);
                    Byte maskbyte = (byte) Integer.parseInt(m, 2);

                    datas.add(databyte);
                    masks.add(maskbyte);
                    r = "";
                    m = "";
                }
            }
        }

        // With LedConfig.screen.screenColor 1 the whole mask plane follows the whole data plane
        // rather than being interleaved with it.
        if (LedConfig.screen.screenColor == 1) {
            // When screenColor is anything other than 1, the collected mask bytes are discarded
            // and only the data plane is returned.
            datas.addAll(masks);
        }

        return LedFrameEncoder.toByteArray(datas);
    }

    /**
     * Uses the same packing as encodeBitmap but returns only the data plane, whatever
     * LedConfig.screen.screenColor is.
     */
    private static Byte[] encodeMonoBitmap(final Bitmap bitmap) {

        // Follows encodeBitmap pixel for pixel. Any change to the bit order or row padding there
        // has to be mirrored here, so glyphs and pages keep the same layout.
        ArrayList<Byte> datas = new ArrayList<>();
        ArrayList<Byte> masks = new ArrayList<>();
        int[] pix = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pix, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        String r = "";
        String m = "";
        for (int i = 0; i < pix.length; i++) {
            int clr = pix[i];
            int red = (clr & 0x00ff0000) >> 16;
            int green = (clr & 0x0000ff00) >> 16;

            String data;
            if (red > 16) {
                if (LedConfig.screen.polarity == 0) {
                    data = "0";
                } else {
                    data = "1";
                }

            } else {
                if (LedConfig.screen.polarity == 0) {
                    data = "1";
                } else {
                    data = "0";
                }

            }
            String mask;
            if (green > 16) {
                if (LedConfig.screen.polarity == 0) {
                    mask = "0";
                } else {
                    mask = "1";
                }

            } else {
                if (LedConfig.screen.polarity == 0) {
                    mask = "1";
                } else {
                    mask = "0";
                }

            }
            if ((i + 1) % bitmap.getWidth() == 0 && bitmap.getWidth() % 8 != 0) {
                r += data;
                m += mask;
                int ri = r.length();
                int mi = m.length();
                // pad the last byte of the row
                for (int j = 0; j < 8 - ri; j++) {
                    r += "1";
                    m += "1";
                }
                if (r.length() % 8 == 0) {
                    Byte databyte = (byte) Integer.parseInt(r, 2);
                    Byte maskbyte = (byte) Integer.parseInt(m, 2);

                    datas.add(databyte);
                    masks.add(maskbyte);
                    r = "";
                    m = "";
                }
            } else {
                r += data;
                m += mask;
                if (r.length() % 8 == 0) {
                    Byte databyte = (byte) Integer.parseInt(r, 2);
                    Byte maskbyte = (byte) Integer.parseInt(m, 2);

                    datas.add(databyte);
                    masks.add(maskbyte);
                    r = "";
                    m = "";
                }
            }
        }

        // Only datas is returned, so each glyph costs ceil(width/8) * height bytes. The weekday
        // and digit fonts are built with this method.
        return LedFrameEncoder.toByteArray(datas);
    }

    /**
     * Rotates about the bitmap centre with filtering on. createBitmap sizes the result to the
     * rotated bounds, so 90 and 270 degrees swap width and height: a 12x4 tile becomes 4x12.
     * Returns null if the allocation throws OutOfMemoryError.
     */
    private static Bitmap rotate(Bitmap bitmap, int degrees) {

        Matrix matrix = new Matrix();
        matrix.setRotate(degrees, (float) bitmap.getWidth() / 2, (float) bitmap.getHeight() / 2);

        Bitmap resizedBitmap = null;
        try {
            resizedBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        } catch (OutOfMemoryError ex) {
        }
        return resizedBitmap;
    }

    /**
     * Produces the border section: a 25-byte header that starts with the marker BB CC DD and
     * section type 0x01, followed by the tile encoded in four orientations.
     */
    private static Byte[] buildBorderPack() {
        ArrayList<Byte> fontdatas = new ArrayList<>();
        {
            fontdatas.add((byte) 0xbb);
            fontdatas.add((byte) 0xcc);
            fontdatas.add((byte) 0xdd);
            fontdatas.add((byte) 0x01);
            // index and the later mode through size fields are written as single bytes, keeping
            // only their low 8 bits. x, y, width and height take two bytes each, low byte first,
            // so x = 300 becomes 0x2C 0x01.
            fontdatas.add((byte) LedConfig.border.area.index);
            fontdatas.add((byte) (LedConfig.border.area.x & 0xFF));
            fontdatas.add((byte) ((LedConfig.border.area.x & 0xFF00) >> 8));
            fontdatas.add((byte) (LedConfig.border.area.y & 0xFF));
            fontdatas.add((byte) ((LedConfig.border.area.y & 0xFF00) >> 8));
            fontdatas.add((byte) (LedConfig.border.area.width & 0xff));
            fontdatas.add((byte) ((LedConfig.border.area.width & 0xFF00) >> 8));
            fontdatas.add((byte) (LedConfig.border.area.height & 0xff));
            fontdatas.add((byte) ((LedConfig.border.area.height & 0xFF00) >> 8));
            // Five zero bytes sit between the geometry and the display settings. The text and
            // clock headers have the same gap, so all three keep mode at offset 18.
            fontdatas.add((byte) 0);
            fontdatas.add((byte) 0);
            fontdatas.add((byte) 0);
            fontdatas.add((byte) 0);
            fontdatas.add((byte) 0);
            fontdatas.add((byte) LedConfig.border.area.mode);
            fontdatas.add((byte) LedConfig.border.area.speed);
            fontdatas.add((byte) LedConfig.border.area.effect);
            fontdatas.add((byte) LedConfig.border.area.stay);
            fontdatas.add((byte) LedConfig.border.area.repeat);
            fontdatas.add((byte) LedConfig.border.area.color);
            fontdatas.add((byte) LedConfig.border.area.size);

        }

        // The four orientations are stored in the order down, right, up, left. Each is encoded
        // with encodeBitmap, so LedConfig.screen.screenColor also doubles each one.
        Byte[] down = encodeBitmap(LedConfig.border.tile);
        // A non-square tile gives planes of different sizes. A 12x4 mono tile yields 8 bytes each
        // for down and up and 12 bytes each for right and left, 40 bytes in all after the 25-byte
        // header.
        Byte[] right = encodeBitmap(rotate(LedConfig.border.tile, 90));
        Byte[] up = encodeBitmap(rotate(LedConfig.border.tile, 180));
        Byte[] left = encodeBitmap(rotate(LedConfig.border.tile, 270));

        ArrayList<Byte> tmp = new ArrayList<>();
        tmp.addAll(Arrays.asList(down));
        tmp.addAll(Arrays.asList(right));
        tmp.addAll(Arrays.asList(up));
        tmp.addAll(Arrays.asList(left));
        Byte[] ret = toByteArray(tmp);

        fontdatas.addAll(Arrays.asList(ret));
        ret = toByteArray(fontdatas);

        return ret;
    }

    /**
     * Builds the clock section, type 0x05. Both font builders must run before the header bytes are
     * written, because they store the glyph sizes in LedConfig.clock.area that the header
     * serialises. The two font lengths are stored just below for the same reason.
     */
    private static Byte[] buildClockPack() {
        ArrayList<Byte> fontdatas = new ArrayList<>();


        Byte[] fontdate = buildWeekdayFont();
        Byte[] fontpic = buildDigitFont();


        // These lengths are later written as two bytes each, so only their low 16 bits reach the
        // header. A length of 70000, for example, would be written as 4464.
        LedConfig.clock.area.weekdayFontLength = fontdate.length;
        LedConfig.clock.area.digitFontLength = fontpic.length;

        {

            fontdatas.add((byte) 0xbb);
            fontdatas.add((byte) 0xcc);
            fontdatas.add((byte) 0xdd);
            fontdatas.add((byte) 0x05);

            fontdatas.add((byte) LedConfig.clock.area.index);
            fontdatas.add((byte) (LedConfig.clock.area.x & 0xFF));
            fontdatas.add((byte) ((LedConfig.clock.area.x & 0xFF00) >> 8));
            fontdatas.add((byte) (LedConfig.clock.area.y & 0xFF));
            fontdatas.add((byte) ((LedConfig.clock.area.y & 0xFF00) >> 8));


            fontdatas.add((byte) (LedConfig.clock.area.width & 0xff));
            fontdatas.add((byte) ((LedConfig.clock.area.width & 0xFF00) >> 8));
            fontdatas.add((byte) (LedConfig.clock.area.height & 0xff));
            fontdatas.add((byte) ((LedConfig.clock.area.height & 0xFF00) >> 8));
            fontdatas.add((byte) 0);
            fontdatas.add((byte) 0);
            fontdatas.add((byte) 0);
            fontdatas.add((byte) 0);
            fontdatas.add((byte) 0);


            // Mode, the weekday and digit glyph width and height, and format take one byte each,
            // in that order.
            fontdatas.add((byte) LedConfig.clock.area.mode);
            fontdatas.add((byte) LedConfig.clock.area.weekdayWidth);
            fontdatas.add((byte) LedConfig.clock.area.weekdayHeight);
            fontdatas.add((byte) LedConfig.clock.area.digitWidth);
            fontdatas.add((byte) LedConfig.clock.area.digitHeight);
            fontdatas.add((byte) LedConfig.clock.area.format);

            // The year, month, day, week, hour and minute fields each take 8 bytes: X (2 bytes), Y
            // (2 bytes), Flag (3 bytes, low first) and a Mode byte. The second field has no Mode
            // byte, so its block is 7 bytes.
            fontdatas.add((byte) (LedConfig.clock.area.yearX & 0xff));
            fontdatas.add((byte) ((LedConfig.clock.area.yearX & 0xFF00) >> 8));
            fontdatas.add((byte) (LedConfig.clock.area.yearY & 0xff));
            fontdatas.add((byte) ((LedConfig.clock.area.yearY & 0xFF00) >> 8));

            fontdatas.add((byte) (LedConfig.clock.area.yearFlag & 0xff));
            fontdatas.add((byte) ((LedConfig.clock.area.yearFlag & 0xFF00) >> 8));
            fontdatas.add((byte) ((LedConfig.clock.area.yearFlag & 0xff0000) >> 16));
            fontdatas.add((byte) LedConfig.clock.area.yearMode);
            fontdatas.add((byte) (LedConfig.clock.area.monthX & 0xff));
            fontdatas.add((byte) ((LedConfig.clock.area.monthX & 0xFF00) >> 8));


            fontdatas.add((byte) (LedConfig.clock.area.monthY & 0xff));
            fontdatas.add((byte) ((LedConfig.clock.area.monthY & 0xFF00) >> 8));
            fontdatas.add((byte) (LedConfig.clock.area.monthFlag & 0xff));
            fontdatas.add((byte) ((LedConfig.clock.area.monthFlag & 0xFF00) >> 8));

            fontdatas.add((byte) ((LedConfig.clock.area.monthFlag & 0xff0000) >> 16));
            fontdatas.add((byte) LedConfig.clock.area.monthMode);
            fontdatas.add((byte) (LedConfig.clock.area.dayX & 0xff));
            fontdatas.add((byte) ((LedConfig.clock.area.dayX & 0xFF00) >> 8));
            fontdatas.add((byte) (LedConfig.clock.area.dayY & 0xff));
            fontdatas.add((byte) ((LedConfig.clock.area.dayY & 0xFF00) >> 8));

            fontdatas.add((byte) (LedConfig.clock.area.dayFlag & 0xff));
            fontdatas.add((byte) ((LedConfig.clock.area.dayFlag & 0xFF00) >> 8));
            fontdatas.add((byte) ((LedConfig.clock.area.dayFlag & 0xff0000) >> 16));

            fontdatas.add((byte) LedConfig.clock.area.dayMode);
            fontdatas.add((byte) (LedConfig.clock.area.weekX & 0xff));
            fontdatas.add((byte) ((LedConfig.clock.area.weekX & 0xFF00) >> 8));
            fontdatas.add((byte) (LedConfig.clock.area.weekY & 0xff));
            fontdatas.add((byte) ((LedConfig.clock.area.weekY & 0xFF00) >> 8));
            fontdatas.add((byte) (LedConfig.clock.area.weekFlag & 0xff));
            fontdatas.add((byte) ((LedConfig.clock.area.weekFlag & 0xFF00) >> 8));
            fontdatas.add((byte) ((LedConfig.clock.area.weekFlag & 0xff0000) >> 16));

            fontdatas.add((byte) LedConfig.clock.area.weekMode);
            fontdatas.add((byte) (LedConfig.clock.area.hourX & 0xff));
            fontdatas.add((byte) ((LedConfig.clock.area.hourX & 0xFF00) >> 8));
            fontdatas.add((byte) (LedConfig.clock.area.hourY & 0xff));
            fontdatas.add((byte) ((LedConfig.clock.area.hourY & 0xFF00) >> 8));
            fontdatas.add((byte) (LedConfig.clock.area.hourFlag & 0xff));
            fontdatas.add((byte) ((LedConfig.clock.area.hourFlag & 0xFF00) >> 8));
            fontdatas.add((byte) ((LedConfig.clock.area.hourFlag & 0xff0000) >> 16));

            fontdatas.add((byte) LedConfig.clock.area.hourMode);
            fontdatas.add((byte) (LedConfig.clock.area.minuteX & 0xff));
            fontdatas.add((byte) ((LedConfig.clock.area.minuteX & 0xFF00) >> 8));
            fontdatas.add((byte) (LedConfig.clock.area.minuteY & 0xff));
            fontdatas.add((byte) ((LedConfig.clock.area.minuteY & 0xFF00) >> 8));
            fontdatas.add((byte) (LedConfig.clock.area.minuteFlag & 0xff));
            fontdatas.add((byte) ((LedConfig.clock.area.minuteFlag & 0xFF00) >> 8));
            fontdatas.add((byte) ((LedConfig.clock.area.minuteFlag & 0xff0000) >> 16));

            fontdatas.add((byte) LedConfig.clock.area.minuteMode);
            fontdatas.add((byte) (LedConfig.clock.area.secondX & 0xff));
            fontdatas.add((byte) ((LedConfig.clock.area.secondX & 0xFF00) >> 8));
            fontdatas.add((byte) (LedConfig.clock.area.secondY & 0xff));
            fontdatas.add((byte) ((LedConfig.clock.area.secondY & 0xFF00) >> 8));
            fontdatas.add((byte) (LedConfig.clock.area.secondFlag & 0xff));
            fontdatas.add((byte) ((LedConfig.clock.area.secondFlag & 0xFF00) >> 8));
            fontdatas.add((byte) ((LedConfig.clock.area.secondFlag & 0xff0000) >> 16));

            // The two lengths close the header and equal the sizes of the weekday block and the
            // digit block appended right after it, in that order.
            fontdatas.add((byte) (LedConfig.clock.area.weekdayFontLength & 0xff));
            fontdatas.add((byte) ((LedConfig.clock.area.weekdayFontLength & 0xFF00) >> 8));

            fontdatas.add((byte) (LedConfig.clock.area.digitFontLength & 0xff));
            fontdatas.add((byte) ((LedConfig.clock.area.digitFontLength & 0xFF00) >> 8));

        }


        // Weekday glyphs come before the digit glyphs, matching the order of the two lengths in
        // the header.
        fontdatas.addAll(Arrays.asList(fontdate));
        fontdatas.addAll(Arrays.asList(fontpic));
        Byte[] ret = toByteArray(fontdatas);
        return ret;
    }

    /**
     * Renders each character of mName, in string order, into an equal-sized bitmap and
     * concatenates their mono encodings. The cell width comes from measuring one character at text
     * size 16. The height comes from the whole string plus two extra rows. Both values are stored
     * in LedConfig.clock.area for buildClockPack.
     */
    private static Byte[] buildWeekdayFont() {
        ArrayList<Byte> fontdatas = new ArrayList<>();
        String mName = "日一二三四五六";


        int aa = 16;
        int mFW = ClockRenderer.measureText("五", aa).width() + ClockRenderer.measureText("五", aa).left;
        int mFH = ClockRenderer.measureText("日一二三四五六", aa).height() + ClockRenderer.measureText("日一二三四五六", aa).bottom + 2;


        LedConfig.clock.area.weekdayWidth = mFW;
        LedConfig.clock.area.weekdayHeight = mFH;

        for (int k = 0; k < mName.length(); k++) {
            String cc = mName.substring(k, k + 1);
            Bitmap b = Bitmap.createBitmap(mFW, mFH, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(b);
            Paint p = new Paint();
            p.setColor(Color.RED);

            p.setTextSize(aa);
            p.setTypeface(Typeface.create(Typeface.SANS_SERIF, Typeface.NORMAL));


            // The baseline sits two rows above the bottom, which leaves the two extra rows added
            // to mFH below it.
            canvas.drawText(cc, 0, mFH - 2, p);
            // Each glyph costs ceil(mFW/8) * mFH bytes. With mFW 16 and mFH 18 that is 36 bytes
            // per glyph, or 252 for all seven.
            fontdatas = appendb(encodeMonoBitmap(b), fontdatas);
            // The bitmap can be recycled right after encoding because encodeMonoBitmap has already
            // copied its pixels with getPixels.
            b.recycle();
        }


        return toByteArray(fontdatas);
    }

    /**
     * Renders the digits 0 to 9, in that order, as equal-sized glyphs and concatenates their mono
     * encodings. The text size is le + 1: 16 by default, or 13 when the clock's fullBitmap is 26
     * to 30 pixels tall.
     */
    private static Byte[] buildDigitFont() {
        ArrayList<Byte> fontdatas = new ArrayList<>();


        String cThou = "0123456789";
        String b = "";
        int le = 15;
        if (LedConfig.clock.fullBitmap.getHeight() >= 26 && LedConfig.clock.fullBitmap.getHeight() <= 30) {
            le = 12;
        }
        int mFW = ClockRenderer.measureText("0", le + 1).width() + ClockRenderer.measureText("0", le + 1).left;
        int mFH = ClockRenderer.measureText("0", le + 1).height() + ClockRenderer.measureText("0", le + 1).bottom;


        // digitWidth is recorded one column wider than the mFW-wide bitmaps encoded below, while
        // digitHeight equals mFH.
        LedConfig.clock.area.digitWidth = mFW + 1;
        LedConfig.clock.area.digitHeight = mFH;
        int i = 0;
        // The loop runs i from 0 up to the string length minus one, so it encodes exactly ten
        // glyphs and breaks at i = 10.
        for (; ; i++) {
            if (i >= cThou.length()) {
                break;
            }
            b = cThou.substring(i, i + 1);

            Bitmap bitmap = Bitmap.createBitmap(mFW, mFH, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            Paint p = new Paint();
            p.setColor(Color.RED);
            p.setTextSize(le + 1);
            // Digits are drawn with the baseline on the bottom row and the default typeface,
            // unlike the weekday glyphs, which set a sans-serif one.
            canvas.drawText(b, 0, mFH, p);
            fontdatas = appendb(encodeMonoBitmap(bitmap), fontdatas);
            bitmap.recycle();

        }
        return toByteArray(fontdatas);
    }

    /**
     * Concatenates the encodeBitmap output of every page in LedConfig.text.pages, in list order.
     * An empty page list gives an empty array.
     */
    private static Byte[] buildTextImages() {
        ArrayList<Byte> tmp = new ArrayList<>();
        for (Bitmap bitmap : (List<Bitmap>) LedConfig.text.pages) {
            byte effect = LedConfig.text.area.effect;
            // both branches encode the frame the same way
            if (effect == -1) {
                tmp = appendb(encodeBitmap(bitmap), tmp);
                continue;
            }
            int x = LedConfig.text.area.x;
            tmp = appendb(encodeBitmap(bitmap), tmp);
        }
        return toByteArray(tmp);
    }

    public LedFrameEncoder(LedConfig config) {
        cfg = config;

    }

    /**
     * Assembles the whole frame: header, type block, offset table, then the text, border and clock
     * sections, each only when enabled, and finally the 0xFF padding. The three section tests are
     * repeated when counting, when writing offsets and when appending. They must stay identical
     * and in the same order, or an offset would point at the wrong section.
     */
    public static ArrayList<Byte> build() {


        ArrayList<Byte> headerList = new ArrayList<>();

        //headerbytes
        {
            headerList.add((byte) 0x55);
            // Screen width and height are written as two bytes each, low byte first, followed by
            // the low byte of screenColor and fixed bytes.
            headerList.add((byte) (LedConfig.screen.width & 0xFF));
            headerList.add((byte) ((LedConfig.screen.width & 0xFF00) >> 8));
            headerList.add((byte) (LedConfig.screen.height & 0xFF));
            headerList.add((byte) ((LedConfig.screen.height & 0xFF00) >> 8));
            headerList.add((byte) (LedConfig.screen.screenColor & 0xFF));
            headerList.add((byte) 0x01);
            headerList.add((byte) 0);
            headerList.add((byte) 12);
            headerList.add((byte) 0);
            headerList.add((byte) 0);
            headerList.add((byte) 0);
        }
        // headerlen is added into every section offset, so offsets are measured from the first
        // header byte.
        int headerlen = headerList.size();


        ArrayList<Byte> typePacks = new ArrayList<>();
        ArrayList<Byte> dataTypePacks = new ArrayList<>();
        ArrayList<Byte> dataPacks = new ArrayList<>();


        // The type block starts with the same BB CC DD marker as the sections. Bytes 22 to 25
        // receive the font length below, and the block ends with eight 0xFF bytes.
        Byte[] typePack = {
                (byte) 0xBB,
                (byte) 0xCC,
                (byte) 0xDD,
                (byte) (0),
                (byte) 0,
                (byte) 0,
                (byte) 0,
                (byte) 0,
                (byte) 0,
                (byte) 0,
                (byte) 0,
                (byte) 0,
                (byte) 0,
                (byte) 0,
                (byte) 0,
                (byte) 0,
                (byte) 0,
                (byte) 0,
                (byte) 0,
                (byte) 0,
                (byte) 0,
                (byte) 0,
                (byte) 0,
                (byte) 0,
                (byte) 0,
                (byte) 0,

                (byte) 0xff,
                (byte) 0xff,
                (byte) 0xff,
                (byte) 0xff,
                (byte) 0xff,
                (byte) 0xff,
                (byte) 0xff,
                (byte) 0xff

        };


        Byte[] fontpack = null;
        // Font data is attached only when the clock is placed. Its length goes into bytes 22 to 25
        // of typePack, low byte first, so 1000 bytes becomes E8 03 00 00.
        if (LedConfig.clock.style.placement != 0) {
            fontpack = toByteArray(LedConfig.screen.fontData);

            typePack[22] = (byte) (fontpack.length & 0xFF);
            typePack[23] = (byte) ((fontpack.length & 0xFF00) >> 8);
            typePack[24] = (byte) ((fontpack.length & 0xFF0000) >> 16);
            typePack[25] = (byte) ((fontpack.length & 0xFF000000) >> 24);

        }


        // appendb fills typePacks in place, so its return value can be ignored. downs is the type
        // block followed by any font data.
        appendb(typePack, typePacks);
        if (LedConfig.clock.style.placement != 0) {
            appendb(fontpack, typePacks);
        }
        Byte[] downs = toByteArray(typePacks);


        Byte[] d1 = new Byte[0];
        Byte[] c1 = new Byte[0];
        Byte[] fd = new Byte[0];

        Byte[] dd = {};


        // datapointer tracks the absolute position at which the next section will start.
        int datapointer = downs.length + headerlen;
        int datalen = 0;

        Byte[] datas = new Byte[1];


        // Each enabled section adds one 4-byte offset to the table. datas is reallocated each
        // time, so its final size is 1 + 4 * datalen, for example 9 bytes with text and border
        // enabled. With nothing enabled it stays one byte, holding a count of 0.
        if (LedConfig.text.style.content.equals("") || LedConfig.text.area.width <= 0) {
        } else {
            datalen += 1;
            datas = new Byte[datalen * 4 + 1];
        }

        if (LedConfig.border.style.enabled) {
            datalen += 1;
            datas = new Byte[datalen * 4 + 1];
        }
        if (LedConfig.clock.style.placement != 0) {
            datalen += 1;
            datas = new Byte[datalen * 4 + 1];
        }

        // index of the next section offset in datas
        int dataints = 1;


        // The count is stored in a single byte, and the pointer then skips the table itself, so
        // the first section starts right after it. With no clock, downs is just the 34-byte type
        // block, so text plus border gives a first offset of 12 + 34 + 9 = 55.
        datas[0] = (byte) datalen;
        datapointer += 1 + datalen * 4;

        if (LedConfig.text.style.content.equals("") || LedConfig.text.area.width <= 0) {
        } else {


            // Each offset takes four bytes, low byte first, and dataints then moves on to the next
            // slot.
            datas[dataints] = (byte) (datapointer & 0xFF);
            datas[dataints + 1] = (byte) ((datapointer & 0xFF00) >> 8);
            datas[dataints + 2] = (byte) ((datapointer & 0xFF0000) >> 16);
            datas[dataints + 3] = (byte) ((datapointer & 0xFF000000) >> 24);
            dataints += 4;

            // The text header is 37 bytes: marker, type 0x02, geometry in the same layout as the
            // border, speed as two bytes, pageCount as two bytes and byteCount as four bytes.
            // pageCount and byteCount are copied from LedConfig as they are and are not computed
            // from the images here.
            dd = new Byte[]{
                    (byte) 0xBB,
                    (byte) 0xCC,
                    (byte) 0xDD,
                    (byte) (0x02),
                    (byte) (LedConfig.text.area.index),
                    (byte) (LedConfig.text.area.x & 0xFF),
                    (byte) ((LedConfig.text.area.x & 0xFF00) >> 8),

                    (byte) (LedConfig.text.area.y & 0xFF),
                    (byte) ((LedConfig.text.area.y & 0xFF00) >> 8),
                    (byte) (LedConfig.text.area.width & 0xFF),
                    (byte) ((LedConfig.text.area.width & 0xFF00) >> 8),
                    (byte) (LedConfig.text.area.height & 0xFF),
                    (byte) ((LedConfig.text.area.height & 0xFF00) >> 8),
                    (byte) 0,
                    (byte) 0,
                    (byte) 0,
                    (byte) 0,
                    (byte) 0,

                    (byte) LedConfig.text.area.mode,
                    (byte) (LedConfig.text.area.speed & 0xFF),
                    (byte) ((LedConfig.text.area.speed & 0xFF00) >> 8),
                    LedConfig.text.area.effect,
                    LedConfig.text.area.stay,
                    LedConfig.text.area.repeat,
                    (byte) LedConfig.text.style.colorIndex,
                    LedConfig.text.area.align,
                    (byte) LedConfig.text.style.textSize,

                    (byte) (LedConfig.text.area.pageCount & 0xFF),
                    (byte) ((LedConfig.text.area.pageCount & 0xFF00) >> 8),

                    (byte) (LedConfig.text.area.byteCount & 0xFF),
                    (byte) ((LedConfig.text.area.byteCount & 0xFF00) >> 8),
                    (byte) ((LedConfig.text.area.byteCount & 0xFF0000) >> 16),
                    (byte) ((LedConfig.text.area.byteCount & 0xFF000000) >> 24),


                    (byte) 0,
                    (byte) 0,
                    (byte) 0,
                    (byte) 0

            };

            // dd and the page images are appended into dataTypePacks, and c1 is an array copy of
            // that list. Advancing datapointer by c1.length puts the border offset directly after
            // the text section, for example 55 + 200 = 255 for a 200-byte text section.
            c1 = toByteArray(appendb(buildTextImages(), appendb(dd, dataTypePacks)));
            datapointer += c1.length;

        }

        if (LedConfig.border.style.enabled) {

            // The border offset can be written before buildBorderPack runs because it depends only
            // on the sections already counted.
            datas[dataints] = (byte) (datapointer & 0xFF);
            datas[dataints + 1] = (byte) ((datapointer & 0xFF00) >> 8);
            datas[dataints + 2] = (byte) ((datapointer & 0xFF0000) >> 16);
            datas[dataints + 3] = (byte) ((datapointer & 0xFF000000) >> 24);
            dataints += 4;
            d1 = buildBorderPack();

            datapointer += d1.length;


        }


        if (LedConfig.clock.style.placement != 0) {

            // The clock is the last section, so neither dataints nor datapointer needs to advance
            // after its offset is written.
            datas[dataints] = (byte) (datapointer & 0xFF);
            datas[dataints + 1] = (byte) ((datapointer & 0xFF00) >> 8);
            datas[dataints + 2] = (byte) ((datapointer & 0xFF0000) >> 16);
            datas[dataints + 3] = (byte) ((datapointer & 0xFF000000) >> 24);
            fd = buildClockPack();
        }

        // appendb changes dataPacks in place, so tmo is that same list: the type block, then the
        // offset table, then each enabled section in the order text, border, clock, matching the
        // offsets written above.
        ArrayList<Byte> tmo = appendb(datas, appendb(downs, dataPacks));

        if (LedConfig.text.style.content.equals("") || LedConfig.text.area.width <= 0) {
        } else {

            tmo = appendb(c1, tmo);

        }

        if (LedConfig.border.style.enabled) {

            tmo = appendb(d1, tmo);
        }
        if (LedConfig.clock.style.placement != 0) {

            tmo = appendb(fd, tmo);
        }


        // The body is copied and appended to headerList, which places the 12 header bytes in
        // front; tmo now refers to headerList itself.
        tmo = appendb(toByteArray(tmo), headerList);

        // pad the frame to a multiple of 256 bytes
        float nextByteBefore = tmo.size();
        // For a 300-byte frame, k is 44 and 212 bytes of 0xFF are added, giving 512. A frame
        // already at a multiple of 256 has k = 0 and so receives a further 256 bytes.
        float k = nextByteBefore % 256;
        float m = 256 - k;
        int mm = (int) m;
        for (int i = 1; i <= mm; i++) {
            tmo.add((byte) 0xff);
        }

        return tmo;
    }

    /**
     * Appends every element of b to d in place and returns d itself rather than a copy, which is
     * what allows calls to be nested and chained through one list.
     */
    private static ArrayList<Byte> appendb(Byte[] b, ArrayList<Byte> d) {
        d.addAll(Arrays.asList(b));
        return d;
    }

    /**
     * ArrayList.toArray copies the elements into a fresh array, so later changes to the list do
     * not show in the returned array.
     */
    public static Byte[] toByteArray(final ArrayList<Byte> list) {
        final Byte[] byteArray = list.toArray(new Byte[0]);
        return byteArray;
    }
}
