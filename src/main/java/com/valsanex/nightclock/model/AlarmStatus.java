package com.valsanex.nightclock.model;

/**
 * Derived from the alarm time: 0 gives Off, anything else On.
 */
public enum AlarmStatus {
    // alarm is on
    On,
    // alarm is off
    Off
}
