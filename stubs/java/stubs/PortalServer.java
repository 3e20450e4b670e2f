package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsExchange;
import com.sun.net.httpserver.HttpsServer;

import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

/**
 * Stand-in for the SDK portal and the plugin download host, in-process on 127.0.0.1. The app
 * reaches it through the JVM's proxy settings (http.proxyHost/http.proxyPort, and for https a tunnel
 * at https.proxyHost/https.proxyPort to its TLS side, whose certificate keytool makes at build time
 * and the JVM is set to trust), so every URL stays as the code writes it. It answers from what it
 * is sent: login accounts from the Baidu uid (an empty token is refused), a new order id for each
 * order, roles kept by account, check_package with the mode and plugin version it is set to, and,
 * on TLS only, the plugin APK packaged by aapt at build time.
 */
public class PortalServer {
	public static final String APK_URL = "https://update.downloads.example/py/pay_plugin.apk";
	public volatile int mode = 2;
	public volatile int pluginVersion = 3;
	public volatile boolean strongUpdate;
	public volatile boolean serveApk = true;
	public final Map<String, JSONObject> roles = new ConcurrentHashMap<String, JSONObject>();
	public final List<JSONObject> orders = new CopyOnWriteArrayList<JSONObject>();
	private final AtomicInteger nextOrder = new AtomicInteger(1);
	private final HttpServer server;
	private final HttpsServer tls;
	private final ServerSocket tunnel;
	private final SSLContext context;

	public PortalServer() throws Exception {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", this::handle);
		server.start();
		char[] password = "portal".toCharArray();
		KeyStore store = KeyStore.getInstance("PKCS12");
		try (InputStream in = PortalServer.class.getResourceAsStream("/portal.p12")) {
			store.load(in, password);
		}
		KeyManagerFactory keys = KeyManagerFactory.getInstance("SunX509");
		keys.init(store, password);
		TrustManagerFactory trust = TrustManagerFactory.getInstance("PKIX");
		trust.init(store);
		context = SSLContext.getInstance("TLS");
		context.init(keys.getKeyManagers(), trust.getTrustManagers(), null);
		tls = HttpsServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		tls.setHttpsConfigurator(new HttpsConfigurator(context));
		tls.createContext("/", this::handle);
		tls.start();
		tunnel = new ServerSocket(0, 0, InetAddress.getByName("127.0.0.1"));
		new Thread(this::acceptTunnels).start();
	}

	/** Answers each CONNECT with a tunnel to the TLS side. */
	private void acceptTunnels() {
		while (true) {
			try {
				Socket client = tunnel.accept();
				new Thread(() -> relay(client)).start();
			} catch (IOException e) {
				return;
			}
		}
	}

	private void relay(Socket client) {
		try (client; Socket target = new Socket("127.0.0.1", tls.getAddress().getPort())) {
			InputStream in = client.getInputStream();
			for (int c, last = 0; (c = in.read()) != -1 && !(c == '\n' && last == '\n'); last = c == '\r' ? last : c) {
			}
			client.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
			new Thread(() -> {
				try {
					target.getInputStream().transferTo(client.getOutputStream());
				} catch (IOException ignored) {
				}
			}).start();
			in.transferTo(target.getOutputStream());
		} catch (IOException ignored) {
		}
	}

	/** Points the JVM's HTTP and HTTPS proxies at this server, and trusts its certificate. */
	public void useAsProxy() {
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
		System.setProperty("https.proxyHost", "127.0.0.1");
		System.setProperty("https.proxyPort", String.valueOf(tunnel.getLocalPort()));
		HttpsURLConnection.setDefaultSSLSocketFactory(context.getSocketFactory());
	}

	private void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		try {
			if (path.endsWith(".apk")) {
				byte[] apk = null;
				try (InputStream in = PortalServer.class.getResourceAsStream("/pay_plugin.apk")) {
					apk = serveApk && in != null && exchange instanceof HttpsExchange ? in.readAllBytes() : null;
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
