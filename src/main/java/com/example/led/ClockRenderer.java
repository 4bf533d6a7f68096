/*
 * Draws an LED sign's screen into bitmaps held in static LedConfig fields, so every method reads
 * and writes shared global state rather than instance state. updateLayout splits the screen into a
 * border, an optional 128-pixel-wide clock column on the left or right, and a text area, and
 * render reads those areas. render clears staticFrame and fullFrame to black and tiles the border
 * image when enabled. It then draws the clock, with digits and unit labels in fullFrame and labels
 * alone in staticFrame, and records each clock field's screen position. Finally it renders the
 * text into page bitmaps in LedConfig.text.pages and derives page count, page width and a byte
 * count; startWorker runs the draw task on a background thread.
 */
package com.example.led;

import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.text.format.Time;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;
import java.util.Calendar;

/**
 * Keeps no frame state of its own: every bitmap, area and slot position lives in static LedConfig
 * fields, so two instances would draw into the same bitmaps.
 */
public final class ClockRenderer {
   /**
    * Slot numbers 0 to 6 matching setSlotPosition's switch; drawDateLayout passes the same numbers
    * as literals, so changing these fields alone moves nothing.
    */
   final int yearSlot, monthSlot, daySlot, weekSlot, hourSlot, minuteSlot, secondSlot;
   /**
    * Set by the constructor or setImageView; render only tests it for null before giving fullFrame
    * a second black fill when the border is off.
    */
   ImageView imageView;
   /**
    * Used in the shown code only as the second non-null condition for that black fill in render.
    */
   private LedConfig dataSource;
   /**
    * Most recently started render thread; startWorker joins it before starting the next one.
    */
   private Thread worker;
   /**
    * Set by loadTypeface and read by both measureTextWithFace and drawStyledText, so text
    * measurement and drawing share one face; it stays null until a font name is recognised.
    */
   private Typeface typeface;
   /**
    * Built once in the constructor; the same Runnable is handed to every thread startWorker
    * creates.
    */
   private Runnable drawTask;
   private AssetManager assets;

   /**
    * Fixes the seven slot fields to 0 through 6 and loads the typeface from LedConfig's current
    * font and bold settings, so those must be filled before construction; the font string must be
    * non-null because loadTypeface calls its length.
    */
   public ClockRenderer(final ImageView imageView, final LedConfig dataSource, final AssetManager assets) {
      this.yearSlot = 0;
      this.monthSlot = 1;
      this.daySlot = 2;
      this.weekSlot = 3;
      this.hourSlot = 4;
      this.minuteSlot = 5;
      this.secondSlot = 6;
      this.drawTask = new RefreshRunnable(this);
      this.imageView = imageView;
      this.dataSource = dataSource;
      this.assets = assets;
      this.loadTypeface();
   }

   // Row of the first non-transparent pixel.
   private static int findTopEdge(final Bitmap bitmap) {
      // top stays 0 when no pixel is set, so an empty bitmap reports row 0, the same as ink in the
      // first row.
      int top = 0;
      // Reads the whole bitmap into one int array of width*height ARGB values, row after row; a
      // 124x136 bitmap needs 16,864 ints.
      final int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
      bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
      for (int i = 0; i < bitmap.getHeight() * bitmap.getWidth(); ++i) {
         // Any nonzero ARGB value counts as ink, including a pixel with alpha 0 but nonzero colour
         // bits; untouched pixels of a new ARGB_8888 bitmap are 0.
         if (pixels[i] != 0) {
            // Integer division turns the flat index into a row: with width 10, index 37 gives row
            // 3.
            top = i / bitmap.getWidth();
            break;
         }
      }
      return top;
   }

   /**
    * Returns a new bitmap holding the input turned clockwise by degrees, or null if allocation
    * throws OutOfMemoryError.
    */
   private static Bitmap rotateBitmap(final Bitmap bitmap, final int degrees) {
      final Matrix matrix = new Matrix();
      // Rotation is about the centre, and createBitmap with a matrix sizes the result to the
      // rotated bounds, so 90 and 270 swap width and height: a 32x8 tile becomes 8x32.
      matrix.setRotate((float)degrees, bitmap.getWidth() / 2.0f, bitmap.getHeight() / 2.0f);
      Bitmap rotated = null;
      try {
         rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
      }
      catch (OutOfMemoryError error) {}
      return rotated;
   }

   /**
    * Measures with the default typeface, unlike measureTextWithFace, so clock layout does not
    * follow the text font setting. The Rect is the ink box relative to the baseline origin: top is
    * negative above the baseline, bottom is the descent below it, left is the gap before the first
    * ink, and height() is bottom minus top. The paint colour has no effect on the bounds.
    */
   public static Rect measureText(final String text, final int textSize) {
      final Paint paint = new Paint();
      paint.setTextSize((float)textSize);
      paint.setColor(Color.RED);
      final Rect rect = new Rect();
      paint.getTextBounds(text, 0, text.length(), rect);
      return rect;
   }

   /**
    * Measures with the loaded typeface and the current bold flag, the same Paint setup
    * drawStyledText uses, so these bounds match what the text renderers draw. The typeface is
    * whatever the last loadTypeface call produced, so after a font change loadTypeface must run
    * before rendering.
    */
   private Rect measureTextWithFace(final String text, final int textSize, final String font) {
      final Paint paint = new Paint();
      paint.setTextSize((float)textSize);
      paint.setColor(Color.RED);
      final Rect rect = new Rect();
      if (font.length() > 20) {
         paint.setTypeface(this.typeface);
         if (LedConfig.text.style.bold) {
            paint.setFakeBoldText(true);
         }
         else {
            paint.setFakeBoldText(false);
         }
      }
      else {
         paint.setTypeface(this.typeface);
         if (LedConfig.text.style.bold) {
            paint.setFakeBoldText(true);
         }
         else {
            paint.setFakeBoldText(false);
         }
      }
      paint.getTextBounds(text, 0, text.length(), rect);
      return rect;
   }

   /**
    * Stores a clock field's screen position in LedConfig.clock.area and marks it placed by setting
    * its flag and mode to 0. resetSlotFlags sets every flag to 1 beforehand, so after a
    * drawDateLayout pass a flag of 1 means that field was not laid out. Slot numbers outside 0 to
    * 6 are ignored.
    */
   private static void setSlotPosition(final int slot, final int x, final int y) {
      switch (slot) {
         case 0:
            LedConfig.clock.area.yearFlag = 0;
            LedConfig.clock.area.yearX = x;
            LedConfig.clock.area.yearY = y;
            LedConfig.clock.area.yearMode = 0;
            break;
         case 1:
            LedConfig.clock.area.monthFlag = 0;
            LedConfig.clock.area.monthX = x;
            LedConfig.clock.area.monthY = y;
            LedConfig.clock.area.monthMode = 0;
            break;
         case 2:
            LedConfig.clock.area.dayFlag = 0;
            LedConfig.clock.area.dayX = x;
            LedConfig.clock.area.dayY = y;
            LedConfig.clock.area.dayMode = 0;
            break;
         case 3:
            LedConfig.clock.area.weekFlag = 0;
            LedConfig.clock.area.weekX = x;
            LedConfig.clock.area.weekY = y;
            LedConfig.clock.area.weekMode = 0;
            break;
         case 4:
            LedConfig.clock.area.hourFlag = 0;
            LedConfig.clock.area.hourX = x;
            LedConfig.clock.area.hourY = y;
            LedConfig.clock.area.hourMode = 0;
            break;
         case 5:
            LedConfig.clock.area.minuteFlag = 0;
            LedConfig.clock.area.minuteX = x;
            LedConfig.clock.area.minuteY = y;
            LedConfig.clock.area.minuteMode = 0;
            break;
         case 6:
            LedConfig.clock.area.secondFlag = 0;
            LedConfig.clock.area.secondX = x;
            LedConfig.clock.area.secondY = y;
            LedConfig.clock.area.secondMode = 0;
            break;
         default:
            break;
      }
   }

   /**
    * Draws at size 16 with the default typeface and treats y as the top of a row: the baseline is
    * y plus the height of one fixed sample string, so the weekday prefix and the weekday name
    * drawn through this share a baseline whatever their own glyph heights.
    */
   private static void drawTextLine(final Canvas canvas, final String text, final int x, final int y) {
      final Paint paint = new Paint();
      paint.setColor(Color.RED);
      paint.setTextSize(16.0f);
      canvas.drawText(text, (float)x, (float)(measureText("\u661f\u671f\u4e00\u4e8c\u4e09\u56db\u4e94\u516d\u65e5", 16).height() + y), paint);
   }

   /**
    * Treats y as a row top, with the baseline at y plus the height of this text's own bounds at
    * textSize, so strings with different ink heights get different baselines; drawDateLayout
    * offsets its digit rows by a few pixels from its label rows.
    */
   private static void drawTextSized(final Canvas canvas, final String text, final int x, final int y, final int textSize) {
      final Paint paint = new Paint();
      paint.setColor(Color.RED);
      paint.setTextSize((float)textSize);
      canvas.drawText(text, (float)x, (float)(measureText(text, textSize).height() + y), paint);
   }

   /**
    * Unlike the clock helpers, y here is the baseline itself, and the typeface and fake bold
    * follow the loaded font exactly as measureTextWithFace does; callers place the baseline from
    * measured bounds and then trim with findTopEdge and findBottomEdge.
    */
   private void drawStyledText(final Canvas canvas, final String text, final int x, final int y, final int color, final int textSize, final String font) {
      final Paint paint = new Paint();
      paint.setColor(color);
      paint.setTextSize((float)textSize);
      if (font.length() > 20) {
         paint.setTypeface(this.typeface);
         if (LedConfig.text.style.bold) {
            paint.setFakeBoldText(true);
         }
         else {
            paint.setFakeBoldText(false);
         }
      }
      else {
         paint.setTypeface(this.typeface);
         if (LedConfig.text.style.bold) {
            paint.setFakeBoldText(true);
         }
         else {
            paint.setFakeBoldText(false);
         }
      }
      canvas.drawText(text, (float)x, (float)y, paint);
   }

   // Row just below the last non-transparent pixel, or the bitmap height if it is empty.
   private static int findBottomEdge(final Bitmap bitmap) {
      final int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
      bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
      int bottom;
      // Scans the flat array from the last index back, so the first nonzero value met lies in the
      // lowest ink row; with width 10, index 37 gives 37/10+1 = 4, an exclusive end row that fits
      // a Rect bottom.
      for (int i = bitmap.getHeight() * bitmap.getWidth() - 1; i >= 0; --i) {
         if (pixels[i] != 0) {
            bottom = i / bitmap.getWidth() + 1;
            return bottom;
         }
      }
      bottom = bitmap.getHeight();
      return bottom;
   }

