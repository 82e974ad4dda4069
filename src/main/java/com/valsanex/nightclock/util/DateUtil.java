package com.valsanex.nightclock.util;

import android.text.format.DateFormat;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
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

    /**
     * reads next alarm time back from the text the system shows for it
     *
     * @param text weekday and time, such as "Fri 07:30" or "Fri 7:30 AM"
     * @return the next such time from now in mills
     * @throws ParseException if the text holds no weekday and time
     */
    public static long getAlarmTime(String text) throws ParseException {
        Calendar alarm = Calendar.getInstance();
        try {
            alarm.setTime(new SimpleDateFormat("EEE h:mm a").parse(text));
        } catch (ParseException e) {
            alarm.setTime(new SimpleDateFormat("EEE H:mm").parse(text));
        }
        Calendar now = Calendar.getInstance();
        Calendar next = (Calendar) now.clone();
        next.set(Calendar.HOUR_OF_DAY, alarm.get(Calendar.HOUR_OF_DAY));
        next.set(Calendar.MINUTE, alarm.get(Calendar.MINUTE));
        next.set(Calendar.SECOND, 0);
        next.set(Calendar.MILLISECOND, 0);
        while (next.get(Calendar.DAY_OF_WEEK) != alarm.get(Calendar.DAY_OF_WEEK) || next.before(now)) {
            next.add(Calendar.DATE, 1);
        }
        return next.getTimeInMillis();
    }
}
