/*
 * Shows the about screen by inflating the activity_about layout when the activity is created.
 */
package com.example.led;

import android.app.Activity;
import android.os.Bundle;

public class About extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about);
	}
		
		
}
