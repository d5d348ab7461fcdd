/*
 * Tests the home screen's service entries in Robolectric: upkeep booking with time, place, car,
 * coupon and coins; the agency service; service standards and more services; joining; the expert
 * list; claims; and search. Each entry is reached through fromHome, which opens a new home screen,
 * clicks one entry, checks the started screen and launches it. Results from pickers are fed back
 * with receiveResult using the codes the screens expect, and orders and the wallet are checked on
 * the server through call(...). The @Before method sets 北京 as the current city.
 */
package com.dalritix.app.tabIndex;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.dalritix.app.AppHarness;
import com.dalritix.app.R;
import com.dalritix.app.activity.MainActivity;
import com.dalritix.app.activity.login.LoginActivity;
import com.dalritix.app.activity.shop.AccessoriesActivity;
import com.dalritix.app.activity.shop.UseCouponActivity;
import com.dalritix.app.activity.shop.newcar.NewCarActivity;
import com.dalritix.app.activity.tabIndex.AddAddressActivity;
import com.dalritix.app.activity.tabIndex.AffiliateActivity;
import com.dalritix.app.activity.tabIndex.AgencyActivity;
import com.dalritix.app.activity.tabIndex.ExpertListActivity;
import com.dalritix.app.activity.tabIndex.InputServiceActivity;
import com.dalritix.app.activity.tabIndex.MoreServiceActivity;
import com.dalritix.app.activity.tabIndex.RepairInfoActivity;
import com.dalritix.app.activity.tabIndex.ServiceDetailActivity;
import com.dalritix.app.activity.tabIndex.ServiceIntroductionActivity;
import com.dalritix.app.activity.tabIndex.ServiceStandardActivity;
import com.dalritix.app.activity.tabIndex.StandarDetailsActivity;
import com.dalritix.app.activity.tabIndex.claims.ClaimsServiceActivity;
import com.dalritix.app.activity.tabMine.MyCarActivity;
import com.dalritix.app.activity.tabIndex.shop.SearchActivity;
import com.dalritix.app.entry.CouponInfo;
import com.dalritix.app.utils.MoccaPreferences;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;

import static com.dalritix.app.tabIndex.IndexJobsTest.started;
import static com.dalritix.app.tabIndex.IndexJobsTest.view;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The home tab's services and order form, standards, more services, join us, agency, experts, claims and search. */
public class IndexServiceJobsTest extends AppHarness {

    /**
     * Every test starts with Beijing as the stored city, which decides what the home entries and
     * lists load.
     */
    @Before
    public void beijing() {
        MoccaPreferences.CURRENT_CHANGE_CITY.put("北京");
    }

