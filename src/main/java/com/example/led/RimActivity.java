/*
 * Screen for editing the border. Three spinners offer an effect mode from 13 names, a speed from 1
 * to 32 and a border bitmap, and each spinner gets its own listener. onCreate builds these lists
 * and restores the last saved values from the main preferences as selections. Pressing Back copies
 * mode, speed, frameType, height and the chosen bitmap path into the shared border settings, saves
 * them to the same preferences and returns RESULT_OK to the caller.
 */
package com.example.led;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;

import java.util.ArrayList;
import java.util.List;

public class RimActivity extends Activity {
	/**
	 * Spinner positions index this array, so a saved rim_mode is an index from 0 to 12 into it.
	 */
	private static final String[] modeNames = { "随机","顺时针流水","逆时针流水","顺时逆时交替流水","顺时追光","逆时追光","顺时逆时交替追光","顺时对角追光","逆时对角追光","顺时闪烁","逆时闪烁","顺时追光滚动","逆时追光滚动"};
	/**
	 * Filled with "1" to "32" in onCreate; speed holds the spinner position, so a speed of 0 means
	 * the entry "1".
	 */
	private static final String[] speedNumbers = new String[32];
	private Spinner modeSpinner = null;
	private Spinner bitmapSpinner = null;
    private Spinner speedSpinner = null;

	private Button exitButton;
    private ArrayAdapter modeAdapter = null;
    private ArrayAdapter speedAdapter =null;
    List items;
	int mode = 0;//模式
    int speed = 0;//速度
    int frameType = 0;//框样式
    /**
     * Starts at 1, but onCreate overwrites it from rim_h, whose default there is 0.
     */
    int height = 1;//振幅

	@Override
	public void onBackPressed() {
		setResult(RESULT_OK, new Intent().setAction("Corkey!"));//把返回数据存入Intent
		System.out.println("退出Rim界面时显示");
		MyApp app = (MyApp) getApplication();
		// frameType is compared before alpha is overwritten below, so enabled is set only when the
		// chosen bitmap index differs from the stored one; it is never cleared here.
		if (frameType != app.settings.border.style.alpha) {
			System.out.println("处理边框");
			app.settings.border.style.enabled=true;
		}
		//边框屏外参数
		app.settings.border.style.offsetX=mode;
		app.settings.border.style.scale=speed;
		app.settings.border.style.alpha=frameType;
		// Stores the selected item's resource path, an asset path such as /assets/rim/3.bmp.
		app.settings.border.style.image = ((SpinnerItem)bitmapSpinner.getItemAtPosition(bitmapSpinner.getSelectedItemPosition())).getResourcePath();
		//屏内参数
		app.settings.border.area.size=height;
		app.settings.border.area.mode=mode;
		app.settings.border.area.speed=speed;
		System.out.println("边框速度："+speed+"app速度："+app.settings.border.style.scale );
		//存入xml文件中
		SharedPreferences.Editor localEditor1 = getSharedPreferences("main", MODE_PRIVATE).edit();
		MyApp app1 = (MyApp) getApplication();
		// commit writes synchronously; these keys match those read back in onCreate, except
		// bmp_path, which onCreate does not read.
		localEditor1.putInt("rim_mode", app1.settings.border.style.offsetX)
				.putInt("rim_speed", app1.settings.border.style.scale)
				.putInt("rim_type", app1.settings.border.style.alpha)
				.putInt("rim_h", app1.settings.border.area.size)
				.putString("bmp_path", app1.settings.border.style.image).commit();
		// The result is set before super.onBackPressed finishes the activity, so the caller
		// receives RESULT_OK and this Intent.
		super.onBackPressed();
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.kk);

		MyApp app = (MyApp) getApplication();

		modeSpinner = (Spinner) findViewById(R.id.Spinner14);
        speedSpinner = (Spinner) findViewById(R.id.Spinner15);
        bitmapSpinner = (Spinner) findViewById(R.id.Spinner16);

		exitButton = (Button) findViewById(R.id.exitkk);

