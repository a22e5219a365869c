/*
 * Draws a driver-feedback screen on a black background: a vertical bar gauge with five bands above
 * and five below a centre line, a half-ring eco gauge with a needle, and sign bitmaps for the
 * current tempo and eco messages. setBarValue clamps its inputs, lays out every rectangle and path
 * from the given height and width, and calls setEcoSpeedometer to build the ring. onDraw then only
 * reads the flags, alphas, colours, rectangles and paths these two leave in fields. ecoViewValue
 * in [0,1] slides the ring in from the right edge while the bars, sign and text shrink toward the
 * left. setBarValue has to run before the first onDraw, because onDraw indexes the lists it fills.
 */
package com.pelvevan.tempo.screen;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.View;

import com.pelvevan.tempo.demo.R;

import java.util.ArrayList;

/**
 * All layout state lives in fields that setBarValue rewrites in place. The Paint objects persist
 * between frames and get their colour and alpha set again in onDraw before each use; setAlpha
 * always follows setColor, because setColor replaces the alpha as well.
 */
public class SingleBarView extends View {


    /**
     * Fill for the outer bar bands. setBarValue sets it to mdl_red when the value is positive and
     * to mdl_green otherwise; onDraw only changes its alpha.
     */
    Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Fill for every ring band after the first. Each branch of setEcoSpeedometer sets it to
     * mdl_red.
     */
    Paint mEcoPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    Paint mPaintShape = new Paint(Paint.ANTI_ALIAS_FLAG);
    Paint mPaintLine = new Paint(Paint.ANTI_ALIAS_FLAG);
    Paint mPaintText = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Fill for the innermost bar bands and the first ring band. onDraw sets its colour every frame
     * to mdl_blue, an interpolated rgb, or mdl_red or mdl_green, depending on the region.
     */
    Paint mBluePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Its alpha is rewritten by updateGpsPaint on every frame that shows the GPS failure sign.
     */
    Paint mPaintGpsFailure = new Paint(Paint.ANTI_ALIAS_FLAG);

    //Remember base time for paint blinking
    long gpsPaintBaseTime = System.currentTimeMillis();

    //Bars' initial parameters
    private static int numberRectFTotal = 5;
    float value;
    /**
     * Clamped copy of the last ecoViewValue, which onDraw reads to place the bus id text.
     */
    float ecoViewValue;
    /**
     * Pixel bounds of the bar gauge; pixelHeight maps values linearly between topBar and
     * bottomBar.
     */
    float leftBar, topBar, rightBar, bottomBar;
    //Bar's internal bars
    private ArrayList<RectF> mRectFs = new ArrayList<>();
    /**
     * Replaced in setBarValue and filled by setEcoSpeedometer. In the central and adjacent eco
     * states it holds two sectors, the first and second band from the left end; otherwise it holds
     * numberEcoRegions + 1 sectors starting from the left end.
     */
    private ArrayList<Path> mEcoPaths = new ArrayList<>();
    //Text Parameters
    float leftPosText, topPosText, rightPosText, bottomPosText, centerX, radius;
    int textSize;
    float centerY;
    /**
     * Margin equal to 2% of the height, used around the text strip, the bars and the ring.
     */
    float buffer;
    /**
     * driverLineVertPos is the white value line's height in the central and adjacent regions. In
     * the full region onDraw takes it from the last rectangle instead.
     */
    float leftPosBar, topPosBar, rightPosBar, bottomPosBar, topPos, bottomPos, driverLineVertPos;
    float leftPosEcoSign, topPosEcoSign, rightPosEcoSign, bottomPosEcoSign;
    private ScreenController.TempoMessage tempoMessage;
    private ScreenController.EcoMessage ecoMessage;
    /**
     * Outer and inner ring radii; dr is the ring thickness, which the sector paths step across
     * radially.
     */
    private float ecoLargeRadius, ecoSmallRadius, dr;
    private float cx,cy,ecoTheta;
    /**
     * dtheta is degrees per ring band (180 / 5 = 36); ecoAngle is the needle angle in radians.
     */
    private double dtheta, ecoAngle;
    RectF rectFText, rectFSign, rectFEcoSign, rectFBusSign;
    private Path ecoPath;
    /**
     * Angular width in degrees of the partial sector that ends at the needle in the full eco
     * region.
     */
    private float lastEcoRegionAngle;
    RectF ecoLargeCircleRectF, ecoSmallCircleRectF;
    //Colors
    private int red;
    /**
     * red, green and blue hold the interpolated colour of the inner bands in the adjacent bar
     * region.
     */
    private int green;
    private int blue;
    private int ecoRed;
    private int ecoGreen;
    private int ecoBlue;
    /**
     * Alphas used by onDraw: central means the band touching the centre line, adjacent the next
     * band out.
     */
    int alphaCentralBottom, alphaAdjacentBottom, alphaAdjacentTop, alphaCentralTop;
    int alphaEcoCentralBottom, alphaEcoAdjacentBottom, alphaEcoAdjacentTop, alphaEcoCentralTop;
    //Flags
    private boolean flagAbove = true;
    /**
     * At most one of these two is true after setBarValue; when both are false onDraw uses the
     * stacked-band mode with flagAbove.
     */
    private boolean flagCentralRegion = false;
    private boolean flagAdjacentRegion = false;
    private boolean flagEcoCentralRegion = false;
    private boolean flagEcoAdjacentRegion = false;
    //Number of bars
    private int numberRectF;
    /**
     * Number of full 36° ring sectors before the partial one in the full eco region.
     */
    private int numberEcoRegions;
    //IC Bitmaps
    private Bitmap busBitmap;
    private String bus_id;
    /**
     * onDraw draws these without null checks, so each bitmap matching a message must be set before
     * that message is shown.
     */
    private Bitmap accel, brake, idle, rpm, consumption, radar, gpsFailure, defaultIcon;

