/*
 * Checks TimeTracker's star bands, coin amounts and next-band hints after calculateComparator
 * picks a level. The expected numbers rest on a standard time of 9.4 for the first level checked
 * and 19.9 for the second.
 */
package com.gw.moto.racing.stunt.logic;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class TimeTrackerTest {

    @Test
    public void starBandsAreInclusiveAtOneOneAndAHalfTimesTheStandard() {
        TimeTracker.loadTimeTracker();
        TimeTracker t = TimeTracker.getTimeTrackerInstance();
        // With a standard of 9.4, a run scores 3 stars up to 9.4, 2 stars up to 9.4 × 1.2 = 11.28,
        // 1 star up to 9.4 × 1.5 = 14.1 and 0 beyond. Each bound counts as inside its band.
        t.calculateComparator(0, 0, true);
        float standard = 9.4f;
        assertEquals(3, t.noOfStars(standard));
        assertEquals(2, t.noOfStars(standard + 0.01f));
        assertEquals(2, t.noOfStars(standard * 1.2f));
        assertEquals(1, t.noOfStars(standard * 1.2f + 0.01f));
        assertEquals(1, t.noOfStars(standard * 1.5f));
        assertEquals(0, t.noOfStars(standard * 1.5f + 0.01f));
        // Race levels use their own table.
        t.calculateComparator(0, 0, false);
        // 13 seconds, which lies in the 1-star band of the 9.4 table, scores 2 here.
        assertEquals(2, t.noOfStars(13f));
    }

    @Test
    public void coinsGrowAsTheTimeShrinksAndTheHintNamesTheNextBand() {
        TimeTracker.loadTimeTracker();
        TimeTracker t = TimeTracker.getTimeTrackerInstance();
        t.calculateComparator(1, 0, false);
        float standard = 19.9f;
        // At the standard time of 19.9 the coins are int(39.8) = 39, and halving the time doubles
        // this to int(79.6) = 79.
        assertEquals((int) (2 * standard), t.calculateCoins(standard));
        assertEquals((int) (2 * standard * 2), t.calculateCoins(standard / 2));
        // The hint is the bound of the next better band. 40 gives 19.9 × 1.5 = 29.85, 25 gives
        // 19.9 × 1.2 = 23.88, 21 gives 19.9, and a run at the standard, already 3 stars, gives 0.
        assertEquals(standard * 1.5f, t.minTimeForGreaterStars(40f), 0f);
        assertEquals(standard * 1.2f, t.minTimeForGreaterStars(25f), 0f);
        assertEquals(standard, t.minTimeForGreaterStars(21f), 0f);
        assertEquals(0f, t.minTimeForGreaterStars(standard), 0f);
    }
}