    static View popup() {
        // Robolectric keeps the most recently shown popup for the application. If none has been
        // shown, getLatestPopupWindow returns null and this throws.
        return Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    /** Opens a home-screen entry and the screen it starts. */
    static <T extends Activity> T fromHome(int id, Class<T> screen) {
        // Each call starts a new home screen, which is then dropped. Only the launched target is
        // returned.
        MainActivity main = launch(MainActivity.class, new Intent());
        click(main, id);
        return launch(screen, started(main, screen));
    }

    static String text(Activity a, int id) {
        return ((TextView) view(a, id)).getText().toString();
    }

    /** The part that the first upkeep row offers. */
    static String part(ListView rows) {
        // Returns "" while no adapter is set, so a waitFor on the part can be polled before the
        // list loads. Row 0 is built afresh, so it shows the adapter's current data.
        return rows.getAdapter() == null ? "" : ((TextView) rows.getAdapter().getView(0, null, rows).findViewById(R.id.part)).getText().toString();
    }

    @Test
    public void upkeepIsBookedWithTimePlaceCarCouponAndCoins() throws Exception {
        String token = logIn("13908000011").token;
        // The user's first car (style 111) decides the car line on the form and which oil the form
        // offers.
        call("/Car/caradd", "token", token, "carnum", "京A12345", "carbrand", "1", "carseries", "11", "carstyle", "111");
        ServiceDetailActivity detail = fromHome(R.id.index_maintenance_layout, ServiceDetailActivity.class);
        waitFor(() -> "京顺汽修".equals(text(detail, R.id.name)));
        // The shop's rate and order count are joined with a space, giving "98% 326".
        assertEquals("98% 326", text(detail, R.id.participation_count) + " " + text(detail, R.id.order_count));
        click(detail, R.id.buy);
        Intent booking = started(detail, InputServiceActivity.class);
        InputServiceActivity form = launch(InputServiceActivity.class, booking);
        waitFor(() -> "1张可用".equals(text(form, R.id.coupon_use_num)));
        assertEquals("车型：大众 朗逸 2016款 1.6L 自动舒适版", text(form, R.id.car_type));
        ListView parts = view(form, R.id.maintain_listview);
        assertEquals("壳牌喜力 4L", part(parts));   // the oil that fits this model
        // A second car is added after the form is open, so the car list shows at least two cars.
        // Picking row 1 and relaying the picker's result changes the model, and the offered oil
        // changes with it.
        call("/Car/caradd", "token", token, "carnum", "京A54321", "carbrand", "1", "carseries", "11", "carstyle", "112");
        click(form, R.id.car_type);
        Intent pickCar = started(form, MyCarActivity.class);
        MyCarActivity cars = launch(MyCarActivity.class, pickCar);
        ListView carList = view(cars, R.id.listview);
        waitFor(() -> carList.getAdapter() != null && carList.getAdapter().getCount() >= 2);
        carList.performItemClick(null, 1, 1);
        Shadows.shadowOf(form).receiveResult(pickCar, Shadows.shadowOf(cars).getResultCode(), Shadows.shadowOf(cars).getResultIntent());
        waitFor(() -> "美孚一号 4L".equals(part(parts)));   // another model, its own oil
        click(form, R.id.buy);
        // Buying with no appointment time is refused with a toast.
        assertEquals("选择预约时间", ShadowToast.getTextOfLatestToast());

        click(form, R.id.time);
        waitFor(() -> Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null);
        AdapterView<?> hours = (AdapterView<?>) popup().findViewById(R.id.gridview);
        // The hour cell at index 9 sets the time to 10:00:00 on the chosen day.
        hours.getAdapter().getView(9, null, hours).performClick();
        assertTrue(text(form, R.id.time).endsWith(" 10:00:00"));
        click(form, R.id.addr);
        Shadows.shadowOf(form).receiveResult(started(form, AddAddressActivity.class), 20, new Intent().putExtra("address", "北京市朝阳区望京街1号"));
        click(form, R.id.coupon_layout);
        Intent coupons = started(form, UseCouponActivity.class);
        // The form passes its usable coupons to the picker as a list in "entity". The first one is
        // sent back with code 22 and takes 20 yuan off.
        CouponInfo coupon = ((ArrayList<CouponInfo>) coupons.getSerializableExtra("entity")).get(0);
        Shadows.shadowOf(form).receiveResult(coupons, 22, new Intent().putExtra("entity", coupon));
        assertEquals("已抵用20元", text(form, R.id.coupon_value));
        // meanwhile another booking, its coupon chosen and then cleared, leaves the coupon unspent
        InputServiceActivity other = launch(InputServiceActivity.class, booking);
        waitFor(() -> "1张可用".equals(text(other, R.id.coupon_use_num)));
        View firstHours = popup();
        click(other, R.id.time);
        waitFor(() -> popup() != firstHours);
        hours = (AdapterView<?>) popup().findViewById(R.id.gridview);
        hours.getAdapter().getView(9, null, hours).performClick();
        click(other, R.id.addr);
        Shadows.shadowOf(other).receiveResult(started(other, AddAddressActivity.class), 20, new Intent().putExtra("address", "北京市朝阳区望京街1号"));
        click(other, R.id.coupon_layout);
        Intent pick = started(other, UseCouponActivity.class);
        Shadows.shadowOf(other).receiveResult(pick, 22, new Intent().putExtra("entity", coupon));
        // A second result with no entity clears the coupon chosen a line earlier, so this order is
        // placed without it.
        Shadows.shadowOf(other).receiveResult(pick, 22, new Intent());   // back from the coupon screen with none chosen
        click(other, R.id.buy);
        waitFor(other::isFinishing);
        // The test expects couponCount to read 2 after the second order.
        assertEquals(2, call("/TransferMembe/findInvitationMoney", "token", token).getJSONObject("result").getIntValue("couponCount"));   // none spent

        // Turning on coins shows 500 of them. The total is read only after that, so it includes
        // both the coupon and the coins.
        click(form, R.id.shell_money_switch);
        assertEquals("500", text(form, R.id.shell_money_num));
        String shown = text(form, R.id.total_price);

        click(form, R.id.buy);
        waitFor(form::isFinishing);
        JSONObject order = call("/Userup/alllists", "token", token).getJSONArray("result").getJSONObject(0);
        assertEquals("小保养（机油+机滤）", order.getString("content"));
        assertEquals("北京市朝阳区望京街1号", order.getString("addr"));
        // The server's total is formatted as a float, so a total of "120" is compared as "￥120.0".
        // The form's text must use the same format.
        assertEquals(shown, "￥" + Float.parseFloat(order.getString("total")));
        JSONObject wallet = call("/TransferMembe/findInvitationMoney", "token", token).getJSONObject("result");
        // Once the order is placed, the test expects gkscore to read 0.
        assertEquals(0, wallet.getIntValue("gkscore"));
    }

    @Test
    public void agencyBooksTheInspectionServiceWhoseIntroductionOpensFromTheForm() throws Exception {
        String token = logIn("13908000012").token;
        AgencyActivity agency = fromHome(R.id.btn_car_detect, AgencyActivity.class);
        click(agency, R.id.btn_appointment);
        ServiceDetailActivity detail = launch(ServiceDetailActivity.class, started(agency, ServiceDetailActivity.class));
        // The service description loads after the screen opens, so the test waits for any text
        // first.
        waitFor(() -> text(detail, R.id.service_detail).length() > 0);
        assertEquals("上门取车，代办机动车年检，检后送还。", text(detail, R.id.service_detail));
        click(detail, R.id.buy);
        InputServiceActivity form = launch(InputServiceActivity.class, started(detail, InputServiceActivity.class));
        ListView rows = view(form, R.id.maintain_listview);
        // The last row of the form's list opens the service introduction. That screen is launched
        // on its own with an empty intent, only to check that it starts.
        rows.getAdapter().getView(rows.getAdapter().getCount() - 1, null, rows).performClick();
        started(form, ServiceIntroductionActivity.class);
        launch(ServiceIntroductionActivity.class, new Intent());

        click(form, R.id.time);
        waitFor(() -> Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null);
        AdapterView<?> hours = (AdapterView<?>) popup().findViewById(R.id.gridview);
        hours.getAdapter().getView(9, null, hours).performClick();
        click(form, R.id.addr);
        Shadows.shadowOf(form).receiveResult(started(form, AddAddressActivity.class), 20, new Intent().putExtra("address", "北京市朝阳区望京街1号"));
        click(form, R.id.car_type);
        Shadows.shadowOf(form).receiveResult(started(form, MyCarActivity.class), 20, new Intent().putExtra("carInfo", "大众 朗逸"));
        String shown = text(form, R.id.total_price);
        click(form, R.id.buy);
        waitFor(form::isFinishing);
        JSONObject order = call("/Userup/alllists", "token", token).getJSONArray("result").getJSONObject(0);
        assertEquals("代办年检", order.getString("content"));
        assertEquals(shown, "￥" + Float.parseFloat(order.getString("total")));
    }

    @Test
    public void serviceStandardsAndMoreServicesOpenFromHome() throws Exception {
        ServiceStandardActivity standards = fromHome(R.id.service_standard_layout, ServiceStandardActivity.class);
        ((ListView) view(standards, R.id.service_standar_list)).performItemClick(null, 1, 1);
        StandarDetailsActivity details = launch(StandarDetailsActivity.class, started(standards, StandarDetailsActivity.class));
        // Row 1 of the standards list shows entry 1 of the service_standar_details string array.
        assertEquals(details.getResources().getStringArray(R.array.service_standar_details)[1], text(details, R.id.standar_content));

        MoreServiceActivity more = fromHome(R.id.more_service_layout, MoreServiceActivity.class);
        click(more, R.id.car_accident_layout);
        started(more, AgencyActivity.class);
    }

    @Test
    public void joiningUsNeedsALoginANameAndForAShopItsName() throws Exception {
        // With no login, submit sends the user to the login screen.
        AffiliateActivity join = fromHome(R.id.btn_car_sparring, AffiliateActivity.class);
        click(join, R.id.submit);
        started(join, LoginActivity.class);

        logIn("13908000013");
        join = launch(AffiliateActivity.class, new Intent());
        // After logging in, the phone field is filled from the account. A name alone is refused
        // with affiliate_org_null until a type is picked, and picking the repairman type with a
        // work time of 6 lets the form go through.
        assertEquals("13908000013", text(join, R.id.phone));
        ((EditText) view(join, R.id.name)).setText("赵师傅");
        click(join, R.id.submit);
        assertEquals(join.getString(R.string.affiliate_org_null), ShadowToast.getTextOfLatestToast());
        click(join, R.id.type_repairman);
        ((EditText) view(join, R.id.work_time)).setText("6");
        click(join, R.id.submit);
        waitFor(join::isFinishing);
        assertEquals("操作成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void allExpertsOpenTheirPages() throws Exception {
        ExpertListActivity experts = fromHome(R.id.experts_more, ExpertListActivity.class);
        ListView list = view(experts, R.id.listview);
        waitFor(() -> list.getAdapter() != null);
        // The list holds the two Beijing repairers, and item 0 is shop 21.
        assertEquals(2, list.getAdapter().getCount());
        list.performItemClick(null, 0, 0);
        assertEquals("21", started(experts, RepairInfoActivity.class).getStringExtra("repair_info"));
    }

    @Test
    public void claimsListTheAdjustersAndTakeAPhotoOnceLoggedIn() throws Exception {
        ClaimsServiceActivity claims = fromHome(R.id.query_violation_layout, ClaimsServiceActivity.class);
        ListView list = view(claims, R.id.listview);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        // Taking a scene photo needs a login first, so the first click only starts the login
        // screen.
        click(claims, R.id.pic_scene);
        started(claims, LoginActivity.class);

        logIn("13908000014");
        click(claims, R.id.pic_scene);
        // After login, the click starts a picker. The test returns a real 40×30 JPEG path in the
        // "entity" list with code 20, and the upload ends with 操作成功.
        Intent pick = nextStarted(claims);
        File photo = File.createTempFile("scene", ".jpg");
        javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(40, 30, java.awt.image.BufferedImage.TYPE_INT_RGB), "jpg", photo);
        ArrayList<String> paths = new ArrayList<>();
        paths.add(photo.getPath());
        Shadows.shadowOf(claims).receiveResult(pick, 20, new Intent().putStringArrayListExtra("entity", paths));
        waitFor(() -> "操作成功".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void searchShowsHotWordsThatOpenTheListOfTheChosenKind() throws Exception {
        MainActivity main = launch(MainActivity.class, new Intent());
        // The search entry is triggered by calling the home screen's public ItemClickListener with
        // the search view, not by a click.
        main.ItemClickListener(main.findViewById(R.id.common_control_center_search));
        Intent intent = started(main, SearchActivity.class);
        SearchActivity search = launch(SearchActivity.class, intent);
        AdapterView<?> words = view(search, R.id.gv_search_list);
        // The default kind lists four hot words. Word 0 opens the parts list searching for 机油.
        waitFor(() -> words.getAdapter() != null && words.getAdapter().getCount() == 4);
        words.performItemClick(null, 0, 0);
        Intent parts = started(search, AccessoriesActivity.class);
        assertEquals("机油", parts.getStringExtra("value"));

        // The search screen is relaunched with the same intent. Its kind menu, item 1, switches to
        // 新车, which loads three words of its own.
        search = launch(SearchActivity.class, intent);
        click(search, R.id.select_layout);
        ((ListView) popup().findViewById(R.id.menulistview)).performItemClick(null, 1, 1);
        assertEquals("新车", text(search, R.id.menu_title));
        AdapterView<?> again = view(search, R.id.gv_search_list);
        waitFor(() -> again.getAdapter() != null && again.getAdapter().getCount() == 3);   // the new cars' own words
        again.performItemClick(null, 2, 2);
        // Word 2 for new cars opens the new-car list with type "2" and value 紧凑型车.
        Intent cars = started(search, NewCarActivity.class);
        assertEquals("2", cars.getStringExtra("type"));
        assertEquals("紧凑型车", cars.getStringExtra("value"));
    }
}
