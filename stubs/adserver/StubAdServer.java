/*
 * Stand-in for the ad server: a small local HTTP server (JDK com.sun.net.httpserver) that answers the SDK's
 * requests from files in a folder and records every request line it gets, with its User-Agent.
 *
 * Lookup for request path P and query parameter a_publisher=A, first hit wins:
 *   folder/P/A/ (a folder: its files in name order, one per request, round and round, as a server
 *   rotates the ads of one slot), folder/P/A.json|.xml|.html|.js, folder/P (a file), folder/P.json|.xml|.html|.js,
 *   folder/<parent of P>/default.json|.xml|.html, else 200 with an empty body (beacons, trackers), but 404 for a
 *   download under files/ that is not there.
 * Text answers have every "{{server}}" replaced by base().
 */
package adserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.stream.Stream;

public class StubAdServer {
	private static final String[] ANSWER_EXT = { ".json", ".xml", ".html", ".js" };
	private static final String[] DEFAULT_EXT = { ".json", ".xml", ".html" };
	private static final List<String> TEXT_EXT = List.of("json", "xml", "html", "js", "txt", "");
	private static final Map<String, String> TYPES = Map.of("json", "application/json; charset=utf-8",
			"xml", "application/xml; charset=utf-8", "html", "text/html; charset=utf-8",
			"js", "application/javascript; charset=utf-8", "txt", "text/plain; charset=utf-8",
			"", "text/plain; charset=utf-8", "png", "image/png", "jpg", "image/jpeg", "gif", "image/gif",
			"mp4", "video/mp4");

	private final HttpServer server;
	private final Path root;
	private final List<String> requests = new CopyOnWriteArrayList<>();
	private final List<String> userAgents = new CopyOnWriteArrayList<>();
	private final Map<Path, Integer> turns = new ConcurrentHashMap<>();
	private final ExecutorService executor = Executors.newCachedThreadPool(r -> {
		Thread t = new Thread(r, "adserver");
		t.setDaemon(true);
		return t;
	});

	/** Binds 127.0.0.1:port (0 = a free port); answers come from folder. */
	public StubAdServer(int port, File folder) throws IOException {
		root = folder.toPath().toAbsolutePath().normalize();
		server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
		server.createContext("/", this::handle);
		server.setExecutor(executor);
	}

	public void start() {
		server.start();
	}

	public void stop() {
		server.stop(0);
		executor.shutdownNow();
	}

	public String base() {
		return "http://127.0.0.1:" + server.getAddress().getPort();
	}

	/** Every request line received so far, as "METHOD /path?query". */
	public List<String> requests() {
		return new ArrayList<>(requests);
	}

	/** The User-Agent header of every request so far, in the order of requests(). */
	public List<String> userAgents() {
		return new ArrayList<>(userAgents);
	}

	private void handle(HttpExchange ex) throws IOException {
		try (ex) {
			URI uri = ex.getRequestURI();
			String line = ex.getRequestMethod() + " " + uri.getRawPath() + (uri.getRawQuery() == null ? "" : "?" + uri.getRawQuery());
			userAgents.add(String.valueOf(ex.getRequestHeaders().getFirst("User-Agent")));
			requests.add(line);
			System.out.println("[adserver] " + line);
			ex.getRequestBody().readAllBytes();
			String rel = uri.getPath() == null ? "" : uri.getPath().replaceFirst("^/+", "");
			if (List.of(rel.split("/")).contains("..")) {
				ex.sendResponseHeaders(403, -1);
				return;
			}
			Path file = find(rel, param(uri.getRawQuery(), "a_publisher"));
			if (file == null && rel.startsWith("files/")) {
				ex.sendResponseHeaders(404, -1);
				return;
			}
			byte[] body = new byte[0];
			if (file != null) {
				String name = file.getFileName().toString();
				String ext = name.lastIndexOf('.') < 0 ? "" : name.substring(name.lastIndexOf('.') + 1).toLowerCase();
				body = Files.readAllBytes(file);
				if (TEXT_EXT.contains(ext))
					body = new String(body, StandardCharsets.UTF_8).replace("{{server}}", base()).getBytes(StandardCharsets.UTF_8);
				ex.getResponseHeaders().set("Content-Type", TYPES.getOrDefault(ext, "application/octet-stream"));
			}
			ex.sendResponseHeaders(200, body.length == 0 ? -1 : body.length);
			if (body.length > 0) {
				try (OutputStream out = ex.getResponseBody()) {
					out.write(body);
				}
			}
		}
	}

	/** The answer file for rel (path without leading '/') and publisher (may be null), or null. */
	private Path find(String rel, String publisher) {
		Path p = root.resolve(rel).normalize();
		Path turn = publisher == null || publisher.contains("..") ? null : p.resolve(publisher);
		if (turn != null && turn.startsWith(root) && Files.isDirectory(turn)) {
			try (Stream<Path> files = Files.list(turn)) {
				List<Path> list = files.filter(Files::isRegularFile).sorted().toList();
				if (!list.isEmpty())
					return list.get((turns.merge(turn, 1, Integer::sum) - 1) % list.size());
			} catch (IOException e) {
				return null;
			}
		}
		List<Path> candidates = new ArrayList<>();
		if (publisher != null && !publisher.contains(".."))
			for (String e : ANSWER_EXT)
				candidates.add(p.resolve(publisher + e));
		candidates.add(p);
		for (String e : ANSWER_EXT)
			candidates.add(p.resolveSibling(p.getFileName() + e));
		Path dir = p.equals(root) ? root : p.getParent();
		for (String e : DEFAULT_EXT)
			candidates.add(dir.resolve("default" + e));
		for (Path c : candidates)
			if (c.startsWith(root) && Files.isRegularFile(c))
				return c;
		return null;
	}

	private static String param(String rawQuery, String key) {
		if (rawQuery == null)
			return null;
		for (String pair : rawQuery.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0 && URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8).equals(key))
				return URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
		}
		return null;
	}

	/** Args: [port (8080)] [folder (stubs/adserver/answers)]; runs until killed. */
	public static void main(String[] args) throws Exception {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
		File folder = new File(args.length > 1 ? args[1] : "stubs/adserver/answers");
		StubAdServer s = new StubAdServer(port, folder);
		s.start();
		System.out.println(s.base());
		Thread.currentThread().join();
	}
}
