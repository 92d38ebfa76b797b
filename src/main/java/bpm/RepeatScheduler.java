/*
 * Turns chosen weekdays into a digit string, describes such strings in Chinese, and works out
 * which weekday indexes a reminder should still fire on. Days run from Monday 1 to Sunday 7, so
 * getDayOfWeek remaps Calendar's Sunday-first numbering before computeReminderDays compares days.
 * Timestamps are in seconds and are read in the device's default time zone. A single shared
 * instance is created on the first getInstance call.
 */
package bpm;

import common.AppLog;

import model.result.Option;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * 提醒时间规划器
 * 根据选中的天数算出提醒的日期，并格式化展示
 */
public class RepeatScheduler {
    // 存储格式，1，2，3，4，5，6，7（包含日）

    private static RepeatScheduler instance;

    public static RepeatScheduler getInstance() {
        if (instance == null) {
            instance = new RepeatScheduler();
        }
        return instance;
    }

    private int getHour(long ts) {
        Calendar calendar = Calendar.getInstance();
        // Timestamps arrive in seconds, so they are scaled to milliseconds for Calendar.
        calendar.setTimeInMillis(ts * 1000);
        return calendar.get(Calendar.HOUR_OF_DAY);
    }

    private int getMinute(long ts) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(ts * 1000);
        return calendar.get(Calendar.MINUTE);
    }

    // 把选择的onOption变为提醒的字符串
    public String encodeSelected(ArrayList<Option> options) {
        String str = "";
        // Each selected option adds its position plus one, so selections at positions 0 and 2 give
        // "13". With nothing selected the result is empty.
        for (int i = 0; i < options.size(); i++) {
            if (options.get(i).isSelected()) {
                str += (i + 1);
            }
        }

        return str;
    }

    // 解析"时:分"格式字符串中的小时
    public int parseHour(String time){
        return Integer.parseInt(time.split(":")[0]);
    }

    // 解析"时:分"格式字符串中的分钟
    public int parseMinute(String time){
        // A string without a colon makes index 1 fail with ArrayIndexOutOfBoundsException.
        return Integer.parseInt(time.split(":")[1]);
    }

    // 把"时分"格式化为"时:分"，不足四位时前面补0
    public String formatTime(String time) {
        // Zeros are added up to four digits, so "830" becomes "0830" and then "08:30".
        while (time.length() < 4) {
            time = "0" + time;
        }
        // Strings longer than four characters keep everything after the second one, so "12345"
        // gives "12:345".
        return time.substring(0, 2) + ":" + time.substring(2);
    }

    // 解释repeat，有三种情况
    public String describeRepeat(String repeat) {
        if (repeat.length() <= 0) {
            return "";
        }

        // Length 7 is checked before "0". Any other string is listed day by day with "、" between
        // names, so "135" gives 每周一、三、五.
        if (repeat.length() == 7) {
            return "每天";
        } else if (repeat.equals("0")) {
            return "只提醒一次";
        }

        String str = "每周";
        for (int i = 0; i < repeat.length(); i++) {
            str += dayToChineseName(repeat.charAt(i));
            if (i != repeat.length() - 1) {
                str += "、";
            }
        }
        return str;
    }

    // 按当前选中的天数给出实际提醒的日期
    // 入参：仅包含字符1~7的字符串，用于表示当前选中的哪些天；时间戳（秒）
    // 返回：提醒日期的下标（0~6），用于Alarm.Active；时间戳当天零点起一周后已过去则为空

    public ArrayList<Integer> computeReminderDays(String number, long vst) {
        ArrayList<Integer> days = new ArrayList<Integer>();
        // Subtracting the hour and minute leaves the day's midnight plus any leftover seconds;
        // adding seven days gives the cutoff that is compared with now.
        long ts = vst - getHour(vst)*60*60 - getMinute(vst)*60 + 7*24*60*60;
        //A week after ts
        long ms = System.currentTimeMillis() / 1000;
        if (ts < ms) {
            return days;
        }
        AppLog.log("LogicMethod", "number = " + number);
        AppLog.log("LogicMethod", "ts = " + vst);

        int tsWeek = getDayOfWeek(vst);
        int todayOfWeek = getDayOfWeek(System.currentTimeMillis() / 1000);

        AppLog.log("LogicMethod", "tsWeek = " + tsWeek);
        AppLog.log("LogicMethod", "todayOfWeek = " + todayOfWeek);

        int day;
        for (int i = 0; i < number.length(); i++) {
            day = charToDay(number.charAt(i));
            // Keeps days from today forward, up to but not including the timestamp's weekday,
            // wrapping past Sunday. With the timestamp on Wednesday (3) and today Friday (5), days
            // 5, 6, 7, 1 and 2 pass and are stored as indexes 4, 5, 6, 0 and 1.
            if (todayOfWeek > tsWeek) {
                if (day >= todayOfWeek || day < tsWeek) {
                    days.add(day - 1);
                }
            } else if (todayOfWeek < tsWeek) {
                if (day < tsWeek && day >= todayOfWeek) {
                    days.add(day - 1);
                }
            } else {
                // When today and the timestamp fall on the same weekday, every selected day is
                // kept.
                days.add(day - 1);
            }
        }

        return days;
    }

    // 周一为1，周日为7
    private int getDayOfWeek(long _ts) {
        int tsWeek;
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(_ts * 1000);
        // Calendar numbers Sunday as 1, so it maps to 7, and every other day shifts down by one,
        // making Monday 2 into 1.
        if (calendar.get(Calendar.DAY_OF_WEEK) == 1) {
            tsWeek = 7;
        } else {
            tsWeek = calendar.get(Calendar.DAY_OF_WEEK) - 1;
        }
        return tsWeek;
    }

    private RepeatScheduler() {
    }

    private int charToDay(char day) {
        switch (day) {
            case '1':
                return 1;
            case '2':
                return 2;
            case '3':
                return 3;
            case '4':
                return 4;
            case '5':
                return 5;
            case '6':
                return 6;
            case '7':
                return 7;
        }
        return -1;
    }

    private String dayToChineseName(char day) {
        switch (day) {
            case '1':
                return "一";
            case '2':
                return "二";
            case '3':
                return "三";
            case '4':
                return "四";
            case '5':
                return "五";
            case '6':
                return "六";
            case '7':
                return "日";
        }
        return "";
    }
}
