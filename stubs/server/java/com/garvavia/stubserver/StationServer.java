/*
 * Stand-in for the TV station's server (stubs/server): a small working server on this machine,
 * built on the JDK's com.sun.net.httpserver. It answers the addresses in Configs that the
 * screens call and keeps users, codes, points, comments and uploads in memory; content lists come
 * from the plain data file stubs/server/data/station.json. Each area of the app registers its
 * addresses in its own class (see AREAS).
 *
 * Start: java ... com.garvavia.stubserver.StationServer [port]   (default 8080)
 */
package com.garvavia.stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

public class StationServer {

	/** The areas that register addresses; each has a static register(StationServer). */
	private static final String[] AREAS = { "BasicApi", "AccountApi", "DownloadApi", "MainApi", "LiveApi", "PointsApi", "ProfileApi", "ActivitiesApi", "DemondApi", "ContentApi", "PaikeApi" };

	/** One address's answer: a String is sent as is, a Raw as bytes, anything else as JSON. */
	public interface Api {
		Object handle(Req req) throws Exception;
	}

	/** Bytes with their content type; status and rate (bytes per second, 0: all at once) may be set. */
	public static class Raw {
		final byte[] bytes;
		final String type;
		int status = 200;
		int rate;

		public Raw(byte[] bytes, String type) {
			this.bytes = bytes;
			this.type = type;
		}

		public Raw status(int status) {
			this.status = status;
			return this;
		}

		public Raw rate(int rate) {
			this.rate = rate;
			return this;
		}
	}

	/** One request: path, query parameters, body. */
	public static class Req {
		public final String path;
		public final String method;
		public final Map<String, String> params = new LinkedHashMap<String, String>();
		public final byte[] body;
		public final HttpExchange exchange;

		Req(HttpExchange ex) throws IOException {
			exchange = ex;
			path = ex.getRequestURI().getPath();
			method = ex.getRequestMethod();
			body = ex.getRequestBody().readAllBytes();
			parse(ex.getRequestURI().getRawQuery());
			String type = ex.getRequestHeaders().getFirst("Content-Type");
			if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
				parse(new String(body, StandardCharsets.UTF_8));
			}
		}

		private void parse(String query) throws UnsupportedEncodingException {
			if (query == null || query.isEmpty()) {
				return;
			}
			for (String pair : query.split("&")) {
				int eq = pair.indexOf('=');
				String k = eq < 0 ? pair : pair.substring(0, eq);
				String v = eq < 0 ? "" : pair.substring(eq + 1);
				params.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
			}
		}

		/** A parameter, or "" when absent. */
		public String p(String name) {
			String v = params.get(name);
			return v == null ? "" : v;
		}

		public int i(String name, int def) {
			try {
				return Integer.parseInt(p(name));
			} catch (NumberFormatException e) {
				return def;
			}
		}
	}

	public static final Gson GSON = new Gson();

	private static StationServer testInstance;

	private final HttpServer http;
	private final Map<String, Api> routes = new ConcurrentHashMap<String, Api>();
	/** Content read from the data file. */
	public final JsonObject data;
	/** Users by user id; each a map of the fields that UserBean holds. */
	public final Map<String, Map<String, String>> users = new ConcurrentHashMap<String, Map<String, String>>();
	/** Lines that the server logged, such as the codes that it "sent" by SMS. */
	public final List<String> log = Collections.synchronizedList(new ArrayList<String>());

	public StationServer(int port) throws IOException {
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		// "{base}" in the data file stands for this server's own address
		data = GSON.fromJson(new String(Files.readAllBytes(dataFile().toPath()), StandardCharsets.UTF_8)
				.replace("{base}", baseUrl()), JsonObject.class);
		http.setExecutor(Executors.newCachedThreadPool());
		http.createContext("/", this::serve);
		for (String area : AREAS) {
			try {
				Class.forName(StationServer.class.getPackage().getName() + "." + area)
						.getMethod("register", StationServer.class).invoke(null, this);
			} catch (ReflectiveOperationException e) {
				throw new IllegalStateException(area, e);
			}
		}
		http.start();
	}

	/** The data file: stubs/server/data/station.json under the project's root. */
	static File dataFile() {
		File f = new File(System.getProperty("jincheng.data", "stubs/server/data/station.json"));
		return f.isAbsolute() || f.exists() ? f : new File(new File(System.getProperty("user.dir")), f.getPath());
	}

	public int port() {
		return http.getAddress().getPort();
	}

	public String baseUrl() {
		return "http://127.0.0.1:" + port();
	}

	/** A text of the data file (tests read data through Strings: gson types stay in the server). */
	public String dataText(String key) {
		return data.get(key).getAsString();
	}

	public void register(String path, Api api) {
		routes.put(path, api);
	}

	public void log(String line) {
		log.add(line);
		System.out.println("[station] " + line);
	}

	public void stop() {
		http.stop(0);
	}

	/**
	 * The server that tests use: started once per JVM on a free port, and the app's base address
	 * (system property jincheng.server) pointed at it, unless that property is already set.
	 */
	public static synchronized StationServer startForTests() throws IOException {
		if (testInstance == null) {
			testInstance = new StationServer(0);
			if (System.getProperty("jincheng.server") == null) {
				System.setProperty("jincheng.server", testInstance.baseUrl());
			}
		}
		return testInstance;
	}

	public static StationServer get() {
		return testInstance;
	}

	/** Items page-th page (from 1) of size items each. */
	public static <T> List<T> page(List<T> list, int page, int size) {
		int from = Math.max(0, (page - 1) * size);
		if (size <= 0 || from >= list.size()) {
			return new ArrayList<T>();
		}
		return new ArrayList<T>(list.subList(from, Math.min(list.size(), from + size)));
	}

	private void serve(HttpExchange ex) throws IOException {
		int status = 200;
		int rate = 0;
		byte[] out;
		String type = "application/json; charset=utf-8";
		try {
			Req req = new Req(ex);
			Api api = routes.get(req.path);
			if (api == null) {
				status = 404;
				out = ("no such address: " + req.path).getBytes(StandardCharsets.UTF_8);
			} else {
				Object result = api.handle(req);
				if (result instanceof Raw) {
					out = ((Raw) result).bytes;
					type = ((Raw) result).type;
					status = ((Raw) result).status;
					rate = ((Raw) result).rate;
				} else if (result instanceof String) {
					out = ((String) result).getBytes(StandardCharsets.UTF_8);
				} else {
					out = GSON.toJson(result).getBytes(StandardCharsets.UTF_8);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			status = 500;
			out = String.valueOf(e).getBytes(StandardCharsets.UTF_8);
		}
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, out.length == 0 ? -1 : out.length);
		try (OutputStream os = ex.getResponseBody()) {
			// at a rate: a tenth of a second's bytes every tenth of a second
			int step = rate > 0 ? Math.max(1, rate / 10) : Math.max(1, out.length);
			for (int off = 0; off < out.length; off += step) {
				os.write(out, off, Math.min(step, out.length - off));
				if (rate > 0) {
					os.flush();
					try {
						Thread.sleep(100);
					} catch (InterruptedException e) {
						return;
					}
				}
			}
		}
	}

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
		StationServer server = new StationServer(port);
		System.out.println("station server on " + server.baseUrl());
	}
}
