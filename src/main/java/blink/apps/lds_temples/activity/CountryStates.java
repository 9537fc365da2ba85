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
 * Displays the available states for a country.
 */
public class CountryStates extends ListActivity {
    private TemplesDbAdapter mDbHelper;
    private String mCountry;

    /**
     * Called when the activity is first created. This function will render the layout for the activity. 
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.country_states);
        
        this.mDbHelper = new TemplesDbAdapter(this, this.getResources().openRawResource(R.raw.lds_temples_new5));
        this.mDbHelper.open();
        
        // A country in saved state takes precedence; the intent extra is read only when saved
        // state has none.
        this.mCountry = (savedInstanceState != null ? savedInstanceState.getString("country") : null);
        if (this.mCountry == null) {
            Bundle extras = getIntent().getExtras();
            this.mCountry = (extras != null ? extras.getString("country") : null);
        }
        // Neither source gave a country, so a fixed one is used; after this mCountry is never null
        // when fillData runs from here.
        if (this.mCountry == null) {
        	this.mCountry = "United States";
            Toast.makeText(this.getApplicationContext(), "Defaulting country selection to United States since one was not selected.", Toast.LENGTH_LONG).show();
        }
        fillData();
        registerForContextMenu(getListView());
    }

    /**
     * Called when a state list item is clicked.
     */
    @Override
    protected void onListItemClick(ListView l, View v, int position, long id) {
        super.onListItemClick(l, v, position, id);
        // The cast assumes each temple_row view is itself a TextView; its text is the state name
        // bound from the _id column.
        TextView textView = (TextView) v;
        Intent i = new Intent(this, TemplesList.class);
        i.putExtra("country", textView.getText());
        // The state name travels under the "country" key; false for EXTRA_IS_COUNTRY marks it as a
        // state rather than a country.
        i.putExtra(TemplesList.EXTRA_IS_COUNTRY, false);
        startActivity(i);
    }

    /**
     * Fill the list with the available states for the current country.
     */
    private void fillData() {
    	if (this.mCountry == null) {
            Toast.makeText(this.getApplicationContext(), "Unable to load states since no country was selected.", Toast.LENGTH_LONG).show();
    	}
    	else {
	        // Get all of the states from the database
	        Cursor statesCursor = this.mDbHelper.fetchStatesForCountry(this.mCountry);
	        // The activity manages the cursor's lifecycle along with its own.
	        startManagingCursor(statesCursor);
	
	        // Create an array to specify the fields we want to display in the list 
	        String[] from = new String[]{"_id"};
	
	        // and an array of the fields we want to bind those fields to 
	        int[] to = new int[]{R.id.row_text};
	
	        // Now create an array adapter and set it to display using the row layout
	        SimpleCursorAdapter adapter = 
	            new SimpleCursorAdapter(this, R.layout.temple_row, statesCursor, from, to);
	        setListAdapter(adapter);
    	}
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        this.mDbHelper.close();
    }
}
