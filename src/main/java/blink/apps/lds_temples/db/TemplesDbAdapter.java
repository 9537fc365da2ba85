/*
 * Stores a temple directory, the user's temple attendance records and a set of favorite temples in
 * one SQLite database, and turns rows into Temple and Attendance objects. The adapter is built
 * from a context and a tab-separated input stream, and open() must run before any other call,
 * because every query uses the database it obtains; close() releases it. The stream is read only
 * when the helper creates the database or upgrades it to a new DATABASE_VERSION, and then the
 * temple table is rebuilt from it while attendance and favorite rows are kept. Temple dedication
 * dates are stored as MM/dd/yyyy text, and attendance dates as yyyy-MM-dd text so that sorting the
 * text sorts the dates.
 */
package blink.apps.lds_temples.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import blink.apps.lds_temples.model.Attendance;
import blink.apps.lds_temples.model.Temple;
import blink.apps.lds_temples.model.TempleOrdinance;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * Simple temple database access helper class.
 * 
 */
public class TemplesDbAdapter {

	/**
	 * Column names shared by the tables; _id is the row key in all three, which is why joined
	 * queries below qualify it with a table name.
	 */
	public static final String KEY_ROWID = "_id";
	public static final String KEY_NAME = "name";
	public static final String KEY_REGION = "region";
	public static final String KEY_COUNTRY = "country";
	public static final String KEY_STREET = "street";
	public static final String KEY_CITY = "city";
	public static final String KEY_STATE = "state";
	public static final String KEY_ZIP = "zip";
	public static final String KEY_PHONE = "phone";
	public static final String KEY_DEDICATION = "dedication";
	public static final String KEY_SESSION_TIMES = "session_times";
	/**
	 * Latitude and longitude hold degrees multiplied by one million and truncated to an int, as
	 * computed in loadTemples.
	 */
	public static final String KEY_LATITUDE = "latitude";
	public static final String KEY_LONGITUDE = "longitude";
	public static final String KEY_NOTES = "notes";
	public static final String KEY_OTHER = "other";

	/**
	 * Attendance columns: temple_id holds the _id of a temple row, and each num_ column holds a
	 * count for one ordinance kind, read back into the Attendance ordinance map by createAttend.
	 */
	public static final String KEY_TEMPLE_ID = "temple_id";
	public static final String KEY_ATTEND_DATE = "attend_date";
	public static final String KEY_NUM_BAP = "num_bap";
	public static final String KEY_NUM_CONFIRM = "num_confirm";
	public static final String KEY_NUM_INIT = "num_init";
	public static final String KEY_NUM_ENDOW = "num_endow";
	public static final String KEY_NUM_SEAL = "num_seal";

	private static final String TAG = "TemplesDbAdapter";
	private DatabaseHelper mDbHelper;
	private SQLiteDatabase mDb;

	private static final String DATABASE_TABLE_TEMPLES = "lds_temples";
	private static final String DATABASE_TABLE_ATTEND = "attendance";
	private static final String DATABASE_TABLE_FAV = "favorites";

	/**
	 * Database creation sql statements
	 */
	private static final String DATABASE_CREATE_TEMPLES =
			// @formatter:off
			"create table "
			+ DATABASE_TABLE_TEMPLES + " ("
			+ KEY_ROWID + " integer primary key autoincrement, "
			+ KEY_NAME + " text not null, "
			+ KEY_REGION + " text not null, "
			+ KEY_COUNTRY + " text not null, "
			+ KEY_STREET + " text not null, "
			+ KEY_CITY + " text not null, "
			+ KEY_STATE + " text default null, "
			+ KEY_ZIP + " text default null, "
			+ KEY_PHONE + " text not null, "
			+ KEY_DEDICATION + " date not null, "
			+ KEY_SESSION_TIMES + " text default null, "
			+ KEY_LATITUDE + " int default 0, "
			+ KEY_LONGITUDE + " int default 0);";
			// @formatter:on

	private static final String DATABASE_CREATE_ATTENDANCE =
			// @formatter:off
			"create table if not exists " + DATABASE_TABLE_ATTEND + " ("
			+ KEY_ROWID + " integer primary key autoincrement, "
			+ KEY_TEMPLE_ID + " integer not null, "
			+ KEY_ATTEND_DATE + " date not null, "
			+ KEY_NUM_BAP + " integer not null, "
			+ KEY_NUM_CONFIRM + " integer not null, "
			+ KEY_NUM_INIT + " integer not null, "
			+ KEY_NUM_ENDOW + " integer not null, "
			+ KEY_NUM_SEAL + " integer not null, "
			+ KEY_NOTES + " text default null, "
			+ KEY_OTHER + " text default null, "
			+ "FOREIGN KEY (" + KEY_TEMPLE_ID + ") "
				+  "REFERENCES temples(" + KEY_ROWID
				+ "));";
			// @formatter:on

