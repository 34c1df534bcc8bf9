// Stand-in for the game's ad servers: the ad-config login server that ads.LoggingSystem posts to
// (system property "toilets.login.url", its path LOGIN) and the house-ads page that
// engine.WebViewIcon loads ("toilets.houseads.url", HOUSE_TOP). A plain JDK HttpServer on
// 127.0.0.1, port 0, started by a test (start) or a run (main). Each answer is built from what was
// sent; the images and links it names are served here too. More endpoints (the zenledex ad server)
// go in as further contexts in the constructor.
package servers;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import javax.imageio.ImageIO;

public class AdServers {
	public static final String LOGIN = "/post/post_android.php";
	public static final String HOUSE_TOP = "/ad/android/house_top/";

	private final HttpServer server;
	private int users;

	public static AdServers start() throws IOException {
		return new AdServers();
	}

	private AdServers() throws IOException {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext(LOGIN, this::login);
		server.createContext(HOUSE_TOP, this::houseTop);
		server.createContext("/app/", this::app);
		server.createContext("/img/", this::image);
		server.start();
	}

	/** Host and port, without a scheme, as the login answer names its URLs. */
	public String host() {
		return "127.0.0.1:" + server.getAddress().getPort();
	}

	public String url(String path) {
		return "http://" + host() + path;
	}

	public void stop() {
		server.stop(0);
	}

	/** A run: serves until the process ends; the printed properties point the game here. */
	public static void main(String[] args) throws IOException {
		AdServers servers = start();
		System.out.println("-Dtoilets.login.url=" + servers.url(LOGIN) + " -Dtoilets.houseads.url=" + servers.url(HOUSE_TOP));
	}