        // Rewrites the shared static array on every onCreate with the same values, index i - 1
        // holding the text of i.
        for (int i = 1; i <= 32; i++)
        {
            speedNumbers[(i - 1)] = String.valueOf(i);
        }
		// 加载数据适配器
		modeAdapter = new ArrayAdapter(this, android.R.layout.simple_spinner_item, modeNames);
        speedAdapter = new ArrayAdapter(this, android.R.layout.simple_spinner_item, speedNumbers);
		//设置位图列表
		items=new ArrayList();
		items.add(new SpinnerItem(app.settings,"1", 0, "","/assets/rim/0.bmp"));
		items.add(new SpinnerItem(app.settings,"1", 0, "", "/assets/rim/1.bmp"));
		items.add(new SpinnerItem(app.settings,"1", 0, "","/assets/rim/2.bmp"));
		items.add(new SpinnerItem(app.settings,"2", 0, "","/assets/rim/3.bmp"));
		items.add(new SpinnerItem(app.settings,"2", 0, "","/assets/rim/4.bmp"));
		items.add(new SpinnerItem(app.settings,"3", 0, "","/assets/rim/5.bmp"));
		items.add(new SpinnerItem(app.settings,"3", 0, "","/assets/rim/6.bmp"));
		items.add(new SpinnerItem(app.settings,"3", 0, "","/assets/rim/7.bmp"));
		items.add(new SpinnerItem(app.settings,"3", 0, "","/assets/rim/8.bmp"));
		items.add(new SpinnerItem(app.settings,"3", 0, "","/assets/rim/9.bmp"));
		if (app.settings.screen.screenColor == 1)
		{
			items.add(new SpinnerItem(app.settings,"1", 0, "","/assets/rim/10.bmp"));
			items.add(new SpinnerItem(app.settings,"2", 0, "","/assets/rim/11.bmp"));
			items.add(new SpinnerItem(app.settings,"2", 0, "","/assets/rim/12.bmp"));
			items.add(new SpinnerItem(app.settings,"3", 0, "","/assets/rim/13.bmp"));
			items.add(new SpinnerItem(app.settings,"3", 0, "","/assets/rim/14.bmp"));
			items.add(new SpinnerItem(app.settings,"3", 0, "","/assets/rim/15.bmp"));
			items.add(new SpinnerItem(app.settings,"3", 0, "","/assets/rim/16.bmp"));
			items.add(new SpinnerItem(app.settings,"3", 0, "","/assets/rim/17.bmp"));
			items.add(new SpinnerItem(app.settings,"3", 0, "","/assets/rim/18.bmp"));
			items.add(new SpinnerItem(app.settings,"3", 0, "","/assets/rim/19.bmp"));
		}

		// The bitmap spinner uses the custom SpinnerAdapter over these items instead of an
		// ArrayAdapter of strings.
		SpinnerAdapter bitmapAdapter=new SpinnerAdapter(app.settings,RimActivity.this,items);
		// 设置下拉列表风格
		modeAdapter.setDropDownViewResource(android.R.layout.simple_list_item_1);
        speedAdapter.setDropDownViewResource(android.R.layout.simple_list_item_1);
		// 将适配器加入spinner中
		modeSpinner.setAdapter(modeAdapter);
        speedSpinner.setAdapter(speedAdapter);
		bitmapSpinner.setAdapter(bitmapAdapter);
		modeSpinner.setVisibility(View.VISIBLE);
		speedSpinner.setVisibility(View.VISIBLE);
		// 设置监听器，用来处理spinner的选择事件

		modeSpinner.setOnItemSelectedListener(new RimFirstSpinnerListener(this));


        speedSpinner.setOnItemSelectedListener(new RimSecondSpinnerListener(this));

		bitmapSpinner.setOnItemSelectedListener(new RimListSelectListener(this));

		
		// The exit button gets its own BackClickListener rather than calling onBackPressed
		// directly.
		exitButton.setOnClickListener(new BackClickListener(this));
		
		// 取值
		SharedPreferences localSharedPreferences = getSharedPreferences("main", MODE_PRIVATE) ;
		// Defaults of 0 select the first entry of each spinner when nothing has been saved yet.
		mode = localSharedPreferences.getInt("rim_mode", 0);
		speed = localSharedPreferences.getInt("rim_speed", 0);
		frameType = localSharedPreferences.getInt("rim_type", 0);
		height = localSharedPreferences.getInt("rim_h", 0);

		modeSpinner.setSelection(mode, true);
		speedSpinner.setSelection(speed, true);
		// A saved index past the end, for example 15 when only 10 bitmaps are listed because
		// screenColor is not 1, falls back to the first bitmap.
		if (items.size()-1<frameType)
		{
			bitmapSpinner.setSelection(0, true);
		}
		else
		{
			bitmapSpinner.setSelection(frameType, true);
		}
	}

}
