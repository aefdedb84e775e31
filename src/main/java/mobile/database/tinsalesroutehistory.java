/*
 * Wraps one table of the shared AndroidPOS file. The constructor only builds the helper, open()
 * gets the writable database and creates the file or table as needed, and the two queries read
 * from it. Both queries bind every value as an argument and return a cursor already on its first
 * row. After close() the instance needs open() again.
 */
package mobile.database;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

/**
 * Data access for the salesman's route: the customers planned for each day. route_date is
 * yyyy-MM-dd text, tipe "DalamRute" marks a customer in the planned route, and terkunjungi is
 * "true" once the customer was visited. Call open() before any other method.
 */
public class tinsalesroutehistory {
	public static final String KEY_ROWID = "_id";
	
	public static final String KEY_Route_Date = "route_date";
	public static final String KEY_Emp_Id = "emp_id";
	public static final String KEY_Cust_Code = "cust_code";
	public static final String KEY_Tipe = "tipe";
	public static final String KEY_Terkunjungi = "terkunjungi";
	
	private static final String TAG = "tinsalesroutehistory";
	private DatabaseHelper DBHelper;
	private SQLiteDatabase db;  
	
	/**
	 * Same file name and version as the app's other table classes, so all of them open one file.
	 */
	private static final String DATABASE_NAME = "AndroidPOS";
	private static final int DATABASE_VERSION = 1;
	/**
	 * "if not exists" lets onCreate run again from onOpen without failing on a table that is
	 * already there.
	 */
	private static final String DATABASE_CREATE =
		"create table if not exists tinsalesroutehistory (_id integer primary key autoincrement, "
		+ "route_date text not null, "
		+ "emp_id text not null, "
		+ "cust_code text not null, "
		+ "tipe text not null, "
		+ "terkunjungi text not null);";
	
	private final Context context; 
    
	private static class DatabaseHelper extends SQLiteOpenHelper{
		DatabaseHelper(Context context){
			super(context, DATABASE_NAME, null, DATABASE_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			db.execSQL(DATABASE_CREATE);
		}

		// Another class may have made the shared file first, so the table is made on every open too.
		@Override
		public void onOpen(SQLiteDatabase db) {
			onCreate(db);
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			Log.w(TAG, "Upgrading database from version " + oldVersion + " to " + newVersion
				+ ", which will destroy all old data");
			// Every stored route row is lost; the table is then rebuilt empty.
			db.execSQL("DROP TABLE IF EXISTS tinsalesroutehistory");
			onCreate(db);
		}		
	}
	
	/**
	 * Nothing is opened here; the file is first touched in open().
	 */
	public tinsalesroutehistory(Context ctx){
		this.context = ctx;
		DBHelper = new DatabaseHelper(context);
	}
	
	public tinsalesroutehistory open() throws SQLException{
		db = DBHelper.getWritableDatabase();
		return this;
	}
	public void close(){
		DBHelper.close();
	}
	
	public Cursor getDataByDate(String Date, String Emp_Id, String Tipe, String Search) throws SQLException{
		// Search is matched anywhere in cust_code, so "" matches every row of the day.
		String q = "select * from tinsalesroutehistory where route_date = ? and emp_id = ? and tipe = ? and cust_code like ?";
		// Example: Search "2" becomes "%2%", which matches cust_code C2 but not C1 or C3.
		String[] args = {Date, Emp_Id, Tipe, "%" + Search + "%"};
		Cursor mCursor =
			db.rawQuery(q,args);
		
		if (mCursor != null){
			// On an empty result the cursor stays before the first row and getCount() is 0, so
			// callers check the count before reading.
			mCursor.moveToFirst();
		}
		return mCursor;
	}
	
	public Cursor getDataByDateTerkunjungi(String Date, String Emp_Id, String Tipe) throws SQLException{
		String q = "select * from tinsalesroutehistory where route_date = ? and emp_id = ? and tipe = ? and terkunjungi = ?";
		// Compared as text, so only the exact string "true" counts as visited; "false" or any
		// other value does not.
		String[] args = {Date, Emp_Id, Tipe, "true"};
		Cursor mCursor =
			db.rawQuery(q,args);
		
		if (mCursor != null){
			mCursor.moveToFirst();
		}
		return mCursor;
	}
}
