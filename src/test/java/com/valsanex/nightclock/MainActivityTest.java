/*
 * Checks under Robolectric that the launcher opens MainActivity with bold text, that the
 * next-alarm text and icon follow the system alarm clock, or the formatted settings string when
 * the SDK is faked as KitKat, that they refresh on resume, and that tapping them opens the system
 * alarm list. setUp pins time zone and locale so weekday and time output are fixed. setAlarm
 * registers an alarm through AlarmManager and assertAlarmShown reads back the shown text and icon,
 * with a new activity or resume following each change of alarm state.
 */
package com.valsanex.nightclock;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Build;
import android.provider.AlarmClock;
import android.provider.Settings;
import android.support.v4.content.res.ResourcesCompat;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.time.ZonedDateTime;
import java.util.Locale;
import java.util.TimeZone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private Context context;
    private AlarmManager alarmManager;
    private PendingIntent operation;

    @Before
    public void setUp() {
        // Berlin and US locale make outputs like "Fri 07:30" fixed; setAlarm's +01:00 offset is
        // Berlin winter time, so test dates are in December.
        TimeZone.setDefault(TimeZone.getTimeZone("Europe/Berlin"));
        Locale.setDefault(Locale.US);
        context = RuntimeEnvironment.getApplication();
        alarmManager = context.getSystemService(AlarmManager.class);
        // Every alarm uses this one operation, so a later setAlarm replaces the earlier alarm and
        // cancel(operation) removes it.
        operation = PendingIntent.getActivity(context, 0, new Intent(), PendingIntent.FLAG_IMMUTABLE);
    }

    /** Sets the system's next alarm clock as a clock app does, at the given local time in Berlin. */
    private void setAlarm(String localTime) {
        // For example "2026-12-18T07:30" parses as 07:30+01:00 in Berlin, which is 06:30 UTC on a
        // Friday.
        long time = ZonedDateTime.parse(localTime + "+01:00[Europe/Berlin]").toInstant().toEpochMilli();
        alarmManager.setAlarmClock(new AlarmManager.AlarmClockInfo(time, operation), operation);
    }

    private void assertAlarmShown(MainActivity activity, String text, int icon) {
        assertEquals(text, ((TextView) activity.findViewById(R.id.view_next_alarm_text)).getText().toString());
        ImageView iconView = activity.findViewById(R.id.view_next_alarm_icon);
        // Comparing the resource id the drawable was created from catches a wrong icon even if it
        // looks alike.
        assertEquals(icon, shadowOf(iconView.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void launcherStartsMainScreenInBoldFont() {
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());

        MainActivity activity = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
        Typeface bold = ResourcesCompat.getFont(context, R.font.roboto_bold);
        for (int id : new int[]{R.id.view_time_clock, R.id.view_time_am_pm, R.id.view_next_alarm_text}) {
            // assertSame demands the very Typeface instance loaded from the font resource, not
            // merely any bold face.
            assertSame(bold, ((TextView) activity.findViewById(id)).getTypeface());
        }
    }

    @Test
    public void showsNextAlarmOrDisabled() {
        // No alarm exists at this point, so the activity must show "disabled" with the off icon.
        assertAlarmShown(Robolectric.buildActivity(MainActivity.class).setup().get(),
                "disabled", R.drawable.ic_alarm_off_accent);

        // Set only after the first activity exists; the second activity, built afterwards, must
        // pick it up as weekday plus 24-hour time.
        setAlarm("2026-12-18T07:30");
        assertAlarmShown(Robolectric.buildActivity(MainActivity.class).setup().get(),
                "Fri 07:30", R.drawable.ic_alarm_on_accent);
    }

    @Test
    public void showsNextAlarmFromFormattedTextBeforeLollipop() {
        // Faking KitKat routes the activity to reading NEXT_ALARM_FORMATTED; the finally block
        // sets VANILLA_ICE_CREAM again even when an assertion fails.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.KITKAT);
        try {
            // Each pair is the stored settings text and the expected display: "Fri 07:30" passes
            // through, while the 12-hour "Sat 6:15 PM" must appear as "Sat 18:15".
            for (String[] shown : new String[][]{{"Fri 07:30", "Fri 07:30"}, {"Sat 6:15 PM", "Sat 18:15"}}) {
                Settings.System.putString(context.getContentResolver(), Settings.System.NEXT_ALARM_FORMATTED, shown[0]);
                assertAlarmShown(Robolectric.buildActivity(MainActivity.class).setup().get(),
                        shown[1], R.drawable.ic_alarm_on_accent);
            }
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.VANILLA_ICE_CREAM);
        }
    }

    @Test
    public void refreshesAlarmOnResume() {
        setAlarm("2026-12-18T07:30");
        // The same controller is stopped and restarted, so the new values must come from resuming,
        // not from onCreate.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();

        controller.pause().stop();
        setAlarm("2026-12-19T06:15");
        controller.restart().start().resume();
        assertAlarmShown(controller.get(), "Sat 06:15", R.drawable.ic_alarm_on_accent);

        controller.pause().stop();
        // Cancelling the shared operation leaves no next alarm, so resume must switch back to
        // "disabled" and the off icon.
        alarmManager.cancel(operation);
        controller.restart().start().resume();
        assertAlarmShown(controller.get(), "disabled", R.drawable.ic_alarm_off_accent);
    }

    @Test
    public void tapOnAlarmIconOrTextOpensSystemAlarms() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        for (int id : new int[]{R.id.view_next_alarm_icon, R.id.view_next_alarm_text}) {
            // getNextStartedActivity consumes the intent, so each loop pass sees only the intent
            // started by its own click.
            activity.findViewById(id).performClick();
            Intent started = shadowOf(activity).getNextStartedActivity();
            assertEquals(AlarmClock.ACTION_SHOW_ALARMS, started.getAction());
            // Masking checks that NEW_TASK is set while allowing any other flags.
            assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK);
        }
    }
}
