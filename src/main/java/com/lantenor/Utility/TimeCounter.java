package com.lantenor.Utility;

/**
 * Elapsed-time counter: tc_init() marks the beginning, tc_getDeltaTimeFromBegin() gives the
 * seconds since then (wall-clock time, as MainController's frame timer).
 */
public class TimeCounter
{
	long mBeginTime;

	public TimeCounter()
	{
		tc_init();
	}

	public void tc_init()
	{
		mBeginTime = System.currentTimeMillis();
	}

	public float tc_getDeltaTimeFromBegin()
	{
		return (System.currentTimeMillis() - mBeginTime) / 1000.0f;
	}
}
