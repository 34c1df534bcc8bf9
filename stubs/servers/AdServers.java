// Stand-in for the game's ad servers: the ad-config login server that ads.LoggingSystem posts to
// (system property "toilets.login.url", its path LOGIN), the house-ads page that
// engine.WebViewIcon loads ("toilets.houseads.url", HOUSE_TOP) and the zenledex ad server that the
// SDK jp.co.zenledex.ad.sdk calls ("toilets.zenledex.url", ZENLEDEX; its JSON API
// under ZENLEDEX/api/v1). A plain JDK HttpServer on 127.0.0.1, port 0, started by a test
// (start) or a run (main). Each answer is built from what was sent; the images and pages it names
// are served here too.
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
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

public class AdServers {
	public static final String LOGIN = "/post/post_android.php";
	public static final String HOUSE_TOP = "/ad/android/house_top/";
	/** The zenledex ad server's host URL (no trailing slash): the SDK adds /api/v1/... to it. */
	public static final String ZENLEDEX = "/zenledex";
	/** The one app the zenledex server knows: the game, whose package name the login answer hands on. */
	public static final String APP_CODE = "com.galridex.toilets";

	private final HttpServer server;
	private int users;
	/** The zenledex requests' bodies, by API path (e.g. "/api/v1/scores"). */
	private final Map<String, List<String>> received = new ConcurrentHashMap<String, List<String>>();

	public static AdServers start() throws IOException {
		return new AdServers();
	}

