/*
 * Launches MainActivity under Robolectric and finds the demo's running thread. It checks the
 * countdown, arrow and bar screens the demo drives, that pausing keeps the countdown but freezes
 * the lateness fed to the bar, and that destroying the activity ends the thread. Every test closes
 * and joins the thread afterwards.
 */
package com.pelvevan.tempo.demo;

import static com.pelvevan.tempo.screen.Screens.idle;
import static com.pelvevan.tempo.screen.Screens.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.pm.ActivityInfo;
import android.graphics.drawable.ColorDrawable;
import android.os.SystemClock;
import android.view.View;
import android.widget.TextView;

import com.pelvevan.tempo.TempoDemo;
import com.pelvevan.tempo.screen.ArrowView;
import com.pelvevan.tempo.screen.Frame;
import com.pelvevan.tempo.screen.Screens;
import com.pelvevan.tempo.screen.SingleBarView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.function.Predicate;

/**
 * Starts the app as Android does. Under Robolectric the demo's SystemClock.sleep only moves the
 * fake clock, so while the demo runs its countdown restarts on every step of the looper; timed
 * screens are asserted once it is closed.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	private ActivityController<MainActivity> controller;
	private TempoDemo demo;

	@Before
	public void launch() {
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		// The activity keeps its TempoDemo private, so the live one is found among all threads;
		// setup() has already run onCreate, which started it.
		demo = (TempoDemo) Thread.getAllStackTraces().keySet().stream()
				.filter(thread -> thread instanceof TempoDemo && thread.isAlive()).findFirst().get();
		// A close before run() has started would be lost; the clock moves once it runs.
		long started = SystemClock.uptimeMillis();
		while (SystemClock.uptimeMillis() == started) {
			Thread.yield();
		}
	}

	@After
	public void stopDemo() throws InterruptedException {
		// The join waits for the thread to end after close, so it is no longer running when the
		// next test starts.
		demo.close();
		demo.join();
	}

	private View waitForScreen(Predicate<View> wanted) {
		idleUntil(() -> wanted.test(Screens.screen(controller.get())), 100000);
		return Screens.screen(controller.get());
	}

	private boolean isCountdown(View view) {
		// The countdown and trip text screens share this id; only the countdown's background is
		// red.
		return view.getId() == R.id.countdownBackground
				&& ((ColorDrawable) view.getBackground()).getColor() == controller.get().getColor(R.color.mdl_red);
	}

	/** The demo's lateness over MaxLatenessBarView at a time: 0, 1, 0, -1 and 0 at each 7.5 s. */
	private static float wave(long time) {
		// quarters runs 0 to 4 over each 30 s; at time 52500, 52500 % 30000 is 22500, quarters is
		// 3 and the result is 2 - 3 = -1.
		float quarters = (time % 30000) / 7500f;
		return quarters <= 1 ? quarters : quarters <= 3 ? 2 - quarters : quarters - 4;
	}

	@Test
	public void launchCountsDownThenShowsArrowsThenTheBar() throws InterruptedException {
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, controller.get().getRequestedOrientation());
		View countdown = waitForScreen(this::isCountdown);
		assertEquals("0:10", ((TextView) countdown.findViewById(R.id.timeLeft)).getText().toString());

		stopDemo();
		waitForScreen(view -> view instanceof ArrowView);
		waitForScreen(view -> view instanceof SingleBarView);
	}

	@Test
	public void pausedDemoKeepsCountdownsButStopsFeedingLateness() throws InterruptedException {
		controller.pause();
		long pausedAt = System.currentTimeMillis();
		// The demo thread runs for a real second while paused; the countdown must still be showing
		// after the looper steps.
		Thread.sleep(1000);
		idle(100);
		assertTrue(isCountdown(Screens.screen(controller.get())));

		stopDemo();
		SingleBarView bar = (SingleBarView) waitForScreen(view -> view instanceof SingleBarView);
		// The bar reads minus lateness over MaxLatenessBarView, so a wave of 0.5 at pausedAt gives
		// -0.5; 0.02 allows 150 ms of drift, as one quarter is 7500 ms.
		assertEquals(-wave(pausedAt), Frame.barValue(bar), 0.02f);
	}

	@Test
	public void destroyingTheActivityEndsTheDemo() throws InterruptedException {
		controller.pause().stop().destroy();
		// The join is bounded by 10 s of real time, so a demo that never ends fails the assert
		// rather than hanging.
		demo.join(10000);
		assertFalse(demo.isAlive());
	}
}
