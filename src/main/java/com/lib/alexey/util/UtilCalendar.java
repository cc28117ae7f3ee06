/*
 * Calendar helpers in the default time zone: month start and end, a plausible-year check,
 * millisecond-to-second conversion, and debug logging of date pairs. Every toPrintCalendar
 * overload ends in the Date version, which prints null as "null".
 */
package com.lib.alexey.util;

import com.prolificinteractive.materialcalendarview.CalendarDay;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class UtilCalendar {

    private static final String TAG = "a_UtilCalendar";

    public static Calendar getCalendar(long millis) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(millis);
        return calendar;
    }

    // начало месяца (max = false) или конец месяца, его последняя миллисекунда (max = true)
    public static Calendar getMinMaxMonthCalendar(long millis, boolean max) {
        Calendar calendar = getCalendar(millis);
        calendar.set(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), 1, 0, 0, 0);
        // The six-argument set leaves milliseconds as they were, so this line is needed for the
        // month start to be exact.
        calendar.set(Calendar.MILLISECOND, 0);
        if (max) {
            // For 16 Dec 2026 the start is 1 Dec 00:00:00.000; one month on is 1 Jan 2027, and one
            // millisecond back is 31 Dec 2026 23:59:59.999.
            calendar.add(Calendar.MONTH, 1);
            calendar.add(Calendar.MILLISECOND, -1);
        }
        return calendar;
    }

    // дата, которую может иметь запись: от 2000 года до следующего года
    public static boolean isDataRangeOK(Calendar calendar) {
        if (calendar == null) return false;
        int year = calendar.get(Calendar.YEAR);
        // The upper year comes from the clock at each call, so during 2026 the years 2000 to 2027
        // pass.
        return year >= 2000 && year <= Calendar.getInstance().get(Calendar.YEAR) + 1;
    }

    public static long getSecond(long millis) {
        // Integer division truncates toward zero, so 1999 gives 1 and -1500 gives -1.
        return millis / 1000;
    }

    public static long getSecond(Calendar calendar) {
        return getSecond(calendar.getTimeInMillis());
    }

    public static long getSecond(CalendarDay day) {
        return getSecond(day.getDate().getTime()); // getDate() правит месяц -1 и 12
    }

    public static String getStringDateHHmmSSFormater(long millis) {
        return new SimpleDateFormat("dd.MM.yyyy HH:mm:ss", Locale.US).format(new Date(millis));
    }

    // контрольная распечатка пары дат, любая может быть null
    public static void toPrintCalendar(String msg, CalendarDay a, CalendarDay b) {
        toPrintCalendar(msg, a == null ? null : a.getDate(), b == null ? null : b.getDate());
    }

    public static void toPrintCalendar(String msg, Calendar a, Calendar b) {
        toPrintCalendar(msg, a == null ? null : a.getTime(), b == null ? null : b.getTime());
    }

    public static void toPrintCalendar(String msg, long a, long b) {
        // Both values become Dates, so 0 prints as the epoch in local time and never as null.
        toPrintCalendar(msg, new Date(a), new Date(b));
    }

    public static void toPrintCalendar(String msg, Date a, Date b) {
        Log.v(TAG, msg + " " + toText(a) + " / " + toText(b));
    }

    private static String toText(Date date) {
        return date == null ? "null" : getStringDateHHmmSSFormater(date.getTime());
    }
}
