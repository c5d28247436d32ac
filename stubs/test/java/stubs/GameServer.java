// Stand-in for the game's push and crash-report server, on this machine: it answers every GET with the
// push message that its runner gave it and keeps each request's query and each posted form's fields.
package stubs;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

public class GameServer {
	final HttpServer server;
	public volatile String pushMessage = "";
	final BlockingQueue<Map<String, String>> requests = new LinkedBlockingQueue<>();

	public GameServer() throws IOException {
		server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
		server.createContext("/", exchange -> {
			String fields = exchange.getRequestURI().getRawQuery();
			if (exchange.getRequestMethod().equals("POST")) {
				fields = new String(exchange.getRequestBody().readAllBytes(), "UTF-8");
			}
			requests.add(parse(fields));
			byte[] body = exchange.getRequestMethod().equals("GET") ? pushMessage.getBytes("UTF-8") : new byte[0];
			exchange.sendResponseHeaders(200, body.length == 0 ? -1 : body.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(body);
			}
		});
		server.start();
	}

	public String url() {
		return "http://localhost:" + server.getAddress().getPort() + "/";
	}

	// A GET's query or a POST's form fields, in the order they came; null when none comes in time
	public Map<String, String> nextRequest(long millis) throws InterruptedException {
		return requests.poll(millis, TimeUnit.MILLISECONDS);
	}

	public static String push(String title, String msg) {
		return "{\"title\":\"" + title + "\",\"msg\":\"" + msg + "\"}";
	}

	public void stop() {
		server.stop(0);
	}

	static Map<String, String> parse(String fields) throws IOException {
		Map<String, String> map = new HashMap<>();
		if (fields != null && !fields.isEmpty()) {
			for (String pair : fields.split("&")) {
				String[] kv = pair.split("=", 2);
				map.put(URLDecoder.decode(kv[0], "UTF-8"), kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
			}
		}
		return map;
	}
}
