/*
 * Covers the violation and weather screens against the station backend. Cars are seeded through
 * /Car/caradd and violations through WeizhangClient.addRecord, then the query screen, its city
 * picker and the add-car screen are driven, and the saved cars are checked through
 * /Car/usercarlist. head reads views of the weather header, the query list's first row, and gives
 * a blank TextView while the list has no adapter, so text conditions simply stay unmet until it
 * loads. City pickers answer the screen that asked through answer with the intent that started
 * them.
 */
package com.dalritix.app.station;
import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;
import com.alibaba.fastjson.JSON;
import com.cheshouye.api.client.WeizhangClient;
import com.dalritix.app.R;
import com.dalritix.app.activity.login.LoginActivity;
import com.dalritix.app.activity.tabIndex.MoreServiceActivity;
import com.dalritix.app.activity.tabIndex.violation.*;
import com.dalritix.app.entry.RuleProvinceInfos;
import com.dalritix.app.utils.CommonHelper;
import com.dalritix.app.utils.MoccaPreferences;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import static org.junit.Assert.*;

/** Violations and weather: the query screen, its city pickers, adding a car to query, a car's violations. */
public class ViolationJobsTest extends StationHarness {

    /** A view of the weather header above the cars (the list's first row). */
    static TextView head(Activity query, int id) {
        ListView list = (ListView) query.findViewById(R.id.listview);
        // The header row is built anew from the adapter on each call, so it reflects the list's
        // current data.
        return list.getAdapter() == null ? new TextView(query) : (TextView) list.getAdapter().getView(0, null, list).findViewById(id);
    }

    static void type(Activity a, int id, String text) { ((EditText) a.findViewById(id)).setText(text); }

    @Test
    public void theQueryScreenShowsTheWeatherThereAndEachCarsViolations() throws Exception {
        MoreServiceActivity more = launch(MoreServiceActivity.class, new Intent());
        click(more, R.id.car_violation_layout);
        // Without a login the violation tile leads to the login screen; the tile is clicked again
        // after logging in.
        assertEquals(LoginActivity.class.getName(), started(more));   // a guest logs in first
        logIn("13910000011");
        // The city saved with the first car is the first city of the second province in the
        // bundled violation_citys asset, stored serialized as lastCity.
        RuleProvinceInfos.RuleCityInfo shanghai = JSON.parseArray(CommonHelper.getAssertStr(RuntimeEnvironment.getApplication(), "violation_citys"),
                RuleProvinceInfos.class).get(1).citys.get(0);
        // a Beijing plate queried in the city saved for it
        call("/Car/caradd", "carhead", "京", "carnum", "B10011", "engine", "E10011", "vin", "V10011", "lastCity", CommonHelper.stringToObj(shanghai));
        // The second car is added with no query city and no VIN.
        call("/Car/caradd", "carhead", "京", "carnum", "B10012", "engine", "E10012");
        // One violation for the first car's plate, worth 3 points and a fine of 200.
        WeizhangClient.addRecord("京B10011", new JSONObject().put("occur_date", "2026-11-02 08:30").put("occur_area", "延安高架")
                .put("info", "违反禁止标线指示").put("fen", 3).put("money", 200).put("city_id", 3101));

        click(more, R.id.car_violation_layout);
        QueryRuleActivity query = launch(QueryRuleActivity.class, nextStarted(more));
        ListView list = (ListView) query.findViewById(R.id.listview);
        // At least three rows are awaited: the weather header and one row for each car.
        waitFor(() -> text(head(query, R.id.temp)).equals("晴 12℃") && list.getAdapter().getCount() >= 3);
        assertEquals("北京", text(head(query, R.id.location)));   // the located city
        assertEquals("限行", text(head(query, R.id.traffic_controls_status)));
        // Row 1 is the first car; its violation count becomes 1 once the seeded record is queried.
        waitFor(() -> text(list.getAdapter().getView(1, null, list).findViewById(R.id.rules)).equals("1"));
        list.performItemClick(null, 1, 1);
        IllegalInfoActivity info = launch(IllegalInfoActivity.class, nextStarted(query));
        // The detail shows that one record's points and fine.
        assertEquals("3", text(info, R.id.points));
        assertEquals("200￥", text(info, R.id.fine));
        assertEquals(1, ((ListView) info.findViewById(R.id.listview)).getAdapter().getCount());
        list.performItemClick(null, 2, 2);   // a car without a query city has no violations yet: set it up
        AddQueryActivity edit = launch(AddQueryActivity.class, nextStarted(query));
        assertEquals("京B10012", text(edit, R.id.plate_number));
        click(edit, R.id.query_city);
        Intent pick = nextStarted(edit);
        ProvinceActivity cities = launch(ProvinceActivity.class, pick);
        ((GridView) cities.findViewById(R.id.gridview)).performItemClick(null, 1, 1);   // after the locate cell: 北京
        answer(edit, pick, cities);
        // The VIN is typed in lower case and saved in upper case, as the check of the saved car
        // shows.
        type(edit, R.id.vin_number, "v10012");
        click(edit, R.id.submit);
        waitFor(edit::isFinishing);
        settle(300);
        // The list is read under the account logged in earlier, the owner of both cars.
        com.alibaba.fastjson.JSONArray cars = call("/Car/usercarlist").getJSONArray("result");
        assertEquals(2, cars.size());   // the old record of that car gave way to the new one
        assertEquals("V10012", cars.getJSONObject(1).getString("vin"));
    }