	private static final String DATABASE_CREATE_FAVORITES =
			// @formatter:off
			"create table if not exists " + DATABASE_TABLE_FAV + " ("
			+ KEY_ROWID + " integer primary key, "
				+ "FOREIGN KEY (" + KEY_ROWID + ") "
				+  "REFERENCES temples(" + KEY_ROWID 
				+ "));";
			// @formatter:on

	private static final String DATABASE_NAME = "data";
	/**
	 * Any change to this number makes getWritableDatabase call onUpgrade on existing installs,
	 * which reloads the temple table from the input stream.
	 */
	public static final int DATABASE_VERSION = 72;
	/**
	 * Pattern for temple dedication dates, both in the seed file and in the temples table; also
	 * the legacy pattern converted by onUpgrade.
	 */
	public static SimpleDateFormat dispDateFormat = new SimpleDateFormat("MM/dd/yyyy");
	/**
	 * Pattern for attendance dates in the database; year-first, zero-padded text compares in the
	 * same order as the dates, which the date sorts and fetchAttendancesSince depend on.
	 */
	public static SimpleDateFormat dbDateFormat = new SimpleDateFormat("yyyy-MM-dd");

	private static class DatabaseHelper extends SQLiteOpenHelper {
		/**
		 * Seed stream, consumed at most once, and only when onCreate or the version-change branch
		 * of onUpgrade calls createTemplesTable.
		 */
		private final InputStream mInput;

		DatabaseHelper(final Context context, final InputStream in) {
			super(context, DATABASE_NAME, null, DATABASE_VERSION);
			this.mInput = in;
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			// Attendance and favorites use create if not exists, so re-running these statements on
			// an upgraded database leaves their rows untouched.
			db.execSQL(DATABASE_CREATE_ATTENDANCE);
			db.execSQL(DATABASE_CREATE_FAVORITES);
			createTemplesTable(db);
		}

