/*
 * Drives ScreenController on a plain Robolectric activity by stepping fake time and drawing the
 * current screen into a Frame. The tests check how lateness moves the bar and how countdowns pass
 * through arrows to the steady screens. They also check how the eco gauge slides in and out, which
 * sign sits under the bar, and how trip text and stopped animation freeze what is shown.
 */
package com.pelvevan.tempo.screen;

import static com.pelvevan.tempo.screen.Screens.idle;
import static com.pelvevan.tempo.screen.Screens.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.TextView;

import com.pelvevan.tempo.config.DefaultConfigValues;
import com.pelvevan.tempo.demo.R;
import com.pelvevan.tempo.screen.ScreenController.EcoMessage;
import com.pelvevan.tempo.screen.ScreenController.ScreenStatus;
import com.pelvevan.tempo.screen.ScreenController.TempoMessage;
import com.pelvevan.tempo.screen.ScreenController.TripTextState;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

/** The screen jobs, through ScreenController on an activity with DefaultConfigValues. */
@RunWith(RobolectricTestRunner.class)
public class ScreenControllerTest {

	private Activity activity;
	private ScreenController sc;
	private final long maxLateness = new DefaultConfigValues().MaxLatenessBarView();

	@Before
	public void start() {
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		sc = new ScreenController(activity, new DefaultConfigValues());
		sc.startAnimating();
		// One 100 ms step lets the first frame put the bar screen in place.
		idle(100);
	}

	private View screen() {
		return Screens.screen(activity);
	}

	private SingleBarView bar() {
		return (SingleBarView) screen();
	}

	private int color(int id) {
		return activity.getResources().getColor(id);
	}

	private void waitFor(ScreenStatus status) {
		idleUntil(() -> sc.getScreenStatus() == status, 100000);
	}

	private void assertTextScreen(int background, String text) {
		View view = screen();
		assertEquals(R.id.countdownBackground, view.getId());
		assertEquals(background, ((ColorDrawable) view.getBackground()).getColor());
		assertEquals(text, ((TextView) view.findViewById(R.id.timeLeft)).getText().toString());
	}

	private int engineVisibility() {
		return screen().findViewById(R.id.engine).getVisibility();
	}

	@Test
	public void latenessSlidesTheBarRedAboveGreenBelow() {
		// Lateness of minus half the limit ends as bar value 0.5, so the bar reads -lateness /
		// maxLateness; after 500 ms it is still on its way there.
		sc.setLateness(-maxLateness / 2);
		idle(500);
		float partway = Frame.barValue(bar());
		assertTrue(partway > 0 && partway < 0.5f);

		idle(5000);
		assertEquals(0.5f, Frame.barValue(bar()), 0.01f);
		// At 0.5 the three drawn bands are all red; at -0.5 below they are all green.
		assertEquals(Collections.nCopies(3, color(R.color.mdl_red)), Frame.of(bar()).rectColors);

		sc.setLateness(maxLateness / 2);
		idle(10000);
		assertEquals(-0.5f, Frame.barValue(bar()), 0.01f);
		assertEquals(Collections.nCopies(3, color(R.color.mdl_green)), Frame.of(bar()).rectColors);
	}

	@Test
	public void countdownShowsTimeThenArrowsThenTheSteadyScreen() {
		sc.startCountdown(125000);
		idle(100);
		assertEquals(ScreenStatus.COUNTDOWN, sc.getScreenStatus());
		// 125000 ms is 125 s, shown as 2:05.
		assertTextScreen(color(R.color.mdl_red), "2:05");
		assertEquals(View.INVISIBLE, engineVisibility());

		// A second countdown replaces the running one; 200000 ms shows as 3:20, and the engine
		// sign is visible here but hidden again once under a minute.
		sc.startCountdown(200000);
		idle(600);
		assertTextScreen(color(R.color.mdl_red), "3:20");
		assertEquals(View.VISIBLE, engineVisibility());
		idleUntil(() -> ((TextView) screen().findViewById(R.id.timeLeft)).getText().toString().startsWith("0:"), 200000);
		assertEquals(View.INVISIBLE, engineVisibility());

		waitFor(ScreenStatus.COUNTDOWN_TO_TEMPO);
		idle(100);
		assertTrue(screen() instanceof ArrowView);
		// The arrows sit on light green and stay for more than 4 s before the bar returns.
		assertEquals(color(R.color.mdl_light_green), Frame.of(screen()).background);
		idle(4000);
		assertEquals(ScreenStatus.COUNTDOWN_TO_TEMPO, sc.getScreenStatus());
		waitFor(ScreenStatus.TEMPO);
		idle(100);
		assertTrue(screen() instanceof SingleBarView);

		// A zero countdown skips the timer and moves straight to COUNTDOWN_TO_TEMPO before any
		// looper step.
		sc.startCountdown(0);
		assertEquals(ScreenStatus.COUNTDOWN_TO_TEMPO, sc.getScreenStatus());
		idle(100);
		assertTrue(screen() instanceof ArrowView);
	}

