/*
 * Plain JUnit checks of the month bounds and the year window, built with GregorianCalendar in the
 * default time zone.
 */
package com.lib.alexey.util;

import static org.junit.Assert.*;

import org.junit.Test;

import java.util.Calendar;
import java.util.GregorianCalendar;

public class UtilCalendarTest {

    static long millis(int year, int month, int day, int hour) {
        // A nonzero time of day, 30 minutes 15 seconds past the hour, shows that the bounds clear
        // the time.
        return new GregorianCalendar(year, month, day, hour, 30, 15).getTimeInMillis();
    }

    @Test
    public void monthBounds() {
        assertEquals(new GregorianCalendar(2026, Calendar.MARCH, 1).getTimeInMillis(),
                UtilCalendar.getMinMaxMonthCalendar(millis(2026, Calendar.MARCH, 31, 23), false).getTimeInMillis());
        // Even starting from 1 March 00:30:15, the end is one millisecond before 1 April.
        assertEquals(new GregorianCalendar(2026, Calendar.APRIL, 1).getTimeInMillis() - 1,
                UtilCalendar.getMinMaxMonthCalendar(millis(2026, Calendar.MARCH, 1, 0), true).getTimeInMillis());
        // December's end crosses into January of the next year.
        assertEquals(new GregorianCalendar(2027, Calendar.JANUARY, 1).getTimeInMillis() - 1,
                UtilCalendar.getMinMaxMonthCalendar(millis(2026, Calendar.DECEMBER, 16, 12), true).getTimeInMillis());
    }

    @Test
    public void dataRange() {
        // The window moves with the clock, so the test derives the same upper year from the
        // current date.
        int nextYear = Calendar.getInstance().get(Calendar.YEAR) + 1;
        assertFalse(UtilCalendar.isDataRangeOK(null));
        assertFalse(UtilCalendar.isDataRangeOK(new GregorianCalendar(1999, Calendar.DECEMBER, 31)));
        assertTrue(UtilCalendar.isDataRangeOK(new GregorianCalendar(2000, Calendar.JANUARY, 1)));
        assertTrue(UtilCalendar.isDataRangeOK(new GregorianCalendar(nextYear, Calendar.DECEMBER, 31)));
        assertFalse(UtilCalendar.isDataRangeOK(new GregorianCalendar(nextYear + 1, Calendar.JANUARY, 1)));
    }
}