   /**
    * Recomputes the area rectangles from screen size, border size and clock placement; it draws
    * nothing, and render and drawDateLayout read the values it writes.
    */
   public static void updateLayout() {
      if (LedConfig.border.style.enabled) {
         LedConfig.border.area.width = LedConfig.screen.width;
         LedConfig.border.area.height = LedConfig.screen.height;
      }
      else {
         // With the border off its size is forced to 0, so every area below starts at the screen
         // edge.
         LedConfig.border.area.size = 0;
         LedConfig.border.area.width = LedConfig.screen.width;
         LedConfig.border.area.height = LedConfig.screen.height;
      }
      // Placement 0 gives the whole inner area to text and leaves the clock area as it was; 1 puts
      // a 128-wide clock column on the left; 2 puts it on the right. Other values change neither
      // area.
      switch (LedConfig.clock.style.placement) {
         case 0:
            LedConfig.text.area.x = LedConfig.border.area.size;
            LedConfig.text.area.y = LedConfig.border.area.size;
            // Example: a 256x32 screen with border 2 gives text at (2,2) with size 252x28.
            LedConfig.text.area.width = LedConfig.screen.width - LedConfig.border.area.size * 2;
            LedConfig.text.area.height = LedConfig.screen.height - LedConfig.border.area.size * 2;
            break;
         case 1:
            LedConfig.clock.area.x = LedConfig.border.area.size;
            LedConfig.clock.area.y = LedConfig.border.area.size;
            LedConfig.clock.area.width = 128;
            LedConfig.clock.area.height = LedConfig.screen.height - LedConfig.border.area.size * 2;
            // Text starts right after the clock: with screen width 256 and border 2, text x is
            // 2+128 = 130 and text width is 256-130-2 = 124.
            LedConfig.text.area.x = LedConfig.clock.area.x + LedConfig.clock.area.width;
            LedConfig.text.area.y = LedConfig.border.area.size;
            LedConfig.text.area.width = LedConfig.screen.width - LedConfig.text.area.x - LedConfig.border.area.size;
            LedConfig.text.area.height = LedConfig.screen.height - LedConfig.border.area.size * 2;
            break;
         case 2:
            // Same example: clock x is 256-2-128 = 126, and the text width below comes to 126-2 =
            // 124, so the text area ends where the clock begins.
            LedConfig.clock.area.x = LedConfig.screen.width - LedConfig.border.area.size - 128;
            LedConfig.clock.area.y = LedConfig.border.area.size;
            LedConfig.clock.area.width = 128;
            LedConfig.clock.area.height = LedConfig.screen.height - LedConfig.border.area.size * 2;
            LedConfig.text.area.x = LedConfig.border.area.size;
            LedConfig.text.area.y = LedConfig.border.area.size;
            LedConfig.text.area.width = LedConfig.clock.area.x - LedConfig.border.area.size;
            LedConfig.text.area.height = LedConfig.screen.height - LedConfig.border.area.size * 2;
            break;
         default:
            break;
      }
   }

   /**
    * Builds the border on a screen-sized scratch bitmap and copies it onto fullFrame; staticFrame
    * gets no border from here. The tile image is decoded again on every call and kept in
    * LedConfig.border.tile.
    */
   private void tileBackground() {
      final Bitmap bitmap = Bitmap.createBitmap(LedConfig.screen.width, LedConfig.screen.height, Bitmap.Config.ARGB_8888);
      final Canvas canvas = new Canvas(bitmap);
      // The previous tile is recycled and dropped before the replacement is decoded, so no other
      // holder of LedConfig.border.tile may keep using it across this call.
      if (LedConfig.border.tile != null && !LedConfig.border.tile.isRecycled()) {
         LedConfig.border.tile.recycle();
         LedConfig.border.tile = null;
      }
      // getResourceAsStream resolves the image path on the class path, relative to this class's
      // package unless it starts with a slash; try-with-resources closes the stream after
      // decoding.
      try (final InputStream stream = this.getClass().getResourceAsStream(LedConfig.border.style.image)) {
         LedConfig.border.tile = BitmapFactory.decodeStream(stream);
      }
      catch (final IOException e) {
         e.printStackTrace();
      }
      // Top edge: the unrotated tile repeated left to right, stepping by its width; a last tile
      // that overhangs the screen is clipped by the canvas.
      for (int x = 0; x < LedConfig.screen.width; x += LedConfig.border.tile.getWidth()) {
         canvas.drawBitmap(LedConfig.border.tile, (float)x, 0.0f, (Paint)null);
      }
      // Right edge: the tile turned 90 degrees and stacked downward flush against the right side;
      // since rotation swaps dimensions, the step is the rotated height.
      final Bitmap rightEdge = rotateBitmap(LedConfig.border.tile, 90);
      for (int y = 0; y < LedConfig.screen.height; y += rightEdge.getHeight()) {
         canvas.drawBitmap(rightEdge, (float)(LedConfig.screen.width - rightEdge.getWidth()), (float)y, (Paint)null);
      }
      // Bottom edge: the tile turned 180 degrees along the last rows, so the tile's bottom side
      // faces the screen centre here as it does on the other three edges.
      final Bitmap bottomEdge = rotateBitmap(LedConfig.border.tile, 180);
      for (int x = 0; x < LedConfig.screen.width; x += bottomEdge.getWidth()) {
         canvas.drawBitmap(bottomEdge, (float)x, (float)(LedConfig.screen.height - bottomEdge.getHeight()), (Paint)null);
      }
      // Left edge: turned 270 degrees and stacked down from column 0. Corners are painted by more
      // than one loop, and later loops draw over earlier ones.
      final Bitmap leftEdge = rotateBitmap(LedConfig.border.tile, 270);
      for (int y = 0; y < LedConfig.screen.height; y += leftEdge.getHeight()) {
         canvas.drawBitmap(leftEdge, 0.0f, (float)y, (Paint)null);
      }
      // fullFrame is created if missing, then the whole scratch bitmap is drawn over it; its
      // transparent middle leaves the black fill from render in place.
      if (LedConfig.screen.fullFrame == null) {
         LedConfig.screen.fullFrame = Bitmap.createBitmap(LedConfig.screen.width, LedConfig.screen.height, Bitmap.Config.ARGB_8888);
      }
      new Canvas(LedConfig.screen.fullFrame).drawBitmap(bitmap, 0.0f, 0.0f, (Paint)null);
   }

