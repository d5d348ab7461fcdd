/*
 * Stand-in of the app's web service: the paths that the index jobs call, registered after
 * StandInServer's own (a path put here replaces one of the same name there).
 */
package com.dalritix.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.Comparator;

import static com.dalritix.server.StandInServer.*;

class IndexPaths {
	/** A shop's comments of one kind (0 all, 1 good: 4-5 stars, 2 average: 3, 3 bad: 1-2). */
	static JSONArray comments(String shop, int kind) {
		return where(list("comments:shop" + shop), o -> {
			int s = o.getIntValue("star");
			return kind == 0 || kind == (s >= 4 ? 1 : s == 3 ? 2 : 3);
		});
	}

	/** A service by its id, or the official one of a service type (1 upkeep ... 4 sparring). */
	static JSONObject official(String id) {
		JSONObject v = find(cat("services"), "id", id);
		for (Object o : cat("services")) if (v == null && id.equals(((JSONObject) o).getString("type"))) v = (JSONObject) o;
		return v;
	}

	static void register() {
		// nearby repairers in the order asked: 1 distance, 2 stars, 3 price rising, 4 price falling
		paths.put("/Jingwen/run", r -> {
			JSONArray a = shops(r);
			Comparator<Object> price = Comparator.comparingDouble(o -> price(((JSONObject) o).get("avgPrice")));
			if (r.p("order").equals("2")) a.sort(Comparator.comparingInt(o -> -((JSONObject) o).getIntValue("star")));
			else if (r.p("order").equals("3")) a.sort(price);
			else if (r.p("order").equals("4")) a.sort(price.reversed());
			return ok(page(r, a));
		});
		// a service by its id, or the official one of a service type (1 upkeep ... 4 sparring); its
		// provider's distance is from the account's last position (the request sends none)
		paths.put("/Order/getServiceInfo", r -> {
			JSONObject v = official(r.p("id"));
			if (v == null) return no("服务不存在");
			JSONObject me = r.user != null ? r.user : obj();
			v = service(v.getString("id"));
			v.put("user", away(v.getJSONObject("user"), me.getString("lat"), me.getString("lng")));
			return ok(v);
		});
		user("/Order/addOrder", r -> {   // the order form sends the service type as serviceId; coins: 100 a yuan
			JSONObject svc = official(r.p("serviceId"));
			if (svc == null) return no("服务不存在");
			int coins = Math.max(0, Math.min(r.i("gkscore", 0), r.user.getIntValue("gkscore")));
			// chosen parts are the whole price; with none chosen (visit only) the base row is
			boolean parts = false;
			for (Object c : svc.getJSONArray("children"))
				for (Object i : items(c)) parts |= ("," + r.p("itemIds") + ",").contains("," + ((JSONObject) i).getString("id") + ",");
			if (parts) (svc = (JSONObject) svc.clone()).remove("base");
			JSONObject out = serviceOrder(r, svc, r.p("itemIds")), o = (JSONObject) list("orders").get(0);
			String total = String.format("%.2f", price(o.get("total")) - coins / 100f);
			r.user.put("gkscore", r.user.getIntValue("gkscore") - coins);
			o.putAll(obj("total", total, "serviceprice", total));
			out.getJSONObject("result").put("total", total);
			return out;
		});
		// a repair request (text, voice, photos; for one repairer: w_id, time, place) is an order
		// waiting (extend 1) for a repairer to grab it; its repairer is known once one is asked or grabs it
		user("/File/up", r -> {
			if (r.p("content").trim().isEmpty() && r.p("talk").isEmpty()) return no("请输入需求描述");
			JSONObject shop = shop(r.p("w_id"));
			long now = now();
			JSONObject o = mine(r, "w_id", r.p("w_id"), "serviceId", 0, "content", r.p("content"), "talk", r.p("talk"), "pic", pics(r.p("pic")),
					"cardetail", "", "apointtime", (long) r.i("apointtime", (int) now), "addr", r.p("addr"), "total", "0.00", "serviceprice", "0.00",
					"status", 2, "priceStatus", 0, "orderType", 2, "extend", 1, "datetime", now, "accepttime", 0, "u_comment", 0, "w_comment", 0,
					"lat", r.p("lat"), "lng", r.p("lng"), "city_id", r.p("cityName"), "carprice", new JSONArray(),
					"wuser", shop == null ? null : obj("phone", shop.getString("phone"), "realname", shop.getString("realname"), "pic", shop.getString("pic")),
					"user", obj("phone", r.user.getString("phone"), "realname", r.user.getString("realname"), "pic", r.user.getString("pic")));
			o.put("num", number(o));
			list("orders").add(0, o);
			return ok(null);
		});
		// a repairer's comments, with their count in "code"
		paths.put("/User/lists", r -> {
			JSONObject o = ok(page(r, comments(r.p("uid"), 0)));
			o.put("code", String.valueOf(list("comments:shop" + r.p("uid")).size()));
			return o;
		});
		// a service provider's comments (id) of one kind (type), paged
		paths.put("/Order/getAllComment", r -> ok(page(r, comments(r.p("id"), r.i("type", 0)))));
		// where a repairer is now (w_id of the order): the account's last reported position, else its shop's address
		paths.put("/Userup/getLngLat", r -> {
			JSONObject u = shop(r.p("id"));
			for (JSONObject a : users.values()) {
				boolean reported = a.getString("lat") != null && !a.getString("lat").isEmpty();
				if (a.getString("id").equals(r.p("id")) && (u == null || reported)) u = a;
			}
			return u == null ? no("维修工不存在") : ok(obj("lat", u.getString("lat"), "lng", u.getString("lng")));
		});
	}
}