	private AdServers() throws IOException {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext(LOGIN, this::login);
		server.createContext(HOUSE_TOP, this::houseTop);
		server.createContext("/app/", this::app);
		server.createContext("/img/", this::image);
		server.createContext(ZENLEDEX + "/", this::zenledex);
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

	/** The bodies the zenledex server was sent at an API path, oldest first. */
	public List<String> received(String path) {
		return received.getOrDefault(path, new ArrayList<String>());
	}

	/** A run: serves until the process ends; the printed properties point the game here. */
	public static void main(String[] args) throws IOException {
		AdServers servers = start();
		System.out.println("-Dtoilets.login.url=" + servers.url(LOGIN) + " -Dtoilets.houseads.url=" + servers.url(HOUSE_TOP)
				+ " -Dtoilets.zenledex.url=" + servers.url(ZENLEDEX));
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
			icons.append(n > 1 ? "," : "").append(jsonString("IMG" + n + "_URL")).append(':').append(jsonString(host() + "/img/icon/" + app + ".png"))
					.append(',').append(jsonString("LINK" + n + "_URL")).append(':').append(jsonString(link(app, lang)))
					.append(',').append(jsonString("URL_SCHEME" + n)).append(':').append(jsonString(app));
		}
		StringBuilder json = new StringBuilder("{\"USERID\":").append(jsonString(id)).append(",\"AD\":{")
				.append("\"APPBANK\":{\"APIKEY\":").append(jsonString(pn + ".appbank")).append(",\"SPOTID\":\"1\",\"RATIO\":0},")
				.append("\"NEND\":{\"APIKEY\":").append(jsonString(pn + ".nend")).append(",\"SPOTID\":\"2\",\"RATIO\":0},")
				.append("\"ADMOB\":{\"PUBLISHERID\":").append(jsonString(pn + ".admob")).append(",\"RATIO\":1},")
				.append("\"IMOBILE\":{\"PUBLISHERID\":3,\"MEDIAID\":4,\"SPOTID\":5,\"RATIO\":0},")
				.append("\"AMOAD\":{\"SID\":").append(jsonString(pn + ".amoad")).append(",\"RATIO\":0},")
				.append("\"APPC\":{\"MEDIAKEY\":").append(jsonString(pn + ".appc")).append(",\"RATIO\":0},")
				.append("\"ADWHIRL\":{\"KEY\":").append(jsonString(pn + ".adwhirl")).append(",\"RATIO\":0},")
				.append("\"WINGIT\":{\"ID\":").append(jsonString(pn + ".wingit")).append(",\"RATIO\":0},")
				.append("\"ADMEDIATION\":{\"KEY\":").append(jsonString(pn + ".admediation")).append(",\"RATIO\":1},")
				.append("\"ZENLEDEX\":{\"APPCODE\":").append(jsonString(pn)).append(",\"RATIO\":1,\"POSID1\":1,\"POSID2\":2,\"POSID3\":3}},")
				.append("\"ICONAD\":{").append(icons).append('}');
		String[] suffix = {"", "2", "3"};
		for (int n = 0; n < 3; n++) {
			String app = pn + (n + 2);
			String text = lang.startsWith("ja") ? "新しいゲーム「" + app + "」を遊んでみませんか?" : "Try our new game " + app + "!";
			json.append(",\"DIALOGAD").append(suffix[n]).append("\":{\"TEXT\":").append(jsonString(text))
					.append(",\"LINK_URL\":").append(jsonString(link(app, lang))).append(",\"FREQUENCY\":1440,\"URL_SCHEME\":").append(jsonString(app)).append('}');
			json.append(",\"HOUSEAD").append(suffix[n]).append("\":{\"LINK_URL\":").append(jsonString(link(app, lang)))
					.append(",\"IMG_URL\":").append(jsonString(host() + "/img/house/" + app + ".png")).append(",\"FREQUENCY\":10,\"URL_SCHEME\":").append(jsonString(app)).append('}');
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

	/**
	 * /img/icon/NAME.png (114x114), /img/house/NAME.png (480x640) and /img/zen/NAME_WxH.png (W x H):
	 * a plain fill, coloured from NAME.
	 */
	private void image(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		boolean house = path.startsWith("/img/house/");
		Matcher sized = Pattern.compile("_(\\d+)x(\\d+)\\.png$").matcher(path);
		boolean named = sized.find();
		BufferedImage image = new BufferedImage(named ? Integer.parseInt(sized.group(1)) : house ? 480 : 114,
				named ? Integer.parseInt(sized.group(2)) : house ? 640 : 114, BufferedImage.TYPE_INT_RGB);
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

	/**
	 * The zenledex ad server: the JSON API under ZENLEDEX/api/v1 (each request logged), the user's
	 * settings page ZENLEDEX/v1/setting/APP/USER and the pages the answers name (ZENLEDEX/page/...).
	 * An app code other than APP_CODE gets NG InvalidAppCode.
	 */
	private void zenledex(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath().substring(ZENLEDEX.length());
		if (path.startsWith("/v1/setting/") || path.startsWith("/page/")) {
			send(exchange, "text/html; charset=utf-8", ("<html><body><h1>" + path + "</h1></body></html>").getBytes(StandardCharsets.UTF_8));
			return;
		}
		if (!path.startsWith("/api/v1/")) { // no CM movie here
			exchange.sendResponseHeaders(404, -1);
			exchange.close();
			return;
		}
		String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
		received.computeIfAbsent(path, p -> new CopyOnWriteArrayList<String>()).add(body);
		String user = value(body, "user_code");
		StringBuilder json = new StringBuilder("{\"status\":\"OK\",\"errors\":[]");
		if (!APP_CODE.equals(value(body, "app_code"))) {
			// the rewards API's NG keeps its list, which the SDK reads
			json = new StringBuilder("{\"status\":\"NG\",\"error_code\":\"InvalidAppCode\",\"errors\":[]").append(path.equals("/api/v1/rewards") ? ",\"rewards\":[]" : "");
		} else if (path.equals("/api/v1/app/setting")) {
			// pooled data is sent when more than a second has passed since the last send (so a test
			// waits little), and kept a day
			json.append(",\"settings\":{\"general\":{\"app_title\":").append(jsonString(APP_CODE))
					.append(",\"api_data_version\":\"1\",\"pooled_data_sending_duration\":1,\"pooled_data_expiridation_time\":86400},")
					.append("\"popup\":{\"close_button_on_url\":").append(img("close_on_40x40")).append(",\"close_button_off_url\":").append(img("close_off_40x40"))
					.append(",\"setting_button_on_url\":").append(img("setting_on_40x40")).append(",\"setting_button_off_url\":").append(img("setting_off_40x40"))
					.append("},\"fullscreen\":{\"back_button_on_url\":").append(img("back_on_44x44")).append(",\"back_button_off_url\":").append(img("back_off_44x44"))
					.append(",\"setting_button_on_url\":").append(img("setting_on_44x44")).append(",\"setting_button_off_url\":").append(img("setting_off_44x44"))
					.append(",\"header_background_image\":").append(img("header_320x44"))
					.append("},\"banner\":{\"banner_json_cache_expires\":60,\"new_badge_background_round_url\":").append(img("badge_round_20x20"))
					.append(",\"new_badge_background_oval_url\":").append(img("badge_oval_32x20")).append(",\"new_badge_character_urls\":{");
			for (String c : "0 1 2 3 4 5 6 7 8 9 N".split(" ")) {
				json.append(c.equals("0") ? "" : ",").append(jsonString(c)).append(':').append(img("badge_" + c + "_10x14"));
			}
			json.append("}},\"movie\":{\"fullscreen_button_on_url\":").append(img("fullscreen_on_30x30"))
					.append(",\"fullscreen_button_off_url\":").append(img("fullscreen_off_30x30")).append("}}");
		} else if (path.equals("/api/v1/notifications")) {
			// a popup, then a full-screen page, for the user
			json.append(",\"notifications\":[{\"window_type\":\"popup\",\"width\":300,\"height\":200,\"url\":").append(page("notice/1/" + user))
					.append("},{\"window_type\":\"fullscreen\",\"url\":").append(page("notice/2/" + user)).append("}]");
		} else if (path.equals("/api/v1/cm")) {
			String adv = value(body, "adv_code");
			json.append(",\"banner_url\":").append(img("cm_" + adv + "_320x50")).append(",\"title\":").append(jsonString("CM " + adv))
					.append(",\"upper_text\":").append(jsonString("About " + adv)).append(",\"lower_text\":").append(jsonString("Watch to the end"))
					.append(",\"action_button_image_on_url\":").append(img("action_on_200x44")).append(",\"action_button_image_off_url\":").append(img("action_off_200x44"))
					.append(",\"action_button_image_disabled_url\":").append(img("action_disabled_200x44")).append(",\"action_button_text\":\"Get\"")
					.append(",\"action_url\":").append(jsonString(url("/app/" + adv))).append(",\"watched_flag\":false,\"action_adv_code\":null")
					.append(",\"cm_url\":").append(jsonString(url(ZENLEDEX + "/movie/" + adv + ".mp4")));
		} else if (path.equals("/api/v1/linkbanners")) {
			// One banner ad "adN" a position N: odd positions a 320x50 dp banner, even ones a 57x57 dp icon,
			// badge N; a tap on it opens the CM (N % 3 == 1), the ad's page in the browser (2) or in the app (0).
			json.append(",\"linkbanner\":[");
			Matcher ids = Pattern.compile("\"position_ids\":\\[([^\\]]*)\\]").matcher(body);
			String[] positions = ids.find() ? ids.group(1).split(",") : new String[0];
			for (int i = 0; i < positions.length; i++) {
				int position = Integer.parseInt(positions[i].trim());
				String adv = "ad" + position;
				String size = position % 2 == 1 ? "320x50" : "57x57";
				String type = new String[] {"page", "cm", "url"}[position % 3];
				json.append(i > 0 ? "," : "").append("{\"position_id\":").append(position)
						.append(",\"link_banner_interval\":0,\"link_banner_type\":\"image\",\"link_banner_set\":[{\"display_info\":{\"width\":")
						.append(size.split("x")[0]).append(",\"height\":").append(size.split("x")[1]).append(",\"new_flag\":false,\"count_num\":")
						.append(jsonString("" + position)).append(",\"interval\":0,\"image_urls\":[{\"image_url_on\":").append(img(adv + "_on_" + size))
						.append(",\"image_url_off\":").append(img(adv + "_off_" + size)).append("}]},\"link_info\":{\"adv_code\":").append(jsonString(adv))
						.append(",\"window_type\":\"popup\",\"width\":300,\"height\":250,\"next_page_type\":").append(jsonString(type))
						.append(",\"url\":").append(type.equals("url") ? jsonString(url("/app/" + adv)) : page("banner/" + adv)).append("}}]}");
			}
			json.append(']');
		} else if (path.equals("/api/v1/rewards")) {
			// an ad whose code starts with "lot" rewards by lottery, the others by event
			json.append(",\"rewards\":[");
			List<String> advs = values(body, "adv_code");
			for (int i = 0; i < advs.size(); i++) {
				String adv = advs.get(i);
				json.append(i > 0 ? "," : "").append("{\"adv_code\":").append(jsonString(adv)).append(",\"reward_type\":").append(adv.startsWith("lot") ? "\"lottery\"" : "\"event\"")
						.append(",\"url_scheme\":").append(jsonString("market://details?id=" + APP_CODE + "." + adv)).append(",\"url\":").append(page("reward/" + adv))
						.append(",\"window_type\":\"popup\",\"width\":300,\"height\":250}");
			}
			json.append(']');
		} else if (path.equals("/api/v1/lot/result")) {
			json.append(",\"lot_result\":\"hit\",\"url\":").append(page("lot/" + value(body, "adv_code"))).append(",\"window_type\":\"fullscreen\"");
		}
		// conversions, playstats, scores and linkbanners/tracking are taken as they come
		send(exchange, "application/json", json.append('}').toString().getBytes(StandardCharsets.UTF_8));
	}

	private String img(String name) {
		return jsonString(url("/img/zen/" + name + ".png"));
	}

	private String page(String name) {
		return jsonString(url(ZENLEDEX + "/page/" + name));
	}

	/** The string values of a key anywhere in a JSON text (the SDK writes "/" as "\/"). */
	private static List<String> values(String json, String key) {
		List<String> found = new ArrayList<String>();
		Matcher m = Pattern.compile("\"" + key + "\":\"((?:[^\"\\\\]|\\\\.)*)\"").matcher(json);
		while (m.find()) {
			found.add(m.group(1).replace("\\/", "/"));
		}
		return found;
	}

	private static String value(String json, String key) {
		List<String> found = values(json, key);
		return found.isEmpty() ? "" : found.get(0);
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

	private static String jsonString(String s) {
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
