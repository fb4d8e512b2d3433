package jobserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Stand-in for the JobHunting server, which can't be had: an HTTPS server on
 * 127.0.0.1:28080, path prefix /JobHunting, that keeps its data in memory, starts from a seed file and
 * computes every answer from what it holds and what it is sent. Not part of the app.
 * Its key and certificate, for every host name of stubs/hosts, are made by keytool on the first start
 * (KEYSTORE); the app's JVM trusts them through -Djavax.net.ssl.trustStore (surefire's argLine).
 * Run alone: java -cp <gson jar> stubs/server/jobserver/JobServer.java [seed.json]
 */
public class JobServer {
	public static final int PORT = 28080;
	public static final String DEFAULT_SEED = "stubs/server/seed.json";
	/** The server's key and certificate (PKCS12, password STORE_PASSWORD), also the app's trust store. */
	public static final String KEYSTORE = "target/jobserver.p12", STORE_PASSWORD = "jobserver";
	/** System property entry holding the running HttpServer, shared by every class loader of this JVM. */
	private static final String RUNNING = "jobserver.running";
	/** Dictionary ids (DBHelper.initDictionary) of the "authentication" rows. */
	private static final String LICENCE_YES = "201411141", LICENCE_NO = "201411142";
	private static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();

	static class Seed {
		List<Pos> positions = new ArrayList<>();
		List<String> keywords = new ArrayList<>();
		List<Msg> messages = new ArrayList<>();
		Map<String, String> share, pages = new HashMap<>();
		String disclaimerUrl, price;
	}

	static class Pos {
		int id, browse;
		/** salary, type: dictionary ids; weals "id,id"; place "lat,lng"; licence "1" approved; review "0" waiting, "1" published, "2" not passed; status "0" shown, "1" hidden */
		String name, enterprise, phone, salary, weals, type, description, place, address, licence, review, status;
		long publishtime, refreshtime;
		transient Account owner;
	}

	static class Msg {
		int id;
		String title, content;
		long sendtime;
	}

	static class Account {
		int id, cleared;
		String phone, audited = "0";
		long endDate;
		Map<String, Object> resume = new LinkedHashMap<>(), licence = new LinkedHashMap<>();
		List<Map<String, Object>> dials = new ArrayList<>(), collects = new ArrayList<>(), orders = new ArrayList<>();
	}

	static class Upload {
		byte[] bytes;
		String type, url;
	}

	private final Seed seed;
	private final Map<String, Account> accounts = new HashMap<>();
	private final Map<String, Upload> uploads = new HashMap<>();
	private final List<String> suggestions = new ArrayList<>();
	private int seq;
	private HttpServer http;

	private JobServer(String seedPath) throws IOException {
		try (InputStreamReader in = new InputStreamReader(Files.newInputStream(Paths.get(seedPath)), StandardCharsets.UTF_8)) {
			seed = GSON.fromJson(in, Seed.class);
		}
		long now = System.currentTimeMillis();
		for (Pos p : seed.positions) {
			p.id = ++seq;
			p.publishtime = p.refreshtime = now;
			if (p.review == null) p.review = "1";
			if (p.status == null) p.status = "0";
			if (p.licence == null) p.licence = "0";
		}
		for (int i = 0; i < seed.messages.size(); i++) seed.messages.get(i).id = i + 1;
		// Upload 0: the default head picture of a résumé without a photo of its own. The app keeps a résumé's
		// picture (and shows a new one) only while it has an imageUrl, and sends its recent id back on each save.
		Upload head = new Upload();
		head.type = "image/png";
		head.bytes = Base64.getDecoder().decode("iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNk+M9QDwADhgGAWjR9awAAAABJRU5ErkJggg==");
		head.url = "https://www.jobsite.example:" + PORT + "/JobHunting/file/0";
		uploads.put("0", head);
	}