    /**
     * Creates one bar view.
     * @param context
     */
    public SingleBarView(Context context) {
        super(context);
        // setEcoSpeedometer resets and reuses this path, so it is created once here.
        ecoPath = new Path();
    }

    /**
     * Given an input, returns the height in pixel that corresponds to a certain percentage of the bars' region.
     * @param barValue
     * @return the pixel height corresponding to the percentage of the region
     */
    private float pixelHeight(float barValue) {
        // Maps a value in [-1,1] onto the bar area: 1 gives topBar, 0 the middle and -1 bottomBar.
        // With topBar 10 and bottomBar 310, a value of 0.5 gives 160 - 300*0.5/2 = 85.
        return 0.5f*(bottomBar+topBar)-(bottomBar-topBar)*barValue/2;
    }
    /**
     * Given an input proportional to the bar's value, calculates the corresponding number of bars associated with that value.
     * @param barValue
     * @return the corresponding number of bars associated with the input.
     */
    private float barNumber(float barValue) {
        // Converts a value to band units with five bands per side; 0.7 gives 3.5, that is three
        // full bands plus half of the fourth.
        return numberRectFTotal*barValue;
    }
    /**
     * Given a fractional value of bars, returns the pixel height corresponding to that value.
     * @param rectNum
     * @return the corresponding pixel height.
     */
    private float rectPixelHeight(float rectNum) {
        // Band boundary n sits at value n/5, so n = 0 is the centre line, n = 5 is topBar and n =
        // -5 is bottomBar.
        return pixelHeight(rectNum/numberRectFTotal);
    }
    /**
     * Sets the height for each of the bars. Each bar is filled accordingly to the corresponding value.
     * @param barValue
     * @param ecoViewValue
     * @param ecoValue
     * @param HEIGHT
     * @param WIDTH
     */
    public void setBarValue(float barValue, float ecoViewValue, float ecoValue, int HEIGHT, int WIDTH) {

        flagCentralRegion = false;
        flagAdjacentRegion = false;
        // In the central and adjacent regions mRectFs always gets four rectangles in fixed order:
        // band above the centre, band below, outer top, outer bottom. In the full region it gets
        // numberRectF + 1 stacked bands from the centre outward. onDraw depends on this order.
        mRectFs = new ArrayList<>();

        flagEcoCentralRegion = false;
        flagEcoAdjacentRegion = false;
        // The eco flags and path list are cleared here, not in setEcoSpeedometer, which only
        // appends to them.
        mEcoPaths = new ArrayList<>();

        // The bar value is clamped to [-1,1], while both eco values below are clamped to [0,1].
        if(barValue<-1) {
            barValue=-1;
        }
        else if (barValue>1) {
            barValue=1;
        }

        if(ecoValue<0) {
            ecoValue=0;
        }
        else if (ecoValue>1) {
            ecoValue=1;
        }

        if(ecoViewValue<0) {
            ecoViewValue=0;
        }
        else if (ecoViewValue>1) {
            ecoViewValue=1;
        }

        this.ecoViewValue = ecoViewValue;

        // The gauge's radii and centre use this margin, so it is set before setEcoSpeedometer.
        buffer = HEIGHT*0.02f;

        setEcoSpeedometer(ecoViewValue, ecoValue, HEIGHT, WIDTH);

        topPos = 0;
        bottomPos = HEIGHT;
        // The upper 80% of the height holds the bars and the ring; the lower 20% is the text and
        // sign strip.
        float barAreaFraction = 0.80f;

        leftPosText= 0 + buffer;
        rightPosText = WIDTH - buffer;
        topPosText =  HEIGHT*(barAreaFraction) + buffer;
        bottomPosText = HEIGHT - buffer;

        rectFText = new RectF(leftPosText,topPosText,rightPosText,bottomPosText);

        // With strip edges summing to 1000, the sign centre is at 500 when ecoViewValue is 0 and
        // at 1000*0.2*0.5 = 100 when it is 1.
        centerX = (leftPosText+rightPosText)*(1 - (barAreaFraction*ecoViewValue))*0.5f;
        centerY = (topPosText+bottomPosText)*0.5f;

        // Half the smaller side of the strip, shrunk by up to 25% as ecoViewValue grows, minus a
        // quarter margin.
        radius = Math.min(rightPosText-leftPosText,bottomPosText-topPosText)*0.5f*(1-0.25f*ecoViewValue) - buffer*0.25f;

        rectFSign = new RectF(centerX - radius,
                centerY -radius,
                centerX + radius,
                centerY + radius);

        // Width 2*(2-0.5e)*radius and height 2*(1-0.25e)*radius, so the bus box is always twice as
        // wide as it is tall.
        rectFBusSign = new RectF(centerX - (2-0.5f*ecoViewValue)*radius,
                centerY - (1-0.25f*ecoViewValue)*radius,
                centerX + (2-0.5f*ecoViewValue)*radius,
                centerY + (1-0.25f*ecoViewValue)*radius);

        // Text size runs from 30 at ecoViewValue 0 down to 10 at 1.
        textSize = (int)(30 - 20*ecoViewValue);

        leftBar = 0 + buffer * (1-ecoViewValue);
        // At ecoViewValue 1 the bars end at 0.2*WIDTH with no margin, which leaves the rest of the
        // width to the ring.
        rightBar = (float)(WIDTH*(1-(0.8*ecoViewValue)) - buffer * (1.0-ecoViewValue));
        topBar = 0 + buffer;
        bottomBar = HEIGHT*(barAreaFraction) - buffer;


        // Central region, |value| < 0.2. The band on the value's side stays opaque, the opposite
        // one fades out and the next band out fades in: for 0.1, alphaCentralBottom =
        // 5*255*(0.2-0.1) = 127 and alphaAdjacentTop = 5*255*0.1*0.7 = 89.
        if(Math.abs(barNumber(barValue)) < 1) {
            flagCentralRegion = true;

            if(barValue > 0) {
                alphaCentralTop = 255;
                alphaCentralBottom = (int) (numberRectFTotal * 255 * (1.0/numberRectFTotal - barValue));

                alphaAdjacentTop = (int) (numberRectFTotal * 255 * (barValue) * (0.5 + 2.0/(2.0 * numberRectFTotal)));
                alphaAdjacentBottom = 0;

                mPaint.setStyle(Paint.Style.FILL_AND_STROKE);
                mPaint.setColor(getResources().getColor(R.color.mdl_red));


            }
            else {

                // A value of exactly 0 lands here: alphaCentralTop becomes 255 and
                // alphaAdjacentBottom 0, so both centre bands are opaque.
                alphaCentralTop = (int) (numberRectFTotal* 255 * (1.0/numberRectFTotal + barValue));
                alphaCentralBottom = 255;

                alphaAdjacentTop = 0;
                alphaAdjacentBottom = (int) (numberRectFTotal * 255 * (barValue) * (-0.5 - 2.0/(2.0 * numberRectFTotal)));

                mPaint.setStyle(Paint.Style.FILL_AND_STROKE);
                mPaint.setColor(getResources().getColor(R.color.mdl_green));

            }

            // In the central and adjacent regions the white line marks the exact value.
            driverLineVertPos = pixelHeight(barValue);

            RectF mRectF1 = new RectF();
            mRectF1.set(leftBar,rectPixelHeight(1),rightBar,rectPixelHeight(0));
            mRectFs.add(mRectF1);

            RectF mRectF2 = new RectF();
            mRectF2.set(leftBar,rectPixelHeight(0),rightBar,rectPixelHeight(-1));
            mRectFs.add(mRectF2);

            RectF mRectF3 = new RectF();
            // The two outer rectangles have zero height at the ±1 band boundaries in this region.
            mRectF3.set(leftBar,rectPixelHeight(1),rightBar,rectPixelHeight(1));
            mRectFs.add(mRectF3);

            RectF mRectF4 = new RectF();
            mRectF4.set(leftBar,rectPixelHeight(-1),rightBar,rectPixelHeight(-1));
            mRectFs.add(mRectF4);
        }
        else if (Math.abs(barNumber(barValue)) >= 1 && Math.abs(barNumber(barValue)) < 2) {
            flagAdjacentRegion = true;

            if(barValue > 0) {
                // alphaCentralTop falls from 255 at 0.2 to 255*0.5 = 127 at 0.4, while the outer
                // band stays at 255*0.7 = 178.
                alphaCentralTop = (int) (255*(0.5*numberRectFTotal*(2.0/numberRectFTotal - barValue) + 0.5));
                alphaCentralBottom = 0;

                alphaAdjacentTop = (int) (255*(0.5 + 2.0/(2.0 * numberRectFTotal)));
                alphaAdjacentBottom = 0;

                // The inner colour runs from (33,150,243) at 0.2 toward (244,67,54) at 0.4; at 0.3
                // it is (138,108,148).
                red = (int) (33+(numberRectFTotal*211)*(barValue-1.0/numberRectFTotal));
                green = (int) (150+numberRectFTotal*-83*(barValue-1.0/numberRectFTotal));
                blue = (int) (243+numberRectFTotal*-189*(barValue-1.0/numberRectFTotal));


                mPaint.setStyle(Paint.Style.FILL_AND_STROKE);
                mPaint.setColor(getResources().getColor(R.color.mdl_red));

            }
            else {

                alphaCentralTop = 0;
                alphaCentralBottom = (int) (255*(0.5*numberRectFTotal*(2.0/numberRectFTotal + barValue) + 0.5));

                alphaAdjacentTop = 0;
                alphaAdjacentBottom = (int) (255*(0.5 + 2.0/(2.0 * numberRectFTotal)));

                // On the negative side the colour runs from (33,150,243) toward (76,175,80) at
                // -0.4.
                red = (int) (33+(numberRectFTotal*43)*(-barValue-1.0/numberRectFTotal));
                green = (int) (150+numberRectFTotal*25*(-barValue-1.0/numberRectFTotal));
                blue = (int) (243+numberRectFTotal*(-163)*(-barValue-1.0/numberRectFTotal));


                mPaint.setStyle(Paint.Style.FILL_AND_STROKE);
                mPaint.setColor(getResources().getColor(R.color.mdl_green));


            }

            driverLineVertPos = pixelHeight(barValue);

            RectF mRectF1 = new RectF();
            mRectF1.set(leftBar,rectPixelHeight(1),rightBar,rectPixelHeight(0));
            mRectFs.add(mRectF1);

            RectF mRectF2 = new RectF();
            mRectF2.set(leftBar,rectPixelHeight(0),rightBar,rectPixelHeight(-1));
            mRectFs.add(mRectF2);

            RectF mRectF3 = new RectF();
            // The outer rectangle reaches from the first band boundary to the value. Only the one
            // on the value's side gets a non-zero alpha.
            mRectF3.set(leftBar,pixelHeight(barValue),rightBar,rectPixelHeight(1));
            mRectFs.add(mRectF3);

            RectF mRectF4 = new RectF();
            mRectF4.set(leftBar,rectPixelHeight(-1),rightBar,pixelHeight(barValue));
            mRectFs.add(mRectF4);

        }
        else {
            // Full region, |value| >= 0.4: one rectangle per band crossed, with the last one cut
            // at the value.
            if(barValue >= 0) {
                flagAbove = true;

                // For 0.7, numberRectF is 3, giving bands 0–1, 1–2 and 2–3 plus a partial band
                // 3–3.5. At 1.0 the last rectangle has zero height.
                numberRectF = (int)barNumber(barValue);

                for(int i = 0; i < numberRectF + 1; i++) {
                    RectF mRectF = new RectF();

                    bottomPos = rectPixelHeight(i);
                    if (i != numberRectF) {
                        topPos = rectPixelHeight(i + 1);
                    } else {
                        topPos = pixelHeight(barValue);
                    }

                    mRectF.set(leftBar,topPos,rightBar,bottomPos);
                    mRectFs.add(mRectF);
                }
                mPaint.setStyle(Paint.Style.FILL_AND_STROKE);
                mPaint.setColor(getResources().getColor(R.color.mdl_red));
            }
            else {
                flagAbove = false;

                // Mirror of the branch above, stacking downward from the centre using negative
                // band indices.
                numberRectF = (int) Math.abs(barNumber(barValue));

                for(int i = 0; i < numberRectF + 1; i++) {
                    RectF mRectF = new RectF();

                    topPos = rectPixelHeight(-i);
                    if (i != numberRectF) {
                        bottomPos = rectPixelHeight(-i - 1);
                    } else {
                        bottomPos = pixelHeight(barValue);
                    }

                    mRectF.set(leftBar,topPos,rightBar,bottomPos);
                    mRectFs.add(mRectF);
                }
                mPaint.setStyle(Paint.Style.FILL_AND_STROKE);
                mPaint.setColor(getResources().getColor(R.color.mdl_green));
            }
        }
    }

