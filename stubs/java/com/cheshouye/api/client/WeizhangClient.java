// Stand-in for the cheshouye traffic-violation service's client. It answers from the records it
// is given, not from the traffic police: records added with addRecord, and the JSON file that the
// system property dalritix.weizhang.file names ({"<plate>": [{"occur_date": ..., "occur_area":
// ..., "info": ..., "fen": 2, "money": 200, "city_id": ..., ...}, ...]}). A car needs a plate and
// either a frame or an engine number; a plate without records has no violations, and a record
// with a city_id is found only by a query in that city.
package com.cheshouye.api.client;

import com.cheshouye.api.client.json.CarInfo;
import com.cheshouye.api.client.json.WeizhangResponseJson;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

public class WeizhangClient {
    private static final Map<String, JSONArray> sRecords = new HashMap<>();

    public static synchronized void addRecord(String chepaiNo, JSONObject record) {
        String key = chepaiNo.toUpperCase();
        if (!sRecords.containsKey(key)) sRecords.put(key, new JSONArray());
        sRecords.get(key).put(record);
    }

    public static synchronized WeizhangResponseJson getWeizhang(CarInfo car) {
        String plate = car.getChepai_no() == null ? "" : car.getChepai_no().trim().toUpperCase();
        if (plate.length() < 7 || (empty(car.getChejia_no()) && empty(car.getEngine_no())))
            return new WeizhangResponseJson(5000, new JSONArray());
        JSONArray found = new JSONArray();
        try {
            JSONArray given = sRecords.get(plate);
            for (int i = 0; given != null && i < given.length(); i++)
                if (given.getJSONObject(i).optInt("city_id", car.getCity_id()) == car.getCity_id()) found.put(given.get(i));
            String path = System.getProperty("dalritix.weizhang.file");
            if (path != null && new File(path).isFile()) {
                JSONObject file = new JSONObject(new String(Files.readAllBytes(new File(path).toPath()), StandardCharsets.UTF_8));
                JSONArray fromFile = file.optJSONArray(plate);
                for (int i = 0; fromFile != null && i < fromFile.length(); i++)
                    if (fromFile.getJSONObject(i).optInt("city_id", car.getCity_id()) == car.getCity_id()) found.put(fromFile.get(i));
            }
        } catch (JSONException | java.io.IOException e) {
            return new WeizhangResponseJson(5000, new JSONArray());
        }
        return new WeizhangResponseJson(found.length() > 0 ? 2001 : 2000, found);
    }

    private static boolean empty(String s) {
        return s == null || s.trim().isEmpty();
    }
}
