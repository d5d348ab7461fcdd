/*
 * Receives push broadcasts whose message text is JSON, looks up the numeric type in PUSH_TYPE, and
 * re-broadcasts it as an in-app action carrying the id. Messages that are empty, not JSON or of an
 * unknown type are dropped. Invite rewards also set the red-dot flags in CommonParameter before
 * broadcasting.
 */
package com.dalritix.app.utils.baidu;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.dalritix.app.utils.CommonParameter;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 百度推送透传消息接收者。消息在extra "message_string"里，是JSON：{"type":PUSH_TYPE.type,"id":"..."}，
 * 按类型转成应用内广播。
 */
public class MyPushMessageReceiver extends BroadcastReceiver {
	public static final String EXTRA_MESSAGE = "message_string";

	public enum PUSH_TYPE {
		GRAB_INFO(1),               // 有新的抢单信息（维修工）
		ORDERED(2),                 // 订单已被接单
		USER_POST(3),               // 用户发布了需求
		APPLYCHANGEORDERPRICE(4),   // 申请修改订单价格
		USER_APPLY_STOP(5),         // 用户申请终止订单
		MAINTAINER_INPUT_CHARGE(6), // 维修工录入了收费
		MAINANINER_APPEAL_ORDER(7), // 维修工申诉订单
		INVITE_REWARDS(8);          // 有新的邀请奖励

		public final int type;

		PUSH_TYPE(int type) {
			this.type = type;
		}

		/**
		 * Linear search by number that returns null for an unknown number; this overload takes an
		 * int, unlike the generated valueOf(String).
		 */
		public static PUSH_TYPE valueOf(int type) {
			for (PUSH_TYPE t : values()) {
				if (t.type == type) {
					return t;
				}
			}
			return null;
		}
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String message = intent.getStringExtra(EXTRA_MESSAGE);
		if (TextUtils.isEmpty(message)) {
			return;
		}
		try {
			JSONObject json = new JSONObject(message);
			// optInt gives 0 when type is missing or not a number, and 0 matches no constant, so
			// such a message is dropped below.
			PUSH_TYPE type = PUSH_TYPE.valueOf(json.optInt("type"));
			String id = json.optString("id");
			if (type == null) {
				return;
			}
			switch (type) {
			case GRAB_INFO:
				context.sendBroadcast(new Intent("action_receive_grab_info").putExtra("id", id));
				break;
			case INVITE_REWARDS:
				// The flags are plain statics, so they last only as long as the process.
				CommonParameter.sRedPointForTab = true;
				CommonParameter.sRedPointForREWARDS = true;
				context.sendBroadcast(new Intent("action_invite_rewards"));
				break;
			case ORDERED:
				context.sendBroadcast(new Intent("action_receive_grab_success").putExtra("id", id));
				// 接单同时也是订单状态变化
			default:
				// Every type other than GRAB_INFO and INVITE_REWARDS ends here with its number as
				// the type extra; for example, USER_POST sends type 3.
				context.sendBroadcast(new Intent("action_order_state_changed").putExtra("type", type.type).putExtra("id", id));
				break;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