   // The static bitmap gets only the unit labels; the full bitmap gets labels and digits.
   private static void drawDateLayout() {
      // Chooses a layout by clock bitmap height: up to 25 rows, one date line at size 16; 26 to
      // 30, a date row and a time row at size 13; 31 to 45, the same two rows at size 16; 46 or
      // more, date, weekday and time rows at size 16. Sizes come from LedConfig.clock.area, so
      // updateLayout must have run, and staticFrame must already exist, which render ensures.
      if (LedConfig.screen.fullFrame == null) {
         LedConfig.screen.fullFrame = Bitmap.createBitmap(LedConfig.screen.width, LedConfig.screen.height, Bitmap.Config.ARGB_8888);
      }
      // Both clock bitmaps are recycled together whenever the full one is live, which depends on
      // the two always being created as a pair just below.
      if (LedConfig.clock.fullBitmap != null && !LedConfig.clock.fullBitmap.isRecycled()) {
         LedConfig.clock.fullBitmap.recycle();
         LedConfig.clock.fullBitmap = null;
         LedConfig.clock.staticBitmap.recycle();
         LedConfig.clock.staticBitmap = null;
      }
      // Fresh transparent bitmaps the size of the clock area; drawing coordinates below are local
      // to the clock area's top-left corner, not the screen's.
      LedConfig.clock.fullBitmap = Bitmap.createBitmap(LedConfig.clock.area.width, LedConfig.clock.area.height, Bitmap.Config.ARGB_8888);
      LedConfig.clock.staticBitmap = Bitmap.createBitmap(LedConfig.clock.area.width, LedConfig.clock.area.height, Bitmap.Config.ARGB_8888);
      // Band of at most 25 rows: a single date line centred both ways.
      if (LedConfig.clock.staticBitmap.getHeight() <= 25) {
         // Time.setToNow reads the current wall-clock time in the default time zone; its month is
         // 0-based and monthDay 1-based, hence the +1 on the month only.
         final Time time = new Time();
         time.setToNow();
         Calendar.getInstance().get(7);
         final Canvas labelCanvas = new Canvas(LedConfig.clock.staticBitmap);
         final Canvas fullCanvas = new Canvas(LedConfig.clock.fullBitmap);
         measureText("\u674e", 16).width();
         final int charLeft = measureText("\u674e", 16).left;
         final int lineHeight = measureText("\u674e", 16).height() + measureText("\u674e", 16).bottom;
         final int dateWidth = measureText("2014\u5e7412\u670825\u65e5", 16).width() + measureText("\u674e", 16).left;
         // Centring example: clock width 128 and a measured date width of 100 give startX 14;
         // height 24 and lineHeight 20 give startY 2.
         final int startX = (LedConfig.clock.staticBitmap.getWidth() - dateWidth) / 2;
         final int startY = (LedConfig.clock.staticBitmap.getHeight() - lineHeight) / 2;
         // All flags go to 1 first and each setSlotPosition below puts one back to 0, so this band
         // leaves week, hour, minute and second at 1.
         resetSlotFlags();
         // Slot coordinates add the border size to the local position; with placement 1 the clock
         // area starts at the border, so the sum is the screen position.
         setSlotPosition(0, LedConfig.border.area.size + startX, startY + 4 + LedConfig.border.area.size);
         // For placement 2 the call is repeated with the clock area's x added as well, overwriting
         // the position just stored.
         if (LedConfig.clock.style.placement == 2) {
            setSlotPosition(0, LedConfig.border.area.size + startX + LedConfig.clock.area.x, startY + 4 + LedConfig.border.area.size);
         }
         // Digits go only to fullBitmap, drawn at startY+2, while the stored slot y is startY+4
         // plus the border; labels go to both bitmaps at startY.
         drawTextSized(fullCanvas, String.valueOf(time.year), startX, startY + 4 - 2, 16);
         // Each label x follows the measured width plus left bearing of a fixed sample number at
         // this size, not of the live value, so positions do not shift as the date changes; the
         // border size is added here too.
         final int yearLabelX = startX + measureText("2014", 16).width() + measureText("2014", 16).left + LedConfig.border.area.size;
         drawTextSized(labelCanvas, "\u5e74", yearLabelX + 0, startY, 16);
         drawTextSized(fullCanvas, "\u5e74", yearLabelX + 0, startY, 16);
         final int monthX = yearLabelX + measureText("\u5e74", 16).width() + measureText("\u5e74", 16).left;
         setSlotPosition(1, LedConfig.border.area.size + monthX, startY + 4 + LedConfig.border.area.size);
         if (LedConfig.clock.style.placement == 2) {
            setSlotPosition(1, LedConfig.border.area.size + monthX + LedConfig.clock.area.x, startY + 4 + LedConfig.border.area.size);
         }
         // %02d pads to two digits: March gives month 2, printed as 03.
         drawTextSized(fullCanvas, String.format("%02d", time.month + 1), monthX, startY + 4 - 2, 16);
         final int monthLabelX = monthX + measureText("12", 16).width() + measureText("12", 16).left + LedConfig.border.area.size;
         drawTextSized(labelCanvas, "\u6708", monthLabelX + 0, startY, 16);
         drawTextSized(fullCanvas, "\u6708", monthLabelX + 0, startY, 16);
         final int dayX = monthLabelX + measureText("\u6708", 16).width() + measureText("\u6708", 16).left;
         setSlotPosition(2, LedConfig.border.area.size + dayX, startY + 4 + LedConfig.border.area.size);
         if (LedConfig.clock.style.placement == 2) {
            setSlotPosition(2, LedConfig.border.area.size + dayX + LedConfig.clock.area.x, startY + 4 + LedConfig.border.area.size);
         }
         drawTextSized(fullCanvas, String.format("%02d", time.monthDay), dayX, startY + 4 - 2, 16);
         final int dayLabelX = measureText("25", 16).width() + dayX + measureText("25", 16).left + LedConfig.border.area.size;
         drawTextSized(labelCanvas, "\u65e5", dayLabelX + 0, startY, 16);
         drawTextSized(fullCanvas, "\u65e5", dayLabelX + 0, startY, 16);
      }
      else if (LedConfig.clock.staticBitmap.getHeight() >= 26 && LedConfig.clock.staticBitmap.getHeight() <= 30) {
         final Time time = new Time();
         time.setToNow();
         Calendar.getInstance().get(7);
         final Canvas labelCanvas = new Canvas(LedConfig.clock.staticBitmap);
         final Canvas fullCanvas = new Canvas(LedConfig.clock.fullBitmap);
         measureText("\u674e", 13).width();
         final int charLeft = measureText("\u674e", 13).left;
         final int lineHeight = measureText("\u5e74\u6708\u65e5\u65f6\u5206\u79d2", 13).height() + measureText("\u5e74\u6708\u65e5\u65f6\u5206\u79d2", 13).bottom;
         // gap is the space left after two lines; with height 28 and lineHeight 13 it is 2, so the
         // time row starts at 13+2 = 15 and ends at the bitmap's last row.
         final int gap = LedConfig.clock.staticBitmap.getHeight() - lineHeight * 2;
         final int dateWidth = measureText("2015\u5e7412\u670825\u65e5", 13).width() + measureText("2015\u5e7412\u670825\u65e5", 13).left;
         final int startX = (LedConfig.clock.staticBitmap.getWidth() - dateWidth) / 2;
         resetSlotFlags();
         setSlotPosition(0, LedConfig.border.area.size + startX, LedConfig.border.area.size + 3);
         if (LedConfig.clock.style.placement == 2) {
            setSlotPosition(0, LedConfig.border.area.size + startX + LedConfig.clock.area.x, LedConfig.border.area.size + 3);
         }
         // The date row is fixed at the top whatever the height: digits at y 2, labels at y 0, and
         // slot y at border+3.
         drawTextSized(fullCanvas, String.valueOf(time.year), startX, 2, 13);
         final int yearLabelX = startX + measureText("2015", 13).width() + measureText("2015", 13).left + LedConfig.border.area.size + 4;
         drawTextSized(labelCanvas, "\u5e74", yearLabelX + 0, 0, 13);
         drawTextSized(fullCanvas, "\u5e74", yearLabelX + 0, 0, 13);
         final int monthX = yearLabelX + measureText("\u5e74", 13).width() + measureText("\u5e74", 13).left;
         setSlotPosition(1, LedConfig.border.area.size + monthX, LedConfig.border.area.size + 3);
         if (LedConfig.clock.style.placement == 2) {
            setSlotPosition(1, LedConfig.border.area.size + monthX + LedConfig.clock.area.x, LedConfig.border.area.size + 3);
         }
         drawTextSized(fullCanvas, String.format("%02d", time.month + 1), monthX, 2, 13);
         final int monthLabelX = monthX + measureText("16", 13).width() + measureText("16", 13).left + LedConfig.border.area.size;
         drawTextSized(labelCanvas, "\u6708", monthLabelX + 0, 0, 13);
         drawTextSized(fullCanvas, "\u6708", monthLabelX + 0, 0, 13);
         final int dayX = monthLabelX + measureText("\u6708", 13).width() + measureText("\u6708", 13).left;
         setSlotPosition(2, LedConfig.border.area.size + dayX, LedConfig.border.area.size + 3);
         if (LedConfig.clock.style.placement == 2) {
            setSlotPosition(2, LedConfig.border.area.size + dayX + LedConfig.clock.area.x, LedConfig.border.area.size + 3);
         }
         drawTextSized(fullCanvas, String.format("%02d", time.monthDay), dayX, 2, 13);
         final int dayLabelX = dayX + measureText("25", 13).width() + measureText("25", 13).left + LedConfig.border.area.size;
         drawTextSized(labelCanvas, "\u65e5", dayLabelX + 0, 0, 13);
         drawTextSized(fullCanvas, "\u65e5", dayLabelX + 0, 0, 13);
         // The time row is centred on its own, using the width of a fixed sample time string at
         // size 13.
         final int timeWidth = measureText("13\u65f623\u520611\u79d2", 13).width() + measureText("13\u65f623\u520611\u79d2", 13).left;
         final int timeX = (LedConfig.clock.staticBitmap.getWidth() - timeWidth) / 2;
         final int timeY = lineHeight + gap;
         setSlotPosition(4, LedConfig.border.area.size + timeX, timeY + 3 + LedConfig.border.area.size);
         if (LedConfig.clock.style.placement == 2) {
            setSlotPosition(4, LedConfig.border.area.size + timeX + LedConfig.clock.area.x, timeY + 3 + LedConfig.border.area.size);
         }
         // Hour, minute and second digits sit 3 rows below the time label row, the same offset the
         // slot y records.
         drawTextSized(fullCanvas, String.format("%02d", time.hour), timeX, timeY + 3, 13);
         final int hourLabelX = measureText("16", 13).width() + timeX + measureText("16", 13).left + 2 + LedConfig.border.area.size;
         drawTextSized(labelCanvas, "\u65f6", hourLabelX + 0, timeY, 13);
         drawTextSized(fullCanvas, "\u65f6", hourLabelX + 0, timeY, 13);
         final int minuteX = hourLabelX + measureText("\u65f6", 13).width() + measureText("\u65f6", 13).left;
         setSlotPosition(5, LedConfig.border.area.size + minuteX, timeY + 3 + LedConfig.border.area.size);
         if (LedConfig.clock.style.placement == 2) {
            setSlotPosition(5, LedConfig.border.area.size + minuteX + LedConfig.clock.area.x, timeY + 3 + LedConfig.border.area.size);
         }
         drawTextSized(fullCanvas, String.format("%02d", time.minute), minuteX, timeY + 3, 13);
         final int minuteLabelX = minuteX + measureText("23", 13).width() + measureText("23", 13).left + LedConfig.border.area.size;
         drawTextSized(labelCanvas, "\u5206", minuteLabelX + 0, timeY, 13);
         drawTextSized(fullCanvas, "\u5206", minuteLabelX + 0, timeY, 13);
         final int secondX = minuteLabelX + measureText("\u5206", 13).width() + measureText("\u5206", 13).left;
         setSlotPosition(6, LedConfig.border.area.size + secondX, timeY + 3 + LedConfig.border.area.size);
         if (LedConfig.clock.style.placement == 2) {
            setSlotPosition(6, LedConfig.border.area.size + secondX + LedConfig.clock.area.x, timeY + 3 + LedConfig.border.area.size);
         }
         drawTextSized(fullCanvas, String.format("%02d", time.second), secondX, timeY + 3, 13);
         final int secondLabelX = measureText("16", 13).width() + secondX + measureText("16", 13).left + LedConfig.border.area.size;
         drawTextSized(labelCanvas, "\u79d2", secondLabelX + 0, timeY, 13);
         drawTextSized(fullCanvas, "\u79d2", secondLabelX + 0, timeY, 13);
      }
      else {
         // Band of 31 to 45 rows, laid out like the 26 to 30 band but at size 16 and with
         // different small offsets.
         if (LedConfig.clock.staticBitmap.getHeight() > 30 && LedConfig.clock.staticBitmap.getHeight() < 46) {
            final Time time = new Time();
            time.setToNow();
            Calendar.getInstance().get(7);
            final Canvas labelCanvas = new Canvas(LedConfig.clock.staticBitmap);
            final Canvas fullCanvas = new Canvas(LedConfig.clock.fullBitmap);
            measureText("\u674e", 16).width();
            final int charLeft = measureText("\u674e", 16).left;
            final int lineHeight = measureText("\u674e", 16).height() + measureText("\u674e", 16).bottom;
            final int gap = LedConfig.clock.staticBitmap.getHeight() - lineHeight * 2;
            final int dateWidth = measureText("2014\u5e7412\u670825\u65e5", 16).width() + measureText("2014\u5e7412\u670825\u65e5", 16).left;
            final int startX = (LedConfig.clock.staticBitmap.getWidth() - dateWidth) / 2;
            resetSlotFlags();
            setSlotPosition(0, LedConfig.border.area.size + startX, LedConfig.border.area.size + 4);
            if (LedConfig.clock.style.placement == 2) {
               setSlotPosition(0, LedConfig.border.area.size + startX + LedConfig.clock.area.x, LedConfig.border.area.size + 4);
            }
            drawTextSized(fullCanvas, String.valueOf(time.year), startX, 2, 16);
            final int yearLabelX = startX + measureText("2014", 16).width() + measureText("2014", 16).left + LedConfig.border.area.size;
            drawTextSized(labelCanvas, "\u5e74", yearLabelX + 0, 0, 16);
            drawTextSized(fullCanvas, "\u5e74", yearLabelX + 0, 0, 16);
            final int monthX = yearLabelX + measureText("\u5e74", 16).width() + measureText("\u5e74", 16).left;
            setSlotPosition(1, LedConfig.border.area.size + monthX, LedConfig.border.area.size + 4);
            if (LedConfig.clock.style.placement == 2) {
               setSlotPosition(1, LedConfig.border.area.size + monthX + LedConfig.clock.area.x, LedConfig.border.area.size + 4);
            }
            drawTextSized(fullCanvas, String.format("%02d", time.month + 1), monthX, 2, 16);
            final int monthLabelX = monthX + measureText("12", 16).width() + measureText("12", 16).left + LedConfig.border.area.size;
            drawTextSized(labelCanvas, "\u6708", monthLabelX + 0, 0, 16);
            drawTextSized(fullCanvas, "\u6708", monthLabelX + 0, 0, 16);
            final int dayX = monthLabelX + measureText("\u6708", 16).width() + measureText("\u6708", 16).left;
            setSlotPosition(2, LedConfig.border.area.size + dayX, LedConfig.border.area.size + 4);
            if (LedConfig.clock.style.placement == 2) {
               setSlotPosition(2, LedConfig.border.area.size + dayX + LedConfig.clock.area.x, LedConfig.border.area.size + 4);
            }
            drawTextSized(fullCanvas, String.format("%02d", time.monthDay), dayX, 2, 16);
            final int dayLabelX = dayX + measureText("25", 16).width() + measureText("25", 16).left + LedConfig.border.area.size;
            drawTextSized(labelCanvas, "\u65e5", dayLabelX + 0, 0, 16);
            drawTextSized(fullCanvas, "\u65e5", dayLabelX + 0, 0, 16);
            final int timeWidth = measureText("13\u70b923\u520611\u79d2", 16).width() + measureText("13\u70b923\u520611\u79d2", 16).left;
            final int timeX = (LedConfig.clock.staticBitmap.getWidth() - timeWidth) / 2;
            // The time row starts 2 rows above the bottom-aligned position; digits are drawn 4
            // rows below it while the slot y records 6 rows below it plus the border.
            final int timeY = lineHeight + gap - 2;
            setSlotPosition(4, LedConfig.border.area.size + timeX, timeY + 4 + 2 + LedConfig.border.area.size);
            if (LedConfig.clock.style.placement == 2) {
               setSlotPosition(4, LedConfig.border.area.size + timeX + LedConfig.clock.area.x, timeY + 4 + 2 + LedConfig.border.area.size);
            }
            drawTextSized(fullCanvas, String.format("%02d", time.hour), timeX, timeY + 4, 16);
            final int hourLabelX = measureText("16", 16).width() + timeX + measureText("16", 16).left + LedConfig.border.area.size;
            drawTextSized(labelCanvas, "\u65f6", hourLabelX + 0, timeY, 16);
            drawTextSized(fullCanvas, "\u65f6", hourLabelX + 0, timeY, 16);
            final int minuteX = hourLabelX + measureText("\u65f6", 16).width() + measureText("\u65f6", 16).left;
            setSlotPosition(5, LedConfig.border.area.size + minuteX, timeY + 4 + 2 + LedConfig.border.area.size);
            if (LedConfig.clock.style.placement == 2) {
               setSlotPosition(5, LedConfig.border.area.size + minuteX + LedConfig.clock.area.x, timeY + 4 + 2 + LedConfig.border.area.size);
            }
            drawTextSized(fullCanvas, String.format("%02d", time.minute), minuteX, timeY + 4, 16);
            final int minuteLabelX = minuteX + measureText("23", 16).width() + measureText("23", 16).left + LedConfig.border.area.size;
            drawTextSized(labelCanvas, "\u5206", minuteLabelX + 0, timeY, 16);
            drawTextSized(fullCanvas, "\u5206", minuteLabelX + 0, timeY, 16);
            final int secondX = minuteLabelX + measureText("\u5206", 16).width() + measureText("\u5206", 16).left;
            setSlotPosition(6, LedConfig.border.area.size + secondX, timeY + 4 + 2 + LedConfig.border.area.size);
            if (LedConfig.clock.style.placement == 2) {
               setSlotPosition(6, LedConfig.border.area.size + secondX + LedConfig.clock.area.x, timeY + 4 + 2 + LedConfig.border.area.size);
            }
            drawTextSized(fullCanvas, String.format("%02d", time.second), secondX, timeY + 4, 16);
            final int secondLabelX = measureText("16", 16).width() + secondX + measureText("16", 16).left + LedConfig.border.area.size + 1;
            drawTextSized(labelCanvas, "\u79d2", secondLabelX + 0, timeY, 16);
            drawTextSized(fullCanvas, "\u79d2", secondLabelX + 0, timeY, 16);
         }
         // Band of 46 rows or more, the only one that fills the weekday slot: date, weekday and
         // time rows spaced rowHeight apart.
         if (LedConfig.clock.staticBitmap.getHeight() >= 46) {
            final Time time = new Time();
            time.setToNow();
            // Calendar field 7 is DAY_OF_WEEK, 1 for Sunday through 7 for Saturday, which indexes
            // the eight-entry weekNames array whose index 0 holds an empty string that is not
            // reached.
            final int weekday = Calendar.getInstance().get(7);
            final String[] weekNames = { "", "\u65e5", "\u4e00", "\u4e8c", "\u4e09", "\u56db", "\u4e94", "\u516d" };
            final Canvas labelCanvas = new Canvas(LedConfig.clock.staticBitmap);
            final Canvas fullCanvas = new Canvas(LedConfig.clock.fullBitmap);
            measureText("\u674e", 16).width();
            final int charLeft = measureText("\u674e", 16).left;
            final int labelHeight = measureText("\u5e74\u6708\u65e5\u65f6\u5206\u79d2", 16).height();
            final int digitHeight = measureText("1234567890", 16).height();
            // Example: height 64 and labelHeight 16 give rowHeight (64-16)/2-1 = 23, so the rows
            // start at 0, 23 and 46.
            final int rowHeight = (LedConfig.clock.staticBitmap.getHeight() - labelHeight) / 2 - 1;
            final int dateWidth = measureText("2014\u5e7412\u670825\u65e5", 16).width() + measureText("2014\u5e7412\u670825\u65e5", 16).left;
            final int startX = (LedConfig.clock.staticBitmap.getWidth() - dateWidth) / 2;
            final int dateY = rowHeight * 0;
            // digitOffset lowers the digits by the label-minus-digit height difference; since
            // drawTextSized puts the baseline at y plus the text's own height, digits drawn at
            // dateY+digitOffset get baseline dateY+labelHeight when their bounds match the sample
            // digits.
            final int digitOffset = labelHeight - digitHeight;
            resetSlotFlags();
            setSlotPosition(0, LedConfig.border.area.size + startX, dateY + digitOffset + LedConfig.border.area.size);
            if (LedConfig.clock.style.placement == 2) {
               setSlotPosition(0, LedConfig.border.area.size + startX + LedConfig.clock.area.x, dateY + digitOffset + LedConfig.border.area.size);
            }
            drawTextSized(fullCanvas, String.valueOf(time.year), startX, dateY + digitOffset, 16);
            // The x steps in this band add measured widths without the border size that the
            // smaller bands add.
            final int yearLabelX = measureText("2014", 16).width() + startX;
            drawTextSized(labelCanvas, "\u5e74", yearLabelX + 0, dateY, 16);
            drawTextSized(fullCanvas, "\u5e74", yearLabelX + 0, dateY, 16);
            final int monthX = yearLabelX + measureText("\u5e74", 16).width();
            setSlotPosition(1, LedConfig.border.area.size + monthX, dateY + digitOffset + LedConfig.border.area.size);
            if (LedConfig.clock.style.placement == 2) {
               setSlotPosition(1, LedConfig.border.area.size + monthX + LedConfig.clock.area.x, dateY + digitOffset + LedConfig.border.area.size);
            }
            drawTextSized(fullCanvas, String.format("%02d", time.month + 1), monthX, dateY + digitOffset, 16);
            final int monthLabelX = monthX + measureText("12", 16).width();
            drawTextSized(labelCanvas, "\u6708", monthLabelX + 0, dateY, 16);
            drawTextSized(fullCanvas, "\u6708", monthLabelX + 0, dateY, 16);
            final int dayX = monthLabelX + measureText("\u6708", 16).width();
            setSlotPosition(2, LedConfig.border.area.size + dayX, dateY + digitOffset + LedConfig.border.area.size);
            if (LedConfig.clock.style.placement == 2) {
               setSlotPosition(2, LedConfig.border.area.size + dayX + LedConfig.clock.area.x, dateY + digitOffset + LedConfig.border.area.size);
            }
            drawTextSized(fullCanvas, String.format("%02d", time.monthDay), dayX, dateY + digitOffset, 16);
            final int dayLabelX = dayX + measureText("25", 16).width();
            drawTextSized(labelCanvas, "\u65e5", dayLabelX + 0, dateY, 16);
            drawTextSized(fullCanvas, "\u65e5", dayLabelX + 0, dateY, 16);
            final int weekWidth = measureText("\u661f\u671f\u56db", 16).width() + measureText("\u661f\u671f\u56db", 16).left;
            final int weekX = (LedConfig.clock.staticBitmap.getWidth() - weekWidth) / 2;
            final int weekY = rowHeight * 1;
            // The weekday prefix and name go through drawTextLine, whose fixed baseline keeps them
            // level; the prefix goes to both bitmaps, the name only to fullBitmap.
            drawTextLine(labelCanvas, "\u661f\u671f", weekX + 0, weekY);
            drawTextLine(fullCanvas, "\u661f\u671f", weekX + 0, weekY);
            final int weekDayX = weekX + measureText("\u661f\u671f", 16).width() + measureText("\u661f\u671f", 16).left + 2;
            // Weekday slot y is one row below weekY plus the border; its x is after the prefix
            // width, left bearing and 2 more pixels.
            setSlotPosition(3, LedConfig.border.area.size + weekDayX, LedConfig.border.area.size + weekY + 1);
            if (LedConfig.clock.style.placement == 2) {
               setSlotPosition(3, LedConfig.border.area.size + weekDayX + LedConfig.clock.area.x, LedConfig.border.area.size + weekY + 1);
            }
            drawTextLine(fullCanvas, weekNames[weekday], weekDayX, weekY);
            final int timeWidth = measureText("23\u65f623\u520623\u79d2", 16).width() + measureText("23\u65f623\u520623\u79d2", 16).left;
            final int timeX = (LedConfig.clock.staticBitmap.getWidth() - timeWidth) / 2;
            final int timeY = rowHeight * 2;
            // The time row starts at 2*rowHeight; its slot y adds digitOffset and 2 more rows.
            setSlotPosition(4, LedConfig.border.area.size + timeX, timeY + digitOffset + 2 + LedConfig.border.area.size);
            if (LedConfig.clock.style.placement == 2) {
               setSlotPosition(4, LedConfig.border.area.size + timeX + LedConfig.clock.area.x, timeY + digitOffset + 2 + LedConfig.border.area.size);
            }
            drawTextSized(fullCanvas, String.format("%02d", time.hour), timeX, timeY + digitOffset, 16);
            final int hourLabelX = timeX + measureText("23", 16).width() + measureText("23", 16).left;
            drawTextSized(labelCanvas, "\u65f6", hourLabelX + 0, timeY, 16);
            drawTextSized(fullCanvas, "\u65f6", hourLabelX + 0, timeY, 16);
            final int minuteX = hourLabelX + measureText("\u65f6", 16).width() + measureText("\u65f6", 16).left;
            setSlotPosition(5, LedConfig.border.area.size + minuteX, timeY + digitOffset + 2 + LedConfig.border.area.size);
            if (LedConfig.clock.style.placement == 2) {
               setSlotPosition(5, LedConfig.border.area.size + minuteX + LedConfig.clock.area.x, timeY + digitOffset + 2 + LedConfig.border.area.size);
            }
            drawTextSized(fullCanvas, String.format("%02d", time.minute), minuteX, timeY + digitOffset, 16);
            final int minuteLabelX = minuteX + measureText("23", 16).width();
            drawTextSized(labelCanvas, "\u5206", minuteLabelX + 0, timeY, 16);
            drawTextSized(fullCanvas, "\u5206", minuteLabelX + 0, timeY, 16);
            final int secondX = minuteLabelX + measureText("\u5206", 16).width() + measureText("\u5206", 16).left;
            setSlotPosition(6, LedConfig.border.area.size + secondX, timeY + digitOffset + 2 + LedConfig.border.area.size);
            if (LedConfig.clock.style.placement == 2) {
               setSlotPosition(6, LedConfig.border.area.size + secondX + LedConfig.clock.area.x, timeY + digitOffset + 2 + LedConfig.border.area.size);
            }
            drawTextSized(fullCanvas, String.format("%02d", time.second), secondX, digitOffset + timeY, 16);
            final int secondLabelX = measureText("12", 16).width() + secondX + measureText("12", 16).left;
            drawTextSized(labelCanvas, "\u79d2", secondLabelX + 0, timeY, 16);
            drawTextSized(fullCanvas, "\u79d2", secondLabelX + 0, timeY, 16);
         }
      }
      // Both clock bitmaps are pasted into the screen frames at the clock area's origin;
      // staticFrame must be non-null here, since only fullFrame is created on demand above.
      final Canvas fullFrameCanvas = new Canvas(LedConfig.screen.fullFrame);
      final Canvas staticFrameCanvas = new Canvas(LedConfig.screen.staticFrame);
      fullFrameCanvas.drawBitmap(LedConfig.clock.fullBitmap, (float)LedConfig.clock.area.x, (float)LedConfig.clock.area.y, (Paint)null);
      staticFrameCanvas.drawBitmap(LedConfig.clock.staticBitmap, (float)LedConfig.clock.area.x, (float)LedConfig.clock.area.y, (Paint)null);
   }

