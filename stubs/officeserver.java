/*
 * Stand-in for the office server, which cannot be had here: a small working replacement of the two
 * pages that the app posts to, keeping the orders in memory.
 *   POST sendtoserver.php    stores the order from the form, its header fields and the lines
 *                            item_code0 ... that varcountitem counts, and gives it a ticket;
 *                            replies "sukses", or "error" when noso or a counted line is missing.
 *   POST historynocheck.php  with noso: [{"NO_TIKET":"..."}] for a stored order, else
 *                            "tidakadadata".
 * Run: java stubs/officeserver.java 8080
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class officeserver {
	/** The stored orders by noso, each as the form it came in. */
	public final Map<String, Map<String, String>> orders = new ConcurrentHashMap<>();
	private final Map<String, String> tickets = new ConcurrentHashMap<>();
	private final HttpServer server;

	public officeserver(int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress(port), 0);
		server.createContext("/sendtoserver.php", exchange -> reply(exchange, store(form(exchange))));
		server.createContext("/historynocheck.php", exchange -> {
			String ticket = tickets.get(String.valueOf(form(exchange).get("noso")));
			reply(exchange, ticket == null ? "tidakadadata" : "[{\"NO_TIKET\":\"" + ticket + "\"}]");
		});
		server.start();
	}

	public int port() {
		return server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	private synchronized String store(Map<String, String> form) {
		String noso = form.get("noso");
		int count = Integer.parseInt(form.getOrDefault("varcountitem", "0"));
		if (noso == null || noso.isEmpty()) {
			return "error";
		}
		for (int i = 0; i < count; i++) {
			if (!form.containsKey("item_code" + i)) {
				return "error";
			}
		}
		orders.put(noso, form);
		tickets.putIfAbsent(noso, "TK" + (tickets.size() + 1));
		System.out.println("stored " + noso + ", customer " + form.get("cust_code") + ", " + count
				+ " lines, grand_totalnett " + form.get("grand_totalnett"));
		return "sukses";
	}

	private static Map<String, String> form(HttpExchange exchange) throws IOException {
		Map<String, String> form = new HashMap<>();
		String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
		for (String pair : body.split("&")) {
			if (!pair.isEmpty()) {
				String[] kv = pair.split("=", 2);
				form.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8),
						kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
			}
		}
		return form;
	}

	private static void reply(HttpExchange exchange, String text) throws IOException {
		byte[] body = text.getBytes(StandardCharsets.UTF_8);
		exchange.sendResponseHeaders(200, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
		new officeserver(port);
		System.out.println("office server stand-in on port " + port);
	}
}
