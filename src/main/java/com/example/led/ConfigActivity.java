/*
 * Runs a settings form for an LED screen with six spinners: width, height, OE level, module,
 * polarity and screen color. The width and height choices come in steps of 8 pixels and are
 * bounded by the entries of the app's shared fontGroups list. Each width pick recomputes the
 * height list and each height pick recomputes the width list. A color change resets both lists to
 * their full range. Choices are held in plain int fields. On back, and only when the app's screen
 * settings report ready, they are copied into MyApp.settings.screen and saved to the "main"
 * preferences, which onCreate reads again.
 */
package com.example.led;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Spinner;

import com.example.led.effect.Bounds;
import com.example.led.effect.FontGroups;

import java.util.ArrayList;
import java.util.List;

public class ConfigActivity extends Activity{
	/**
	 * The result intent is set before super.onBackPressed() so the caller still receives it. When
	 * the shared screen settings are not ready, nothing is copied or saved and the activity just
	 * closes.
	 */
	public void onBackPressed() {
		this.setResult(RESULT_OK, new Intent().setAction("Corkey!"));
		MyApp myApp = ((MyApp) this.getApplication());
		if(myApp.settings.screen.ready == true) {
			myApp.settings.screen.width = this.screenWidth;
			myApp.settings.screen.height = this.screenHeight;
			myApp.settings.screen.mode = this.modelIndex;
			myApp.settings.screen.oeLevel = this.oeLevel;
			myApp.settings.screen.polarity = this.polarity;
			myApp.settings.screen.screenColor = this.screenColor;
			
			
	    	SharedPreferences preferences=this.getSharedPreferences("main", MODE_PRIVATE);
	    	SharedPreferences.Editor editor=preferences.edit();
	        // Width and height are saved as spinner indexes rather than pixels, e.g. 64 px is
	        // saved as 64/8-1 = 7. The key names, including "modleIndex", must match the ones read
	        // in onCreate.
	        editor.putInt("screenWidth", myApp.settings.screen.width/8-1);
	        editor.putInt("screenHeight",myApp.settings.screen.height/8-1);
	        editor.putInt("modleIndex",myApp.settings.screen.mode);
	        editor.putInt("OE",myApp.settings.screen.oeLevel);
	        editor.putInt("pola",myApp.settings.screen.polarity);
	        editor.putInt("screenColor",myApp.settings.screen.screenColor);
	        // commit() writes the preferences synchronously, so they are stored before the
	        // activity finishes.
	        editor.commit();
	        
		}
		super.onBackPressed();
	}


	/**
	 * A spinner position is stored directly as the setting value (oeLevel = position), so the
	 * order of the entries in these label arrays defines the values.
	 */
	private static String[] levelLabels = new String[] {
			" 低电平有效",
			" 高电平有效",
				  };
	/**
	 * The selected index becomes settings.screen.mode. Selection handling for this spinner lives
	 * in ConfigSpinnerListener.
	 */
	private static String[] moduleLabels = new String[] {
			"通用P10 (32*16)",
			"F5,F3.75室内屏  (64*32)",
			"P10恒流白板",
			"通用P16",
			"车载屏",
				  };
	private static String[] polarityLabels = new String[] {
		" 负极性",
		" 正极性",
			  };
	private static String[] colorLabels = new String[] {
		" 单色屏",
		" 双色屏",
			 };
	 
	private Button cancelButton;
	private Button addButton;
	Spinner widthSpinner=null;
	Spinner heightSpinner=null;
	Spinner levelSpinner=null;
	private Spinner moduleSpinner=null;
	Spinner polaritySpinner=null;
	private Spinner colorSpinner=null;
	ArrayAdapter widthAdapter=null;
	ArrayAdapter heightAdapter=null;
	private ArrayAdapter levelAdapter=null;
	private ArrayAdapter moduleAdapter=null;
	private ArrayAdapter polarityAdapter=null;
	private ArrayAdapter colorAdapter=null;

    List widthOptions = new ArrayList();
    List heightOptions = new ArrayList();
    
    private LinearLayout row1;
    private LinearLayout row2;
    private LinearLayout row3;
    private LinearLayout row4;
    private LinearLayout row5;
    private LinearLayout row6;
    
    /**
     * Width and height hold pixels, always (position+1)*8 once a listener has run. The other four
     * fields hold spinner positions.
     */
    int screenWidth = 0;
    int screenHeight = 0;
    int modelIndex = 0;
    int oeLevel = 0;
    int polarity = 0;
    int screenColor = 0;
    
    boolean ready = false;