		private void createTemplesTable(SQLiteDatabase db) {
			// Plain create table without if not exists, so every caller either drops the table
			// first or runs on a database that does not have it yet.
			db.execSQL(DATABASE_CREATE_TEMPLES);
			List<Temple> temples = new ArrayList<Temple>();
			try {
				// Any failure while reading or parsing the stream is caught here, leaving the list
				// empty, so the table is still created but holds no temples.
				temples = loadTemples(this.mInput);
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Static helper takes db explicitly because mDb is not assigned until
			// getWritableDatabase returns.
			insertTemplesInternal(temples, db);
		}

		private List<Temple> loadTemples(InputStream in) throws Exception {
			// Reads the stream as UTF-8 text, one temple per line, fields separated by tabs in a
			// fixed order.
			BufferedReader reader = new BufferedReader(new InputStreamReader(in, "UTF-8"));
			String text = "";
			List<Temple> temples = new ArrayList<Temple>();

			// The first line is skipped as a header row; an empty stream returns null here and the
			// loop adds nothing.
			text = reader.readLine(); // Grab the first line they are headers.
			while ((text = reader.readLine()) != null) {
				// String.split drops trailing empty fields, so each line needs twelve fields with
				// a non-empty last one; a shorter line throws on the array access and aborts the
				// whole load.
				String words[] = text.split("\t");

				Temple temple = new Temple();
				temple.name = words[0];
				temple.region = words[1];
				temple.country = words[2];
				temple.street = words[3];
				temple.city = words[4];
				temple.state = words[5];
				temple.zip = words[6];
				temple.phone = words[7];
				// A dedication that does not match MM/dd/yyyy throws ParseException, which also
				// aborts the whole load.
				temple.dedication = dispDateFormat.parse(words[8]);
				temple.sessionTimes = words[9];
				try {
					// Converts degrees to micro-degrees, for example "12.5" becomes 12500000; the
					// cast truncates toward zero.
					temple.microLat = (int) (1E6 * Double.parseDouble(words[10]));
					temple.microLong = (int) (1E6 * Double.parseDouble(words[11]));
				} catch (NumberFormatException e) {
					e.printStackTrace();
				}

				temples.add(temple);
			}

			return temples;
		}

		/**
		 * Holds one row copied out of the legacy temples table: the temple id and its last
		 * attendance date, or null when blank or unparsable.
		 */
		public class OldTempleAttendance {
			public int templeId;
			public Date lastAttend = null;
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

			// Versions up to 37 kept attendance inside a table named temples; this branch builds
			// the new tables beside it, copies the attendance out, then drops it.
			if (oldVersion <= 37) {
				Log.w(TAG, "Upgrading database from version " + oldVersion + " to "
						+ newVersion + ", which will maintain your data.");

				// Creates the new tables, including lds_temples from the stream, before the legacy
				// table is read, so both exist during the copy.
				onCreate(db);
				// Only temples with a positive num_attend become attendance rows; the count itself
				// is not carried over.
				Cursor cursor = db.query("temples", new String[] { "_id",
						"last_attend", "num_attend" }, "num_attend > 0", null, null, null, null);

				cursor.moveToFirst();

				// Rows are gathered into a list and the cursor closed before any insert into the
				// new table.
				List<OldTempleAttendance> oldAttendances = new ArrayList<OldTempleAttendance>();

				while (cursor.isAfterLast() == false) {
					OldTempleAttendance oldAttendance = new OldTempleAttendance();
					oldAttendance.templeId = cursor.getInt(cursor.getColumnIndexOrThrow("_id"));
					try {
						String lastAttStr = cursor.getString(cursor
								.getColumnIndexOrThrow("last_attend"));
						oldAttendance.lastAttend = lastAttStr == null
								|| lastAttStr.length() == 0 ? null
								: dispDateFormat.parse(lastAttStr);
					} catch (ParseException e) {
						e.printStackTrace();
					}
					oldAttendances.add(oldAttendance);
					cursor.moveToNext();
				}
				cursor.close();

				for (OldTempleAttendance oldAttendance : oldAttendances) {
					ContentValues initialValues = new ContentValues();
					initialValues.put(KEY_TEMPLE_ID, oldAttendance.templeId);
					// Written in the legacy MM/dd/yyyy pattern, or as an empty string when no date
					// was known; because 37 is below 45, the date pass further down rewrites these
					// rows in the same upgrade.
					initialValues
							.put(KEY_ATTEND_DATE,
									oldAttendance.lastAttend == null ? ""
											: dispDateFormat.format(oldAttendance.lastAttend));
					// Migrated rows record no ordinance counts, so all five are zero, which meets
					// the not null columns.
					initialValues.put(KEY_NUM_BAP, 0);
					initialValues.put(KEY_NUM_CONFIRM, 0);
					initialValues.put(KEY_NUM_INIT, 0);
					initialValues.put(KEY_NUM_ENDOW, 0);
					initialValues.put(KEY_NUM_SEAL, 0);
					initialValues.put(KEY_NOTES, "");

					db.insert(DATABASE_TABLE_ATTEND, null, initialValues);
				}

				// Dropped only after every row has been copied, so a failure above leaves the
				// legacy data in place.
				db.execSQL("DROP TABLE IF EXISTS " + "temples");
			} else {
				// For later versions the temple table is simply rebuilt from the stream;
				// attendance and favorites keep pointing at temple ids, so their meaning depends
				// on the seed file keeping the same order.
				db.execSQL("DROP TABLE IF EXISTS " + DATABASE_TABLE_TEMPLES);
				createTemplesTable(db);
			}

			// Ensures both tables exist whichever branch ran; if not exists makes this a no-op
			// when they are already there.
			db.execSQL(DATABASE_CREATE_ATTENDANCE);
			db.execSQL(DATABASE_CREATE_FAVORITES);

			// Reformat the dates from MM/dd/yyyy to yyyy-MM-dd
			if (oldVersion <= 45) {
				// Rewrites every attendance date stored in the old display pattern into the
				// year-first database pattern, for example MM/dd/yyyy text becomes yyyy-MM-dd text
				// for the same day.
				Cursor cursor = db.query(true, DATABASE_TABLE_ATTEND, new String[] { KEY_ROWID,
						KEY_TEMPLE_ID, KEY_ATTEND_DATE, KEY_ATTEND_DATE, KEY_NUM_BAP,
						KEY_NUM_CONFIRM, KEY_NUM_INIT, KEY_NUM_ENDOW, KEY_NUM_SEAL, KEY_NOTES,
						KEY_OTHER }, null, null, null, null, null, null);
				cursor.moveToFirst();
				Date lastAttend = null;
				while (cursor.isAfterLast() == false) {
					Integer attendId = cursor.getInt(cursor.getColumnIndexOrThrow(KEY_ROWID));
					try {
						String lastAttStr = cursor.getString(cursor
								.getColumnIndexOrThrow(KEY_ATTEND_DATE));
						lastAttend = lastAttStr == null || lastAttStr.length() == 0 ? null
								: dispDateFormat.parse(lastAttStr);
					} catch (ParseException e) {
						e.printStackTrace();
						// Resets the value so a failed parse cannot reuse the previous row's date.
						lastAttend = null;
					}
					// Rows without a readable date are left as they are
					if (lastAttend != null) {
						ContentValues args = new ContentValues();
						args.put(KEY_ATTEND_DATE, dbDateFormat.format(lastAttend));
						// Each row is updated by its own _id, changing only the date column.
						db.update(DATABASE_TABLE_ATTEND, args, KEY_ROWID + "=" + attendId, null);
					}
					cursor.moveToNext();
				}
				cursor.close();
			}
		}
	}

