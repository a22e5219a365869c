package com.pelvevan.tempo.screen;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.View;

import com.pelvevan.tempo.config.ConfigValues;
import com.pelvevan.tempo.demo.R;

/**
 * Draws one arrow over a solid background; setArrowValue must run before a draw to give the path
 * its shape.
 */
public class ArrowView extends View {

	/*
	 * An ArrowView object displays an arrow scrolling from the bottom to the top 
	 * on a solid background.
	 */
	
	private ConfigValues cv;
	float midPos;
	float arrowHeight;
	float arrowWidth;
	float leftPosArrow;
	float rightPosArrow;
	float bottomPosArrow;
	float topPosArrow;

	Paint mPaintLine;
	/**
	 * This view's own path, so another instance neither empties nor moves it.
	 */
	private Path arrow;
	
	public ArrowView(Context context, ConfigValues cv) {
		super(context);

		mPaintLine = new Paint(Paint.ANTI_ALIAS_FLAG);
		this.cv = cv;
        arrow = new Path();
	}

	public void setArrowValue(float arrowValue, int screenHeight, int screenWidth) {
		// finds the position of an arrow given an arrow value varying between 0 and 1.
		// an arrow value of 1 places the arrow just below the bottom of the screen,
		// an arrow value of 0 places the arrow just above the top of the screen.
		// Thus, as arrow value decreases the arrow will scroll UP.
		midPos = screenWidth/2.0f;
		arrowHeight = 0.7f * screenHeight;
		arrowWidth = 0.7f * screenWidth;
		
		// for landscape screen orientations, make arrow half the width
		if (cv.ScreenOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE || 
				cv.ScreenOrientation() == ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE) {
			arrowWidth = 0.35f * screenWidth;
		}
		
		leftPosArrow = midPos - 0.5f*arrowWidth;
		rightPosArrow = midPos + 0.5f*arrowWidth;
		// With a height of 1000, a value of 1 puts the top at 1000, just off the bottom; a value
		// of 0 puts it at -700, so the bottom edge sits exactly at 0.
		topPosArrow = screenHeight - (1f-arrowValue)*1.7f*screenHeight; // arrow value of 0  -> topPosArrow  = -0.7* height 
		bottomPosArrow = topPosArrow + arrowHeight;   
		
        // arrow lines
        arrow.reset();
        // center of arrow top
        arrow.moveTo(midPos, topPosArrow);		         		         
        // right edge of arrowhead
        arrow.lineTo(midPos + 0.5f*arrowWidth,topPosArrow + 0.5f*arrowHeight);
        // bottom right
        arrow.lineTo(midPos + 0.25f*arrowWidth,topPosArrow + 0.5f*arrowHeight);
        arrow.lineTo(midPos + 0.25f*arrowWidth,topPosArrow+arrowHeight);
        // bottom left
        arrow.lineTo(midPos - 0.25f*arrowWidth,topPosArrow+arrowHeight);
        arrow.lineTo(midPos - 0.25f*arrowWidth,topPosArrow+0.5f*arrowHeight);
        arrow.lineTo(midPos - 0.5f*arrowWidth,topPosArrow+0.5f*arrowHeight);
        // back to the tip and close the shape
        arrow.lineTo(midPos,topPosArrow);
        arrow.close();
	}


	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);
			
		// Filling the whole canvas first wipes the arrow drawn at its previous position.
		canvas.drawColor(getResources().getColor(R.color.mdl_light_green));

	    mPaintLine.setStyle(Paint.Style.FILL);
	    mPaintLine.setColor(Color.WHITE);
		// The fill goes first so the outline drawn next covers its edges; the stroke is centred on
		// the path, so a later fill would hide its inner half.
		canvas.drawPath(arrow,mPaintLine);
		
	    mPaintLine.setStyle(Paint.Style.STROKE);
	    mPaintLine.setStrokeWidth(10);
	    mPaintLine.setColor(getResources().getColor(R.color.mdl_blue));
		canvas.drawPath(arrow,mPaintLine);

	}
}
