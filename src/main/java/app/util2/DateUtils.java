/*
 * Formats dates and times as fixed patterns or as localized year, month, day and morning,
 * afternoon or evening strings. The Context-based methods take Unix seconds and turn them into
 * milliseconds for Calendar. formatDateTime joins formatDateOnly and formatHourMinute, and
 * formatDateTimeString parses a text timestamp before delegating to formatDateOnly. The results
 * use the device's default time zone and locale.
 */
package app.util2;

import android.content.Context;

import com.ellelor.aijiakang.R;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DateUtils {

    public static boolean formatEnabled = true;


    /**
     * 日期类型 -> yyyy-MM-dd
     *
     * @param date 日期
     * @return 日期字符串
     */
    public static String formatDate(Date date) {
        // A new SimpleDateFormat is created on each call, so no formatter instance is shared
        // between threads.
        DateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        return format.format(date);
    }

    /**
     * Index 0 is January. The values are month lengths for a non-leap year, with February at 28.
     */
    public static final int[] DAYS_IN_MONTH = {31, 28, 31, 30, 31, 30, 31, 31, 30, 31, 30, 31};

    /**
     * 日期类型 -> HH:mm:ss
     *
     * @param date 日期
     * @return 时间字符串
     */
    public static String formatTime(Date date) {
        DateFormat format = new SimpleDateFormat("HH:mm:ss", Locale.getDefault());
        return format.format(date);
    }

    /**
     * 时间戳 -> 上午|下午 [1-12]:分钟
     *
     * @param mContext 上下文
     * @param time     时间戳（秒）
     * @return 形如: 上午11:40的字符串
     */
    public static String formatHourMinute(Context mContext, long time) {
        // The input is in seconds and is scaled to milliseconds for Calendar.
        time = time * 1000;
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(time);
        int hour = cal.get(Calendar.HOUR_OF_DAY);
        int minute = cal.get(Calendar.MINUTE);
        String timeStr = "";
        // Hour 0 is shown as 12 with the morning label. Hours 1 to 11 are shown unchanged.
        if (hour < 12) {
            timeStr = mContext.getString(R.string.morning);
            timeStr += (hour == 0 ? 12 : hour) + ":";
        } else if (hour >= 12 && hour < 18) {
            timeStr = mContext.getString(R.string.afternoon);
            // Noon stays 12, and 13 to 17 become 1 to 5 with the afternoon label.
            timeStr += (hour == 12 ? 12 : hour - 12) + ":";
        } else if (hour >= 18) {
            timeStr = mContext.getString(R.string.evening);
            // Hours 18 to 23 become 6 to 11 with the evening label, so 19:05 gives the evening
            // label followed by 7:05.
            timeStr += hour - 12 + ":";
        }

        // Minutes are zero-padded to two digits but hours are not, so 9 minutes past 8 in the
        // morning gives 8:09.
        if (minute < 10) {
            timeStr += "0";
        }
        timeStr += minute;

        return timeStr;
    }

    /**
     * 测量日期时间字符串 -> 本地日期格式：年-月-日
     *
     * @param context 上下文
     * @param str     测量日期时间字符串 like: yyyy-MM-dd HH:mm:ss
     * @return 格式化日期字符串
     */
    public static String formatDateTimeString(Context context, String str) {
        DateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        Date date = null;
        try {
            date = format.parse(str);
        } catch (ParseException e) {
            // Text that does not match the pattern falls back to the current time, so the method
            // never fails on bad input.
            date = new Date();
        }
        // Milliseconds are divided by 1000 because formatDateOnly expects seconds.
        return formatDateOnly(context, date.getTime() / 1000);
    }

    /**
     * 时间戳 -> 年-月-日（本地日期格式）
     *
     * @param mContext 上下文
     * @param time     时间戳（秒为单位）
     * @return 年-月-日
     */
    public static String formatDateOnly(Context mContext, long time) {
        time = time * 1000;
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(time);
        int year = cal.get(Calendar.YEAR);
        // Calendar months start at 0, so 1 is added to get the month number people expect.
        int month = cal.get(Calendar.MONTH) + 1;
        int day = cal.get(Calendar.DAY_OF_MONTH);

        String timeString = "";

        timeString += year;
        // Each number is followed by its localized unit string: year, then the year label, month,
        // the month label, day and the day label.
        timeString += mContext.getString(R.string.report_year) + month;
        timeString += mContext.getString(R.string.month) + day;
        timeString += mContext.getString(R.string.day);

        return timeString;
    }

    /**
     * @param mContext 上下文
     * @param time     需要展示的时间（秒为单位）
     * @return 年-月-日 上午|下午 时:分
     */
    public static String formatDateTime(Context mContext, long time) {
        StringBuilder timeString = new StringBuilder();
        // Both parts are built from the same seconds value, with one space between the date and
        // the time.
        timeString.append(formatDateOnly(mContext, time));
        timeString.append(" ");
        timeString.append(formatHourMinute(mContext, time));
        return timeString.toString();
    }

}
