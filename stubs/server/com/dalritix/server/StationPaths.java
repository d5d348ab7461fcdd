/*
 * Stand-in of the app's web service: the paths that the station jobs call, registered after
 * StandInServer's own (a path put here replaces one of the same name there).
 */
package com.dalritix.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.Comparator;

import static com.dalritix.server.StandInServer.*;

class StationPaths {
	/** Straight-line distance in km between two lat/lng points. */
	static double km(double lat1, double lng1, double lat2, double lng2) {
		double r = Math.PI / 180, a = Math.pow(Math.sin((lat2 - lat1) * r / 2), 2)
				+ Math.cos(lat1 * r) * Math.cos(lat2 * r) * Math.pow(Math.sin((lng2 - lng1) * r / 2), 2);
		return 12742 * Math.asin(Math.sqrt(a));
	}

	static void register() {
		// stations of the asked type (1 oil, 2 gas, 3 charging) within scope km of lat/lng (0: any),
		// nearest first (model 1) or best rated first (model 2)
		paths.put("/Gas/getStation", r -> {
			double lat = price(r.p("lat")), lng = price(r.p("lng"));
			JSONArray a = new JSONArray();
			for (Object o : where(cat("stations"), s -> s.getString("type").equals(r.p("stationType")))) {
				JSONObject s = (JSONObject) ((JSONObject) o).clone();
				double d = km(lat, lng, s.getDoubleValue("lat"), s.getDoubleValue("lng"));
				s.put("distance", String.format("%.1f", d));
				if (r.i("scope", 0) <= 0 || d <= r.i("scope", 0)) a.add(s);
			}
			a.sort(r.i("model", 1) == 2 ? Comparator.comparingDouble(o -> -((JSONObject) o).getDoubleValue("starLevel"))
					: Comparator.comparingDouble(o -> ((JSONObject) o).getDoubleValue("distance")));
			return ok(page(r, a));
		});
		// stores (type 1: companies, auth 2) or repairmen (type 2: people, auth 1) with their distance;
		// order 1 nearest, 2 best rated, 3 cheapest, 4 dearest first
		paths.put("/Order/getStore", r -> {
			JSONArray a = new JSONArray();
			for (Object o : where(cat("shops"), s -> s.getIntValue("auth") == (r.i("type", 1) == 1 ? 2 : 1))) {
				JSONObject s = (JSONObject) ((JSONObject) o).clone();
				s.put("distance", String.format("%.1f", km(price(r.p("lat")), price(r.p("lng")), s.getDoubleValue("lat"), s.getDoubleValue("lng"))));
				a.add(s);
			}
			int order = r.i("order", 1);
			a.sort(Comparator.comparingDouble(o -> order == 2 ? -((JSONObject) o).getDoubleValue("levelscore") : order == 3 ? price(((JSONObject) o).get("avgPrice"))
					: order == 4 ? -price(((JSONObject) o).get("avgPrice")) : ((JSONObject) o).getDoubleValue("distance")));
			return ok(page(r, a));
		});
		// a shop's services: order 1 as listed, 2 best selling, 3 cheapest, 4 dearest first
		paths.put("/Order/getStoreInfo", r -> {
			JSONArray a = services(o -> o.getString("userId").equals(r.p("id")));
			int order = r.i("order", 1);
			if (order > 1) a.sort(Comparator.comparingDouble(o -> order == 2 ? -price(((JSONObject) o).get("orderAll")) : (order == 3 ? 1 : -1) * price(((JSONObject) o).get("price"))));
			return ok(page(r, a));
		});
		// the repairer's service menu: the kinds of parts (id "") or the parts of one kind (id: its number)
		paths.put("/Product/lists", r -> {
			JSONArray kinds = new JSONArray(), a = new JSONArray();
			for (Object o : products(p -> p.getString("type").equals("1")))
				if (!kinds.contains(((JSONObject) o).getString("childrenType"))) kinds.add(((JSONObject) o).getString("childrenType"));
			if (r.p("id").isEmpty()) for (int k = 0; k < kinds.size(); k++) a.add(obj("id", k + 1, "name", kinds.get(k)));
			else if (r.i("id", 0) >= 1 && r.i("id", 0) <= kinds.size())
				a.addAll(products(p -> p.getString("type").equals("1") && p.getString("childrenType").equals(kinds.get(r.i("id", 0) - 1))));
			return ok(a);
		});
		// an account registered with a shop's phone is that shop's repairer (its id, user type and name)
		Handler regist = paths.get("/Login/regist");
		paths.put("/Login/regist", r -> {
			JSONObject out = (JSONObject) regist.on(r), shop = find(cat("shops"), "phone", r.p("phone")), u = users.get(r.p("phone"));
			if (out.getIntValue("status") != 1 || shop == null) return out;
			u.putAll(obj("id", shop.getString("id"), "uid", shop.getString("id"), "m_id", shop.getIntValue("m_id"), "realname", shop.getString("realname")));
			out.put("result", view(u));
			return out;
		});
		// a repairer's order list holds the orders he took (w_id)
		Handler all = paths.get("/Userup/alllists");
		user("/Userup/alllists", r -> r.user.getIntValue("m_id") == 1 ? all.on(r)
				: ok(page(r, where(list("orders"), o -> r.uid().equals(o.getString("w_id")) && has(o, "status", r.p("status"))))));
	}
}