    protected void onCreate(Bundle savedInstanceState) {      
      super.onCreate(savedInstanceState);    
      super.setContentView(R.layout.login);
      MyApp myApp = ((MyApp) this.getApplication());
      // Max width comes from the last entry's left and max height from the first entry's top; the
      // same pair is used for color 0 in resetSizeOptions.
      Bounds lastRect = myApp.settings.screen.fontGroups.entries.get(myApp.settings.screen.fontGroups.entries.size() - 1);
      
      int width = lastRect.left;
      int height = myApp.settings.screen.fontGroups.entries.get(0).top;
      
      	
      // With left = 64 this adds 8 labels for 8, 16, …, 64 pixels, so index i always means (i+1)*8
      // pixels.
      for (int i = 1; i <= width / 8; ++i) {
    	  widthOptions.add(String.valueOf(8 * i) + " 像素");
      }
      for (int i = 1; i <= height / 8; ++i) {
    	  heightOptions.add(String.valueOf(8 * i) + " 像素");
      }
      
      cancelButton = (Button) this.findViewById(R.id.cencel);
      addButton = (Button) this.findViewById(R.id.addlogin);
      widthSpinner = (Spinner) findViewById(R.id.Spinner07);
      heightSpinner = (Spinner) findViewById(R.id.Spinner08);
      levelSpinner = (Spinner)findViewById(R.id.Spinner11);
      moduleSpinner = (Spinner)findViewById(R.id.Spinner12);
      polaritySpinner = (Spinner)findViewById(R.id.Spinner13);
      colorSpinner = (Spinner)findViewById(R.id.Spinner01);
      row1 = (LinearLayout)findViewById(R.id.num001);
      row2 = (LinearLayout)findViewById(R.id.num002);
      row3 = (LinearLayout)findViewById(R.id.num003);
      row4 = (LinearLayout)findViewById(R.id.num004);
      row5 = (LinearLayout)findViewById(R.id.num005);
      row6 = (LinearLayout)findViewById(R.id.num006);
      //列表项   
      widthAdapter = new      
      ArrayAdapter(ConfigActivity.this,      
      android.R.layout.simple_gallery_item, widthOptions);      
      heightAdapter = new      
      ArrayAdapter(ConfigActivity.this,      
      android.R.layout.simple_gallery_item, heightOptions);      
      levelAdapter = new      
      ArrayAdapter(ConfigActivity.this,      
      android.R.layout.simple_gallery_item, levelLabels);      
      moduleAdapter = new      
      ArrayAdapter(ConfigActivity.this,      
      android.R.layout.simple_gallery_item, moduleLabels); 
      polarityAdapter = new      
      ArrayAdapter(ConfigActivity.this,      
      android.R.layout.simple_gallery_item, polarityLabels); 
      colorAdapter = new      
      ArrayAdapter(ConfigActivity.this,      
      android.R.layout.simple_gallery_item, colorLabels);
      widthAdapter.setDropDownViewResource      
        (android.R.layout.simple_list_item_single_choice);    
      heightAdapter.setDropDownViewResource      
      (android.R.layout.simple_list_item_single_choice);    
      colorAdapter.setDropDownViewResource      
      (android.R.layout.simple_list_item_single_choice); 
      levelAdapter.setDropDownViewResource      
      (android.R.layout.simple_list_item_single_choice);
      moduleAdapter.setDropDownViewResource      
      (android.R.layout.simple_list_item_single_choice); 
      polarityAdapter.setDropDownViewResource      
      (android.R.layout.simple_list_item_single_choice); 
      widthSpinner.setAdapter(widthAdapter);      
      heightSpinner.setAdapter(heightAdapter);
      levelSpinner.setAdapter(levelAdapter);
      moduleSpinner.setAdapter(moduleAdapter);
      polaritySpinner.setAdapter(polarityAdapter);
      colorSpinner.setAdapter(colorAdapter);
      // These two listeners call each other's rebuild method, so a width change narrows the height
      // list and the reverse.
      widthSpinner.setOnItemSelectedListener(new WidthSelectedListener());
      heightSpinner.setOnItemSelectedListener(new HeightSelectedListener());
      colorSpinner.setOnItemSelectedListener(new Spinner.OnItemSelectedListener() {
          
    	  @Override
    	  public void onItemSelected(AdapterView<?> parent, View view, int position,      
            long id) {
    		  screenColor = position;
    		  // Mono and two-color screens read different bounds from the same entries, so a color
    		  // change rebuilds both size lists.
    		  resetSizeOptions();
    	  }      
       @Override
    	  public void onNothingSelected(AdapterView<?> parent) {
       }      
   });
      levelSpinner.setOnItemSelectedListener(new Spinner.OnItemSelectedListener() {
          
    	  @Override
    	  public void onItemSelected(AdapterView<?> parent, View view, int position,      
            long id) {
    		  oeLevel = position;
    	  }      
       @Override
    	  public void onNothingSelected(AdapterView<?> parent) {
       }      
   });
      
      // The listener receives the activity so it can reach these fields and methods.
      moduleSpinner.setOnItemSelectedListener(new ConfigSpinnerListener(this));
      
      polaritySpinner.setOnItemSelectedListener(new Spinner.OnItemSelectedListener() {
          
    	  @Override
    	  public void onItemSelected(AdapterView<?> parent, View view, int position,      
            long id) {
    		  polarity = position;
    	  }      
       @Override
    	  public void onNothingSelected(AdapterView<?> parent) {
       }      
   });
          
      this.cancelButton.setOnClickListener(new BackOffClickListener(this));
      this.addButton.setOnClickListener(new BackOnClickListener(this));
      // Row heights are sized from the default display, read through the static application
      // context.
      WindowManager wm=(WindowManager) MyApp.getAppContext().getSystemService(Context.WINDOW_SERVICE);
      int actualScreenWidth=wm.getDefaultDisplay().getWidth();
      int actualScreenHeight=wm.getDefaultDisplay().getHeight();
     LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams)row1.getLayoutParams();
     // Each of the six rows gets a ninth of the display height, e.g. a 1800 px display gives rows
     // of 200 px.
     layoutParams.height = actualScreenHeight / 9;            
     row1.setLayoutParams(layoutParams);    
     layoutParams = (LinearLayout.LayoutParams)row2.getLayoutParams();
     layoutParams.height = actualScreenHeight / 9;            
     row2.setLayoutParams(layoutParams);
     layoutParams = (LinearLayout.LayoutParams)row3.getLayoutParams();
     layoutParams.height = actualScreenHeight / 9;            
     row3.setLayoutParams(layoutParams);
     layoutParams = (LinearLayout.LayoutParams)row4.getLayoutParams();
     layoutParams.height = actualScreenHeight / 9;            
     row4.setLayoutParams(layoutParams);
     layoutParams = (LinearLayout.LayoutParams)row5.getLayoutParams();
     layoutParams.height = actualScreenHeight / 9;            
     row5.setLayoutParams(layoutParams);
     layoutParams = (LinearLayout.LayoutParams)row6.getLayoutParams();
     layoutParams.height = actualScreenHeight / 9;            
     row6.setLayoutParams(layoutParams);
     
