package com.pelvevan.tempo.screen;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelvevan.tempo.config.ConfigValues;
import com.pelvevan.tempo.demo.R;
import com.pelvevan.tempo.utils.Util;

import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

public class ScreenController {

	private static String TAG = "ScreenController";

	/*
	 * A ScreenController object is responsible for
	 * (a) animating the two tempo types
	 * (b) animating the transitions between two tempo types,
	 * (c) displaying an animated countdown to enroute, and
	 * (d) displaying an animated warning to prepare for enroute.
	 */ 

	public enum ScreenStatus {COUNTDOWN, COUNTDOWN_TO_TEMPO,   // for COUNTDOWN: how far the system is from going enroute
		                      TEMPO, ECO_TEMPO,                // show current tempo to engine
		                      TEMPO_TO_ECO, ECO_TO_TEMPO}      // slide from showing one tempo to another.

	private ScreenStatus screenStatus = null;
	private Set<ScreenStatus> majorStates = null;
	/**
	 * Only TEMPO or ECO_TEMPO ever end up here, since setMajorState ignores any state outside
	 * majorStates.
	 */
	private ScreenStatus majorScreenStatus = null;  // if we are in countdown or countdown_to_tempo ScreenStatus, then this keeps track of the default state we will go to.
	private Context mContext;
	private ArrowView mArrowView;
	private Runnable animateRunnable = null;
	private Handler animateHandler = null;
	private boolean animating = false;
	
	// Screen resolution and configuration
	private int screenHeight;
	private int screenWidth;
	private ConfigValues cv;

	// timing information relevant to animating the system
	private long animMillis = 25; // the next time animate() is called will be animateMillis milliseconds from when
	                              // the previous instance of animate() was called
	                              // note that this always be less than countdownMillis and slideTimeTotMillis
	private long countDownMillis; // time until we go ENROUTE
	private long initialCountdownMillis;  // for the initial countDownMillis.
	private int slideTimeTotMillis = 500; // when sliding between ECO / Tempo related screens, this is the total
	                                      // number of milliseconds the slide should take.
	private long timerMillis; // time (ms) since last new state was triggered.  used for carrying out animation.
	private int tempoStepMillis = 50;     // the delta in timerMillis per animate step when previously in tempostate
	private int ecoTempoStepMillis = 25;  // the delta in timerMillis per animate step when previously in ecotempostate
	private int countStepMillis = 500;    // the delta in timerMillis per animate step while countdown is running
	private int arrowStepMillis = 25;    // the delta in timerMillis per animate step while arrow is running.
	
	
	// how long the arrows should show for, in total, and how many arrows the user sees.
	private int arrowTimeMillis = 8000; // how long the arrows should show for.
	private float arrowNum = 6f;        // how many arrows should be seen.

	// screen layout related quantities (other than animation).
	private SingleBarView mSingleBarView;

	// images to show
	private Bitmap busBitmap;
	private Bitmap accelBitmap;
	private Bitmap brakeBitmap;
	private Bitmap idleBitmap;
	private Bitmap rpmBitmap;
	private Bitmap radarBitmap;
	private Bitmap consumptionBitmap;
	private Bitmap gpsFailureBitmap;
	private Bitmap iconBitmap;
	
	// used for keeping track of timing / animation between states (e.g., when sliding one eco value to another)
	private float ecoLoc;        // between 0 and 1, 0 means we've arrived at showing tempo.  1 means we've arrived at showing eco
	private float ecoValCurrent;      // between 0 and 1. the rpm, accel, etc eco-value actually displayed on the bars.
	private float ecoValTarget;       // between 0 and 1. the target eco-value we want to slide to.
	private float barHeightCurrent;         // between -1 and 1.
	private float barHeightTarget;      // between -1 and 1.
	private EcoMessage ecoMessage;
	private TempoMessage tempoMessage;
	/**
	 * Without it, float rounding can leave ecoLoc just short of 0 or 1, and checkStatus would
	 * never finish the transition.
	 */
	private float epsilon = 1e-07f;     // added to each ecoLoc slide so that it always reaches its target
	private float needleSpeed = 0.0002f;   // how fast the needle should slide between states.
	private float barSpeed =  0.0002f;      // how fast the latency bar should move around
	
