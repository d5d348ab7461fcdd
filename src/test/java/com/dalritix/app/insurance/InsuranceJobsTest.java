package com.dalritix.app.insurance;

import android.app.Activity;
import android.content.Intent;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dalritix.app.AppHarness;
import com.dalritix.app.R;
import com.dalritix.app.activity.CarInsuranceOfferActivity;
import com.dalritix.app.activity.MainActivity;
import com.dalritix.app.activity.tabIndex.insurance.InsuranceActivity;
import com.dalritix.app.activity.tabIndex.insurance.InsuranceDetailsActivity;
import com.dalritix.app.activity.tabIndex.insurance.TravelCityActivity;

import org.junit.Test;
import org.robolectric.Shadows;

import java.lang.reflect.Field;

import static org.junit.Assert.assertEquals;

/** The car insurance jobs, from the home tab to the order. */
public class InsuranceJobsTest extends AppHarness {

    @SuppressWarnings("unchecked")
    static <T> T field(Object o, String name) throws Exception {
        for (Class<?> c = o.getClass(); c != null; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return (T) f.get(o);
            } catch (NoSuchFieldException e) { /* up */ }
        }
        throw new NoSuchFieldException(name);
    }

    static Intent started(Activity from, Class<?> type) {
        Intent next = nextStarted(from);
        assertEquals(type.getName(), next == null ? null : next.getComponent().getClassName());
        return next;
    }

    static void pickProvince(InsuranceActivity a, String name) throws Exception {
        click(a, R.id.province_text);
        PopupWindow pop = field(a, "popupWindow");
        AdapterView<?> grid = (AdapterView<?>) pop.getContentView().findViewById(R.id.popuList);
        String[] all = a.getResources().getStringArray(R.array.province_item);
        grid.performItemClick(null, java.util.Arrays.asList(all).indexOf(name), 0);
    }

    @Test
    public void aPlateAndCityFromTheHomeTabGoToTheCoversOrToTheOffer() throws Exception {
        logIn("13909000001");
        MainActivity main = launch(MainActivity.class, new Intent());
        click(main, R.id.index_insurance_layout);
        InsuranceActivity ins = launch(InsuranceActivity.class, started(main, InsuranceActivity.class));

        click(ins, R.id.travel_city_layout);
        Intent toCities = started(ins, TravelCityActivity.class);
        TravelCityActivity cities = launch(TravelCityActivity.class, toCities);
        ListView list = (ListView) cities.findViewById(R.id.listview);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        list.performItemClick(null, 1, 1);
        Intent picked = Shadows.shadowOf(cities).getResultIntent();
        Shadows.shadowOf(ins).receiveResult(toCities, Shadows.shadowOf(cities).getResultCode(), picked);
        TextView city = (TextView) ins.findViewById(R.id.travel_city);
        assertEquals(list.getAdapter().getItem(1), city.getText().toString());

        EditText plate = (EditText) ins.findViewById(R.id.license_plate);
        plate.setText("A1234");
        click(ins, R.id.btn_next);
        assertEquals("请正确填写车牌号", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());

        pickProvince(ins, "沪");
        assertEquals("沪", ((TextView) ins.findViewById(R.id.province_text)).getText().toString());
        plate.setText("a12345");
        click(ins, R.id.btn_next);
        assertEquals(8, started(ins, CarInsuranceOfferActivity.class).getIntExtra("type", 0));

        ins = launch(InsuranceActivity.class, new Intent());
        ((TextView) ins.findViewById(R.id.new_car)).performClick();
        click(ins, R.id.btn_next);
        assertEquals(1, started(ins, CarInsuranceOfferActivity.class).getIntExtra("type", 0));

        ((TextView) ins.findViewById(R.id.new_car)).performClick();
        pickProvince(ins, "京");
        ((EditText) ins.findViewById(R.id.license_plate)).setText("A12345");
        click(ins, R.id.btn_next);
        InsuranceActivity a = ins;
        waitFor(() -> Shadows.shadowOf(a).peekNextStartedActivity() != null);
        assertEquals("京A12345", started(ins, InsuranceDetailsActivity.class).getStringExtra("carNumber"));
    }
}
