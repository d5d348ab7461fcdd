/*
 * Stand-in of the app's own web service (the server that MoccaApiImpl.parseUrl, UploadPostImpl,
 * Constants.apkurl and ProductParametersActivity address). Plain HTTP on a loopback port, for the
 * tests and the start command; the app is pointed at it with -Ddalritix.server=<base url>.
 * It answers each path in the JSON shape the app's entry classes parse ({status, msg, result}),
 * keeps what the app sends in memory and reads its catalogue from stubs/server/data.json
 * (-Ddalritix.server.data=<file> replaces it). One client at a time: a request without a session
 * cookie or token acts for the account that logged in last.
 */
package com.dalritix.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.*;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

public class StandInServer {
	interface Handler { Object on(Req r) throws Exception; }

	/** One request: its route, parameters (query, form, multipart) and the account it acts for. */
	static class Req {
		String route;
		final Map<String, String> p = new HashMap<>();
		JSONObject user;
		String p(String k) { String v = p.get(k); return v == null ? "" : v; }
		String uid() { return user.getString("id"); }
		int i(String k, int d) { try { return Integer.parseInt(p(k).trim()); } catch (NumberFormatException e) { return d; } }
	}

	static HttpServer http;
	static String base;
	static JSONObject cat;
	static final Map<String, Handler> paths = new HashMap<>();
	static final Map<String, JSONObject> users = new LinkedHashMap<>();   // phone -> account
	static final Map<String, JSONObject> tokens = new HashMap<>();        // token -> account
	static final Map<String, String> codes = new HashMap<>();             // phone -> verification code
	static final Map<String, byte[]> files = new java.util.concurrent.ConcurrentHashMap<>(); // uploads by name
	static final Map<String, JSONArray> lists = new HashMap<>();          // kept lists by kind
	static final AtomicInteger ids = new AtomicInteger(1000);
	static final Random random = new Random();
	static JSONObject last;      // the account that logged in last
	static String verified;      // the phone whose code /Login/sendcode accepted

	/** Starts on the port (0: a free one) of the loopback address, points the app at it and returns its base URL. */
	public static synchronized String start(int port) throws Exception {
		if (http != null) return base;
		String file = System.getProperty("dalritix.server.data", "stubs/server/data.json");
		http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		base = "http://127.0.0.1:" + http.getAddress().getPort();
		// "@/" in the data file stands for this server's own address (pictures, downloads)
		cat = JSON.parseObject(new String(Files.readAllBytes(Paths.get(file)), StandardCharsets.UTF_8).replace("\"@/", "\"" + base + "/"));
		http.createContext("/", StandInServer::serve);
		http.setExecutor(Executors.newCachedThreadPool());
		http.start();
		System.setProperty("dalritix.server", base);
		return base;
	}

	public static synchronized void stop() {
		if (http != null) http.stop(0);
		http = null;
		users.clear(); tokens.clear(); codes.clear(); files.clear(); lists.clear();
		last = null; verified = null;
	}

	/** Test hook: the last verification code made for the phone (the app only learns it by SMS). */
	public static String code(String phone) { return codes.get(phone); }

	public static void main(String[] a) throws Exception {
		System.out.println("stand-in server at " + start(a.length > 0 ? Integer.parseInt(a[0]) : Integer.getInteger("dalritix.server.port", 8080)));
	}

	// ---- frame ----