	// Enum for the text the display can be listing to the driver.
	public enum TextViewState {
		END_SERVICE(R.string.endOfService),
		START_SERVICE(R.string.startService),
		BETWEEN_TRIPS(R.string.betweenTrips),
		DEFAULT(R.string.transmittingData),
		TRIP_NOT_IN_GTFS(R.string.notInGTFS),
		INVALID_BLOCK_ID(R.string.invalidTrip),
		SPECIAL_TRIP_ID(R.string.specialTrip),
		IN_DEPOT(R.string.inDepot),
		LEAVING_DEPOT(R.string.leavingDepot),
		NON_TEMPO_ROUTE(R.string.nonTempoRoute),
		GPS_ISSUE(R.string.inactiveGPS),  // using GPS text here
		CONNECTIVITY_ISSUE(R.string.inactiveComm),
		SLEEP_MODE(R.string.sleepMode),
		DISCHARGING(R.string.dischargingBattery);

		private int rLookup;

		private TextViewState(int rLookup) {
			this.rLookup = rLookup;
		}

		public String getText(Context context) {
			return context.getString(rLookup);
		}

	}
	
	// A summarized list of the device status of interest
	public enum DeviceTextState {
		DEFAULT(TextViewState.DEFAULT),
		GPS_ISSUE(TextViewState.GPS_ISSUE),
		CONNECTIVITY_ISSUE(TextViewState.CONNECTIVITY_ISSUE),
		SLEEP_MODE(TextViewState.SLEEP_MODE),
		DISCHARGING(TextViewState.DISCHARGING);

		private TextViewState tvs;

		private DeviceTextState(TextViewState tvs) {
			this.tvs = tvs;
		}

		public TextViewState getTextViewState() {
			return tvs;
		}
	}
	
	private TextViewState currentTextView;
	private boolean inTextView = true; 
	
	// Enum for the message to show at the side of the single bar.
	public enum TempoMessage{TEMPO,BUS_AHEAD,BUS_BEHIND,GPS_FAILURE};
	// Enum for which eco info is desired.
	public enum EcoMessage{ACCEL,BRAKE,IDLE,RPM,RADAR,CONSUMPTION};     

	private Activity mainActivity;
	
	public ScreenController(Activity mainActivity,ConfigValues cv) {
		// create a ScreenController object for managing the various states and animation.

		this.mainActivity = mainActivity;
		this.cv = cv;
		
		mainActivity.setRequestedOrientation(cv.ScreenOrientation());

		mContext = mainActivity.getApplicationContext();
		
		Resources res = mainActivity.getResources();
		busBitmap = BitmapFactory.decodeResource(res, R.drawable.bus);
		accelBitmap = BitmapFactory.decodeResource(res, R.drawable.accel);
		brakeBitmap = BitmapFactory.decodeResource(res, R.drawable.brake);
		idleBitmap = BitmapFactory.decodeResource(res, R.drawable.idle);
		rpmBitmap = BitmapFactory.decodeResource(res, R.drawable.rpm);
		radarBitmap = BitmapFactory.decodeResource(res, R.drawable.radar);
		consumptionBitmap = BitmapFactory.decodeResource(res, R.drawable.consumption);
		gpsFailureBitmap = BitmapFactory.decodeResource(res, R.drawable.gps_failure);
		iconBitmap = BitmapFactory.decodeResource(res, R.drawable.via_logo);
		
		mArrowView = new ArrowView(mainActivity,cv);
		// screenHeight and screenWidth are still 0 here; calcHeightWidth first runs on the first
		// animation tick, which supplies the real geometry.
		mArrowView.setArrowValue(0, screenHeight, screenWidth);
		
		mSingleBarView = new SingleBarView(mainActivity);
		mSingleBarView.setBusBitmap(busBitmap);
		mSingleBarView.setAccel(accelBitmap);
		mSingleBarView.setBrake(brakeBitmap);
		mSingleBarView.setIdle(idleBitmap);
		mSingleBarView.setRpm(rpmBitmap);
		mSingleBarView.setRadar(radarBitmap);
		mSingleBarView.setConsumption(consumptionBitmap);
		mSingleBarView.setGpsFailure(gpsFailureBitmap);
		mSingleBarView.setDefaultIcon(iconBitmap);
		mSingleBarView.setBarValue(0f,0f,0f, screenHeight, screenWidth);
		mSingleBarView.setTempoMessage(TempoMessage.TEMPO);
		mSingleBarView.setEcoMessage(EcoMessage.RPM);
		mSingleBarView.setBus_id(null);

		majorStates = new HashSet<ScreenStatus>();
		majorStates.add(ScreenStatus.TEMPO);
		majorStates.add(ScreenStatus.ECO_TEMPO);
		
		barHeightCurrent = 0.0f;
		barHeightTarget = 0.0f;
		ecoLoc = 0.0f;
		ecoValCurrent = 0.0f;
		ecoValTarget = 0.0f;
		ecoMessage = EcoMessage.RPM;
		tempoMessage = TempoMessage.TEMPO;
		screenStatus = ScreenStatus.TEMPO;  //start in tempo.
		majorScreenStatus = ScreenStatus.TEMPO;
		mSingleBarView.setEcoMessage(ecoMessage);
		
		// set parameters
		mSingleBarView.setBarValue(barHeightCurrent,ecoLoc,ecoValCurrent, screenHeight, screenWidth);
		
		// set whether a message should be displayed.
		mTripTextState = TripTextState.DEFAULT;
		currentTextView = null;

		// the time (ms since epoch) the current trip text view was started
		tripTextViewStartTime = System.currentTimeMillis();
	}

