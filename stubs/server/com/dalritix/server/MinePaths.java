/*
 * Stand-in of the app's web service: the paths that the mine jobs call, registered after
 * StandInServer's own (a path put here replaces one of the same name there).
 */
package com.dalritix.server;

import com.alibaba.fastjson.JSONObject;

import static com.dalritix.server.StandInServer.*;

class MinePaths {
	/** what an inviter earns for each member who gives their code (增员奖励) */
	static final float REWARD = 100;

	static void register() {
		// the avatar: FileUpload sends the picture as the part "file"; the answer's result is its address
		user("/User/modify_pic", r -> {
			Object out = upload(false).on(r);
			if (((JSONObject) out).getIntValue("status") == 1) r.user.put("pic", r.p("file"));
			return out;
		});
		// the coupon screen asks with type 0: all the account's coupons
		Handler coupons = paths.get("/Mall/getCoupon");
		paths.put("/Mall/getCoupon", r -> {
			if (r.p("type").equals("0")) r.p.remove("type");
			return coupons.on(r);
		});
		// a withdrawal: WithdrawActivity keeps the answer's invitationMoney as the balance left
		Handler draw = paths.get("/TransferMembe/moneyDrawing");
		paths.put("/TransferMembe/moneyDrawing", r -> {
			JSONObject out = (JSONObject) draw.on(r);
			if (out.getIntValue("status") == 1) out.put("result", ((JSONObject) out.get("result")).clone());
			if (out.getIntValue("status") == 1) out.getJSONObject("result").put("invitationMoney", r.user.getString("invitationMoney"));
			return out;
		});
		// member authentication: the bank card is saved, the account gets its own member code (the
		// answer's result) and the member whose code it gave as invitation code earns the reward
		Handler bank = paths.get("/Safe/saveBankInfo");
		user("/TransferMembe/membeEvidence", r -> {
			String code = r.p("codeUser").trim();
			JSONObject inviter = null;
			for (JSONObject u : users.values()) if (!code.isEmpty() && code.equals(u.getString("codeUser")) && u != r.user) inviter = u;
			if (!code.isEmpty() && inviter == null) return no("邀请码不存在");
			if (!r.user.getString("codeUser").isEmpty()) return no("您已是会员");
			r.p.remove("codeUser");
			JSONObject out = (JSONObject) bank.on(r);
			if (out.getIntValue("status") != 1) return out;
			r.user.put("codeUser", "M" + r.uid());
			if (inviter != null) {
				inviter.put("invitationMoney", String.format("%.2f", price(inviter.get("invitationMoney")) + REWARD));
				inviter.put("rewardType", 1);   // a new reward: the point shows until the rewards are opened (upRewardType)
				list("records").add(0, obj("id", id(), "u_id", inviter.getString("id"), "dealType", 1, "dealStatus", 1,
						"paytime", time(now()), "invitationMoney", String.format("%.2f", REWARD), "codeUserFor", r.user.getString("codeUser")));
			}
			return ok(r.user.getString("codeUser"));
		});
	}
}
