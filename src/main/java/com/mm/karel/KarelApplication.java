/*
 * Stores the application Context statically in onCreate for later lookup; getContext returns null
 * before onCreate runs.
 */
package com.mm.karel;

import android.app.Application;
import android.content.Context;

/**
 * Holds the application Context for the singletons that are built without one.
 */
public class KarelApplication extends Application {
	private static Context context;

	@Override
	public void onCreate() {
		super.onCreate();
		context = getApplicationContext();
	}

	public static Context getContext() {
		return context;
	}
}