	/**
	 * Constructor - takes the context to allow the database to be
	 * opened/created
	 * 
	 * @param ctx
	 *            the Context within which to work
	 */
	public TemplesDbAdapter(final Context ctx, final InputStream in) {
		// Only stores its arguments; no database work happens until open().
		this.mCtx = ctx;
		this.mIn = in;

	}

	/**
	 * Open the temples database. If it cannot be opened, try to create a new
	 * instance of the database. If it cannot be created, throw an exception to
	 * signal the failure
	 * 
	 * @return this (self reference, allowing this to be chained in an
	 *         initialization call)
	 * @throws SQLException
	 *             if the database could be neither opened or created
	 */
	public TemplesDbAdapter open() throws SQLException {
		// getWritableDatabase is where onCreate or onUpgrade runs, so the first open after install
		// or a version change may read the whole seed stream and can take a while.
		mDbHelper = new DatabaseHelper(mCtx, this.mIn);
		mDb = mDbHelper.getWritableDatabase();
		return this;
	}

	public void close() {
		// Closes the helper's database; open() must be called again before any further query.
		mDbHelper.close();
	}

	/**
	 * Return a Cursor over the list of all temples in the database
	 * 
	 * @return Cursor over all temples
	 */
	public Cursor fetchAllTemples() {

		// Returns all columns createTemple reads, so its rows can be passed to createTemple; the
		// caller owns the cursor and must close it.
		return mDb.query(true, DATABASE_TABLE_TEMPLES, new String[] { KEY_ROWID, KEY_NAME,
				KEY_REGION, KEY_COUNTRY, KEY_STREET, KEY_CITY, KEY_STATE, KEY_ZIP, KEY_PHONE,
				KEY_DEDICATION, KEY_SESSION_TIMES, KEY_LATITUDE, KEY_LONGITUDE }, null, null, null,
				null, null, null);
	}
	
	/**
	 * Return temple Id given Temple Name
	 *
	 * @return Long id for temple
	 */
	public Long fetchTempleId(final String name) throws SQLException {
		// The name is bound as a parameter, so quotes in it need no escaping.
		Cursor mCursor = mDb.rawQuery(
				"select distinct "  + KEY_ROWID + " from "  + DATABASE_TABLE_TEMPLES
				+ " where "  + KEY_NAME + " = ?", new String[] { name });
		// Returns the first matching _id, or 0 when no temple has that name.
		Long id = null;
		
		if (mCursor == null) {
			id = 0L;
		} else {
			mCursor.moveToFirst(); 
			id = 0L;
			if (mCursor.isAfterLast() == false) {
				id = mCursor.getLong(mCursor.getColumnIndexOrThrow(KEY_ROWID));
			}
			mCursor.close();
		}
		return id;
		
	}

	public List<Temple> allTemples() {
		// Copies every temple row into a Temple, in the order the query returns them, and closes
		// the cursor before returning.
		Cursor cursor = fetchAllTemples();
		cursor.moveToFirst();
		List<Temple> temples = new ArrayList<Temple>();
		while (cursor.isAfterLast() == false) {
			Temple temple = createTemple(cursor);
			temples.add(temple);
			cursor.moveToNext();
		}
		cursor.close();
		return temples;
	}

	public Cursor fetchAllContinents() {
		// Aliases region as _id so the one-column cursor has the _id column that Android cursor
		// adapters need; values are distinct and sorted.
		return mDb.rawQuery(
				"select distinct " + KEY_REGION + " as _id from " + DATABASE_TABLE_TEMPLES
						+ " order by " + KEY_REGION, null);
	}