	/**
	 * Starts a server on 127.0.0.1:28080 with the data of the seed file, first stopping the one already
	 * running in this JVM (whichever class loader started it), so each call begins from the seed.
	 */
	public static JobServer start(String seedPath) throws IOException {
		synchronized (System.getProperties()) {
			stop();
			JobServer server = new JobServer(seedPath);
			HttpsServer https = HttpsServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
			https.setHttpsConfigurator(new HttpsConfigurator(tls()));
			server.http = https;
			server.http.createContext("/JobHunting/", server::handle);
			server.http.start();
			System.getProperties().put(RUNNING, server.http);
			return server;
		}
	}

	public static JobServer start() throws IOException {
		return start(DEFAULT_SEED);
	}

	/** Stops the server running in this JVM, if any. */
	public static void stop() {
		synchronized (System.getProperties()) {
			Object running = System.getProperties().remove(RUNNING);
			if (running != null) ((HttpServer) running).stop(0);
		}
	}

	public static void main(String[] args) throws IOException {
		start(args.length > 0 ? args[0] : DEFAULT_SEED);
		System.out.println("JobHunting server on https://127.0.0.1:" + PORT + "/JobHunting/");
	}

	/** The server's TLS context, from KEYSTORE, which keytool makes first where it is missing. */
	private static SSLContext tls() throws IOException {
		File store = new File(KEYSTORE);
		if (!store.exists()) {
			store.getAbsoluteFile().getParentFile().mkdirs();
			StringBuilder names = new StringBuilder("ip:127.0.0.1");
			for (String line : Files.readAllLines(Paths.get("stubs/hosts"))) names.append(",dns:").append(line.trim().split("\\s+")[1]);
			keytool("-genkeypair", "-alias", "jobserver", "-keyalg", "RSA", "-keysize", "2048", "-validity", "3650",
					"-dname", "CN=JobHunting server stand-in", "-ext", "SAN=" + names, "-storetype", "PKCS12",
					"-keystore", KEYSTORE, "-storepass", STORE_PASSWORD, "-keypass", STORE_PASSWORD);
		}
		try {
			KeyStore keys = KeyStore.getInstance("PKCS12");
			try (InputStream in = Files.newInputStream(store.toPath())) {
				keys.load(in, STORE_PASSWORD.toCharArray());
			}
			KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
			kmf.init(keys, STORE_PASSWORD.toCharArray());
			SSLContext context = SSLContext.getInstance("TLS");
			context.init(kmf.getKeyManagers(), null, null);
			return context;
		} catch (GeneralSecurityException e) {
			throw new IOException(e);
		}
	}

	private static void keytool(String... args) throws IOException {
		List<String> command = new ArrayList<>(Arrays.asList(Paths.get(System.getProperty("java.home"), "bin", "keytool").toString()));
		command.addAll(Arrays.asList(args));
		try {
			if (new ProcessBuilder(command).inheritIO().start().waitFor() != 0) throw new IOException("keytool failed: " + command);
		} catch (InterruptedException e) {
			throw new IOException(e);
		}
	}

