/*
 * Drives the phone-side editor for an LED display card. onCreate restores saved settings from the
 * "main" SharedPreferences into spinners, seek bar and checkboxes. It copies those selections into
 * the static text, clock, border and screen sections reached through LedConfig, and renders a
 * preview bitmap through ClockRenderer into previewImage. Commands go to the card through
 * CardProtocol, usually right after setExpectedReply is given the stored password. The context
 * menu, onActivityResult and the back key then send commands, refresh the preview, or save state
 * and exit. Static helpers take the activity as a parameter so the listener classes it creates can
 * reach its fields.
 */
package com.example.led;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextWatcher;
import android.text.format.Time;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.example.led.effect.FontTask;
import com.example.led.effect.ScreenConfigLoader;
import com.example.led.fontLib.FontInfo;
import com.example.led.fontLib.FontListView;
import com.example.led.fontLib.FontManager;
import com.example.led.net.CardProtocol;
import com.example.led.net.WifiUtil;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;

public class MainActivity extends Activity {
	/**
	 * Filled by onCreate with "   1" to "   200", so position i shows the value i+1; static, so
	 * every instance rewrites the same labels.
	 */
	private static final String[] numberLabels = new String[200];
	/**
	 * Labels "   1" to "   32" for speedSpinner, whose selected position becomes the text speed.
	 */
	private static final String[] smallNumberLabels = new String[32];
	/**
	 * Holds 301 labels for 0 through 300 seconds, so the staySpinner position equals the number of
	 * seconds.
	 */
	private static final String[] secondLabels = new String[301];

	/**
	 * Used for clearSpinner unless the saved effect kind is one of the two continuous-scroll
	 * kinds; the position is saved under "wordclear".
	 */
	private static final String[] clearOptions = { "   清除", "   不清除" };
	/**
	 * Chosen instead of clearOptions when the saved "wordstyle" resolves to 252 or 255 in
	 * onCreate.
	 */
	private static final String[] moveOutOptions = { "   全移出", "   3/4移出",
			"   1/2移出", "   1/4移出", "   不移出" };
	/**
	 * Has 32 entries, and the brightness dialog uses screen.brightness directly as the position,
	 * so valid brightness values are 0 to 31.
	 */
	private static final String[] brightnessLevels = { "   1级(最暗)", "   2级",
			"   3级", "   4级", "   5级", "   6级", "   7级", "   8级", "   9级",
			"   10级", "  11级", "   12级", "   13级", "   14级", "   15级",
			"   16级", "   17级", "   18级", "   19级", "   20级", "   21级",
			"   22级", "   23级", "   24级", "   25级", "   26级", "   27级",
			"   28级", "   29级", "   30级", "   31级", "   32级(最亮)" };
	/**
	 * setupColorSpinner offers this single entry when screenColor is 0.
	 */
	private static final String[] redOnly = { "   红色" };
	/**
	 * setupColorSpinner offers these three entries when screenColor is 1.
	 */
	private static final String[] colorOptions = { "   红色", "   绿色",
			"   黄色" };
	/**
	 * Dialog id shown by context item 6 and matched in onCreateDialog; id 1 builds the other file
	 * dialog.
	 */
	private static int fileDialogId = 0;
	/**
	 * These three are constant expressions, so the switch in onActivityResult can use them as case
	 * labels; the same codes go to startActivityForResult.
	 */
	private final int requestConfig = 1;
	private final int requestRim = 2;
	private final int requestFont = 3;
	private Button button6;
	/**
	 * Stored as the account name in private.txt on first run, together with defaultPassword.
	 */
	static String devicePrefix = "WLP_001_";
	static String defaultPassword = "12345678";
	AccountStore accountStore;
	WifiManager wifiManager;
	/**
	 * Raw list from WifiManager.getScanResults; showWifiList sets it to null before each scan and
	 * passes it to WifiListAdapter.
	 */
	List scanResults;
	TextView fontSizeText;
	Spinner fontSpinner;
	Spinner effectSpinner;
	Spinner speedSpinner;
	Spinner staySpinner;
	Spinner clearSpinner;
	Spinner colorSpinner;
	/**
	 * Font list adapter for fontSpinner; loadFontList clears it and replaces it with a new
	 * instance, so other code must read the field again after that call.
	 */
	private SpinnerAdapter matrixTypeAdapter;
	Button button001;
	private Button button002;
	Button button5;
	private Button bigMapButton;
	Button button2;
	Button button1;
	private Button button3;
	private Button button4;
	private EditText inputEdit;
	private Spinner sizeSpinner;
	private SeekBar fontSizeSeek;
	private CheckBox boldBox;
	private CheckBox fillRectBox;
	private CheckBox atBox;
	private ImageButton adjustTopButton;
	private ImageButton adjustBottomButton;
	private LinearLayout lanmuLayout;
	private LinearLayout previewZone;
	private LinearLayout functionZone;
	LinearLayout titleInputZone;
	private LinearLayout titleFunctionZone;
	private LinearLayout functionPanel;
	private ScrollView titleFunctionScroll;
	/**
	 * Pixel size of the default display, read in onCreate; panel and preview heights are set as
	 * fractions of displayHeight.
	 */
	int displayWidth;
	int displayHeight;
	/**
	 * yearHigh through weekday are filled by updateTimeFields and passed together to clock.setTime
	 * when the time is synced.
	 */
	int yearHigh;
	int yearLow;
	int month;
	int day;
	int hour;
	int minute;
	int second;
	int weekday;
	/**
	 * 1 means the title input panel is expanded; onCreate resets 2 or more to 0; saved under
	 * "lanclick" on exit.
	 */
	int lanClick;
	/**
	 * Cycles 1, 2, 3 in zoomPreview and is set back to 0 on the third step.
	 */
	int zoomStep;
	int clickCount;
	/**
	 * textX through timeHeight are copies of the text and clock areas, taken by computeRegions
	 * after a layout pass.
	 */
	int textX;
	int textY;
	int textWidth;
	int textHeight;
	int timeX;
	int timeY;
	int timeWidth;
	int timeHeight;
	boolean queryPending;
	boolean sending;
	boolean wifiConnected;
	boolean textChanged;
	boolean imageReady;
	/**
	 * Set by the first back press on the main view; a second back press while it is still set
	 * saves state and quits.
	 */
	boolean exitPending;
	boolean rimEnabled;
	boolean wifiListShown;
	boolean titleEdited;
	/**
	 * Tells onKeyDown whether a back press should first collapse the title input panel.
	 */
	boolean panelExpanded;
	boolean dataSent;
	boolean dialogOpen;
	boolean fontDirty;
	boolean settingsSaved;
	boolean stopped;
	/**
	 * Created in onCreate and handed to CardProtocol, which reports through it.
	 */
	Handler progressHandler;
	private ArrayAdapter numberAdapter;
	private ArrayAdapter smallNumberAdapter;
	private ArrayAdapter secondAdapter;
	ArrayAdapter clearAdapter;
	/**
	 * Rebuilt by setupColorSpinner each time; loadSettingsIntoControls bounds the saved colour by
	 * its count.
	 */
	private ArrayAdapter colorAdapter;
	/**
	 * Filled once in onCreate with either clearOptions or moveOutOptions, then wrapped by
	 * clearAdapter.
	 */
	ArrayList clearItems;
	/**
	 * Created on first use by the brightness dialog and reused by later dialogs.
	 */
	private ArrayAdapter brightnessAdapter;
	/**
	 * Starts as the built-in effect list from onCreate; loadSavedFonts replaces it with the list
	 * for the connected screen.
	 */
	private SpinnerAdapter effectAdapter;
	MyApp myApp;
	ClockRenderer clockRenderer;
	/**
	 * Passed to LedFrameEncoder; the sections this class uses are static and reached through the
	 * class, so they are shared with this instance.
	 */
	LedConfig appConfig;
	LedFrameEncoder frameEncoder;
	/**
	 * Becomes true only after onCreate has drawn the first preview.
	 */
	boolean initialized;
	TextWatcher textWatcher;
	Handler exitHandler;
	/**
	 * Null means no progress dialog is held; showProgressDialog, clearProgressDialog and onKeyDown
	 * keep it that way.
	 */
	ProgressDialog progressDialog;
	Dialog messageDialog;
	int selectedMode;
	CardProtocol protocol;
	WifiListAdapter wifiListAdapter;

	/**
	 * Static and overwritten by reconnectWifi with the password read from private.txt.
	 */
	static String password;
	View mainView;
	View loginView;
	View kkView;
	View wifiListView;
	ImageView previewImage;