   // Stretches the whole text into the text area as a single page.
   private void renderHorizontalText() {
      // Skipped when the content is empty or the text area has zero width, and then pages from an
      // earlier render stay in place.
      if (!LedConfig.text.style.content.equals("") && LedConfig.text.area.width != 0) {
         final Canvas canvas = new Canvas(LedConfig.screen.fullFrame);
         // textWidth is ink width plus left bearing so the scratch bitmap holds the whole run from
         // x 0, and the baseline at height+bottom keeps descenders inside it.
         final int width = measureTextWithFace(LedConfig.text.style.content, LedConfig.text.style.textSize, LedConfig.text.area.font).width();
         final int textWidth = width + measureTextWithFace(LedConfig.text.style.content, LedConfig.text.style.textSize, LedConfig.text.area.font).left;
         final int height = measureTextWithFace(LedConfig.text.style.content, LedConfig.text.style.textSize, LedConfig.text.area.font).height();
         final int baseline = height + measureTextWithFace(LedConfig.text.style.content, LedConfig.text.style.textSize, LedConfig.text.area.font).bottom;
         // The scratch bitmap is 108 rows taller than the text area so ink below the baseline is
         // not cut off before the edge scans.
         final Bitmap bitmap = Bitmap.createBitmap(textWidth, LedConfig.text.area.height + 108, Bitmap.Config.ARGB_8888);
         final Canvas textCanvas = new Canvas(bitmap);
         this.drawStyledText(textCanvas, LedConfig.text.style.content, 0, baseline, getTextColor(), LedConfig.text.style.textSize, LedConfig.text.area.font);
         // Only the ink rows from topEdge up to bottomEdge are kept, and that band's height sets
         // the vertical scale.
         final int topEdge = findTopEdge(bitmap);
         final int bottomEdge = findBottomEdge(bitmap);
         final Bitmap page = Bitmap.createBitmap(LedConfig.text.area.width, LedConfig.text.area.height, Bitmap.Config.ARGB_8888);
         final Canvas pageCanvas = new Canvas(page);
         final Paint paint = new Paint();
         paint.setAntiAlias(true);
         paint.setFilterBitmap(true);
         paint.setDither(true);
         // The ink band is scaled to fill the text area exactly in both directions with filtering:
         // a 300x20 band in a 124x28 area is squeezed to about 0.41 across and stretched 1.4 times
         // down.
         pageCanvas.drawBitmap(bitmap, new Rect(0, topEdge, textWidth, bottomEdge), new Rect(0, 0, LedConfig.text.area.width, LedConfig.text.area.height), paint);
         bitmap.recycle();
         // Old pages are recycled before the list is cleared, so any other reference to a previous
         // page becomes unusable; this renderer then leaves exactly one page.
         for (int i = 0; i < LedConfig.text.pages.size(); ++i) {
            if (!((Bitmap)LedConfig.text.pages.get(i)).isRecycled()) {
               ((Bitmap)LedConfig.text.pages.get(i)).recycle();
            }
         }
         LedConfig.text.pages.clear();
         LedConfig.text.pages.add(page);
         // The page is pasted unscaled at the text area origin, and its size equals the area.
         canvas.drawBitmap(page, (float)LedConfig.text.area.x, (float)LedConfig.text.area.y, (Paint)null);
      }
   }

