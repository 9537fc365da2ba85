/*
 * Lists the countries of one region and routes a tap either to the state list for the United
 * States or to TemplesList for any other country. The region comes from saved state, then the
 * launching intent, and otherwise defaults to North America with a toast, before fillData queries
 * the countries for it. The database adapter lives from onCreate to onDestroy.
 */
package blink.apps.lds_temples.activity;

import android.app.ListActivity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;
import android.widget.Toast;

import blink.apps.lds_temples.R;
import blink.apps.lds_temples.db.TemplesDbAdapter;

/**
 * Lists countries of a given region
 * 
 *
 */
public class Countries extends ListActivity {
	private TemplesDbAdapter mDbHelper;
	private String mRegion;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    setContentView(R.layout.countries);

	    mDbHelper = new TemplesDbAdapter(this, this.getResources().openRawResource(R.raw.lds_temples_new5));
	    mDbHelper.open();
	    
	    // A saved "region" wins over the intent's extra, which is read only when nothing was
	    // saved.
	    mRegion = (savedInstanceState != null ? savedInstanceState.getString("region") : null);
	    if(mRegion == null) {	    
		    Bundle extras = getIntent().getExtras(); 
		    mRegion = (extras != null ? extras.getString("region") : null);
	    }
	    
	    // Make North America as default if not set
	    if(mRegion == null) {
	    	mRegion = "North America";
	    	Toast.makeText(getApplicationContext(), "Defaulting region selection to "+mRegion+" since one was not selected.", Toast.LENGTH_LONG).show();
	    }
	    fillData();
	    registerForContextMenu(getListView());
	}
	
	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);
		
		TextView textView = (TextView) v;
		String country = textView.getText().toString();
		// Matched ignoring case, so "United States" and "UNITED STATES" both go to the state list.
		if("united states".equalsIgnoreCase(country)) {
			// list states of US
			Intent i = new Intent(this, CountryStates.class);
			i.putExtra("country",  country);
			startActivity(i);
		} else {
			Intent i = new Intent(this, TemplesList.class);
			i.putExtra("country",  country);
			// Tells TemplesList that the "country" extra names a country.
			i.putExtra(TemplesList.EXTRA_IS_COUNTRY, true);
			startActivity(i);
		}
		
		
	}
	
    private void fillData() {
    	if(mRegion == null) {
    		Toast.makeText(getApplicationContext(), "Unable to load countries since no region was selected.", Toast.LENGTH_LONG).show();
    	} else {	
	        // Get the countries of the region from the database and create the item list 
	        Cursor countriesCursor = mDbHelper.fetchCountries(mRegion);
	        startManagingCursor(countriesCursor);
	        
	        // Country names come from the "_id" column, the one SimpleCursorAdapter needs, and
	        // fill each row's text.
	        String[] from = new String[]{"_id"};
	        int[] to = new int[]{R.id.row_text};
	        // Now create a cursor adapter and set it to display using our row 
	        SimpleCursorAdapter adapter = 
	            new SimpleCursorAdapter(this, R.layout.temple_row, countriesCursor, from, to);
	        setListAdapter(adapter);
    	}
    }

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Closes the database adapter opened in onCreate.
		mDbHelper.close();
	}
}
