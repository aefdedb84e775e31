/*
 * Follows the same pattern as the other table classes on AndroidPOS: construct, open(), then
 * delete or query, then close(). Both queries return all three columns with the cursor on the
 * first row. delete goes by queue_no, not by _id.
 */
package mobile.database;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

/**
 * Data access for the queue of records waiting to be sent to the office server. queue_no is the
 * record's own number (for a sales order, its history_no) and tipe says what it is, such as
 * "Sales Order". Call open() before any other method.
 */
public class tqueue {
	public static final String KEY_ROWID = "_id";
	
	public static final String KEY_Queue_No = "queue_no";
	public static final String KEY_Tipe = "tipe";
	
	private static final String TAG = "tqueue";
	private DatabaseHelper DBHelper;
	private SQLiteDatabase db;  
	
	/**
	 * Shared with the other table classes, so the queue lives in the same file as the orders.
	 */
	private static final String DATABASE_NAME = "AndroidPOS";
	private static final String DATABASE_TABLE = "tqueue";
	private static final int DATABASE_VERSION = 1;
	/**
	 * Safe to run on every open, as onOpen does.
	 */
	private static final String DATABASE_CREATE =
		"create table if not exists tqueue (_id integer primary key autoincrement, "
		+ "queue_no text not null, "
		+ "tipe text not null);";
	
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
			// All queued entries are lost; nothing is carried into the new table.
			db.execSQL("DROP TABLE IF EXISTS tqueue");
			onCreate(db);
		}		
	}
	
	public tqueue(Context ctx){
		this.context = ctx;
		// Opening is left to open(); until then db is null and no query can run.
		DBHelper = new DatabaseHelper(context);
	}
	
	public tqueue open() throws SQLException{
		db = DBHelper.getWritableDatabase();
		return this;
	}
	public void close(){
		DBHelper.close();
	}
	
	public boolean delete(String Queue_No) {
		// Every row with that queue_no goes, and the result is true if at least one did, so
		// deleting SO1 a second time returns false.
		return db.delete(DATABASE_TABLE, KEY_Queue_No + " = ?", new String[]{Queue_No}) > 0;
	}
	
	public Cursor getAll(){
		// No selection and no ordering are given, so every row comes back in whatever order SQLite
		// returns it.
		Cursor mCursor =
			db.query(DATABASE_TABLE, new String[]{KEY_ROWID, KEY_Queue_No, KEY_Tipe},
					null, null, null, null, null);
		
		if (mCursor != null){
			mCursor.moveToFirst();
		}
		return mCursor;
	}
	
	public Cursor getDataByTipe(String Tipe) throws SQLException{
		Cursor mCursor =
			db.query(DATABASE_TABLE, new String[]{KEY_ROWID, KEY_Queue_No, KEY_Tipe},
					KEY_Tipe + " = ?", new String[]{Tipe}, null, null, null);
		
		if (mCursor != null){
			mCursor.moveToFirst();
		}
		return mCursor;
	}
}
