/*
 * Adapts CountDownTimer to a TimerListener, reporting each tick as the number of whole intervals
 * left.
 */
package com.talnelin.walkermanager.util;

import android.os.CountDownTimer;

public class TickTimer extends CountDownTimer {
	
	private TimerListener listener;
	
	private long interval;
	
	public TickTimer(long millisInFuture, long countDownInterval, TimerListener listener) {
		super(millisInFuture, countDownInterval);
		this.listener = listener; 
		interval = countDownInterval;
	}

	@Override
	public void onTick(long millisUntilFinished) {
		// With a 1000 ms interval, 58990 ms left reports 58.
		listener.onTick(millisUntilFinished / interval);
	}

	@Override
	public void onFinish() {
		listener.onFinish();
	}

}
