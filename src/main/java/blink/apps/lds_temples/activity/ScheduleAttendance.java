package blink.apps.lds_temples.activity;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.DatePicker;
import android.widget.Toast;

import blink.apps.lds_temples.R;

import java.util.Calendar;

/**
 * Lets the user pick the day of the next temple visit and schedules the reminder for it.
 */
public class ScheduleAttendance extends Activity {

	static final int DATE_DIALOG_ID = 0;

	// the callback received when the user "sets" the date in the dialog
	private DatePickerDialog.OnDateSetListener mDateSetListener =
			new DatePickerDialog.OnDateSetListener() {

				public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
					Calendar calendar = Calendar.getInstance();
					calendar.set(year, monthOfYear, dayOfMonth);

					// The same broadcast that RecAttendance schedules, so one reminder is pending
					// at a time and this one replaces it.
					Intent intent = new Intent(ScheduleAttendance.this, OneShotAlarm.class);
					PendingIntent sender = PendingIntent.getBroadcast(ScheduleAttendance.this, 0, intent, 0);
					AlarmManager am = (AlarmManager) getSystemService(ALARM_SERVICE);
					am.cancel(sender);
					am.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), sender);

					Toast.makeText(getApplicationContext(), "A reminder has been set for "
							+ TempleView.dateFormatDisplay.format(calendar.getTime()) + ".", Toast.LENGTH_LONG).show();
				}
			};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.schedule_attendance);

		findViewById(R.id.setReminder).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				showDialog(DATE_DIALOG_ID);
			}
		});
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		if (id != DATE_DIALOG_ID)
			return null;
		final Calendar c = Calendar.getInstance();
		return new DatePickerDialog(this, mDateSetListener,
				c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
	}
}
