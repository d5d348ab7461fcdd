/*
 * Stand-in of the app's web service: the paths that the insurance jobs call, registered after
 * StandInServer's own (a path put here replaces one of the same name there).
 * Cars on record are data.json "vehicles" (jqxEndDays: days from today to the end of the
 * compulsory cover); a car not on record is quoted once its VIN and engine number are sent.
 */
package com.dalritix.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import static com.dalritix.server.StandInServer.*;

class InsurancePaths {
	/** The account's latest car sent for quoting with that plate. */
	static JSONObject sent(Req r, String carNo) {
		JSONObject car = null;
		for (Object o : mine("quotedCars", r)) if (carNo.equals(((JSONObject) o).getString("carNo"))) car = (JSONObject) o;
		return car;
	}

	/** Counts a poll of the car's quote and answers 1 (sent) and 2 (quoting) on the first two. */
	static JSONObject pending(JSONObject car, String key) {
		int n = car.getIntValue(key);
		car.put(key, n + 1);
		return n < 2 ? obj("status", n + 1, "msg", n == 0 ? "已提交" : "报价中") : null;
	}

	static JSONObject status(int status, String msg) { return obj("status", status, "msg", msg); }

	static String date(JSONObject v) {
		return new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date((now() + v.getIntValue("jqxEndDays") * 86400L) * 1000));
	}

	static String name(String id) {
		JSONObject t = find(cat("insuranceTypes"), "id", id);
		return "10".equals(id) ? "车船税" : t == null ? id : t.getString("name");
	}

	static void register() {
		// the quote's progress: 99 without a session, 9 a car never sent, 1, 2 while quoting, then
		// 8 outside 京, 4 a car not on record (VIN and engine number wanted), 6 not a passenger car,
		// 3 compulsory cover lapsed, 7 insured for this year (more than 90 days left), 5 quoted
		paths.put("/Safe/getCarInfo", r -> {
			if (r.user == null) return status(99, "请先登录");
			JSONObject car = sent(r, r.p("carNo")), v = find(cat("vehicles"), "carNo", r.p("carNo")), wait;
			if (car == null) return status(9, "未找到该车辆的投保信息");
			if ((wait = pending(car, "polls")) != null) return wait;
			if (!r.p("carNo").startsWith("京")) return status(8, "非北京车辆");
			if (v == null) return status(car.getString("vin").isEmpty() ? 4 : 5, "");
			int days = v.getIntValue("jqxEndDays");
			if (!"客车".equals(v.getString("carKindCode"))) return status(6, "非客车");
			if (days < 0) return status(3, "该车已脱保");
			JSONObject o = status(days > 90 ? 7 : 5, days > 90 ? "本年已投保" : "报价完成");
			o.put("jqxEndTime", date(v));
			return o;
		});
		// the quote of each insurer asked for, for the car on record or the one given by its VIN
		user("/Safe/getCarData", r -> {
			JSONObject car = must(sent(r, r.p("carNo")), "请先提交车牌号"), v = find(cat("vehicles"), "carNo", r.p("carNo"));
			JSONArray out = new JSONArray();
			java.util.List<String> ids = java.util.Arrays.asList(r.p("safeIds").split(","));
			for (Object o : cat("insurers")) {
				if (!r.p("safeIds").isEmpty() && !ids.contains(((JSONObject) o).getString("id"))) continue;
				JSONObject q = quote(r, (JSONObject) o);
				float f = ((JSONObject) o).getFloatValue("factor");
				q.put("dsArr", kv(f, "5万", 673, "10万", 972, "15万", 1108, "20万", 1204, "30万", 1367, "50万", 1631));
				q.put("carType", v == null ? 0 : v.getIntValue("use"));
				JSONObject info = v == null ? null : (JSONObject) v.clone();
				if (v != null) info.put("carJqxEnd", date(v));
				q.put("carInfo", v != null ? info : obj("carUser", r.user.getString("realname"), "carNo", r.p("carNo"),
						"carType", "车架号" + car.getString("vin"), "carJqxEnd", "", "carSeatCount", "5", "carKindCode", ""));
				out.add(q);
			}
			return ok(out);
		});
		// sending the car needs a session: 99 sends the app to log in
		for (String p : new String[]{"/Safe/addCarNo", "/Safe/addCarNoTwo", "/Safe/addCarNoForAll"}) {
			Handler send = paths.get(p);
			paths.put(p, r -> r.user == null ? status(99, "请先登录") : send.on(r));
		}
		// underwriting for the order: 1, 2 while checking, then 7 when the account has already paid
		// for this car's cover, else 10 with the proposal numbers
		user("/Safe/getCarInfoTwo", r -> {
			JSONObject car = must(own("quotedCars", r, r.p("carId")), "车辆不存在"), wait = pending(car, "checks");
			if (wait != null) return wait;
			for (Object o : mine("insuranceOrders", r))
				if (car.getString("carNo").equals(((JSONObject) o).getString("carNo")) && ((JSONObject) o).getIntValue("status") >= 4) {
					JSONObject done = status(7, "本年已投保");
					done.put("jqxEndTime", date(obj("jqxEndDays", 365 - (now() - ((JSONObject) o).getLongValue("datetime")) / 86400)));
					return done;
				}
			String no = car.getString("carNo").substring(1);
			JSONObject o = status(10, "核保通过");
			o.putAll(obj("syCode", "SY" + no + car.getString("id"), "jqCode", "JQ" + no + car.getString("id")));
			return o;
		});
		// the order: items "id-cover-price" as the quote screen joins them, waivers by id
		Handler quoteRequest = paths.get("/Safe/addSafeNew");
		user("/Safe/addSafeNew", r -> {
			if (!r.p.containsKey("safeId")) return quoteRequest.on(r);
			JSONObject ins = must(find(cat("insurers"), "id", r.p("safeId")), "请选择保险公司");
			if (r.p("userName").isEmpty() || r.p("userNo").isEmpty()) return no("请填写被保险人信息");
			JSONArray items = new JSONArray(), bj = new JSONArray();
			for (String it : r.p("safeItems").split(",")) {
				String[] p = it.split("-");
				if (p.length < 3) continue;
				JSONObject t = find(cat("insuranceTypes"), "id", p[0]);
				items.add(obj("name", name(p[0]), "type", t == null ? 1 : t.getIntValue("type"), "price", p[2], "val", p[2], "tbprice", p[1]));
			}
			for (String id : r.p("bjIds").split(",")) if (!id.isEmpty()) bj.add(obj("name", name(id)));
			JSONObject o = mine(r, "safeId", r.p("safeId"), "safeName", ins.getString("name"), "logo", ins.getString("logo"),
					"price", r.p("price"), "bjPrice", r.p("bjPrice"), "status", 1, "datetime", now(), "carNo", r.p("carNo"),
					"carType", r.p("carType"), "userName", r.p("userName"), "orderCode", r.p("orderCode"), "jqCode", r.p("jqCode"),
					"code", String.format("%010d", random.nextInt(1000000000)), "items", items, "bjItems", bj, "expAddress", "",
					"expressOrg", "", "expressId", "", "expressNo", "");
			list("insuranceOrders").add(0, o);
			message(r, "您的车险订单已提交：" + ins.getString("name"));
			return top("orderId", o.getString("id"));
		});
	}
}
