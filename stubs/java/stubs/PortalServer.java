package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Stand-in for the SDK portal and the plugin download host, in-process on 127.0.0.1. The app
 * reaches it through the JVM's proxy setting (http.proxyHost/http.proxyPort), so every URL stays as
 * the code writes it. It answers from what it is sent: login accounts from the Baidu uid (an empty
 * token is refused), a new order id for each order, roles kept by account, check_package with the
 * mode and plugin version it is set to, and the plugin APK packaged by aapt at build time.
 */
public class PortalServer {
	public static final String APK_URL = "http://update.downloads.example/py/pay_plugin.apk";
	public volatile int mode = 2;
	public volatile int pluginVersion = 3;
	public volatile boolean strongUpdate;
	public volatile boolean serveApk = true;
	public final Map<String, JSONObject> roles = new ConcurrentHashMap<String, JSONObject>();
	public final List<JSONObject> orders = new CopyOnWriteArrayList<JSONObject>();
	private final AtomicInteger nextOrder = new AtomicInteger(1);
	private final HttpServer server;

	public PortalServer() throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", this::handle);
		server.start();
	}

	/** Points the JVM's HTTP proxy at this server. */
	public void useAsProxy() {
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
	}

	private void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		try {
			if (path.endsWith(".apk")) {
				byte[] apk = null;
				try (InputStream in = PortalServer.class.getResourceAsStream("/pay_plugin.apk")) {
					apk = serveApk && in != null ? in.readAllBytes() : null;
				}
				send(exchange, apk == null ? 404 : 200, apk == null ? new byte[0] : apk);
				return;
			}
			JSONObject request = new JSONObject(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
			JSONObject answer = new JSONObject().put("code", 0);
			String account = request.optString("login_account");
			switch (path) {
				case "/api/sdk/check_update":
					answer.put("strong_update", strongUpdate);
					break;
				case "/api/sdk/check_login":
					if (request.optString("token").isEmpty() || "null".equals(request.optString("token"))) {
						answer.put("code", 1).put("msg", "token invalid");
					} else {
						answer.put("login_account", "bd_" + request.getString("uid"))
								.put("session_id", Integer.toHexString((request.getString("uid") + request.getString("token")).hashCode()));
					}
					break;
				case "/api/sdk/save_role":
					roles.put(account, request);
					break;
				case "/api/sdk/create_order":
					String orderId = "ZX" + request.optString("game_id") + "-" + nextOrder.getAndIncrement();
					orders.add(request.put("order_id", orderId));
					answer.put("order_id", orderId);
					break;
				case "/api/bsdk/check_package":
					answer.put("mode", mode).put("version", pluginVersion).put("apk_url", APK_URL)
							.put("sign", Integer.toHexString((account + request.optString("game_id") + mode).hashCode()));
					break;
				default:
					send(exchange, 404, new byte[0]);
					return;
			}
			send(exchange, 200, answer.toString().getBytes(StandardCharsets.UTF_8));
		} catch (Exception e) {
			send(exchange, 400, String.valueOf(e).getBytes(StandardCharsets.UTF_8));
		}
	}

	private static void send(HttpExchange exchange, int status, byte[] body) throws IOException {
		exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}
}