	private void calcHeightWidth() {
		// Before the first layout pass this view reports 0 by 0.
		View view = mainActivity.getWindow().findViewById(Window.ID_ANDROID_CONTENT); //<-- this will be the ID of the content zone
		screenHeight = view.getBottom() - view.getTop();
		screenWidth = view.getRight() - view.getLeft();
	}

	public void startAnimating() {
		// start animating the views within mainActivity.
		Runnable startAnimRunnable = new Runnable() {
			public void run() {
				if (animateHandler == null) 
	    			animateHandler = new Handler();
				
				if (animateRunnable == null) {
					animateRunnable = new Runnable() {
						public void run() {
							animating = true;
							// Measured again on every tick so that a rotation or resize shows up
							// on the next frame.
							calcHeightWidth();
							
							// The order matters. Values slide by the step just waited, then the
							// frame is drawn and the timer advances. Only then may checkStatus
							// switch state and choose the delay for the next post.
							slideEcoLoc(animMillis);
							slideEcoVal(animMillis);
							slideBarVal(animMillis);
							animate();
							timerMillis += animMillis;
							checkStatus();
							
							
							// stopAnimating clears this flag, so a tick already running finishes
							// but does not post another.
							if (animating) {
								animateHandler.postDelayed(this, animMillis);
							} 
						}
					};
				} 

				// Clearing the queue first keeps repeated calls made before the first tick from
				// starting two loops, because animating only turns true inside the tick.
				if (!animating) {
					animateHandler.removeCallbacksAndMessages(null);
					animateHandler.post(animateRunnable);
		    	}
			}
		};
		mainActivity.runOnUiThread(startAnimRunnable);
		
		// we, by nature of starting animation, are not a TextView 
		inTextView = false;
	}

	// call this to animate. this will in turn
	// call the appropriate function animate* to perform
	// updates to the screen.
	private void animate() {
		if (screenStatus != null) {
			// Steady and transition states share one bar view, and ecoLoc carries the slide
			// between them.
			if (screenStatus == ScreenStatus.TEMPO_TO_ECO 
				|| screenStatus == ScreenStatus.ECO_TO_TEMPO 
				|| screenStatus == ScreenStatus.TEMPO 
				|| screenStatus == ScreenStatus.ECO_TEMPO) 
		    {
				animateEcoTempo();
		    } else if (screenStatus == ScreenStatus.COUNTDOWN) {
		    	animateCountdown();
		    } else if (screenStatus == ScreenStatus.COUNTDOWN_TO_TEMPO) {
		    	animateArrows();
		    }
		}
	}