     // These are the values onBackPressed saves. A missing key defaults to 0, the first choice of
     // each list.
     SharedPreferences preferences = this.getSharedPreferences("main", MODE_PRIVATE);
     this.screenWidth = preferences.getInt("screenWidth", 0);
     this.screenHeight = preferences.getInt("screenHeight", 0);
     this.modelIndex = preferences.getInt("modleIndex", 0);
     this.oeLevel = preferences.getInt("OE", 0);
     this.polarity = preferences.getInt("pola", 0);
     this.screenColor = preferences.getInt("screenColor", 0);
     
     // The color is taken from the app settings, not from the preference just read. Its listener
     // rebuilds both size lists through resetSizeOptions.
     colorSpinner.setSelection(myApp.settings.screen.screenColor, true);
     
     // The saved width is clamped to the list: with 8 options and a width of 96 px, 8 >= 12 fails,
     // so the last option (64 px) is chosen.
     if (widthOptions.size() >= myApp.settings.screen.width / 8) {
    	 widthSpinner.setSelection(myApp.settings.screen.width / 8 - 1, true);
     } else {
    	 widthSpinner.setSelection(widthOptions.size() - 1, true);
     }
     
     if (heightOptions.size() >= myApp.settings.screen.height / 8) {
    	 heightSpinner.setSelection(myApp.settings.screen.height / 8 - 1, true);
     } else {
    	 heightSpinner.setSelection(heightOptions.size() - 1, true);
     }
     
