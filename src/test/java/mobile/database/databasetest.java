/*
 * Robolectric tests of the order, order line, route and queue tables on the shared file. The
 * helpers insert orders and lines with fixed dates so only the tested fields vary, and kolom turns
 * one column of every row into a string an assertion can compare. The tests cover inserts,
 * updates, deletes and truncates, the queries that join orders to tcustomer, and grand totals
 * recomputed from the lines. They also check that any class may be the first to open a fresh file.
 */
package mobile.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.Cursor;

import mobile.datauji;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class databasetest {
	private final Context ctx = RuntimeEnvironment.getApplication();
	/**
	 * The order date every helper order gets; the getDataByDate queries match on it.
	 */
	private static final String TGL = "2026-01-10";

	/** The given column of every row, joined with ",". */
	private static String kolom(Cursor c, String nama) {
		StringBuilder s = new StringBuilder();
		// moveToFirst restarts the cursor wherever the query left it, and the cursor is closed
		// afterwards, so each call needs a fresh query.
		for (boolean ada = c.moveToFirst(); ada; ada = c.moveToNext()) {
			s.append(s.length() == 0 ? "" : ",").append(c.getString(c.getColumnIndex(nama)));
		}
		c.close();
		return s.toString();
	}

	private static long order(tinsellorderhistory Order, String noso, String cust, String emp, Double nett, String remark) {
		// nett fills two fields and the "false" argument is the unsent status. The trailing nulls
		// leave the optional fields empty, and the second date, 2026-01-11, is not the one
		// getDataByDate matches.
		return Order.insert(noso, TGL, "2026-01-11", cust, emp, "2026-02-09", nett, remark, nett, 0.0, 0.0,
				"false", 30.0, null, null, null, null);
	}

	private static long baris(tinsellorderhistorydetail Detail, String noso, String item, double qty, double price,
			double discprice, double discpercent, double ppn, double bruto, double netto) {
		// qty fills both quantity fields with 0.0 between them, and the item name is "Nama " plus
		// the code, e.g. "Nama BRG1".
		return Detail.insert(noso, item, "Nama " + item, null, qty, 0.0, qty, price, discprice, discpercent, ppn,
				bruto, netto, null);
	}

	@Test
	public void orderHeadersUpdatesAndQueries() {
		// datauji.sql writes tcustomer directly, since the app only reads that table; C1 has
		// payment due 30 and C2 has 14.
		datauji.sql("insert into tcustomer (cust_code, cust_name, cust_paymentdue) values ('C1', 'Toko Abadi', 30), ('C2', 'Toko Baru', 14)");
		tinsellorderhistory Order = new tinsellorderhistory(ctx).open();
		tinsellorderhistorydetail Detail = new tinsellorderhistorydetail(ctx).open();
		// A null remark makes insert fail and return -1, so SO0 is never stored.
		assertEquals(-1, order(Order, "SO0", "C1", "E01", 1.0, null));
		order(Order, "SO1", "C1", "E01", 100.0, "a");
		long so2 = order(Order, "SO2", "C1", "E01", 50.0, "b");
		// CX has no tcustomer row, so the queries that join on cust_code leave SO3 out.
		order(Order, "SO3", "CX", "E01", 40.0, "c");
		// SO4 belongs to E02, so it is missing from E01's lists but still counts in getDataSum.
		order(Order, "SO4", "C1", "E02", 25.0, "d");
		order(Order, "SO5", "C2", "E01", 10.0, "e");
		baris(Detail, "SO1", "BRG1", 1, 100, 0, 0, 0, 100, 100);
		// The same item twice in one order, used below to show that jumlah_jenis counts lines.
		baris(Detail, "SO1", "BRG1", 1, 100, 0, 0, 0, 100, 100);

		// A new order is unsent and has no so_send_date yet.
		Cursor c = Order.getData("SO1");
		assertEquals("false", c.getString(c.getColumnIndex("status")));
		assertNull(c.getString(c.getColumnIndex("so_send_date")));
		assertTrue(Order.updateSoSendDate("SO1", "2026-01-12"));
		assertTrue(Order.updateStatus("SO1"));
		// updateStatus reports false when no order has that number.
		assertFalse(Order.updateStatus("SO9"));
		assertEquals("2026-01-12", kolom(Order.getData("SO1"), "so_send_date"));
		assertEquals("SO1", kolom(Order.getDataByStatus("true"), "history_no"));
		// getDataByStatus does not join tcustomer, so SO3 appears here.
		assertEquals("SO2,SO3,SO4,SO5", kolom(Order.getDataByStatus("false"), "history_no"));
		// After updateData the send date, remark and id_gdg change, while status still reads
		// "false".
		assertTrue(Order.updateData("SO5", TGL, "2026-01-15", "C2", "2026-01-29", "ubah", "true", 14.0, "G1"));
		c = Order.getData("SO5");
		assertEquals("2026-01-15 ubah G1 false", c.getString(c.getColumnIndex("send_date")) + " " + c.getString(c.getColumnIndex("remark"))
				+ " " + c.getString(c.getColumnIndex("id_gdg")) + " " + c.getString(c.getColumnIndex("status")));

		c = Order.getDataByNoso("SO1");
		assertEquals("Toko Abadi 30.0", c.getString(c.getColumnIndex("cust_name")) + " " + c.getDouble(c.getColumnIndex("lama_bayar")));
		// There is no tcustomer row for CX, so the join yields nothing.
		assertEquals(0, Order.getDataByNoso("SO3").getCount());
		// Sums per customer over every employee: C1 is 100 + 50 + 25 = 175 (SO4 is E02's) and C2
		// is 10, while SO3 drops out with its customer.
		assertEquals("175,10", kolom(Order.getDataSum(), "total"));
		assertEquals("Toko Abadi,Toko Baru", kolom(Order.getDataSum(), "cust_name"));
		// Only E01's joined orders for TGL remain: SO3 has no customer and SO4 is E02's.
		assertEquals("SO1,SO2,SO5", kolom(Order.getDataByDate(TGL, "E01"), "history_no"));
		// SO1's two lines for the same item give 2, and orders without lines give 0.
		assertEquals("2,0,0", kolom(Order.getDataByDate(TGL, "E01"), "jumlah_jenis"));
		assertEquals("SO1,SO2", kolom(Order.getDataByDateCust(TGL, "E01", "C1"), "history_no"));
		// The match is on the order's first date; the 2026-01-11 also passed to insert finds
		// nothing.
		assertEquals(0, Order.getDataByDate("2026-01-11", "E01").getCount());

		// delete takes the row id returned by insert, not the order number.
		assertTrue(Order.delete(so2));
		assertEquals(0, Order.getData("SO2").getCount());
		// truncate empties the table, so getAll then has no rows.
		Order.truncate();
		assertEquals(0, Order.getAll().getCount());
		Detail.close();
		Order.close();
	}

	@Test
	public void grandTotalsComeFromTheLines() {
		// Opened in the reverse order of the first test, so either class may create the file.
		tinsellorderhistorydetail Detail = new tinsellorderhistorydetail(ctx).open();
		tinsellorderhistory Order = new tinsellorderhistory(ctx).open();
		order(Order, "SO1", "C1", "E01", 0.0, "");
		order(Order, "SO2", "C1", "E01", 99.0, "");
		// BRG1 has qty 2, bruto 20000, netto 17000 and ppn 11; BRG2 has bruto and netto 3000 and
		// no ppn.
		baris(Detail, "SO1", "BRG1", 2, 10000, 500, 10, 11, 20000, 17000);
		baris(Detail, "SO1", "BRG2", 1, 3000, 0, 0, 0, 3000, 3000);
		Order.updateGrandTotalNett("SO1");
		Order.updateGrandTotalNett("SO2");
		// grand_total 23000 is 20000 + 3000 bruto, grand_totalppn 1870 is 11% of 17000, and
		// grand_totalnett 20000 is 17000 + 3000 netto; grand_totaldpp comes out as 17000.
		assertEquals("23000.0 17000.0 1870.0 20000.0", totals(Order.getData("SO1")));
		// An order without lines gets zeros, replacing the 99 given at insert.
		assertEquals("0.0 0.0 0.0 0.0", totals(Order.getData("SO2")));
		Detail.close();
		Order.close();
	}

	private static String totals(Cursor c) {
		return c.getDouble(c.getColumnIndex("grand_total")) + " " + c.getDouble(c.getColumnIndex("grand_totaldpp")) + " "
				+ c.getDouble(c.getColumnIndex("grand_totalppn")) + " " + c.getDouble(c.getColumnIndex("grand_totalnett"));
	}

	@Test
	public void orderLinesAndDuplicateItemChecks() {
		tinsellorderhistorydetail Detail = new tinsellorderhistorydetail(ctx).open();
		// Rows a and b belong to SO1, and the third row to SO2.
		long a = baris(Detail, "SO1", "BRG1", 1, 100, 0, 0, 0, 100, 100);
		long b = baris(Detail, "SO1", "BRG2", 1, 200, 0, 0, 0, 200, 200);
		baris(Detail, "SO2", "BRG1", 1, 100, 0, 0, 0, 100, 100);

		assertEquals("Nama BRG1", kolom(Detail.getDataByID(a), "item_name"));
		assertEquals("BRG1,BRG2", kolom(Detail.getDataByHistoryNo("SO1"), "item_code"));
		assertEquals(1, Detail.getDataByHistoryNoItemCode("SO1", "BRG1").getCount());
		assertEquals(0, Detail.getDataByHistoryNoItemCode("SO1", "BRG3").getCount());
		// The id argument excludes that row: asking about BRG1 while row a is the one being edited
		// finds no other BRG1 line.
		assertEquals(0, Detail.getDataByHistoryNoItemCodeID("SO1", "BRG1", String.valueOf(a)).getCount());
		// Excluding b instead leaves row a, the one BRG1 line.
		assertEquals(1, Detail.getDataByHistoryNoItemCodeID("SO1", "BRG1", String.valueOf(b)).getCount());

		// b becomes a second BRG1 line; updateData takes no order number, and history_no stays
		// SO1.
		assertTrue(Detail.updateData((int) b, "BRG1", "Gula", null, 3.0, 0.0, 3.0, 100.0, 0.0, 0.0, 0.0, 300.0, 300.0));
		assertEquals("Gula 300 SO1", kolom(Detail.getDataByID(b), "item_name") + " " + kolom(Detail.getDataByID(b), "nilai_netto")
				+ " " + kolom(Detail.getDataByID(b), "history_no"));
		// Now, with a excluded, row b is found as a duplicate BRG1.
		assertEquals(1, Detail.getDataByHistoryNoItemCodeID("SO1", "BRG1", String.valueOf(a)).getCount());
		// A null id updates nothing and returns false; delete(null) below does the same.
		assertFalse(Detail.updateData(null, "BRG1", "Gula", null, 3.0, 0.0, 3.0, 100.0, 0.0, 0.0, 0.0, 300.0, 300.0));

		assertTrue(Detail.delete((int) a));
		assertFalse(Detail.delete(null));
		// Only b is left in SO1.
		assertEquals(String.valueOf(b), kolom(Detail.getDataByHistoryNo("SO1"), "_id"));
		Detail.truncate();
		// truncate removes the lines of every order, not only SO1's.
		assertEquals(0, Detail.getDataByHistoryNo("SO2").getCount());
		Detail.close();
	}

	@Test
	public void routeAndQueueOnAFreshFileOpenedByAnyClass() {
		// On a fresh file each class creates its own table when it opens, so any of them can be
		// first.
		tinsalesroutehistory Rute = new tinsalesroutehistory(ctx).open();
		tqueue Tqueue = new tqueue(ctx).open();
		tinsellorderhistory Order = new tinsellorderhistory(ctx).open();
		// Empty tables give cursors with a count of 0 rather than failing.
		assertEquals(0, Order.getDataByDate(TGL, "E01").getCount());
		assertEquals(0, Tqueue.getAll().getCount());
		// Five rows for TGL (E01 and E02, DalamRute and LuarRute) and one on the day before, so
		// each filter has a row to exclude.
		datauji.sql("insert into tinsalesroutehistory (route_date, emp_id, cust_code, tipe, terkunjungi) values "
				+ "(?, 'E01', 'C1', 'DalamRute', 'true'), (?, 'E01', 'C2', 'DalamRute', 'false'), (?, 'E01', 'C3', 'DalamRute', 'true'), "
				+ "(?, 'E02', 'C1', 'DalamRute', 'true'), (?, 'E01', 'C4', 'LuarRute', 'true'), ('2026-01-09', 'E01', 'C1', 'DalamRute', 'true')",
				TGL, TGL, TGL, TGL, TGL);
		datauji.sql("insert into tqueue (queue_no, tipe) values ('SO1', 'Sales Order'), ('SO2', 'Sales Order'), ('CL1', 'Collection')");

		// E02's row, the LuarRute row and the 2026-01-09 row are filtered out, and "" matches
		// every cust_code.
		assertEquals("C1,C2,C3", kolom(Rute.getDataByDate(TGL, "E01", "DalamRute", ""), "cust_code"));
		// "2" matches inside cust_code, leaving C2.
		assertEquals("C2", kolom(Rute.getDataByDate(TGL, "E01", "DalamRute", "2"), "cust_code"));
		// C2 is not visited, so C1 and C3 remain.
		assertEquals("C1,C3", kolom(Rute.getDataByDateTerkunjungi(TGL, "E01", "DalamRute"), "cust_code"));

		// The Collection row is skipped.
		assertEquals("SO1,SO2", kolom(Tqueue.getDataByTipe("Sales Order"), "queue_no"));
		assertTrue(Tqueue.delete("SO1"));
		// The second delete finds nothing and returns false.
		assertFalse(Tqueue.delete("SO1"));
		assertEquals("SO2,CL1", kolom(Tqueue.getAll(), "queue_no"));
		Order.close();
		Tqueue.close();
		Rute.close();
	}
}