   /**
    * Horizontal text without stretching: effects -1 and -4 build one wide page padded by
    * startPosition, and any other effect goes to renderWrappedHorizontal. Empty content under -1
    * or -4 also goes there, where it is skipped.
    */
   private void renderAligned() {
      // Draws into fullFrame, which render creates if missing before calling any text renderer.
      final Canvas canvas = new Canvas(LedConfig.screen.fullFrame);
      if (LedConfig.text.area.effect == -1 && !LedConfig.text.style.content.equals("")) {
         int padding;
         // Blank padding from startPosition, for an area 124 wide: 0 gives 124, 1 gives 124/4*3 =
         // 93, 2 gives 62, 3 gives 31, and 4 or any other value gives 0.
         switch (LedConfig.text.area.startPosition) {
            case 0:
               padding = LedConfig.text.area.width;
               break;
            case 1:
               padding = LedConfig.text.area.width / 4 * 3;
               break;
            case 2:
               padding = LedConfig.text.area.width / 2;
               break;
            case 3:
               padding = LedConfig.text.area.width / 4;
               break;
            case 4:
               padding = 0;
               break;
            default:
               padding = 0;
               break;
         }
         // Ten columns are added to the ink width, so the page is textWidth+padding wide; for
         // effect -1 the text starts at x 0 and the padding trails it.
         final int textWidth = measureTextWithFace(LedConfig.text.style.content, LedConfig.text.style.textSize, LedConfig.text.area.font).width() + 10;
         final int height = measureTextWithFace(LedConfig.text.style.content, LedConfig.text.style.textSize, LedConfig.text.area.font).height();
         final Bitmap bitmap = Bitmap.createBitmap(textWidth + padding, LedConfig.text.area.height + 108, Bitmap.Config.ARGB_8888);
         final Canvas textCanvas = new Canvas(bitmap);
         this.drawStyledText(textCanvas, LedConfig.text.style.content, 0, height, getTextColor(), LedConfig.text.style.textSize, LedConfig.text.area.font);
         final int topEdge = findTopEdge(bitmap);
         final int bottomEdge = findBottomEdge(bitmap);
         final Bitmap page = Bitmap.createBitmap(textWidth + padding, LedConfig.text.area.height, Bitmap.Config.ARGB_8888);
         // Centres the ink band vertically, then adds offsetY: with area height 28 and ink rows 5
         // up to 21, (28-21+5)/2-5 = 1 moves the ink to rows 6 up to 22, leaving 6 blank rows
         // above and below.
         new Canvas(page).drawBitmap(bitmap, 0.0f, (float)((LedConfig.text.area.height - bottomEdge + topEdge) / 2 + (0 - topEdge) + LedConfig.text.area.offsetY), (Paint)null);
         bitmap.recycle();
         for (int i = 0; i < LedConfig.text.pages.size(); ++i) {
            if (!((Bitmap)LedConfig.text.pages.get(i)).isRecycled()) {
               ((Bitmap)LedConfig.text.pages.get(i)).recycle();
            }
         }
         LedConfig.text.pages.clear();
         LedConfig.text.pages.add(page);
         // Only the first area-width columns of the page reach the frame; the whole padded page
         // stays in pages, and render takes its width as pageWidth.
         canvas.drawBitmap(page, new Rect(0, 0, LedConfig.text.area.width, LedConfig.text.area.height), new Rect(LedConfig.text.area.x, LedConfig.text.area.y, LedConfig.text.area.x + LedConfig.text.area.width, LedConfig.text.area.y + LedConfig.text.area.height), (Paint)null);
      }
      else if (LedConfig.text.area.effect == -4 && !LedConfig.text.style.content.equals("")) {
         int padding;
         switch (LedConfig.text.area.startPosition) {
            case 0:
               padding = LedConfig.text.area.width;
               break;
            case 1:
               padding = LedConfig.text.area.width / 4 * 3;
               break;
            case 2:
               padding = LedConfig.text.area.width / 2;
               break;
            case 3:
               padding = LedConfig.text.area.width / 4;
               break;
            case 4:
               padding = 0;
               break;
            default:
               padding = 0;
               break;
         }
         final int textWidth = measureTextWithFace(LedConfig.text.style.content, LedConfig.text.style.textSize, LedConfig.text.area.font).width() + 10;
         final int height = measureTextWithFace(LedConfig.text.style.content, LedConfig.text.style.textSize, LedConfig.text.area.font).height();
         final Bitmap bitmap = Bitmap.createBitmap(textWidth + padding, LedConfig.text.area.height + 108, Bitmap.Config.ARGB_8888);
         final Canvas textCanvas = new Canvas(bitmap);
         this.drawStyledText(textCanvas, LedConfig.text.style.content, padding, height, getTextColor(), LedConfig.text.style.textSize, LedConfig.text.area.font);
         final int topEdge = findTopEdge(bitmap);
         final int bottomEdge = findBottomEdge(bitmap);
         final Bitmap page = Bitmap.createBitmap(textWidth + padding, LedConfig.text.area.height, Bitmap.Config.ARGB_8888);
         new Canvas(page).drawBitmap(bitmap, 0.0f, (float)((LedConfig.text.area.height - bottomEdge + topEdge) / 2 + (0 - topEdge) + LedConfig.text.area.offsetY), (Paint)null);
         for (int i = 0; i < LedConfig.text.pages.size(); ++i) {
            if (!((Bitmap)LedConfig.text.pages.get(i)).isRecycled()) {
               ((Bitmap)LedConfig.text.pages.get(i)).recycle();
            }
         }
         LedConfig.text.pages.clear();
         LedConfig.text.pages.add(page);
         // The frame shows columns padding up to padding+width, which is where the text begins;
         // with padding 0 this matches effect -1.
         canvas.drawBitmap(page, new Rect(padding, 0, LedConfig.text.area.width + padding, LedConfig.text.area.height), new Rect(LedConfig.text.area.x, LedConfig.text.area.y, LedConfig.text.area.x + LedConfig.text.area.width, LedConfig.text.area.y + LedConfig.text.area.height), (Paint)null);
         bitmap.recycle();
      }
      else {
         // Other effects, and empty content, go to the character-by-character wrapping renderer.
         this.renderWrappedHorizontal();
      }
   }