	/**
	 * Loads every temple, sorts by distanceFrom the given point, nearest first, and keeps at most
	 * num of them.
	 */
	public List<Temple> findClosestTemples (final double lat, final double lon, final int num) {
		Cursor cursor = fetchAllTemples();
		cursor.moveToFirst();
		
		List<Temple> sortedTemp = new ArrayList<Temple>();
	
		while (cursor.isAfterLast() == false) {
			Temple temple = createTemple(cursor);
			sortedTemp.add(temple);
			cursor.moveToNext();
		}
		cursor.close();
		
		Collections.sort(sortedTemp, new Comparator<Temple>() {
				@Override
			public int compare(Temple temp1, Temple temp2) {
				double dist1 = temp1.distanceFrom(lat, lon);
				double dist2 = temp2.distanceFrom(lat, lon);
				// Three-way compare on the two distances; equal distances keep their prior order
				// because Collections.sort is stable.
				return dist1 < dist2 ? -1 : dist1 == dist2 ? 0 : 1;
			}});

		// The size check matters because subList(0, num) throws when num exceeds the size; with 3
		// temples and num 5 all 3 are returned, with num 2 a view of the first two.
		return sortedTemp.size() < num 
			? sortedTemp : sortedTemp.subList(0, num);
	}

	public Cursor fetchCountries(final String continent) {

		// Distinct countries within one region, again aliased as _id for adapter use and sorted by
		// name.
		return mDb.rawQuery(
				"select distinct " + KEY_COUNTRY + " as _id from " + DATABASE_TABLE_TEMPLES
						+ " where " + KEY_REGION + " = ?" + " order by " + KEY_COUNTRY,
				new String[] { continent });
	}

	public Cursor fetchTemplesForCountry(final String country) {

		// Only _id and name, sorted by name, for list display.
		return mDb.query(DATABASE_TABLE_TEMPLES, new String[] { KEY_ROWID, KEY_NAME },
				KEY_COUNTRY + " = ?", new String[] { country }, null, null, KEY_NAME);
	}

	public Cursor fetchAttendances(final Long templeId) {

		// templeId must not be null since it is turned into the bound argument; rows come newest
		// first because yyyy-MM-dd text sorts by date.
		return mDb.query(DATABASE_TABLE_ATTEND, new String[] { KEY_ROWID,
				KEY_ATTEND_DATE }, KEY_TEMPLE_ID + " = ?",
				new String[] { templeId.toString() }, null, null, KEY_ATTEND_DATE + " desc");
	}

	public Cursor fetchTemplesForState(final String state) {

		return mDb.query(DATABASE_TABLE_TEMPLES, new String[] { KEY_ROWID, KEY_NAME },
				KEY_STATE + " = ?", new String[] { state }, null, null, KEY_NAME);
	}

	public Cursor fetchStatesForCountry(final String country) {
		// States within one country, aliased as _id; temples with no state contribute a null
		// entry.
		return mDb.rawQuery(
				"select distinct " + KEY_STATE + " as _id from " + DATABASE_TABLE_TEMPLES
						+ " where " + KEY_COUNTRY + " = ?" + " order by " + KEY_STATE,
				new String[] { country });
	}

	/**
	 * Return a temple that matches the given rowId
	 * 
	 * @param rowId
	 *            id of temple to retrieve
	 * @return a Temple
	 * @throws SQLException
	 *             if temple could not be found/retrieved
	 */
	public Temple fetchTemple(final long rowId) throws SQLException {

		// The row id is concatenated as a number, so no string escaping is involved.
		Cursor mCursor = mDb.query(true, DATABASE_TABLE_TEMPLES, new String[] { KEY_ROWID, KEY_NAME,
				KEY_REGION, KEY_COUNTRY, KEY_STREET, KEY_CITY, KEY_STATE, KEY_ZIP, KEY_PHONE,
				KEY_DEDICATION, KEY_SESSION_TIMES, KEY_LATITUDE, KEY_LONGITUDE }, KEY_ROWID + "="
				+ rowId, null, null, null, null, null);

		if (mCursor != null) {
			mCursor.moveToFirst();
		}

		// rowId must name an existing temple, because createTemple reads the first row straight
		// away.
		Temple temple = createTemple(mCursor);

		mCursor.close();

		return temple;
	}
	
	public Cursor fetchTemples (final List<Integer> rowIds) throws SQLException {
		// rowIds must hold at least one id; the loop builds text such as "4, 9, 12" for the in
		// clause.
		String idsStr = "" + rowIds.get(0);
		
		for (int i = 1; i < rowIds.size(); i++) {
			int id = rowIds.get(i);
			idsStr += ", " + id;
		}
		
		return mDb.query(true, DATABASE_TABLE_TEMPLES, new String[] { KEY_ROWID, KEY_NAME,
				KEY_REGION, KEY_COUNTRY, KEY_STREET, KEY_CITY, KEY_STATE, KEY_ZIP, KEY_PHONE,
				KEY_DEDICATION, KEY_SESSION_TIMES, KEY_LATITUDE, KEY_LONGITUDE }, KEY_ROWID + " in ("
				+ idsStr + ")", null, null, null, null, null);
	}

