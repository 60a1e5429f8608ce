/*
 * Loads the native library megjb once, when the app process starts, before any activity runs.
 */
package com.jalmero.tcsqmzb.m4399;

import android.app.Application;

public class MyApplication extends Application {
	@Override
	public void onCreate() {
		super.onCreate();
		System.loadLibrary("megjb");
	}
}