   /**
    * Stretched vertical text: characters are laid one after another along a strip, each given a
    * quarter turn counterclockwise, and the strip's ink band is scaled to fill the text area.
    */
   private void renderVerticalText() {
      // measureTextHeight also recycles and clears the old pages, so it must run before any page
      // is added here; it returns 0 without touching pages for empty content or a width that is
      // not positive, and then nothing is drawn.
      final int measureTextHeight = this.measureTextHeight();
      if (measureTextHeight != 0) {
         final String content = LedConfig.text.style.content;
         final Rect textBounds = this.measureTextWithFace(LedConfig.text.style.content, LedConfig.text.style.textSize, LedConfig.text.area.font);
         // The strip's length is the stacked sum from measureTextHeight, and its thickness is the
         // whole text's line height, height()+bottom.
         final Bitmap bitmap = Bitmap.createBitmap(measureTextHeight, textBounds.height() + textBounds.bottom, Bitmap.Config.ARGB_8888);
         final Canvas canvas = new Canvas(bitmap);
         final int textX = textBounds.height();
         int textY = textBounds.height();
         for (int i = 0; i < content.length(); ++i) {
            final String character = content.substring(i, i + 1);
            final Rect charBounds = this.measureTextWithFace(character, LedConfig.text.style.textSize, LedConfig.text.area.font);
            // pivot centres each character within the line thickness: with a line of 24 and a
            // character of height 16 and bottom 0, pivot is (24-16)/2+16 = 20.
            final int pivot = (textBounds.height() + textBounds.bottom - (charBounds.height() + charBounds.bottom)) / 2 + (charBounds.height() + charBounds.bottom);
            // Rotating by -90 about (p,p) maps a local point (x,y) to the bitmap point (y, 2p-x),
            // so advancing textY moves the character right along the strip while textX sets its
            // place across it.
            canvas.rotate(-90.0f, (float)pivot, (float)pivot);
            this.drawStyledText(canvas, character, textX, textY, getTextColor(), LedConfig.text.style.textSize, LedConfig.text.area.font);
            // The step is the character's own height+bottom+2, the same amount measureTextHeight
            // summed, so the strip length matches the characters drawn.
            textY += charBounds.height() + charBounds.bottom + 2;
            // Turning back restores the canvas before the next character applies its own pivot.
            canvas.rotate(90.0f, (float)pivot, (float)pivot);
         }
         final int topEdge = findTopEdge(bitmap);
         final int bottomEdge = findBottomEdge(bitmap);
         final Bitmap page = Bitmap.createBitmap(LedConfig.text.area.width, LedConfig.text.area.height, Bitmap.Config.ARGB_8888);
         final Canvas pageCanvas = new Canvas(page);
         final Paint paint = new Paint();
         paint.setAntiAlias(true);
         paint.setFilterBitmap(true);
         paint.setDither(true);
         // Rows topEdge up to bottomEdge of the strip are scaled to the full text area; the old
         // pages were already cleared by measureTextHeight, so only add is needed.
         pageCanvas.drawBitmap(bitmap, new Rect(0, topEdge, measureTextHeight, bottomEdge), new Rect(0, 0, LedConfig.text.area.width, LedConfig.text.area.height), paint);
         LedConfig.text.pages.add(page);
         new Canvas(LedConfig.screen.fullFrame).drawBitmap(page, (float)LedConfig.text.area.x, (float)LedConfig.text.area.y, (Paint)null);
         bitmap.recycle();
      }
   }

   /**
    * Vertical text for effect -1: characters are stacked from the start of a strip followed by
    * startPosition padding, the page keeps the strip unscaled, and the frame shows its first
    * area-width columns.
    */
   private void renderVerticalTextAligned() {
      final int measureTextHeight = this.measureTextHeight();
      if (measureTextHeight != 0) {
         // Starts at 0, so an unknown startPosition leaves no padding.
         int padding = 0;
         switch (LedConfig.text.area.startPosition) {
            case 0:
               padding = LedConfig.text.area.width;
               break;
            case 1:
               padding = LedConfig.text.area.width / 4 * 3;
               break;
            case 2:
               padding = LedConfig.text.area.width / 2;
               break;
            case 3:
               padding = LedConfig.text.area.width / 4;
               break;
            case 4:
               padding = 0;
               break;
            default:
               break;
         }
         // totalWidth reserves the stacked length plus the padding; the strip is never trimmed
         // horizontally.
         final int totalWidth = measureTextHeight + padding;
         final String content = LedConfig.text.style.content;
         final Rect textBounds = this.measureTextWithFace(LedConfig.text.style.content, LedConfig.text.style.textSize, LedConfig.text.area.font);
         final Bitmap bitmap = Bitmap.createBitmap(totalWidth, textBounds.height() + textBounds.bottom, Bitmap.Config.ARGB_8888);
         final Canvas canvas = new Canvas(bitmap);
         final int textX = textBounds.height();
         int textY = textBounds.height();
         for (int i = 0; i < content.length(); ++i) {
            final String character = content.substring(i, i + 1);
            final Rect charBounds = this.measureTextWithFace(character, LedConfig.text.style.textSize, LedConfig.text.area.font);
            final int pivot = (textBounds.height() + textBounds.bottom - (charBounds.height() + charBounds.bottom)) / 2 + (charBounds.height() + charBounds.bottom);
            canvas.rotate(-90.0f, (float)pivot, (float)pivot);
            this.drawStyledText(canvas, character, textX, textY, getTextColor(), LedConfig.text.style.textSize, LedConfig.text.area.font);
            // Here each character advances by the whole text's line height, height()+bottom, not
            // by the per-character amount measureTextHeight summed.
            textY += textBounds.height() + textBounds.bottom;
            canvas.rotate(90.0f, (float)pivot, (float)pivot);
         }
         final int topEdge = findTopEdge(bitmap);
         final int bottomEdge = findBottomEdge(bitmap);
         final Bitmap page = Bitmap.createBitmap(totalWidth, LedConfig.text.area.height, Bitmap.Config.ARGB_8888);
         final Canvas pageCanvas = new Canvas(page);
         final Paint paint = new Paint();
         paint.setAntiAlias(true);
         paint.setFilterBitmap(true);
         paint.setDither(true);
         // Same vertical centring as renderAligned: the ink band goes to the middle of the area
         // height, then shifts by offsetY.
         pageCanvas.drawBitmap(bitmap, 0.0f, (float)((LedConfig.text.area.height - bottomEdge + topEdge) / 2 + (0 - topEdge) + LedConfig.text.area.offsetY), (Paint)null);
         LedConfig.text.pages.add(page);
         // Only columns 0 up to the area width reach the frame; the full strip stays as the stored
         // page.
         new Canvas(LedConfig.screen.fullFrame).drawBitmap(page, new Rect(0, 0, LedConfig.text.area.width, LedConfig.text.area.height), new Rect(LedConfig.text.area.x, LedConfig.text.area.y, LedConfig.text.area.x + LedConfig.text.area.width, LedConfig.text.area.y + LedConfig.text.area.height), (Paint)null);
         bitmap.recycle();
      }
   }

