/*
 * Stand-in of the app's web service: the paths that the order jobs call, registered after
 * StandInServer's own (a path put here replaces one of the same name there).
 * Service orders: 2/1 sent (a store's fixed-price service is paid now), 2/2 taken by a repairer, 2/4 priced (to pay), 1/3 paid (to comment),
 * 3/1 stop asked (status/extend).
 * Goods orders: 1 to pay, 3 paid, 2 shipped, 4 received. Fuel orders: 1 (paytime 0 to pay), 2 used, 3 commented.
 */
package com.dalritix.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import static com.dalritix.server.StandInServer.*;

public class OrderPaths {
	/** Test hook: WeChat can't pay here, so /User/pay refuses unless a test sets this (never on by default). */
	public static volatile boolean paidForTest;

	/** Test hook, the shop's back office: a paid goods order is sent off. */
	public static synchronized void ship(String id) {
		JSONObject o = find(list("goodsOrders"), "id", id);
		if (o == null || o.getIntValue("status") != 3) return;
		o.putAll(obj("status", 2, "expressId", "1", "expressName", "顺丰速运", "expressCode", "SF" + id, "expInfo", new JSONArray()));
		o.getJSONArray("expInfo").add(obj("val", "已发货", "time", time(now())));
	}

	/** Test hook, the station: a paid fuel order's code is used at the pump. */
	public static synchronized void refuel(String id) {
		JSONObject o = find(list("oilOrders"), "id", id);
		if (o != null && o.getLongValue("paytime") > 0 && o.getIntValue("status") == 1) o.put("status", 2);
	}

	static void register() {
		user("/User/pay", r -> {
			if (r.i("type", 0) != 2 || !paidForTest) return no("支付未完成");
			JSONObject o;
			if ((o = own("orders", r, r.p("id"))) != null && (o.getIntValue("status") == 2 || o.getIntValue("extend") == 4) && o.getIntValue("priceStatus") == 0)
				o.putAll(obj("status", 1, "extend", 3, "u_comment", 0));
			else if ((o = own("goodsOrders", r, r.p("id"))) != null && o.getIntValue("status") == 1) o.put("status", 3);
			else if ((o = own("oilOrders", r, r.p("id"))) != null && o.getLongValue("paytime") == 0) o.put("paytime", now());
			else return no("订单不能支付");
			return ok(null);
		});
		// the repairer's price lines (again after a disagreement) put the order up for payment
		Handler priced = paths.get("/Userup/addprice");
		paths.put("/Userup/addprice", r -> {
			Object out = priced.on(r);
			JSONArray lines = JSONArray.parseArray(r.p("response").isEmpty() ? "[]" : r.p("response"));
			JSONObject o = lines.isEmpty() ? null : find(list("orders"), "id", lines.getJSONObject(0).getString("n_id"));
			if (o == null || ((JSONObject) out).getIntValue("status") != 1 || o.getIntValue("status") != 2) return out;
			JSONArray prices = new JSONArray();
			float total = price(o.get("serviceprice"));
			for (Object l : lines) {
				JSONObject line = (JSONObject) l;
				prices.add(obj("id", id(), "c_id", line.getString("c_id"), "carall", name(cat("products"), line.getString("c_id")),
						"price", price(line.get("price")), "fuwuprice", 0));
				total += price(line.get("price"));
			}
			o.putAll(obj("carprice", prices, "total", String.format("%.2f", total), "extend", 4, "priceStatus", 0));
			return out;
		});
		user("/User/pause", r -> {
			JSONObject o = must(own("orders", r, r.p("id")), "订单不存在");
			o.putAll(obj("status", 3, "extend", r.i("type", 1) == 2 ? 4 : 1, "pausetime", String.valueOf(now())));
			o.getJSONObject("user").put("endcontent", r.p("content"));
			return ok(null);
		});
		user("/User/addcomment", r -> {   // id: the service order, its comment goes to the shop that served it
			JSONObject o = own("orders", r, r.p("id"));
			if (o == null || o.getIntValue("status") != 1 || o.getIntValue("u_comment") != 0) return no("订单不能评价");
			JSONObject out = comment(r, "comments:shop" + o.getString("w_id"));
			if (out.getIntValue("status") == 1) o.put("u_comment", 1);
			return out;
		});
		user("/Gas/getOrderList", r -> ok(page(r, where(mine("oilOrders", r), o -> has(o, "status", r.p("type"))))));
		user("/Gas/gasComment", r -> {
			JSONObject o = own("oilOrders", r, r.p("id"));
			if (o == null || o.getIntValue("status") != 2) return no("订单不能评价");
			JSONObject out = comment(r, "comments:station" + o.getString("stationId"));
			if (out.getIntValue("status") == 1) o.putAll(obj("status", 3, "comment", 1));
			return out;
		});
	}
}
