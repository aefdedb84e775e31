/*
 * Keeps the sales order headers of the shared AndroidPOS database and runs the queries that read
 * them. A caller builds the object and calls open(), which sets the db field; every other method
 * except the constructor and close reads db, so open() must come first, and close() ends the
 * connection. New rows start with status "false" and updateStatus changes that to "true".
 * updateGrandTotalNett rebuilds the totals from tinsellorderhistorydetail lines, and several
 * queries join tcustomer on cust_code.
 */
package mobile.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class tinsellorderhistory {
	/**
	 * Column names used by insert, the updates and the query projections; _id is the autoincrement
	 * key that delete matches.
	 */
	public static final String KEY_ROWID = "_id";
	
	public static final String KEY_History_No = "history_no";	
	public static final String KEY_Send_Date = "send_date";
	public static final String KEY_SO_Date = "so_date";
	public static final String KEY_SO_Send_Date = "so_send_date";
	public static final String KEY_Cust_Code = "cust_code";
	public static final String KEY_Emp_Id = "emp_id";
	public static final String KEY_Max_Paydate = "max_paydate";
	public static final String KEY_Grand_Total = "grand_total";
	public static final String KEY_Grand_TotalNett = "grand_totalnett";
	public static final String KEY_Grand_TotalDPP = "grand_totaldpp";
	public static final String KEY_Grand_TotalPPn = "grand_totalppn";
	public static final String KEY_Status = "status";
	public static final String KEY_Term = "term";
	public static final String KEY_Is_Cash = "is_cash";
	public static final String KEY_Remark = "remark";
	public static final String KEY_Tipe_Harga = "tipe_harga";
	public static final String KEY_Id_Gdg = "id_gdg";
	public static final String KEY_Latitude = "latitude";
	public static final String KEY_Longitude = "longitude";
	
	
	
	private static final String TAG = "tinsellorderhistory";
	private DatabaseHelper DBHelper;
	/**
	 * Null until open() assigns it; close() does not clear it.
	 */
	private SQLiteDatabase db;  
	
	/**
	 * This file name and version are shared with the other table classes. SQLiteOpenHelper calls
	 * onCreate only when the file is new, and onUpgrade only when the stored version is lower than
	 * this one, so onOpen makes the tables that are still missing.
	 */
	private static final String DATABASE_NAME = "AndroidPOS";
	private static final String DATABASE_TABLE = "tinsellorderhistory";
	private static final int DATABASE_VERSION = 1;
	/**
	 * Only so_send_date, tipe_harga, id_gdg, latitude and longitude may be null, so a null in any
	 * other column makes insert fail. Because of if not exists, onCreate can run on every open
	 * without error.
	 */
	private static final String DATABASE_CREATE =
		"create table if not exists tinsellorderhistory (_id integer primary key autoincrement, "
		+ "history_no text not null, "	
		+ "send_date text not null, "
		+ "so_date text not null, "
		+ "so_send_date text null,"
		+ "cust_code text not null, "
		+ "emp_id text not null, "
		+ "is_cash text not null, "
		+ "max_paydate text not null, "
		+ "grand_total Double not null, "
		+ "grand_totalnett Double not null , "
		+ "grand_totaldpp Double not null, "
		+ "grand_totalppn Double not null, "
		+ "term Double not null , "
		+ "status text not null , "
		+ "remark text not null, "
		+ "tipe_harga text null, "
		+ "id_gdg text null, "
		+ "latitude text null, "
		+ "longitude text null);";
	
	private final Context context; 
    
	private static class DatabaseHelper extends SQLiteOpenHelper{
		DatabaseHelper(Context context){
			super(context, DATABASE_NAME, null, DATABASE_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			db.execSQL(DATABASE_CREATE);
			// The queries below also read these tables of the shared file.
			db.execSQL(tcustomer.DATABASE_CREATE);
			db.execSQL(tinsellorderhistorydetail.DATABASE_CREATE);
		}

		// Another class may have made the file first, so the tables are made on every open too.
		@Override
		public void onOpen(SQLiteDatabase db) {
			onCreate(db);
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			Log.w(TAG, "Upgrading database from version " + oldVersion + " to " + newVersion
				+ ", which will destroy all old data");
			// Drops only this table. The customer and detail tables survive because their create
			// statements skip tables that already exist.
			db.execSQL("DROP TABLE IF EXISTS tinsellorderhistory");
			onCreate(db);
		}		
	}
	
	public tinsellorderhistory(Context ctx){
		this.context = ctx;
		DBHelper = new DatabaseHelper(context);
	}
	
	public void truncate(){
		// Empties the table by dropping and recreating it. The other two statements in onCreate do
		// nothing when those tables already exist.
		db.execSQL("DROP TABLE IF EXISTS tinsellorderhistory");
		DBHelper.onCreate(db);
	}
	
	public tinsellorderhistory open() throws SQLException{
		// getWritableDatabase creates the file or upgrades it if needed and then calls onOpen, so
		// all three tables exist once this returns. It throws if the database cannot be opened.
		db = DBHelper.getWritableDatabase();
		return this;
	}
	public void close(){
		DBHelper.close();
	}
	
	/**
	 * Returns the new _id, or -1 when SQLite rejects the row, for example when Remark or another
	 * not-null argument is null.
	 */
	public long insert(String history_no, String so_date, String send_date, String cust_code, 
					   String emp_id, String Max_Paydate,Double Grand_TotalNett, String Remark,
					   Double Grand_Total, Double Grand_TotalDPP, Double Grand_TotalPPn,
					   String Is_Cash, Double Term, String Tipe_Harga, String Id_Gdg, String Latitude, String Longitude){
		ContentValues initialValues = new ContentValues();
		initialValues.put(KEY_History_No, history_no);
		initialValues.put(KEY_SO_Date, so_date);
		initialValues.put(KEY_Send_Date, send_date);
		initialValues.put(KEY_Cust_Code, cust_code);
		initialValues.put(KEY_Emp_Id, emp_id);
		initialValues.put(KEY_Max_Paydate, Max_Paydate);
		initialValues.put(KEY_Term, Term);
		initialValues.put(KEY_Grand_Total, Grand_Total);
		initialValues.put(KEY_Grand_TotalNett, Grand_TotalNett);
		initialValues.put(KEY_Grand_TotalDPP, Grand_TotalDPP);
		initialValues.put(KEY_Grand_TotalPPn, Grand_TotalPPn);
		// Every new order starts with the text "false", so getDataByStatus("false") lists it until
		// updateStatus writes "true". so_send_date is not set here and stays null.
		initialValues.put(KEY_Status,"false");
		initialValues.put(KEY_Remark,Remark);
		initialValues.put(KEY_Is_Cash,Is_Cash);
		initialValues.put(KEY_Tipe_Harga,Tipe_Harga);
		initialValues.put(KEY_Id_Gdg,Id_Gdg);
		initialValues.put(KEY_Latitude,Latitude);
		initialValues.put(KEY_Longitude,Longitude);
		
		return db.insert(DATABASE_TABLE, null, initialValues);
	}

	public boolean delete(long rowId) {
		// rowId is a long, so putting it straight into the where clause keeps it numeric. Returns
		// true when at least one row was deleted.
		return db.delete(DATABASE_TABLE, KEY_ROWID + "=" + rowId, null) > 0;
	}
	
	
	/**
	 * Returns all rows in no set order, with no filter. so_send_date, tipe_harga and id_gdg are
	 * not in the projection.
	 */
	public Cursor getAll(){
		return db.query(DATABASE_TABLE, new String[]{
		        KEY_ROWID,
		        KEY_History_No,
		        KEY_SO_Date,		        
		        KEY_Send_Date,
		        KEY_Cust_Code,
		        KEY_Emp_Id,
		        KEY_Max_Paydate,
		        KEY_Term,
		        KEY_Grand_TotalNett,		        
		        KEY_Grand_Total,		        
		        KEY_Grand_TotalDPP,		        
		        KEY_Grand_TotalPPn,		        
		        KEY_Status,
		        KEY_Is_Cash,
		        KEY_Remark,
		        KEY_Latitude,
		        KEY_Longitude
		        },
		        null, null, null, null, null,null);
	}

	/**
	 * The cursor is placed on its first row. It is empty when no header has this number, so check
	 * getCount() before reading. A null History_No is bound as the text "null" through
	 * String.valueOf.
	 */
	public Cursor getData(String History_No) throws SQLException{
		Cursor mCursor =
			db.query(DATABASE_TABLE, new String[]{KEY_ROWID, KEY_History_No,KEY_SO_Date,KEY_SO_Send_Date,KEY_Send_Date,
					KEY_Cust_Code, KEY_Emp_Id, KEY_Max_Paydate,KEY_Grand_TotalNett,
					KEY_Grand_Total,KEY_Grand_TotalDPP,KEY_Grand_TotalPPn,KEY_Status,KEY_Term,
					KEY_Is_Cash,KEY_Remark,KEY_Tipe_Harga,KEY_Id_Gdg, KEY_Latitude,KEY_Longitude}, KEY_History_No + " = ?", new String[]{String.valueOf(History_No)},
					 null, null, null, null);
		
		
		if (mCursor != null){
			mCursor.moveToFirst();
	       }
		return mCursor;
	}
	
	/**
	 * Status is stored as text, so pass "false" or "true" exactly as insert and updateStatus write
	 * them. This projection leaves out term and the location columns.
	 */
	public Cursor getDataByStatus(String Status) throws SQLException{
		Cursor mCursor =
			db.query(DATABASE_TABLE, new String[]{KEY_ROWID, KEY_History_No,KEY_SO_Date,KEY_Send_Date,
					KEY_Cust_Code, KEY_Emp_Id, KEY_Max_Paydate,KEY_Grand_TotalNett,
					KEY_Grand_Total,KEY_Grand_TotalDPP,KEY_Grand_TotalPPn,KEY_Status,
					KEY_Is_Cash,KEY_Remark}, KEY_Status + " = ?", new String[]{String.valueOf(Status)},
					 null, null, null, null);
		
		
		if (mCursor != null){
			mCursor.moveToFirst();
	       }
		return mCursor;
	}
	
	/**
	 * The plain join with tcustomer drops an order whose cust_code has no customer row. lama_bayar
	 * is the day count from so_date to max_paydate by julianday, so a max_paydate 30 days after
	 * so_date gives 30.0. It is null if either text is not a date SQLite can read.
	 */
	public Cursor getDataByNoso(String History_No) throws SQLException{
		String q=" Select so.history_no history_no,so.cust_code cust_code, cust_name , strftime('%Y-%m-%d', so_date) so_date,  "
			+" strftime('%Y-%m-%d', send_date) send_date, grand_totalnett, cust_paymentdue, so.remark, "
			+" so.status, (julianday(so.max_paydate) - julianday(so.so_date)) lama_bayar  , grand_total, "
			+" grand_totaldpp, grand_totalppn, is_cash, so.id_gdg, so.latitude, so.longitude from "
			+ " tcustomer, tinsellorderhistory so where so.cust_code = tcustomer.cust_code and so.history_no = ?";
		String[] args = {History_No};
		Cursor mCursor =
			db.rawQuery(q,args);
		
		
		if (mCursor != null){
			mCursor.moveToFirst();
	       }
		return mCursor;
	}
	
	public Cursor getDataSum() throws SQLException{
		// Returns one row per customer with the sum of grand_totalnett over that customer's
		// orders, sorted by cust_name. Customers with no orders do not appear, and neither do
		// orders whose customer is missing.
		String q=" Select sum(grand_totalnett) total, cust_name, tinsellorderhistory.cust_code from tinsellorderhistory, "
			+ " tcustomer  "
			+ " where  tinsellorderhistory.cust_code=  tcustomer.cust_code  group by cust_name, tinsellorderhistory.cust_code   order by cust_name";
		
		String[] args = {};
		Cursor mCursor =
			db.rawQuery(q,args);
		
		
		if (mCursor != null){
			mCursor.moveToFirst();
	       }
		return mCursor;
	}
	
	public Cursor getDataByDate(String Date,String Name) throws SQLException{
		// The left join keeps an order that has no lines, and count skips the null item_code, so
		// such an order shows jumlah_jenis 0. So_Date is compared with the stored text as it is,
		// so Date must match that text exactly.
		String q="select so.history_no history_no,so.cust_code cust_code, cust_name , count(sod.item_code) jumlah_jenis, "
				+" strftime('%Y-%m-%d', so_date) so_date, strftime('%Y-%m-%d', send_date) send_date, grand_totalnett, " 
				+" cust_paymentdue, so.remark, so.status "
				+" from tcustomer, tinsellorderhistory so"
				+" left join  tinsellorderhistorydetail sod on so.history_no = sod.history_no"
				+" where so.cust_code = tcustomer.cust_code and so.emp_id = ? and So_Date = ? "
				+" group by so.history_no,so.cust_code, cust_name, so_date, send_date, "
				+" so.grand_totalnett,cust_paymentdue order by so.history_no";
		// Follows the order of the placeholders: Name is bound to emp_id and Date to So_Date.
		String[] args = {Name,Date};
		Cursor mCursor =
			db.rawQuery(q,args);
		
		
		if (mCursor != null){
			mCursor.moveToFirst();
	       }
		return mCursor;
	}
	
	public Cursor getDataByDateCust(String Date,String Name,String Cust_Code) throws SQLException{
		String q="select so.history_no history_no,so.cust_code cust_code, cust_name , count(sod.item_code) jumlah_jenis, "
				+" strftime('%Y-%m-%d', so_date) so_date, strftime('%Y-%m-%d', send_date) send_date, grand_totalnett, " 
				+" cust_paymentdue, so.remark, so.status "
				+" from tcustomer, tinsellorderhistory so"
				+" left join  tinsellorderhistorydetail sod on so.history_no = sod.history_no"
				+" where so.cust_code = tcustomer.cust_code and so.emp_id = ? and tcustomer.cust_code = ? and So_Date = ? "
				+" group by so.history_no,so.cust_code, cust_name, so_date, send_date, "
				+" so.grand_totalnett,cust_paymentdue order by so.history_no";
		// Bound in placeholder order: emp_id, then cust_code, then so_date.
		String[] args = {Name,Cust_Code, Date};
		Cursor mCursor =
			db.rawQuery(q,args);
		
		
		if (mCursor != null){
			mCursor.moveToFirst();
	       }
		return mCursor;
	}
	
	
	/**
	 * Changes the editable fields of every header with this number. status, emp_id, the totals and
	 * the location are left as they were. Returns true when at least one row matched.
	 */
	public boolean updateData(String History_no, String SO_Date, 
			String Send_Date, String Cust_Code, String Max_PayDate, String Remark,
			String Is_Cash, Double Term, String Id_Gdg) {
		ContentValues args = new ContentValues();
		args.put(KEY_SO_Date, SO_Date);
		args.put(KEY_Send_Date, Send_Date);
		args.put(KEY_Cust_Code, Cust_Code);
		args.put(KEY_Max_Paydate, Max_PayDate);	
		args.put(KEY_Remark, Remark);
		args.put(KEY_Is_Cash, Is_Cash);
		args.put(KEY_Term, Term);
		args.put(KEY_Id_Gdg, Id_Gdg);
				
		return db.update(DATABASE_TABLE, args, KEY_History_No + "= ?", new String[]{String.valueOf(History_no)}) > 0;
	}
	
	public boolean updateStatus(String History_no) {
		ContentValues args = new ContentValues();
		args.put(KEY_Status,"true");
				
		return db.update(DATABASE_TABLE, args, KEY_History_No + "= ?", new String[]{String.valueOf(History_no)}) > 0;
	}
	
	public boolean updateSoSendDate(String History_no, String SO_Send_Date) {
		ContentValues args = new ContentValues();
		// The only method that fills so_send_date, which insert leaves null.
		args.put(KEY_SO_Send_Date,SO_Send_Date);
				
		return db.update(DATABASE_TABLE, args, KEY_History_No + "= ?", new String[]{String.valueOf(History_no)}) > 0;
	}
	
	
	
	// Recomputes the header totals from the order's detail lines.
	public void updateGrandTotalNett(String History_No){
		// Each subquery sums the lines with the same history_no. ifnull turns an order with no
		// lines into 0, and round(...,0) keeps whole units. In grand_totaldpp the factor
		// item_ppn*(100.0/item_ppn)/100.0 equals 1 when item_ppn is not 0, and the case gives 0
		// otherwise, so only taxed lines count. Example: qty 2, price 100, discpercent 10 and
		// discprice 5 give 2*(100-10-5)=170. With item_ppn 10 the line adds 170 to dpp and 17 to
		// ppn; with item_ppn 0 it adds nothing to either.
		String q = "update tinsellorderhistory set grand_total = round((select ifnull(sum(nilai_bruto),0) from tinsellorderhistorydetail where tinsellorderhistorydetail.history_no = tinsellorderhistory.history_no),0)"
				+ "  , grand_totaldpp = round((select "
				+ "ifnull(sum(item_qty * (item_sellprice - (item_sellprice * item_discpercent/100) - item_discprice)* (case when item_ppn = 0 then 0 "
				+ "else (item_ppn * (100.0/item_ppn)/100.0) end)),0) "
				+ "from tinsellorderhistorydetail where tinsellorderhistorydetail.history_no = tinsellorderhistory.history_no),0)"
				+ "   , grand_totalppn = round((select ifnull(sum(item_qty * (item_sellprice - (item_sellprice * item_discpercent/100) - item_discprice)* (item_ppn/100.0)),0) "
				+ "from tinsellorderhistorydetail where tinsellorderhistorydetail.history_no = tinsellorderhistory.history_no),0) "
				+ " , grand_totalnett = round((select ifnull(sum(nilai_netto),0) "
				+ "from tinsellorderhistorydetail where tinsellorderhistorydetail.history_no = tinsellorderhistory.history_no),0) "
				+ " Where history_no = ?";
		String[] args = {History_No};
		// execSQL reports no row count, so an unknown History_No changes nothing and gives no sign
		// of it.
		db.execSQL(q,args);
	}
}