   /**
    * Effect -4 counterpart of renderVerticalTextAligned: the strip starts with the padding, the
    * characters follow it, and the frame shows columns padding up to padding+width.
    */
   private void renderVerticalTextEnd() {
      final int measureTextHeight = this.measureTextHeight();
      if (measureTextHeight != 0) {
         int padding;
         switch (LedConfig.text.area.startPosition) {
            case 0:
               padding = LedConfig.text.area.width;
               break;
            case 1:
               padding = LedConfig.text.area.width / 4 * 3;
               break;
            case 2:
               padding = LedConfig.text.area.width / 2;
               break;
            case 3:
               padding = LedConfig.text.area.width / 4;
               break;
            case 4:
               padding = 0;
               break;
            default:
               padding = 0;
               break;
         }
         final int totalWidth = measureTextHeight + padding;
         final String content = LedConfig.text.style.content;
         final Rect textBounds = this.measureTextWithFace(LedConfig.text.style.content, LedConfig.text.style.textSize, LedConfig.text.area.font);
         final Bitmap bitmap = Bitmap.createBitmap(totalWidth, textBounds.height() + textBounds.bottom, Bitmap.Config.ARGB_8888);
         final Canvas canvas = new Canvas(bitmap);
         final int textX = textBounds.height();
         // Starting textY past the padding moves the first character right by that amount, through
         // the rotation mapping described in renderVerticalText.
         int textY = textBounds.height() + padding;
         for (int i = 0; i < content.length(); ++i) {
            final String character = content.substring(i, i + 1);
            final Rect charBounds = this.measureTextWithFace(character, LedConfig.text.style.textSize, LedConfig.text.area.font);
            final int pivot = (textBounds.height() + textBounds.bottom - (charBounds.height() + charBounds.bottom)) / 2 + (charBounds.height() + charBounds.bottom);
            canvas.rotate(-90.0f, (float)pivot, (float)pivot);
            this.drawStyledText(canvas, character, textX, textY, getTextColor(), LedConfig.text.style.textSize, LedConfig.text.area.font);
            textY += textBounds.height() + textBounds.bottom;
            canvas.rotate(90.0f, (float)pivot, (float)pivot);
         }
         final int topEdge = findTopEdge(bitmap);
         final int bottomEdge = findBottomEdge(bitmap);
         final Bitmap page = Bitmap.createBitmap(totalWidth, LedConfig.text.area.height, Bitmap.Config.ARGB_8888);
         final Canvas pageCanvas = new Canvas(page);
         final Paint paint = new Paint();
         paint.setAntiAlias(true);
         paint.setFilterBitmap(true);
         paint.setDither(true);
         pageCanvas.drawBitmap(bitmap, 0.0f, (float)((LedConfig.text.area.height - bottomEdge + topEdge) / 2 + (0 - topEdge) + LedConfig.text.area.offsetY), (Paint)null);
         LedConfig.text.pages.add(page);
         new Canvas(LedConfig.screen.fullFrame).drawBitmap(page, new Rect(padding, 0, LedConfig.text.area.width + padding, LedConfig.text.area.height), new Rect(LedConfig.text.area.x, LedConfig.text.area.y, LedConfig.text.area.x + LedConfig.text.area.width, LedConfig.text.area.y + LedConfig.text.area.height), (Paint)null);
         bitmap.recycle();
      }
   }

   /**
    * Vertical text split into pages: characters are turned and stacked along an area-width strip,
    * and a new page begins whenever the next one would pass the area width.
    */
   private void renderWrappedVertical() {
      final String content = LedConfig.text.style.content;
      if (!content.equals("") && LedConfig.text.area.width > 0) {
         // Old pages are recycled and cleared only when there is content to draw.
         for (int i = 0; i < LedConfig.text.pages.size(); ++i) {
            if (!((Bitmap)LedConfig.text.pages.get(i)).isRecycled()) {
               ((Bitmap)LedConfig.text.pages.get(i)).recycle();
            }
         }
         LedConfig.text.pages.clear();
         final int areaWidth = LedConfig.text.area.width;
         final int areaHeight = LedConfig.text.area.height;
         final Rect textBounds = this.measureTextWithFace(content, LedConfig.text.style.textSize, LedConfig.text.area.font);
         // Each scratch bitmap is area width wide and 108 rows taller than the area; the page that
         // receives its centred ink band is exactly area sized.
         Bitmap bitmap = Bitmap.createBitmap(LedConfig.text.area.width, LedConfig.text.area.height + 108, Bitmap.Config.ARGB_8888);
         Canvas canvas = new Canvas(bitmap);
         Bitmap page = Bitmap.createBitmap(LedConfig.text.area.width, LedConfig.text.area.height, Bitmap.Config.ARGB_8888);
         Canvas pageCanvas = new Canvas(page);
         final int height = textBounds.height();
         // textX, the position across the strip, is the whole text's line height for every
         // character.
         final int textX = textBounds.bottom + height;
         int textY = 0;
         for (int i = 0; i < content.length(); ++i) {
            final String character = content.substring(i, i + 1);
            final Rect charBounds = this.measureTextWithFace(character, LedConfig.text.style.textSize, LedConfig.text.area.font);
            // If even the first character is longer than the area width, the loop ends at once,
            // and the code after it still adds one page, blank because the scratch bitmap is
            // empty.
            if (i == 0 && charBounds.height() + textY + charBounds.bottom > LedConfig.text.area.width) {
               break;
            }
            // Start a new page when the next character does not fit.
            if (charBounds.height() + textY + charBounds.bottom > LedConfig.text.area.width) {
               textY = 0;
               // The finished strip's ink band is centred into the current page, which is stored
               // before fresh scratch and page bitmaps are made for the remaining characters.
               final int topEdge = findTopEdge(bitmap);
               final int bottomEdge = findBottomEdge(bitmap);
               pageCanvas.drawBitmap(bitmap, 0.0f, (float)((topEdge + (LedConfig.text.area.height - bottomEdge)) / 2 + (0 - topEdge) + LedConfig.text.area.offsetY), (Paint)null);
               LedConfig.text.pages.add(page);
               bitmap = Bitmap.createBitmap(LedConfig.text.area.width, LedConfig.text.area.height + 108, Bitmap.Config.ARGB_8888);
               canvas = new Canvas(bitmap);
               page = Bitmap.createBitmap(LedConfig.text.area.width, LedConfig.text.area.height, Bitmap.Config.ARGB_8888);
               pageCanvas = new Canvas(page);
            }
            final int pivot = (textBounds.height() + textBounds.bottom - (charBounds.height() + charBounds.bottom)) / 2 + (charBounds.height() + charBounds.bottom);
            canvas.rotate(-90.0f, (float)pivot, (float)pivot);
            // textY holds the end of the previous character; adding the whole text's height and
            // bottom makes it this character's position. With line height 24 and area width 124,
            // characters land at 24, 48, 72, 96 and 120, and before a sixth of height 16 the check
            // 16+120 > 124 starts a new page.
            final int lineTop = textBounds.height() + textY;
            textY = textBounds.bottom + lineTop;
            this.drawStyledText(canvas, character, textX, textY, getTextColor(), LedConfig.text.style.textSize, LedConfig.text.area.font);
            canvas.rotate(90.0f, (float)pivot, (float)pivot);
         }
         // The last, partly filled strip is centred and added after the loop, so this branch
         // leaves at least one page.
         final int topEdge = findTopEdge(bitmap);
         final int bottomEdge = findBottomEdge(bitmap);
         pageCanvas.drawBitmap(bitmap, 0.0f, (float)((topEdge + (LedConfig.text.area.height - bottomEdge)) / 2 + (0 - topEdge) + LedConfig.text.area.offsetY), (Paint)null);
         LedConfig.text.pages.add(page);
         final Canvas frameCanvas = new Canvas(LedConfig.screen.fullFrame);
         final Rect target = new Rect();
         target.left = LedConfig.text.area.x;
         target.top = LedConfig.text.area.y;
         target.right = target.left + LedConfig.text.area.width;
         target.bottom = target.top + LedConfig.text.area.height;
         // Only the first page goes to the frame. Later pages stay in
         // LedConfig.text.pages.
         frameCanvas.drawBitmap((Bitmap)LedConfig.text.pages.get(0), new Rect(0, 0, LedConfig.text.area.width, LedConfig.text.area.height), target, (Paint)null);
      }
   }

   // Total length of the text when its characters are stacked, clearing old pages first.
   private int measureTextHeight() {
      final String content = LedConfig.text.style.content;
      if (!content.equals("") && LedConfig.text.area.width > 0) {
         for (int i = 0; i < LedConfig.text.pages.size(); ++i) {
            if (!((Bitmap)LedConfig.text.pages.get(i)).isRecycled()) {
               ((Bitmap)LedConfig.text.pages.get(i)).recycle();
            }
         }
         LedConfig.text.pages.clear();
         int total = 0;
         for (int i = 0; i < content.length(); ++i) {
            final String character = content.substring(i, i + 1);
            final Rect rect = this.measureTextWithFace(character, LedConfig.text.style.textSize, LedConfig.text.area.font);
            final int height = rect.height();
            // Each character adds its ink height, its descent and 2 pixels of spacing: three
            // characters of height 16 and bottom 2 give 3*(16+2+2) = 60.
            total += rect.bottom + height + 2;
         }
         return total;
      }
      return 0;
   }

   /**
    * Horizontal text split into pages: characters are drawn one by one on an area-width strip, and
    * a new page begins when the next one would cross the right edge.
    */
   private void renderWrappedHorizontal() {
      final String content = LedConfig.text.style.content;
      if (!content.equals("") && LedConfig.text.area.width > 0) {
         for (int i = 0; i < LedConfig.text.pages.size(); ++i) {
            if (!((Bitmap)LedConfig.text.pages.get(i)).isRecycled()) {
               ((Bitmap)LedConfig.text.pages.get(i)).recycle();
            }
         }
         LedConfig.text.pages.clear();
         int textX = 0;
         final int areaWidth = LedConfig.text.area.width;
         final int areaHeight = LedConfig.text.area.height;
         final Rect textBounds = this.measureTextWithFace(content, LedConfig.text.style.textSize, LedConfig.text.area.font);
         textBounds.height();
         Bitmap bitmap = Bitmap.createBitmap(LedConfig.text.area.width, LedConfig.text.area.height + 108, Bitmap.Config.ARGB_8888);
         Canvas canvas = new Canvas(bitmap);
         Bitmap page = Bitmap.createBitmap(LedConfig.text.area.width, LedConfig.text.area.height, Bitmap.Config.ARGB_8888);
         Canvas pageCanvas = new Canvas(page);
         for (int i = 0; i < content.length(); ++i) {
            final String character = content.substring(i, i + 1);
            final Rect charBounds = this.measureTextWithFace(character, LedConfig.text.style.textSize, LedConfig.text.area.font);
            // A first character wider than the area ends the loop at once, and the code after it
            // adds one blank page.
            if (i == 0 && charBounds.width() + textX + charBounds.left > LedConfig.text.area.width) {
               break;
            }
            // Start a new page when the next character does not fit.
            if (charBounds.width() + textX + charBounds.left > LedConfig.text.area.width) {
               textX = 0;
               final int topEdge = findTopEdge(bitmap);
               final int bottomEdge = findBottomEdge(bitmap);
               // Centres the finished strip's ink band in the page with the same formula as
               // renderAligned, stores the page, then starts new scratch and page bitmaps.
               pageCanvas.drawBitmap(bitmap, 0.0f, (float)((LedConfig.text.area.height - bottomEdge + topEdge) / 2 + (0 - topEdge) + LedConfig.text.area.offsetY), (Paint)null);
               LedConfig.text.pages.add(page);
               bitmap = Bitmap.createBitmap(LedConfig.text.area.width, LedConfig.text.area.height + 108, Bitmap.Config.ARGB_8888);
               canvas = new Canvas(bitmap);
               page = Bitmap.createBitmap(LedConfig.text.area.width, LedConfig.text.area.height, Bitmap.Config.ARGB_8888);
               pageCanvas = new Canvas(page);
            }
            // Every character uses the whole text's height as its baseline, so all characters
            // share one baseline whatever their own bounds.
            final int baseline = textBounds.height();
            this.drawStyledText(canvas, character, textX, baseline, getTextColor(), LedConfig.text.style.textSize, LedConfig.text.area.font);
            final int charRight = charBounds.width() + textX;
            // The step is ink width plus left bearing, not the font's advance width: with width 14
            // and left 1, positions run 0, 15 and on to 105, after which textX is 120 and a ninth
            // character fails 14+120+1 > 124, so a 124-wide area holds eight such characters per
            // page.
            textX = charBounds.left + charRight;
         }
         final int topEdge = findTopEdge(bitmap);
         final int bottomEdge = findBottomEdge(bitmap);
         pageCanvas.drawBitmap(bitmap, 0.0f, (float)((LedConfig.text.area.height - bottomEdge + topEdge) / 2 + (0 - topEdge) + LedConfig.text.area.offsetY), (Paint)null);
         LedConfig.text.pages.add(page);
         final Canvas frameCanvas = new Canvas(LedConfig.screen.fullFrame);
         final Rect target = new Rect();
         target.left = LedConfig.text.area.x;
         target.top = LedConfig.text.area.y;
         target.right = target.left + LedConfig.text.area.width;
         target.bottom = target.top + LedConfig.text.area.height;
         // Only the first page reaches fullFrame; later pages stay in LedConfig.text.pages.
         frameCanvas.drawBitmap((Bitmap)LedConfig.text.pages.get(0), new Rect(0, 0, LedConfig.text.area.width, LedConfig.text.area.height), target, (Paint)null);
      }
   }