	private void handle(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getRawPath().substring("/JobHunting/".length()).replaceAll("/+$", "");
			Map<String, String> q = params(ex.getRequestURI().getRawQuery(), new HashMap<String, String>());
			byte[] body = readAll(ex.getRequestBody());
			String ctype = ex.getRequestHeaders().getFirst("Content-Type");
			if (ctype != null && ctype.startsWith("application/x-www-form-urlencoded"))
				params(new String(body, StandardCharsets.ISO_8859_1), q);
			String host = ex.getRequestHeaders().getFirst("Host");
			if (path.startsWith("file/") || path.startsWith("page/")) {
				Upload u = path.startsWith("file/") ? uploads.get(path.substring(5)) : null;
				String page = path.startsWith("page/") ? seed.pages.get(path.substring(5)) : null;
				if (u != null) send(ex, 200, u.type, u.bytes);
				else if (page != null) send(ex, 200, "text/html; charset=UTF-8", page.getBytes(StandardCharsets.UTF_8));
				else send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
				return;
			}
			Map<String, Object> reply = answer(ex.getRequestMethod() + " " + path, q, body, ctype,
					account(ex.getRequestHeaders().getFirst("secretKey"), ex.getRequestHeaders().getFirst("appCode")), host);
			send(ex, reply == null ? 404 : 200, "application/json; charset=UTF-8",
					GSON.toJson(reply == null ? fail(10404, "没有这个接口") : reply).getBytes(StandardCharsets.UTF_8));
		} catch (Exception e) {
			e.printStackTrace();
			send(ex, 500, "application/json; charset=UTF-8", GSON.toJson(fail(10500, String.valueOf(e))).getBytes(StandardCharsets.UTF_8));
		}
	}

	private Map<String, Object> answer(String call, Map<String, String> q, byte[] body, String ctype, Account acc, String host) {
		long now = System.currentTimeMillis();
		if (call.contains(" mine/") && acc == null) return fail(10401, "请先登录");
		switch (call) {
		case "GET position/search/map/distance": {
			double[] at = gps(q.get("gps"));
			if (at == null) return fail(10400, "缺少位置");
			double radius = num(q.get("resolution")) * Math.max(num(q.get("heightOfDevice")), num(q.get("widthOfDevice"))) / 2;
			Map<String, Map<String, Object>> groups = new LinkedHashMap<>();
			for (Pos p : near(search(q), at)) {
				double[] c = gps(p.place);
				if (dist(at, c) > radius) continue;
				String place = c[0] + "," + c[1];
				Map<String, Object> g = groups.get(place);
				if (g == null) groups.put(place, g = map("gps", place, "number", 0, "address", p.address));
				g.put("number", (Integer) g.get("number") + 1);
			}
			return ok(map("data", new ArrayList<>(groups.values()), "zoom", q.get("zoom"), "keyWord", value(q, "keyword")));
		}
		case "GET position/search/keyword":
			return paged(briefs(near(search(q), gps(q.get("gps"))), q), q);
		case "GET position/search/distance": {
			double[] at = gps(q.get("gps"));
			List<Pos> group = new ArrayList<>();
			for (Pos p : search(q))
				if (at != null && dist(at, gps(p.place)) < 1) group.add(p);
			return paged(briefs(group, q), q);
		}
		case "GET mine/position/search": {
			Set<String> intentions = ids(acc.resume.get("intention"));
			List<Pos> suit = new ArrayList<>();
			for (Pos p : search(q))
				if (intentions.contains(p.type)) suit.add(p);
			return paged(briefs(near(suit, gps(q.get("gps"))), q), q);
		}
		case "GET mine/resume/completeness":
			return ok(!blank(acc.resume.get("name")) && !blank(acc.resume.get("age")) && !blank(acc.resume.get("experience"))
					&& !blank(acc.resume.get("intention")));
		case "GET system/keyword": {
			List<Object> keywords = new ArrayList<>();
			for (String k : seed.keywords) keywords.add(map("name", k));
			return ok(keywords);
		}
		case "POST mine/dial": {
			Pos p = position(q.get("positionId"));
			if (p == null) return fail(10404, "职位不存在");
			removeRecords(acc.dials, "positionid", ids(p.id));
			acc.dials.add(0, map("id", ++seq, "positionname", p.name, "enterprisename", p.enterprise, "telphone", p.phone,
					"positionid", String.valueOf(p.id), "enterpriseid", p.owner == null ? null : String.valueOf(p.owner.id), "dialtime", String.valueOf(now)));
			return ok(seq);
		}
		case "GET mine/dial/list": {
			List<Object> list = new ArrayList<>();
			for (Map<String, Object> d : acc.dials) {
				Pos p = position((String) d.get("positionid"));
				Map<String, Object> r = new LinkedHashMap<>(d);
				r.put("positionStatus", p == null ? "0" : "1");
				r.put("isOnline", p == null ? "1" : p.status);
				list.add(r);
			}
			return paged(list, q);
		}
		case "DELETE mine/dial":
			return ok(removeRecords(acc.dials, "id", ids(q.get("ids"))));
		case "POST mine/collect": {
			Pos p = position(q.get("positionId"));
			if (p == null) return fail(10404, "职位不存在");
			removeRecords(acc.collects, "positionid", ids(p.id));
			acc.collects.add(0, map("positionid", String.valueOf(p.id), "positionname", p.name, "enterprisename", p.enterprise,
					"salaryid", p.salary, "collecttime", String.valueOf(now)));
			return ok(p.id);
		}
		case "GET mine/collect/list":
			return paged(new ArrayList<Object>(acc.collects), q);
		case "DELETE mine/collect":
			return ok(removeRecords(acc.collects, "positionid", ids(q.get("ids"))));
		case "GET system/share":
			return ok(seed.share);
		case "POST position/share": {
			Pos p = position(q.get("positionId"));
			return p == null ? fail(10404, "职位不存在") : ok(p.id);
		}
		case "GET mine/account":
			return ok(map("phone", acc.phone, "isExpire", acc.endDate > now ? "1" : "2", "endDate", String.valueOf(acc.endDate),
					"audited", acc.audited, "enterpriseName", acc.licence.get("name")));
		case "POST mine/position": {
			Pos p = new Pos();
			p.id = ++seq;
			p.owner = acc;
			p.status = "0";
			p.publishtime = now;
			edit(p, q, now);
			seed.positions.add(p);
			return ok(p.id);
		}
		case "DELETE mine/position": {
			Set<String> ids = ids(q.get("ids"));
			int removed = 0;
			for (Iterator<Pos> it = seed.positions.iterator(); it.hasNext(); ) {
				Pos p = it.next();
				if (p.owner == acc && ids.contains(String.valueOf(p.id))) {
					it.remove();
					removed++;
				}
			}
			return ok(removed);
		}
		case "GET mine/position/list": {
			boolean published = "1".equals(q.get("status"));
			List<Object> list = new ArrayList<>();
			for (int i = seed.positions.size() - 1; i >= 0; i--) {
				Pos p = seed.positions.get(i);
				if (p.owner == acc && published == "1".equals(p.review)) list.add(map("id", p.id, "name", p.name, "auditStatus", p.review));
			}
			return paged(list, q);
		}
		case "GET mine/resume":
			return ok(acc.resume);
		case "PUT mine/resume": {
			for (String k : new String[] {"name", "age", "sex", "experience", "intention", "evaluation"}) acc.resume.put(k, q.get(k));
			acc.resume.put("jobstatus", q.get("jobStatus"));
			acc.resume.put("recent", q.get("imageId"));
			Upload u = uploads.get(q.get("imageId"));
			acc.resume.put("imageUrl", u == null ? null : u.url);
			return ok(acc.resume.get("id"));
		}
		case "POST mine/upload": {
			Upload u = new Upload();
			u.bytes = part(body, ctype, "myfiles", u);
			if (u.bytes == null) return fail(10400, "没有收到文件");
			int id = ++seq;
			u.url = "https://" + (host == null ? "www.jobsite.example:" + PORT : host) + "/JobHunting/file/" + id;
			uploads.put(String.valueOf(id), u);
			return ok(Arrays.asList(map("id", id, "url", u.url)));
		}
		case "GET mine/authentication/enterprise":
			return ok(acc.licence);
		case "POST mine/authentication/enterprise": {
			Upload licence = uploads.get(q.get("licenseId"));
			if (licence == null) return fail(10400, "营业执照尚未上传");
			acc.licence.put("name", q.get("name"));
			acc.licence.put("licenseId", q.get("licenseId"));
			acc.licence.put("licenseUrl", licence.url);
			Upload shop = uploads.get(q.get("imageId"));
			if (shop != null) {
				acc.licence.put("imageId", q.get("imageId"));
				acc.licence.put("imageUrl", shop.url);
			}
			acc.audited = "1";
			return ok(acc.audited);
		}
		case "GET mine/message/list": {
			int after = Math.max(acc.cleared, (int) num(q.get("id")));
			List<Object> list = new ArrayList<>();
			for (int i = seed.messages.size() - 1; i >= 0; i--) {
				Msg m = seed.messages.get(i);
				if (m.id > after) list.add(map("id", m.id, "title", m.title, "content", m.content, "sendtime", String.valueOf(m.sendtime)));
			}
			return ok(list);
		}
		case "DELETE mine/message/clear":
			acc.cleared = seed.messages.size();
			return ok(acc.cleared);
		case "GET mine/set":
			return ok(map("id", 1, "price", seed.price));
		case "POST mine/charge/order": {
			double charge = num(q.get("charge"));
			if (!"1".equals(q.get("id")) || charge <= 0) return fail(10400, "订单有误");
			long months = Math.round(charge / num(seed.price));
			String orderNo = now + "-" + (++seq);
			acc.orders.add(0, map("charge", q.get("charge"), "chargetime", String.valueOf(now), "status", "0", "remarks", "会员续费" + months + "个月"));
			return ok("out_trade_no=\"" + orderNo + "\"&subject=\"会员续费\"&body=\"会员续费" + months + "个月\"&total_fee=\"" + q.get("charge") + "\"");
		}
		case "GET mine/charge/list":
			return paged(new ArrayList<Object>(acc.orders), q);
		case "GET system/disclaimer":
			return ok(map("url", seed.disclaimerUrl));
		case "POST suggest":
			if (blank(q.get("content"))) return fail(10400, "意见内容不可以为空");
			suggestions.add(q.get("content"));
			return ok(suggestions.size());
		}
		Matcher m = Pattern.compile("(GET|PUT) (mine/)?position/(\\d+)").matcher(call);
		if (!m.matches()) return null;
		Pos p = position(m.group(3));
		boolean mine = m.group(2) != null;
		if (p == null || mine && p.owner != acc || !mine && m.group(1).equals("PUT")) return fail(10404, "职位不存在");
		if (m.group(1).equals("PUT")) {
			edit(p, q, now);
			return ok(p.id);
		}
		if (!mine) p.browse++;
		return ok(map("isCollected", acc != null && hasRecord(acc.collects, "positionid", String.valueOf(p.id)) ? "1" : "0",
				"imgUrl", p.owner == null ? null : p.owner.licence.get("imageUrl"), "weals", p.weals, "auditStatus", p.review,
				"position", map("id", p.id, "name", p.name, "status", p.status, "refreshtime", String.valueOf(p.refreshtime),
						"address", p.address, "salaryid", p.salary, "pdescription", p.description, "enterprisename", p.enterprise,
						"audited", licence(p), "accountid", p.owner == null ? null : String.valueOf(p.owner.id), "browse", String.valueOf(p.browse),
						"telphone", p.phone, "point", p.place, "publishtime", String.valueOf(p.publishtime))));
	}

	/** Posting and re-editing: the sent fields, then waiting for review. */
	private static void edit(Pos p, Map<String, String> q, long now) {
		p.name = q.get("name");
		p.enterprise = q.get("enterpriseName");
		p.phone = q.get("telphone");
		p.salary = q.get("salary");
		p.description = q.get("pdescription");
		p.weals = q.get("weals");
		p.place = q.get("gps");
		p.address = q.get("address");
		p.review = "0";
		p.refreshtime = now;
	}

	private Account account(String key, String phone) {
		if (blank(key)) return null;
		Account acc = accounts.get(key);
		if (acc == null) {
			accounts.put(key, acc = new Account());
			acc.id = ++seq;
			acc.phone = phone;
			acc.resume.put("id", acc.id);
			acc.resume.put("imageUrl", uploads.get("0").url);
			acc.resume.put("recent", "0");
		}
		return acc;
	}

	/** Published, shown positions with a place, matching keyword (name, enterprise, description), wealId, salaryId and authentication. */
	private List<Pos> search(Map<String, String> q) {
		String keyword = value(q, "keyword").trim().toLowerCase(Locale.ROOT);
		Set<String> weals = ids(q.get("wealId"));
		String salary = value(q, "salaryId").trim(), auth = value(q, "authentication").trim();
		List<Pos> found = new ArrayList<>();
		for (Pos p : seed.positions) {
			if (!"1".equals(p.review) || !"0".equals(p.status) || gps(p.place) == null) continue;
			if (!keyword.isEmpty() && !(value(p.name).toLowerCase(Locale.ROOT).contains(keyword)
					|| value(p.enterprise).toLowerCase(Locale.ROOT).contains(keyword)
					|| value(p.description).toLowerCase(Locale.ROOT).contains(keyword))) continue;
			if (!ids(p.weals).containsAll(weals) || !salary.isEmpty() && !salary.equals(p.salary)) continue;
			if (auth.equals(LICENCE_YES) && !"1".equals(licence(p)) || auth.equals(LICENCE_NO) && "1".equals(licence(p))) continue;
			found.add(p);
		}
		return found;
	}

	/** Nearest to at first (as they are when at is unknown). */
	private static List<Pos> near(List<Pos> list, final double[] at) {
		if (at != null) list.sort(Comparator.comparingDouble((Pos p) -> dist(at, gps(p.place))));
		return list;
	}

	/** PositionBrief, distance from gps_self (else gps). */
	private static List<Object> briefs(List<Pos> list, Map<String, String> q) {
		double[] self = gps(q.get("gps_self"));
		if (self == null) self = gps(q.get("gps"));
		List<Object> briefs = new ArrayList<>();
		for (Pos p : list) {
			String distance = "";
			if (self != null) {
				double d = dist(self, gps(p.place));
				distance = d < 1000 ? Math.round(d) + "m" : String.format(Locale.ROOT, "%.1fkm", d / 1000);
			}
			briefs.add(map("id", p.id, "name", p.name, "enterpriseName", p.enterprise, "salary", p.salary, "weals", p.weals, "distance", distance));
		}
		return briefs;
	}

	private Pos position(String id) {
		for (Pos p : seed.positions)
			if (String.valueOf(p.id).equals(id)) return p;
		return null;
	}

	private static String licence(Pos p) {
		return p.owner != null ? p.owner.audited : p.licence;
	}

	private static int removeRecords(List<Map<String, Object>> records, String key, Set<String> ids) {
		int removed = 0;
		for (Iterator<Map<String, Object>> it = records.iterator(); it.hasNext(); ) {
			if (ids.contains(String.valueOf(it.next().get(key)))) {
				it.remove();
				removed++;
			}
		}
		return removed;
	}

	private static boolean hasRecord(List<Map<String, Object>> records, String key, String id) {
		for (Map<String, Object> r : records)
			if (id.equals(r.get(key))) return true;
		return false;
	}

	private static Map<String, Object> ok(Object data) {
		return map("status", 10200, "message", "成功", "data", data);
	}

	private static Map<String, Object> fail(int status, String message) {
		return map("status", status, "message", message, "data", null);
	}

	/** One page (currentPage from 1, pageRecords) of list, with the page object. */
	private static Map<String, Object> paged(List<Object> list, Map<String, String> q) {
		int current = Math.max(1, (int) num(q.get("currentPage")));
		int size = q.get("pageRecords") == null ? 20 : Math.max(1, (int) num(q.get("pageRecords")));
		int total = list.size();
		long from = Math.min(total, (long) (current - 1) * size);
		Map<String, Object> reply = ok(new ArrayList<>(list.subList((int) from, (int) Math.min(total, from + size))));
		reply.put("page", map("currentPage", current, "totalPages", (total + size - 1) / size, "totalRecords", total));
		return reply;
	}

	private static Map<String, Object> map(Object... keysAndValues) {
		Map<String, Object> map = new LinkedHashMap<>();
		for (int i = 0; i < keysAndValues.length; i += 2) map.put((String) keysAndValues[i], keysAndValues[i + 1]);
		return map;
	}

	private static double[] gps(String s) {
		try {
			String[] latLng = s.split(",");
			return new double[] {Double.parseDouble(latLng[0].trim()), Double.parseDouble(latLng[1].trim())};
		} catch (RuntimeException e) {
			return null;
		}
	}

	/** Great-circle distance in metres. */
	private static double dist(double[] a, double[] b) {
		double r = Math.PI / 180, x = Math.sin((b[0] - a[0]) * r / 2), y = Math.sin((b[1] - a[1]) * r / 2);
		return 2 * 6371000 * Math.asin(Math.sqrt(x * x + Math.cos(a[0] * r) * Math.cos(b[0] * r) * y * y));
	}

	private static double num(String s) {
		try {
			return Double.parseDouble(s.trim());
		} catch (RuntimeException e) {
			return 0;
		}
	}

	private static Set<String> ids(Object s) {
		Set<String> ids = new HashSet<>();
		if (s != null)
			for (String id : String.valueOf(s).split(","))
				if (!id.trim().isEmpty()) ids.add(id.trim());
		return ids;
	}

	private static boolean blank(Object o) {
		return o == null || o.toString().trim().isEmpty() || "null".equals(o.toString());
	}

	private static String value(Object o) {
		return blank(o) ? "" : o.toString();
	}

	private static String value(Map<String, String> q, String key) {
		return value(q.get(key));
	}

	/** Parses "a=1&b=2" into map. Lenient: the app leaves most values unencoded, so a bad %-escape stays as it is. */
	private static Map<String, String> params(String raw, Map<String, String> map) {
		if (raw != null)
			for (String pair : raw.split("&")) {
				int eq = pair.indexOf('=');
				if (!pair.isEmpty()) map.put(decode(eq < 0 ? pair : pair.substring(0, eq)), eq < 0 ? "" : decode(pair.substring(eq + 1)));
			}
		return map;
	}

	/** %XX and + decoded; every other char is taken as the byte it was read from; the bytes are UTF-8. */
	private static String decode(String s) {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			if (c == '%' && i + 2 < s.length() && Character.digit(s.charAt(i + 1), 16) >= 0 && Character.digit(s.charAt(i + 2), 16) >= 0) {
				bytes.write(Integer.parseInt(s.substring(i + 1, i + 3), 16));
				i += 2;
			} else {
				bytes.write(c == '+' ? ' ' : c);
			}
		}
		return new String(bytes.toByteArray(), StandardCharsets.UTF_8);
	}

	/** The content of the multipart part named name (its Content-Type into into.type), or null. */
	private static byte[] part(byte[] body, String ctype, String name, Upload into) {
		Matcher b = Pattern.compile("boundary=\"?([^\";]+)").matcher(ctype == null ? "" : ctype);
		if (!b.find()) return null;
		for (String part : new String(body, StandardCharsets.ISO_8859_1).split(Pattern.quote("--" + b.group(1)))) {
			int head = part.indexOf("\r\n\r\n");
			if (head < 0 || !part.substring(0, head).contains("name=\"" + name + "\"")) continue;
			Matcher t = Pattern.compile("(?i)content-type:\\s*([^\\r\\n]+)").matcher(part.substring(0, head));
			into.type = t.find() ? t.group(1).trim() : "application/octet-stream";
			String content = part.substring(head + 4);
			return content.substring(0, content.endsWith("\r\n") ? content.length() - 2 : content.length()).getBytes(StandardCharsets.ISO_8859_1);
		}
		return null;
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
		return out.toByteArray();
	}

	private static void send(HttpExchange ex, int code, String type, byte[] bytes) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
		ex.getResponseBody().write(bytes);
		ex.close();
	}
}
