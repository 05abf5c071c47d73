/*
 * Callbacks that TickTimer invokes on each interval and when counting ends.
 */
package com.talnelin.walkermanager.util;

public abstract class TimerListener {

	/**
	 * 每次计数执行
	 */
	public abstract void onTick(long number);
	/**
	 * 结束后执行
	 */
	public abstract void onFinish();
	
}