    /**
     * Sets the Eco Speedometer display
     * @param ecoViewValue
     * @param ecoValue
     * @param height
     * @param width
     */
    public void setEcoSpeedometer(float ecoViewValue, float ecoValue, int height, int width) {

        // The outer diameter fills 0.8*width minus four margins; the inner radius is half the
        // outer.
        ecoLargeRadius = (0.8f*width - 4*buffer)/2;
        ecoSmallRadius = (0.8f*width - 4*buffer)/4;
        dr = ecoLargeRadius - ecoSmallRadius;
        ecoTheta = 180;
        dtheta = ecoTheta/numberRectFTotal;
        // The ring's left edge is at width*(1-0.8*ecoViewValue) + 2*buffer. At 1 the ring spans
        // from 0.2*width+2*buffer to width-2*buffer; at 0 it starts beyond the right edge.
        cx = width*(1-0.8f*ecoViewValue) + 2*buffer + ecoLargeRadius;
        // The ring is centred at 0.4*height, the vertical middle of the bar area.
        cy = 0.8f*(height)/2;

        ecoLargeCircleRectF = new RectF();
        ecoSmallCircleRectF = new RectF();

        ecoLargeCircleRectF.set(cx-ecoLargeRadius,cy-ecoLargeRadius,cx+ecoLargeRadius,cy+ecoLargeRadius);
        ecoSmallCircleRectF.set(cx-ecoSmallRadius,cy-ecoSmallRadius,cx+ecoSmallRadius,cy+ecoSmallRadius);

        // The eco sign box starts half an inner radius below the ring centre and extends 1.5 outer
        // radii down.
        rectFEcoSign = new RectF(
                cx - 0.75f*ecoLargeRadius,
                cy + 0.5f*ecoSmallRadius,
                cx + 0.75f*ecoLargeRadius,
                cy + 0.5f*ecoSmallRadius + 1.5f*ecoLargeRadius
        );

        ecoPath.reset();

        // Android arcs count degrees clockwise with y pointing down, so a sweep of -180 from 0
        // traces the top of the outer circle right to left. The line then steps in by dr, the
        // inner arc runs back left to right, and the closing line produces the half-ring outline.
        ecoPath.addArc(ecoLargeCircleRectF,0,-ecoTheta);
        ecoPath.rLineTo(dr,0);
        ecoPath.arcTo(ecoSmallCircleRectF,360-ecoTheta,ecoTheta);
        ecoPath.rLineTo(dr,0);

        ecoPath.close();

        // The needle angle is counter-clockwise from the right: ecoValue 0 gives π (left end), 0.5
        // gives π/2 (top) and 1 gives 0 (right end).
        ecoAngle = 2*Math.PI*ecoTheta*(1-ecoValue)/360;

        // Central eco region, ecoValue < 0.2. path1 is the 144°–180° band and path2 the 108°–144°
        // band; at 0.1 the second band's alpha is 5*255*0.1*0.7 = 89.
        if(Math.abs(ecoValue)<(1f/numberRectFTotal)) {
            flagEcoCentralRegion = true;

            alphaEcoCentralTop = 255;

            alphaEcoAdjacentTop = (int) (numberRectFTotal * 255 * (ecoValue) * (0.5 + 2.0/(2.0 * numberRectFTotal)));

            mEcoPaint.setStyle(Paint.Style.FILL_AND_STROKE);
            mEcoPaint.setColor(getResources().getColor(R.color.mdl_red));

            Path path1 = ecoRegion(ecoLargeCircleRectF,ecoSmallCircleRectF,ecoTheta-dtheta);
            mEcoPaths.add(path1);

            Path path2 = ecoRegion(ecoLargeCircleRectF,ecoSmallCircleRectF,ecoTheta-2*dtheta);
            mEcoPaths.add(path2);
        }
        else if (Math.abs(ecoValue)>=(1d/numberRectFTotal) && Math.abs(ecoValue) < (2.0/numberRectFTotal)) {
            flagEcoAdjacentRegion = true;

            // Falls from 255 at 0.2 to 127 at 0.4, the same as the bar gauge's adjacent region.
            alphaEcoCentralTop = (int) (255*(0.5*numberRectFTotal*(2.0/numberRectFTotal - ecoValue) + 0.5));

            alphaEcoAdjacentTop = (int) (255*(0.5 + 2.0/(2.0 * numberRectFTotal)));

            // Blends the first band from blue to red across 0.2–0.4; at 0.3 both ecoRed and
            // ecoBlue are 127.
            ecoRed = (int) (numberRectFTotal*255*(ecoValue-1.0/numberRectFTotal));
            ecoGreen = 0;
            ecoBlue = (int) (numberRectFTotal*255*(2.0/numberRectFTotal-ecoValue));

            mEcoPaint.setStyle(Paint.Style.FILL_AND_STROKE);
            mEcoPaint.setColor(getResources().getColor(R.color.mdl_red));

            Path path1 = ecoRegion(ecoLargeCircleRectF,ecoSmallCircleRectF,ecoTheta-dtheta);
            mEcoPaths.add(path1);

            Path path2 = ecoRegion(ecoLargeCircleRectF,ecoSmallCircleRectF,ecoTheta-2*dtheta);
            mEcoPaths.add(path2);
        }
        else {
            // For 0.5: two full sectors (144°–180° and 108°–144°), then lastEcoRegionAngle =
            // (0.5-0.4)*180 = 18°, so the partial sector spans 90°–108° and ends under the needle.
            // At 1.0 the partial sector has zero width.
            numberEcoRegions = (int)Math.floor(numberRectFTotal*ecoValue);
            lastEcoRegionAngle = (float)((ecoValue-(float)(Math.floor(numberRectFTotal*ecoValue)/numberRectFTotal))*dtheta*numberRectFTotal);

            for(int i = 0; i < numberEcoRegions+1; i++) {
                if(i != numberEcoRegions) {
                    Path path = ecoRegion(ecoLargeCircleRectF, ecoSmallCircleRectF, ecoTheta-(i+1)*dtheta);
                    mEcoPaths.add(path);
                }
                else {
                    Path path = topEcoRegion(ecoLargeCircleRectF,ecoSmallCircleRectF,ecoTheta-(i*dtheta)-lastEcoRegionAngle,lastEcoRegionAngle);
                    mEcoPaths.add(path);
                }

            }

            mEcoPaint.setStyle(Paint.Style.FILL_AND_STROKE);
            mEcoPaint.setColor(getResources().getColor(R.color.mdl_red));
        }
    }

