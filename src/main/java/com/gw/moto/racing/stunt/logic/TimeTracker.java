package com.gw.moto.racing.stunt.logic;

public class TimeTracker
{
	/**
	 * This class will be instantiating object to deal with time bonus system in the game.
	 * Time will be recorded for each completion. Based on time of completion player
	 * will get 1, 2 or 3 stars.
	 * There will be two time tables in the class:
	 * 		1. race (r)
	 * 		2. stunt (s)
	 * Both will contain milestone times for all 8 levels.
	 * <p>
	 * 'secondReqFact' and 'thirdReqFact' are the factors applied to the standard time
	 * to get the limits for two stars and one star: secondReqFact = 1.2 and
	 * thirdReqFact = 1.5.
	 * The standard time for the level started is set using <code>calculateComparator()</code>,
	 * so that <code>noOfStars()</code> can function correctly.<br>
	 * <ul>
	 * 		<li>Coins: F(t) = (t0/tt) * 2t0 </li>
	 * </ul>
	 */
	
	private static TimeTracker timeTracker;
	private final float secondReqFact = 1.2f;
	private final float thirdReqFact = 1.5f;
	private final int levels = 8;
	private final int sMaps = 4;
	private final float[][] standardSTime = new float[sMaps][levels];
	private final int rMaps = 3; 
	private final float[][] standardRTime = new float[rMaps][levels];
	private final int coinConverter = 2;
	private float comparator;
		
	public static TimeTracker getTimeTrackerInstance()
	{
		// Returns null until loadTimeTracker has run.
		return timeTracker;
	}
	
	public static void loadTimeTracker()
	{
		// Each call replaces the instance and so drops any comparator already set.
		timeTracker =  new TimeTracker();
	}
	
	private TimeTracker()
	{
		//setting values for race standard times
		standardRTime[0][0] = 12.2f;
		standardRTime[0][1] = 14f;
		standardRTime[0][2] = 14.6f;
		standardRTime[0][3] = 21.6f;
		standardRTime[0][4] = 21.3f;
		standardRTime[0][5] = 31.2f;
		standardRTime[0][6] = 21.3f;
		standardRTime[0][7] = 29.4f;
		standardRTime[1][0] = 19.9f;
		standardRTime[1][1] = 21.7f;
		standardRTime[1][2] = 20.0f;
		standardRTime[1][3] = 25.7f;
		standardRTime[1][4] = 24.9f;
		standardRTime[1][5] = 27.4f;
		standardRTime[1][6] = 22.1f;
		standardRTime[1][7] = 31.4f;
		standardRTime[2][0] = 23.9f;
		standardRTime[2][1] = 26.3f;
		standardRTime[2][2] = 23.5f;
		standardRTime[2][3] = 27.1f;
		standardRTime[2][4] = 28.6f;
		standardRTime[2][5] = 22.5f;
		standardRTime[2][6] = 33.5f;
		standardRTime[2][7] = 34.8f;
		//setting values for stunt standard times
		standardSTime[0][0] = 9.4f;
		standardSTime[0][1] = 20.3f;
		standardSTime[0][2] = 20.8f;
		standardSTime[0][3] = 18.3f;
		standardSTime[0][4] = 18.2f;
		standardSTime[0][5] = 44.0f;
		standardSTime[0][6] = 23.7f;
		standardSTime[0][7] = 29.4f;
		standardSTime[1][0] = 19.8f;
		standardSTime[1][1] = 17.7f;
		standardSTime[1][2] = 24.4f;
		standardSTime[1][3] = 21.2f;
		standardSTime[1][4] = 32.5f;
		standardSTime[1][5] = 27.4f;
		standardSTime[1][6] = 29.1f;
		standardSTime[1][7] = 27.0f;
		standardSTime[2][0] = 21.5f;
		standardSTime[2][1] = 17.0f;
		standardSTime[2][2] = 30.6f;
		standardSTime[2][3] = 26.4f;
		standardSTime[2][4] = 28.0f;
		standardSTime[2][5] = 27.1f;
		standardSTime[2][6] = 28.0f;
		standardSTime[2][7] = 33.3f;
		standardSTime[3][0] = 31.0f;
		standardSTime[3][1] = 23.1f;
		standardSTime[3][2] = 17.0f;
		standardSTime[3][3] = 20.0f;
		standardSTime[3][4] = 21.5f;
		standardSTime[3][5] = 25.9f;
		standardSTime[3][6] = 29.1f;
		standardSTime[3][7] = 34.3f;
	}
	
	public float getStandardRTime (int map, int level)
	{
		return standardRTime[map][level];
	}
	
	public void calculateComparator(int map, int level, boolean stuntMode)
	{
		// Must be called before noOfStars, calculateCoins or minTimeForGreaterStars, which all
		// read comparator; until then it is 0. Stunt rows allow map 0 to 3, race rows only 0 to 2;
		// levels run 0 to 7, and other indexes throw.
		comparator = (stuntMode) ? standardSTime[map][level] : standardRTime[map][level];
	}
	
	public int noOfStars(float timeInCompletion)
	{	int stars = 0;
		// Limits are inclusive, so a time equal to a band limit keeps the better rating; anything
		// over 1.5 times the standard earns no stars.
		if(timeInCompletion <= comparator)
		{
			stars = 3;
		}else if(timeInCompletion <= (comparator * secondReqFact))
		{
			stars = 2;
		}else if(timeInCompletion <= (comparator * thirdReqFact))
		{
			stars = 1;
		}
		return stars;
	}
	
	//This function will calculate proper coins on basis of time in comparision
	//to standard time.
	public int calculateCoins(float timeInCompletion)
	{
		// Coins grow as completion time shrinks: with comparator 20 and time 10 the result is
		// 2*20*(20/10) = 80, and at exactly standard time it is 40. The cast truncates toward
		// zero; a time of zero divides a float by zero, giving infinity, which casts to
		// Integer.MAX_VALUE.
		return (int)(coinConverter * comparator * (comparator / timeInCompletion));
	}
	
	public float minTimeForGreaterStars(float timeInCompletion)
	{
		float minTime = 0f;
		// Returns the limit of the next star band above the current one, checked from the widest
		// band inward; a time already within the standard gets 0, meaning no better rating exists.
		if(timeInCompletion > comparator * thirdReqFact)
		{
			minTime = comparator * thirdReqFact;
		}else if(timeInCompletion > comparator * secondReqFact)
		{
			minTime = comparator * secondReqFact;
		}else if(timeInCompletion > comparator)
		{
			minTime = comparator;
		}
		return minTime;
	}
}
