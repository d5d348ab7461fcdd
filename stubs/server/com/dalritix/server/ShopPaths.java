/*
 * Stand-in of the app's web service: the paths that the shop jobs call, registered after
 * StandInServer's own (a path put here replaces one of the same name there).
 */
package com.dalritix.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.Comparator;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static com.dalritix.server.StandInServer.*;

class ShopPaths {
	/** The price ranges that the lists' price codes stand for, by searchType (the app's arrays). */
	static final String[][] PRICES = {{}, {}, {"不限", "10万以下", "10-20万", "20-30万", "30万以上"},
			{"不限", "3万以下", "3-5万", "5-10万", "10-20万", "20万以上"}, {"不限", "50元以下", "50-100元", "100-300元", "300元以上"}};

	/** Whether the value lies in the range a label names ("3万以下", "1-3年", "20万以上"); an empty label: any. */
	static boolean in(String label, double v) {
		Matcher m = Pattern.compile("(\\d+)(?:-(\\d+))?").matcher(label);
		if (!m.find()) return true;
		double a = Double.parseDouble(m.group(1));
		if (m.group(2) != null) return v >= a && v <= Double.parseDouble(m.group(2));
		return label.contains("以上") ? v >= a : v < a;
	}

	/** The label of a list's price code: new and used cars send position + 1, supplies and hardware the position. */
	static String priceLabel(String table, String code) {
		if (!table.matches("[1-5]")) return "";
		String[] l = PRICES[Math.min(Integer.parseInt(table), 4)];
		int i = code.matches("\\d+") ? Integer.parseInt(code) - (table.equals("2") || table.equals("3") ? 1 : 0) : 0;
		return i > 0 && i < l.length ? l[i] : "";
	}

	/** The names a product is found by: its own, its kind with the parts category holding it, its brand, level, region and supplies class with the class above. */
	static String words(JSONObject p) {
		StringBuilder s = new StringBuilder(p.getString("name")).append('|').append(p.getString("childrenType"));
		JSONObject parts = cat.getJSONObject("paths").getJSONObject("/Car/getCarparts").getJSONObject("of");
		for (String k : parts.keySet())
			if (!k.equals("0") && find(parts.getJSONArray(k), "pjfl", String.valueOf(p.getString("childrenType"))) != null)
				s.append('|').append(find(parts.getJSONArray("0"), "id", k).getString("pjfl"));
		s.append('|').append(name(cat("brands"), String.valueOf(p.get("brand")))).append('|').append(p.getString("level")).append('|').append(p.getString("region"));
		JSONObject of = cat.getJSONObject("paths").getJSONObject("/Car/getCarItemType").getJSONObject("of");
		for (String k : of.keySet()) {
			JSONObject c = find(of.getJSONArray(k), "id", String.valueOf(p.getString("classId")));
			if (c != null) s.append('|').append(c.getString("name")).append('|').append(name(of.getJSONArray("0"), c.getString("pid")));
		}
		return s.append('|').toString();
	}

	/** Each filter value but empty or "不限" (the panels' "any" row) names the product (a series or model only where the product names one). */
	static boolean named(JSONObject p, String... values) {
		String w = words(p);
		for (String v : values) if (!v.isEmpty() && !v.equals("不限") && !w.contains("|" + v + "|") && !(p.getString("name") + p.getString("childrenType")).contains(v)) return false;
		return true;
	}

	static double num(JSONObject p, String k) { return price(p.get(k)); }

	/** The list sorted as oneTab asks: 2 price up, 3 price down, 4 best sold (used cars: 4 newest, 5 least driven). */
	static JSONArray sorted(JSONArray a, String table, int sort) {
		Comparator<Object> c = sort == 2 ? Comparator.comparingDouble(o -> num((JSONObject) o, "price"))
				: sort == 3 ? Comparator.comparingDouble(o -> -num((JSONObject) o, "price"))
				: sort == 4 && table.equals("3") ? Comparator.comparingDouble(o -> -num((JSONObject) o, "year"))
				: sort == 4 ? Comparator.comparingDouble(o -> -num((JSONObject) o, "goodSum"))
				: sort == 5 ? Comparator.comparingDouble(o -> num((JSONObject) o, "lc")) : null;
		if (c != null) a.sort(c);
		return a;
	}

	/** A list answer of one page with the count of all the products that fit; none fit: 暂无数据 (the lists show it on any other status). */
	static JSONObject counted(Req r, JSONArray a) {
		if (a.isEmpty()) return no("暂无数据");
		JSONObject o = ok(page(r, a));
		o.put("countNum", String.valueOf(a.size()));
		return o;
	}

