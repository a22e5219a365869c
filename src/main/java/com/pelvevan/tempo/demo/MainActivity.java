/*
 * Builds one ScreenController and one TempoDemo from the same DefaultConfigValues, starts the demo
 * and then the frames on create, and ties the demo's pause, unpause and close to the activity's
 * lifecycle.
 */
package com.pelvevan.tempo.demo;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.pelvevan.tempo.TempoDemo;
import com.pelvevan.tempo.config.ConfigValues;
import com.pelvevan.tempo.config.DefaultConfigValues;
import com.pelvevan.tempo.screen.ScreenController;

/**
 * Launcher activity: joins ScreenController to the TempoDemo driver and starts the frames.
 */
public class MainActivity extends Activity {

	private ScreenController sc;
	private TempoDemo demo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ConfigValues cv = new DefaultConfigValues();
		sc = new ScreenController(this, cv);
		// The demo is handed the controller, a Handler bound to the main looper and the bar limit
		// read from the same ConfigValues the controller was built with.
		demo = new TempoDemo(sc, new Handler(Looper.getMainLooper()), cv.MaxLatenessBarView());
		demo.start();
		sc.startAnimating();
	}

	@Override
	protected void onResume() {
		super.onResume();
		demo.unpause();
	}

	@Override
	protected void onPause() {
		demo.pause();
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		// The demo is closed before the frames stop, and closing ends its thread.
		demo.close();
		sc.stopAnimating();
		super.onDestroy();
	}
}
