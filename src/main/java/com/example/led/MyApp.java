/*
 * Application subclass that holds one LedConfig shared by all activities and keeps the application
 * Context in a static field set during onCreate.
 */
package com.example.led;

import android.app.Application;
import android.content.Context;

public class MyApp extends Application{
	   public LedConfig settings=new LedConfig();  

	   private static Context appContext;  
	   public static Context getAppContext() { return MyApp.appContext; }  
		@Override  
			public void onCreate() {   
				super.onCreate();   
				MyApp.appContext = getApplicationContext();  
  
						}  
}
