/*
 * Records one draw pass of a view into lists that tests compare. Frame.of draws the view into a
 * fresh Frame, and the overridden Canvas calls keep only the colours, bitmaps, texts and 4 px
 * lines. barValue turns the last 4 px line back into the bar's value.
 */
package com.pelvevan.tempo.screen;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/** A canvas that records what one onDraw of a screen paints, with each paint's colour. */
public class Frame extends Canvas {
	public int background;
	/** Lines drawn 4 px wide: the gauge's needle, then the line at the bar's value. */
	public final List<float[]> thickLines = new ArrayList<>();
	public final List<Integer> rectColors = new ArrayList<>();
	public final List<Integer> pathColors = new ArrayList<>();
	public final List<Bitmap> bitmaps = new ArrayList<>();
	public final List<String> texts = new ArrayList<>();

	public static Frame of(View view) {
		Frame frame = new Frame();
		view.draw(frame);
		return frame;
	}

	/** The colour without its alpha, as a resource colour is given. */
	static int rgb(Paint paint) {
		// ORing in 0xFF000000 sets alpha to 255, so a paint of 0x80123456 reads as 0xFF123456 and
		// compares equal to an opaque resource colour.
		return paint.getColor() | 0xFF000000;
	}

	@Override
	public void drawColor(int color) {
		background = color;
	}

	@Override
	public void drawLine(float startX, float startY, float stopX, float stopY, Paint paint) {
		if (paint.getStrokeWidth() == 4) {
			thickLines.add(new float[] {startX, startY, stopX, stopY});
		}
	}

	@Override
	public void drawRect(RectF rect, Paint paint) {
		// Zero-height rects and fully transparent paints are skipped, so only bands that show are
		// counted.
		if (rect.height() > 0 && paint.getAlpha() > 0) {
			rectColors.add(rgb(paint));
		}
	}

	@Override
	public void drawPath(Path path, Paint paint) {
		// Outlines drawn with STROKE are left out; only filled regions add a colour.
		if (paint.getStyle() != Paint.Style.STROKE) {
			pathColors.add(rgb(paint));
		}
	}

	@Override
	public void drawBitmap(Bitmap bitmap, Rect src, RectF dst, Paint paint) {
		bitmaps.add(bitmap);
	}

	@Override
	public void drawText(String text, float x, float y, Paint paint) {
		texts.add(text);
	}

	/** The y of the line drawn at the bar's value, the last thick line. */
	public float valueLineY() {
		// Throws if no 4 px line was drawn.
		return thickLines.get(thickLines.size() - 1)[1];
	}

	/** The bar's value, -1 to 1, read from where its line is drawn. */
	public static float barValue(SingleBarView view) {
		float middle = (view.topBar + view.bottomBar) / 2;
		// With topBar 0 and bottomBar 600, middle is 300 and a line at y 240 gives (300 - 240) * 2
		// / 600 = 0.2; a line at the top gives 1.
		return (middle - of(view).valueLineY()) * 2 / (view.bottomBar - view.topBar);
	}
}
