package com.valsanex.nightclock.model;

/**
 * Shown in place of a time when the next alarm time is 0.
 */
public @interface Constants {
    // specify means when alarm is off (no alarm)
    String ALARM_OFF = "disabled";
}
