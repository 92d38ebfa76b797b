/*
 * Pins the Chinese date and time text that DateUtils produces under Robolectric, and how TimeUtils
 * splits a millisecond timestamp into calendar fields. The seconds helper builds epoch seconds in
 * the JVM's default time zone, and each expected string is written as wall-clock text in that
 * zone.
 */
package app.util2;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Context;

import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import app.utils.TimeUtils;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DateUtilsTest {

    /**
     * Returns epoch seconds for a local wall-clock time. The month is 1-based here and is shifted
     * for Calendar. clear() zeroes the seconds and milliseconds, so every result is a whole
     * minute.
     */
    private static long seconds(int year, int month, int day, int hour, int minute) {
        Calendar cal = Calendar.getInstance();
        cal.clear();
        cal.set(year, month - 1, day, hour, minute);
        return cal.getTimeInMillis() / 1000;
    }

    @Test
    public void dateTextIsYearMonthDayWithUnits() {
        Context context = RuntimeEnvironment.getApplication();
        assertEquals("2024年3月5日", DateUtils.formatDateOnly(context, seconds(2024, 3, 5, 9, 7)));
        // formatDateTimeString parses a text timestamp and keeps only its date; the 21:40 time is
        // dropped.
        assertEquals("2024年3月5日", DateUtils.formatDateTimeString(context, "2024-03-05 21:40:00"));
    }

    @Test
    public void timeTextNamesThePartOfTheDayOnATwelveHourClock() {
        Context context = RuntimeEnvironment.getApplication();
        // Hours 9, 15 and 21 each get a different day-part prefix, followed by a 12-hour clock
        // with the minute padded to two digits (9:07, 9:05).
        assertEquals("上午9:07", DateUtils.formatHourMinute(context, seconds(2024, 3, 5, 9, 7)));
        assertEquals("下午3:40", DateUtils.formatHourMinute(context, seconds(2024, 3, 5, 15, 40)));
        assertEquals("晚上9:05", DateUtils.formatHourMinute(context, seconds(2024, 3, 5, 21, 5)));
        assertEquals("2024年3月5日 晚上9:05", DateUtils.formatDateTime(context, seconds(2024, 3, 5, 21, 5)));
    }

    @Test
    public void midnightAndNoonReadTwelve() {
        Context context = RuntimeEnvironment.getApplication();
        // Hour 0 reads 12 under the morning prefix and hour 12 reads 12 under the afternoon
        // prefix; neither reads 0.
        assertEquals("上午12:05", DateUtils.formatHourMinute(context, seconds(2024, 3, 5, 0, 5)));
        assertEquals("下午12:30", DateUtils.formatHourMinute(context, seconds(2024, 3, 5, 12, 30)));
    }

    @Test
    public void timeUtilsSplitsATimestampAndMarksVeryOldOnesUnset() {
        TimeUtils time = TimeUtils.getInstance();
        // setTime takes milliseconds, hence the * 1000 on the seconds helper.
        time.setTime(seconds(2024, 3, 5, 21, 5) * 1000);
        assertEquals(2024, time.getYear());
        // getMonth is 1-based, unlike Calendar.
        assertEquals(3, time.getMonth());
        assertEquals(5, time.getDay());
        assertEquals(21, time.getHour());
        assertEquals(5, time.getMinute());

        // A timestamp this far back reads back as zero for year, month and day, not as a real
        // date.
        time.setTime(-1262332800001L);
        assertEquals(0, time.getYear());
        assertEquals(0, time.getMonth());
        assertEquals(0, time.getDay());
    }
}
