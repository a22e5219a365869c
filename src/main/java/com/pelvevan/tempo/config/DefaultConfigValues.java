/*
 * Supplies fixed defaults: portrait screen orientation and a five-minute lateness maximum.
 */
package com.pelvevan.tempo.config;

import android.content.pm.ActivityInfo;

public class DefaultConfigValues implements ConfigValues {

	@Override
	public int ScreenOrientation() {
		return ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
	}

	@Override
	public Long MaxLatenessBarView() {
		// Equals 300000 milliseconds, returned as a boxed long.
		return 5 * 60 * 1000L;
	}
	
}
