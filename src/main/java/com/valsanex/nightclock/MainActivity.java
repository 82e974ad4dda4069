/*
 * Shows a night clock screen with the time, an AM/PM marker and the next system alarm, all drawn
 * in one bold font. onCreate binds the views, builds an AlarmHelper and fills the alarm text and
 * icon from it. onResume repeats that fill, so an alarm changed elsewhere shows when the screen
 * returns. Tapping the alarm text or icon opens the system alarm list.
 */
package com.valsanex.nightclock;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.provider.AlarmClock;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextClock;
import android.widget.TextView;

import com.valsanex.nightclock.helper.AlarmHelper;

@SuppressWarnings("ALL")
public class MainActivity extends AppCompatActivity {

    private TextView viewNextAlarmText;
    private ImageView viewNextAlarmIcon;
    private TextClock viewTimeClock, viewTimeAMPM;

    AlarmHelper alarmHelper;
    /**
     * Holds the object returned by getUpdate, which is the same instance each time; its text and
     * icon change in place.
     */
    AlarmHelper.NextAlarmInfo nextAlarmInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // Created before updateAlarmData runs, because that method reads from it.
        alarmHelper = new AlarmHelper(this);

        // Views must be bound before updateAlarmData and setFonts write to them, or those calls
        // would hit null fields.
        initViewsBinding();
        updateAlarmData();
        setFonts();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // On the first start this runs right after onCreate's own update, so the alarm is read
        // twice; each later resume reads it once.
        updateAlarmData();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    private void initViewsBinding() {
        // next alarm text
        viewNextAlarmText = findViewById(R.id.view_next_alarm_text);
        // next alarm icon
        viewNextAlarmIcon = findViewById(R.id.view_next_alarm_icon);
        // time clock
        viewTimeClock = findViewById(R.id.view_time_clock);
        // time am pm
        viewTimeAMPM = findViewById(R.id.view_time_am_pm);

        // One shared listener serves both views and tells them apart by id.
        viewNextAlarmIcon.setOnClickListener(onClick);
        viewNextAlarmText.setOnClickListener(onClick);
    }

    /**
     * With no alarm set, the helper gives the text "disabled" and the off icon.
     */
    private void updateAlarmData() {
        // get next alarm info
        nextAlarmInfo = alarmHelper.getUpdate();

        // set next alarm text
        viewNextAlarmText.setText(nextAlarmInfo.getTime());

        // set next alarm icon
        viewNextAlarmIcon.setImageResource(nextAlarmInfo.getIcon());
    }

    private void setFonts() {
        viewTimeAMPM.setTypeface(getSelectedTypeFace());
        viewTimeClock.setTypeface(getSelectedTypeFace());
        viewNextAlarmText.setTypeface(getSelectedTypeFace());
    }

    /**
     * Loads the font resource on every call, so setFonts loads it three times.
     */
    private Typeface getSelectedTypeFace() {
        return ResourcesCompat.getFont(this, R.font.roboto_bold);
    }

    private void openClockApplication() {
        // Below KitKat a tap does nothing. FLAG_ACTIVITY_NEW_TASK starts the alarm screen in its
        // own task.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Intent i = new Intent(AlarmClock.ACTION_SHOW_ALARMS);
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(i);
        }
    }

    /*
    click event
     */
    private View.OnClickListener onClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            switch (v.getId()){
                case R.id.view_next_alarm_icon: case R.id.view_next_alarm_text:
                    openClockApplication();
                    break;
            }
        }
    };
}
