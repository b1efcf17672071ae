/*
 * Binding port 0 lets the system pick a free port, which url reads back. Each request is recorded
 * and its answer chosen under the object's lock, and the response is written outside it. An empty
 * body is sent with length -1, meaning no body at all. Query keys and values are percent-decoded
 * as UTF-8, and a pair without "=" maps its key to an empty string.
 */
package adserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the ad network's server, on 127.0.0.1. The ad path answers each zone (the
 * "zoneid" parameter) with the headers and body it was given, or 404 for a zone it has nothing
 * for; any other path answers what was put there, or an empty 200 (tracking and impression URLs).
 * Every request is kept, in order.
 */
public class AdServer implements HttpHandler {

	public static final String AD_PATH = "/delivery/adapi.php";

	private final HttpServer mServer;
	private final Map<String, Answer> mZones = new HashMap<String, Answer>();
	private final Map<String, Answer> mFiles = new HashMap<String, Answer>();
	private final List<URI> mRequests = new ArrayList<URI>();
	private final List<Map<String, List<String>>> mRequestHeaders = new ArrayList<Map<String, List<String>>>();

	public AdServer() throws IOException {
		mServer = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		mServer.createContext("/", this);
		mServer.start();
	}

	public String url(String path) {
		return "http://127.0.0.1:" + mServer.getAddress().getPort() + path;
	}

	public String adUrl() {
		return url(AD_PATH);
	}

	public synchronized void serve(String zoneId, Map<String, String> headers, String body) {
		mZones.put(zoneId, new Answer(headers, body.getBytes()));
	}

	public synchronized void put(String path, String contentType, byte[] body) {
		Map<String, String> headers = new HashMap<String, String>();
		headers.put("Content-Type", contentType);
		mFiles.put(path, new Answer(headers, body));
	}

	public synchronized List<URI> requests() {
		return new ArrayList<URI>(mRequests);
	}

	public synchronized List<Map<String, List<String>>> requestHeaders() {
		return new ArrayList<Map<String, List<String>>>(mRequestHeaders);
	}

	/**
	 * How many requests asked for this path.
	 */
	public synchronized int count(String path) {
		int n = 0;
		for (URI uri : mRequests) {
			if (uri.getPath().equals(path)) {
				n++;
			}
		}
		return n;
	}

	public void stop() {
		mServer.stop(0);
	}

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		URI uri = exchange.getRequestURI();
		Answer answer;
		synchronized (this) {
			mRequests.add(uri);
			mRequestHeaders.add(new HashMap<String, List<String>>(exchange.getRequestHeaders()));
			if (uri.getPath().equals(AD_PATH)) {
				answer = mZones.get(query(uri).get("zoneid"));
			} else {
				answer = mFiles.containsKey(uri.getPath()) ? mFiles.get(uri.getPath()) : new Answer(new HashMap<String, String>(), new byte[0]);
			}
		}
		if (answer == null) {
			exchange.sendResponseHeaders(404, -1);
		} else {
			for (Map.Entry<String, String> header : answer.headers.entrySet()) {
				exchange.getResponseHeaders().add(header.getKey(), header.getValue());
			}
			exchange.sendResponseHeaders(200, answer.body.length == 0 ? -1 : answer.body.length);
			OutputStream out = exchange.getResponseBody();
			out.write(answer.body);
			out.close();
		}
		exchange.close();
	}

	public static Map<String, String> query(URI uri) {
		Map<String, String> values = new HashMap<String, String>();
		if (uri.getRawQuery() != null) {
			for (String pair : uri.getRawQuery().split("&")) {
				int eq = pair.indexOf('=');
				values.put(decode(eq < 0 ? pair : pair.substring(0, eq)), eq < 0 ? "" : decode(pair.substring(eq + 1)));
			}
		}
		return values;
	}

	private static String decode(String s) {
		return java.net.URLDecoder.decode(s, java.nio.charset.StandardCharsets.UTF_8);
	}

	private static class Answer {
		final Map<String, String> headers;
		final byte[] body;

		Answer(Map<String, String> headers, byte[] body) {
			this.headers = headers;
			this.body = body;
		}
	}
}
