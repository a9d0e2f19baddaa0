/*
 * Lets the user pick a date and then a start and end time, and returns them as intent extras. The
 * OK button works in two steps: the first press stores the date and swaps the date picker for the
 * two time pickers. The second press reads the times, rejects a range whose end is not after its
 * start, and finishes with RESULT_OK. When the "picture" extra is true, the pickers start about
 * ten minutes apart. Two linked listeners keep the end no more than ten minutes after the start,
 * and the same limit is applied again on submit.
 */
package com.mm.android.phone.devicemanager;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.format.Time;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TimePicker;

import com.mm.android.mobilecommon.base.BaseActivity;

import java.io.UnsupportedEncodingException;

public class DateActivity extends BaseActivity {
    // 时间和日期
    private DatePicker datePicker;
    /**
     * Set from the date picker on the first OK press; month is stored one-based.
     */
    private int year;
    private int month;
    private int day;
    private TimePicker startTimePicker;
    private TimePicker endTimePicker;
    private LinearLayout timeLayout;
    private int startHour;
    private int startMinute;
    private int endHour;
    private int endMinute;
    /**
     * Read from the "picture" intent extra, default false; it enables the linked listeners and the
     * ten-minute cap.
     */
    private boolean fromPicture;
    private TimePicker.OnTimeChangedListener startTimeListener;
    private TimePicker.OnTimeChangedListener endTimeListener;
    /**
     * Set on one picker while the other picker's listener changes it, so that change does not fire
     * back into the first listener and bounce the value around.
     */
    private TimePicker.OnTimeChangedListener noopTimeListener;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
          requestWindowFeature(Window.FEATURE_LEFT_ICON);
          
          setContentView(com.mm.karel.R.layout.date_widgets);
          fromPicture = getIntent().getBooleanExtra("picture", false);
          getWindow().setFeatureDrawableResource(Window.FEATURE_LEFT_ICON, android.R.drawable.ic_dialog_info);
          
