/*
 * Stands in for the laundry service's server, which cannot be had here: the app's methods
 * (/app/{method}.do and /app/un/{method}.do), its web pages, event images, payment numbers and
 * version check, on 127.0.0.1. Tests call start(18080) in-process; main runs it alone.
 */
package com.zennolio.myt.backend;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class BackendServer {
	public static final int PORT = 18080;
	private static final Map<Integer, BackendServer> RUNNING = new HashMap<>();
	private static final Pattern FILE = Pattern.compile("/(images|apk|version)/([A-Za-z0-9_-]+)(\\.png|\\.apk)?");

	private final int port;
	private final HttpServer http;
	private final ExecutorService pool;
	private volatile Backend backend;
	private final Map<String, String> answers = new ConcurrentHashMap<>();
	private volatile CountDownLatch held = new CountDownLatch(0);

	/** Starts the server on this port, or returns the one already running there. */
	public static synchronized BackendServer start(int port) throws IOException {
		BackendServer s = RUNNING.get(port);
		if (s == null) {
			s = new BackendServer(port);
			RUNNING.put(port, s);
		}
		return s;
	}

	public static void main(String[] args) throws IOException {
		start(PORT);
		System.out.println("Backend stand-in on http://127.0.0.1:" + PORT + "/ (Ctrl-C to stop)");
	}

	private BackendServer(int port) throws IOException {
		this.port = port;
		backend = new Backend(seed());
		http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		pool = Executors.newFixedThreadPool(4, r -> {
			Thread t = new Thread(r, "backend-" + port);
			t.setDaemon(true);
			return t;
		});
		http.setExecutor(pool);
		http.createContext("/", this::handle);
		http.start();
	}

	public void stop() {
		synchronized (BackendServer.class) {
			RUNNING.remove(port);
		}
		http.stop(0);
		pool.shutdownNow();
	}

	/** Forgets every change: back to the seed data. */
	public void reset() throws IOException {
		backend = new Backend(seed());
		answers.clear();
		release();
	}

	/** Tests: answers this app method with the given body until reset(), as another server might. */
	public void answer(String method, String body) {
		answers.put(method, body);
	}

	/** Tests: keeps every request waiting until release(), as a slow network would. */
	public void hold() {
		held = new CountDownLatch(1);
	}

	public void release() {
		held.countDown();
	}

	/** Publishes a new version of an app, as the service's operators would. */
	public void publishVersion(String name, int versionCode, String versionName) {
		backend.publishVersion(name, versionCode, versionName);
	}

	private static JsonObject seed() throws IOException {
		InputStream in = BackendServer.class.getResourceAsStream("/backend-seed.json");
		try (Reader r = new InputStreamReader(in != null ? in : new FileInputStream("stubs/data/backend-seed.json"), StandardCharsets.UTF_8)) {
			return JsonParser.parseReader(r).getAsJsonObject();
		}
	}

	private void handle(HttpExchange ex) throws IOException {
		try {
			held.await();
			String path = ex.getRequestURI().getPath();
			String host = ex.getRequestHeaders().getFirst("Host");
			String base = "http://" + (host != null ? host : "127.0.0.1:" + port);
			Map<String, String> f = form(ex);
			Matcher m = FILE.matcher(path);
			Backend b = backend;
			boolean app = path.matches("/app/(un/)?[A-Za-z]+\\.do");
			String method = app ? path.substring(path.lastIndexOf('/') + 1, path.length() - 3) : null;
			if (app && answers.containsKey(method)) {
				send(ex, 200, "application/json", answers.get(method).getBytes(StandardCharsets.UTF_8));
			} else if (app) {
				json(ex, b.call(method, f));
			} else if (path.startsWith("/pay/")) {
				json(ex, b.payNumber(path.substring(5), f));
			} else if (path.equals("/jsp/pageapp/AppInfo.jsp")) {
				String[] page = b.page(f.get("typevalue"));
				send(ex, page == null ? 404 : 200, "text/html", Site.html(page == null ? new String[] { "未找到", "没有这个页面" } : page));
			} else if (path.equals("/mytwx/jsp/weiShop.jsp")) {
				JsonObject c = b.customer(f.get("customerId"));
				send(ex, c == null ? 404 : 200, "text/html", Site.shop(c, b.rows("prices"), base));
			} else if (m.matches() && m.group(1).equals("images") && ".png".equals(m.group(3))) {
				send(ex, 200, "image/png", Site.png(m.group(2)));
			} else if (m.matches() && m.group(1).equals("version") && m.group(3) == null) {
				json(ex, b.version(m.group(2), base));
			} else if (m.matches() && m.group(1).equals("apk") && ".apk".equals(m.group(3)) && b.version(m.group(2), base) != null) {
				send(ex, 200, "application/vnd.android.package-archive", Site.apk(m.group(2)));
			} else {
				send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
			}
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		} catch (RuntimeException e) {
			e.printStackTrace();
			send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
		} finally {
			ex.close();
		}
	}

	/** Query string and form-encoded body, decoded as UTF-8. */
	private static Map<String, String> form(HttpExchange ex) throws IOException {
		String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
		String query = ex.getRequestURI().getRawQuery();
		Map<String, String> f = new HashMap<>();
		for (String pair : ((query == null ? "" : query) + "&" + body).split("&")) {
			if (pair.isEmpty())
				continue;
			int eq = pair.indexOf('=');
			String k = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
			f.put(k, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
		}
		return f;
	}

	private static void json(HttpExchange ex, JsonObject reply) throws IOException {
		if (reply == null)
			send(ex, 404, "application/json", Backend.reply("ERROR", "没有这个接口", null).toString().getBytes(StandardCharsets.UTF_8));
		else
			send(ex, 200, "application/json", reply.toString().getBytes(StandardCharsets.UTF_8));
	}

	private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type.startsWith("image/") || type.endsWith("archive") ? type : type + "; charset=utf-8");
		ex.sendResponseHeaders(status, body.length);
		ex.getResponseBody().write(body);
	}
}
