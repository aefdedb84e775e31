/*
 * Robolectric tests of the daily order report. Each test starts from datauji.penjualan plus
 * today's route rows, opens the screen as user E01 and idles the main looper, so the background
 * work has filled the counts and lists. The tests then check the numbers, the list rows, the
 * screens opened by taps and by back, and the send button. The send button posts the queue first
 * to an unreachable port and then to an officeserver.
 */
package mobile.laporan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import java.net.ServerSocket;

import login.main.R;

import mobile.datauji;
import mobile.database.tinsellorderhistory;
import mobile.database.tqueue;
import mobile.kegiatan.laporan;
import mobile.mainmenu.mainmenu;
import mobile.salesorderdetailoffline.salesorderdetailoffline;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import stubs.officeserver;

@RunWith(RobolectricTestRunner.class)
public class laporandailyordertest {

	@Before
	public void siapkan() {
		// Called before any activity starts, so the report's AsyncTask finishes inside setup.
		datauji.tugasLangsung();
		datauji.penjualan();
		// E01 today has C1 and C2 visited and C3 not; E02's row and the 2000-01-01 row must not
		// count.
		datauji.sql("insert into tinsalesroutehistory (route_date, emp_id, cust_code, tipe, terkunjungi) values "
				+ "(?, 'E01', 'C1', 'DalamRute', 'true'), (?, 'E01', 'C2', 'DalamRute', 'true'), (?, 'E01', 'C3', 'DalamRute', 'false'), "
				+ "(?, 'E02', 'C1', 'DalamRute', 'true'), ('2000-01-01', 'E01', 'C1', 'DalamRute', 'true')",
				datauji.TODAY, datauji.TODAY, datauji.TODAY, datauji.TODAY);
	}

	private static Intent pengguna(Class<?> layar) {
		// The user that every screen must pass on.
		return new Intent(RuntimeEnvironment.getApplication(), layar)
				.putExtra("bundleusername", "E01").putExtra("bundlename", "Budi");
	}

	private static laporandailyorder buka() {
		laporandailyorder a = Robolectric.buildActivity(laporandailyorder.class, pengguna(laporandailyorder.class)).setup().get();
		// Delivers what the background task posted to the main thread.
		shadowOf(Looper.getMainLooper()).idle();
		return a;
	}

