/*
 * Keeps the line items of the sales orders, one row per item per history_no, in the same
 * AndroidPOS file as tinsellorderhistory. open() must run before any other method except close,
 * since each of them reads the db field that open() sets. The header class also runs
 * DATABASE_CREATE and sums nilai_bruto, nilai_netto and the price, discount and tax columns of
 * these rows into its totals. A line changed here therefore leaves those header totals out of date
 * until updateGrandTotalNett runs.
 */
package mobile.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class tinsellorderhistorydetail {
	public static final String KEY_ROWID = "_id";
	
	public static final String KEY_History_No = "history_no";	
	public static final String KEY_Item_Code = "item_code";
	public static final String KEY_Item_Name = "item_name";	
	public static final String KEY_General_Qty = "general_qty";
	public static final String KEY_Item_Qty = "item_qty";
	public static final String KEY_Item_Qty_Big = "item_qty_big";
	public static final String KEY_Item_Qty_Small = "item_qty_small";
	public static final String KEY_Item_SellPrice = "item_sellprice";
	public static final String KEY_Item_DiscPrice = "item_discprice";
	public static final String KEY_Item_DiscPercent = "item_discpercent";
	public static final String KEY_Item_Ppn = "item_ppn";
	public static final String KEY_Nilai_Bruto = "nilai_bruto";
	public static final String KEY_Nilai_Netto = "nilai_netto";
	public static final String KEY_Input_Time = "input_time";
	
	private static final String TAG = "tinsellorderhistorydetail";
	private DatabaseHelper DBHelper;
	private SQLiteDatabase db;  
	
	private static final String DATABASE_NAME = "AndroidPOS";
	private static final String DATABASE_TABLE = "tinsellorderhistorydetail";
	private static final int DATABASE_VERSION = 1;
	/**
	 * Package-visible so the header helper's onCreate can create this table too. Because of if not
	 * exists, both helpers can run it on any open.
	 */
	static final String DATABASE_CREATE =
					"create table if not exists tinsellorderhistorydetail (_id integer primary key autoincrement, "
		+ "history_no text not null, "	
		+ "item_code text not null, "
		+ "item_name text not null,"
		+ "general_qty double null,"
		+ "item_qty double not null, "
		+ "item_qty_big double not null, "
		+ "item_qty_small double not null, "
		+ "item_sellprice double not null, "		
		+ "item_discprice double not null, "
		+ "item_discpercent double not null, "
		+ "item_ppn double not null, "
		+ "nilai_bruto double not null, "
		+ "nilai_netto double not null, "
		+ "input_time text null); ";
	
	private final Context context; 
    
	private static class DatabaseHelper extends SQLiteOpenHelper{
		DatabaseHelper(Context context){
			super(context, DATABASE_NAME, null, DATABASE_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			// Creates only this table, not the header or customer tables.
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
			// Only this table is dropped and then recreated empty.
			db.execSQL("DROP TABLE IF EXISTS tinsellorderhistorydetail");
			onCreate(db);
		}		
	}
	
	public tinsellorderhistorydetail(Context ctx){
		this.context = ctx;
		DBHelper = new DatabaseHelper(context);
	}
	
	public void truncate(){
		// Drops and recreates the table, which deletes every line of every order.
		db.execSQL("DROP TABLE IF EXISTS tinsellorderhistorydetail");
		DBHelper.onCreate(db);
	}
	
	public tinsellorderhistorydetail open() throws SQLException{
		db = DBHelper.getWritableDatabase();
		return this;
	}
	public void close(){
		DBHelper.close();
	}
	
	/**
	 * Returns the new _id, or -1 when SQLite rejects the row, such as a null Item_Name or another
	 * not-null value. General_Qty and Input_time may be null.
	 */
	public long insert(String history_no, String Item_Code, String Item_Name,Double General_Qty,
					   Double Item_Qty, Double Item_Qty_Big,Double Item_Qty_Small,
					   Double Item_SellPrice,Double Item_DiscPrice,Double Item_DiscPercent,
					   Double Item_Ppn,Double Nilai_Bruto,Double Nilai_Netto,String Input_time){
		ContentValues initialValues = new ContentValues();
		initialValues.put(KEY_History_No, history_no);
		initialValues.put(KEY_Item_Code, Item_Code);
		initialValues.put(KEY_Item_Name, Item_Name);
		initialValues.put(KEY_General_Qty, General_Qty);
		initialValues.put(KEY_Item_Qty, Item_Qty);
		initialValues.put(KEY_Item_Qty_Big, Item_Qty_Big);
		initialValues.put(KEY_Item_Qty_Small, Item_Qty_Small);
		initialValues.put(KEY_Item_SellPrice, Item_SellPrice);
		initialValues.put(KEY_Item_DiscPrice, Item_DiscPrice);
		initialValues.put(KEY_Item_DiscPercent, Item_DiscPercent);
		initialValues.put(KEY_Item_Ppn, Item_Ppn);	
		initialValues.put(KEY_Nilai_Bruto, Nilai_Bruto);
		initialValues.put(KEY_Nilai_Netto, Nilai_Netto);
		initialValues.put(KEY_Input_Time, Input_time);
		
		return db.insert(DATABASE_TABLE, null, initialValues);
	}

	public boolean delete(Integer rowId) {
		// A null rowId becomes the text _id=null, which matches no row, so the result is false.
		return db.delete(DATABASE_TABLE, KEY_ROWID + "=" + rowId, null) > 0;
	}
	

	/**
	 * The cursor starts on its first row, or is empty for an unknown id. general_qty and
	 * input_time are not selected.
	 */
	public Cursor getDataByID(long rowId) throws SQLException{
		Cursor mCursor =
			db.query(DATABASE_TABLE, new String[]{KEY_ROWID, KEY_History_No,
					KEY_Item_Code,KEY_Item_Name, KEY_Item_Qty,
					KEY_Item_Qty_Big,KEY_Item_Qty_Small,
					KEY_Item_SellPrice,KEY_Item_DiscPrice,
					KEY_Item_Ppn,KEY_Nilai_Bruto,KEY_Nilai_Netto,KEY_Item_DiscPercent}, 
					KEY_ROWID + "=" + rowId, null,
					null, null, null, null);
		
		if (mCursor != null){
			mCursor.moveToFirst();
		}
		return mCursor;
	}
	
	public Cursor getDataByHistoryNoItemCodeID(String History_No, String Item_Code,String ID) throws SQLException{
		// Finds other lines of the same order that have the same item, leaving out row ID. ID is
		// bound as text, but _id's integer affinity makes SQLite compare it as a number. An empty
		// cursor means the item appears only in that row.
		String q = "select sd._id from tinsellorderhistorydetail sd where sd.history_no = ? and sd.item_code = ? and sd._id != ?";
		String[] args = {History_No,Item_Code,ID};
		Cursor mCursor =
			db.rawQuery(q,args);
		
		
		if (mCursor != null){
			mCursor.moveToFirst();
	       }
		return mCursor;
	}
	
	public Cursor getDataByHistoryNoItemCode(String History_No, String Item_Code) throws SQLException{
		// Any row means the item is already on the order. The cursor holds only _id values.
		String q = "select sd._id from tinsellorderhistorydetail sd where sd.history_no = ? and sd.item_code = ?";
		String[] args = {History_No,Item_Code};
		Cursor mCursor =
			db.rawQuery(q,args);
		
		
		if (mCursor != null){
			mCursor.moveToFirst();
	       }
		return mCursor;
	}
	
	public Cursor getDataByHistoryNo(String History_No) throws SQLException{
		// Returns every column of every line of the order, in no set order.
		String q = "select * from tinsellorderhistorydetail sd where sd.history_no = ?";
		String[] args = {History_No};
		Cursor mCursor =
			db.rawQuery(q,args);
		
		
		if (mCursor != null){
			mCursor.moveToFirst();
	       }
		return mCursor;
	}
	
	
	/**
	 * Rewrites one line by _id and does not touch history_no or input_time. Returns false when no
	 * row has that id.
	 */
	public boolean updateData(Integer rowId, String Item_Code, String Item_Name,Double General_Qty,
			   				  Double Item_Qty, Double Item_Qty_Big,Double Item_Qty_Small,
			   				  Double Item_SellPrice,Double Item_DiscPrice,
			   				  Double Item_DiscPercent, Double Item_Ppn, Double Nilai_Bruto, Double Nilai_Netto) {
		ContentValues args = new ContentValues();
		args.put(KEY_Item_Code, Item_Code);
		args.put(KEY_Item_Name, Item_Name);
		args.put(KEY_General_Qty, General_Qty);
		args.put(KEY_Item_Qty, Item_Qty);
		args.put(KEY_Item_Qty_Big, Item_Qty_Big);
		args.put(KEY_Item_Qty_Small, Item_Qty_Small);
		args.put(KEY_Item_SellPrice, Item_SellPrice);
		args.put(KEY_Item_DiscPrice, Item_DiscPrice);
		args.put(KEY_Item_DiscPercent, Item_DiscPercent);
		args.put(KEY_Item_Ppn, Item_Ppn);
		args.put(KEY_Nilai_Bruto, Nilai_Bruto);
		args.put(KEY_Nilai_Netto, Nilai_Netto);
		return db.update(DATABASE_TABLE, args, KEY_ROWID + "=" + rowId, null) > 0;
	}
		
}
