/*
 * Only cust_paymentdue may be null; code and name are required, and nothing makes cust_code
 * unique.
 */
package mobile.database;

/**
 * Schema of the customer table that the order queries join on cust_code. The rest of the app fills
 * it; this part only reads it, so the schema is all it holds.
 */
public class tcustomer {
	public static final String DATABASE_CREATE =
		"create table if not exists tcustomer (_id integer primary key autoincrement, "
		+ "cust_code text not null, "
		+ "cust_name text not null, "
		+ "cust_paymentdue double null);";
}
