/*
 * Checks the sales-order sender service against local HTTP servers: a start posts the first queued
 * order and updates the local tables, two quick starts on a two-thread pool post both orders and
 * empty the queue, and functioncek turns each history-check reply into the same result in the
 * service and in the laporandailyorder screen. Each test points the code at its server through the
 * "weblink" system property, and datauji loads the shared data before every test.
 */
package mobile.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.TreeSet;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import mobile.datauji;
import mobile.database.tinsellorderhistory;
import mobile.database.tqueue;
import mobile.laporan.laporandailyorder;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import stubs.officeserver;

@RunWith(RobolectricTestRunner.class)
public class salesordersendertest {

	@Before
	public void siapkan() {
		datauji.tugasLangsung();
		datauji.penjualan();
	}

	@After
	public void bersihkan() {
		// Cleared so that no later test reaches a server that an earlier test has already stopped.
		System.clearProperty("weblink");
	}

	@Test
	public void eachStartSendsTheFirstQueuedOrder() throws Exception {
		officeserver server = new officeserver(0);
		try {
			// Port 0 lets the system pick a free port, and port() reports the one actually bound.
			System.setProperty("weblink", "http://localhost:" + server.port() + "/");
			// A single start posts only the first order, so SO2 must stay unsent in the history
			// and in the queue.
			Robolectric.buildService(salesordersender.class).create().startCommand(0, 1);
			assertEquals("[SO1]", server.orders.keySet().toString());
			assertEquals("2", server.orders.get("SO1").get("varcountitem"));
		} finally {
			server.stop();
		}
		tinsellorderhistory Order = new tinsellorderhistory(RuntimeEnvironment.getApplication()).open();
		Cursor c = Order.getDataByStatus("false");
		assertEquals("SO2", c.getString(c.getColumnIndex("history_no")));
		assertEquals(1, c.getCount());
		Order.close();
		tqueue Tqueue = new tqueue(RuntimeEnvironment.getApplication()).open();
		c = Tqueue.getAll();
		assertEquals("SO2", c.getString(c.getColumnIndex("queue_no")));
		assertEquals(1, c.getCount());
		Tqueue.close();
	}

	@Test
	public void twoQuickStartsSendEachOrderOnce() throws Exception {
		officeserver server = new officeserver(0);
		ExecutorService pool = Executors.newFixedThreadPool(2);
		// The AsyncTasks of both starts run on this pool, so the two starts run at the same time;
		// shutdown plus awaitTermination waits up to 20 seconds for both to finish.
		ShadowPausedAsyncTask.overrideExecutor(pool);
		try {
			System.setProperty("weblink", "http://localhost:" + server.port() + "/");
			ServiceController<salesordersender> service = Robolectric.buildService(salesordersender.class).create();
			service.startCommand(0, 1);
			service.startCommand(0, 2);
			pool.shutdown();
			assertTrue(pool.awaitTermination(20, TimeUnit.SECONDS));
			// The TreeSet sorts the keys, so the comparison does not depend on the map's iteration
			// order.
			assertEquals("[SO1, SO2]", new TreeSet<>(server.orders.keySet()).toString());
		} finally {
			server.stop();
		}
		tqueue Tqueue = new tqueue(RuntimeEnvironment.getApplication()).open();
		// An empty queue shows that both orders were taken off it.
		assertEquals(0, Tqueue.getAll().getCount());
		Tqueue.close();
	}

	@Test
	public void functioncekTakesOnlyConfirmedTickets() throws Exception {
		// A one-element array lets the handler lambda read a reply that the loop below changes.
		final String[] balasan = {""};
		HttpServer server = HttpServer.create(new InetSocketAddress(0), 0);
		server.createContext("/historynocheck.php", exchange -> {
			byte[] body = balasan[0].getBytes(StandardCharsets.UTF_8);
			exchange.sendResponseHeaders(200, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		server.start();
		try {
			String link = "http://localhost:" + server.getAddress().getPort() + "/";
			System.setProperty("weblink", link);
			salesordersender service = Robolectric.buildService(salesordersender.class).create().get();
			laporandailyorder screen = Robolectric.buildActivity(laporandailyorder.class,
					new android.content.Intent().putExtra("bundleusername", "E01")).setup().get();
			// Each pair is a raw reply and the expected result: plain text comes back trimmed, a
			// list holding NO_TIKET gives "true" even after a leading BOM, and JSON without that
			// key comes back unchanged.
			String[][] cases = {
				{"tidakadadata", "tidakadadata"},
				{" error\n", "error"},
				{"[{\"NO_TIKET\":\"TK1\"},{\"NO_TIKET\":\"TK2\"}]", "true"},
				{"[{\"NO\":\"TK1\"}]", "[{\"NO\":\"TK1\"}]"},
				{"\uFEFF[{\"NO_TIKET\":\"TK1\"}]", "true"},
			};
			for (String[] c : cases) {
				balasan[0] = c[0];
				// The reply is the assert message, so a failure names its case.
				assertEquals(c[0], c[1], service.functioncek("SO1"));
				assertEquals(c[0], c[1], screen.functioncek("SO1", link));
			}
		} finally {
			server.stop(0);
		}
		// The server is stopped by now, so the request fails and functioncek returns text that
		// contains "Exception".
		assertTrue(Robolectric.buildService(salesordersender.class).create().get().functioncek("SO1").contains("Exception"));
	}
}