    /**
     * Builds one colored region of the Eco Speedometer.
     * @param largeRectF
     * @param smallRectF
     * @param initialTheta
     * @return the path of the region
     */
    public Path ecoRegion(RectF largeRectF, RectF smallRectF, double initialTheta) {
        Path mPath = new Path();
        mPath.reset();

        // The sector covers initialTheta to initialTheta+dtheta degrees counter-clockwise from the
        // right; 360 minus the angle converts to Android's clockwise arcs. The outer arc runs
        // outward in angle, rLineTo steps in by dr along that radius, the inner arc returns to
        // initialTheta, and the last rLineTo steps back out. For 144 this gives the leftmost band,
        // 144°–180°.
        mPath.arcTo(ecoLargeCircleRectF,(float)(360.0-initialTheta),(float)(-dtheta));
        mPath.rLineTo((float)(-dr*Math.cos(degreeToRad(dtheta+initialTheta))),(float)(dr*Math.sin(degreeToRad(dtheta+initialTheta))));
        mPath.arcTo(ecoSmallCircleRectF,(float)(360.0 - initialTheta - dtheta),(float)dtheta);
        mPath.rLineTo((float)(dr*Math.cos(degreeToRad(initialTheta))),(float)(-dr*Math.sin(degreeToRad(initialTheta))));

        mPath.close();

        return mPath;
    }