	/**
	 * The login form (pn, lang, id, ...): the user id (the one sent back, or a new one), the banner
	 * networks keyed from the package name, and icon, dialog and house ads for the maker's other apps
	 * (the package name with 2, 3, 4 added), texts in the sent language.
	 */
	private void login(HttpExchange exchange) throws IOException {
		Map<String, String> form = form(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
		String pn = form.getOrDefault("pn", "");
		String lang = form.getOrDefault("lang", "en");
		String id = form.containsKey("id") ? form.get("id") : "user" + (++users);
		StringBuilder icons = new StringBuilder();
		for (int n = 1; n <= 3; n++) {
			String app = pn + (n + 1);
			icons.append(n > 1 ? "," : "").append(q("IMG" + n + "_URL")).append(':').append(q(host() + "/img/icon/" + app + ".png"))
					.append(',').append(q("LINK" + n + "_URL")).append(':').append(q(link(app, lang)))
					.append(',').append(q("URL_SCHEME" + n)).append(':').append(q(app));
		}
		StringBuilder json = new StringBuilder("{\"USERID\":").append(q(id)).append(",\"AD\":{")
				.append("\"APPBANK\":{\"APIKEY\":").append(q(pn + ".appbank")).append(",\"SPOTID\":\"1\",\"RATIO\":0},")
				.append("\"NEND\":{\"APIKEY\":").append(q(pn + ".nend")).append(",\"SPOTID\":\"2\",\"RATIO\":0},")
				.append("\"ADMOB\":{\"PUBLISHERID\":").append(q(pn + ".admob")).append(",\"RATIO\":1},")
				.append("\"IMOBILE\":{\"PUBLISHERID\":3,\"MEDIAID\":4,\"SPOTID\":5,\"RATIO\":0},")
				.append("\"AMOAD\":{\"SID\":").append(q(pn + ".amoad")).append(",\"RATIO\":0},")
				.append("\"APPC\":{\"MEDIAKEY\":").append(q(pn + ".appc")).append(",\"RATIO\":0},")
				.append("\"ADWHIRL\":{\"KEY\":").append(q(pn + ".adwhirl")).append(",\"RATIO\":0},")
				.append("\"WINGIT\":{\"ID\":").append(q(pn + ".wingit")).append(",\"RATIO\":0},")
				.append("\"ADMEDIATION\":{\"KEY\":").append(q(pn + ".admediation")).append(",\"RATIO\":1},")
				.append("\"ZENLEDEX\":{\"APPCODE\":").append(q(pn)).append(",\"RATIO\":0,\"POSID1\":1,\"POSID2\":2,\"POSID3\":3}},")
				.append("\"ICONAD\":{").append(icons).append('}');
		String[] suffix = {"", "2", "3"};
		for (int n = 0; n < 3; n++) {
			String app = pn + (n + 2);
			String text = lang.startsWith("ja") ? "新しいゲーム「" + app + "」を遊んでみませんか?" : "Try our new game " + app + "!";
			json.append(",\"DIALOGAD").append(suffix[n]).append("\":{\"TEXT\":").append(q(text))
					.append(",\"LINK_URL\":").append(q(link(app, lang))).append(",\"FREQUENCY\":1440,\"URL_SCHEME\":").append(q(app)).append('}');
			json.append(",\"HOUSEAD").append(suffix[n]).append("\":{\"LINK_URL\":").append(q(link(app, lang)))
					.append(",\"IMG_URL\":").append(q(host() + "/img/house/" + app + ".png")).append(",\"FREQUENCY\":10,\"URL_SCHEME\":").append(q(app)).append('}');
		}
		send(exchange, "application/json", json.append('}').toString().getBytes(StandardCharsets.UTF_8));
	}

	/** The house-ads strip for ?pn=..&l=..: the other apps' icons, each linking to its page. */
	private void houseTop(HttpExchange exchange) throws IOException {
		Map<String, String> query = form(exchange.getRequestURI().getRawQuery());
		String pn = query.getOrDefault("pn", "");
		String lang = query.getOrDefault("l", "en");
		StringBuilder html = new StringBuilder("<html><body>");
		for (int n = 2; n <= 4; n++) {
			html.append("<a href=\"http://").append(link(pn + n, lang)).append("\"><img src=\"/img/icon/").append(pn).append(n).append(".png\"></a>");
		}
		send(exchange, "text/html; charset=utf-8", html.append("</body></html>").toString().getBytes(StandardCharsets.UTF_8));
	}

	/** An app's page, which the ads' links open. */
	private void app(HttpExchange exchange) throws IOException {
		String app = exchange.getRequestURI().getPath().substring("/app/".length());
		send(exchange, "text/html; charset=utf-8", ("<html><body><h1>" + app + "</h1></body></html>").getBytes(StandardCharsets.UTF_8));
	}

	/** /img/icon/NAME.png (114x114) and /img/house/NAME.png (480x640): a plain fill, coloured from NAME. */
	private void image(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		boolean house = path.startsWith("/img/house/");
		BufferedImage image = new BufferedImage(house ? 480 : 114, house ? 640 : 114, BufferedImage.TYPE_INT_RGB);
		int colour = 0x404040 | (path.hashCode() & 0xFFFFFF);
		for (int y = 0; y < image.getHeight(); y++) {
			for (int x = 0; x < image.getWidth(); x++) {
				image.setRGB(x, y, colour);
			}
		}
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		ImageIO.write(image, "png", png);
		send(exchange, "image/png", png.toByteArray());
	}

	private String link(String app, String lang) {
		return host() + "/app/" + app + "?l=" + lang;
	}

	private static Map<String, String> form(String body) {
		Map<String, String> fields = new HashMap<String, String>();
		if (body != null && body.length() > 0) {
			for (String pair : body.split("&")) {
				int eq = pair.indexOf('=');
				if (eq > 0) {
					fields.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
				}
			}
		}
		return fields;
	}

	private static String q(String s) {
		return "\"" + s.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
	}

	private static void send(HttpExchange exchange, String type, byte[] body) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(200, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}
}
