/*
 * Stand-in for the app's backend (the server behind AppContent.getRootURL(), which can't be had here):
 * a small working replacement on the JDK's HTTP server. It answers every call the app's tasks make under
 * cfg.properties' url + name (http://127.0.0.1:8765/mbox/...) with the JSON they read, from the content of a
 * data file (stubs/server/data.json) and from real in-memory state (users, carts, orders, addresses,
 * reservations). It also serves placeholder PNGs for any image path and the plain HTML pages the app opens
 * (RSS list and detail, video, link targets, shared articles), and a download file (from the data
 * file's folder) when the data names one.
 * Start: BackendServer.start(file) in-process, or main(args) (args[0] = data file) from the command line.
 */
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Random;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BackendServer implements HttpHandler {
	private static final String TAB = "name icon link type:i moduleId:i templateId:i";
	private static final String CONFIG = "applicationName guideEnable:b guideImages:a guideMode:i imageBackground imageCustomTitle imageTitle startupImage startupLogo voType:i";
	private static final String SHOP = "id:i name nameEnable:i header headerEnable:i img imgEnable:i infoEnable:i listStyle:i moduleId:i";
	private static final String PRODUCT = "id:i name listImg createTime description endTime oldPrice:m price:m productUrl sequence:i siteId:i startTime type:i typeId:i";
	private static final String DETAIL = PRODUCT + " detailImgs:a atts:a propertes:a";
	private static final String COMPOSITE = "id:i styleId:i styleType:i img title summary name refType:i sequence:i createTime url typeId:i typeName refId:i productVo content";
	private static final String CUSTOM = "id:i siteId:i title img description sequence:i createTime summary";
	private static final String CUSTOM_TYPE = "id:i typeName moduleId:i ifShow:i sequence:i createTime";
	private static final String LINK = "id:i siteId:i title img url sequence:i description createTime";
	private static final String ABOUT = "id:i siteId:i companyName telphone companyAddress email mobile description wapurl weburl lat lng weibo logo1 logo2 logo3 logo4 logo5 logo6";
	private static final String STORE = "id:i name description address cellphone telephone latitude longitude images";
	private static final String SERVICE = "id:i createTime siteId:i serviceName content bookServiceFlag:i serviceCount:i bookTimeFlag:i bookTimeStart bookTimeEnd bookMHour bookAHour bookCountFlag:i servicePerson:i storeFlag:i bookPic services summary expired:i";
	private static final String PAY = "paypalType:i accountNum identity publicKey";
	private static final String USER = "id:i nickname email";
	private static final String ADDRESS = "id:i contact area address postCode phone isDefault";
	private static final String CART = "id:i userId:i productId count:i property type:i productPrice:m img name";
	private static final String ORDER = "id:i userId:i siteId:i orderNum orderCount:i orderPrice:m freight:m createTime modifyTime orderStatus:i expressNo expressName paymentType paymentTradeNo";
	private static final String DELIVERY = "id:i deliveryTime isPhone consignee address postcode telphone email mark orderId";
	private static final String LINE = "id:i productName productPrice:m productCount:i productProperty productType orderId productId img";
	private static final String BOOKING = "id serviceName bookingTime bookPic status:i";
	private static final String BOOKING_DETAIL = "id serviceName clientName bookingName phone bookCount:i bookCountStr bookingTime storeId:i storeName storeAddress storePhone bookingDescription services status:i bookPic createTime";

	private static BackendServer running;

	private HttpServer http;
	private String base = "/mbox";
	private String host = "http://127.0.0.1:8765";
	private int port = 8765;
	private File dataFile;
	private JSONObject data;
	private long nextId;
	private final Random random = new Random();
	private final List<JSONObject> users = new ArrayList<JSONObject>();
	private final List<JSONObject> carts = new ArrayList<JSONObject>();
	private final List<JSONObject> orders = new ArrayList<JSONObject>();
	private final List<JSONObject> addresses = new ArrayList<JSONObject>();
	private final List<JSONObject> bookings = new ArrayList<JSONObject>();

	/**
	 * Starts the server once per JVM (per class loader): later calls return the running one. When the port
	 * is already taken (another copy runs, e.g. the README command), it prints so and returns null; the app
	 * then talks to that copy.
	 */
	public static synchronized BackendServer start(File dataFile) {
		if (running != null) {
			return running;
		}
		BackendServer s = new BackendServer();
		try {
			s.readConfig();
			s.load(dataFile);
			s.http = HttpServer.create(new InetSocketAddress("127.0.0.1", s.port), 50);
		} catch (BindException e) {
			System.out.println("BackendServer: port " + s.port + " is taken (another copy runs?): " + e.getMessage());
			return null;
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
		s.http.createContext("/", s);
		s.http.setExecutor(Executors.newCachedThreadPool(new ThreadFactory() {
			public Thread newThread(Runnable r) {
				Thread t = new Thread(r, "backend-stand-in");
				t.setDaemon(true);
				return t;
			}
		}));
		s.http.start();
		running = s;
		return s;
	}

	/** Command line: args[0] = data file (default stubs/server/data.json); serves until killed. */
	public static void main(String[] args) throws InterruptedException {
		BackendServer s = start(new File(args.length > 0 ? args[0] : "stubs/server/data.json"));
		if (s == null) {
			System.exit(1);
		}
		System.out.println("BackendServer: serving " + s.dataFile + " at " + s.host + s.base + "/");
		Thread.currentThread().join();
	}

	/** Replaces the content with that of the data file, and drops all state (users, carts, orders, ...). */
	public synchronized void load(File dataFile) {
		try {
			JSONObject d = new JSONObject(new String(Files.readAllBytes(dataFile.toPath()), StandardCharsets.UTF_8));
			this.dataFile = dataFile;
			data = d;
			nextId = 10000;
			users.clear();
			users.addAll(list("users"));
			carts.clear();
			orders.clear();
			addresses.clear();
			bookings.clear();
		} catch (IOException e) {
			throw new RuntimeException("cannot read " + dataFile, e);
		} catch (JSONException e) {
			throw new RuntimeException("bad JSON in " + dataFile, e);
		}
	}

	/** The port and path prefix come from the app's cfg.properties (url, name). */
	private void readConfig() throws IOException {
		File cfg = new File("src/main/assets/cfg.properties");
		if (!cfg.exists()) {
			return;
		}
		Properties p = new Properties();
		InputStream in = new FileInputStream(cfg);
		try {
			p.load(in);
		} finally {
			in.close();
		}
		String url = p.getProperty("url", "http://127.0.0.1:8765/");
		String name = p.getProperty("name", "mbox");
		URI root = URI.create(url.endsWith("/") ? url + name : url + "/" + name);
		port = root.getPort() < 0 ? 80 : root.getPort();
		host = "http://127.0.0.1:" + port;
		base = root.getPath();
	}

	public void handle(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getRawPath();
		int status = 200;
		String type = "text/html; charset=utf-8";
		byte[] body;
		try {
			Map<String, String> p = params(ex);
			if (path.startsWith(base + "/")) {
				JSONObject r;
				try {
					synchronized (this) {
						r = api(path.substring(base.length()), p);
					}
				} catch (Exception e) {
					r = fail(9, "请求有误: " + e);
				}
				type = "application/json; charset=utf-8";
				body = r.toString().getBytes(StandardCharsets.UTF_8);
			} else if (isImage(path)) {
				type = "image/png";
				body = png(path.replaceAll("!.*", ""));
			} else if (path.startsWith("/download/")) {
				File f = new File(dataFile.getAbsoluteFile().getParentFile(), path.substring(10));
				if (path.contains("..") || !f.isFile()) {
					status = 404;
					body = html("没有这个文件", "").getBytes(StandardCharsets.UTF_8);
				} else {
					type = "application/octet-stream";
					body = Files.readAllBytes(f.toPath());
				}
			} else {
				String page;
				synchronized (this) {
					page = page(decode(path), p);
				}
				if (page == null) {
					status = 404;
					page = html("页面不存在", esc(path));
				}
				body = page.getBytes(StandardCharsets.UTF_8);
			}
		} catch (Exception e) {
			status = 500;
			body = String.valueOf(e).getBytes(StandardCharsets.UTF_8);
		}
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		OutputStream out = ex.getResponseBody();
		out.write(body);
		out.close();
	}

	// ---- the API: path after the prefix, parameters of the query and the form body ----

	private JSONObject api(String path, Map<String, String> p) throws JSONException {
		List<String> s = new ArrayList<String>();
		for (String seg : path.split("/")) {
			if (seg.length() > 0) {
				s.add(decode(seg));
			}
		}
		String k = s.size() > 1 ? s.get(0) + "/" + s.get(1) : s.isEmpty() ? "" : s.get(0);
		if (k.equals("nav")) {
			return ok(picks(list("tabs"), TAB));
		} else if (k.equals("nav/style")) {
			return ok(pick(data.optJSONObject("config"), CONFIG));
		} else if (k.equals("app/android")) {
			return checkUpdate(p.get("version"));
		} else if (k.equals("product/types")) {
			return ok(types(data.optJSONArray("productTypes")));
		} else if (k.equals("product/shop")) {
			long id = num(s.get(2));
			for (JSONObject shop : list("shops")) {
				if (shop.optLong("moduleId") == id || shop.optLong("id") == id) {
					return ok(pick(shop, SHOP));
				}
			}
			return fail(4, "店铺不存在");
		} else if (k.equals("product/sort")) {
			return products(num(s.get(2)), num(s.get(3)), (int) num(s.get(4)), (int) num(s.get(5)), (int) num(s.get(6)), p.get("name"));
		} else if (k.equals("product/detail")) {
			JSONObject product = find(list("products"), num(s.get(2)));
			return product == null ? fail(4, "商品不存在") : ok(pick(product, DETAIL));
		} else if (k.equals("composite/tag")) {
			return ok(picks(of(list("tags"), "moduleId", num(s.get(2))), "id:i tagName"));
		} else if (k.equals("composite/list")) {
			return composite(num(s.get(2)), num(s.get(3)), s.get(4), (int) num(s.get(6)));
		} else if (k.startsWith("shoppingcart/") || k.equals("orderexpress/freightNew")) {
			return shopping(s.get(1), p);
		} else if (k.startsWith("order/")) {
			return order(s.get(1), p);
		} else if (k.startsWith("user/")) {
			return user(s.get(1), p);
		} else if (k.startsWith("address/")) {
			return address(s.get(1), p);
		} else if (k.startsWith("appointment/")) {
			return appointment(s.get(1), p);
		} else if (k.startsWith("custominfo/")) {
			return custom(s);
		} else if (k.startsWith("outside/")) {
			List<JSONObject> links = of(list("links"), "moduleId", num(s.get(1)));
			return ok(result(page(picks(ofType(links, num(s.get(3))), LINK), (int) num(s.get(5)), (int) num(s.get(6)))));
		} else if (k.startsWith("atlas/") && s.size() == 3) {
			return ok(picks(of(list("atlasTypes"), "moduleId", num(s.get(1))), "id:i name"));
		} else if (k.startsWith("atlas/")) {
			List<JSONObject> sets = ofType(of(list("atlas"), "moduleId", num(s.get(1))), num(s.get(3)));
			return ok(result(page(picks(sets, "id:i name surface description"), (int) num(s.get(5)), (int) num(s.get(6)))));
		} else if (k.startsWith("atlasimage/")) {
			JSONObject set = find(list("atlas"), num(s.get(1)));
			if (set == null) {
				return fail(4, "图集不存在");
			}
			return ok(result(page(picks(items(set.optJSONArray("pictures")), "url description"), (int) num(s.get(3)), (int) num(s.get(4)))));
		} else if (k.equals("about/info")) {
			return ok(pick(data.optJSONObject("about"), ABOUT));
		} else if (k.equals("store/storeList")) {
			return ok(picks(list("stores"), STORE));
		} else if (k.equals("store/detail")) {
			JSONObject store = find(list("stores"), num(s.get(2)));
			return store == null ? fail(4, "门店不存在") : ok(pick(store, STORE));
		}
		return fail(404, "没有这个接口: " + path);
	}

	private JSONObject checkUpdate(String version) throws JSONException {
		JSONObject cfg = data.optJSONObject("config");
		JSONObject d = new JSONObject();
		String url = cfg == null ? "" : cfg.optString("downloadUrl");
		if (url.trim().length() > 0 && !cfg.optString("version").equals(version)) {
			d.put("downloadUrl", url);
			d.put("version", cfg.optString("version"));
		}
		return ok(d);
	}

	private JSONArray types(JSONArray in) throws JSONException {
		JSONArray out = new JSONArray();
		for (JSONObject t : items(in)) {
			out.put(new JSONObject().put("id", t.optInt("id")).put("name", t.optString("name"))
					.put("childTypes", types(t.optJSONArray("childTypes"))));
		}
		return out;
	}

	/** Product ids of a type and of all its children (type 0 = all). */
	private boolean inType(long typeId, long productType, JSONArray types, boolean under) {
		for (JSONObject t : items(types)) {
			boolean here = under || t.optLong("id") == typeId;
			if (here && t.optLong("id") == productType || inType(typeId, productType, t.optJSONArray("childTypes"), here)) {
				return true;
			}
		}
		return false;
	}

	private JSONObject products(long moduleId, long typeId, int pageNo, int size, final int sort, String name) throws JSONException {
		List<JSONObject> found = new ArrayList<JSONObject>();
		for (JSONObject pr : list("products")) {
			if ((moduleId <= 0 || pr.optLong("moduleId") == moduleId)
					&& (typeId <= 0 || pr.optLong("typeId") == typeId || inType(typeId, pr.optLong("typeId"), data.optJSONArray("productTypes"), false))
					&& (name == null || pr.optString("name").toLowerCase().contains(name.trim().toLowerCase()))) {
				found.add(pr);
			}
		}
		Collections.sort(found, new Comparator<JSONObject>() {
			public int compare(JSONObject a, JSONObject b) {
				if (sort == 1 || sort == 2) {
					int c = money(a.opt("price")).compareTo(money(b.opt("price")));
					return sort == 1 ? -c : c;
				}
				return a.optInt("sequence") - b.optInt("sequence");
			}
		});
		JSONObject d = result(page(picks(found, PRODUCT), pageNo, size));
		d.put("totalSize", found.size());
		return ok(d);
	}

	private JSONObject composite(long moduleId, long tagId, String start, int size) throws JSONException {
		List<JSONObject> rows = new ArrayList<JSONObject>();
		int i = 0;
		for (JSONObject c : of(list("composite"), "moduleId", moduleId)) {
			i++;
			if (tagId <= 0 || c.optLong("tagId") == tagId) {
				JSONObject row = pick(c, COMPOSITE);
				if (!c.has("sequence")) {
					row.put("sequence", i);
				}
				rows.add(row);
			}
		}
		int from = start.matches("\\d+") ? Math.min(Integer.parseInt(start), rows.size()) : 0;
		rows = rows.subList(from, size <= 0 ? rows.size() : Math.min(rows.size(), from + size));
		return ok(result(rows));
	}

	private JSONObject custom(List<String> s) throws JSONException {
		String verb = s.get(1);
		if (verb.equals("types")) {
			List<JSONObject> types = of(list("customTypes"), "moduleId", num(s.get(2)));
			sortBy(types, "sequence", false);
			return ok(picks(types, CUSTOM_TYPE));
		} else if (verb.equals("detail") || verb.equals("share")) {
			JSONObject c = find(list("customs"), num(s.get(2)));
			if (c == null) {
				return fail(4, "文章不存在");
			}
			return ok(verb.equals("share") ? new JSONObject().put("url", host + "/page/custom/" + c.optLong("id")) : article(c));
		}
		List<JSONObject> all = ofType(of(list("customs"), "moduleId", num(s.get(2))), num(s.get(3)));
		sortBy(all, "sequence", true);
		if (verb.equals("list")) {
			long last = num(s.get(4));
			List<JSONObject> out = new ArrayList<JSONObject>();
			for (JSONObject c : all) {
				if ((last <= 0 || c.optLong("sequence") < last) && out.size() < num(s.get(5))) {
					out.add(article(c));
				}
			}
			return ok(result(out));
		}
		return fail(404, "没有这个接口");
	}

	private JSONObject article(JSONObject c) throws JSONException {
		return pick(c, CUSTOM).put("description", b64(c.optString("html")));
	}

	// ---- users ----

	private JSONObject user(String verb, Map<String, String> p) throws JSONException {
		String email = p.get("email") != null ? p.get("email") : p.get("username");
		JSONObject u = null;
		for (JSONObject x : users) {
			if (x.optString("email").equalsIgnoreCase(String.valueOf(email).trim())) {
				u = x;
			}
		}
		if (verb.equals("regist")) {
			if (blank(email) || blank(p.get("password"))) {
				return fail(3, "邮箱和密码不能为空");
			}
			if (u != null) {
				return fail(2, "该邮箱已被注册");
			}
			u = new JSONObject().put("id", nextId++).put("nickname", str(p, "nickname")).put("email", email.trim())
					.put("password", p.get("password")).put("phone", str(p, "phone"));
			users.add(u);
			return ok(pick(u, USER));
		}
		if (u == null) {
			return fail(4, "用户不存在");
		}
		if (verb.equals("login")) {
			return u.optString("password").equals(p.get("password")) ? ok(pick(u, USER)) : fail(2, "密码错误");
		} else if (verb.equals("findpwd")) {
			// The real service mails a new password; here the "mail" is printed.
			String pwd = String.valueOf(100000 + random.nextInt(900000));
			u.put("password", pwd);
			System.out.println("BackendServer: mail to " + u.optString("email") + ": your new password is " + pwd);
			return ok(new JSONObject().put("email", u.optString("email")));
		} else if (verb.equals("updatepwd")) {
			if (!u.optString("password").equals(p.get("password"))) {
				return fail(2, "原密码错误");
			}
			if (blank(p.get("newpwd"))) {
				return fail(3, "新密码不能为空");
			}
			u.put("password", p.get("newpwd"));
			return ok(pick(u, USER));
		}
		return fail(404, "没有这个接口");
	}

	private JSONObject userOf(Map<String, String> p, String key) {
		return find(users, num(p.get(key)));
	}

	// ---- addresses ----

	private JSONObject address(String verb, Map<String, String> p) throws JSONException {
		JSONObject u = userOf(p, "userId");
		if (u == null) {
			return fail(4, "请先登录");
		}
		long uid = u.optLong("id");
		List<JSONObject> mine = of(addresses, "userId", uid);
		JSONObject a = blank(p.get("id")) ? null : find(mine, num(p.get("id")));
		if (verb.equals("search")) {
			return ok(picks(mine, ADDRESS));
		} else if (verb.equals("delete")) {
			if (a == null) {
				return fail(5, "地址不存在");
			}
			addresses.remove(a);
		} else if (verb.equals("saveOrUpdate")) {
			if (blank(p.get("contact")) || blank(p.get("address")) || blank(p.get("phone"))) {
				return fail(3, "请填写收货人、地址和电话");
			}
			if (a == null && !blank(p.get("id"))) {
				return fail(5, "地址不存在");
			}
			if (a == null) {
				a = new JSONObject().put("id", nextId++).put("userId", uid);
				addresses.add(a);
			}
			for (String key : new String[] { "contact", "area", "address", "postCode", "phone" }) {
				a.put(key, str(p, key).trim());
			}
			a.put("isDefault", "1".equals(p.get("isDefault")) ? "1" : "0");
			if ("1".equals(p.get("isDefault"))) {
				for (JSONObject o : mine) {
					if (o != a) {
						o.put("isDefault", "0");
					}
				}
			}
		} else {
			return fail(404, "没有这个接口");
		}
		// one default: when none is left, the first address becomes the default
		mine = of(addresses, "userId", uid);
		if (!mine.isEmpty() && of(mine, "isDefault", 1).isEmpty()) {
			mine.get(0).put("isDefault", "1");
		}
		return ok(a == null ? new JSONObject() : pick(a, ADDRESS));
	}

	// ---- cart, pay types, freight ----

	private JSONObject shopping(String verb, Map<String, String> p) throws JSONException {
		if (verb.equals("paypaltype")) {
			return ok(picks(list("payTypes"), PAY));
		} else if (verb.equals("freightNew")) {
			return ok(pick(data.optJSONObject("freight"), "expressType price:m addPrice:m freeExpress:m"));
		}
		JSONObject u = userOf(p, "userId");
		if (u == null) {
			return fail(4, "请先登录");
		}
		long uid = u.optLong("id");
		List<JSONObject> mine = of(carts, "userId", uid);
		if (verb.equals("save")) {
			JSONObject product = find(list("products"), num(p.get("productId")));
			String property = str(p, "property");
			if (product == null || unitPrice(product, property) == null) {
				return fail(3, product == null ? "商品不存在" : "请选择商品属性");
			}
			for (JSONObject c : mine) {
				if (c.optLong("productId") == product.optLong("id") && c.optString("property").equals(property)) {
					c.put("count", c.optInt("count") + 1);
					return ok(cartItem(c));
				}
			}
			JSONObject c = new JSONObject().put("id", nextId++).put("userId", uid).put("productId", String.valueOf(product.optLong("id")))
					.put("count", 1).put("property", property);
			carts.add(c);
			return ok(cartItem(c));
		} else if (verb.equals("update")) {
			// the whole cart is replaced by the list sent
			List<JSONObject> kept = new ArrayList<JSONObject>();
			for (JSONObject in : items(new JSONArray(str(p, "param").length() == 0 ? "[]" : p.get("param")))) {
				JSONObject c = find(mine, in.optLong("id"));
				if (c == null) {
					JSONObject product = find(list("products"), in.optLong("productId"));
					if (product == null || unitPrice(product, in.optString("property")) == null) {
						continue;
					}
					c = new JSONObject().put("id", nextId++).put("userId", uid).put("productId", String.valueOf(product.optLong("id")))
							.put("property", in.optString("property"));
				}
				if (in.optInt("count") > 0) {
					kept.add(c.put("count", in.optInt("count")));
				}
			}
			carts.removeAll(mine);
			carts.addAll(kept);
			mine = kept;
		} else if (!verb.equals("list")) {
			return fail(404, "没有这个接口");
		}
		JSONArray entries = new JSONArray();
		BigDecimal total = BigDecimal.ZERO;
		for (JSONObject c : mine) {
			JSONObject item = cartItem(c);
			if (item != null) {
				entries.put(item);
				total = total.add(money(item.opt("productPrice")).multiply(new BigDecimal(c.optInt("count"))));
			}
		}
		return ok(new JSONObject().put("total", entries.length()).put("price", fmt(total)).put("shoppingCarts", entries));
	}

	private JSONObject cartItem(JSONObject c) throws JSONException {
		JSONObject product = find(list("products"), c.optLong("productId"));
		if (product == null) {
			return null;
		}
		JSONObject item = new JSONObject(c.toString()).put("type", product.optInt("type")).put("img", product.optString("listImg"))
				.put("name", product.optString("name")).put("productPrice", fmt(unitPrice(product, c.optString("property"))));
		return pick(item, CART);
	}

	/**
	 * The price of a product for the chosen options ("name:value;name:value;"): the propertes entry whose key
	 * holds every chosen option id; null when the choice is incomplete or unknown.
	 */
	private BigDecimal unitPrice(JSONObject product, String property) {
		List<JSONObject> atts = items(product.optJSONArray("atts"));
		if (atts.isEmpty()) {
			return money(product.opt("price"));
		}
		List<String> ids = new ArrayList<String>();
		for (String part : property.split("[;\n]")) {
			int colon = part.indexOf(':');
			for (JSONObject att : atts) {
				if (colon > 0 && att.optString("name").equals(part.substring(0, colon).trim())) {
					for (JSONObject option : items(att.optJSONArray("productAtts"))) {
						if (option.optString("name").equals(part.substring(colon + 1).trim())) {
							ids.add(option.optString("id"));
						}
					}
				}
			}
		}
		if (ids.size() != atts.size()) {
			return null;
		}
		for (JSONObject pr : items(product.optJSONArray("propertes"))) {
			boolean all = true;
			for (String id : ids) {
				all &= Arrays.asList(pr.optString("key").split("_")).contains(id);
			}
			if (all) {
				return money(pr.opt("price"));
			}
		}
		return null;
	}

	/** Freight by the rule: free above the threshold, else the base price plus addPrice per piece after the first. */
	private BigDecimal freight(BigDecimal goods, int pieces) throws JSONException {
		JSONObject f = data.optJSONObject("freight");
		if (f == null) {
			return BigDecimal.ZERO;
		}
		Object et = f.opt("expressType");
		JSONObject rule = et instanceof JSONObject ? (JSONObject) et : new JSONObject(blank(String.valueOf(et)) ? "{}" : String.valueOf(et));
		if (rule.optInt("freeExpressType") == 1 && goods.compareTo(money(f.opt("freeExpress"))) > 0) {
			return BigDecimal.ZERO;
		}
		BigDecimal r = money(f.opt("price"));
		if (rule.optInt("addType") == 1 && pieces > 1) {
			r = r.add(money(f.opt("addPrice")).multiply(new BigDecimal(pieces - 1)));
		}
		return r;
	}

	// ---- orders ----

	private JSONObject order(String verb, Map<String, String> p) throws JSONException {
		JSONObject u = userOf(p, "userId");
		if (u == null) {
			return fail(4, "请先登录");
		}
		long uid = u.optLong("id");
		List<JSONObject> mine = of(orders, "userId", uid);
		if (verb.equals("save")) {
			return saveOrder(u, new JSONObject(str(p, "param")));
		} else if (verb.equals("orderlist")) {
			int group = (int) num(p.get("status"));
			List<JSONObject> out = new ArrayList<JSONObject>();
			for (JSONObject o : mine) {
				int st = o.optInt("orderStatus");
				if (group == 1 ? st == 9 : group == 2 ? st < 0 : st >= 0 && st <= 4) {
					out.add(0, pick(o, ORDER));
				}
			}
			return ok(new JSONArray(out));
		}
		JSONObject o = null;
		for (JSONObject x : mine) {
			if (x.optLong("id") == num(p.get("orderId")) || x.optString("orderNum").equals(p.get("orderNum"))) {
				o = x;
			}
		}
		if (o == null) {
			return fail(5, "订单不存在");
		}
		if (verb.equals("orderdetail")) {
			return ok(new JSONObject().put("order", pick(o, ORDER)).put("orderdeliverie", pick(o.getJSONObject("delivery"), DELIVERY))
					.put("orderdetails", new JSONArray(picks(items(o.optJSONArray("lines")), LINE))));
		} else if (verb.equals("cancel")) {
			if (o.optInt("orderStatus") != 0 && o.optInt("orderStatus") != 3) {
				return fail(3, "该订单当前状态不能取消");
			}
			o.put("orderStatus", -1).put("modifyTime", now());
			return ok(pick(o, ORDER));
		} else if (verb.equals("updatetradeno")) {
			if (o.optInt("orderStatus") != 3 || blank(p.get("tradeNo"))) {
				return fail(3, "该订单不在待付款状态");
			}
			o.put("orderStatus", 4).put("paymentTradeNo", p.get("tradeNo")).put("modifyTime", now());
			return ok(pick(o, ORDER));
		}
		return fail(404, "没有这个接口");
	}

	private JSONObject saveOrder(JSONObject u, JSONObject param) throws JSONException {
		long uid = u.optLong("id");
		JSONObject address = find(of(addresses, "userId", uid), num(param.optString("addressId")));
		if (address == null) {
			return fail(5, "请选择收货地址");
		}
		int pay = param.optInt("paypaltype");
		if (of(list("payTypes"), "paypalType", pay).isEmpty()) {
			return fail(6, "不支持的支付方式");
		}
		long id = nextId++;
		JSONArray lines = new JSONArray();
		BigDecimal goods = BigDecimal.ZERO;
		int count = 0;
		for (JSONObject d : items(param.optJSONArray("orderDetails"))) {
			JSONObject product = find(list("products"), num(d.optString("productId")));
			String property = d.optString("productProperty");
			BigDecimal price = product == null ? null : unitPrice(product, property);
			int n = d.optInt("productCount");
			if (price == null || n <= 0) {
				return fail(7, "商品信息有误");
			}
			goods = goods.add(price.multiply(new BigDecimal(n)));
			count += n;
			lines.put(new JSONObject().put("id", nextId++).put("productName", product.optString("name")).put("productPrice", fmt(price))
					.put("productCount", n).put("productProperty", property).put("productType", String.valueOf(product.optInt("type")))
					.put("orderId", String.valueOf(id)).put("productId", String.valueOf(product.optLong("id"))).put("img", product.optString("listImg")));
		}
		if (lines.length() == 0) {
			return fail(7, "订单中没有商品");
		}
		BigDecimal freight = freight(goods, lines.length());
		String orderNum = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + id;
		JSONObject delivery = new JSONObject().put("id", nextId++).put("deliveryTime", "").put("isPhone", "0")
				.put("consignee", address.optString("contact")).put("address", address.optString("area") + address.optString("address"))
				.put("postcode", address.optString("postCode")).put("telphone", address.optString("phone")).put("email", u.optString("email"))
				.put("mark", param.optString("mark")).put("orderId", String.valueOf(id));
		// cash on delivery waits for the shop's confirmation (0); online payment waits for the payment (3)
		orders.add(new JSONObject().put("id", id).put("userId", uid).put("siteId", 1).put("orderNum", orderNum).put("orderCount", count)
				.put("orderPrice", fmt(goods)).put("freight", fmt(freight)).put("createTime", now()).put("modifyTime", now())
				.put("orderStatus", pay == 1 ? 3 : 0).put("expressNo", "").put("expressName", "").put("paymentType", String.valueOf(pay))
				.put("paymentTradeNo", "").put("delivery", delivery).put("lines", lines));
		if (param.optInt("submittype") == 2) {
			carts.removeAll(of(carts, "userId", uid));
		}
		return ok(new JSONObject().put("orderId", id).put("orderNum", orderNum).put("orderPrice", fmt(goods.add(freight))));
	}

	// ---- reservations ----

	private JSONObject appointment(String verb, Map<String, String> p) throws JSONException {
		if (verb.equals("getServiceById") || verb.equals("saveBook")) {
			JSONObject service = find(list("services"), num(p.get(verb.equals("saveBook") ? "bookServiceId" : "id")));
			if (service == null) {
				return fail(4, "预约服务不存在");
			}
			JSONObject out = pick(service, SERVICE).put("content", b64(service.optString("html")));
			String end = service.optString("bookTimeEnd");
			if (end.length() > 0 && end.compareTo(now()) < 0) {
				out.put("expired", 1);
			}
			return verb.equals("saveBook") ? saveBooking(p, service, out.optInt("expired") == 1) : ok(out);
		}
		JSONObject b = find(bookings, num(p.get("id")));
		if (verb.equals("allBookings")) {
			int group = (int) num(p.get("status"));
			List<JSONObject> out = new ArrayList<JSONObject>();
			for (JSONObject x : of(bookings, "userId", num(p.get("userId")))) {
				int st = x.optInt("status");
				if (group == 1 ? st == 2 : group == 0 ? st == 3 || st == 4 : st == 0 || st == 1) {
					out.add(0, pick(x, BOOKING));
				}
			}
			return ok(new JSONArray(page(out, (int) num(p.get("pageNo")), 10)));
		} else if (b == null) {
			return fail(5, "预约不存在");
		} else if (verb.equals("checkOneBook")) {
			return ok(pick(b, BOOKING_DETAIL));
		} else if (verb.equals("cancelBook")) {
			if (b.optLong("userId") != num(p.get("userId")) || b.optInt("status") > 1) {
				return fail(3, "该预约不能取消");
			}
			b.put("status", 4);
			return ok(pick(b, BOOKING_DETAIL));
		}
		return fail(404, "没有这个接口");
	}

	private JSONObject saveBooking(Map<String, String> p, JSONObject service, boolean expired) throws JSONException {
		JSONObject u = userOf(p, "bookClientId");
		JSONObject store = find(list("stores"), num(p.get("storeId")));
		if (expired) {
			return fail(6, "该预约已过期");
		} else if (u == null) {
			return fail(4, "请先登录");
		} else if (blank(p.get("clientName")) || blank(p.get("phone"))) {
			return fail(3, "请填写姓名和电话");
		} else if (service.optInt("storeFlag") == 1 && store == null) {
			return fail(3, "请选择门店");
		} else if (service.optInt("bookTimeFlag") == 1 && blank(p.get("bookingTime"))) {
			return fail(3, "请选择预约时间");
		}
		int count = (int) num(p.get("bookCount"));
		JSONObject b = new JSONObject().put("id", nextId++).put("userId", u.optLong("id")).put("serviceName", service.optString("serviceName"))
				.put("bookPic", service.optString("bookPic")).put("clientName", str(p, "clientName")).put("bookingName", str(p, "clientName"))
				.put("phone", str(p, "phone")).put("bookCount", count).put("bookCountStr", count == 0 ? "" : count == 11 ? "10人以上" : count + "人")
				.put("bookingTime", str(p, "bookingTime")).put("bookingDescription", str(p, "bookingDescription")).put("services", str(p, "services"))
				.put("status", 0).put("createTime", now());
		if (store != null) {
			b.put("storeId", store.optLong("id")).put("storeName", store.optString("name")).put("storeAddress", store.optString("address"))
					.put("storePhone", store.optString("telephone"));
		}
		bookings.add(b);
		return ok(String.valueOf(b.optLong("id")));
	}

	// ---- HTML pages: RSS list and detail, video, link targets, shared articles ----

	private String page(String path, Map<String, String> p) {
		String[] s = path.split("/");
		String last = s.length > 0 ? s[s.length - 1] : "";
		if (path.startsWith("/rss/list")) {
			long module = num(p.get("moduleId"));
			StringBuilder sb = new StringBuilder("<ul>");
			for (JSONObject r : list("rss")) {
				if (module <= 0 || r.optLong("moduleId") == module) {
					sb.append("<li><a href=\"").append(host).append("/rss/detail/").append(r.optLong("id")).append("\">")
							.append(esc(r.optString("title"))).append("</a></li>");
				}
			}
			return html("资讯", sb.append("</ul>").toString());
		} else if (path.startsWith("/rss/detail")) {
			JSONObject r = find(list("rss"), num(p.containsKey("rssId") ? p.get("rssId") : last));
			return r == null ? null : html(r.optString("title"), "<p>" + esc(r.optString("body")) + "</p>");
		} else if (path.startsWith("/page/custom/")) {
			JSONObject c = find(list("customs"), num(last));
			return c == null ? null : html(c.optString("title"), c.optString("html"));
		} else if (path.startsWith("/page/link/")) {
			JSONObject l = find(list("links"), num(last));
			return l == null ? null : html(l.optString("title"), "<p>" + esc(l.optString("description")) + "</p>");
		}
		JSONObject pages = data.optJSONObject("pages");
		JSONObject pg = pages == null ? null : pages.optJSONObject(path);
		return pg == null ? null : html(pg.optString("title"), pg.optString("body"));
	}

	private static String html(String title, String body) {
		return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width\"><title>" + esc(title)
				+ "</title></head><body><h2>" + esc(title) + "</h2>" + body + "</body></html>";
	}

	private static String esc(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	// ---- images: a small solid PNG, its colour chosen by the path ----

	private static boolean isImage(String path) {
		return path.startsWith("/img/") || path.toLowerCase().matches(".*\\.(png|jpe?g|gif|bmp)(!.*)?");
	}

	private static byte[] png(String key) throws IOException {
		int[] colours = { 0x3B7DD8, 0xD9534F, 0x5CB85C, 0xF0AD4E, 0x8E44AD, 0x16A085, 0x7F8C8D, 0xD35400 };
		int c = colours[(key.hashCode() & 0x7fffffff) % colours.length];
		int w = 120, h = 90;
		byte[] raw = new byte[h * (1 + 3 * w)];
		for (int y = 0; y < h; y++) {
			for (int x = 0; x < w; x++) {
				int i = y * (1 + 3 * w) + 1 + 3 * x;
				raw[i] = (byte) (c >> 16);
				raw[i + 1] = (byte) (c >> 8);
				raw[i + 2] = (byte) c;
			}
		}
		Deflater deflater = new Deflater();
		deflater.setInput(raw);
		deflater.finish();
		ByteArrayOutputStream z = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		while (!deflater.finished()) {
			z.write(buf, 0, deflater.deflate(buf));
		}
		ByteArrayOutputStream header = new ByteArrayOutputStream();
		DataOutputStream hd = new DataOutputStream(header);
		hd.writeInt(w);
		hd.writeInt(h);
		hd.write(new byte[] { 8, 2, 0, 0, 0 });
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		DataOutputStream o = new DataOutputStream(out);
		o.write(new byte[] { (byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n' });
		chunk(o, "IHDR", header.toByteArray());
		chunk(o, "IDAT", z.toByteArray());
		chunk(o, "IEND", new byte[0]);
		return out.toByteArray();
	}

	private static void chunk(DataOutputStream o, String type, byte[] body) throws IOException {
		CRC32 crc = new CRC32();
		crc.update(type.getBytes(StandardCharsets.US_ASCII));
		crc.update(body);
		o.writeInt(body.length);
		o.writeBytes(type);
		o.write(body);
		o.writeInt((int) crc.getValue());
	}

	// ---- helpers ----

	private static JSONObject ok(Object d) throws JSONException {
		Object v = d instanceof List ? new JSONArray((List<?>) d) : d;
		return new JSONObject().put("success", true).put("data", v).put("errormsg", "");
	}

	/** A refusal: errcode (never 1, which the app reads as success) in data, the message at the top and in data. */
	private static JSONObject fail(int code, String msg) {
		try {
			return new JSONObject().put("success", false).put("errormsg", msg).put("data", new JSONObject().put("errcode", code).put("errormsg", msg));
		} catch (JSONException e) {
			throw new RuntimeException(e);
		}
	}

	private static JSONObject result(List<JSONObject> rows) throws JSONException {
		return new JSONObject().put("result", new JSONArray(rows));
	}

	/** The keys of spec, typed (:i number, :b boolean, :a array, :m money text, else text), with 0/false/[]/"" for absent ones. */
	private static JSONObject pick(JSONObject src, String spec) throws JSONException {
		JSONObject o = new JSONObject();
		for (String k : spec.split(" ")) {
			String[] kt = k.split(":");
			String t = kt.length > 1 ? kt[1] : "s";
			Object v = src == null ? null : src.opt(kt[0]);
			if (t.equals("m")) {
				v = fmt(money(v));
			} else if (v == null || v == JSONObject.NULL) {
				v = t.equals("i") ? (Object) 0 : t.equals("b") ? (Object) false : t.equals("a") ? new JSONArray() : "";
			} else if (t.equals("s") && (v instanceof JSONObject || v instanceof JSONArray)) {
				v = v.toString();
			}
			o.put(kt[0], v);
		}
		return o;
	}

	private static List<JSONObject> picks(List<JSONObject> in, String spec) throws JSONException {
		List<JSONObject> out = new ArrayList<JSONObject>();
		for (JSONObject o : in) {
			out.add(pick(o, spec));
		}
		return out;
	}

	private static List<JSONObject> items(JSONArray a) {
		List<JSONObject> out = new ArrayList<JSONObject>();
		for (int i = 0; a != null && i < a.length(); i++) {
			if (a.optJSONObject(i) != null) {
				out.add(a.optJSONObject(i));
			}
		}
		return out;
	}

	private List<JSONObject> list(String key) {
		return items(data.optJSONArray(key));
	}

	private static List<JSONObject> of(List<JSONObject> in, String key, long value) {
		List<JSONObject> out = new ArrayList<JSONObject>();
		for (JSONObject o : in) {
			if (o.optLong(key, Long.MIN_VALUE) == value) {
				out.add(o);
			}
		}
		return out;
	}

	/** Items of one type; -1 or 0 = all types. */
	private static List<JSONObject> ofType(List<JSONObject> in, long typeId) {
		return typeId <= 0 ? in : of(in, "typeId", typeId);
	}

	private static JSONObject find(List<JSONObject> in, long id) {
		List<JSONObject> found = of(in, "id", id);
		return found.isEmpty() ? null : found.get(0);
	}

	private static List<JSONObject> page(List<JSONObject> in, int pageNo, int size) {
		int from = Math.max(0, (pageNo - 1) * size);
		return size <= 0 ? in : in.subList(Math.min(from, in.size()), Math.min(from + size, in.size()));
	}

	private static void sortBy(List<JSONObject> in, final String key, final boolean descending) {
		Collections.sort(in, new Comparator<JSONObject>() {
			public int compare(JSONObject a, JSONObject b) {
				int c = Long.compare(a.optLong(key), b.optLong(key));
				return descending ? -c : c;
			}
		});
	}

	private static BigDecimal money(Object v) {
		String s = v == null || v == JSONObject.NULL ? "" : String.valueOf(v).trim();
		try {
			return new BigDecimal(s.length() == 0 ? "0" : s);
		} catch (NumberFormatException e) {
			return BigDecimal.ZERO;
		}
	}

	private static String fmt(BigDecimal v) {
		return v.setScale(2, java.math.RoundingMode.HALF_UP).toPlainString();
	}

	private static long num(String s) {
		try {
			return s == null ? 0 : Long.parseLong(s.trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	private static boolean blank(String s) {
		return s == null || s.trim().length() == 0 || s.equals("null");
	}

	private static String str(Map<String, String> p, String key) {
		String v = p.get(key);
		return v == null || v.equals("null") ? "" : v;
	}

	private static String b64(String html) {
		return Base64.getEncoder().encodeToString(html.getBytes(StandardCharsets.UTF_8));
	}

	private static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	private static String decode(String s) {
		try {
			return URLDecoder.decode(s.replace("+", "%2B"), "UTF-8");
		} catch (Exception e) {
			return s;
		}
	}

	/**
	 * Parameters of the query string and of a form body (application/x-www-form-urlencoded, UTF-8). Passwords
	 * count only in the form body: a URL is written to logs.
	 */
	private static Map<String, String> params(HttpExchange ex) throws IOException {
		Map<String, String> p = new HashMap<String, String>();
		String query = ex.getRequestURI().getRawQuery();
		query = query == null ? null : query.replaceAll("(^|&)(password|newpwd)=[^&]*", "");
		String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
		for (String part : ((query == null ? "" : query) + "&" + body).split("&")) {
			if (part.length() > 0) {
				int eq = part.indexOf('=');
				String key = URLDecoder.decode(eq < 0 ? part : part.substring(0, eq), "UTF-8");
				p.put(key, eq < 0 ? "" : URLDecoder.decode(part.substring(eq + 1), "UTF-8"));
			}
		}
		return p;
	}
}