	private static String teks(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** The rows of a list as its adapter draws them: the name, then the total where there is one. */
	private static String baris(ListView lv) {
		// e.g. "SO1 15,000;SO2 2,500;"; a row with no total leaves a blank after the name.
		StringBuilder s = new StringBuilder();
		for (int i = 0; i < lv.getAdapter().getCount(); i++) {
			android.view.View row = lv.getAdapter().getView(i, null, lv);
			s.append(teks(row, R.id.txtnamarow)).append(' ').append(teks(row, R.id.txttotalrow)).append(';');
		}
		return s.toString();
	}

	private static String teks(android.view.View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	private static void assertDibuka(Activity dari, Class<?> layar) {
		// Takes the next started intent, so each call checks one screen in the order the screens
		// were opened.
		Intent i = shadowOf(dari).getNextStartedActivity();
		assertEquals(layar.getName(), i.getComponent().getClassName());
		assertEquals("E01", i.getStringExtra("bundleusername"));
		assertEquals("Budi", i.getStringExtra("bundlename"));
	}

	@Test
	public void showsCountsListsAndTotal() {
		laporandailyorder a = buka();
		assertEquals("E01 Budi", teks(a, R.id.constusername) + " " + teks(a, R.id.txtname));
		// Route total 3, visited 2, not visited 1, all from E01's three rows today.
		assertEquals("3 2 1", teks(a, R.id.txttotalrute) + " " + teks(a, R.id.txtruteterkunjungi) + " " + teks(a, R.id.txtrutetakterkunjungi));
		// Orders 3, sent 1 (SO3), unsent 2 and queued 2.
		assertEquals("3 1 2 2", teks(a, R.id.txtjumlahfakturorder) + " " + teks(a, R.id.txtterkirim) + " "
				+ teks(a, R.id.txtbelumterkirim) + " " + teks(a, R.id.txtdalamqueue));
		// 15000 + 2500 + 1000, with the default locale's comma grouping.
		assertEquals("18,500", teks(a, R.id.txttotalorderan));
		// Per customer: C1 is SO1's 15000 plus SO3's 1000, and C2 is SO2's 2500.
		assertEquals("Toko Abadi 16,000;Toko Baru 2,500;", baris((ListView) a.findViewById(R.id.lvlistorder)));
		assertEquals("SO1 15,000;SO2 2,500;", baris((ListView) a.findViewById(R.id.lvorderbelumterkirim)));
		// Queue rows carry no total, so only the number shows.
		assertEquals("SO1 ;SO2 ;", baris((ListView) a.findViewById(R.id.lvorderdalamqueue)));
	}

	@Test
	public void tappingUnsentOrderOpensItsDetail() {
		laporandailyorder a = buka();
		// Row 0 of the unsent list is SO1.
		shadowOf((ListView) a.findViewById(R.id.lvorderbelumterkirim)).performItemClick(0);
		Intent i = shadowOf(a).getNextStartedActivity();
		assertEquals(salesorderdetailoffline.class.getName(), i.getComponent().getClassName());
		assertEquals("SO1", i.getStringExtra("bundlenoso"));

		// Started from the captured intent, so it gets the bundlenoso the report sent.
		Activity detail = Robolectric.buildActivity(salesorderdetailoffline.class, i).setup().get();
		String header = teks(detail, R.id.txtheader);
		// The header starts with the number, the customer and the order date, and holds the 15,000
		// total and the remark datauji wrote.
		assertTrue(header, header.startsWith("SO1\nToko Abadi\n" + datauji.TODAY) && header.contains("15,000\ncatatan SO1"));
		ListView lines = (ListView) detail.findViewById(R.id.lvdetail);
		assertEquals(2, lines.getAdapter().getCount());
		// The second line: the item, qty 1 and netto 5000, two spaces apart.
		assertEquals("Barang 1  1  5,000", lines.getAdapter().getItem(1));
	}

	@Test
	public void headerLinkAndBackOpenTheMenusWithTheUser() {
		laporandailyorder a = buka();
		// The header link opens the main menu with the user's extras.
		a.findViewById(R.id.txtmainmenu).performClick();
		assertDibuka(a, mainmenu.class);
		// Back opens the report menu rather than only closing the screen.
		a.onBackPressed();
		assertDibuka(a, laporan.class);

		// The main menu's button leads to the report menu, whose button leads back to this report,
		// and each step keeps the user.
		Activity menu = Robolectric.buildActivity(mainmenu.class, pengguna(mainmenu.class)).setup().get();
		menu.findViewById(R.id.btnlanjut).performClick();
		assertDibuka(menu, laporan.class);
		Activity menulaporan = Robolectric.buildActivity(laporan.class, pengguna(laporan.class)).setup().get();
		assertEquals("Budi", teks(menulaporan, R.id.txtname));
		menulaporan.findViewById(R.id.btnlanjut).performClick();
		assertDibuka(menulaporan, laporandailyorder.class);
	}

	private static void kirimLewatWifi(laporandailyorder a) {
		// Choosing Wi-Fi sends to weblinklocal; idling lets the send finish and the screen
		// restart.
		a.findViewById(R.id.btnSendQueue).performClick();
		AlertDialog pilih = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Wi-Fi", pilih.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
		pilih.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static int hitung(String status) {
		tinsellorderhistory Order = new tinsellorderhistory(RuntimeEnvironment.getApplication()).open();
		// Counts the orders with that status, read fresh from the file.
		int n = Order.getDataByStatus(status).getCount();
		Order.close();
		return n;
	}

	private static int antrian() {
		tqueue Tqueue = new tqueue(RuntimeEnvironment.getApplication()).open();
		int n = Tqueue.getAll().getCount();
		Tqueue.close();
		return n;
	}

	@Test
	public void sendButtonPostsTheQueueOverWifi() throws Exception {
		int tertutup;
		// The port is free once the socket closes, so nothing listens there and the first send
		// cannot connect.
		try (ServerSocket s = new ServerSocket(0)) {
			tertutup = s.getLocalPort();
		}
		System.setProperty("weblinklocal", "http://localhost:" + tertutup + "/");
		laporandailyorder a = buka();
		kirimLewatWifi(a);
		// A failed send changes nothing: both orders stay unsent and queued.
		assertEquals(2, hitung("false"));
		assertEquals(2, antrian());
		// The screen reopens itself even after the failure.
		assertDibuka(a, laporandailyorder.class);

		// Port 0 lets officeserver pick a free port; it keeps each posted form by order number.
		officeserver server = new officeserver(0);
		try {
			System.setProperty("weblinklocal", "http://localhost:" + server.port() + "/");
			kirimLewatWifi(a);
			// SO1's form holds its line count of 2, the customer code and indexed item fields such
			// as item_name1.
			assertEquals("2 C1 Barang 1", server.orders.get("SO1").get("varcountitem") + " "
					+ server.orders.get("SO1").get("cust_code") + " " + server.orders.get("SO1").get("item_name1"));
			assertEquals("2500", server.orders.get("SO2").get("grand_totalnett"));
			// After a successful send every order is sent and the queue is empty.
			assertEquals(0, hitung("false"));
			assertEquals(3, hitung("true"));
			assertEquals(0, antrian());
			assertDibuka(a, laporandailyorder.class);
		} finally {
			server.stop();
			// Cleared so that later tests fall back to the default link.
			System.clearProperty("weblinklocal");
		}
	}
}
