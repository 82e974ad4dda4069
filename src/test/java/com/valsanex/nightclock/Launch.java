/*
 * Starts the app under Robolectric the way a launcher does, optionally after registering a system
 * alarm clock taken from the "alarm" system property. It then prints the clock, am/pm, next-alarm
 * text and the alarm icon's resource entry name, and saves the drawn window to target/screen.png.
 * Native graphics mode lets the window drawing produce real pixels.
 */
package com.valsanex.nightclock;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.time.LocalDateTime;
import java.time.ZoneId;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app as a launcher does and prints its screen; not a test, run it alone:
 * mvn -q test -Dtest=Launch [-Dalarm=2026-12-18T07:30]
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launch {

    @Test
    public void start() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // The property is a local date-time without zone, such as 2026-12-18T07:30, read in the
        // JVM's default zone; when it is absent no alarm clock is registered.
        String alarm = System.getProperty("alarm");
        if (alarm != null) {
            long time = LocalDateTime.parse(alarm).atZone(ZoneId.systemDefault()).toInstant().toEpochMilli();
            // One PendingIntent serves as both the alarm's show intent and its operation, since
            // AlarmClockInfo and setAlarmClock each take one; nothing fires it in this run.
            PendingIntent show = PendingIntent.getActivity(context, 0, new Intent(), PendingIntent.FLAG_IMMUTABLE);
            context.getSystemService(AlarmManager.class).setAlarmClock(new AlarmManager.AlarmClockInfo(time, show), show);
        }
        // The activity class comes from the manifest's launcher entry rather than being named
        // here; without such an entry the intent is null and the next line throws.
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Class<? extends Activity> main = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        // Running the full lifecycle up to visible attaches and lays out the window, so the decor
        // view has a non-zero size when drawn below.
        Activity activity = Robolectric.buildActivity(main, intent).create().start().resume().visible().get();

        ImageView icon = activity.findViewById(R.id.view_next_alarm_icon);
        System.out.println("time: " + ((TextView) activity.findViewById(R.id.view_time_clock)).getText());
        System.out.println("am/pm: " + ((TextView) activity.findViewById(R.id.view_time_am_pm)).getText());
        System.out.println("next alarm: " + ((TextView) activity.findViewById(R.id.view_next_alarm_text)).getText());
        // getCreatedFromResId yields the drawable's resource id, printed by entry name, for
        // example ic_alarm_on_accent.
        System.out.println("alarm icon: " + activity.getResources().getResourceEntryName(shadowOf(icon.getDrawable()).getCreatedFromResId()));

        View window = activity.getWindow().getDecorView();
        // The bitmap matches the laid-out decor view exactly, with 8 bits per ARGB channel.
        Bitmap screen = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(screen));
        // The path is relative to the working directory, so the target folder must already exist,
        // as it does under Maven.
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            screen.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
