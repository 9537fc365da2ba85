/*
 * Edits one attendance record. onCreate resolves the temple id, record id and temple name from
 * saved state or intent extras. populateFields loads an existing record into the form, and onPause
 * writes the form back unless Cancel or Delete was chosen. A null mAttendId means a new record,
 * and the first successful save stores the new id so later pauses update instead of inserting
 * again. After each save, if reminders are enabled in the default shared preferences, one alarm is
 * set to fire OneShotAlarm a chosen number of days after the date of the record fetchLastAttend
 * returns.
 */
package blink.apps.lds_temples.activity;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import blink.apps.lds_temples.R;
import blink.apps.lds_temples.db.TemplesDbAdapter;
import blink.apps.lds_temples.model.Attendance;
import blink.apps.lds_temples.model.TempleOrdinance;

import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

/**
 * Activity for recording a new temple attendance and to edit attendance
 * entries

 */
public class RecAttendance extends Activity {

    /**
     * Opened in onCreate and closed in onDestroy; every load, save and delete goes through it.
     */
    private TemplesDbAdapter mDbHelper;
    
    private Button mPickDate;
    private Long mTempleId;
    private String mTempleName;
    private TextView mNameText;
    private EditText mNumBapText;
    private EditText mNumConfirmText;
    private EditText mNumInitText;
    private EditText mNumEndowText;
    private EditText mNumSealText;
    private EditText mNotesText;
    /**
     * Null while editing a new attendance; set from the intent or saved state, or from the id
     * returned by the first insert.
     */
    private Long mAttendId; // if available
    
    /**
     * Date shown on the picker button and saved with the record; mMonth is zero-based, like
     * Calendar.MONTH.
     */
    private int mYear;
    private int mMonth;
    private int mDay;

    static final int DATE_DIALOG_ID = 0;
  
    public static String EXTRA_TEMPLE_ID = "extra_temple_id";
    public static String EXTRA_ATTEND_ID = "extra_attend_id";
    public static String EXTRA_TEMPLE_NAME = "extra_temple_name";

    private static final int SAVE_ID = Menu.FIRST;
    private static final int CANCEL_ID = Menu.FIRST + 1;
    private static final int DELETE_ID = Menu.FIRST + 2;
    
    /**
     * onPause saves only while this is true; Cancel and Delete clear it before finishing, so
     * leaving does not write the form.
     */
    private boolean mShouldSave = true;
    
    // the callback received when the user "sets" the date in the dialog
    private DatePickerDialog.OnDateSetListener mDateSetListener =
            new DatePickerDialog.OnDateSetListener() {

                public void onDateSet(DatePicker view, int year, 
                                      int monthOfYear, int dayOfMonth) {
                    mYear = year;
                    mMonth = monthOfYear;
                    mDay = dayOfMonth;
                    updateDateDisplay();
                }
            };    
   
    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	
    	mDbHelper = new TemplesDbAdapter(this, getResources().openRawResource(R.raw.lds_temples_new5));
        mDbHelper.open();
    	
        setContentView(R.layout.rec_attend);

        mPickDate = (Button) findViewById(R.id.pickDate);
        mNameText = (TextView) findViewById(R.id.temple_name);
        mNumBapText = (EditText) findViewById(R.id.num_baptisms);
        mNumConfirmText = (EditText) findViewById(R.id.num_confirmations);
        mNumInitText = (EditText) findViewById(R.id.num_init);
        mNumEndowText = (EditText) findViewById(R.id.num_endow);
        mNumSealText = (EditText) findViewById(R.id.num_seal);
        mNotesText = (EditText) findViewById(R.id.notes);
        
