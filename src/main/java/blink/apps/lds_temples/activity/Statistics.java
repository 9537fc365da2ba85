/*
 * Shows temple-visit statistics read from TemplesDbAdapter. onCreate opens the adapter, then
 * populate fills the screen's text views with three things: the last visit date, the visit and
 * ordinance totals for a look-back window taken from preferences, and how many of all temples have
 * been attended. The adapter stays open for the activity's life and is closed in onDestroy, so
 * populate must run only between those two calls.
 */
package blink.apps.lds_temples.activity;

import android.app.Activity;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Window;
import android.widget.TextView;

import blink.apps.lds_temples.R;
import blink.apps.lds_temples.db.TemplesDbAdapter;
import blink.apps.lds_temples.model.Attendance;
import blink.apps.lds_temples.model.TempleOrdinance;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class Statistics extends Activity {

	private TemplesDbAdapter mDbHelper;
	
	//	Called on activity creation
	public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_LEFT_ICON);
        setContentView(R.layout.stats);
        setFeatureDrawableResource(Window.FEATURE_LEFT_ICON, R.drawable.new_a);        
        mDbHelper = new TemplesDbAdapter(this, getResources().openRawResource(R.raw.lds_temples_new5));	        
        mDbHelper.open();
        
        populate();
        
	}

	public void populate()
	{
		//	fetch last visit and put it on the screen
        Attendance lastAttend = mDbHelper.fetchLastAttend();
        String lastAttendStr;
        if(lastAttend == null) {
        	lastAttendStr = "(no record)";
        }
        else {
        	// The shared TempleView format prints the full month name, the unpadded day and a
        	// four-digit year.
        	lastAttendStr = TempleView.dateFormatDisplay.format(lastAttend.date);
        }        
        TextView lastAttendTxt = (TextView)findViewById(R.id.last_attend_txt);
        lastAttendTxt.setText("Last attended: " + lastAttendStr);

        //	get the user's number of months to search on
        
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
        String numMonthsStr = prefs.getString("statisticsNumMonthsPref", "12");
        // A missing preference gives the string "12", and a value that is not an integer leaves
        // this default, so the window is never unset. For example, "6" moves the calendar six
        // months back from now.
        Integer numMonths = 12;
        try { numMonths = Integer.parseInt(numMonthsStr); }
        catch (NumberFormatException e) { }
        Calendar cal = Calendar.getInstance();
        // Negating moves the calendar backward: numMonths 12 yields the moment one year before the
        // current time, which becomes the cutoff passed to fetchAttendancesSince.
        cal.add(Calendar.MONTH, numMonths * -1);
        
        //	load the attendances
        Cursor attendCursor = mDbHelper.fetchAttendancesSince(cal.getTime());
        // On an empty result isAfterLast is already true after moveToFirst, so the loop is skipped
        // and every total below stays 0.
        attendCursor.moveToFirst();
        
        List<Attendance> attendances = new ArrayList<Attendance>();
        while(!attendCursor.isAfterLast()) {
        	Attendance attendance = TemplesDbAdapter.createAttend(attendCursor);
        	attendances.add(attendance);
        	attendCursor.moveToNext();
        }
        // Closed right after copying, since the Attendance objects now hold all the data the
        // counts need.
        attendCursor.close();
        
        //	count all the different ordinances
        int numAttendances = 0;
        int numBap = 0, numConf = 0, numInit = 0, numEndow = 0, numSeal = 0;
        for(Attendance attend : attendances)
        {
        	// numAttendances ends equal to the list size. Each ordinance total sums the per-visit
        	// counts, so visits with 3 and 2 baptisms give numBap 5.
        	numAttendances++;
        	numBap += attend.ordinances.get(TempleOrdinance.baptism);
        	numConf += attend.ordinances.get(TempleOrdinance.confirmation);
        	numInit += attend.ordinances.get(TempleOrdinance.initiatory);
        	numEndow += attend.ordinances.get(TempleOrdinance.endowment);
        	numSeal += attend.ordinances.get(TempleOrdinance.sealing);
        }

        //	put the last statistics on the screen
        TextView participateTxt = (TextView)findViewById(R.id.participate_txt);
        participateTxt.setText("During the last " + numMonths + " months you have gone to the temple " + numAttendances + " time(s) and participated in:");
        
        TextView baptismsTxt = (TextView)findViewById(R.id.s_baptisms_txt);
        baptismsTxt.setText("" + numBap + " baptisms");
        TextView confTxt = (TextView)findViewById(R.id.s_confirmations_txt);
        confTxt.setText("" + numConf + " confirmations");
        TextView initTxt = (TextView)findViewById(R.id.s_initiatories_txt);
        initTxt.setText("" + numInit + " initiatories");
        TextView endowTxt = (TextView)findViewById(R.id.s_endowments_txt);
        endowTxt.setText("" + numEndow + " endowments");
        TextView sealTxt = (TextView)findViewById(R.id.s_sealings_txt);
        sealTxt.setText("" + numSeal + " sealings");
        
        //	Lastly, let's show total numbers at the bottom
        
        TextView numAttendedTxt = (TextView)findViewById(R.id.num_attended_txt);
        // These two queries take no date, so unlike the counts above they are not given the month
        // cutoff.
        numAttendedTxt.setText("Total number of temples attended: " + 
        		mDbHelper.fetchNumTemplesAttended() + " out of " +
        		mDbHelper.allTemples().size() + ".");

	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		mDbHelper.close();
	}
}
