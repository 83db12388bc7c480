/*
 * Second-resolution timer whose sign selects the mode: a negative value counts down from its
 * magnitude, and a non-negative value counts up from the start moment. Times come from the wall
 * clock divided by 1000, so fractions of a second are dropped.
 */
package com.garnovan.easytaxi.lib.common.timers;

public class TimerDefinition
{
    private long timer = 0;
    /**
     * Start moment in whole seconds since the epoch.
     */
    private long timerStartInMilliSeconds = 0;

    public TimerDefinition(int initValueInSeconds)
    {
        start(initValueInSeconds);
    }

    public void start(int initValueInSeconds)
    {
        timer = initValueInSeconds;
        timerStartInMilliSeconds = System.currentTimeMillis() / 1000;
    }

    public long getTimerLong()
    {
        long timeNowInSeconds = System.currentTimeMillis() / 1000;
        long currentTime;

        // Example: start(-90) at second 1000, read at second 1030, gives 1000 + 90 - 1030 = 60
        // seconds remaining.
        if (timer < 0)
            currentTime = timerStartInMilliSeconds + Math.abs(timer) - timeNowInSeconds;
        else
            currentTime = Math.abs(timeNowInSeconds - timerStartInMilliSeconds);

        // A countdown past its end reads 0 instead of going negative.
        if (currentTime < 0)
            currentTime = 0;

        return currentTime;
    }

    public String getTimerFormatedStringAsTime()
    {
        long currentTime = getTimerLong();
        // 125 seconds gives 02:05. Minutes do not wrap, so 3700 gives 61:40.
        return String.format("%02d:%02d", currentTime / 60, currentTime % 60);
    }

    public void addTime(long time)
    {
        // Grows the magnitude in the current direction: -90 with addTime(30) becomes -120, a
        // longer countdown.
        timer = (timer < 0) ? timer - time : timer + time;
    }

    public boolean isUpTimer()
    {
        return (timer >= 0);
    }

	public long getTimer()
	{
		return Math.abs(timer);
	}
}
