/*
 * Shows a list of temples whose ids arrive in a list, each row giving a shortened name and its
 * distance from a reference latitude and longitude. onCreate opens the database adapter, takes the
 * ids and reference point from the saved state or else from the launching intent, and fillData
 * wraps them in the inner adapter. The adapter looks up each Temple by id as rows are drawn and
 * returns that id as the row id, so a tap opens TempleView for that temple. The database adapter
 * stays open from onCreate until onDestroy.
 */
package blink.apps.lds_temples.activity;

import android.app.ListActivity;
import android.content.Context;
import android.content.Intent;
import android.database.DataSetObserver;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import blink.apps.lds_temples.R;
import blink.apps.lds_temples.db.TemplesDbAdapter;
import blink.apps.lds_temples.model.Temple;

import java.util.ArrayList;

/**
 * Lists closest temples provided by intents
 * 
 */
public class ClosestTemples extends ListActivity {
	
	/** Key for ArrayList<Integer> of closest temples **/
	public static String EXTRA_CLOSEST_TEMPS = "extra_closest_temps";
	/** Key for Reference point latitude **/
	public static String EXTRA_REF_LAT = "extra_ref_lat";
	/** Key for reference point longitude**/
	public static String EXTRA_REF_LON = "extra_ref_lon";
	
	/** Database Adapter **/
	private TemplesDbAdapter mDbHelper;
	
	/** Ids of the closest temples **/
	private ArrayList<Integer> mTempleIds;
	
	/** Reference point latitude **/
	private Double mRefLat;
	
	/** Reference point longitude**/
	private Double mRefLon;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    setContentView(R.layout.browse);

	    // Opened before fillData because the list adapter queries it for every row it draws.
	    mDbHelper = new TemplesDbAdapter(this, this.getResources().openRawResource(R.raw.lds_temples_new5));
	    mDbHelper.open();	    
	    
	    // Saved state wins; the intent's extras are read only when no id list was saved, and then
	    // the reference point is reread from them too. Bundle.getDouble yields 0.0 for an absent
	    // key.
	    mTempleIds = (savedInstanceState != null ? savedInstanceState.getIntegerArrayList(EXTRA_CLOSEST_TEMPS) : null);
	    mRefLat = (savedInstanceState != null ? savedInstanceState.getDouble(EXTRA_REF_LAT) : null);
	    mRefLon = (savedInstanceState != null ? savedInstanceState.getDouble(EXTRA_REF_LON) : null);
	    if(mTempleIds == null) {	    
		    Bundle extras = getIntent().getExtras(); 
		    mTempleIds = (extras != null ? extras.getIntegerArrayList(EXTRA_CLOSEST_TEMPS) : null);
		    mRefLat = (extras != null ? extras.getDouble(EXTRA_REF_LAT) : null);
		    mRefLon = (extras != null ? extras.getDouble(EXTRA_REF_LON) : null);
	    }
	    
	    fillData();
	    registerForContextMenu(getListView());
	}
	
	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);
		Intent i = new Intent(this, TempleView.class);
        // id is the temple id returned by getItemId, not the list position.
        i.putExtra("_id", id);
        startActivity(i);
	}
	
    private void fillData() {
        // Create the item list from the closest temple ids 
        if(mTempleIds != null) {
        	// Without ids no adapter is set, so the list stays empty.
        	setListAdapter(new TempleListAdapter(mTempleIds, mRefLat, mRefLon, this));
        }
    }
    
    
	/**
	 * Adapter over a fixed list of temple ids that is not changed after construction, so the
	 * observer methods keep no observers.
	 */
	private class TempleListAdapter implements ListAdapter {
		private ArrayList<Integer> templeIds = null;
		private double refLat;
		private double refLon;
		private Context context;
		
		public TempleListAdapter(ArrayList<Integer> templeIds, double refLat, double refLon, Context context) {
			super();
			this.templeIds = templeIds;
			this.refLat = refLat;
			this.refLon = refLon;
			this.context = context;
		}

		@Override
		public boolean areAllItemsEnabled() {
			return true;
		}

		@Override
		public boolean isEnabled(int position) {
			return true;
		}

		@Override
		public int getCount() {
			return templeIds.size();
		}

		@Override
		public Object getItem(int position) {
			// Each call runs a database lookup; nothing is cached.
			return templeIds == null ? null : mDbHelper.fetchTemple(templeIds.get(position));
		}

		@Override
		public long getItemId(int position) {
			// Returning the temple id is what lets a click carry it on to TempleView.
			return templeIds.get(position);
		}

		@Override
		public int getItemViewType(int position) {
			// single view type used for all temples
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A new row is inflated on each call; convertView is not reused.
			RelativeLayout itemLayout = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.temple_row_s, parent, false);
			TextView templeNameTextView = (TextView) itemLayout.findViewById(R.id.row_temple_name);
			TextView templeMileage = (TextView) itemLayout.findViewById(R.id.row_mileage);
			
			Temple temple = (Temple) getItem(position);
			double dist = temple.distanceFrom(refLat, refLon);
			String templeName = temple.name;
			// Names longer than 15 characters keep the first 15 plus an ellipsis, so a
			// 20-character name shows as 18 characters.
			if(templeName.length() > 15) {
				templeName = templeName.substring(0, 15)+"...";
			}
			
			templeNameTextView.setText(templeName);
			// The distance is printed as the raw double, so 12.5 becomes "12.5 mi."; no rounding
			// happens here.
			templeMileage.setText(dist + " mi.");
			return itemLayout;
		}

		@Override
		public int getViewTypeCount() {
			// only one view type for all temples
			return 1;
		}

		@Override
		public boolean hasStableIds() {
			return false;
		}

		@Override
		public boolean isEmpty() {
			// Treats a null list the same as an empty one.
			return templeIds == null || templeIds.size() == 0;
		}

		@Override
		public void registerDataSetObserver(DataSetObserver observer) {
		}

		@Override
		public void unregisterDataSetObserver(DataSetObserver observer) {
		}
	}
    
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Closes the database adapter opened in onCreate.
		mDbHelper.close();
	}
}