    @Test
    public void aCarToQueryNeedsAPlateACityPickedByNameAndTheNumbersThatCityAsksFor() throws Exception {
        logIn("13910000012");
        AddQueryActivity add = launch(AddQueryActivity.class, intent(AddQueryActivity.class));
        // Too short a plate is refused before anything else is checked.
        type(add, R.id.plate_number, "沪A1");
        click(add, R.id.submit);
        assertEquals(add.getString(R.string.add_query_plate_error), ShadowToast.getTextOfLatestToast());
        // A lower-case letter is accepted in the plate and saved as upper case, giving 沪A20012.
        type(add, R.id.plate_number, "沪a20012");
        click(add, R.id.submit);
        // The query city is checked next, before any engine or VIN number.
        assertEquals(add.getString(R.string.add_query_city_null), ShadowToast.getTextOfLatestToast());

        click(add, R.id.query_city);
        Intent pick = nextStarted(add);
        ProvinceActivity cities = launch(ProvinceActivity.class, pick);
        // Typing pinyin filters the city list to a single match.
        type(cities, R.id.content, "shang");
        ListView found = (ListView) cities.findViewById(R.id.listview);
        assertEquals(1, found.getAdapter().getCount());
        found.performItemClick(null, 0, 0);
        answer(add, pick, cities);
        assertEquals("上海", text(add, R.id.query_city));
        click(add, R.id.submit);
        // The picked city asks for engine and VIN numbers, so submitting without them is refused.
        assertEquals(add.getString(R.string.add_query_number_null), ShadowToast.getTextOfLatestToast());
        type(add, R.id.engine_number, "e20012");
        type(add, R.id.vin_number, "v20012");
        click(add, R.id.submit);
        waitFor(add::isFinishing);
        com.alibaba.fastjson.JSONObject car = call("/Car/usercarlist").getJSONArray("result").getJSONObject(0);
        assertEquals("沪A20012 E20012", car.getString("carhead") + car.getString("carnum") + " " + car.getString("engine"));
        // lastCity comes back as a serialized RuleCityInfo, and its city name is the one picked.
        assertEquals("上海", ((RuleProvinceInfos.RuleCityInfo) CommonHelper.objToString(car.getString("lastCity"))).city_name);
    }

    @Test
    public void theWeatherCityIsPickedFromTheHotCitiesOrByPinyinAndKept() throws Exception {
        logIn("13910000013");
        QueryRuleActivity query = launch(QueryRuleActivity.class, intent(QueryRuleActivity.class));
        // Before any choice, the header shows the located city and its weather.
        waitFor(() -> text(head(query, R.id.location)).equals("北京") && text(head(query, R.id.temp)).equals("晴 12℃"));
        head(query, R.id.location).performClick();
        Intent pick = nextStarted(query);
        ProvinceActivity cities = launch(ProvinceActivity.class, pick);
        ((GridView) cities.findViewById(R.id.gridview)).performItemClick(null, 2, 2);   // after the locate cell: 北京, 上海
        answer(query, pick, cities);
        assertEquals("上海", text(head(query, R.id.location)));
        // Picking a city reloads the weather for that city.
        waitFor(() -> text(head(query, R.id.temp)).equals("小雨 15℃"));   // that city's weather, not Beijing's
        assertEquals("11~16℃", text(head(query, R.id.today_temp)));

        head(query, R.id.location).performClick();
        cities = launch(ProvinceActivity.class, pick = nextStarted(query));
        // A pinyin prefix is enough; the first match is picked.
        type(cities, R.id.content, "guangz");
        ((ListView) cities.findViewById(R.id.listview)).performItemClick(null, 0, 0);
        answer(query, pick, cities);
        assertEquals("广州", text(head(query, R.id.location)));
        waitFor(() -> text(head(query, R.id.temp)).equals("多云 24℃"));   // that city's weather
        assertEquals("不限行", text(head(query, R.id.traffic_controls_status)));
        // The chosen city is stored in CURRENT_CHOOSE_CITY, so a new query screen starts with it
        // rather than the located city.
        assertFalse(MoccaPreferences.CURRENT_CHOOSE_CITY.get().isEmpty());
        QueryRuleActivity again = launch(QueryRuleActivity.class, intent(QueryRuleActivity.class));
        waitFor(() -> text(head(again, R.id.location)).equals("广州"));
    }
}