    /**
     * Builds the topmost region of the Eco Speedometer.
     * @param largeRectF
     * @param smallRectF
     * @param initialTheta
     * @param dAlpha
     * @return the path of the region
     */
    public Path topEcoRegion(RectF largeRectF, RectF smallRectF, double initialTheta, double dAlpha) {
        Path mPath = new Path();
        mPath.reset();

        // Same construction as ecoRegion, but dAlpha sets the angular width, which gives the
        // partial sector that ends at the needle.
        mPath.arcTo(ecoLargeCircleRectF,(float)(360.0-initialTheta),(float)(-dAlpha));
        mPath.rLineTo((float)(-dr*Math.cos(degreeToRad(initialTheta+dAlpha))),(float)(dr*Math.sin(degreeToRad(initialTheta+dAlpha))));
        mPath.arcTo(ecoSmallCircleRectF,(float)(360.0 - initialTheta - dAlpha),(float)dAlpha);
        mPath.rLineTo((float)(dr*Math.cos(degreeToRad(initialTheta))),(float)(-dr*Math.sin(degreeToRad(initialTheta))));

        mPath.close();

        return mPath;
    }

    /**
     * Converts an angle in degrees to an angle in radians.
     * @param theta
     * @return the angle in radians
     */
    public double degreeToRad(double theta) {
        // 180 degrees gives π.
        return 2*Math.PI*theta/360;
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Later draws land on top: ring fills, ring outline, needle and ticks, then bar fills,
        // grid, value line, and finally the signs.
        canvas.drawColor(Color.BLACK);


        int i;

        if(flagEcoCentralRegion) {
            mBluePaint.setColor(getResources().getColor(R.color.mdl_blue));

            mBluePaint.setAlpha(alphaEcoCentralTop);
            canvas.drawPath(mEcoPaths.get(0),mBluePaint);
            mEcoPaint.setAlpha(alphaEcoAdjacentTop);
            canvas.drawPath(mEcoPaths.get(1),mEcoPaint);
        }
        else if (flagEcoAdjacentRegion) {
            // Color.rgb sets full alpha, so setAlpha has to come after it.
            mBluePaint.setColor(Color.rgb(ecoRed,ecoGreen,ecoBlue));

            mBluePaint.setAlpha(alphaEcoCentralTop);
            canvas.drawPath(mEcoPaths.get(0),mBluePaint);
            mEcoPaint.setAlpha(alphaEcoAdjacentTop);
            canvas.drawPath(mEcoPaths.get(1),mEcoPaint);
        }
        else {
            // The first band is half-transparent red. Each later band i gets alpha
            // 255*(0.5+(i+1)/10): 178, 204, 229 and 255 for i = 1 to 4.
            mBluePaint.setColor(getResources().getColor(R.color.mdl_red));
            for(i = 0; i < numberEcoRegions + 1; i++) {
                if(i == 0) {
                    mBluePaint.setAlpha(127);
                    canvas.drawPath(mEcoPaths.get(i),mBluePaint);
                }
                else {
                    double alpha = 0.5 + (i + 1)/(2.0 * numberRectFTotal);
                    mEcoPaint.setAlpha((int)(255*alpha));
                    canvas.drawPath(mEcoPaths.get(i),mEcoPaint);
                }
            }
        }


        mPaintLine.setColor(Color.WHITE);
        mPaintLine.setStyle(Paint.Style.STROKE);

        mPaintLine.setStrokeWidth(3);
        canvas.drawPath(ecoPath,mPaintLine);

        mPaintLine.setStrokeWidth(4);
        mPaintLine.setColor(Color.WHITE);

        // The needle runs from the inner to the outer radius; the sine is subtracted because
        // screen y grows downward.
        canvas.drawLine((float)(cx+ecoSmallRadius*Math.cos(ecoAngle)),
                (float)(cy - ecoSmallRadius*Math.sin(ecoAngle)),
                (float)(cx+ecoLargeRadius*Math.cos(ecoAngle)),
                (float)(cy - ecoLargeRadius*Math.sin(ecoAngle)),
                mPaintLine);

        mPaintLine.setStrokeWidth(1);
        // Ticks fall at 144°, 108°, 72°, 36° and 0°. The first marks the end of the first band and
        // is drawn yellow and thicker.
        for(i = 1; i < numberRectFTotal + 1 ; i++) {
            if(i==1) {
                mPaintLine.setColor(Color.YELLOW);
                mPaintLine.setStrokeWidth(2);
            }
            else {
                mPaintLine.setColor(Color.WHITE);
                mPaintLine.setStrokeWidth(1);
            }
            double theta1 = 2*Math.PI*(ecoTheta-i*(ecoTheta/numberRectFTotal))/360;
            canvas.drawLine((float)(cx+ecoSmallRadius*Math.cos(theta1)),
                    (float)(cy - ecoSmallRadius*Math.sin(theta1)),
                    (float)(cx+ecoLargeRadius*Math.cos(theta1)),
                    (float)(cy - ecoLargeRadius*Math.sin(theta1)),
                    mPaintLine);
        }

        // Stuff to draw for the cool Bars
        float middlePosBar = (topBar+bottomBar)*0.5f;
        // One band above and below the centre, the limits of the central region, which are drawn
        // as thick yellow lines.
        float topBarPos = middlePosBar - (bottomBar - topBar)/numberRectFTotal/2f;
        float bottomBarPos = middlePosBar + (bottomBar - topBar)/numberRectFTotal/2f;
        // Indices follow the fixed four-rectangle order set up in setBarValue.
        if(flagCentralRegion) {
            mBluePaint.setColor(getResources().getColor(R.color.mdl_blue));


            mBluePaint.setAlpha(alphaCentralTop);
            canvas.drawRect(mRectFs.get(0),mBluePaint);
            mBluePaint.setAlpha(alphaCentralBottom);
            canvas.drawRect(mRectFs.get(1),mBluePaint);


            mPaint.setAlpha(alphaAdjacentTop);
            canvas.drawRect(mRectFs.get(2),mPaint);
            mPaint.setAlpha(alphaAdjacentBottom);
            canvas.drawRect(mRectFs.get(3),mPaint);
        }
        else if (flagAdjacentRegion) {
            mBluePaint.setColor(Color.rgb(red,green,blue));

            mBluePaint.setAlpha(alphaCentralTop);
            canvas.drawRect(mRectFs.get(0),mBluePaint);
            mBluePaint.setAlpha(alphaCentralBottom);
            canvas.drawRect(mRectFs.get(1),mBluePaint);
            mPaint.setAlpha(alphaAdjacentTop);
            canvas.drawRect(mRectFs.get(2),mPaint);
            mPaint.setAlpha(alphaAdjacentBottom);
            canvas.drawRect(mRectFs.get(3),mPaint);
        }
        else {
            if(flagAbove) {
                mBluePaint.setColor(getResources().getColor(R.color.mdl_red));
            }
            else {
                mBluePaint.setColor(getResources().getColor(R.color.mdl_green));
            }
        for(i = 0; i < numberRectF + 1; i++) {

            // Same alpha ramp as the full eco region: the band next to the centre is
            // half-transparent, and outer bands get more opaque.
            if(i == 0) {
                mBluePaint.setAlpha(127);
                canvas.drawRect(mRectFs.get(i),mBluePaint);
            }

            else {
                double alpha = 0.5 + (i + 1)/(2.0 * numberRectFTotal);
                mPaint.setAlpha((int)(255*alpha));
                canvas.drawRect(mRectFs.get(i),mPaint);
            }
        }
        }

        mPaintLine.setStrokeWidth(6);
        mPaintLine.setColor(Color.YELLOW);
        canvas.drawLine(leftBar,topBarPos,rightBar,topBarPos,mPaintLine);
        canvas.drawLine(leftBar,bottomBarPos,rightBar,bottomBarPos,mPaintLine);
        mPaintLine.setColor(Color.WHITE);
        mPaintLine.setStrokeWidth(1);
        canvas.drawLine(leftBar,middlePosBar,rightBar,middlePosBar,mPaintLine);
        for(i = 0; i < numberRectFTotal; i++) {
            if(i != numberRectFTotal - 1) {
                mPaintLine.setStrokeWidth(1);
            }
            else {
                mPaintLine.setStrokeWidth(2);
            }
            // A grid line at every band boundary on both sides. The last pair, i = 4, lands on
            // topBar and bottomBar and is drawn 2 pixels wide.
            canvas.drawLine(leftBar,middlePosBar + (i+1)*(bottomBar - topBar)*0.5f/numberRectFTotal,rightBar,middlePosBar + (i+1)*(bottomBar - topBar)*0.5f/numberRectFTotal,mPaintLine);
            canvas.drawLine(leftBar,middlePosBar - (i+1)*(bottomBar - topBar)*0.5f/numberRectFTotal,rightBar,middlePosBar - (i+1)*(bottomBar - topBar)*0.5f/numberRectFTotal,mPaintLine);
        }
        mPaintLine.setColor(Color.WHITE);
        mPaintLine.setStrokeWidth(2);
        canvas.drawLine(leftBar,topBar,leftBar,bottomBar,mPaintLine);
        canvas.drawLine(rightBar,topBar,rightBar,bottomBar,mPaintLine);

        //Draw thick line that travels through the view
        mPaintLine.setStrokeWidth(4);
        mPaintLine.setColor(Color.WHITE);

        if(!flagCentralRegion && !flagAdjacentRegion) {
            float lineCABBIEPos;
            // In the full region the last rectangle's outer edge equals pixelHeight(value): its
            // top when the value is positive, its bottom when negative.
            if (flagAbove) lineCABBIEPos = mRectFs.get(numberRectF).top;
            else lineCABBIEPos =  mRectFs.get(numberRectF).bottom;
            canvas.drawLine(leftBar, lineCABBIEPos, rightBar, lineCABBIEPos, mPaintLine);
        }
        else {
            canvas.drawLine(leftBar,driverLineVertPos,rightBar, driverLineVertPos, mPaintLine);
        }


        //Stuff to draw for other Infocasts
        mPaintShape.setStyle(Paint.Style.FILL_AND_STROKE);
        mPaintShape.setColor(Color.WHITE);
        mPaintShape.setFakeBoldText(true);

        // A null or unlisted tempo message falls through to the default icon.
        if(this.getTempoMessage() == ScreenController.TempoMessage.BUS_AHEAD) {

            mPaintShape.setTextSize(textSize);

            // busImageRect selects a 580×274 area of the bus bitmap and scales it into
            // rectFBusSign.
            canvas.drawBitmap(this.getBusBitmap(),busImageRect,rectFBusSign,null);

            if(bus_id != null) {
                // A null bus id draws only the bitmap. The text starts left of the sign centre and
                // moves toward it as ecoViewValue grows.
                canvas.drawText(bus_id,centerX-(1.4f-0.5f*ecoViewValue)*radius,centerY-0.125f*radius,mPaintShape);
            }

        }

        else if(this.getTempoMessage() == ScreenController.TempoMessage.BUS_BEHIND) {
            //No sign is drawn for a bus behind
        }

        else if(this.getTempoMessage() == ScreenController.TempoMessage.GPS_FAILURE) {
            // The alpha is recomputed at draw time, so the blink only advances when the view is
            // drawn again.
            updateGpsPaint();
            canvas.drawBitmap(this.getGpsFailure(),null,rectFSign,mPaintGpsFailure);
        }
        else {
            canvas.drawBitmap(this.getDefaultIcon(),null,rectFSign,null);
        }

        // A null eco message draws no eco sign; any other listed value draws one bitmap into
        // rectFEcoSign.
        if(this.getEcoMessage() != null) {

            if(this.getEcoMessage() == ScreenController.EcoMessage.ACCEL) {
                canvas.drawBitmap(this.getAccel(),null,rectFEcoSign,null);
            }
            else if (this.getEcoMessage() == ScreenController.EcoMessage.BRAKE) {
                canvas.drawBitmap(this.getBrake(),null,rectFEcoSign,null);
            }
            else if (this.getEcoMessage() == ScreenController.EcoMessage.IDLE) {
                canvas.drawBitmap(this.getIdle(),null,rectFEcoSign,null);
            }
            else if (this.getEcoMessage() == ScreenController.EcoMessage.RPM) {
                canvas.drawBitmap(this.getRpm(),null,rectFEcoSign,null);
            }
            else if (this.getEcoMessage() == ScreenController.EcoMessage.RADAR) {
                canvas.drawBitmap(this.getRadar(),null,rectFEcoSign,null);
            }
            else if (this.getEcoMessage() == ScreenController.EcoMessage.CONSUMPTION) {
                canvas.drawBitmap(this.getConsumption(),null,rectFEcoSign,null);
            }
        }

    }
    Rect busImageRect = new Rect(0,0,580,274);
    public void updateGpsPaint() {

        // Alpha is 255*|sin(2π t/4)|, with t in seconds since construction, which repeats every 2
        // seconds: 0 at t = 0, 180 at 0.5, 255 at 1 and 0 again at 2.
        int alpha = (int)Math.round(255 * Math.abs(Math.sin(2 * Math.PI *((System.currentTimeMillis()-gpsPaintBaseTime)/1000d) / 4)));
        mPaintGpsFailure.setAlpha(alpha);
    }

