/*
 * Contract for alarm state: status, time in milliseconds, time till next alarm and an icon
 * resource id. Each value has a plain setter and an on…ChangeEvent method; AlarmHelper implements
 * both as a direct field assignment.
 */
package com.valsanex.nightclock.model;

import java.time.Duration;

public interface AlarmInfo {
    AlarmStatus getAlarmStatus();

    long getAlarmTime();

    Duration getTimeTillNextAlarm();

    int getAlarmIcon();

    void setAlarmStatus(AlarmStatus alarmStatus);

    void setAlarmTime(long alarmTime);

    void setTimeTillNextAlarm(Duration timeTillNextAlarm);

    void onAlarmStatusChangeEvent(AlarmStatus alarmStatus);

    void onAlarmTimeChangeEvent(long alarmTime);

    void onTimeTillNextAlarmChangeEvent(Duration timeTillNextAlarm);
}