	private void checkStatus() {
		// check whether we should progress to a new state.
		// also adjust animMillis (this is the amount of time between subsequent calls to animate()).
		if (screenStatus != null) {
			if (screenStatus == ScreenStatus.COUNTDOWN_TO_TEMPO) {
				// The arrows run for arrowTimeMillis after the countdown ends. The screen then
				// returns to whichever of TEMPO or ECO_TEMPO was last requested.
				if (timerMillis >= arrowTimeMillis) {
					setState(majorScreenStatus);
					setAnimationTimestep(ecoTempoStepMillis);
				} else {
					setAnimationTimestep(arrowStepMillis);
				}
			} else if (screenStatus == ScreenStatus.COUNTDOWN) {
				// The check follows the timer increment, so the state switches before a zero or
				// negative time would be drawn.
				if (countDownMillis - timerMillis <= 0) {
					setState(ScreenStatus.COUNTDOWN_TO_TEMPO);
					setAnimationTimestep(arrowStepMillis);
				} else {
					// A 500 ms step means the clock is redrawn twice a second.
					setAnimationTimestep(countStepMillis);
				}
			} else if (screenStatus == ScreenStatus.ECO_TO_TEMPO) {				
				// Special conditions as we increment into full-on tempoMessage
				if (ecoLoc <= 0) {
					ecoLoc = 0;
				    setState(ScreenStatus.TEMPO);
				    setMajorState(ScreenStatus.TEMPO);
				    setAnimationTimestep(tempoStepMillis);
				} else {
					setAnimationTimestep(ecoTempoStepMillis);
				}
			} else if (screenStatus == ScreenStatus.TEMPO_TO_ECO) {
				// Special conditions when we increment into full-on ecotempoMessage
				if (ecoLoc >= 1) {
					ecoLoc = 1;
				    setState(ScreenStatus.ECO_TEMPO);
				    setMajorState(ScreenStatus.ECO_TEMPO);
				    setAnimationTimestep(ecoTempoStepMillis);
				} else {
					setAnimationTimestep(ecoTempoStepMillis);
				}		    	
			} else if (screenStatus == ScreenStatus.TEMPO) {
				setAnimationTimestep(tempoStepMillis);
			} else if (screenStatus == ScreenStatus.ECO_TEMPO) {
				setAnimationTimestep(ecoTempoStepMillis);
			}
		}
	}
	
	private void setAnimationTimestep(int stepMillis) {
		animMillis = stepMillis;
	}

	private void animateArrows() {
		// mEngineImage still refers to the image from the last countdown frame.
		if (mEngineImage != null) {
			mEngineImage.setVisibility(View.INVISIBLE);
		}
       	// The activity's content is replaced on every tick.
       	mainActivity.setContentView(mArrowView);
        
		float arrowVal;
		// 8000 / 6 gives 1333 ms per arrow, so six arrows pass in the 8 s window.
		int arrowTime = (int) (arrowTimeMillis/arrowNum);
		// The value falls from 1 towards 0 in each period, which moves the arrow up. At 666 ms
		// into a period it is about 0.5, and it then wraps back to 1.
		arrowVal = 1.0f - (float)(timerMillis % (arrowTime))/arrowTime;
		mArrowView.setArrowValue(arrowVal,screenHeight,screenWidth);
	}

	private ImageView mEngineImage;
	
	private void animateCountdown() {
		long millisUntilFinished = countDownMillis - timerMillis;
		
    	// The layout is inflated again on every tick, so the views found below are new each time
    	// and start from the layout's defaults.
    	mainActivity.setContentView(R.layout.countdown_background);
    	RelativeLayout countDownLayout = mainActivity.findViewById(R.id.countdownBackground);
    	countDownLayout.setBackgroundColor(mainActivity.getResources().getColor(R.color.mdl_red));
    	TextView timeLeft = mainActivity.findViewById(R.id.timeLeft);
    	timeLeft.setTextSize(180f);
        
	    String minuteString;
	    String secondString;
	    String newText;

	    minuteString = String.format(Locale.getDefault(),"%d", (millisUntilFinished/60000));
	    // For example, 125000 ms left shows as "2:05".
	    int secondsRemaining = (int)(millisUntilFinished%60000)/1000;
	    if (secondsRemaining < 10 && secondsRemaining >= 0) {
	    	secondString = "0" + secondsRemaining;
	    } else {
	    	secondString = secondsRemaining + "";
	    }
	    newText = minuteString + ":" + secondString;
        
        timeLeft.setText(newText);
        
        mEngineImage = mainActivity.findViewById(R.id.engine);
        if (mEngineImage != null) {
        	// The engine is shown only for countdowns that started above three minutes, and only
        	// while more than one minute is left. Exactly 60000 ms matches neither branch.
        	if (initialCountdownMillis > 3 * 60 * 1000 && millisUntilFinished > 60000) {
        		mEngineImage.setVisibility(View.VISIBLE);
        	} else if (millisUntilFinished < 60000) {
        		mEngineImage.setVisibility(View.INVISIBLE);
        	}
        } else {
        	Log.d(TAG,"Null engine image");
        }
	}


