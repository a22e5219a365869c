package com.pelvevan.tempo;

import android.os.Handler;
import android.os.SystemClock;
import android.util.Log;

import com.pelvevan.tempo.screen.ScreenController;
import com.pelvevan.tempo.utils.Util;

public class TempoDemo extends Thread {
	
	private static String TAG = "MainLoopThread";
	
	private Handler mHandler;
	private ScreenController sc;
	// Volatile: close, pause and unpause run on another thread than the loop that reads them.
	private volatile boolean mStarted = false;
	private volatile boolean mPaused = false;
	private long countdownTime;
	private long countdownInterval;
	private long arrowTime;
	private long animateInterval;
	private long maxLateness;
	
	public TempoDemo(ScreenController screenController, Handler handler, Long maxLateness) {
		this.sc = screenController;
		this.mHandler = handler;
		arrowTime = 8 * 1000;
		countdownTime = 10 * 1000;
		// 48000 ms between countdown starts: 30000 plus the 10000 ms countdown and 8000 ms arrow
		// time.
		countdownInterval = 3 * 10 * 1000 + countdownTime + arrowTime;
		animateInterval = 20;
		// Unboxed here, so a null maxLateness throws NullPointerException.
		this.maxLateness = maxLateness;
	}
	
	@Override
	public void run() {
		// Set before posting, so the first countdown run sees true and keeps reposting.
		mStarted = true;
		this.startCountdownLoop(0);	//No initial delay for countdown
		while (mStarted) {
			// Pausing stops only lateness updates; countdowns keep being posted.
			if (!mPaused) {
				// Triangle wave with a 30 s period, scaled to [-1, 1]
				float latenessScale = -(Math.abs((Util.getCurrentTimeWithGpsOffset() + 7500L) % 30000L - 15000L) - 7500L) / 7500.0F;
				// Scale is 0 at t%30000 = 0, 1 at 7500, 0 at 15000 and -1 at 22500, so lateness
				// spans plus or minus maxLateness.
				long lateness = (long)(this.maxLateness * latenessScale);
				sc.setLateness(lateness);
			}
			SystemClock.sleep(animateInterval);
		}
	}
	
	/**
	 * The loop ends after its current sleep, and the countdown stops reposting at its next run.
	 */
	public void close() {
        mStarted = false;
	}

	public void pause() {
		Log.i(TAG, "Pausing TempoDemo");
		mPaused = true;
	}

	public void unpause() {
		Log.i(TAG, "Unpausing TempoDemo");
		mPaused = false;
	}

	
	private void startCountdownLoop(long delay) { //Of first Runnable, see below
        //Runnable posted to the handler; it reposts itself while started
		mHandler.postDelayed(new Runnable() {
            @Override
                public void run() {
                if (mStarted) {
					Log.d(TAG, "Setting countdown of " + countdownTime);
                    sc.startCountdown(countdownTime);
                    mHandler.postDelayed(this, countdownInterval);
					Log.d(TAG, "Posted countdown to handler with delay " + countdownInterval);
                }
            }
        }, delay);
		Log.d(TAG, "Posted countdown to handler with initial delay " + delay);
	}
}
