/*
 * Fills the shared AndroidPOS file for tests. sql writes tables directly after making sure the
 * app's table classes have created theirs, order builds an order through the app's own classes,
 * and penjualan lays out the sales day the report tests expect. tugasLangsung must be called
 * before an activity starts its AsyncTask.
 */
package mobile;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import java.text.SimpleDateFormat;
import java.util.Date;

import mobile.database.tinsalesroutehistory;
import mobile.database.tinsellorderhistory;
import mobile.database.tinsellorderhistorydetail;
import mobile.database.tqueue;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/**
 * Test data on the app's shared file AndroidPOS, for user E01 and today's date.
 */
public class datauji {
	/**
	 * Fixed once when the class loads, in the same yyyy-MM-dd form as route_date; a run that
	 * crosses midnight keeps the earlier date.
	 */
	public static final String TODAY = new SimpleDateFormat("yyyy-MM-dd").format(new Date());

	/** Runs every AsyncTask in place, so that its work is done when execute returns. */
	public static void tugasLangsung() {
		// Runs the background part on the calling thread; the tests still idle the main looper
		// afterwards.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
	}

	/** SQL on the shared file, for the tables that the app only reads. */
	public static void sql(String q, Object... args) {
		Context ctx = RuntimeEnvironment.getApplication();
		// Opening and closing each class runs its onOpen, so the file and those tables exist
		// before the raw SQL runs.
		new tqueue(ctx).open().close();
		new tinsalesroutehistory(ctx).open().close();
		new tinsellorderhistory(ctx).open().close();
		// Mode 0 opens the same private file, by name, that the helper classes use.
		SQLiteDatabase db = ctx.openOrCreateDatabase("AndroidPOS", 0, null);
		// args fill the ? marks in q in order.
		db.execSQL(q, args);
		db.close();
	}

	/** Today's order of E01 with one line per price (qty 1), its totals recomputed from them. */
	public static void order(String noso, String cust, double... prices) {
		Context ctx = RuntimeEnvironment.getApplication();
		tinsellorderhistory Order = new tinsellorderhistory(ctx).open();
		// The header goes in first, with zero totals and status "false"; the lines follow.
		Order.insert(noso, TODAY, TODAY, cust, "E01", TODAY, 0.0, "catatan " + noso, 0.0, 0.0, 0.0,
				"false", 0.0, null, null, null, null);
		tinsellorderhistorydetail Detail = new tinsellorderhistorydetail(ctx).open();
		// Items get codes BRG0, BRG1, … and names "Barang 0", "Barang 1", …, each with qty 1 and
		// netto equal to its price.
		for (int i = 0; i < prices.length; i++) {
			Detail.insert(noso, "BRG" + i, "Barang " + i, null, 1.0, 0.0, 1.0, prices[i], 0.0, 0.0, 0.0,
					prices[i], prices[i], null);
		}
		Detail.close();
		// Totals are recomputed from the lines just inserted, e.g. prices 10000 and 5000 give
		// 15000.
		Order.updateGrandTotalNett(noso);
		Order.close();
	}

	/** Customers C1 and C2, orders SO1 (15000) and SO2 (2500) unsent and queued, SO3 (1000) sent. */
	public static void penjualan() {
		sql("insert into tcustomer (cust_code, cust_name, cust_paymentdue) values ('C1', 'Toko Abadi', 30), ('C2', 'Toko Baru', 14)");
		order("SO1", "C1", 10000, 5000);
		order("SO2", "C2", 2500);
		order("SO3", "C1", 1000);
		tinsellorderhistory Order = new tinsellorderhistory(RuntimeEnvironment.getApplication()).open();
		// SO3 alone is marked sent.
		Order.updateStatus("SO3");
		Order.close();
		// SO3 is not queued, so the queue holds only the two unsent orders.
		sql("insert into tqueue (queue_no, tipe) values ('SO1', 'Sales Order'), ('SO2', 'Sales Order')");
	}
}