	@Test
	public void overrideCountdownReturnsAtOnceToTheLastSteadyScreen() {
		sc.showEcoTempo();
		waitFor(ScreenStatus.ECO_TEMPO);
		sc.startCountdown(60000);
		idle(100);
		assertEquals(R.id.countdownBackground, screen().getId());

		// The status returns to ECO_TEMPO within the call; the view follows after the looper
		// steps.
		sc.overrideCountdown();
		assertEquals(ScreenStatus.ECO_TEMPO, sc.getScreenStatus());
		idle(600);
		assertTrue(screen() instanceof SingleBarView);

		// Overriding a zero countdown also lands on ECO_TEMPO.
		sc.startCountdown(0);
		sc.overrideCountdown();
		assertEquals(ScreenStatus.ECO_TEMPO, sc.getScreenStatus());
	}

	@Test
	public void ecoViewSlidesInWithItsGaugeAndBack() {
		sc.setEcoMessage(EcoMessage.ACCEL);
		sc.setEcoVal(0.5f);
		sc.showEcoTempo();
		// showEcoTempo sets TEMPO_TO_ECO at once; after 200 ms ecoViewValue is between 0 and 1 as
		// the gauge slides, and it is 1 on ECO_TEMPO and 0 back on TEMPO.
		assertEquals(ScreenStatus.TEMPO_TO_ECO, sc.getScreenStatus());
		idle(200);
		float sliding = bar().ecoViewValue;
		assertTrue(sliding > 0 && sliding < 1);
		waitFor(ScreenStatus.ECO_TEMPO);
		idle(5000);

		SingleBarView view = bar();
		Frame frame = Frame.of(view);
		assertEquals(1f, view.ecoViewValue, 0f);
		float[] needle = frame.thickLines.get(0);
		// At eco value 0.5 the needle's two x ends match within half a pixel, so it stands
		// vertical; ACCEL colours the three filled regions red.
		assertEquals("needle straight up at 0.5", needle[0], needle[2], 0.5f);
		assertEquals(Collections.nCopies(3, color(R.color.mdl_red)), frame.pathColors);
		assertTrue(frame.bitmaps.contains(view.getAccel()));

		sc.showTempo();
		assertEquals(ScreenStatus.ECO_TO_TEMPO, sc.getScreenStatus());
		waitFor(ScreenStatus.TEMPO);
		idle(100);
		assertEquals(0f, bar().ecoViewValue, 0f);
	}

	@Test
	public void signUnderTheBarFollowsTheTempoMessage() {
		SingleBarView view = bar();
		assertTrue(Frame.of(view).bitmaps.contains(view.getDefaultIcon()));

		sc.setTempoMessage(TempoMessage.BUS_AHEAD);
		sc.setBusId("42");
		idle(100);
		Frame frame = Frame.of(view);
		// The bus sign draws both the bus bitmap and the bus id text, and the bitmap is 580 by 274
		// px.
		assertTrue(frame.bitmaps.contains(view.getBusBitmap()));
		assertTrue(frame.texts.contains("42"));
		assertEquals(580, view.getBusBitmap().getWidth());
		assertEquals(274, view.getBusBitmap().getHeight());

		sc.setTempoMessage(TempoMessage.BUS_BEHIND);
		idle(100);
		// BUS_BEHIND leaves the rpm bitmap as the only bitmap drawn.
		assertEquals(Collections.singletonList(view.getRpm()), Frame.of(view).bitmaps);

		sc.setTempoMessage(TempoMessage.GPS_FAILURE);
		idle(100);
		assertTrue(Frame.of(view).bitmaps.contains(view.getGpsFailure()));
	}

	@Test
	public void tripTextShowsOnBlackWithTheFramesStopped() {
		sc.setTripTextState(TripTextState.IN_DEPOT);
		// Setting trip text stops the frames within the call.
		assertFalse(sc.isAnimating());
		idle(1000);
		assertTextScreen(Color.BLACK, activity.getString(R.string.inDepot));

		sc.startCountdown(60000);
		// With trip text set, a countdown and setEnrouteScreen change the status to TEMPO, but the
		// screen stays on the depot text and the frames stay stopped.
		sc.setEnrouteScreen();
		assertEquals(ScreenStatus.TEMPO, sc.getScreenStatus());
		idle(1000);
		assertFalse(sc.isAnimating());
		assertTextScreen(Color.BLACK, activity.getString(R.string.inDepot));

		sc.setTripTextState(TripTextState.DEFAULT);
		// After DEFAULT, setEnrouteScreen shows the transmitting text on black.
		sc.setEnrouteScreen();
		idle(1000);
		assertTextScreen(Color.BLACK, activity.getString(R.string.transmittingData));
	}

	@Test
	public void animationStartsStopsAndReportsItsState() {
		assertTrue(sc.isAnimating());
		assertEquals(ScreenStatus.TEMPO, sc.getScreenStatus());
		assertEquals(TempoMessage.TEMPO, sc.getTempoMessage());

		sc.stopAnimating();
		assertFalse(sc.isAnimating());
		// The controller stores the message at once, but the view keeps its old one until frames
		// run again.
		sc.setTempoMessage(TempoMessage.BUS_BEHIND);
		assertEquals(TempoMessage.BUS_BEHIND, sc.getTempoMessage());
		idle(1000);
		assertEquals("no frame drew it", TempoMessage.TEMPO, bar().getTempoMessage());

		sc.startAnimating();
		idle(100);
		assertTrue(sc.isAnimating());
		assertEquals(TempoMessage.BUS_BEHIND, bar().getTempoMessage());
	}
}
