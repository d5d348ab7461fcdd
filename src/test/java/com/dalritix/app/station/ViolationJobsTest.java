package com.dalritix.app.station;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.cheshouye.api.client.WeizhangClient;
import com.dalritix.app.AppHarness;
import com.dalritix.app.R;
import com.dalritix.app.activity.tabIndex.MoreServiceActivity;
import com.dalritix.app.activity.tabIndex.violation.AddQueryActivity;
import com.dalritix.app.activity.tabIndex.violation.IllegalInfoActivity;
import com.dalritix.app.activity.tabIndex.violation.ProvinceActivity;
import com.dalritix.app.activity.tabIndex.violation.QueryRuleActivity;
import com.dalritix.app.entry.RuleProvinceInfos;
import com.dalritix.app.utils.CommonHelper;
import com.dalritix.app.utils.MoccaPreferences;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Violations and weather: the query screen, its city pickers, adding a car to query, a car's violations. */
public class ViolationJobsTest extends AppHarness {

    static String text(Activity a, int id) { return ((TextView) a.findViewById(id)).getText().toString(); }

    /** A view of the weather header above the cars (the list's first row). */
    static TextView head(Activity query, int id) {
        ListView list = (ListView) query.findViewById(R.id.listview);
        return list.getAdapter() == null ? new TextView(query) : (TextView) list.getAdapter().getView(0, null, list).findViewById(id);
    }

    /** The screen a caller started for a result answers it, as Android hands the result back. */
    static void answer(Activity caller, Intent request, Activity picker) {
        Shadows.shadowOf(caller).receiveResult(request, Shadows.shadowOf(picker).getResultCode(), Shadows.shadowOf(picker).getResultIntent());
    }

    @Test
    public void theQueryScreenShowsTheWeatherThereAndEachCarsViolations() throws Exception {
        logIn("13910000011");
        RuleProvinceInfos.RuleCityInfo beijing = JSON.parseArray(CommonHelper.getAssertStr(RuntimeEnvironment.getApplication(), "violation_citys"),
                RuleProvinceInfos.class).get(0).citys.get(0);
        call("/Car/caradd", "carhead", "京", "carnum", "B10011", "engine", "E10011", "vin", "V10011", "lastCity", CommonHelper.stringToObj(beijing));
        call("/Car/caradd", "carhead", "京", "carnum", "B10012", "engine", "E10012");
        WeizhangClient.addRecord("京B10011", new JSONObject().put("occur_date", "2026-11-02 08:30").put("occur_area", "长安街")
                .put("info", "违反禁止标线指示").put("fen", 3).put("money", 200));

        MoreServiceActivity more = launch(MoreServiceActivity.class, new Intent());
        click(more, R.id.car_violation_layout);
        QueryRuleActivity query = launch(QueryRuleActivity.class, nextStarted(more));
        ListView list = (ListView) query.findViewById(R.id.listview);
        waitFor(() -> head(query, R.id.temp).getText().toString().equals("晴 12℃") && list.getAdapter().getCount() >= 3);
        assertEquals("北京", head(query, R.id.location).getText().toString());
        assertEquals("限行", head(query, R.id.traffic_controls_status).getText().toString());
        waitFor(() -> ((TextView) list.getAdapter().getView(1, null, list).findViewById(R.id.rules)).getText().toString().equals("1"));
        list.performItemClick(null, 1, 1);
        Intent next = nextStarted(query);
        assertEquals(IllegalInfoActivity.class.getName(), next.getComponent().getClassName());
        IllegalInfoActivity info = launch(IllegalInfoActivity.class, next);
        assertEquals("3", text(info, R.id.points));
        assertEquals("200￥", text(info, R.id.fine));
        assertEquals(1, ((ListView) info.findViewById(R.id.listview)).getAdapter().getCount());
        list.performItemClick(null, 2, 2);   // a car without a query city has no violations yet: set it up
        assertEquals(AddQueryActivity.class.getName(), nextStarted(query).getComponent().getClassName());
    }

    @Test
    public void aGuestIsSentToLogInFirst() {
        MoreServiceActivity more = launch(MoreServiceActivity.class, new Intent());
        click(more, R.id.car_violation_layout);
        assertEquals(com.dalritix.app.activity.login.LoginActivity.class.getName(), nextStarted(more).getComponent().getClassName());
    }

    @Test
    public void aCarToQueryNeedsAPlateAndACityPickedByName() throws Exception {
        logIn("13910000012");
        AddQueryActivity add = launch(AddQueryActivity.class, new Intent(RuntimeEnvironment.getApplication(), AddQueryActivity.class));
        ((EditText) add.findViewById(R.id.plate_number)).setText("沪A1");
        click(add, R.id.submit);
        assertEquals(add.getString(R.string.add_query_plate_error), ShadowToast.getTextOfLatestToast());
        ((EditText) add.findViewById(R.id.plate_number)).setText("沪a20012");
        click(add, R.id.submit);
        assertEquals(add.getString(R.string.add_query_city_null), ShadowToast.getTextOfLatestToast());

        click(add, R.id.query_city);
        Intent pick = nextStarted(add);
        ProvinceActivity cities = launch(ProvinceActivity.class, pick);
        ((EditText) cities.findViewById(R.id.content)).setText("shang");
        ListView found = (ListView) cities.findViewById(R.id.listview);
        assertEquals(1, found.getAdapter().getCount());
        found.performItemClick(null, 0, 0);
        answer(add, pick, cities);
        assertEquals("上海", text(add, R.id.query_city));
        click(add, R.id.submit);
        assertEquals(add.getString(R.string.add_query_number_null), ShadowToast.getTextOfLatestToast());
        ((EditText) add.findViewById(R.id.engine_number)).setText("e20012");
        ((EditText) add.findViewById(R.id.vin_number)).setText("v20012");
        click(add, R.id.submit);
        waitFor(add::isFinishing);
        com.alibaba.fastjson.JSONObject car = call("/Car/usercarlist").getJSONArray("result").getJSONObject(0);
        assertEquals("沪A20012", car.getString("carhead") + car.getString("carnum"));
        assertEquals("E20012", car.getString("engine"));
        assertEquals("上海", ((RuleProvinceInfos.RuleCityInfo) CommonHelper.objToString(car.getString("lastCity"))).city_name);
    }

    @Test
    public void theWeatherCityIsPickedFromTheHotCitiesOrByPinyinAndKept() throws Exception {
        logIn("13910000013");
        QueryRuleActivity query = launch(QueryRuleActivity.class, new Intent(RuntimeEnvironment.getApplication(), QueryRuleActivity.class));
        waitFor(() -> head(query, R.id.location).getText().toString().equals("北京"));
        head(query, R.id.location).performClick();
        Intent pick = nextStarted(query);
        ProvinceActivity cities = launch(ProvinceActivity.class, pick);
        GridView hot = (GridView) cities.findViewById(R.id.gridview);
        assertTrue(hot.getAdapter().getCount() > 2);
        ((EditText) cities.findViewById(R.id.content)).setText("guangz");
        ((ListView) cities.findViewById(R.id.listview)).performItemClick(null, 0, 0);
        assertTrue(cities.isFinishing());
        answer(query, pick, cities);
        assertEquals("广州", head(query, R.id.location).getText().toString());
        assertFalse(MoccaPreferences.CURRENT_CHOOSE_CITY.get().isEmpty());
        QueryRuleActivity again = launch(QueryRuleActivity.class, new Intent(RuntimeEnvironment.getApplication(), QueryRuleActivity.class));
        waitFor(() -> head(again, R.id.location).getText().toString().equals("广州"));
    }
}
