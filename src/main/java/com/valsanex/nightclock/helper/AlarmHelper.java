/*
 * Reads the next system alarm, stores its status and trigger time, and turns them into a
 * NextAlarmInfo holder with display text and an icon for the screen. The constructor runs the
 * first read, so the getters have values from the start. getUpdate repeats the read and returns
 * the same holder object, changed in place. On Lollipop and later the time comes from
 * AlarmManager. Below that, it is parsed from the formatted alarm text in system settings. The own
 * read paths here only ever store a null time-till-next-alarm.
 */
package com.valsanex.nightclock.helper;

import android.app.AlarmManager;
import android.content.Context;
import android.os.Build;
import android.provider.Settings;

import com.valsanex.nightclock.R;
import com.valsanex.nightclock.model.AlarmInfo;
import com.valsanex.nightclock.model.AlarmStatus;
import com.valsanex.nightclock.model.Constants;
import com.valsanex.nightclock.util.DateUtil;

import java.time.Duration;

public class AlarmHelper implements AlarmInfo {
    // holds information about alarm status On or Off
    private AlarmStatus alarmStatus;
    // holds alarm time in mills
    private long alarmTime;
    // holds calculated value time till next alarm
    private Duration timeTillNextAlarm;
    // holds activity context
    private Context context;

    /**
     * The only holder this helper hands out; getUpdate and getNextAlarmInfo both return it.
     */
    private NextAlarmInfo nextAlarmInfo;

    public AlarmHelper(Context context) {
        this.context = context;

        nextAlarmInfo = new NextAlarmInfo();

        // The first read runs here, so alarmStatus is set before getAlarmIcon is called; that
        // method cannot handle a null status.
        calculateNextAlarmInfo();
    }

    /*
    reads the next alarm time from the system,
    stores alarm status and alarm time
    and then updates NextAlarmInfo
     */
    private void calculateNextAlarmInfo() {
        // Stays 0, which means Off, when there is no AlarmManager, no next alarm clock, or no
        // alarm text.
        long next_alarm = 0;
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
                AlarmManager.AlarmClockInfo alarmClockInfo;
                if (alarmManager != null) {
                    alarmClockInfo = alarmManager.getNextAlarmClock();
                    if (alarmClockInfo != null) next_alarm = alarmClockInfo.getTriggerTime();
                }
            } else {
                // Below Lollipop system settings hold only the alarm's text, such as "Fri 07:30".
                String formatted = Settings.System.getString(context.getContentResolver(), Settings.System.NEXT_ALARM_FORMATTED);
                // DateUtil finds the next matching weekday and time from now. For example, "Fri
                // 07:30" read on a Friday at 08:00 gives the following Friday at 07:30.
                if (formatted != null && !formatted.isEmpty()) next_alarm = DateUtil.getAlarmTime(formatted);
            }
        } catch (Exception e) {
            // next_alarm is assigned only after a call returns, so after a failure it is still 0.
            // Either branch therefore stores Off and a time of 0.
            if (0 == alarmTime) {
                triggerUpdate(next_alarm);
                updateNextAlarmInfo();
                return;
            }
            triggerInit(next_alarm);
            updateNextAlarmInfo();
            return;
        } catch (Throwable t) {
            // Errors also store Off and refresh the holder before being passed on, so the holder
            // shows "disabled" and not the last time.
            if (0 == alarmTime) {
                triggerUpdate(0);
            } else {
                triggerInit(0);
            }
            updateNextAlarmInfo();
            throw t;
        }
        // Both branches store the status, the time and a null duration; the test only picks which
        // set of methods does it.
        if (next_alarm != alarmTime) {
            triggerInit(next_alarm);
            updateNextAlarmInfo();
            return;
        }
        triggerUpdate(next_alarm);
        updateNextAlarmInfo();
    }

    private void triggerInit(long time) {
        // set alarm status
        setAlarmStatus(time == 0 ? AlarmStatus.Off : AlarmStatus.On);
        // set alarm time in mills
        setAlarmTime(time);
        // set time till next alarm
        setTimeTillNextAlarm(null);
    }

    private void triggerUpdate(long time) {
        // on alarm status change
        onAlarmStatusChangeEvent(time == 0 ? AlarmStatus.Off : AlarmStatus.On);
        // on alarm time change
        onAlarmTimeChangeEvent(time);
        // on time till next alarm change
        onTimeTillNextAlarmChangeEvent(null);
    }

    private void updateNextAlarmInfo() {
        // With time 0 the text becomes Constants.ALARM_OFF, "disabled". Any other time is
        // formatted by DateUtil as weekday and 24-hour time, such as "Fri 07:30".
        nextAlarmInfo.setIcon(getAlarmIcon());
        nextAlarmInfo.setTime(DateUtil.getAlarmFormatedDate(getAlarmTime(), Constants.ALARM_OFF));
    }

    public NextAlarmInfo getUpdate() {
        // calculateNextAlarmInfo already refreshes the holder, so the next call repeats that step
        // with the same values.
        calculateNextAlarmInfo();
        updateNextAlarmInfo();
        return getNextAlarmInfo();
    }

    /*
    @return next alarm info like time and icon
     */
    public NextAlarmInfo getNextAlarmInfo() {
        return nextAlarmInfo;
    }

    @Override
    public AlarmStatus getAlarmStatus() {
        return alarmStatus;
    }

    @Override
    public long getAlarmTime() {
        return alarmTime;
    }

    @Override
    public Duration getTimeTillNextAlarm() {
        return timeTillNextAlarm;
    }

    @Override
    public int getAlarmIcon() {
        // Picks the on icon only for status On; Off gives the off icon.
        return (alarmStatus.equals(AlarmStatus.On)) ? R.drawable.ic_alarm_on_accent : R.drawable.ic_alarm_off_accent;
    }

    @Override
    public void setAlarmStatus(AlarmStatus alarmStatus) {
        this.alarmStatus = alarmStatus;
    }

    @Override
    public void setAlarmTime(long alarmTime) {
        this.alarmTime = alarmTime;
    }

    @Override
    public void setTimeTillNextAlarm(Duration timeTillNextAlarm) {
        this.timeTillNextAlarm = timeTillNextAlarm;
    }

    @Override
    public void onAlarmStatusChangeEvent(AlarmStatus alarmStatus) {
        this.alarmStatus = alarmStatus;
    }

    @Override
    public void onAlarmTimeChangeEvent(long alarmTime) {
        this.alarmTime = alarmTime;
    }

    @Override
    public void onTimeTillNextAlarmChangeEvent(Duration timeTillNextAlarm) {
        this.timeTillNextAlarm = timeTillNextAlarm;
    }

    /**
     * The defaults, empty text and the off icon, are replaced by the constructor's first read
     * before any caller can see them.
     */
    public class NextAlarmInfo {
        String time = "";
        int icon = R.drawable.ic_alarm_off_accent;

        public String getTime() {
            return time;
        }

        public void setTime(String time) {
            this.time = time;
        }

        public int getIcon() {
            return icon;
        }

        public void setIcon(int icon) {
            this.icon = icon;
        }
    }
}