	private void animateEcoTempo() {		
		if (mEngineImage != null) {
			mEngineImage.setVisibility(View.INVISIBLE);
		}
		
		mSingleBarView.setEcoMessage(ecoMessage);
		mSingleBarView.setTempoMessage(tempoMessage);
		mSingleBarView.setBarValue(barHeightCurrent,ecoLoc,ecoValCurrent, screenHeight, screenWidth);
		mainActivity.setContentView(mSingleBarView);
	}

	private void slideBarVal(long slideTimeMillis) {
		float barMinusTarget;
		float signed_speed;
		float signNeedleMove;
		float slideDistance;
		
		barMinusTarget = barHeightTarget - barHeightCurrent;
		signNeedleMove = Math.signum(barMinusTarget);
		// At 0.0002 per ms, a 25 ms tick moves the bar 0.005, so crossing the full -1 to 1 range
		// takes 10 s.
		signed_speed = slideTimeMillis * signNeedleMove * barSpeed; 
		
		// Taking the smaller of the remaining gap and the step stops the value on its target. A
		// zero gap gives a signum of 0 and no move.
		slideDistance = signNeedleMove * Math.min(Math.abs(barMinusTarget), Math.abs(signed_speed)); 
		barHeightCurrent = barHeightCurrent + slideDistance;
	}
	
	private void slideEcoVal(long slideTimeMillis) {
		float ecoMinusTarget;
		float signed_speed;
		float signNeedleMove;
		float slideDistance;
		
		ecoMinusTarget = ecoValTarget - ecoValCurrent;
		signNeedleMove = Math.signum(ecoMinusTarget);
		signed_speed = slideTimeMillis * signNeedleMove * needleSpeed; 
		
		slideDistance = signNeedleMove * Math.min(Math.abs(ecoMinusTarget), Math.abs(signed_speed)); 
		ecoValCurrent = ecoValCurrent + slideDistance;
	}
	
	private void slideEcoLoc(long slideTimeMillis) {
		float ecoMinusTarget;
		float speed;
		float signNeedleMove;
		float slideDistance;
		
		float target = 0;
		// The target follows the requested major state, not the current screen state, so ecoLoc
		// keeps sliding during countdown and arrow screens too.
		if (majorScreenStatus == ScreenStatus.ECO_TEMPO) {
			target = 1;
		} 
		ecoMinusTarget = target - ecoLoc;
		signNeedleMove = Math.signum(ecoMinusTarget);
		// With a 25 ms tick and a 500 ms total, each step covers 0.05, so a full slide takes 20
		// ticks.
		speed = slideTimeMillis * signNeedleMove / slideTimeTotMillis;  // slideTimeMillis is the amount of ms elapsed.  slideTimeTotMillis is the base comparison.
		
		slideDistance = signNeedleMove * (Math.min(Math.abs(ecoMinusTarget), Math.abs(speed))+epsilon);
		
		ecoLoc = ecoLoc + slideDistance;
	}


	private void setState(ScreenStatus newState) {
		// ScreenControl to state ScreenStatus = newState
		// but make sure we behave if we're already in this state.
		if (screenStatus != null) {
			if (screenStatus != newState) {
				screenStatus = newState;
				// The timer restarts only on a real change; asking for the current state again
				// keeps it running.
				timerMillis = 0;  // timerMillis tracks time since we've went into a new state.
			}
		}
	}

	private void setMajorState(ScreenStatus newState) {
		// set the default ScreenControl for this screen.
		// this helps us continue on default multiscreen sequence once
		// timers have expired in other states.
		if (majorStates.contains(newState)) {
			majorScreenStatus = newState;
		}
	}