    public String getBus_id() {
        return bus_id;

    }

    public void setBus_id(String bus_id) {
        // Read only when the tempo message is BUS_AHEAD; null hides the text.
        this.bus_id = bus_id;
    }

    public Bitmap getBusBitmap() {
        return busBitmap;
    }

    public void setBusBitmap(Bitmap busBitmap) {
        this.busBitmap = busBitmap;
    }

    public ScreenController.EcoMessage getEcoMessage() {
        return ecoMessage;
    }

    public void setEcoMessage(ScreenController.EcoMessage message) {
        this.ecoMessage = message;
    }

    public ScreenController.TempoMessage getTempoMessage() {
        return tempoMessage;
    }

    public void setTempoMessage(ScreenController.TempoMessage message) {
        // Setting a message stores it only; it shows on the next onDraw.
        this.tempoMessage = message;
    }

    public void setAccel(Bitmap accel) {
        this.accel = accel;
    }

    public void setBrake(Bitmap brake) {
        this.brake = brake;
    }

    public void setIdle(Bitmap idle) { this.idle = idle; }

    public void setRpm(Bitmap rpm) { this.rpm = rpm; }

    public void setConsumption(Bitmap consumption) { this.consumption = consumption; }

    public void setRadar(Bitmap radar) { this.radar = radar; }

    public void setGpsFailure(Bitmap gpsFailure) { this.gpsFailure = gpsFailure; }

    public void setDefaultIcon(Bitmap defIcon) { this.defaultIcon = defIcon; }

    public Bitmap getConsumption() {
        return consumption;
    }

    public Bitmap getRadar() {
        return radar;
    }

    public Bitmap getAccel() {
        return accel;
    }

    public Bitmap getBrake() {
        return brake;
    }

    public Bitmap getIdle() {
        return idle;
    }

    public Bitmap getRpm() {
        return rpm;
    }

    public Bitmap getGpsFailure() { return gpsFailure; }

    public Bitmap getDefaultIcon() { return defaultIcon; }

}