	/**
	 * Reads the row the cursor is on; it does not move the cursor, so callers position it first.
	 */
	private Temple createTemple(Cursor mCursor) {
		Temple temple = new Temple();

		temple.id = mCursor.getInt(mCursor.getColumnIndexOrThrow(KEY_ROWID));
		temple.name = mCursor.getString(mCursor.getColumnIndexOrThrow(KEY_NAME));
		temple.region = mCursor.getString(mCursor.getColumnIndexOrThrow(KEY_REGION));
		temple.country = mCursor.getString(mCursor.getColumnIndexOrThrow(KEY_COUNTRY));
		temple.street = mCursor.getString(mCursor.getColumnIndexOrThrow(KEY_STREET));
		temple.city = mCursor.getString(mCursor.getColumnIndexOrThrow(KEY_CITY));
		temple.state = mCursor.getString(mCursor.getColumnIndexOrThrow(KEY_STATE));
		temple.zip = mCursor.getString(mCursor.getColumnIndexOrThrow(KEY_ZIP));
		temple.phone = mCursor.getString(mCursor.getColumnIndexOrThrow(KEY_PHONE));
		try {
			String dedicationStr = mCursor.getString(mCursor
					.getColumnIndexOrThrow(KEY_DEDICATION));
			// A blank dedication becomes null; a value not in MM/dd/yyyy leaves the date unset
			// after printing the error.
			temple.dedication = dedicationStr == null || dedicationStr.length() == 0 ? null
					: dispDateFormat.parse(dedicationStr);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		temple.sessionTimes = mCursor.getString(mCursor
				.getColumnIndex(KEY_SESSION_TIMES));
		temple.microLat = mCursor.getInt(mCursor.getColumnIndexOrThrow(KEY_LATITUDE));
		temple.microLong = mCursor.getInt(mCursor.getColumnIndexOrThrow(KEY_LONGITUDE));
		return temple;
	}

	/**
	 * Return a temple Attendance that matches the given rowId
	 * 
	 * @param attendId
	 *            id of attendance to retrieve
	 * @return a Temple Attendance
	 * @throws SQLException
	 *             if attendance could not be found/retrieved
	 */
	public Cursor fetchAttend(final long attendId) throws SQLException {

		// Returns a cursor already moved to the matching row, or past the end when none matches;
		// the caller must close it.
		Cursor mCursor = mDb.query(true, DATABASE_TABLE_ATTEND, new String[] { KEY_ROWID,
				KEY_TEMPLE_ID, KEY_ATTEND_DATE, KEY_ATTEND_DATE, KEY_NUM_BAP, KEY_NUM_CONFIRM,
				KEY_NUM_INIT, KEY_NUM_ENDOW, KEY_NUM_SEAL, KEY_NOTES, KEY_OTHER }, KEY_ROWID + "="
				+ attendId, null, null, null, null, null);

		if (mCursor != null) {
			mCursor.moveToFirst();
		}

		return mCursor;
	}

	/**
	 * Return the last temple Attendance
	 * 
	 * @return a Temple Attendance
	 * @throws SQLException
	 *             if the attendance could not be found/retrieved
	 */
	public Attendance fetchLastAttend() throws SQLException {
		Attendance attend = null;

		// Sorting by date descending puts the most recent attendance first.
		Cursor mCursor = mDb.query(true, DATABASE_TABLE_ATTEND, new String[] { KEY_ROWID,
				KEY_TEMPLE_ID, KEY_ATTEND_DATE, KEY_ATTEND_DATE, KEY_NUM_BAP, KEY_NUM_CONFIRM,
				KEY_NUM_INIT, KEY_NUM_ENDOW, KEY_NUM_SEAL, KEY_NOTES, KEY_OTHER }, null, null,
				null, null, KEY_ATTEND_DATE + " desc", null);

		// An empty attendance table yields null instead of an Attendance.
		if (mCursor.getCount() != 0) {
			if (mCursor != null) {
				mCursor.moveToFirst();
			}
			attend = createAttend(mCursor);
		}
		mCursor.close();

		return attend;
	}

	public Integer fetchNumTemplesAttended() throws SQLException {
		// Grouping by temple_id gives one row per temple, so counting rows counts distinct
		// temples; attendances at temples 3, 3 and 7 give 2.
		Cursor mCursor = mDb.query(true, DATABASE_TABLE_ATTEND, new String[] { KEY_TEMPLE_ID },
				null, null, KEY_TEMPLE_ID, null, null, null);
		
		Integer numAttended = 0;
		if (mCursor == null) {
			numAttended = 0;
		} else {
			mCursor.moveToFirst();
			numAttended = 0;
			while (mCursor.isAfterLast() == false) {
				numAttended++;
				mCursor.moveToNext();
			}
			mCursor.close();
		}
		return numAttended;
	}
	
	public Cursor fetchAllAttendances() throws SQLException {

		// Joins each attendance to its temple to add the temple name; _id is qualified because
		// both tables have one, and attendances whose temple_id matches no temple row are left
		// out.
		return mDb.query(DATABASE_TABLE_ATTEND + ", " + DATABASE_TABLE_TEMPLES,
				new String[] { DATABASE_TABLE_ATTEND + '.' + KEY_ROWID, KEY_TEMPLE_ID, KEY_ATTEND_DATE,
						KEY_ATTEND_DATE, KEY_NUM_BAP, KEY_NUM_CONFIRM, KEY_NUM_INIT,
						KEY_NUM_ENDOW, KEY_NUM_SEAL, KEY_NOTES, KEY_OTHER, KEY_NAME },
						KEY_TEMPLE_ID + " = " + DATABASE_TABLE_TEMPLES + "."
						+ KEY_ROWID, null, null, null, KEY_ATTEND_DATE + " desc");
	}

	public Cursor fetchAttendancesSince(final Date date) throws SQLException {
		// Strictly later than the given day, compared as yyyy-MM-dd text, so attendances on that
		// day itself are excluded.
		return mDb.query(true, DATABASE_TABLE_ATTEND, new String[] { KEY_ROWID,
				KEY_TEMPLE_ID, KEY_ATTEND_DATE, KEY_NUM_BAP, KEY_NUM_CONFIRM, KEY_NUM_INIT,
				KEY_NUM_ENDOW, KEY_NUM_SEAL, KEY_NOTES, KEY_OTHER }, KEY_ATTEND_DATE + " > ?",
				new String[] { dbDateFormat.format(date) }, null, null, null, null);
	}

	/**
	 * Static so callers holding any attendance cursor can convert its current row; the cursor must
	 * include every column read here.
	 */
	public static Attendance createAttend(Cursor mCursor) {
		Attendance attend = new Attendance();

		attend.id = mCursor.getInt(mCursor.getColumnIndexOrThrow(KEY_ROWID));
		try {
			String dateStr = mCursor.getString(mCursor.getColumnIndexOrThrow(KEY_ATTEND_DATE));
			// Blank dates, such as those migrated with no known date, become null.
			attend.date = dateStr == null || dateStr.length() == 0 ? null : dbDateFormat.parse(dateStr);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		attend.templeId = mCursor.getLong(mCursor.getColumnIndexOrThrow(KEY_TEMPLE_ID));
		attend.notes = mCursor.getString(mCursor.getColumnIndexOrThrow(KEY_NOTES));

		// Always holds all five ordinance kinds, which createAttendance and updateAttendance
		// expect to find.
		attend.ordinances = new HashMap<TempleOrdinance, Integer>();
		attend.ordinances.put(TempleOrdinance.baptism,
				mCursor.getInt(mCursor.getColumnIndexOrThrow(KEY_NUM_BAP)));
		attend.ordinances.put(TempleOrdinance.confirmation,
				mCursor.getInt(mCursor.getColumnIndexOrThrow(KEY_NUM_CONFIRM)));
		attend.ordinances.put(TempleOrdinance.initiatory,
				mCursor.getInt(mCursor.getColumnIndexOrThrow(KEY_NUM_INIT)));
		attend.ordinances.put(TempleOrdinance.endowment,
				mCursor.getInt(mCursor.getColumnIndexOrThrow(KEY_NUM_ENDOW)));
		attend.ordinances.put(TempleOrdinance.sealing,
				mCursor.getInt(mCursor.getColumnIndexOrThrow(KEY_NUM_SEAL)));

		return attend;
	}

	/**
	 * a.date must not be null and the ordinance map must hold all five kinds, since every count
	 * column is not null; returns the new row id, or -1 when the insert fails.
	 */
	public long createAttendance(final Attendance a) {
		ContentValues initialValues = new ContentValues();
		initialValues.put(KEY_TEMPLE_ID, a.templeId);
		initialValues.put(KEY_ATTEND_DATE, dbDateFormat.format(a.date));
		initialValues.put(KEY_NUM_BAP, a.ordinances.get(TempleOrdinance.baptism));
		initialValues.put(KEY_NUM_CONFIRM, a.ordinances.get(TempleOrdinance.confirmation));
		initialValues.put(KEY_NUM_INIT, a.ordinances.get(TempleOrdinance.initiatory));
		initialValues.put(KEY_NUM_ENDOW, a.ordinances.get(TempleOrdinance.endowment));
		initialValues.put(KEY_NUM_SEAL, a.ordinances.get(TempleOrdinance.sealing));
		initialValues.put(KEY_NOTES, a.notes);

		return mDb.insert(DATABASE_TABLE_ATTEND, null, initialValues);
	}

	/**
	 * Replaces every stored field of row id with the values in a; returns true only if a row with
	 * that id existed.
	 */
	public boolean updateAttendance(final long id, final Attendance a) {
		ContentValues args = new ContentValues();
		args.put(KEY_TEMPLE_ID, a.templeId);
		args.put(KEY_ATTEND_DATE, dbDateFormat.format(a.date));
		args.put(KEY_NUM_BAP, a.ordinances.get(TempleOrdinance.baptism));
		args.put(KEY_NUM_CONFIRM, a.ordinances.get(TempleOrdinance.confirmation));
		args.put(KEY_NUM_INIT, a.ordinances.get(TempleOrdinance.initiatory));
		args.put(KEY_NUM_ENDOW, a.ordinances.get(TempleOrdinance.endowment));
		args.put(KEY_NUM_SEAL, a.ordinances.get(TempleOrdinance.sealing));
		args.put(KEY_NOTES, a.notes);

		return mDb.update(DATABASE_TABLE_ATTEND, args, KEY_ROWID + "=" + id, null) > 0;
	}

	public boolean deleteAttendance(final long id) {
		// Returns true only when a row with that id was removed.
		return mDb.delete(DATABASE_TABLE_ATTEND, KEY_ROWID + "=" + id, null) > 0;
	}

	// ////////////////////////////////////////////////////////////////
	// Favorites/

	public long createFavorite(final long templeId) {
		// The favorites table keys on the temple id, so marking the same temple twice makes the
		// insert fail and return -1.
		ContentValues initialValues = new ContentValues();
		initialValues.put(KEY_ROWID, templeId);

		return mDb.insert(DATABASE_TABLE_FAV, null, initialValues);
	}

	public boolean deleteFavorite(final long templeId) {
		// Returns false when the temple was not a favorite.
		return mDb.delete(DATABASE_TABLE_FAV, KEY_ROWID + "=" + templeId, null) > 0;
	}

	public Cursor fetchFavorites() {
		// Joins favorites to temples to add each name; favorites whose id matches no temple row
		// are omitted.
		return mDb.query(DATABASE_TABLE_FAV + ", " + DATABASE_TABLE_TEMPLES, new String[] {
				DATABASE_TABLE_FAV + '.' + KEY_ROWID, KEY_NAME }, DATABASE_TABLE_FAV + "."
				+ KEY_ROWID + " = " + DATABASE_TABLE_TEMPLES + "." + KEY_ROWID, null, null, null,
				null);
	}

	// ///////////////////////////////////////////////////////////////////////////////
	// Update

	private void insertTemples(final List<Temple> temples) {
		insertTemplesInternal(temples, mDb);
	}

	private void deleteTemples() {
		mDb.delete(DATABASE_TABLE_TEMPLES, null, null);
	}

	public void replaceTemplesWith(final List<Temple> temples) {
		// Dropping and recreating gives the new rows fresh _id values in list order, and
		// attendance and favorite rows keep their old temple ids.
		mDb.execSQL("DROP TABLE IF EXISTS " + DATABASE_TABLE_TEMPLES);
		mDb.execSQL(DATABASE_CREATE_TEMPLES);
		insertTemples(temples);
	}

	/**
	 * Each temple must have a non-null dedication; it is written in the MM/dd/yyyy pattern that
	 * createTemple parses back.
	 */
	private static void insertTemplesInternal(final List<Temple> temples, final SQLiteDatabase db) {
		for (Temple temple : temples) {
			ContentValues initialValues = new ContentValues();
			initialValues.put(KEY_NAME, temple.name);
			initialValues.put(KEY_REGION, temple.region);
			initialValues.put(KEY_COUNTRY, temple.country);
			initialValues.put(KEY_STREET, temple.street);
			initialValues.put(KEY_CITY, temple.city);
			initialValues.put(KEY_STATE, temple.state);
			initialValues.put(KEY_ZIP, temple.zip);
			initialValues.put(KEY_PHONE, temple.phone);
			initialValues.put(KEY_DEDICATION, dispDateFormat.format(temple.dedication));
			initialValues.put(KEY_SESSION_TIMES, temple.sessionTimes);
			initialValues.put(KEY_LATITUDE, temple.microLat);
			initialValues.put(KEY_LONGITUDE, temple.microLong);

			db.insert(DATABASE_TABLE_TEMPLES, null, initialValues);
		}
	}
	
	/**
	 * Context and seed stream kept for open(), which passes both to a new DatabaseHelper.
	 */
	private final Context mCtx;
	private InputStream mIn;
}
