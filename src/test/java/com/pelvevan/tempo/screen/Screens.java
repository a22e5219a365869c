/*
 * Test helpers that run the main looper's queued work by fake time and fetch the view an activity
 * has set as its content.
 */
package com.pelvevan.tempo.screen;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/** Steps the main looper by fake time and reads the activity's content. */
public final class Screens {

	private Screens() {
	}

	public static View screen(Activity activity) {
		// The content frame's first child is the view passed to setContentView.
		return ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
	}

	public static void idle(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	/** Steps 100 ms at a time until the condition holds, failing after maxMillis. */
	public static void idleUntil(BooleanSupplier condition, long maxMillis) {
		// The condition is tested before each step, so one already true costs no time; with
		// maxMillis 100000 it fails after 1000 steps.
		for (long waited = 0; !condition.getAsBoolean(); waited += 100) {
			assertTrue("condition not reached in " + maxMillis + " ms", waited < maxMillis);
			idle(100);
		}
	}
}