	public void showEcoTempo() {
		// Show eco tempo screen
		setMajorState(ScreenStatus.ECO_TEMPO);  //always set this

		if (screenStatus == null) {
		    setState(ScreenStatus.ECO_TEMPO);
		} else if (screenStatus == ScreenStatus.TEMPO || screenStatus == ScreenStatus.ECO_TO_TEMPO) {
			setState(ScreenStatus.TEMPO_TO_ECO);
		} 
		// do nothing for ECO_TEMPO, TEMPO_TO_ECO and countdown states
	}

	public void showTempo() {
		// Show tempoMessage screen.
		setMajorState(ScreenStatus.TEMPO);  //always set this
		
		if (screenStatus == null) {
			setState(ScreenStatus.TEMPO);
		} else if (screenStatus == ScreenStatus.ECO_TEMPO || screenStatus == ScreenStatus.TEMPO_TO_ECO) {
		    setState(ScreenStatus.ECO_TO_TEMPO);
		} 
		// do nothing for TEMPO, ECO_TO_TEMPO and countdown states
	}


	public void setLateness(long latenessMillis) {
		// pass the system lateness (in milliseconds)
		barHeightTarget = -latenessMillis/((float)cv.MaxLatenessBarView());
	}

	public void setBusId(String busId) {
		// pass the vid as a string that describes this bus id
		mSingleBarView.setBus_id(busId);
	}
	
	public void setEcoVal(float ecoVal) {
		// pass the ecoVal as a value between 0 and 1.
		// 	Current thinking:
		//	0 = "good". we don't yet set a range to how good to show the eco-driving value.
		//	1 = "bad"
		ecoValTarget = ecoVal;
	}

	public void setTempoMessage(TempoMessage tempoMessage) {
		// set the tempo message that should be displayed at the bottom of the tempo bar.
		this.tempoMessage = tempoMessage;
	}

	public void setEcoMessage(EcoMessage ecoMessage) {
		// set the Eco Message to be displayed when in eco tempo mode.
		this.ecoMessage = ecoMessage;
	}

	public void startCountdown(final long cdm) {
		// starts the countdown if cdm > 0.
		// to start, we set up the countdown timer
		// and set the state to ScreenStatus.COUNTDOWN.
		// otherwise, we trigger the arrow animation.

		if (cdm > 0) {
			countDownMillis = cdm;
			initialCountdownMillis = cdm;
			// The timer is reset here because setState leaves it alone when the state is already
			// COUNTDOWN. Without this, a restarted countdown would keep its old elapsed time.
			timerMillis = 0;  

		    setState(ScreenStatus.COUNTDOWN);
		} else {
			// A zero or negative countdown goes straight to the arrows.
			setState(ScreenStatus.COUNTDOWN_TO_TEMPO);  // trigger arrow
		}
	}

	public void stopAnimating() {
		Runnable stopAnimRunnable = new Runnable() {
			public void run() {
				if (animateHandler != null) {						
					// Removes the repeating tick, and also a first tick that startAnimating posted
					// and that has not run yet; clearing animating stops a tick in progress from
					// posting again.
					animateHandler.removeCallbacks(animateRunnable);
					animating = false;
				}
			}
		};
		mainActivity.runOnUiThread(stopAnimRunnable);
	}

	
	// CANCEL COUNTDOWN AND SHOW CORRECT ECO TEMPO TRIPTEXT INSTEAD OF WAITING
	public void overrideCountdown() { 
		if (screenStatus != null) {
			if (screenStatus == ScreenStatus.COUNTDOWN || screenStatus == ScreenStatus.COUNTDOWN_TO_TEMPO) {
				// This returns to the last requested steady screen without waiting for the
				// countdown or arrows to finish.
				setState(majorScreenStatus);
				setAnimationTimestep(ecoTempoStepMillis);
			}
		}
	}
	
	private void drawBlackBackgroundView(final String viewText) {
		Runnable drawRunnable = new Runnable() {
			public void run() {
		    	mainActivity.setContentView(R.layout.countdown_background);
		    	RelativeLayout countDownLayout = mainActivity.findViewById(R.id.countdownBackground);
		    	TextView timeLeft = mainActivity.findViewById(R.id.timeLeft);
		    	
		    	countDownLayout.setBackgroundColor(Color.BLACK);
	    		timeLeft.setTextSize(50f);
		    	timeLeft.setText(viewText);
		    	
		    	Log.d(TAG,"Set Black Background view with text:" + viewText);
			}
		};
		mainActivity.runOnUiThread(drawRunnable);
	}
	