          datePicker = (DatePicker) findViewById(com.mm.karel.R.id.datePicker);
          timeLayout = (LinearLayout) findViewById(com.mm.karel.R.id.time_layout);
          startTimePicker = (TimePicker) findViewById(com.mm.karel.R.id.timePicker);
          startTimePicker.setIs24HourView(true);
          endTimePicker = (TimePicker) findViewById(com.mm.karel.R.id.timePicker2);
          endTimePicker.setIs24HourView(true);
          startTimePicker.setFocusable(true);
          startTimePicker.setFocusableInTouchMode(true);
          endTimePicker.setFocusable(true);
          endTimePicker.setFocusableInTouchMode(true);
          startTimeListener = new TimePicker.OnTimeChangedListener() {
            
            @Override
            public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
              // Compares both times in minutes of the day. An end more than ten minutes after the
              // new start is pulled to start plus ten, and an end at or before the start is set
              // equal to it; gaps of 1 to 10 minutes are left alone. For example, a start moved to
              // 09:55 with end 10:30 gives a gap of 35, so the end becomes 10:05.
              int endTot = endTimePicker.getCurrentHour() * 60 + endTimePicker.getCurrentMinute();
              int starTot = hourOfDay * 60 + minute;
              int value = endTot - starTot;
              
              endTimePicker.setOnTimeChangedListener(noopTimeListener);
              if (value > 10) {
                starTot += 10;
                endTimePicker.setCurrentHour(starTot / 60);
                endTimePicker.setCurrentMinute(starTot % 60);
              } else if (value <= 0) {
                endTimePicker.setCurrentHour(hourOfDay);
                endTimePicker.setCurrentMinute(minute);
              }
              endTimePicker.setOnTimeChangedListener(endTimeListener); 
            }
          };
          
          endTimeListener = new TimePicker.OnTimeChangedListener() {
            
            @Override
            public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
              // Mirror of the start rule: a gap over ten minutes moves the start to end minus ten,
              // and an end at or before the start moves the start onto it. For example, end 11:00
              // with start 10:00 gives 60, so the start becomes 10:50.
              int endTot = hourOfDay * 60 + minute;
              int starTot = startTimePicker.getCurrentHour() * 60 + startTimePicker.getCurrentMinute();
              int value = endTot - starTot;
              
              startTimePicker.setOnTimeChangedListener(noopTimeListener);
              if (value > 10) {
                endTot -= 10;
                startTimePicker.setCurrentHour(endTot / 60);
                startTimePicker.setCurrentMinute(endTot % 60);
              } else if (value <= 0){
                startTimePicker.setCurrentHour(hourOfDay);
                startTimePicker.setCurrentMinute(minute);
              }
              startTimePicker.setOnTimeChangedListener(startTimeListener);
            }
          };
          
          // Assigned after the two listeners that use it, which works because they read the field
          // only when a time changes.
          noopTimeListener = new TimePicker.OnTimeChangedListener() {
            
            @Override
            public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
              // NoOp
            }
          };
          
          try {
            Time nowTime = new Time();
            nowTime.setToNow();
            endTimePicker.setCurrentHour(nowTime.hour);
            // The default range is the previous hour up to the current hour; minutes keep the
            // pickers' own values. In the first hour of the day the range starts at midnight.
            startTimePicker.setCurrentHour(Math.max(nowTime.hour - 1, 0));
            if (nowTime.hour == 0) {
              startTimePicker.setCurrentMinute(0);
            }
            
            if (fromPicture) {
              // In picture mode the start becomes ten minutes before now, which may fall in the
              // previous hour; it stays at midnight when it would fall on the day before.
              nowTime.set(nowTime.toMillis(true) - 1000 * 60 * 10);
              boolean dayBefore = nowTime.hour > endTimePicker.getCurrentHour();
              startTimePicker.setCurrentHour(dayBefore ? 0 : nowTime.hour);
              startTimePicker.setCurrentMinute(dayBefore ? 0 : nowTime.minute);
            }
            
            // The listeners are attached only after the initial values are set, so setting those
            // values does not trigger the linked adjustments. Outside picture mode the pickers are
            // never linked.
            if (fromPicture) {
              startTimePicker.setOnTimeChangedListener(startTimeListener);
              endTimePicker.setOnTimeChangedListener(endTimeListener);
            }
          } catch (Exception e) {
            e.printStackTrace();
          }
          
          Button btn = (Button) findViewById(com.mm.karel.R.id.date_ok);
          btn.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
              // The date picker's visibility records which of the two steps the dialog is in.
              if (datePicker.getVisibility() == View.VISIBLE) {
                datePicker.setVisibility(View.GONE);
                timeLayout.setVisibility(View.VISIBLE);
                year = datePicker.getYear();
                // DatePicker months run from 0 to 11, so one is added; March is stored as 3.
                month = datePicker.getMonth() + 1;
                day = datePicker.getDayOfMonth();
                setTitle(buildPaddedTitle(com.mm.karel.R.string.pb_pick_time));
              } else {
                startTimePicker.clearFocus();
                endTimePicker.clearFocus();
                startTimePicker.invalidate();
                endTimePicker.invalidate();
                startHour = startTimePicker.getCurrentHour();
                startMinute = startTimePicker.getCurrentMinute();
                endHour = endTimePicker.getCurrentHour();
                endMinute = endTimePicker.getCurrentMinute();
                
                // Rejects a range whose end is not strictly later on the same day. The toast
                // leaves both pickers showing so the user can correct them.
                if (!isTimeRangeValid()) {
                  showToast(com.mm.karel.R.string.pb_time_restrict, 0);
                  return;
                }
                
                if (fromPicture) {
                  int start = startHour * 60 + startMinute;
                  int end = endHour * 60 + endMinute;
                  // The cap is applied again to the values read; for example, 10:00 to 10:45 is
                  // returned as 10:00 to 10:10.
                  if (end - start > 10) {
                    start += 10;
                    endHour = start / 60;
                    endMinute = start % 60; 
                  }
                }
                
                Intent intent = new Intent();
                intent.putExtra("year",year);
                intent.putExtra("month", month);
                intent.putExtra("day", day);
                intent.putExtra("startHour", startHour);
                intent.putExtra("startMinute", startMinute);
                intent.putExtra("endHour", endHour);
                intent.putExtra("endMinute", endMinute);
                
                setResult(RESULT_OK, intent);
                finish();
              }
              
              // Runs after either step, including after finish has been called on the second.
              InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
              imm.hideSoftInputFromWindow(btn.getWindowToken(),
                  InputMethodManager.HIDE_NOT_ALWAYS);
            }
          });
          
          Button cancel = (Button) findViewById(com.mm.karel.R.id.date_cancel);
          cancel.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
              setResult(RESULT_CANCELED);
              finish();
            }
          });
    }
    
    private boolean isTimeRangeValid() {
      // The end must be strictly after the start. 10:30 to 11:05 passes on the hour difference
      // alone, 10:30 to 10:30 fails, and 10:50 to 11:10 passes even though its minute is smaller.
      int hourDiff = endHour - startHour;
      int minuteDiff = endMinute - startMinute;
      
      return hourDiff > 0 || (hourDiff == 0 && minuteDiff > 0);
    }

	private String buildPaddedTitle(int resId) {
		// Pads the title with backspace characters up to 15 UTF-8 bytes, so a title of 9 bytes
		// gets 6. Titles of 15 bytes or more are returned unchanged. Java always supports UTF-8,
		// so the catch branch only falls back to no padding.
		String title = getString(resId);
		int len = 0;
		try {
			len = 15 - title.getBytes("UTF-8").length;
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			len = 0;
		}
		if (len <= 0) {
			return title;
		}
		StringBuilder b = new StringBuilder();
		for (int i = 0; i < len; ++i) {
			b.append("\b");
		}

		return title + b;
	}
}
