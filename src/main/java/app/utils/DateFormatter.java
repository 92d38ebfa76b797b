package app.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * Formats a calendar time as "yyyy-MM-dd HH:mm:ss", the date form the report service takes.
 */
public class DateFormatter {
    private final Calendar calendar;

    public DateFormatter(Calendar calendar) {
        this.calendar = calendar;
    }

    public String format() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(calendar.getTime());
    }

    public String getDateString() {
        return format();
    }
}