	private void startBlackBackgroundView(TextViewState textViewState) {
		// The text is redrawn only when it changes or when the animation has taken over the screen
		// since the last text view.
		if (textViewState != this.currentTextView || !inTextView) {
			// The loop is stopped first so that its next tick does not replace the text screen
			// with the bar view. Both tasks run on the UI thread in this order.
			stopAnimating();
			this.drawBlackBackgroundView(textViewState.getText(mContext));
			this.currentTextView = textViewState;

			// we are in a state where we're showing triptext
			inTextView = true; 
		}
	}

	// Trip Text
	public enum TripTextState {
		// TextViewState, expireAge.
		// expireAge milliseconds after updating this trip state
		// we will assume we are in DEFAULT state if another buffer
		// doesn't come in that shows a new state.
		END_SERVICE(TextViewState.END_SERVICE, 10 * 60 * 1000),
		START_SERVICE(TextViewState.START_SERVICE, 15 * 60 * 1000),
		BETWEEN_TRIPS(TextViewState.BETWEEN_TRIPS, 30 * 60 * 1000),
		TRIP_NOT_IN_GTFS(TextViewState.TRIP_NOT_IN_GTFS, 5 * 60 * 1000),
		SPECIAL_TRIP_ID(TextViewState.SPECIAL_TRIP_ID, 5 * 60 * 1000),
		INVALID_BLOCK_ID(TextViewState.INVALID_BLOCK_ID, 5 * 60 * 1000),
		IN_DEPOT(TextViewState.IN_DEPOT, 3 * 60 * 1000),
		LEAVING_DEPOT(TextViewState.LEAVING_DEPOT, 3 * 60 * 1000),
		/**
		 * Two hours is 7,200,000 ms.
		 */
		NON_TEMPO_ROUTE(TextViewState.NON_TEMPO_ROUTE, 2 * 60 * 60 * 1000),

		// for the default case, we use 0, so it expires immediately
		DEFAULT(TextViewState.DEFAULT, 0);

		private TextViewState tvs;
		private long expireAge;

		private TripTextState(TextViewState tvs, long expireAge) {
			this.tvs = tvs;
			this.expireAge = expireAge;
		}

		public long expireAge() {
			return expireAge;
		}

		public TextViewState textViewState() {
			return tvs;
		}
	}

	private TripTextState mTripTextState;
	private long tripTextViewStartTime;
	
	public void setTripTextState(TripTextState tripTextState) {
		// set the new triptext
		boolean newTripTextState = (tripTextState != mTripTextState);
		
		// update start time
		// if the new state has changed
		if (newTripTextState) {
			tripTextViewStartTime = Util.getCurrentTimeWithGpsOffset();
			this.startBlackBackgroundView(tripTextState.textViewState());
		}
		
		// update the new state and wait for updateScreen() call.
		this.mTripTextState = tripTextState;
	}

	// should only be called once setTripText state has already been called
	public void setEnrouteScreen() {
		// Should trigger the correct status bar.
		// Either the current tripText or Eco.
		overrideCountdown();
		updateScreen();
	}
	

	// show the appropriate tripText to the driver
	private void updateScreen() {
		// check that we are in the correct state to just disabling countdown
		if (!this.animating) {
			this.startAnimating();
		}

		// update display about the current info based on the new state
		long age = Util.getCurrentTimeWithGpsOffset() - tripTextViewStartTime;
				
		// DEFAULT has an expireAge of 0, so for any non-negative age it takes the else branch,
		// which shows the same default text.
		if (age < mTripTextState.expireAge()) {
			this.startBlackBackgroundView(mTripTextState.textViewState());
		} else {   // otherwise set to default state because this state has expired
			this.startBlackBackgroundView(DeviceTextState.DEFAULT.getTextViewState());
		}
	}
	
	public ScreenStatus getScreenStatus()
	{
		return screenStatus;
	}
	
	public TempoMessage getTempoMessage()
	{
		return this.tempoMessage;
	}
	
	public boolean isAnimating()
	{
		return this.animating;
	}
}
