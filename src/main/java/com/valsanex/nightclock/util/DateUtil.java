package com.valsanex.nightclock.util;

import android.text.format.DateFormat;

import java.util.Date;

public class DateUtil {
    /**
     * generate string date which fit in user for next alarm time
     *
     * @param time         alarm time in mills
     * @param alternateStr if there is no alarm time then this item will be shown as replacement
     * @return string shown to user
     */
    public static String getAlarmFormatedDate(long time, String alternateStr) {
        if (time == 0) return alternateStr;
        // Weekday abbreviation plus 24-hour time in the device's zone and locale, e.g. "Mon
        // 07:30".
        return DateFormat.format("EEE HH:mm", new Date(time)).toString();
    }
}