     // The other three spinners are set last, from the preference values loaded above.
     setValues();
    }

    // Puts the module, level and polarity spinners back on the stored values.
    void setValues() {
     moduleSpinner.setSelection(this.modelIndex, true);
     levelSpinner.setSelection(this.oeLevel, true);
     polaritySpinner.setSelection(this.polarity, true);
    }

    // Rebuilds the height choices so they fit the currently selected width.
    void updateHeightOptions() {
      // Stays 0 when no entry matches, which leaves the height list empty.
      int maxHeight = 0;
      FontGroups fontGroups = ((MyApp) this.getApplication()).settings.screen.fontGroups;
      // Color 0 pairs left widths with top heights; any other color pairs right widths with bottom
      // heights.
      if (screenColor == 0) {
    	  for (int i = 0; i < fontGroups.entries.size() - 1; i++) {
    		  // Walks the entries in order. It stops at the first entry already wide enough, or at
    		  // the first pair whose widths enclose screenWidth, and takes the wider entry's
    		  // height. Example: lefts 32, 64, 128 with tops 64, 32, 16 and width 48: entry 0
    		  // fails 32 >= 48, then 32 < 48 <= 64 holds, so maxHeight = 32.
    		  if (fontGroups.entries.get(i).left >= screenWidth) {
    			  maxHeight = fontGroups.entries.get(i).top;
    			  break;
    		  }
    		  if (fontGroups.entries.get(i).left < screenWidth
    				  && screenWidth <= fontGroups.entries.get(i + 1).left) {
    			  maxHeight = fontGroups.entries.get(i + 1).top;
    			  break;
    		  }
    	  }
      } else {
    	  for (int i = 0; i < fontGroups.entries.size() - 1; i++) {
    		  if (fontGroups.entries.get(i).right >= screenWidth) {
    			  maxHeight = fontGroups.entries.get(i).bottom;
    			  break;
    		  }
    		  if (fontGroups.entries.get(i).right < screenWidth
    				  && screenWidth <= fontGroups.entries.get(i + 1).right) {
    			  maxHeight = fontGroups.entries.get(i + 1).bottom;
    			  break;
    		  }
    	  }
      }
      // Debug print of the computed limit to standard output.
      System.out.println("最大高度：" + maxHeight);
      // The old position is read before the list is rebuilt so it can be kept when it still fits.
      int selected = heightSpinner.getSelectedItemPosition();
      // The listener is detached so selection changes made during the rebuild do not trigger
      // updateWidthOptions.
      heightSpinner.setOnItemSelectedListener(null);
      heightAdapter.clear();
      // The loop refills heightOptions in 8-pixel steps up to maxHeight, e.g. 32 gives 4 options.
      for (int i = 1; i <= maxHeight / 8; ++i) {
    	  heightOptions.add(String.valueOf(8 * i) + " 像素");
      }
      heightAdapter = new      
      ArrayAdapter(ConfigActivity.this,      
      android.R.layout.simple_gallery_item, heightOptions);
      heightAdapter.setDropDownViewResource      
      (android.R.layout.simple_list_item_single_choice);
      heightSpinner.setAdapter(heightAdapter);
      // Clamps the old position: with maxHeight 32 and previous index 6, 3 <= 6 selects index 3
      // (32 px); with previous index 1, index 1 is kept.
      if (maxHeight / 8 - 1 <= selected) {
    	  heightSpinner.setSelection(maxHeight / 8 - 1, true);
      } else {
    	  heightSpinner.setSelection(selected, true);
      }
      // A fresh listener is attached only after the new selection is in place.
      heightSpinner.setOnItemSelectedListener(new HeightSelectedListener());
    }

    // Rebuilds the width choices so they fit the currently selected height.
    void updateWidthOptions() {
      FontGroups fontGroups = ((MyApp) this.getApplication()).settings.screen.fontGroups;
      int maxWidth = 0;
      System.out.println("screen_heght:" + screenHeight);
      if (screenColor == 0) {
    	  // Scans from the last entry backward, mirroring updateHeightOptions. With lefts 32, 64,
    	  // 128, tops 64, 32, 16 and height 24: entry 2 fails 16 >= 24, then 32 >= 24 and 24 > 16
    	  // hold, so maxWidth = 64. The loop stops at i = 1, so entry 0 is only checked as the i -
    	  // 1 side of a pair.
    	  for (int i = fontGroups.entries.size() - 1; i > 0; i--) {
    		  if (fontGroups.entries.get(i).top >= screenHeight) {
    			  maxWidth = fontGroups.entries.get(i).left;
    			  break;
    		  }
    		  if (fontGroups.entries.get(i - 1).top >= screenHeight
    				  && screenHeight > fontGroups.entries.get(i).top) {
    			  maxWidth = fontGroups.entries.get(i - 1).left;
    			  break;
    		  }
    	  }
      } else {
    	  for (int i = fontGroups.entries.size() - 1; i > 0; i--) {
    		  if (fontGroups.entries.get(i).bottom >= screenHeight) {
    			  maxWidth = fontGroups.entries.get(i).right;
    			  break;
    		  }
    		  if (fontGroups.entries.get(i - 1).bottom >= screenHeight
    				  && screenHeight > fontGroups.entries.get(i).bottom) {
    			  maxWidth = fontGroups.entries.get(i - 1).right;
    			  break;
    		  }
    	  }
      }
      System.out.println("最大宽度：" + maxWidth);
      // The old position is saved so it can be kept when it still fits the new range.
      int selected = widthSpinner.getSelectedItemPosition();
      widthSpinner.setOnItemSelectedListener(null);
      ((ArrayAdapter) widthSpinner.getAdapter()).clear();
      for (int i = 1; i <= maxWidth / 8; ++i) {
    	  widthOptions.add(String.valueOf(8 * i) + " 像素");
      }
      widthAdapter = new      
      ArrayAdapter(ConfigActivity.this,      
      android.R.layout.simple_gallery_item, widthOptions);
      widthAdapter.setDropDownViewResource      
      (android.R.layout.simple_list_item_single_choice);
      widthSpinner.setAdapter(widthAdapter);
      // Clamps the old position: with maxWidth 64 and previous index 10, the selection moves to 7
      // (64 px).
      if (maxWidth / 8 - 1 <= selected) {
    	  widthSpinner.setSelection(maxWidth / 8 - 1, true);
      } else {
    	  widthSpinner.setSelection(selected, true);
      }
      widthSpinner.setOnItemSelectedListener(new WidthSelectedListener());
    }

    // Resets both size lists to the full range allowed for the selected screen color.
    void resetSizeOptions() {
      // Color 0 uses the last entry's left and the first entry's top as limits; other colors use
      // right and bottom. No cross-check with the current other size is made here.
      FontGroups fontGroups = ((MyApp) this.getApplication()).settings.screen.fontGroups;
      int selectedWidth = widthSpinner.getSelectedItemPosition();
      int selectedHeight = heightSpinner.getSelectedItemPosition();
      int maxHeight;
      int maxWidth;
      if (screenColor == 0) {
    	  maxWidth = fontGroups.entries.get(fontGroups.entries.size() - 1).left;
    	  maxHeight = fontGroups.entries.get(0).top;
      } else {
    	  maxWidth = fontGroups.entries.get(fontGroups.entries.size() - 1).right;
    	  maxHeight = fontGroups.entries.get(0).bottom;
      }
      System.out.println("选择颜色后，宽高初始化完成");
      widthSpinner.setOnItemSelectedListener(null);
      // The existing adapters are cleared, refilled and set again rather than replaced, as the two
      // update methods do.
      widthAdapter.clear();
      for (int i = 1; i <= maxWidth / 8; ++i) {
    	  widthOptions.add(String.valueOf(8 * i) + " 像素");
      }
      widthSpinner.setAdapter(widthAdapter);
      // The old position is kept unless it exceeds the new range, e.g. index 9 with maxWidth 64
      // becomes 7.
      if (selectedWidth > maxWidth / 8 - 1) {
    	  widthSpinner.setSelection(maxWidth / 8 - 1, true);
      } else {
    	  widthSpinner.setSelection(selectedWidth, true);
      }
      widthSpinner.setOnItemSelectedListener(new WidthSelectedListener());
      heightSpinner.setOnItemSelectedListener(null);
      heightAdapter.clear();
      for (int i = 1; i <= maxHeight / 8; ++i) {
    	  heightOptions.add(String.valueOf(8 * i) + " 像素");
      }
      heightSpinner.setAdapter(heightAdapter);
      if (selectedHeight > maxHeight / 8 - 1) {
    	  heightSpinner.setSelection(maxHeight / 8 - 1, true);
      } else {
    	  heightSpinner.setSelection(selectedHeight, true);
      }
      heightSpinner.setOnItemSelectedListener(new HeightSelectedListener());
    }

    /**
     * Converts a width position to pixels and then narrows the height list to match.
     */
    class WidthSelectedListener implements Spinner.OnItemSelectedListener {
    	  @Override
    	  public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
    		  ready=true;
    		  // Position 0 is 8 px and position 3 is 32 px.
    		  screenWidth = (position+1)*8;
    		  updateHeightOptions();
    	  }
    	  @Override
    	  public void onNothingSelected(AdapterView<?> parent) {}
    }

    /**
     * Converts a height position to pixels and then narrows the width list to match.
     */
    class HeightSelectedListener implements Spinner.OnItemSelectedListener {
    	  @Override
    	  public void onItemSelected(AdapterView<?> parent, View view, int position,      
            long id) {
    		  screenHeight = (position+1)*8;
    		  updateWidthOptions();
    	  }      
       @Override
    	  public void onNothingSelected(AdapterView<?> parent) {
       }      
    }

}
