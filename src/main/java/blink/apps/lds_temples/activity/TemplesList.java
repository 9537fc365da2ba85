/*
 * Lists the temples of one country or state and opens TempleView for a tapped row. The place comes
 * from the "country" extra, and EXTRA_IS_COUNTRY chooses which query runs. onCreate restores the
 * two values, falling back to the launching intent, before fillData binds the query's cursor to
 * the list.
 */
package blink.apps.lds_temples.activity;

import android.app.ListActivity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;

import blink.apps.lds_temples.R;
import blink.apps.lds_temples.db.TemplesDbAdapter;

/*
 * View a list of temples for the state or country specified.
 */
public class TemplesList extends ListActivity {
	/**
	 * Key used both in the intent extras and in saved state.
	 */
	public static String EXTRA_IS_COUNTRY = "extra_is_country";

    private TemplesDbAdapter mDbHelper;
    /**
     * Holds a state name instead when mIsCountry is false.
     */
    private String mCountry;
    private Boolean mIsCountry;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.browse);
        mDbHelper = new TemplesDbAdapter(this, getResources().openRawResource(R.raw.lds_temples_new5));	        
        mDbHelper.open(); 
      
        mCountry = (savedInstanceState == null) ? null :
            savedInstanceState.getString("country");
        mIsCountry = (savedInstanceState == null) ? null :
            savedInstanceState.getBoolean(EXTRA_IS_COUNTRY);
        
        // If either value is missing, both are reread from the intent. getBoolean gives false when
        // the extra is absent, so the state query is then chosen.
        if (mCountry == null || mIsCountry == null) {
            Bundle extras = getIntent().getExtras();            
            mCountry = extras != null ? extras.getString("country") 
                							: null;
            mIsCountry = extras != null ? extras.getBoolean(EXTRA_IS_COUNTRY) 
                							: null;
        }
        
        fillData();
        registerForContextMenu(getListView());
    }

    @Override
    protected void onListItemClick(ListView l, View v, int position, long id) {
        super.onListItemClick(l, v, position, id);
        Intent i = new Intent(this, TempleView.class);
        // The row id is the temple's _id from the cursor, passed under the "_id" key that
        // TempleView reads.
        i.putExtra("_id", id);
        startActivity(i);
    }
    
    /**
     * Fill the list with temples
     */
    private void fillData() 
    {
    	// With no country, the list gets no adapter and stays empty.
    	if (mCountry != null) {
    		//	query the temples of the country or state
    		Cursor templesCursor;
    		
    		if (mIsCountry) {
    			templesCursor = mDbHelper.fetchTemplesForCountry(mCountry);
    		}
    		else {
    			templesCursor = mDbHelper.fetchTemplesForState(mCountry);
    		}
    		
            startManagingCursor(templesCursor);

            String[] from = new String[] { "name" };
            int[] to = new int[] { R.id.row_text };

            SimpleCursorAdapter adapter =
                new SimpleCursorAdapter(this, R.layout.temple_row, templesCursor, from, to);
            setListAdapter(adapter);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mDbHelper.close();
    }
}