	/**
	 * The second and third parameters are the target width and height in pixels, not factors: each
	 * is divided by the source size to get the scale. For a 64x32 source with targets 128 and 64
	 * the factors are 2 and 2, giving a 128x64 copy with filtering on. The source bitmap is left
	 * unchanged.
	 */
	private static Bitmap scaleBitmap(Bitmap bitmap, float scaleX, float scaleY) {
		int originalWidth = bitmap.getWidth();
		int originalHeight = bitmap.getHeight();
		Matrix matrix = new Matrix();
		matrix.postScale(scaleX / originalWidth, scaleY / originalHeight);
		return Bitmap.createBitmap(bitmap, 0, 0, originalWidth, originalHeight,
				matrix, true);
	}

	/**
	 * Runs before onCreate, so the helpers built here hold the activity but must not touch views;
	 * the encoder is bound to appConfig for the activity's lifetime.
	 */
	public MainActivity() {
		selectedMode = 1;
		clearItems = new ArrayList();
		zoomStep = 0;
		appConfig = new LedConfig();
		frameEncoder = new LedFrameEncoder(appConfig);
		initialized = false;
		textWatcher = new ConfigTextWatcher(this);
		exitHandler = new ResetFlagHandler(this);
	}

	/**
	 * Creates and shows a dialog only when none is held. The return value tells the caller whether
	 * this call created it.
	 */
	static boolean showProgressDialog(MainActivity activity) {
		boolean shown = false;
		if (activity.progressDialog == null) {
			activity.progressDialog = new ProgressDialog(activity);
			// Horizontal style with indeterminate off, so the dialog can show numeric progress.
			activity.progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			activity.progressDialog.setTitle("传送显示内容");
			activity.progressDialog.setMessage("发送内容进度,请稍等。。。");
			activity.progressDialog.setIcon(R.drawable.ic_launcher);
			activity.progressDialog.setIndeterminate(false);
			// A touch outside does not close it; the back key in onKeyDown dismisses it and clears
			// the field.
			activity.progressDialog.setCanceledOnTouchOutside(false);
			activity.progressDialog.show();
			shown = true;
		}
		return shown;
	}

	/**
	 * commit writes synchronously.
	 */
	static void savePassword(MainActivity activity, String newPassword) {
		SharedPreferences.Editor editor = activity.getSharedPreferences("main",
				MODE_PRIVATE).edit();
		// getPassword reads this key back, and the value becomes the expected reply before card
		// commands.
		editor.putString("userpassword", newPassword);
		editor.commit();
	}

	/**
	 * Needs at least seven elements, and only indices 2 to 6 are read. A size outside width 1 to
	 * 2048 or height 1 to 256 is ignored without any change. When accepted, screen bitmaps are
	 * rebuilt at the new size before the preview is re-rendered.
	 */
	static void applyScreenInfo(MainActivity activity, Byte[] info) {
		// 宽度和高度各占两个字节，低字节在前
		int widthHigh = info[3].byteValue() << 8 & 0xff00;
		int width = info[2].byteValue() & 0xff | widthHigh;
		int heightHigh = info[5].byteValue() << 8 & 0xff00;
		int height = info[4].byteValue() & 0xff | heightHigh;
		if (width > 0 && width <= 2048 && height > 0 && height <= 256) {
			MyApp myapp = (MyApp) activity.getApplication();
			LedConfig.screen.width = width;
			LedConfig.screen.height = height;
			// Stored as the raw signed byte, so a value with the top bit set becomes negative.
			LedConfig.screen.screenColor = info[6].byteValue();
			// setupPreview must run before render, because render draws into the fullFrame it
			// allocates at the new size.
			activity.setupPreview(myapp);
			activity.clockRenderer.updateLayout();
			activity.clockRenderer.render();
			activity.previewImage.setImageBitmap(LedConfig.screen.fullFrame);
		}
	}

	/**
	 * Lays the areas out again and keeps the text and clock regions for DisplayParams.setRegions.
	 */
	final void computeRegions() {
		// updateLayout is static; here it is called through the class and elsewhere through
		// clockRenderer, and both reach the same method.
		ClockRenderer.updateLayout();
		textX = LedConfig.text.area.x;
		textY = LedConfig.text.area.y;
		textWidth = LedConfig.text.area.width;
		textHeight = LedConfig.text.area.height;
		timeX = LedConfig.clock.area.x;
		timeY = LedConfig.clock.area.y;
		timeWidth = LedConfig.clock.area.width;
		timeHeight = LedConfig.clock.area.height;
	}