	static void serve(HttpExchange x) {
		try {
			String path = x.getRequestURI().getPath();
			if (path.startsWith("/files/")) {
				byte[] b = files.get(path.substring(7));
				send(x, b == null ? 404 : 200, "image/jpeg", b == null ? new byte[0] : b);
				return;
			}
			if (path.startsWith("/img/")) {
				send(x, 200, "image/png", picture(path));
				return;
			}
			Req r = new Req();
			form(r.p, x.getRequestURI().getRawQuery());
			byte[] body = readAll(x.getRequestBody());
			String type = String.valueOf(x.getRequestHeaders().getFirst("Content-Type"));
			if (type.startsWith("multipart/")) multipart(r, body, type.replaceAll(".*boundary=\"?([^\";]+).*", "$1"));   // httpmime adds "; charset=..."
			else form(r.p, new String(body, StandardCharsets.UTF_8));
			String s = r.p.get("s");
			r.route = s == null ? path : s.replaceFirst("^/Home", "").replaceAll("/+$", "");
			if (r.route.equals("/Admin/User/imgText")) {
				send(x, 200, "text/html; charset=utf-8", cat.getString("imgText").getBytes(StandardCharsets.UTF_8));
				return;
			}
			Handler h = paths.get(r.route);
			Object out;
			synchronized (StandInServer.class) {   // the app sends requests in parallel; the store is plain collections
				r.user = session(x, r);
				try { out = h != null ? h.on(r) : catalogue(r); } catch (Refused e) { out = no(e.getMessage()); }
			}
			if (out == null) { send(x, 404, "text/plain", new byte[0]); return; }
			if (r.user != null) x.getResponseHeaders().add("Set-Cookie", "PHPSESSID=" + r.user.getString("token") + "; Path=/");
			send(x, 200, "application/json; charset=utf-8",
					JSON.toJSONString(out, SerializerFeature.DisableCircularReferenceDetect).getBytes(StandardCharsets.UTF_8));
		} catch (Exception e) {
			e.printStackTrace();
			try { send(x, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8)); } catch (Exception ignored) { }
		}
	}

	static JSONObject session(HttpExchange x, Req r) {
		String cookie = x.getRequestHeaders().getFirst("Cookie");
		if (cookie != null)
			for (String c : cookie.split(";\\s*"))
				if (c.startsWith("PHPSESSID=") && tokens.containsKey(c.substring(10))) return tokens.get(c.substring(10));
		return tokens.containsKey(r.p("token")) ? tokens.get(r.p("token")) : last;
	}

	/** A plain one-colour placeholder picture for catalogue images, its colour taken from the name. */
	static byte[] picture(String name) throws Exception {
		java.awt.image.BufferedImage img = new java.awt.image.BufferedImage(64, 64, java.awt.image.BufferedImage.TYPE_INT_RGB);
		int c = 0x406080 | (name.hashCode() & 0x3f3f3f);
		for (int i = 0; i < 64 * 64; i++) img.setRGB(i % 64, i / 64, c);
		ByteArrayOutputStream o = new ByteArrayOutputStream();
		javax.imageio.ImageIO.write(img, "png", o);
		return o.toByteArray();
	}

	static void send(HttpExchange x, int code, String type, byte[] b) throws Exception {
		x.getResponseHeaders().set("Content-Type", type);
		x.sendResponseHeaders(code, b.length == 0 ? -1 : b.length);
		if (b.length > 0) x.getResponseBody().write(b);
		x.close();
	}

	static byte[] readAll(InputStream in) throws Exception {
		ByteArrayOutputStream o = new ByteArrayOutputStream();
		byte[] b = new byte[8192];
		for (int n; (n = in.read(b)) > 0; ) o.write(b, 0, n);
		return o.toByteArray();
	}

	static void form(Map<String, String> p, String s) throws Exception {
		if (s == null || s.isEmpty()) return;
		for (String kv : s.split("&")) {
			int e = kv.indexOf('=');
			if (e > 0) p.put(URLDecoder.decode(kv.substring(0, e), "UTF-8"), URLDecoder.decode(kv.substring(e + 1), "UTF-8"));
		}
	}

	/** multipart/form-data: text parts become parameters, file parts are kept and their URL is the parameter. */
	static void multipart(Req r, byte[] body, String boundary) {
		String all = new String(body, StandardCharsets.ISO_8859_1);
		for (String part : all.split("--" + java.util.regex.Pattern.quote(boundary))) {
			int h = part.indexOf("\r\n\r\n");
			if (h < 0) continue;
			String head = part.substring(0, h), value = part.substring(h + 4).replaceAll("\r\n$", "");
			java.util.regex.Matcher n = java.util.regex.Pattern.compile("name=\"([^\"]*)\"").matcher(head);
			java.util.regex.Matcher f = java.util.regex.Pattern.compile("filename=\"([^\"]*)\"").matcher(head);
			if (!n.find()) continue;
			byte[] bytes = value.getBytes(StandardCharsets.ISO_8859_1);
			if (f.find()) {
				String name = ids.incrementAndGet() + f.group(1).replaceAll(".*?(\\.\\w+)?$", "$1");
				files.put(name, bytes);
				r.p.put(n.group(1), base + "/files/" + name);
			} else r.p.put(n.group(1), new String(bytes, StandardCharsets.UTF_8));
		}
	}

	// ---- answers ----

	static JSONObject ok(Object result) {
		JSONObject o = new JSONObject(true);
		o.put("status", 1);
		o.put("msg", "操作成功");
		if (result != null) o.put("result", result);
		return o;
	}

	static JSONObject no(String msg) {
		JSONObject o = new JSONObject(true);
		o.put("status", 0);
		o.put("msg", msg);
		return o;
	}

	/** A refusal: the request is answered with status 0 and this message. */
	static class Refused extends RuntimeException { Refused(String msg) { super(msg, null, false, false); } }

	static JSONObject must(JSONObject o, String msg) {
		if (o == null) throw new Refused(msg);
		return o;
	}

	static JSONObject obj(Object... kv) {
		JSONObject o = new JSONObject(true);
		for (int i = 0; i < kv.length; i += 2) o.put((String) kv[i], kv[i + 1]);
		return o;
	}

	static long now() { return System.currentTimeMillis() / 1000; }

	/** A time as the screens that print it as it comes show it. */
	static String time(long seconds) { return new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(seconds * 1000)); }

	/** A new record of the account's own, with its id and owner. */
	static JSONObject mine(Req r, Object... kv) {
		JSONObject o = obj("id", id(), "u_id", r.uid());
		o.putAll(obj(kv));
		return o;
	}

	static String id() { return String.valueOf(ids.incrementAndGet()); }

	static JSONArray list(String kind) { return lists.computeIfAbsent(kind, k -> new JSONArray()); }

	/** The catalogue list of that name (read-only data from the data file). */
	static JSONArray cat(String name) { JSONArray a = cat.getJSONArray(name); return a == null ? new JSONArray() : a; }

	static JSONObject find(JSONArray a, String key, String value) {
		for (Object o : a) if (value.equals(((JSONObject) o).getString(key))) return (JSONObject) o;
		return null;
	}

	static JSONArray where(JSONArray a, java.util.function.Predicate<JSONObject> keep) {
		JSONArray out = new JSONArray();
		for (Object o : a) if (keep.test((JSONObject) o)) out.add(o);
		return out;
	}

	static JSONArray each(JSONArray a, java.util.function.Function<JSONObject, Object> f) {
		JSONArray out = new JSONArray();
		for (Object o : a) out.add(f.apply((JSONObject) o));
		return out;
	}

	static JSONArray mine(String kind, Req r) { return where(list(kind), o -> r.uid().equals(o.getString("u_id"))); }

	/** A list answer cut to the page that nowPage asks for (10 a page; page 1 when absent), after the row that page names. */
	static JSONArray page(Req r, JSONArray a) {
		if (r.p("page").matches("\\d+")) a = where(a, o -> o.getLongValue("datetime") < Long.parseLong(r.p("page")));   // page: the datetime of the last row shown
		int n = Math.max(1, r.i("nowPage", 1)), size = 10;
		JSONArray out = new JSONArray();
		for (int k = (n - 1) * size; k < a.size() && k < n * size; k++) out.add(a.get(k));
		return out;
	}

	/**
	 * Paths answered from the data file alone: "paths" maps a route to its result; an object
	 * {"by": param, "of": {value: result, "*": result}} picks by a parameter; {"top": {...}} gives
	 * fields beside status instead of a result. Lists are paged.
	 */
	static Object catalogue(Req r) {
		Object v = cat.getJSONObject("paths").get(r.route);
		if (v == null) return null;
		if (v instanceof JSONObject && ((JSONObject) v).containsKey("by")) {
			JSONObject of = ((JSONObject) v).getJSONObject("of");
			String key = r.p(((JSONObject) v).getString("by"));
			v = of.containsKey(key) ? of.get(key) : of.containsKey("*") ? of.get("*") : new JSONArray();
		}
		if (v instanceof JSONObject && ((JSONObject) v).containsKey("top")) {
			JSONObject o = ok(null);
			o.putAll(((JSONObject) v).getJSONObject("top"));
			return o;
		}
		return ok(v instanceof JSONArray ? page(r, (JSONArray) v) : v);
	}

	/** Registers a handler that needs a logged-in account. */
	static void user(String route, Handler h) {
		paths.put(route, r -> r.user == null ? no("请先登录") : h.on(r));
	}

	// ---- accounts ----

	static JSONObject login(JSONObject u) {
		tokens.remove(u.getString("token"));
		u.put("token", UUID.randomUUID().toString().replace("-", ""));
		tokens.put(u.getString("token"), u);
		last = u;
		return view(u);
	}

	/** The account as the app sees it (UserEntry.UserInfo): all but the password. */
	static JSONObject view(JSONObject u) {
		JSONObject v = new JSONObject(true);
		v.putAll(u);
		v.remove("pwd");
		return v;
	}

	static {
		paths.put("/Login/sendmessage", r -> {
			if (!r.p("phone").matches("1\\d{10}")) return no("请输入正确的手机号");
			codes.put(r.p("phone"), String.format("%06d", random.nextInt(1000000)));
			// the text message that the real service sends goes to the console here
			System.out.println("SMS to " + r.p("phone") + ": verification code " + codes.get(r.p("phone")));
			return ok(null);
		});
		paths.put("/Safe/sendmessage", paths.get("/Login/sendmessage"));
		paths.put("/Login/sendcode", r -> {
			for (Map.Entry<String, String> e : codes.entrySet())
				if (e.getValue().equals(r.p("code"))) { verified = e.getKey(); return ok(null); }
			return no("验证码错误");
		});
		paths.put("/Login/regist", r -> {
			String phone = r.p("phone");
			if (users.containsKey(phone)) return no("该手机号已注册");
			if (!r.p("code").equals(codes.get(phone))) return no("验证码错误");
			if (r.p("pwd").length() < 6) return no("密码不能少于6位");
			codes.remove(phone);
			String id = id();
			JSONObject u = obj("id", id, "uid", id, "m_id", 1, "phone", phone, "pwd", r.p("pwd"), "realname", phone,
					"pic", "", "sex", 0, "addr", "", "gkscore", 500, "couponCount", cat("coupons").size(), "invitationMoney", "0.00",
					"safeCode", UUID.randomUUID().toString().substring(0, 8), "codeUser", "", "bankType", 0, "pwdType", 0,
					"bankName", "", "bankCode", "", "bankUrl", "", "lng", r.p("lng"), "lat", r.p("lat"));
			users.put(phone, u);
			return ok(login(u));
		});
		paths.put("/Login/login", r -> {
			JSONObject u;
			if (r.p("phone").isEmpty()) {   // the splash screen logs in again with the saved token
				if ((u = tokens.get(r.p("token"))) == null) return no("登录已失效，请重新登录");
			} else if ((u = users.get(r.p("phone"))) == null) return no("该手机号未注册");
			else if (!u.getString("pwd").equals(r.p("pwd"))) return no("密码错误");
			if (!r.p("lat").isEmpty() && !r.p("lng").isEmpty()) u.putAll(obj("lat", r.p("lat"), "lng", r.p("lng")));   // where the account is now
			return ok(login(u));
		});
		paths.put("/Login/findpwd", r -> {
			JSONObject u = must(users.get(r.p("phone")), "该手机号未注册");
			if (!r.p("phone").equals(verified)) return no("请先验证手机号");
			if (r.p("pwd").length() < 6) return no("密码不能少于6位");
			u.put("pwd", r.p("pwd"));
			verified = null;
			codes.remove(r.p("phone"));
			return ok(null);
		});
		user("/Safe/changePwd", r -> {
			if (!r.user.getString("pwd").equals(r.p("oldPwd"))) return no("原密码错误");
			if (r.p("newPwd").length() < 6) return no("密码不能少于6位");
			r.user.put("pwd", r.p("newPwd"));
			return ok(null);
		});
		user("/User/modify", r -> {
			for (String k : new String[]{"realname", "sex", "addr", "pic"}) if (r.p.containsKey(k)) r.user.put(k, r.p(k));
			return ok(null);
		});
		user("/User/userback", r -> {
			if (r.p("content").trim().isEmpty()) return no("请输入反馈内容");
			list("feedback").add(mine(r, "content", r.p("content"), "datetime", now()));
			return ok(null);
		});
	}

	// ---- index tab: cities, shops, services, service orders ----

	static JSONObject shop(String id) { return find(cat("shops"), "id", id); }

	static JSONObject service(String id) {
		JSONObject v = find(cat("services"), "id", id);
		if (v == null) return null;
		v = (JSONObject) v.clone();
		v.put("userData", shop(v.getString("userId")));
		v.put("user", v.get("userData"));
		return v;
	}

	static JSONArray services(java.util.function.Predicate<JSONObject> keep) { return each(where(cat("services"), keep), o -> service(o.getString("id"))); }

	/** The shop with its distance in km from lat/lng ("" where no position is known). */
	static JSONObject away(JSONObject shop, String lat, String lng) {
		JSONObject s = (JSONObject) shop.clone();
		s.put("distance", lat == null || lng == null || lat.isEmpty() || lng.isEmpty() ? ""
				: String.format("%.1f", StationPaths.km(price(lat), price(lng), s.getDoubleValue("lat"), s.getDoubleValue("lng"))));
		return s;
	}

	/** Shops in the asked city ("北京市" names 北京; none where the city has none), nearest to lat/lng first. */
	static JSONArray shops(Req r) {
		JSONArray out = each(where(cat("shops"), o -> r.p("cityName").startsWith(o.getString("city"))), o -> away(o, r.p("lat"), r.p("lng")));
		out.sort(Comparator.comparingDouble(o -> ((JSONObject) o).getDoubleValue("distance")));
		return out;
	}

	static JSONObject comment(Req r, String kind) {
		if (r.p("content").trim().isEmpty()) return no("请输入评价内容");
		list(kind).add(0, mine(r, "name", r.user.getString("realname"), "content", r.p("content"),
				"star", r.i("star", 5), "datetime", String.valueOf(now())));
		JSONObject shop = kind.startsWith("comments:shop") ? shop(kind.substring(13)) : null;   // a shop's counts and 好评率 follow its comments
		if (shop != null) {
			String id = shop.getString("id");
			int all = list(kind).size(), good = IndexPaths.comments(id, 1).size();
			shop.putAll(obj("commentSum", String.valueOf(all), "goodSum", good, "averageSum", IndexPaths.comments(id, 2).size(),
					"badSum", IndexPaths.comments(id, 3).size(), "commentRatio", good * 100 / all + "%"));
		}
		return ok(null);
	}

	static float price(Object v) { try { return Float.parseFloat(String.valueOf(v)); } catch (NumberFormatException e) { return 0; } }

	/** An order's own number: the day it is made and its id. */
	static String number(JSONObject o) { return String.format("%tY%<tm%<td%s", new Date(), o.getString("id")); }

	/** A service's parts of a row (a row of a fixed price has none). */
	static JSONArray items(Object row) { JSONArray a = ((JSONObject) row).getJSONArray("item"); return a == null ? new JSONArray() : a; }

	/** A service order: the base row, the chosen rows and their chosen parts, less the coupon. */
	static JSONObject serviceOrder(Req r, JSONObject svc, String ids) {
		List<String> chosen = Arrays.asList(ids.split(","));
		float total = 0;
		if (svc.getJSONObject("base") != null) total += price(svc.getJSONObject("base").get("price"));
		for (Object c : svc.getJSONArray("children")) {
			JSONObject ch = (JSONObject) c;
			if (chosen.contains(ch.getString("id"))) total += price(ch.get("price"));
			for (Object i : items(ch)) if (chosen.contains(((JSONObject) i).getString("id"))) total += price(((JSONObject) i).get("price"));
		}
		if (total == 0) total = price(svc.get("price"));
		total -= coupon(r);
		long now = now();
		JSONObject shop = shop(svc.getString("userId"));
		JSONObject o = mine(r, "w_id", svc.getString("userId"), "serviceId", svc.getIntValue("id"),
				"content", svc.getString("serviceName"), "cardetail", r.p("cardetail"), "apointtime", r.p("apointtime").isEmpty() ? now : Long.parseLong(r.p("apointtime")),
				"addr", r.p("addr"), "total", String.format("%.2f", total), "serviceprice", String.format("%.2f", total), "status", 2,
				"priceStatus", 0, "orderType", 1, "extend", 1, "datetime", now, "accepttime", 0, "u_comment", 0, "w_comment", 0,
				"lat", shop.getString("lat"), "lng", shop.getString("lng"), "city_id", r.p("cityName"), "pic", new JSONArray(), "carprice", new JSONArray(),
				"wuser", obj("phone", shop.getString("phone"), "realname", shop.getString("realname"), "pic", shop.getString("pic")),
				"user", obj("phone", r.user.getString("phone"), "realname", r.user.getString("realname"), "pic", r.user.getString("pic")));
		o.put("num", number(o));
		list("orders").add(0, o);
		message(r, "您的订单已提交：" + svc.getString("serviceName"));
		return ok(obj("id", o.getString("id"), "total", o.getString("total")));
	}

	/** Spends the coupon that couponId names, once per account; answers what it takes off. */
	static float coupon(Req r) {
		JSONObject c = find(cat("coupons"), "id", r.p("couponId"));
		if (c == null || list("usedCoupons").contains(r.uid() + "-" + c.getString("id"))) return 0;
		list("usedCoupons").add(r.uid() + "-" + c.getString("id"));
		r.user.put("couponCount", Math.max(0, r.user.getIntValue("couponCount") - 1));
		return price(c.get("price"));
	}

	static void message(Req r, String text) {
		list("messages").add(0, obj("id", id(), "userId", r.uid(), "u_id", r.uid(), "info", text,
				"addTime", now(), "type", 1, "idRead", "0"));
	}

	static JSONObject own(String kind, Req r, String id) {
		JSONObject o = find(list(kind), "id", id);
		return o != null && (r.uid().equals(o.getString("u_id")) || kind.equals("orders") && r.uid().equals(o.getString("w_id"))) ? o : null;   // w_id: the repairer serving an order
	}

	static Handler remove(String kind, String param) {
		return r -> {
			JSONObject o = must(own(kind, r, r.p(param)), "记录不存在");
			list(kind).remove(o);
			return ok(null);
		};
	}

	static {
		paths.put("/User/getOpenCity", r -> ok(cat("cities")));
		paths.put("/User/getRecommend", r -> ok(shops(r)));
		paths.put("/User/detail", r -> {
			JSONObject shop = shop(r.p("id"));
			if (shop != null) return ok(shop);
			for (JSONObject u : users.values()) if (u.getString("id").equals(r.p("id"))) return ok(view(u));
			return r.user != null && r.p("id").isEmpty() ? ok(view(r.user)) : no("用户不存在");
		});
		paths.put("/Order/getOrgStore", r -> ok(page(r, services(o -> shop(o.getString("userId")).getIntValue("auth") == 2))));
		paths.put("/Order/checkTime", r -> {
			return ok(each(where(list("orders"), o -> o.getString("serviceId").equals(r.p("id"))), o -> obj("apointtime", o.getLong("apointtime"))));
		});
		user("/Order/addCustomOrder", r -> {   // a shop's service at the price its page lists, no rows or parts chosen
			JSONObject svc = find(cat("services"), "id", r.p("serviceId"));
			if (svc != null) (svc = (JSONObject) svc.clone()).remove("base");
			return svc == null ? no("服务不存在") : serviceOrder(r, svc, "");
		});
		user("/Userup/alllists", r -> {
			return ok(page(r, where(mine("orders", r), o -> has(o, "status", r.p("status")))));
		});
		user("/Userup/userupdel", remove("orders", "id"));
		user("/User/isappoint", r -> own("orders", r, r.p("id")) == null ? no("订单不存在") : ok(null));
		user("/Userup/payCheck", r -> {
			JSONObject o = own("orders", r, r.p("userUpId"));
			return o == null ? no("订单不存在") : ok(obj("priceStatus", o.getString("priceStatus"), "sum", o.getString("total")));
		});
		user("/Userup/priceStatus", r -> {
			JSONObject o = must(own("orders", r, r.p("userUpId")), "订单不存在");
			o.put("priceStatus", 1);
			return ok(null);
		});
		user("/Car/checkCar", r -> {
			JSONArray cars = mine("cars", r);
			if (cars.isEmpty()) return no("请先添加车辆");
			JSONObject car = cars.getJSONObject(0), svc = find(cat("services"), "id", "31");
			JSONObject o = ok(upkeep(car.getString("carstyle_id")));
			o.put("base", svc.get("base"));
			o.put("carInfo", car.getString("carbrand") + " " + car.getString("carseries") + " " + car.getString("carstyle"));
			o.put("carIds", obj("carbrand_id", car.getString("carbrand_id"), "carseries_id", car.getString("carseries_id"), "carstyle_id", car.getString("carstyle_id")));
			return o;
		});
		paths.put("/Car/getCarData", r -> ok(upkeep(r.p("carstyle_id"))));
		user("/Mall/getCoupon", r -> {
			JSONArray a = new JSONArray();
			for (Object o : cat("coupons")) {
				JSONObject c = (JSONObject) o;
				if (!list("usedCoupons").contains(r.uid() + "-" + c.getString("id"))
						&& (r.p("type").isEmpty() || r.p("type").equals(c.getString("model")))
						&& (r.p("total").isEmpty() || price(r.p("total")) >= price(c.get("max")))) a.add(c);
			}
			return ok(a);
		});
		user("/Safe/getMsgList", r -> ok(mine("messages", r)));

		// ---- cars ----
		paths.put("/Car/carlist", r -> {
			if (r.p("id").isEmpty()) return ok(cat("brands"));
			JSONArray a = cat.getJSONObject(r.p.containsKey("style") ? "models" : "series").getJSONArray(r.p("id"));
			return ok(a == null ? new JSONArray() : a);
		});
		user("/Car/usercarlist", r -> ok(mine("cars", r)));
		user("/Car/caradd", r -> {
			if (r.p("carnum").isEmpty()) return no("请输入车牌号");
			JSONObject car = own("cars", r, r.p("id"));
			if (car == null) list("cars").add(car = mine(r));
			String[][] names = {{"carhead", "carhead"}, {"carnum", "carnum"}, {"cartime", "cartime"}, {"carbrand", "carbrand_id"},
					{"carseries", "carseries_id"}, {"carstyle", "carstyle_id"}, {"engine", "engine"}, {"vin", "vin"}, {"lastCity", "lastCity"}};
			for (String[] n : names) car.put(n[1], r.p(n[0]));
			car.put("carbrand", name(cat("brands"), r.p("carbrand")));
			car.put("carseries", name(cat.getJSONObject("series").getJSONArray(r.p("carbrand")), r.p("carseries")));
			car.put("carstyle", name(cat.getJSONObject("models").getJSONArray(r.p("carseries")), r.p("carstyle")));
			return ok(mine("cars", r));
		});
		user("/Car/usercardel", r -> {
			JSONObject car = must(own("cars", r, r.p("id")), "车辆不存在");
			list("cars").remove(car);
			return ok(mine("cars", r));
		});
	}

	/** The upkeep service's rows with the parts that fit the car model (data "upkeep": model -> item ids); none for a model not listed. */
	static JSONArray upkeep(String model) {
		JSONArray fit = cat.getJSONObject("upkeep").getJSONArray(model), out = new JSONArray();
		for (Object c : find(cat("services"), "id", "31").getJSONArray("children")) {
			JSONObject row = (JSONObject) ((JSONObject) c).clone();
			row.put("item", where(row.getJSONArray("item"), i -> fit != null && fit.contains(i.getString("id"))));
			if (!row.getJSONArray("item").isEmpty()) out.add(row);
		}
		return out;
	}

	/** The name of the catalogue entry with that id, or the value itself (the app may send names). */
	static String name(JSONArray a, String id) {
		JSONObject o = a == null ? null : find(a, "id", id);
		return o == null ? id : o.getString("name");
	}

	// ---- shop: products, cart, goods orders, collections ----

	static JSONObject product(String type, String id) {
		for (Object o : cat("products"))
			if (((JSONObject) o).getString("id").equals(id) && (type.isEmpty() || ((JSONObject) o).getString("type").equals(type))) return (JSONObject) o;
		return null;
	}

	static JSONArray products(java.util.function.Predicate<JSONObject> keep) { return where(cat("products"), keep); }

	static JSONObject top(String key, Object value) { JSONObject o = ok(null); o.put(key, value); return o; }

	static boolean has(JSONObject o, String key, String want) { return want.isEmpty() || want.equals(o.getString(key)); }

	static JSONObject cartItem(Req r, String type, String id) {
		for (Object o : mine("cart", r))
			if (((JSONObject) o).getString("type").equals(type) && ((JSONObject) o).getString("id").equals(id)) return (JSONObject) o;
		return null;
	}

	static String key(Req r, String type, String id) { return r.uid() + "-" + type + "-" + id; }

	static {
		String[][] kinds = {{"/Car/getCarpart", "1"}, {"/Car/getDefaultNewCar", "2"}, {"/Car/getDefaultOldCar", "3"}, {"/Car/getDefaultCarItem", "4"}, {"/Car/getHardware", "5"}};
		for (String[] k : kinds) paths.put(k[0], r -> ok(page(r, products(p -> p.getString("type").equals(k[1])))));
		paths.put("/Car/getOldCarName", r -> ok(cat("brands")));
		paths.put("/Car/getNewCarName", r -> ok(cat("brands")));
		user("/Mall/addItemCar", r -> {
			JSONObject p = must(product(r.p("type"), r.p("itemId")), "商品不存在");
			JSONObject item = cartItem(r, r.p("type"), r.p("itemId"));
			if (item == null) {
				list("cart").add(item = (JSONObject) p.clone());
				item.put("u_id", r.uid());
				item.put("type", r.p("type"));
				item.put("picInfo", p.getJSONArray("pic").getJSONObject(0).getString("pic"));
				item.put("num", "0");
			}
			item.put("num", String.valueOf(item.getIntValue("num") + Math.max(1, r.i("num", 1))));
			item.put("itemSub", r.p("itemSub"));
			return ok(null);
		});
		user("/Mall/itemCarList", r -> ok(mine("cart", r)));
		user("/Mall/changeNum", r -> {
			JSONObject item = must(cartItem(r, r.p("type"), r.p("itemId")), "购物车中没有该商品");
			int n = item.getIntValue("num") + (r.i("model", 1) == 1 ? 1 : -1);
			if (n < 1) return no("数量不能少于1");
			item.put("num", String.valueOf(n));
			return ok(null);
		});
		user("/Mall/deleteCar", r -> {
			for (String t : r.p("itemInfo").split(",")) {
				String[] a = t.split("-");
				if (a.length > 1) list("cart").remove(cartItem(r, a[0], a[1]));
			}
			return ok(null);
		});
		user("/Mall/addOrder", r -> {
			JSONObject address = must(own("addresses", r, r.p("addressId")), "请选择收货地址");
			JSONArray items = new JSONArray();
			float total = 0;
			for (String t : r.p("itemInfo").split(",")) {   // type-id-sub-num
				String[] a = t.split("-");
				JSONObject p = must(a.length > 1 ? product(a[0], a[1]) : null, "商品不存在");
				JSONObject inCart = cartItem(r, a[0], a[1]);
				int num = inCart != null ? inCart.getIntValue("num") : a.length > 3 ? Integer.parseInt(a[3]) : 1;
				list("cart").remove(inCart);
				total += price(p.get("price")) * num;
				items.add(obj("id", id(), "itemId", p.getString("id"), "type", a[0], "name", p.getString("name"), "num", String.valueOf(num),
						"price", p.getString("price"), "picInfo", p.getJSONArray("pic").getJSONObject(0).getString("pic"), "rate", 0));
			}
			total -= coupon(r);
			JSONObject o = mine(r, "status", 1, "rate", "0", "price", String.format("%.2f", total),
					"itemInfo", items, "address", address, "description", r.p("description"), "invoiceName", r.p("invoiceName"),
					"invoiceText", r.p("invoiceText"), "expressName", "", "expressCode", "", "expressId", "", "expInfo", new JSONArray(),
					"datetime", now());
			list("goodsOrders").add(0, o);
			message(r, "您的商城订单已提交，请尽快付款");
			return top("orderId", o.getString("id"));
		});
		user("/Mall/getOrderList", r -> {
			return ok(page(r, where(mine("goodsOrders", r), o -> r.i("type", 0) == 0 || r.i("type", 0) == o.getIntValue("status"))));
		});
		user("/Mall/setStatus", r -> {
			JSONObject o = own("goodsOrders", r, r.p("orderId"));
			if (o == null || o.getIntValue("status") != 2) return no("订单不能确认收货");
			o.put("status", 4);
			return ok(null);
		});
		user("/Mall/mallComment", r -> {
			JSONObject out = comment(r, "comments:product" + r.p("type") + "-" + r.p("itemId"));
			for (Object o : mine("goodsOrders", r)) {
				boolean all = true;
				for (Object i : ((JSONObject) o).getJSONArray("itemInfo")) {
					if (((JSONObject) i).getString("id").equals(r.p("itemInfoId"))) ((JSONObject) i).put("rate", 1);
					all &= ((JSONObject) i).getIntValue("rate") == 1;
				}
				if (all) ((JSONObject) o).put("rate", "1");
			}
			return out;
		});
		user("/Mall/myItems", r -> {
			String k = key(r, r.p("type"), r.p("id"));
			if (r.i("num", 1) == 1) { if (!list("favourites").contains(k)) list("favourites").add(k); return ok(null); }
			return list("favourites").remove(k) ? ok(null) : no("未收藏");
		});
		user("/Mall/checkItem", r -> list("favourites").contains(key(r, r.p("type"), r.p("itemId"))) ? ok(null) : no("未收藏"));
		user("/Mall/getAddress", r -> ok(mine("addresses", r)));
		user("/Mall/saveAddress", r -> {
			if (r.p("name").isEmpty() || !r.p("phone").matches("1\\d{10}") || r.p("info").isEmpty()) return no("请填写完整的收货信息");
			JSONObject a = own("addresses", r, r.p("id"));
			if (a == null) list("addresses").add(a = mine(r));
			boolean first = r.i("type", 2) == 1 || mine("addresses", r).size() == 1;
			if (first) for (Object o : mine("addresses", r)) ((JSONObject) o).put("first", "0");
			a.putAll(obj("name", r.p("name"), "phone", r.p("phone"), "city", r.p("city"), "info", r.p("info"), "first", first ? "1" : "0"));
			return ok(null);
		});
		user("/Mall/deleteAddress", remove("addresses", "id"));
		user("/Usercollect/add", r -> {
			if (shop(r.p("id")) == null) return no("商家不存在");
			for (Object o : mine("collects", r)) if (((JSONObject) o).getString("w_id").equals(r.p("id"))) return no("已收藏");
			list("collects").add(mine(r, "w_id", r.p("id"), "w_user", shop(r.p("id"))));
			return ok(null);
		});
		user("/Usercollect/lists", r -> ok(mine("collects", r)));
		user("/Usercollect/del", r -> {
			JSONObject o = must(own("collects", r, r.p("id")), "收藏不存在");
			list("collects").remove(o);
			return ok(mine("collects", r));
		});

		// ---- gas stations and their orders ----
		paths.put("/Gas/getComment", r -> ok(page(r, list("comments:station" + r.p("id")))));
		user("/Gas/addOrder", r -> {
			JSONObject st = must(find(cat("stations"), "id", r.p("stationId")), "加油站不存在");
			if (price(r.p("total")) <= 0) return no("请输入加油金额");
			JSONObject o = mine(r, "stationId", r.p("stationId"), "stationName", st.getString("realname"),
					"addr", st.getString("addr"), "itemType", r.i("itemType", 1), "itemName", r.p("itemName"), "itemOldPrice", r.p("itemOldPrice"),
					"itemPrice", r.p("itemPrice"), "total", r.p("total"), "price", r.p("price"), "num", String.format("%.2f", price(r.p("total")) / Math.max(0.01f, price(r.p("itemPrice")))),
					"reducePrice", String.format("%.2f", price(r.p("total")) - price(r.p("price"))), "code", String.format("%08d", random.nextInt(100000000)),
					"paytime", 0, "status", 1);
			list("oilOrders").add(0, o);
			return top("orderId", o.getString("id"));
		});
		user("/Gas/delGasOrder", remove("oilOrders", "id"));
		user("/Gas/sendMsg", r -> {
			JSONObject o = must(own("oilOrders", r, r.p("id")), "订单不存在");
			message(r, "加油码 " + o.getString("code") + "（" + o.getString("stationName") + "）");
			return ok(null);
		});
		user("/Gas/registTid", r -> { r.user.put("tuiid", r.p("tuiid")); return ok(null); });
		user("/Gas/emptyTid", r -> {   // called on logging out: the session ends
			r.user.put("tuiid", "");
			tokens.remove(r.user.getString("token"));
			if (last == r.user) last = null;
			r.user = null;
			return ok(null);
		});
	}

	/** An order as the repairman's grab list shows it. */
	static JSONObject grab(JSONObject o) {
		JSONObject u = o.getJSONObject("user");
		return obj("id", o.getString("id"), "username", u.getString("realname"), "userpic", u.getString("pic"), "content", o.getString("content"),
				"talk", "", "pic", o.get("pic"), "city_id", o.getString("city_id"), "datetime", o.getLong("datetime"), "isGrabed", o.getBooleanValue("grabbed"));
	}

	static JSONArray kv(float f, Object... kv) {
		JSONArray a = new JSONArray();
		for (int i = 0; i < kv.length; i += 2) a.add(obj("key", kv[i], "val", Math.round((Integer) kv[i + 1] * f)));
		return a;
	}

	/** An insurer's quote for the car: its price list scaled by the insurer's factor. */
	static JSONObject quote(Req r, JSONObject ins) {
		float f = ins.getFloatValue("factor"), cs = 2100 * f, dq = 480 * f, ss = 95 * f;
		JSONObject q = (JSONObject) ins.clone();
		q.putAll(obj("jqType", 1, "carType", 0, "jqx", 950, "carXS", String.format("%.2f", f), "carCCS", "420", "carCs", cs, "carDq", dq, "carZr", 150 * f, "carSs", ss,
				"carCsbj", cs * 0.15f, "carDqbj", dq * 0.2f, "carSsbj", ss * 0.15f, "ds_bj", 0.15f, "ry_bj", 0.15f, "hh_bj", 0.15f,
				"dsArr", kv(f, "5万", 673, "10万", 972, "20万", 1204, "50万", 1631, "100万", 2124), "sjArr", kv(f, "1万", 41, "2万", 82, "5万", 205),
				"ckArr", kv(f, "1万", 26, "2万", 52, "5万", 130), "hhArr", kv(f, "2000", 400, "5000", 570), "blArr", kv(f, "国产", 160, "进口", 260),
				"carInfo", obj("carUser", r.user.getString("realname"), "carNo", r.p("carNo"), "carType", "小型轿车",
						"carJqxEnd", String.valueOf(now() + 30 * 86400L), "carSeatCount", "5", "carKindCode", "A0")));
		return q;
	}

	// ---- forum ----

	/** The uploaded file at that address of this server's, or null. */
	static byte[] uploaded(String url) { return url.startsWith(base + "/files/") ? files.get(url.substring(base.length() + 7)) : null; }

	/** Pictures by their addresses, each with its size as read from the uploaded file (0 where it can't be read). */
	static JSONArray pics(String urls) throws Exception {
		JSONArray a = new JSONArray();
		for (String u : urls.split(",")) {
			if (u.trim().isEmpty()) continue;
			byte[] b = uploaded(u.trim());
			java.awt.image.BufferedImage img = b == null ? null : javax.imageio.ImageIO.read(new java.io.ByteArrayInputStream(b));
			a.add(obj("pic", u.trim(), "url", u.trim(), "type", 0, "width", img == null ? 0 : img.getWidth(), "height", img == null ? 0 : img.getHeight()));
		}
		return a;
	}

	static JSONObject said(Req r, String contents) {
		return obj("id", id(), "uid", r.uid(), "u_id", r.uid(), "name", r.user.getString("realname"),
				"userPic", r.user.getString("pic"), "contents", contents, "datetime", String.valueOf(now()));
	}

	static JSONArray replies(String key, String id) { return where(list("replies"), o -> id.equals(o.getString(key))); }

	static JSONObject withFloors(JSONObject o) {
		JSONObject v = (JSONObject) o.clone();
		v.put("childrenArr", replies("replyId", v.getString("id")));
		v.put("childrenCount", v.getJSONArray("childrenArr").size());
		return v;
	}

	static Handler upload(boolean paths) {
		return r -> {
			String url = r.p("file");
			byte[] b = uploaded(url);
			if (b == null || b.length == 0) return no("请选择文件");   // an empty file is no picture
			return paths ? ok(obj("oldPath", new String[]{url})) : ok(url);
		};
	}

	static {
		paths.put("/Bbs/getList", r -> ok(page(r, list("posts"))));
		user("/Bbs/addBbs", r -> {
			if (r.p("contents").trim().isEmpty()) return no("请输入帖子内容");
			JSONObject post = said(r, r.p("contents"));
			String text = r.p("contents").trim();
			post.putAll(obj("title", text.length() > 20 ? text.substring(0, 20) : text, "ishot", 0, "type", 0, "pic", pics(r.p("pics")),
					"pic_thum", pics(r.p("pics")), "goodCount", 0, "goodTitle", "0人赞过", "replyCount", 0, "goodList", new JSONArray()));
			list("posts").add(0, post);
			return ok(null);
		});
		paths.put("/Bbs/getAllChilrenRe", r -> ok(page(r, replies("replyId", r.p("id")))));
		user("/Bbs/addReply", r -> {
			if (r.p("contents").trim().isEmpty()) return no("请输入回复内容");
			JSONObject to = must(r.i("type", 0) == 1 ? find(list("replies"), "id", r.p("id")) : find(list("posts"), "id", r.p("id")), "帖子不存在");
			JSONObject reply = said(r, r.p("contents"));
			reply.put("bbsId", r.i("type", 0) == 1 ? to.getString("bbsId") : r.p("id"));
			if (r.i("type", 0) == 1) reply.put("replyId", r.p("id"));
			list("replies").add(reply);
			JSONObject post = find(list("posts"), "id", reply.getString("bbsId"));
			post.put("replyCount", post.getIntValue("replyCount") + 1);
			return ok(null);
		});
		user("/Bbs/setReport", r -> {
			if (r.p("contents").trim().isEmpty()) return no("请选择举报原因");
			list("reports").add(mine(r, "type", r.p("type"), "target", r.p("id"), "contents", r.p("contents")));
			return ok(null);
		});
		user("/Bbs/deleteBBS", r -> {
			JSONObject post = find(list("posts"), "id", r.p("id"));
			if (post == null || !post.getString("uid").equals(r.uid())) return no("只能删除自己的帖子");
			list("posts").remove(post);
			list("replies").removeAll(replies("bbsId", r.p("id")));
			return ok(null);
		});
		user("/Bbs/upImgs", upload(true));
		user("/File/fileup", upload(false));

		// ---- mine: wallet, bank card, invitations, applications ----
		user("/TransferMembe/findInvitationMoney", r -> ok(obj("id", r.uid(), "couponCount", r.user.get("couponCount"),
				"gkscore", r.user.get("gkscore"), "invitationMoney", r.user.getString("invitationMoney"))));
		Handler bank = r -> {
			if (r.p("bankCode").replace(" ", "").length() < 12 || r.p("bankName").isEmpty()) return no("请填写正确的银行卡信息");
			JSONObject b = find(cat.getJSONObject("paths").getJSONArray("/Safe/getBanks"), "bankName", r.p("bankName"));
			r.user.putAll(obj("bankName", r.p("bankName"), "bankCode", r.p("bankCode"), "bankUser", r.p("bankUser"), "bankType", 1,
					"bankUrl", b == null ? "" : b.getString("bankUrl")));
			if (r.p.containsKey("codeUser")) r.user.put("codeUser", r.p("codeUser"));
			return ok(r.p.containsKey("codeUser") ? r.p("codeUser") : null);
		};
		user("/Safe/saveBankInfo", bank);
		user("/TransferMembe/findMyBank", r -> {
			JSONArray a = new JSONArray();
			if (!r.user.getString("bankCode").isEmpty()) a.add(obj("id", r.uid(), "bankName", r.user.getString("bankName"),
					"bankCode", r.user.getString("bankCode"), "bankUser", r.user.getString("bankUser"), "bankUrl", r.user.getString("bankUrl")));
			return ok(a);
		});
		user("/TransferMembe/moneyDrawing", r -> {
			float have = price(r.user.get("invitationMoney")), want = r.i("moneyDraw", 0);
			if (want <= 0 || want > have) return no("可提现余额不足");
			r.user.put("invitationMoney", String.format("%.2f", have - want));
			JSONObject w = mine(r, "dealType", 2, "dealStatus", 1, "paytime", time(now()),
					"invitationMoney", String.format("%.2f", want), "bankName", r.p("bankName"), "bankCode", r.p("bankCode"),
					"bankUser", r.user.getString("bankUser"), "codeUserFor", "");
			list("records").add(0, w);
			return ok(w);
		});
		user("/TransferMembe/selectInvitation", r -> ok(page(r, mine("records", r))));
		user("/RewardType/selectRewardType", r -> ok(obj("id", r.uid(), "uid", r.uid(), "type", r.user.getIntValue("rewardType"))));
		user("/RewardType/upRewardType", r -> { r.user.put("rewardType", 0); return ok(null); });
		Handler join = r -> {
			if (r.p("name").isEmpty() || !r.p("phone").matches("1\\d{10}")) return no("请填写姓名和手机号");
			JSONObject a = mine(r);
			a.putAll(r.p);
			list("applications").add(a);
			return ok(null);
		};
		user("/JoinOur/joinA", join);
		user("/JoinOur/joinB", join);
		user("/SurveyDamage/upSurveydDamagePic", r -> {
			if (r.p("picture").isEmpty()) return no("请上传照片");
			list("claims").add(mine(r, "type", r.p("type"), "picture", r.p("picture")));
			return ok(null);
		});

		// ---- the repairman's side: orders to grab ----
		user("/Userup/ups", r -> {
			if (!r.p("id").isEmpty()) return ok(grab(must(find(list("orders"), "id", r.p("id")), "订单不存在")));
			return ok(page(r, each(where(list("orders"), o -> o.getIntValue("status") == 2), StandInServer::grab)));
		});
		user("/Userup/up", r -> {
			JSONObject o = find(list("orders"), "id", r.p("id"));
			if (o == null || o.getIntValue("status") != 2 || o.getIntValue("extend") != 1) return no("订单已被抢");
			// taken: the order is accepted (extend 2) and served by the repairer who took it
			o.putAll(obj("w_id", r.uid(), "grabbed", true, "extend", 2, "accepttime", now(),
					"wuser", obj("phone", r.user.getString("phone"), "realname", r.user.getString("realname"), "pic", r.user.getString("pic"))));
			JSONObject out = top("id", o.getString("id"));
			out.put("result", "抢单成功");
			return out;
		});
		user("/Userup/addprice", r -> ok(null));

		// ---- insurance ----
		paths.put("/Safe/getSafeNameList", r -> ok(cat("insurers")));
		paths.put("/Safe/getChildren", r -> {
			JSONObject ins = find(cat("insurers"), "id", r.p("id"));
			return ok(ins == null ? new JSONArray() : where(cat("insuranceTypes"), t -> ins.getJSONArray("covers").contains(t.getIntValue("id"))));
		});
		user("/Safe/addSafeNew", r -> {
			if (!r.p("code").equals(codes.get(r.p("phone")))) return no("验证码错误");
			list("quotes").add(mine(r, "phone", r.p("phone"), "city", r.p("city"), "carNum", r.p("carNum"),
					"carInfo", r.p("carInfo"), "carPrice", r.p("carPrice"), "newOld", r.p("newOld")));
			return ok(null);
		});
		user("/Safe/getOrderList", r -> {
			return ok(page(r, where(mine("insuranceOrders", r), o -> r.i("type", 0) == 0 || r.i("type", 0) == o.getIntValue("status"))));
		});
		user("/Safe/safeInfo", r -> { JSONObject o = own("insuranceOrders", r, r.p("orderId")); return o == null ? no("订单不存在") : ok(o); });
		user("/Safe/setAddress", r -> {
			JSONObject o = own("insuranceOrders", r, r.p("orderId")), a = own("addresses", r, r.p("addressId"));
			if (o == null || a == null) return no("订单或地址不存在");
			o.put("expAddress", a.getString("city") + a.getString("info") + " " + a.getString("name") + " " + a.getString("phone"));
			return ok(null);
		});
		user("/Safe/setOrderStatus", r -> {   // paid by WeChat: as /User/pay, only a test's OrderPaths.paidForTest pays
			JSONObject o = must(own("insuranceOrders", r, r.p("safeId")), "订单不存在");
			if (!OrderPaths.paidForTest) return no("支付未完成");
			if (o.getIntValue("status") != 1) return no("订单不能支付");
			o.put("status", 4);
			return ok(null);
		});
		user("/Safe/addSafeOrder", r -> {
			JSONObject ins = find(cat.getJSONObject("paths").getJSONArray("/Safe/getSafeList"), "id", r.p("safeId"));
			if (ins == null || own("cars", r, r.p("carId")) == null) return no("请选择保险和车辆");
			list("insuranceApplications").add(0, mine(r, "safeId", r.p("safeId"), "safeName", ins.getString("name"),   // not an order: no covers or price yet
					"carId", r.p("carId"), "status", 1, "datetime", now(), "items", new JSONArray()));
			message(r, "已收到您的投保申请：" + ins.getString("name"));
			return ok(null);
		});
		// quoting: the car is sent (addCarNo), the quote polled (getCarInfo: 5 = ready, 99 = log in) and
		// fetched (getCarData); for the order it is sent again (addCarNoTwo) and underwritten (getCarInfoTwo: 10)
		Handler carNo = r -> {
			if (!r.p("carNo").matches("[\\u4e00-\\u9fa5][A-Z][A-Z0-9]{5}")) return no("请输入正确的车牌号");
			list("quotedCars").add(mine(r, "carNo", r.p("carNo"), "vin", r.p("carVIN"), "engine", r.p("engineNo")));
			return top("carId", ((JSONObject) list("quotedCars").get(list("quotedCars").size() - 1)).getString("id"));
		};
		for (String p : new String[]{"/Safe/addCarNo", "/Safe/addCarNoTwo", "/Safe/addCarNoForAll"}) user(p, carNo);
		user("/Safe/saveCarUser", r -> {
			if (r.p("userName").isEmpty() || r.p("userNo").isEmpty()) return no("请填写被保险人信息");
			JSONObject a = mine(r);
			a.putAll(r.p);
			list("insured").add(a);
			return ok(null);
		});
	}

	// the paths that each tab's jobs add, in files of their own
	static {
		IndexPaths.register(); InsurancePaths.register(); StationPaths.register(); ShopPaths.register();
		OrderPaths.register(); ForumPaths.register(); MinePaths.register();
	}
}