   /**
    * Marks every clock slot as not placed; setSlotPosition clears the flag again for each slot the
    * chosen band lays out.
    */
   private static void resetSlotFlags() {
      LedConfig.clock.area.yearFlag = 1;
      LedConfig.clock.area.monthFlag = 1;
      LedConfig.clock.area.dayFlag = 1;
      LedConfig.clock.area.weekFlag = 1;
      LedConfig.clock.area.hourFlag = 1;
      LedConfig.clock.area.minuteFlag = 1;
      LedConfig.clock.area.secondFlag = 1;
   }

   /**
    * Maps colorIndex to an opaque ARGB int: 1 gives 0xFF00FF00, 2 gives 0xFFFFFF00, and 0 or any
    * other index keeps 0xFFFF0000, the same value as Color.RED.
    */
   private static int getTextColor() {
      int color = -65536;
      switch (LedConfig.text.style.colorIndex) {
         case 1:
            color = -16711936;
            break;
         case 2:
            color = -256;
            break;
         default:
            break;
      }
      return color;
   }

   /**
    * Rebuilds both screen frames from LedConfig in a fixed order of clear, border, clock, text and
    * then page metrics; each later step draws over the earlier ones in fullFrame.
    */
   public final void render() {
      // If either frame is missing both are reallocated at screen size; while both exist they are
      // not resized when the screen size changes.
      if (LedConfig.screen.staticFrame == null || LedConfig.screen.fullFrame == null) {
         LedConfig.screen.staticFrame = Bitmap.createBitmap(LedConfig.screen.width, LedConfig.screen.height, Bitmap.Config.ARGB_8888);
         LedConfig.screen.fullFrame = Bitmap.createBitmap(LedConfig.screen.width, LedConfig.screen.height, Bitmap.Config.ARGB_8888);
      }
      final Canvas staticCanvas = new Canvas(LedConfig.screen.staticFrame);
      final Canvas fullCanvas = new Canvas(LedConfig.screen.fullFrame);
      final Paint paint = new Paint();
      paint.setColor(Color.BLACK);
      // Black fills cover both frames completely, erasing the previous clock and text before
      // anything is redrawn.
      staticCanvas.drawRect(new Rect(0, 0, LedConfig.screen.staticFrame.getWidth(), LedConfig.screen.staticFrame.getHeight()), paint);
      fullCanvas.drawRect(new Rect(0, 0, LedConfig.screen.staticFrame.getWidth(), LedConfig.screen.staticFrame.getHeight()), paint);
      // With the border off, fullFrame gets a second black fill only when both dataSource and
      // imageView are set.
      if (LedConfig.border.style.enabled) {
         this.tileBackground();
      }
      else if (this.dataSource != null && this.imageView != null) {
         final Bitmap bitmap = Bitmap.createBitmap(LedConfig.screen.width, LedConfig.screen.height, Bitmap.Config.ARGB_8888);
         final Canvas canvas = new Canvas(bitmap);
         final Paint fillPaint = new Paint();
         fillPaint.setColor(Color.BLACK);
         fillPaint.setStyle(Paint.Style.FILL);
         canvas.drawRect(0.0f, 0.0f, (float)LedConfig.screen.width, (float)LedConfig.screen.height, fillPaint);
         if (LedConfig.screen.fullFrame == null) {
            LedConfig.screen.fullFrame = Bitmap.createBitmap(LedConfig.screen.width, LedConfig.screen.height, Bitmap.Config.ARGB_8888);
         }
         new Canvas(LedConfig.screen.fullFrame).drawBitmap(bitmap, 0.0f, 0.0f, (Paint)null);
         bitmap.recycle();
      }
      // Only placements 1 and 2 draw the clock; under placement 0 drawDateLayout is not called, so
      // clock bitmaps and slot positions from earlier renders are left as they were.
      switch (LedConfig.clock.style.placement) {
         case 1: {
            drawDateLayout();
            break;
         }
         case 2: {
            drawDateLayout();
            break;
         }
         default:
            break;
      }
      // fullFrame is checked again because every text renderer draws into it directly.
      if (LedConfig.screen.fullFrame == null) {
         LedConfig.screen.fullFrame = Bitmap.createBitmap(LedConfig.screen.width, LedConfig.screen.height, Bitmap.Config.ARGB_8888);
      }
      // stretch selects the scaled one-page renderers; otherwise vertical text goes by effect -1,
      // -4 or wrapping, and horizontal text goes through renderAligned, which wraps for other
      // effects.
      if (LedConfig.text.style.stretch) {
         if (LedConfig.text.style.vertical) {
            this.renderVerticalText();
         }
         else {
            this.renderHorizontalText();
         }
      }
      else if (LedConfig.text.style.vertical) {
         if (LedConfig.text.area.effect == -1) {
            this.renderVerticalTextAligned();
         }
         else if (LedConfig.text.area.effect == -4) {
            this.renderVerticalTextEnd();
         }
         else {
            this.renderWrappedVertical();
         }
      }
      else {
         this.renderAligned();
      }
      // Metrics are skipped when no page exists, leaving the previous pageCount, pageWidth and
      // byteCount in place.
      if (LedConfig.text.pages.size() != 0) {
         LedConfig.text.area.pageCount = LedConfig.text.pages.size();
         // pageWidth comes from the first page: the padded strip width for the effect -1 and -4
         // renderers, the area width for the others.
         LedConfig.text.area.pageWidth = ((Bitmap)LedConfig.text.pages.get(0)).getWidth();
         LedConfig.text.area.byteCount = 0;
         final byte effect = LedConfig.text.area.effect;
         if (effect == -1) {
            // Effect -1 counts bytes for the whole first page at eight columns per byte, with the
            // width rounded up to a multiple of 8: pageWidth 217 has remainder 1, pads to 224, and
            // a 28-row page gives 28*224/8 = 784.
            final int remainder = LedConfig.text.area.pageWidth % 8;
            final int paddedWidth = remainder != 0 ? LedConfig.text.area.pageWidth + 8 - remainder : LedConfig.text.area.pageWidth;
            LedConfig.text.area.byteCount = ((Bitmap)LedConfig.text.pages.get(0)).getHeight() * paddedWidth / 8;
         }
         else {
            // Other effects widen the text area's column span outward to 8-column boundaries
            // before dividing by 8: x 130 and width 124 give leftPad 2, end 254 has remainder 6 so
            // 2 more columns, (2+2+124)/8 = 16 bytes per row, and height 28 gives 448.
            final int leftPad = LedConfig.text.area.x % 8;
            final int bytesPerRow = (((LedConfig.text.area.x + LedConfig.text.area.width) % 8 != 0 ? leftPad + (8 - (LedConfig.text.area.x + LedConfig.text.area.width) % 8) : leftPad) + LedConfig.text.area.width) / 8;
            LedConfig.text.area.byteCount = bytesPerRow * LedConfig.text.area.height;
         }
      }
   }

   /**
    * Replaces the view; render only tests it for null.
    */
   public final void setImageView(final ImageView imageView) {
      this.imageView = imageView;
   }

   /**
    * Each call starts a new thread running the shared drawTask once the previous worker has
    * finished, so two workers never render into the shared frame and pages at once.
    */
   public final void startWorker() {
      // join blocks the caller until the previous render thread ends; on the first call there is
      // no worker and the new thread starts at once.
      if (this.worker != null) {
         try {
            this.worker.join();
         }
         catch (final InterruptedException e) {
            e.printStackTrace();
         }
      }
      (this.worker = new Thread(this.drawTask)).start();
   }

   /**
    * Sets this.typeface from LedConfig.text.area.font: a string longer than 20 characters is read
    * as a font file path, and a shorter one selects a built-in family by name.
    */
   public final void loadTypeface() {
      final String font = LedConfig.text.area.font;
      if (font.length() > 20) {
         this.typeface = Typeface.createFromFile(font);
      }
      else {
         int style;
         // Style 1 and 0 are the values of Typeface.BOLD and Typeface.NORMAL; bold is built into
         // the chosen family here, while a file font gets no style and only the fake-bold Paint
         // setting applies to it.
         if (LedConfig.text.style.bold) {
            style = 1;
         }
         else {
            style = 0;
         }
         // Names match exactly and by case; an empty string also maps to MONOSPACE, and any other
         // short name keeps the previous typeface, which is null before the first match.
         if (font.equals("SANS")) {
            this.typeface = Typeface.create(Typeface.SANS_SERIF, style);
         }
         if (font.equals("SERIF")) {
            this.typeface = Typeface.create(Typeface.SERIF, style);
         }
         if (font.equals("MONOSPACE")) {
            this.typeface = Typeface.create(Typeface.MONOSPACE, style);
         }
         if (font.equals("") || font == null) {
            this.typeface = Typeface.create(Typeface.MONOSPACE, style);
         }
      }
   }
}
