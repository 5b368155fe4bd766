/*
 * Stand-in for openexchangerates.org, an outside server that can't be had here: a small HTTP
 * server on loopback that serves /api/latest.json (timestamp: now, in seconds; base; rates) and
 * /api/currencies.json (symbol to name), both from the currency set in rates.txt.
 *
 *   java stubs/RatesServer.java PORT [DATA_FILE]      (DATA_FILE: stubs/rates.txt)
 *
 * The app's URLs stay as they are: the JVM's proxy setting points them here, with
 * -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=PORT.
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

public class RatesServer {

	private static Path sData;

	public static void main(String[] args) throws IOException {
		int port = Integer.parseInt(args[0]);
		sData = Path.of(args.length > 1 ? args[1] : "stubs/rates.txt");
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/api/", RatesServer::serve);
		server.start();
		System.out.println("Rates server stand-in on 127.0.0.1:" + port);
	}

	/** The data file's lines: symbol, rate and name each. */
	private static List<String[]> currencies() throws IOException {
		List<String[]> currencies = new ArrayList<>();
		for (String line : Files.readAllLines(sData, StandardCharsets.UTF_8)) {
			if (!line.isBlank() && !line.startsWith("#")) {
				currencies.add(line.trim().split("\\s+", 3));
			}
		}
		return currencies;
	}

	private static void serve(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		List<String[]> currencies = currencies();
		StringBuilder json = new StringBuilder();
		// The app_id query parameter is ignored here, unlike openexchangerates.org, which refuses
		// latest.json without a valid one.
		if (path.equals("/api/latest.json")) {
			json.append("{\"timestamp\": ").append(System.currentTimeMillis() / 1000)
				.append(", \"base\": \"").append(currencies.get(0)[0]).append("\", \"rates\": {");
			for (String[] currency : currencies) {
				json.append(json.charAt(json.length() - 1) == '{' ? "" : ", ")
					.append('"').append(currency[0]).append("\": ").append(currency[1]);
			}
			json.append("}}");
		} else if (path.equals("/api/currencies.json")) {
			json.append('{');
			for (String[] currency : currencies) {
				json.append(json.length() == 1 ? "" : ", ")
					.append('"').append(currency[0]).append("\": \"").append(currency[2]).append('"');
			}
			json.append('}');
		}
		System.out.println(exchange.getRequestMethod() + " " + exchange.getRequestURI());
		byte[] body = json.toString().getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "application/json");
		exchange.sendResponseHeaders(body.length == 0 ? 404 : 200, body.length == 0 ? -1 : body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}
}
