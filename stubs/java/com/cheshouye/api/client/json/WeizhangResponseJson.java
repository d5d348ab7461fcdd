// Stand-in for the cheshouye violation API's answer: status (2000 no violations, 2001 violations
// found, 5000 bad query), the total fine, the count and the violation records ("historys").
package com.cheshouye.api.client.json;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WeizhangResponseJson {
    private final int status;
    private final JSONArray historys;

    public WeizhangResponseJson(int status, JSONArray historys) {
        this.status = status;
        this.historys = historys;
    }

    public int getStatus() {
        return status;
    }

    public String toJson() {
        try {
            int money = 0;
            for (int i = 0; i < historys.length(); i++) money += historys.getJSONObject(i).optInt("money");
            return new JSONObject().put("status", String.valueOf(status)).put("total_money", String.valueOf(money))
                    .put("count", String.valueOf(historys.length())).put("historys", historys).toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
