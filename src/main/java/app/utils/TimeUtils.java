/*
 * Singleton that holds one shared Time, set to now on creation and replaced by each setTime call.
 * The getters read calendar fields from whatever was set last, so a setTime followed by the reads
 * must not be interleaved with another caller's setTime. formatNow is separate and formats the
 * current moment as a 12-digit year-to-minute stamp.
 */
package app.utils;

import android.text.format.Time;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class TimeUtils
{
    private static TimeUtils instance;
    private Time time;

    private TimeUtils()
    {
        time = new Time();
        time.setToNow();
    }

    public static TimeUtils getInstance()
    {
        if (instance == null)
            instance = new TimeUtils();
        return instance;
    }

    public void setTime(long time)
    {
        // Timestamps before 1930-01-01 (UTC+8) mark the date as unset
        if (time < -1262332800000L)
        {
            this.time.year = 0;
            // A month of -1 makes getMonth return 0, so an unset date reads as year 0, month 0,
            // day 0.
            this.time.month = -1;
            this.time.monthDay = 0;
        } else
        {
            this.time.set(time);
        }
    }

    public int getYear()
    {
        return time.year;
    }

    public int getMonth()
    {
        // Time months are zero-based, so January is stored as 0 and returned as 1.
        return time.month + 1;
    }

    public int getDay()
    {
        return time.monthDay;
    }

    public int getHour()
    {
        return time.hour;
    }

    public int getMinute()
    {
        return time.minute;
    }

    public static String formatNow()
    {
        // A new formatter is created on each call, because SimpleDateFormat keeps state and is not
        // thread-safe.
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmm", Locale.CHINA);
        return format.format(new Date());
    }
}
