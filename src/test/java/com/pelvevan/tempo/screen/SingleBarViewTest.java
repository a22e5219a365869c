/*
 * Draws a bare SingleBarView after setBarValue calls. It checks which bands and gauge regions
 * appear and in what colours, and that the bar and needle lines land where the values put them.
 */
package com.pelvevan.tempo.screen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Color;

import com.pelvevan.tempo.demo.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

/** The band and gauge rules that the bar and eco screens are drawn by. */
@RunWith(RobolectricTestRunner.class)
public class SingleBarViewTest {

	private Activity activity;
	private SingleBarView view;

	@Before
	public void create() {
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		view = new SingleBarView(activity);
	}

	private int color(int id) {
		return activity.getResources().getColor(id);
	}

	@Test
	public void barBandsAreCentralAdjacentOrStacked() {
		view.setBarValue(0.1f, 0, 0, 1000, 600);
		Frame frame = Frame.of(view);
		// At 0.1 the band alphas are 127 and 89 and two blue bands are drawn; barValue reads the
		// 0.1 back from the line.
		assertEquals(127, view.alphaCentralBottom);
		assertEquals(89, view.alphaAdjacentTop);
		assertEquals(Arrays.asList(color(R.color.mdl_blue), color(R.color.mdl_blue)), frame.rectColors);
		assertEquals(0.1f, Frame.barValue(view), 0.0001f);

		view.setBarValue(-0.3f, 0, 0, 1000, 600);
		frame = Frame.of(view);
		// At -0.3 the first band blends to rgb(54, 162, 161) and the second is green.
		assertEquals(Arrays.asList(Color.rgb(54, 162, 161), color(R.color.mdl_green)), frame.rectColors);
		assertEquals(-0.3f, Frame.barValue(view), 0.0001f);

		// A value of 2 is past the range, so all five bands fill and the line sits at the top,
		// reading 1.
		view.setBarValue(2f, 0, 0, 1000, 600);
		frame = Frame.of(view);
		assertEquals("five full bands", 5, frame.rectColors.size());
		assertEquals("clamped to the top", 1f, Frame.barValue(view), 0.0001f);
	}

	@Test
	public void gaugeRegionsFollowTheEcoValue() {
		// The first call already keeps the gauge two 20 px margins inside the right edge.
		view.setBarValue(0, 1, 1f, 1000, 600);
		Frame frame = Frame.of(view);
		// An eco value of 1 draws six filled regions and a flat needle ending at x 560.
		assertEquals(6, frame.pathColors.size());
		float[] needle = frame.thickLines.get(0);
		assertEquals("needle flat to the right", needle[1], needle[3], 0.01f);
		assertTrue(needle[2] > needle[0]);
		assertEquals("outer end of the needle", 560, needle[2], 0.01f);

		view.setBarValue(0, 1, 0.1f, 1000, 600);
		// At 0.1 the regions are blue then red; at 0.3 the first blends to rgb(127, 0, 127).
		assertEquals(Arrays.asList(color(R.color.mdl_blue), color(R.color.mdl_red)), Frame.of(view).pathColors);

		view.setBarValue(0, 1, 0.3f, 1000, 600);
		assertEquals(Arrays.asList(Color.rgb(127, 0, 127), color(R.color.mdl_red)), Frame.of(view).pathColors);
	}
}
