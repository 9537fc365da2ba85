/*
 * Lists the continents read from the database and, on a tap, opens Countries with the chosen
 * continent's name as the "region" extra. The database adapter is opened in onCreate, backs the
 * managed cursor built in fillData, and is closed in onDestroy.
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

import blink.apps.lds_temples.R;
import blink.apps.lds_temples.db.TemplesDbAdapter;

/**
 * Lists continents
 * 
 *
 */
public class Continents extends ListActivity {
	private TemplesDbAdapter mDbHelper;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    setContentView(R.layout.continents);

	    mDbHelper = new TemplesDbAdapter(this, this.getResources().openRawResource(R.raw.lds_temples_new5));
	    mDbHelper.open();
	    fillData();
	    registerForContextMenu(getListView());
	}
	
	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);
		
		// The row layout's root has to be the TextView itself, since its displayed text is what is
		// passed on as the region.
		TextView textView = (TextView) v;
		
		Intent i = new Intent(this, Countries.class);
		i.putExtra("region", textView.getText());
		startActivity(i);
	}
	
    private void fillData() {
        // Get all of the continents from the database and create the item list 
        Cursor continentsCursor = mDbHelper.fetchAllContinents();
        startManagingCursor(continentsCursor);
        // The continent name is stored in the "_id" column, which also supplies the id column
        // SimpleCursorAdapter requires.
        String[] from = new String[]{"_id"};
        int[] to = new int[]{R.id.row_text};
        // Now create a cursor adapter and set it to display using our row 
        SimpleCursorAdapter adapter = 
            new SimpleCursorAdapter(this, R.layout.temple_row, continentsCursor, from, to);
        setListAdapter(adapter);
    }

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mDbHelper.close();
	}
}