        // add a click listener to the button
        mPickDate.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                showDialog(DATE_DIALOG_ID);
            }
        });
        
        // get the current date
        final Calendar c = Calendar.getInstance();
        // Defaults to today; populateFields overwrites it when an existing record has a date.
        mYear = c.get(Calendar.YEAR);
        mMonth = c.get(Calendar.MONTH);
        mDay = c.get(Calendar.DAY_OF_MONTH);
        
        
        // Saved state takes precedence over the intent extras for each of the three values; a key
        // it lacks reads as null, so the extra is used.
        mTempleId = (savedInstanceState != null) ? (Long) savedInstanceState.get(EXTRA_TEMPLE_ID) 
                : null;
        if (mTempleId == null) {
            Bundle extras = getIntent().getExtras(); 
            // Bundle.getLong returns 0 for a missing key, so when extras exist the temple id is
            // never null here.
            mTempleId = (extras != null) ? extras.getLong(EXTRA_TEMPLE_ID)
                                            : null;
        }
        mAttendId = (savedInstanceState != null) ? 
        		(Long) savedInstanceState.get(EXTRA_ATTEND_ID)
                : null;
        if (mAttendId == null) {
            Bundle extras = getIntent().getExtras(); 
            mAttendId = (extras != null) ? extras.getLong(EXTRA_ATTEND_ID)
                                            : null;
            // An attend id of -1 from the caller stands for a new record and is turned into null.
            mAttendId = (mAttendId != null && mAttendId == -1) ? null : mAttendId;
        } 
        mTempleName = (savedInstanceState != null) ? 
        		savedInstanceState.getString(EXTRA_TEMPLE_NAME)
                : null;
        if (mTempleName == null) {
            Bundle extras = getIntent().getExtras(); 
            mTempleName = (extras != null) ? extras.getString(EXTRA_TEMPLE_NAME)
                                            : null;
        } 
        
        // onResume runs this again, so on a first start the form is filled twice.
        populateFields();
    }
    
    @Override
    protected Dialog onCreateDialog(int id) {
        Dialog dialog = null;
        switch (id) {
        case DATE_DIALOG_ID:
            // showDialog builds this once and the activity reuses it, so the picker opens at the
            // date that was current when it was first built.
            dialog = new DatePickerDialog(this,
                        mDateSetListener,
                        mYear, mMonth, mDay);
            break;
        }
        return dialog;
    }
    
    // updates the date in the TextView
    private void updateDateDisplay() {
        // For example, mMonth 2, mDay 5 and year y display as "3-5-y ".
        mPickDate.setText(
            new StringBuilder()
                    // Month is 0 based so add 1
                    .append(mMonth + 1).append("-")
                    .append(mDay).append("-")
                    .append(mYear).append(" "));
    }
    
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);        
        menu.add(0, SAVE_ID, 0, "Save").setIcon(android.R.drawable.ic_menu_save);
        menu.add(0, CANCEL_ID, 0, "Cancel").setIcon(android.R.drawable.ic_menu_close_clear_cancel);
        menu.add(0, DELETE_ID, 0, "Delete").setIcon(android.R.drawable.ic_menu_delete);
        return true;
    }
    
    @Override
    public boolean onMenuItemSelected(int featureId, MenuItem item) {
        switch (item.getItemId()) {
            case SAVE_ID:
            	// finish leads to onPause, which performs the save because the flag is true.
            	mShouldSave = true;
            	setResult(RESULT_OK);
            	finish();
                break;
            case CANCEL_ID:
            	mShouldSave = false;
            	setResult(RESULT_CANCELED);
            	finish();
                break;
            case DELETE_ID:
            	mShouldSave = false;
            	// Only a stored record can be deleted; for a new one, Delete just leaves without
            	// saving.
            	if (mAttendId != null)
            		mDbHelper.deleteAttendance(mAttendId);
            	setResult(RESULT_CANCELED);
            	finish();
                break;
        }
        return super.onMenuItemSelected(featureId, item);
    }
    
    private void populateFields() {
    	Calendar cal = Calendar.getInstance();
		// Fallback date for a record that has no stored date.
		cal.setTime(new Date());

    	mNameText.setText(mTempleName + " Temple");
        if (mAttendId != null) {
        	Cursor attendCursor = mDbHelper.fetchAttend(mAttendId);
        	startManagingCursor(attendCursor);
        	// An id with no matching row leaves the form and the date as they were.
        	if (attendCursor.getCount() > 0) {
        		
        		Attendance attend = TemplesDbAdapter.createAttend(attendCursor);
        		if (attend.date != null)
        			cal.setTime(attend.date);
        		mYear = cal.get(Calendar.YEAR);
                mMonth = cal.get(Calendar.MONTH);
                mDay = cal.get(Calendar.DAY_OF_MONTH);
        		// The record's temple id replaces the one from the intent, so a later save keeps
        		// the record with its temple.
        		mTempleId = attend.templeId;
        		mNotesText.setText(attend.notes);
        		mNumBapText.setText(String.valueOf(attend.ordinances.get(TempleOrdinance.baptism)));
        		mNumConfirmText.setText(String.valueOf(attend.ordinances.get(TempleOrdinance.confirmation)));
        		mNumInitText.setText(String.valueOf(attend.ordinances.get(TempleOrdinance.initiatory)));
        		mNumEndowText.setText(String.valueOf(attend.ordinances.get(TempleOrdinance.endowment)));
        		mNumSealText.setText(String.valueOf(attend.ordinances.get(TempleOrdinance.sealing)));
        	}
        }
        // Runs for new records too, where the date comes from onCreate or from the picker.
        updateDateDisplay();
	}

    @Override
    protected void onPause() {
        super.onPause();
        if (mShouldSave)
        	saveState();
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        populateFields();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // onCreate reads these back under the same keys as the intent's extras.
        if (outState != null && mAttendId != null)
        	outState.putLong(EXTRA_ATTEND_ID, mAttendId);
        outState.putLong(EXTRA_TEMPLE_ID, mTempleId);
        outState.putString(EXTRA_TEMPLE_NAME, mTempleName);
    }

    private void saveState() {
    	Attendance attend = new Attendance();

    	// Starts from now and replaces only the year, month and day, so the saved date keeps the
    	// current time of day.
    	Calendar cal = Calendar.getInstance();
		cal.set(Calendar.YEAR, mYear);
		cal.set(Calendar.MONTH, mMonth);
		cal.set(Calendar.DAY_OF_MONTH, mDay);
    	
    	attend.date = cal.getTime();
    	attend.templeId = mTempleId;
    	attend.notes = mNotesText.getText().toString();
    	attend.ordinances = new HashMap<TempleOrdinance, Integer>();
    	
    	// Integer.parseInt throws on an empty or non-numeric field, so all five counts must be
    	// filled in.
    	try {
    		attend.ordinances.put(TempleOrdinance.baptism, Integer.parseInt(mNumBapText.getText().toString()));
    		attend.ordinances.put(TempleOrdinance.confirmation, Integer.parseInt(mNumConfirmText.getText().toString()));
    		attend.ordinances.put(TempleOrdinance.initiatory, Integer.parseInt(mNumInitText.getText().toString()));
    		attend.ordinances.put(TempleOrdinance.endowment, Integer.parseInt(mNumEndowText.getText().toString()));
    		attend.ordinances.put(TempleOrdinance.sealing, Integer.parseInt(mNumSealText.getText().toString()));
    	} catch (NumberFormatException e) {
    		Toast.makeText(getApplicationContext(), "Unable to save attendance, please enter ordinance information.", Toast.LENGTH_LONG).show();
    		// Returning here skips both the database write and the reminder, so the stored record
    		// stays as it was.
    		return;
    	}
    	
        if (mAttendId == null) {
        	long id = mDbHelper.createAttendance(attend);

        	// Only a positive id is kept; otherwise mAttendId stays null and the next pause tries
        	// another insert.
        	if (id > 0) {
        		mAttendId = id;
        	}
        } else {
        	mDbHelper.updateAttendance(mAttendId, attend);
        }
        
        //Now after storing the attendance, save for notification
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
        // Reminders are off unless this preference is set. The interval preference is a string of
        // days with a default of "30", and an unparseable value falls back to 30.
        boolean remindersEnabled = prefs.getBoolean("enableRemindersPref", false);
        if(remindersEnabled) {
        	
        	Attendance lastAttend = mDbHelper.fetchLastAttend();
	    	
	    	String reminderIntervalStr = prefs.getString("reminderNumDaysPref", "30");
	        Integer reminderInterval = 30;
	    	try{
	    		reminderInterval = Integer.parseInt(reminderIntervalStr);
	    	}catch(NumberFormatException e){
	    		//use default value
	    	}

	    	// Schedule an event to occur on the interval specified
	    	Intent intent = new Intent(this, OneShotAlarm.class);
	    	// The context, request code 0 and intent are the same on every save, so this
	    	// PendingIntent matches the one made by an earlier save.
	    	PendingIntent sender = PendingIntent.getBroadcast(this, 0, intent, 0);
	    	// We want the alarm to go off reminderIntervals after the last attended event
	    	Calendar calendar = Calendar.getInstance();
	    	calendar.setTimeInMillis(lastAttend.date.getTime());
	    	
	    	// Days become hours: 30 days adds 720 hours to the last attendance's timestamp.
	    	calendar.add(Calendar.HOUR, reminderInterval.intValue() * 24);
	    	//Schedule the alarm
	 
	    	AlarmManager am = (AlarmManager)getSystemService(ALARM_SERVICE);
	    	// Cancelling the matching pending intent first leaves only one reminder scheduled.
	    	// RTC_WAKEUP fires at wall-clock time even if the device is asleep.
	    	am.cancel(sender);
	    	am.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), sender);
        }
        
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes the adapter opened in onCreate.
        mDbHelper.close();
    }
}