	/** A choice list from the catalogue with the "any" row first, as the shop's filter panels show it. */
	static Handler any(Handler h) {
		return r -> {
			JSONObject o = (JSONObject) h.on(r);
			if (!(o.get("result") instanceof JSONArray)) return o;
			JSONArray a = new JSONArray();
			a.add(obj("id", "0", "name", "不限", "pjfl", "不限", "childrenType", "不限", "type", "不限", "city", "不限"));
			a.addAll(o.getJSONArray("result"));
			o.put("result", a);
			return o;
		};
	}

	static void register() {
		// searchType (tableType) picks the list; type 2 is a search by words (searchVal), type 1 the list's filters:
		// parts twoTab brand, child_twoTab series, grandson_twoTab model, threeTab category, child_threeTab part;
		// new cars twoTab level, threeTab make, fourTab price; used cars twoTab make, threeTab price, fourTab region;
		// supplies twoTab class, child_twoTab class below it, threeTab price; hardware twoTab kind, threeTab price
		paths.put("/Car/searchPart", r -> {
			String t = r.p("tableType");
			String price = priceLabel(t, t.equals("2") ? r.p("fourTab") : r.p("threeTab"));
			Predicate<JSONObject> fits = r.p("type").equals("2") ? p -> words(p).contains(r.p("searchVal"))
					: t.equals("1") ? p -> named(p, r.p("twoTab"), r.p("threeTab"), r.p("child_threeTab"))
							&& (!p.containsKey("series") || named(p, r.p("child_twoTab"), r.p("grandson_twoTab")))
					: t.equals("2") ? p -> named(p, r.p("twoTab"), r.p("threeTab"))
					: t.equals("3") ? p -> named(p, r.p("twoTab"), r.p("fourTab"))
					: p -> named(p, r.p("twoTab"), r.p("child_twoTab"));
			return counted(r, sorted(products(p -> p.getString("type").equals(t) && fits.test(p) && in(price, num(p, "price"))), t, r.i("oneTab", 1)));
		});
		// the used-car filter screen: make, and price, mileage and age ranges by their labels
		paths.put("/Car/searchOldCar", r -> counted(r, products(p -> p.getString("type").equals("3") && named(p, r.p("name"))
				&& in(r.p("priceType"), num(p, "price")) && in(r.p("lcType"), num(p, "lc"))
				&& in(r.p("carYear"), java.time.Year.now().getValue() - num(p, "year")))));
		// brands (id 0), a brand's series, a series' models
		paths.put("/Car/carlist_new", any(r -> {
			if (r.p("id").equals("0")) return ok(cat("brands"));
			JSONArray a = cat.getJSONObject("series").getJSONArray(r.p("id"));
			return ok(a != null ? a : cat.getJSONObject("models").getJSONArray(r.p("id")));
		}));
		for (String p : new String[]{"/Car/getCarparts", "/Car/getCarItemType", "/Car/getHwClass", "/Car/getNewCarType", "/Car/getNewCarName",
				"/Car/getOldCarName", "/Car/getOldCarRegion"})
			paths.put(p, any(paths.containsKey(p) ? paths.get(p) : StandInServer::catalogue));
		// the order screen asks for the shop's coupons with type 4 (the coupons' model 2)
		Handler coupons = paths.get("/Mall/getCoupon");
		paths.put("/Mall/getCoupon", r -> {
			if (r.p("type").equals("4")) r.p.put("type", "2");
			return coupons.on(r);
		});
		// a product's comments of one kind (model): 1 good (4-5 stars), 2 average (2-3), 3 bad (1); 0 all
		paths.put("/Mall/getComment", r -> {
			int m = r.i("model", 0);
			return ok(page(r, where(list("comments:product" + r.p("type") + "-" + r.p("itemId")), c -> { int s = c.getIntValue("star");
				return m == 0 || m == 1 && s >= 4 || m == 2 && s >= 2 && s <= 3 || m == 3 && s <= 1; })));
		});
		// a new or used car to see: the shop calls back
		user("/Car/addCarLog", r -> {
			JSONObject car = product("", r.p("carId"));
			if (car == null || !car.getString("type").matches("[23]")) return no("车辆不存在");
			list("carLogs").add(mine(r, "carId", r.p("carId"), "name", car.getString("name"), "datetime", now()));
			return ok(null).fluentPut("msg", "预约成功，客服稍后与您联系");
		});
	}
}
