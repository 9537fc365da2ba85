/*
 * Shows every temple's picture in a swipeable Gallery, captions the selected one with its name and
 * dedication, and lets the user make it the wallpaper. onCreate loads the temple list once,
 * resolves one drawable per temple into an array whose index matches the list, and hands it to the
 * inner ImageAdapter. Because the adapter is an inner class, it reads the activity's temples and
 * caption views and writes mTempleId, which the wallpaper button then uses.
 */
package blink.apps.lds_temples.activity;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import blink.apps.lds_temples.Config;
import blink.apps.lds_temples.R;
import blink.apps.lds_temples.db.TemplesDbAdapter;
import blink.apps.lds_temples.model.Temple;

import java.io.IOException;
import java.util.List;

public class TempleGallery extends Activity {

	//	the view to put the temple name, etc
	private TextView templeNameText = null;
	private TextView templeDedicationText = null;
	private TemplesDbAdapter mDbHelper;
	
	/**
	 * Filled once in onCreate; gallery positions index directly into this list.
	 */
	private List<Temple> temples = null;
	/**
	 * Boxed so that null can stand for no temple captioned yet.
	 */
	private Integer mTempleId = null;
	
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.temple_gallery);

        mDbHelper = new TemplesDbAdapter(this, getResources().openRawResource(R.raw.lds_temples_new5));	        
        mDbHelper.open();
        
        //	fill the image array
    	temples = mDbHelper.allTemples();
        Integer[] imageIds = new Integer[temples.size()];
        
        
        for(int i = 0; i < temples.size(); i++)
        {
        	// Drawable names are "t" plus the temple id, so temple 12 maps to t12. getIdentifier
        	// returns 0 when no such drawable exists.
        	imageIds[i] = getResources().getIdentifier("t" + temples.get(i).id, "drawable", Config.PACKAGE); 	
        }
        
        Gallery g = (Gallery) findViewById(R.id.gallery);
        g.setAdapter(new ImageAdapter(this, imageIds));

        Button setWallButton = (Button)findViewById(R.id.wall_paper_button);
        setWallButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
			       // mTempleId stays null until getItemId has run for the selected position, so the button
			       // does nothing before then.
			       if (mTempleId != null) { 
			    	   try
					   {
			    	   int resID = getResources().getIdentifier("t" + mTempleId, "drawable", Config.PACKAGE);
			    	   // The bitmap is decoded from the same "t" plus id drawable the gallery
			    	   // shows. setWallpaper can throw IOException, which is answered below with a
			    	   // toast.
			    	   getApplicationContext().setWallpaper(BitmapFactory.decodeResource(getResources(), resID));  
			    	   Toast.makeText(getApplicationContext(), "This temple is now set as your " +
			    			   "wallpaper.", Toast.LENGTH_SHORT).show();
					   } catch (IOException e) {
				           e.printStackTrace();
				           Toast.makeText(getApplicationContext(), "Unable to set the wallpaper.", Toast.LENGTH_SHORT).show();
				       }
			       
			       }
			}
        });
        
        templeNameText = (TextView) findViewById(R.id.temple_name);
        templeDedicationText = (TextView) findViewById(R.id.dedication_date);
        
        g.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
            }
        });
	}
	
	public class ImageAdapter extends BaseAdapter {
	    /**
	     * Background resource read once from the Gallery1 style and set on every image view.
	     */
	    int mGalleryItemBackground;
	    private Context mContext;
	    private Integer[] mImageIds = null;

	    public ImageAdapter(Context c, Integer[] imageIds) {
	        mContext = c;
	        mImageIds = imageIds;
	        TypedArray a = c.obtainStyledAttributes(R.styleable.Gallery1);
	        // Index 0 is the first attribute of the Gallery1 styleable, and 0 is used if it is not
	        // set. The TypedArray is recycled only after the value has been copied out, since it
	        // may not be read afterwards.
	        mGalleryItemBackground = a.getResourceId(0, 0);   
	        a.recycle();     
	    }

	    public int getCount() {
	        return mImageIds.length;
	    }

	    public Object getItem(int position) {
	        // The position itself serves as the item, matching what getItemId returns.
	        return position;
	    }

	    //	also shows the name and dedication of the temple at this position
	    public long getItemId(int position) {
	    
	        // The gallery asks for the ids of other positions too while it lays out and scrolls; only
	        // the selected one refreshes the caption and mTempleId. The views are null until
	        // onCreate assigns them.
	        if (templeNameText != null && position == ((Gallery) findViewById(R.id.gallery)).getSelectedItemPosition()) {
	        	Temple temple = temples.get(position);
	        	templeNameText.setText(temple.name + " Temple");
	        	templeDedicationText.setText("Dedicated " + temple.formattedDedicationDate());
	        	mTempleId = temple.id;
	        }
	        
	        // The position is returned whether or not the caption was updated.
	        return position; 
	    }

	    public View getView(int position, View convertView, ViewGroup parent) {
	        // A new ImageView is built on every call and convertView is never reused, so scrolling
	        // allocates a view for each item shown.
	        ImageView i = new ImageView(mContext);

	        i.setImageResource(mImageIds[position]);

	        // Every item is sized 320 by 240 pixels, whatever the drawable's own size.
	        i.setLayoutParams(new Gallery.LayoutParams(320, 240));  
	        i.setBackgroundResource(mGalleryItemBackground);

	        return i;
	    }
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Closes the adapter that onCreate opened.
		mDbHelper.close();
	}
}