	/**
	 * Reads only screen.width and screen.height, which must already be positive, because
	 * createBitmap rejects a zero size. It allocates fresh staticFrame and fullFrame bitmaps,
	 * paints fullFrame black, and sizes previewImage to exactly one view pixel per LED pixel.
	 * zoomPreview later changes that size.
	 */
	final void setupPreview(MyApp app) {
		LedConfig.screen.staticFrame = Bitmap.createBitmap(
				LedConfig.screen.width, LedConfig.screen.height,
				Bitmap.Config.ARGB_8888);
		LedConfig.screen.fullFrame = Bitmap.createBitmap(
				LedConfig.screen.width, LedConfig.screen.height,
				Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(LedConfig.screen.fullFrame);
		Paint paint = new Paint();
		paint.setColor(Color.BLACK);
		canvas.drawRect(new Rect(0, 0, LedConfig.screen.width,
				LedConfig.screen.height), paint);
		ViewGroup.LayoutParams layoutParams = previewImage.getLayoutParams();
		layoutParams.height = LedConfig.screen.height;
		layoutParams.width = LedConfig.screen.width;
		this.previewImage.setLayoutParams(layoutParams);
		previewImage.setImageBitmap(LedConfig.screen.fullFrame);
	}

	/**
	 * Acts only when a Wi-Fi SSID is connected: it puts the SSID in the title, loads that SSID's
	 * screen configuration into fontGroups, and only then rebuilds the effect list from it.
	 * loadSavedFonts iterates fontGroups, so the order matters.
	 */
	final void updateTitle() {
		String ssid = WifiUtil.getConnectedSsid(this);
		if (ssid != null) {
			String appName = getResources().getString(R.string.app_name);
			setTitle((new StringBuilder(String.valueOf(appName)))
					.append("-连接热点：").append(ssid).toString());
			ScreenConfigLoader screenconfigloader = new ScreenConfigLoader();
			LedConfig.screen.fontGroups = screenconfigloader
					.loadConfig(ssid);
			loadSavedFonts();
		}
	}

	/**
	 * Turns Wi-Fi off when it is on and pauses the calling thread for one second. It then turns
	 * Wi-Fi back on, so the radio restarts before the account is rewritten.
	 */
	static void reconnectWifi(MainActivity activity, String wifiName) {
		if (activity.wifiManager.isWifiEnabled()) {
			activity.wifiManager.setWifiEnabled(false);
		}
		try {
			Thread.sleep(1000L);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		activity.ensureWifiEnabled();
		try {
			// Keeps the stored password and writes it back with the new name; any failure is
			// printed and the account is left as it was.
			password = (String) AccountStore.readAccount("private.txt").get(
					"password");
			activity.accountStore.saveAccount(password, wifiName, "private.txt");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Overwrites screen.screenColor with the saved screenColor. Only the values 0 and 1 build a list:
	 * 1 offers three colours and 0 offers red only. A saved title colour past the end of the list
	 * falls back to 0; for example, titleColor 2 with the red-only list selects 0.
	 */
	private void setupColorSpinner() {
		SharedPreferences sharedpreferences = getSharedPreferences("main", MODE_PRIVATE);
		int j = sharedpreferences.getInt("screenColor", 0);
		int k = sharedpreferences.getInt("titleColor", 0);
		List<String> colors = null;
		LedConfig.screen.screenColor = j;
		switch (LedConfig.screen.screenColor) {
		case 1:
			colors = new ArrayList<>();
			for (String s : colorOptions) {
				colors.add(s);
			}

			break;

		case 0:
			colors = new ArrayList<>();
			for (String s : redOnly) {
				colors.add(s);
			}

			break;

		default:
			break;
		}
		colorAdapter = new ArrayAdapter(this,
				android.R.layout.simple_spinner_item, colors);
		colorAdapter
				.setDropDownViewResource(android.R.layout.simple_list_item_1);
		colorSpinner.setAdapter(colorAdapter);
		// The selection falls back to 0 when the saved title colour does not fit the list that was
		// just built.
		int i3 = k;
		if (colors.size() <= k) {
			i3 = 0;
		}
		colorSpinner.setSelection(i3, true);
	}

	/**
	 * Copies saved preferences into the controls only; LedConfig is filled from the controls later
	 * in onCreate. onCreate calls it twice: once early, and again after updateTitle may have
	 * replaced the effect adapter, so the saved positions are applied to the current lists.
	 */
	private void loadSettingsIntoControls() {
		SharedPreferences sharedpreferences = getSharedPreferences("main",
				Activity.MODE_PRIVATE);
		int fontType = sharedpreferences.getInt("wordtype", 0);
		int fontSize = sharedpreferences.getInt("wordsize", 0);
		int effect = sharedpreferences.getInt("wordeffec", 0);
		int speed = sharedpreferences.getInt("wordspeed", 0);
		int stay = sharedpreferences.getInt("wordstay", 0);
		int clearMode = sharedpreferences.getInt("wordclear", 0);
		int textColor = sharedpreferences.getInt("titleColor", 0);
		boolean bold = sharedpreferences.getBoolean("bold", false);
		boolean fillRect = sharedpreferences.getBoolean("fillRect", false);
		boolean at = sharedpreferences.getBoolean("wordat", false);
		fontSpinner.setSelection(fontType, true);
		sizeSpinner.setSelection(fontSize, true);
		// Inverse of the onCreate mapping textSize = progress + 8; a saved size of 14 sets
		// progress 6.
		fontSizeSeek.setProgress(fontSize - 8);
		effectSpinner.setSelection(effect, true);
		speedSpinner.setSelection(speed, true);
		staySpinner.setSelection(stay, true);
		clearSpinner.setSelection(clearMode, true);
		// As in setupColorSpinner, a title colour past the end of the list selects 0.
		colorSpinner.setSelection(textColor < colorAdapter.getCount() ? textColor : 0, true);
		boldBox.setChecked(bold);
		fillRectBox.setChecked(fillRect);
		atBox.setChecked(at);
	}

	/**
	 * Each call advances one step. Step 1 makes the preview zone a fifth of the display height and
	 * the image twice the LED size. Step 2 makes it two fifths and four times the size. Step 3
	 * makes it a tenth at the original size and resets the counter. A 64x32 frame shows as 128x64,
	 * then 256x128, then 64x32. Each step re-renders first so the copy reflects current content.
	 */
	final void zoomPreview() {
		zoomStep = 1 + zoomStep;
		if (zoomStep == 1) {
			android.widget.RelativeLayout.LayoutParams layoutparams = (android.widget.RelativeLayout.LayoutParams) previewZone
					.getLayoutParams();
			layoutparams.height = displayHeight / 5;
			previewZone.setLayoutParams(layoutparams);
			clockRenderer.updateLayout();
			clockRenderer.render();
			ViewGroup.LayoutParams layoutparams1 = previewImage
					.getLayoutParams();
			layoutparams1.height = LedConfig.screen.fullFrame.getHeight() * 2;
			layoutparams1.width = LedConfig.screen.fullFrame.getWidth() * 2;
			previewImage.setLayoutParams(layoutparams1);
			int k = LedConfig.screen.fullFrame.getWidth() * 2;
			int k1 = LedConfig.screen.fullFrame.getHeight() * 2;
			// Draws a scaled copy into a new bitmap, so fullFrame itself stays at LED resolution
			// for later renders and sends.
			Bitmap bitmap = Bitmap.createBitmap(k, k1, Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(bitmap);
			float f = bitmap.getWidth();
			float f2 = bitmap.getHeight();
			Bitmap bitmap2 = scaleBitmap(LedConfig.screen.fullFrame, f, f2);
			canvas.drawBitmap(bitmap2, 0F, 0F, null);
			previewImage.setImageBitmap(bitmap);
			bigMapButton.setText("缩放X2");
		}
		if (zoomStep == 2) {
			android.widget.RelativeLayout.LayoutParams layoutparams2 = (android.widget.RelativeLayout.LayoutParams) previewZone
					.getLayoutParams();
			layoutparams2.height = (displayHeight * 2) / 5;
			previewZone.setLayoutParams(layoutparams2);
			clockRenderer.updateLayout();
			clockRenderer.render();
			ViewGroup.LayoutParams layoutparams3 = previewImage
					.getLayoutParams();
			layoutparams3.height = LedConfig.screen.fullFrame.getHeight() * 4;
			layoutparams3.width = LedConfig.screen.fullFrame.getWidth() * 4;
			previewImage.setLayoutParams(layoutparams3);
			int l = LedConfig.screen.fullFrame.getWidth() * 4;
			int l1 = LedConfig.screen.fullFrame.getHeight() * 4;
			Bitmap bitmap3 = Bitmap.createBitmap(l, l1, Bitmap.Config.ARGB_8888);
			Canvas canvas2 = new Canvas(bitmap3);
			float f3 = bitmap3.getWidth();
			float f4 = bitmap3.getHeight();
			Bitmap bitmap4 = scaleBitmap(LedConfig.screen.fullFrame, f3,
					f4);
			canvas2.drawBitmap(bitmap4, 0F, 0F, null);
			previewImage.setImageBitmap(bitmap3);
			bigMapButton.setText("缩放恢复 ");
		}
		if (zoomStep == 3) {
			android.widget.RelativeLayout.LayoutParams layoutparams4 = (android.widget.RelativeLayout.LayoutParams) previewZone
					.getLayoutParams();
			layoutparams4.height = displayHeight / 10;
			previewZone.setLayoutParams(layoutparams4);
			clockRenderer.updateLayout();
			clockRenderer.render();
			ViewGroup.LayoutParams layoutparams5 = previewImage
					.getLayoutParams();
			layoutparams5.height = LedConfig.screen.fullFrame.getHeight();
			layoutparams5.width = LedConfig.screen.fullFrame.getWidth();
			previewImage.setLayoutParams(layoutparams5);
			int i1 = LedConfig.screen.fullFrame.getWidth();
			int i2 = LedConfig.screen.fullFrame.getHeight();
			Bitmap bitmap5 = Bitmap.createBitmap(i1, i2, Bitmap.Config.ARGB_8888);
			Canvas canvas4 = new Canvas(bitmap5);
			float f7 = bitmap5.getWidth();
			float f8 = bitmap5.getHeight();
			Bitmap bitmap6 = scaleBitmap(LedConfig.screen.fullFrame, f7,
					f8);
			canvas4.drawBitmap(bitmap6, 0F, 0F, null);
			previewImage.setImageBitmap(bitmap5);
			bigMapButton.setText("缩放X1 ");
			// Resets so the next call starts again at step 1.
			zoomStep = 0;
		}
	}

	/**
	 * The three built-in faces always come first, then installed fonts in FontManager order, with
	 * the file name as the path. Font positions are saved under "wordtype" and reused, so this
	 * order decides which font a saved position restores.
	 */
	private void loadFontList() {
		// The old adapter is cleared before it is replaced; onCreate assigns a preliminary adapter
		// first, so the field is not null on the first call.
		matrixTypeAdapter.clear();
		List<SpinnerItem> items = new ArrayList<>();
		items.add(new SpinnerItem(Objects.requireNonNull(myApp.settings),
				"   SANS", 0, "SANS", ""));
		items.add(new SpinnerItem(Objects.requireNonNull(myApp.settings),
				"   SERIF", 0, "SERIF", ""));
		items.add(new SpinnerItem(Objects.requireNonNull(myApp.settings),
				"   MONOSPACE", 0, "MONOSPACE", ""));
		List<FontInfo> installedFonts = (List<FontInfo>) new FontManager(this, null)
				.loadInstalledFonts();
		for (FontInfo font : installedFonts) {
			items.add(new SpinnerItem(Objects.requireNonNull(myApp.settings),
					"   " + font.displayName, 0, font.fileName, ""));
		}
		matrixTypeAdapter = new SpinnerAdapter(
				Objects.requireNonNull(myApp.settings), this, items);
		fontSpinner.setAdapter(matrixTypeAdapter);
	}

	/**
	 * Replaces the effect list with the font tasks of the current screen configuration and keeps
	 * the previous position where it can. A position at or past the new item count selects 1.
	 */
	private void loadSavedFonts() {
		// Read before the adapter is cleared, so the user's position can be restored on the
		// rebuilt list.
		int selectedCount = effectSpinner.getSelectedItemPosition();
		effectAdapter.clear();
		ArrayList arraylist = new ArrayList();
		for (int i = 0; i < LedConfig.screen.fontGroups.results.size(); i++) {
			String s = ((FontTask) LedConfig.screen.fontGroups.results
					.get(i)).name;
			// Each font task's count becomes the item's numeric value, in the same slot the
			// built-in effect list uses for its effect kind.
			int j = ((FontTask) LedConfig.screen.fontGroups.results.get(i)).count;
			SpinnerItem spinneritem = new SpinnerItem(
					Objects.requireNonNull(myApp.settings), s, j, "", "");
			arraylist.add(spinneritem);
		}

		effectAdapter = new SpinnerAdapter(
				Objects.requireNonNull(myApp.settings), this, arraylist);
		effectSpinner.setAdapter(effectAdapter);
		if (selectedCount >= effectAdapter.getCount()) {
			effectSpinner.setSelection(1, true);
		} else {
			effectSpinner.setSelection(selectedCount, true);
		}
	}

	/**
	 * Returns "" when no password was ever stored; callers encode the result as GBK bytes for
	 * setExpectedReply.
	 */
	final String getPassword() {
		SharedPreferences sharedpreferences = getSharedPreferences("main", MODE_PRIVATE);
		return sharedpreferences.getString("userpassword", "");
	}

	/**
	 * Reads the phone clock once through Time and the weekday separately through Calendar. The
	 * year is split into hundreds and remainder for clock.setTime.
	 */
	final void updateTimeFields() {
		Time time = new Time();
		time.setToNow();
		yearHigh = time.year / 100;
		yearLow = time.year % 100;
		// Time counts months from 0, so 1 is added to give 1 to 12.
		month = 1 + time.month;
		day = time.monthDay;
		hour = time.hour;
		minute = time.minute;
		second = time.second;
		Calendar calendar = Calendar.getInstance();
		// Calendar numbers Sunday 1 to Saturday 7; subtracting 1 and mapping 0 to 7 gives Monday 1
		// to Sunday 7. Sunday gives 0 and then 7, and Wednesday (4) gives 3.
		int i = calendar.get(Calendar.DAY_OF_WEEK) - 1;
		if (i == 0) {
			weekday = 7;
		} else {
			weekday = i;
		}
		System.out.println((new StringBuilder("星期数字：")).append(weekday)
				.toString());
	}

	/**
	 * Calls setWifiEnabled only when Wi-Fi is off, so repeated calls do not restart the radio.
	 */
	final void ensureWifiEnabled() {
		if (!wifiManager.isWifiEnabled()) {
			wifiManager.setWifiEnabled(true);
		}
	}

	/**
	 * Only drops the reference without dismissing, so the next showProgressDialog call builds a
	 * new dialog.
	 */
	static void clearProgressDialog(MainActivity activity) {
		activity.progressDialog = null;
	}

	static void showCommErrorDialog(MainActivity activity) {
		View view = activity.getLayoutInflater().inflate(
				R.layout.dialog_prompt_commerror,
				(ViewGroup) activity.findViewById(R.id.dialog_prompt_commerror_root));
		android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(
				activity);
		builder.setView(view);
		// Not cancelable, so only the single button closes this notice.
		builder.setCancelable(false);
		builder.setNegativeButton("确定", null);
		builder.create();
		builder.show();
	}

	static void showPasswordErrorDialog(MainActivity activity) {
		View view = activity.getLayoutInflater().inflate(
				R.layout.dialog_passworderror,
				(ViewGroup) activity.findViewById(R.id.dialog_passworderror_root));
		EditText passwordEdit = (EditText) view.findViewById(R.id.ed_password);
		android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(
				activity);
		builder.setView(view);
		// The button labelled confirm is the negative one and runs ApplyTextDialogListener with
		// the typed password; the one labelled cancel only closes. The other dialogs in this class
		// use the same pairing.
		builder.setNegativeButton("确定", new ApplyTextDialogListener(
				activity, passwordEdit));
		builder.setPositiveButton("取消", null);
		builder.create();
		builder.show();
	}

	static void showParamDifferDialog(MainActivity activity) {
		View view = activity.getLayoutInflater().inflate(
				R.layout.dialog_paramdiffer,
				(ViewGroup) activity.findViewById(R.id.dialog_paramdiffer_root));
		android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(
				activity);
		builder.setView(view);
		builder.setNegativeButton("确定", null);
		builder.create();
		builder.show();
	}

	/**
	 * startScan only requests a scan; getScanResults returns whatever results the system already
	 * holds. With null results a prompt is shown and the view stays as it is. Otherwise the
	 * content switches to wifiListView, and findViewById resolves inside that view from then on.
	 */
	static void showWifiList(MainActivity activity) {
		activity.wifiManager = (WifiManager) activity.getSystemService(WIFI_SERVICE);
		activity.ensureWifiEnabled();
		activity.scanResults = null;
		activity.wifiManager.startScan();
		activity.scanResults = activity.wifiManager.getScanResults();
		if (activity.scanResults == null) {
			activity.messageDialog = new android.app.AlertDialog.Builder(
					activity).setTitle("提示！").setMessage("请稍等片刻，重新寻机")
					.create();
			activity.messageDialog.show();
		} else {
			activity.setContentView(activity.wifiListView);
			((Button) activity.findViewById(R.id.exitwifi))
					.setOnClickListener(new RestoreViewClickListener(activity));
			ListView listView = (ListView) activity
					.findViewById(R.id.listView);
			activity.wifiListShown = true;
			listView.setAdapter(activity.wifiListAdapter = new WifiListAdapter(
					activity, activity.scanResults, activity.wifiManager,
					activity.accountStore, activity));
		}
	}

	/**
	 * Sends the one-byte command with 0 as the second argument and, unlike the menu commands, sets
	 * no expected reply first.
	 */
	public final void sendStatusQuery() {
		byte abyte0[] = { 4 };
		protocol.sendCommand(abyte0, 0);
	}

	/**
	 * Request codes 1, 2 and 3 match requestConfig, requestRim and requestFont.
	 */
	@Override
	protected void onActivityResult(int i, int j, Intent intent) {
		switch (i) {
		case requestConfig:
			if (j == RESULT_OK) {
				MyApp myapp = (MyApp) getApplication();
				// Only acts when ready is set, and clears the flag at the end so a later result
				// does not resend. setupColorSpinner runs before setupPreview because it resets
				// screen.screenColor from preferences.
				if (LedConfig.screen.ready) {
					setupColorSpinner();
					setupPreview(myapp);
					clockRenderer.updateLayout();
					clockRenderer.render();
					previewImage
							.setImageBitmap(LedConfig.screen.fullFrame);
					// The dialog is shown and dismissed straight away, before the command is sent.
					AlertDialog alertdialog = (new android.app.AlertDialog.Builder(
							this)).setTitle("提示！")
							.setMessage("正在加载配置信息").create();
					alertdialog.show();
					alertdialog.dismiss();
					try {
						// The expected reply is the stored password in GBK bytes and is set before
						// the command goes out.
						protocol.setExpectedReply(getPassword().getBytes(
								"gbk"));
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
					byte abyte0[] = { 32, 5, 19 };
					protocol.sendCommand(abyte0, 0);
					LedConfig.screen.ready = false;
				}
			}
			break;

		// The preview is redrawn only when the result is OK and the border is enabled; otherwise
		// nothing changes.
		case requestRim:
			if (j == RESULT_OK) {
				if (LedConfig.border.style.enabled) {
					clockRenderer.updateLayout();
					clockRenderer.render();
					previewImage.setImageBitmap(LedConfig.screen.fullFrame);
					break;
				}
			}
			break;

		case requestFont:
			// The result code is not checked, so the font list is reloaded whenever the font
			// screen returns.
			loadFontList();
			break;

		default:
			break;
		}
		super.onActivityResult(i, j, intent);
	}

	@Override
	public boolean onContextItemSelected(MenuItem menuitem) {
		switch (menuitem.getItemId()) {
		case 6:
			showDialog(fileDialogId);
			break;

		case 1:
			try {
				protocol.setExpectedReply(getPassword().getBytes("gbk"));
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			byte abyte0[] = { 32, 8 };
			protocol.sendCommand(abyte0, 0);
			break;

		case 2:
			try {
				protocol.setExpectedReply(getPassword().getBytes("gbk"));
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			byte abyte1[] = { 32, 7 };
			protocol.sendCommand(abyte1, 0);
			break;

		case 3:
			// Time sync: reads the phone clock, stores it in the clock section, and hands that
			// section to the protocol as display parameters before the command is sent.
			updateTimeFields();
			LedConfig.clock.setTime(yearHigh, yearLow, month, day, hour,
					minute, second, weekday);
			protocol.setDisplayParams(LedConfig.clock);
			try {
				protocol.setExpectedReply(getPassword().getBytes("gbk"));
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			byte abyte2[] = { 32, 3 };
			protocol.sendCommand(abyte2, 0);
			break;

		case 9:
			android.view.LayoutInflater layoutinflater = getLayoutInflater();
			View view = layoutinflater.inflate(
					R.layout.dialog_adjustbright,
					(ViewGroup) findViewById(R.id.dialog_adjustbright_root));
			Spinner spinner = (Spinner) view.findViewById(R.id.combox1);
			spinner.setOnItemSelectedListener(new PositionSelectListener(
					this));
			// The saved brightness is used directly as the spinner position, so it must lie in 0
			// to 31.
			int k = LedConfig.screen.brightness;
			if (brightnessAdapter == null) {
				brightnessAdapter = new ArrayAdapter(this,
						android.R.layout.simple_spinner_item,
						brightnessLevels);
				brightnessAdapter
						.setDropDownViewResource(android.R.layout.simple_list_item_1);
			}
			spinner.setAdapter(brightnessAdapter);
			spinner.setSelection(k, true);
			android.app.AlertDialog.Builder builder5 = new android.app.AlertDialog.Builder(
					this);
			builder5.setView(view);
			builder5.setNegativeButton("确定",
					new SendPositionDialogListener(this));
			builder5.setPositiveButton("取消", null);
			builder5.create();
			builder5.show();
			break;

		case 10:
			android.view.LayoutInflater layoutinflater2 = getLayoutInflater();
			View view2 = layoutinflater2.inflate(
					R.layout.dialog_findpassword,
					(ViewGroup) findViewById(R.id.dialog_findpassword_root));
			android.app.AlertDialog.Builder builder4 = new android.app.AlertDialog.Builder(
					this);
			builder4.setView(view2);
			builder4.setNegativeButton("找回密码",
					new ClearDialogListener(this));
			builder4.setPositiveButton("取消", null);
			builder4.create();
			builder4.show();
			break;

		case 4:
			android.view.LayoutInflater layoutinflater3 = getLayoutInflater();
			View view3 = layoutinflater3.inflate(
					R.layout.dialog_modifypassword,
					(ViewGroup) findViewById(R.id.dialog_modifypassword_root));
			EditText edittext = (EditText) view3
					.findViewById(R.id.oldPassword);
			EditText edittext1 = (EditText) view3
					.findViewById(R.id.newPassword);
			android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(
					this);
			builder.setView(view3);
			builder.setNegativeButton("确定", new SetPairDialogListener(this,
					edittext, edittext1));
			builder.setPositiveButton("取消", null);
			builder.create();
			builder.show();
			break;

		case 5:
			android.view.LayoutInflater layoutinflater4 = getLayoutInflater();
			View view4 = layoutinflater4.inflate(
					R.layout.dialog_modifyusername,
					(ViewGroup) findViewById(R.id.dialog_modifyusername_root));
			TextView textview = (TextView) view4
					.findViewById(R.id.cardName);
			EditText edittext2 = (EditText) view4
					.findViewById(R.id.eidtName);
			// Splits the connected SSID after its seventh character: the first seven go to the
			// label and the rest to the editable field. For example, "ABCDEFG12" shows "ABCDEFG"
			// and "12". A null or shorter SSID leaves both fields unset.
			edittext2.requestFocusFromTouch();
			edittext2.setKeyListener(new ReadOnlyKeyListener(this));
			String s = WifiUtil.getConnectedSsid(this);
			if (s != null && s.length() >= 7) {
				String s3 = s.substring(0, 7);
				textview.setText(s3);
				String s4 = s.substring(7, s.length());
				edittext2.setText(s4);
			}
			// Puts the cursor after any existing text so typing continues at the end.
			edittext2.setSelection(edittext2.getText().length());
			android.app.AlertDialog.Builder builder2 = new android.app.AlertDialog.Builder(
					this);
			builder2.setView(view4);
			builder2.setNegativeButton("确定", new SetTextDialogListener(this,
					s, edittext2));
			builder2.setPositiveButton("取消", null);
			builder2.create();
			builder2.show();
			break;

		case 11:
			byte abyte3[] = { 32, 13, 21, 4 };
			protocol.sendCommand(abyte3, 0);
			break;

		case 12:
			// The result returns as requestFont, and onActivityResult reloads the font list.
			Intent intent = new Intent(this, FontListView.class);
			startActivityForResult(intent, requestFont);
			break;

		case 13:
			Intent intent2 = new Intent(this, About.class);
			startActivity(intent2);
			break;

		case 14:
			showDialog(1);
			break;
		}
		return true;
	}

	@Override
	public void onCreateContextMenu(ContextMenu contextmenu, View view,
			ContextMenu.ContextMenuInfo contextmenuinfo) {
		// Registered for button5 in onCreate. The order of these calls is the order shown, and
		// each id is the case that handles it.
		contextmenu.add(0, 1, 0, "开屏");
		contextmenu.add(0, 2, 0, "关屏");
		contextmenu.add(0, 3, 0, "校时");
		contextmenu.add(0, 9, 0, "亮度调节");
		contextmenu.add(0, 5, 0, "修改wifi名字");
		contextmenu.add(0, 4, 0, "修改用户密码");
		contextmenu.add(0, 6, 0, "电脑数据");
		contextmenu.add(0, 10, 0, "找回用户密码");
		contextmenu.add(0, 12, 0, "添加字体");
		contextmenu.add(0, 13, 0, "关于");
	}

	@Override
	protected Dialog onCreateDialog(int i) {
		// Both dialog ids use the same icon map, keyed by "/", the up entry, "." and file
		// extensions, with "" mapped to the text icon. They differ only in the callback that
		// receives the chosen file. Other ids return null. Activity keeps a dialog created here
		// and reuses it for later showDialog calls with the same id.
		Dialog filedialog = null;
		if (i == fileDialogId) {
			HashMap<String, Integer> hashmap = new HashMap<>();
			hashmap.put("/", R.drawable.filedialog_root);
			hashmap.put("返回..", R.drawable.filedialog_folder_up);
			hashmap.put(".", R.drawable.filedialog_folder);
			hashmap.put("txt", R.drawable.filedialog_txt);
			hashmap.put("dat", R.drawable.filedialog_file);
			hashmap.put("", R.drawable.filedialog_txt);
			filedialog = DialogFactory.createDialog(i, this, "根目录下文件列表",
					new HeaderStrippingFileCallback(this), "", hashmap);
		} else if (i == 1) {
			HashMap<String, Integer> hashmap2 = new HashMap<>();
			hashmap2.put("/", R.drawable.filedialog_root);
			hashmap2.put("返回..", R.drawable.filedialog_folder_up);
			hashmap2.put(".", R.drawable.filedialog_folder);
			hashmap2.put("txt", R.drawable.filedialog_txt);
			hashmap2.put("dat", R.drawable.filedialog_file);
			hashmap2.put("", R.drawable.filedialog_txt);
			filedialog = DialogFactory.createDialog(i, this, "根目录下文件列表",
					new PlainFileCallback(this), "", hashmap2);
		}
		return filedialog;
	}

	@Override
	public boolean onKeyDown(int i, KeyEvent keyevent) {
		// Every other key is consumed and does nothing.
		if (keyevent.getKeyCode() != KeyEvent.KEYCODE_BACK)
			return true;
		// The back key handles one thing per press, in order: drop an open progress dialog,
		// collapse the expanded panel, then exit handling.
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		} else if (panelExpanded) {
			panelExpanded = false;
			android.widget.LinearLayout.LayoutParams layoutparams = (android.widget.LinearLayout.LayoutParams) titleInputZone
					.getLayoutParams();
			// Collapses to an eighth of the display height, matching the collapsed size onCreate
			// restores.
			layoutparams.height = displayHeight / 8;
			titleInputZone.setLayoutParams(layoutparams);
			lanClick = 0;
			button001.setText("栏目展开");
		} else {
			// Back from the Wi-Fi list view returns to the main layout here, before the exit
			// check.
			setContentView(mainView);
			if (!exitPending) {
				exitPending = true;
				Toast.makeText(getApplicationContext(), "再按一次退出程序", Toast.LENGTH_SHORT).show();
				// A second back press before exitPending is cleared saves and quits; the delayed
				// message goes to exitHandler after 1000 ms.
				exitHandler.sendEmptyMessageDelayed(0, 1000L);
			} else {
				// The second back press while exitPending is still set saves state and quits. Keys
				// are paired with fields the same way onCreate reads them back. For example,
				// wordtype holds the font position (marginLeft) and wordeffec holds the effect
				// position (alignment). fillRect holds stretch and wordat holds vertical.
				SharedPreferences.Editor editor = getSharedPreferences("main",
						MODE_PRIVATE).edit();
				editor.putString("inputstring", LedConfig.text.style.content);
				editor.putInt("wordtype", LedConfig.text.style.marginLeft);
				editor.putInt("wordsize", LedConfig.text.style.textSize);
				editor.putInt("wordeffec", LedConfig.text.style.alignment);
				editor.putInt("wordspeed", LedConfig.text.style.lineCount);
				editor.putInt("wordstay", LedConfig.text.style.spacing);
				editor.putInt("wordclear",
						LedConfig.text.style.scrollOffset);
				editor.putInt("rim_mode",
						LedConfig.border.style.offsetX);
				editor.putInt("rim_speed", LedConfig.border.style.scale);
				editor.putInt("rim_h", LedConfig.border.area.size);
				editor.putInt("rim_type", LedConfig.border.style.alpha);
				editor.putInt("rimshow", LedConfig.border.style.index);
				editor.putInt("time", LedConfig.clock.style.placement);
				editor.putInt("lanclick", lanClick);
				editor.putInt("wordstyle", LedConfig.text.area.effect);
				editor.putString("bmp_path",
						LedConfig.border.style.image);
				editor.putInt("adjustBright", LedConfig.screen.brightness);
				editor.putInt("titleColor", LedConfig.text.style.colorIndex);
				editor.putBoolean("bold", LedConfig.text.style.bold);
				editor.putBoolean("fillRect", LedConfig.text.style.stretch);
				editor.putBoolean("wordat", LedConfig.text.style.vertical);
				editor.putInt("adjustTop", LedConfig.text.area.offsetY);
				// Commit writes synchronously, so the values are on disk before finish and
				// System.exit end the process.
				editor.commit();
				finish();
				System.exit(0);
			}
		}
		return true;
	}

	/**
	 * Order matters throughout. First-run defaults are written before anything reads preferences,
	 * and views are looked up after setContentView. The colour adapter exists before
	 * loadSettingsIntoControls reads its count. The protocol is created before setCardConfig, and
	 * setupPreview allocates the bitmaps before the first render.
	 */
	@Override
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		boolean isFirstRun;

		// The first-run flag lives in its own "share" file, separate from the "main" settings.
		SharedPreferences sp = getSharedPreferences("share", Context.MODE_PRIVATE);
		isFirstRun = sp.getBoolean("isFirstRun", true);
		SharedPreferences.Editor editor = sp.edit();

		accountStore = new AccountStore(MainActivity.this);
		// 首次启动时写入默认设置
		if (isFirstRun) {
			try {
				// 初始化sharedPrefrence
				// 将系统配置存到配置文件
				accountStore.saveAccount(defaultPassword, devicePrefix, "private.txt");

				SharedPreferences.Editor editor1 = getSharedPreferences("main",
						Context.MODE_PRIVATE).edit();
				editor1.putString("inputstring", "");
				editor1.putInt("wordtype", 0);
				editor1.putInt("wordsize", 14);
				editor1.putInt("wordeffec", 1);
				editor1.putInt("wordspeed", 0);
				editor1.putInt("wordstay", 2);
				editor1.putInt("wordclear", 1);
				// Screen sizes are stored as indices; onCreate computes 8 * (index + 1), so 31 and
				// 3 give a 256x32 screen.
				editor1.putInt("screenWidth", 31);
				editor1.putInt("screenHeight", 3);
				editor1.putInt("modleIndex", 0);
				editor1.putInt("OE", 1);
				editor1.putInt("pola", 0);
				editor1.putInt("rim_mode", 0);
				editor1.putInt("rim_speed", 0);
				editor1.putInt("rim_type", 0);
				editor1.putInt("rim_h", 1);
				editor1.putString("bmp_path", "/assets/rim/0.bmp");
				editor1.putInt("rimshow", 0);
				editor1.putInt("time", 0);
				editor1.putInt("lanclick", 0);
				editor1.putInt("wordstyle", 0);

				editor1.putString("userpassword", "12345678");
				editor1.putInt("titleColor", 0);
				editor1.putBoolean("bold", false);
				editor1.putBoolean("fillRect", false);
				editor1.putBoolean("wordat", false);
				editor1.putInt("adjustTop", 0);
				editor1.commit();

			} catch (Exception e) {
				e.printStackTrace();
			}
			// Placed after the try block, so the flag is cleared even when writing the defaults
			// throws.
			editor.putBoolean("isFirstRun", false);
			editor.commit();
		}
		myApp = (MyApp) getApplication();
		AssetManager assetmanager = getAssets();
		// 创建时钟渲染器
		clockRenderer = new ClockRenderer(this.previewImage, myApp.settings,
				assetmanager);
		LayoutInflater layoutinflater = LayoutInflater.from(this);
		// All layouts are inflated up front and only mainView is shown; showWifiList and onKeyDown
		// swap between them.
		mainView = layoutinflater.inflate(R.layout.activity_newmain, null);
		loginView = layoutinflater.inflate(R.layout.login, null);
		kkView = layoutinflater.inflate(R.layout.kk, null);

		wifiListView = layoutinflater.inflate(R.layout.activity_wifi_list, null);
		setContentView(mainView);
		previewImage = (ImageView) findViewById(R.id.previewImage);
		// screen and the other sections are static fields reached through LedConfig, so every
		// LedConfig instance shares them.
		previewImage.setBackgroundColor(0xFF808080);
		inputEdit = (EditText) findViewById(R.id.et);
		inputEdit.addTextChangedListener(textWatcher);
		inputEdit.setTag("请在此栏编辑节目内容");
		inputEdit.setOnFocusChangeListener(new HintFocusListener(this));
		SharedPreferences sharedPreferences = getSharedPreferences("main",
				MODE_PRIVATE);
		String s = sharedPreferences.getString("inputstring", "");
		inputEdit.setText(s);
		fontSpinner = (Spinner) findViewById(R.id.Spinner01);
		sizeSpinner = (Spinner) findViewById(R.id.Spinner02);
		fontSizeSeek = (SeekBar) findViewById(R.id.seekfontsize);
		fontSizeText = (TextView) findViewById(R.id.textfontsize);
		effectSpinner = (Spinner) findViewById(R.id.Spinner04);
		speedSpinner = (Spinner) findViewById(R.id.Spinner05);
		staySpinner = (Spinner) findViewById(R.id.Spinner06);
		clearSpinner = (Spinner) findViewById(R.id.Spinner16);
		colorSpinner = (Spinner) findViewById(R.id.comboxColor);
		button1 = (Button) findViewById(R.id.button1);
		bigMapButton = (Button) findViewById(R.id.bigmap);
		button2 = (Button) findViewById(R.id.button2);
		button001 = (Button) findViewById(R.id.button001);
		button002 = (Button) findViewById(R.id.button002);
		button3 = (Button) findViewById(R.id.button3);
		button4 = (Button) findViewById(R.id.button4);
		button5 = (Button) findViewById(R.id.button5);
		button6 = (Button) findViewById(R.id.button6);
		lanmuLayout = (LinearLayout) findViewById(R.id.lanmu);
		previewZone = (LinearLayout) findViewById(R.id.zone_preview);
		functionZone = (LinearLayout) findViewById(R.id.zone_zonefunction);
		titleInputZone = (LinearLayout) findViewById(R.id.zone_titleInput);
		titleFunctionZone = (LinearLayout) findViewById(R.id.zone_TitleInputFunction);
		titleFunctionScroll = (ScrollView) findViewById(R.id.zone_titlezonefunction);
		functionPanel = (LinearLayout) findViewById(R.id.zone_function);
		boldBox = (CheckBox) findViewById(R.id.bold);
		fillRectBox = (CheckBox) findViewById(R.id.fillRect);
		atBox = (CheckBox) findViewById(R.id.at);
		adjustTopButton = (ImageButton) findViewById(R.id.btn_adjustTop);
		adjustBottomButton = (ImageButton) findViewById(R.id.btn_adjustBottom);

		// Both the context menu registration and the click listener set below use button5.
		registerForContextMenu(button5);

		// Label arrays are filled before the adapters that wrap them are created.
		for (int i = 1; i <= 200; i++) {
			numberLabels[i - 1] = "   " + String.valueOf(i);
		}

		for (int j = 1; j <= 32; j++) {
			smallNumberLabels[j - 1] = "   " + String.valueOf(j);
		}

		for (int k = 0; k <= 300; k++) {
			secondLabels[k] = "   " + String.valueOf(k) + " 秒";
		}

		// "wordstyle" holds text.area.effect, a signed byte, so negative values are moved back
		// into 0 to 255. For example, -1 becomes 255 and -4 becomes 252, the kinds of the two
		// continuous-scroll effects, and those select the move-out list.
		int l = sharedPreferences.getInt("wordstyle", 0);
		if (l < 0)
			l += 256;
		if (l == 252 || l == 255) {
			for (int k1 = 0; k1 < moveOutOptions.length; k1++) {
				clearItems.add(moveOutOptions[k1]);
			}

			clearAdapter = new ArrayAdapter(this,
					android.R.layout.simple_spinner_item, clearItems);
			clearAdapter.setDropDownViewResource(android.R.layout.simple_list_item_1);
			clearSpinner.setAdapter(clearAdapter);
		} else {
			for (int i1 = 0; i1 < clearOptions.length; i1++) {
				clearItems.add(clearOptions[i1]);
			}

			clearAdapter = new ArrayAdapter(this,
					android.R.layout.simple_spinner_item, clearItems);
			clearAdapter.setDropDownViewResource(android.R.layout.simple_list_item_1);
			clearSpinner.setAdapter(clearAdapter);
		}

		// Must run before loadSettingsIntoControls, which bounds the saved colour by
		// colorAdapter's count.
		setupColorSpinner();
		numberAdapter = new ArrayAdapter(this,
				android.R.layout.simple_spinner_item, numberLabels);
		smallNumberAdapter = new ArrayAdapter(this,
				android.R.layout.simple_spinner_item, smallNumberLabels);
		secondAdapter = new ArrayAdapter(this,
				android.R.layout.simple_spinner_item, secondLabels);
		List<SpinnerItem> spinneritems = new ArrayList<>();
		spinneritems.add(new SpinnerItem(Objects.requireNonNull(myApp.settings),
				"   SANS", 0, "SANS", ""));
		spinneritems.add(new SpinnerItem(Objects.requireNonNull(myApp.settings),
				"   SERIF", 0, "SERIF", ""));
		spinneritems.add(new SpinnerItem(Objects.requireNonNull(myApp.settings),
				"   MONOSPACE", 0, "MONOSPACE", ""));
		// A preliminary font adapter; loadFontList, called next, clears it and installs built-ins
		// plus installed fonts.
		matrixTypeAdapter = new SpinnerAdapter(
				Objects.requireNonNull(myApp.settings), this, spinneritems);
		loadFontList();
		List<SpinnerItem> spinneritems1 = new ArrayList<>();
		// Each effect item carries the kind sent to the card as its numeric value. The spinner
		// position is saved separately under "wordeffec", so inserting or reordering items changes
		// what a saved position restores.
		spinneritems1.add(new SpinnerItem(
				Objects.requireNonNull(myApp.settings), "   随机", 0, "", ""));
		spinneritems1
				.add(new SpinnerItem(
						Objects.requireNonNull(myApp.settings),
						"   连续左移", 255, "", ""));
		spinneritems1
				.add(new SpinnerItem(
						Objects.requireNonNull(myApp.settings),
						"   连续右移", 252, "", ""));
		spinneritems1.add(new SpinnerItem(
				Objects.requireNonNull(myApp.settings), "   上移", 1, "", ""));
		spinneritems1.add(new SpinnerItem(
				Objects.requireNonNull(myApp.settings), "   下移", 2, "", ""));
		spinneritems1.add(new SpinnerItem(
				Objects.requireNonNull(myApp.settings), "   左移", 3, "", ""));
		spinneritems1.add(new SpinnerItem(
				Objects.requireNonNull(myApp.settings), "   右移", 4, "", ""));
		spinneritems1.add(new SpinnerItem(
				Objects.requireNonNull(myApp.settings), "   上拉幕", 5, "", ""));
		spinneritems1.add(new SpinnerItem(
				Objects.requireNonNull(myApp.settings), "   下拉幕", 6, "", ""));
		spinneritems1.add(new SpinnerItem(
				Objects.requireNonNull(myApp.settings), "   左拉幕", 7, "", ""));
		spinneritems1.add(new SpinnerItem(
				Objects.requireNonNull(myApp.settings), "   右拉幕", 8, "", ""));
		spinneritems1.add(new SpinnerItem(
				Objects.requireNonNull(myApp.settings), "   静止显示", 9, "", ""));
		spinneritems1.add(new SpinnerItem(
				Objects.requireNonNull(myApp.settings), "   左右合", 10, "", ""));
		spinneritems1.add(new SpinnerItem(
				Objects.requireNonNull(myApp.settings), "   上下合", 11, "", ""));
		spinneritems1.add(new SpinnerItem(
				Objects.requireNonNull(myApp.settings), "   四周向内", 12, "", ""));
		spinneritems1.add(new SpinnerItem(
				Objects.requireNonNull(myApp.settings), "   右下拉幕", 13, "", ""));
		spinneritems1.add(new SpinnerItem(
				Objects.requireNonNull(myApp.settings), "   右上拉幕", 14, "", ""));
		spinneritems1.add(new SpinnerItem(
				Objects.requireNonNull(myApp.settings), "   左上拉幕", 15, "", ""));
		spinneritems1.add(new SpinnerItem(
				Objects.requireNonNull(myApp.settings), "   左下拉幕", 16, "", ""));
		spinneritems1.add(new SpinnerItem(
				Objects.requireNonNull(myApp.settings), "   上百叶窗", 17, "", ""));
		spinneritems1.add(new SpinnerItem(
				Objects.requireNonNull(myApp.settings), "   下百叶窗", 18, "", ""));
		spinneritems1.add(new SpinnerItem(
				Objects.requireNonNull(myApp.settings), "   左百叶窗", 19, "", ""));
		spinneritems1.add(new SpinnerItem(
				Objects.requireNonNull(myApp.settings), "   右百叶窗", 20, "", ""));
		spinneritems1.add(new SpinnerItem(
				Objects.requireNonNull(myApp.settings), "   闪烁", 44, "", ""));
		spinneritems1
				.add(new SpinnerItem(
						Objects.requireNonNull(myApp.settings),
						"   左上进入", 23, "", ""));
		spinneritems1
				.add(new SpinnerItem(
						Objects.requireNonNull(myApp.settings),
						"   左下进入", 24, "", ""));
		spinneritems1
				.add(new SpinnerItem(
						Objects.requireNonNull(myApp.settings),
						"   右上进入", 22, "", ""));
		spinneritems1
				.add(new SpinnerItem(
						Objects.requireNonNull(myApp.settings),
						"   右下进入", 21, "", ""));
		spinneritems1.add(new SpinnerItem(
				Objects.requireNonNull(myApp.settings), "   左拉伸", 28, "", ""));
		spinneritems1.add(new SpinnerItem(
				Objects.requireNonNull(myApp.settings), "   右拉伸", 29, "", ""));
		spinneritems1.add(new SpinnerItem(
				Objects.requireNonNull(myApp.settings), "   上拉伸", 43, "", ""));
		spinneritems1.add(new SpinnerItem(
				Objects.requireNonNull(myApp.settings), "   下拉伸", 34, "", ""));
		spinneritems1.add(new SpinnerItem(
				Objects.requireNonNull(myApp.settings), "   菱形进入", 25, "", ""));
		spinneritems1.add(new SpinnerItem(
				Objects.requireNonNull(myApp.settings), "   卷轴分开", 36, "", ""));
		spinneritems1.add(new SpinnerItem(
				Objects.requireNonNull(myApp.settings), "   卷轴闭合", 37, "", ""));
		spinneritems1.add(new SpinnerItem(
				Objects.requireNonNull(myApp.settings), "   左雷射", 38, "", ""));
		spinneritems1.add(new SpinnerItem(
				Objects.requireNonNull(myApp.settings), "   右雷射", 39, "", ""));
		spinneritems1.add(new SpinnerItem(
				Objects.requireNonNull(myApp.settings), "   上雷射", 40, "", ""));
		spinneritems1.add(new SpinnerItem(
				Objects.requireNonNull(myApp.settings), "   下雷射", 41, "", ""));
		spinneritems1.add(new SpinnerItem(
				Objects.requireNonNull(myApp.settings), "   飘雪", 42, "", ""));
		effectAdapter = new SpinnerAdapter(
				Objects.requireNonNull(myApp.settings), this, spinneritems1);
		numberAdapter.setDropDownViewResource(android.R.layout.simple_list_item_1);
		smallNumberAdapter.setDropDownViewResource(android.R.layout.simple_list_item_1);
		secondAdapter.setDropDownViewResource(android.R.layout.simple_list_item_1);
		// loadFontList already set this adapter; setting it again keeps the same instance.
		fontSpinner.setAdapter(matrixTypeAdapter);
		effectSpinner.setAdapter(effectAdapter);
		sizeSpinner.setAdapter(numberAdapter);
		speedSpinner.setAdapter(smallNumberAdapter);
		staySpinner.setAdapter(secondAdapter);
		button1.setOnClickListener(new TimeBlockClickListener(this));
		bigMapButton.setOnClickListener(new RunClickListener(this));
		button2.setOnClickListener(new RimToggleClickListener(this));
		button001.setOnClickListener(new PanelToggleClickListener(this));
		button3.setOnClickListener(new ResetClickListener(this));
		button4.setOnClickListener(new ConfigClickListener(this));
		button5.setOnClickListener(new ContextMenuClickListener(this));
		button6.setOnClickListener(new ConfigSendClickListener(this));
		fontSpinner.setOnItemSelectedListener(new SpinnerSelectListener(this));
		sizeSpinner.setOnItemSelectedListener(new SpinnerSelectListener(this));
		fontSizeSeek
				.setOnSeekBarChangeListener(new SeekListener(this));
		colorSpinner
				.setOnItemSelectedListener(new SpinnerSelectListener(this));
		effectSpinner
				.setOnItemSelectedListener(new SpinnerSelectListener(this));
		speedSpinner.setOnItemSelectedListener(new SpinnerSelectListener(this));
		staySpinner.setOnItemSelectedListener(new SpinnerSelectListener(this));
		clearSpinner.setOnItemSelectedListener(new SpinnerSelectListener(this));
		boldBox.setOnCheckedChangeListener(new ToggleCheckListener(this));
		fillRectBox
				.setOnCheckedChangeListener(new ToggleCheckListener(this));
		atBox.setOnCheckedChangeListener(new ToggleCheckListener(this));
		adjustTopButton.setOnClickListener(new AdjustClickListener(this));
		adjustBottomButton.setOnClickListener(new AdjustClickListener(this));
		clockRenderer.setImageView(previewImage);
		WindowManager windowmanager = (WindowManager) MyApp.getAppContext()
				.getSystemService(WINDOW_SERVICE);
		displayWidth = windowmanager.getDefaultDisplay().getWidth();
		displayHeight = windowmanager.getDefaultDisplay().getHeight();
		// First pass, against the built-in effect list; it runs again after updateTitle.
		loadSettingsIntoControls();
		SharedPreferences sharedpreferences2 = getSharedPreferences("main", MODE_PRIVATE);
		// The fallback defaults here differ from the first-run values in places, such as
		// modleIndex 1 against 0; they matter only when a key is missing.
		int i2 = sharedpreferences2.getInt("screenWidth", 0);
		int j2 = sharedpreferences2.getInt("screenHeight", 0);
		int k2 = sharedpreferences2.getInt("screenColor", 0);
		int l2 = sharedpreferences2.getInt("modleIndex", 1);
		int m2 = sharedpreferences2.getInt("OE", 0);
		int n2 = sharedpreferences2.getInt("pola", 0);
		int i3 = sharedpreferences2.getInt("rim_mode", 0);
		int j3 = sharedpreferences2.getInt("rim_speed", 0);
		int k3 = sharedpreferences2.getInt("rim_type", 0);
		int l3 = sharedpreferences2.getInt("rim_h", 0);
		String s2 = sharedpreferences2.getString("bmp_path", "");
		int i4 = sharedpreferences2.getInt("rimshow", 0);
		int j4 = sharedpreferences2.getInt("time", 0);
		int k4 = sharedpreferences2.getInt("lanclick", 0);
		int l4 = sharedpreferences2.getInt("adjustBright", 0);
		int k1 = sharedpreferences2.getInt("titleColor", 0);
		int i5 = sharedpreferences2.getInt("adjustTop", 0);
		LedConfig.text.area.offsetY = i5;
		// The typeface path comes from the selected font item: the built-in name or an installed
		// file name.
		LedConfig.text.area.font = ((SpinnerItem) fontSpinner
				.getItemAtPosition(fontSpinner.getSelectedItemPosition()))
				.getPath();
		// The renderer was built while the font was still the default, so the restored font and
		// bold take effect only once the typeface is loaded again.
		clockRenderer.loadTypeface();
		// Casting to byte wraps kinds above 127, so 255 is stored as -1 and 252 as -4, which is
		// why "wordstyle" is corrected by adding 256 on load.
		LedConfig.text.area.effect = (byte) ((SpinnerItem) effectSpinner
				.getItemAtPosition(effectSpinner.getSelectedItemPosition()))
				.getKind();
		LedConfig.text.area.speed = (byte) speedSpinner
				.getSelectedItemPosition();
		LedConfig.text.area.stay = (byte) staySpinner
				.getSelectedItemPosition();
		LedConfig.text.area.startPosition = (byte) clearSpinner
				.getSelectedItemPosition();
		// Several style fields hold spinner positions rather than their named quantities;
		// onKeyDown saves each under the matching key so the next start restores the same
		// positions.
		LedConfig.text.style.marginLeft = fontSpinner
				.getSelectedItemPosition();
		LedConfig.text.style.textSize = fontSizeSeek.getProgress() + 8;
		LedConfig.text.style.alignment = effectSpinner
				.getSelectedItemPosition();
		LedConfig.text.style.lineCount = speedSpinner
				.getSelectedItemPosition();
		LedConfig.text.style.spacing = staySpinner
				.getSelectedItemPosition();
		LedConfig.text.style.scrollOffset = clearSpinner
				.getSelectedItemPosition();
		LedConfig.text.style.colorIndex = k1;
		// With the first-run indices 31 and 3, the screen becomes 256 wide and 32 high.
		LedConfig.screen.width = 8 * (i2 + 1);
		LedConfig.screen.height = 8 * (j2 + 1);
		LedConfig.screen.screenColor = k2;
		LedConfig.screen.mode = l2;
		LedConfig.screen.oeLevel = m2;
		LedConfig.screen.polarity = n2;
		LedConfig.screen.brightness = l4;
		LedConfig.border.area.mode = i3;
		LedConfig.border.area.speed = j3;
		LedConfig.border.style.index = i4;
		// Index 1 enables the border and 2 or more disables it; 0 leaves the enabled flag and
		// button text as they were.
		if (LedConfig.border.style.index == 1) {
			LedConfig.border.style.enabled = true;
			button2.setText("删除边框");
		}
		if (LedConfig.border.style.index >= 2) {
			LedConfig.border.style.enabled = false;
			button2.setText("添加边框");
		}
		LedConfig.border.style.offsetX = i3;
		LedConfig.border.style.scale = j3;
		LedConfig.border.style.alpha = k3;
		LedConfig.border.style.image = s2;
		LedConfig.border.area.size = l3;
		LedConfig.clock.style.placement = j4;
		// Placements 1 and 2 change the button text; 3 or more is reset to 0; 0 keeps the layout's
		// text.
		if (LedConfig.clock.style.placement == 1) {
			button1.setText("时间靠右");
		}
		if (LedConfig.clock.style.placement == 2) {
			button1.setText("删除时间");
		}
		if (LedConfig.clock.style.placement >= 3) {
			LedConfig.clock.style.placement = 0;
			button1.setText("添加时间");
		}
		lanClick = k4;
		// 1 expands the title panel to a third of the display height; 2 or more collapses it to an
		// eighth and resets the counter.
		if (lanClick == 1) {
			panelExpanded = true;
			android.widget.LinearLayout.LayoutParams layoutparams3 = (android.widget.LinearLayout.LayoutParams) titleInputZone
					.getLayoutParams();
			layoutparams3.height = displayHeight / 3;
			titleInputZone.setLayoutParams(layoutparams3);
			button001.setText("栏目收起");
		}
		if (lanClick >= 2) {
			panelExpanded = false;
			android.widget.LinearLayout.LayoutParams layoutparams4 = (android.widget.LinearLayout.LayoutParams) titleInputZone
					.getLayoutParams();
			layoutparams4.height = displayHeight / 8;
			titleInputZone.setLayoutParams(layoutparams4);
			lanClick = 0;
			button001.setText("栏目展开");
		}
		wifiManager = (WifiManager) getSystemService(WIFI_SERVICE);
		ensureWifiEnabled();
		progressHandler = new ProgressMessageHandler(this);
		// The protocol must exist before setCardConfig and before any command from menus or
		// results.
		protocol = new CardProtocol(progressHandler);
		setupPreview(myApp);
		// Trimmed text is what the renderer draws, although the edit field keeps the untrimmed
		// text.
		LedConfig.text.style.content = inputEdit.getText().toString().trim();
		clockRenderer.updateLayout();
		clockRenderer.render();
		previewImage.setImageBitmap(LedConfig.screen.fullFrame);
		initialized = true;
		protocol.setCardConfig(LedConfig.screen);
		// updateTitle may replace the effect list, so the saved positions are applied again.
		// zoomPreview then takes the first step, so the preview opens at twice its size.
		updateTitle();
		loadSettingsIntoControls();
		zoomPreview();
	}

	/**
	 * Both lifecycle overrides only call through to Activity; state is saved only on the second
	 * back press.
	 */
	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

}
