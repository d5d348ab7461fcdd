/*
 * Exercises the home tab in Robolectric by driving real activities through the AppHarness helpers:
 * each test launches a screen, finds views by id, clicks them, and checks which activity was
 * started next with started(). Results from a started screen come back by hand with receiveResult,
 * and server state is read back through call(...) on the same paths the app uses. The @Before
 * method makes 北京 the current city before each test. One test moves the reported location with
 * system properties and clears them in a finally block, so later tests see the default position
 * again.
 */
package com.dalritix.app.tabIndex;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.dalritix.app.AppHarness;
import com.dalritix.app.R;
import com.dalritix.app.activity.MainActivity;
import com.dalritix.app.activity.tabMine.MyCarActivity;
import com.dalritix.app.activity.tabIndex.AddAddressActivity;
import com.dalritix.app.activity.tabIndex.FollowTrackActivity;
import com.dalritix.app.activity.tabIndex.MapWindow;
import com.dalritix.app.activity.tabIndex.MapWindowList;
import com.dalritix.app.activity.tabIndex.PostMessageActivity;
import com.dalritix.app.activity.tabIndex.RepairInfoActivity;
import com.dalritix.app.activity.tabIndex.SelectCityActivity;
import com.dalritix.app.activity.tabIndex.WebActivity;
import com.dalritix.app.activity.tabIndex.shop.CommentActivity;
import com.dalritix.app.activity.tabIndex.shop.PersonalActivity;
import com.dalritix.app.activity.tabIndex.shop.RepairmanDetailActivity;
import com.dalritix.app.entry.CityInfos;
import com.dalritix.app.entry.MUser;
import com.dalritix.app.entry.RepairInfos;
import com.dalritix.app.plugin.controls.gallery.AdGallery;
import com.dalritix.app.utils.DateTimeUtil;
import com.dalritix.app.utils.MoccaPreferences;
import com.dalritix.server.OrderPaths;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** The home tab: banners, position, recommended repairers, city, repair map and list, a repairer, repair requests, tracking. */
public class IndexJobsTest extends AppHarness {

    /**
     * Runs before every test. The stored city decides which banners and recommended repairers
     * load, and the city test switches it to 上海, so resetting it here keeps each test starting
     * from Beijing data.
     */
    @Before
    public void beijing() {
        MoccaPreferences.CURRENT_CHANGE_CITY.put("北京");
    }

    /**
     * The unchecked cast lets callers assign the result to any View subtype. A wrong type fails
     * with ClassCastException at the caller's assignment, and an id missing from the layout yields
     * null.
     */
    @SuppressWarnings("unchecked")
    static <T extends View> T view(Activity a, int id) {
        return (T) a.findViewById(id);
    }

    /**
     * Consumes the next intent the harness recorded for `from` and checks it by fully-qualified
     * class name. It returns the intent so callers can read extras or pass it to launch().
     */
    static Intent started(Activity from, Class<?> to) {
        Intent next = nextStarted(from);
        assertNotNull("nothing started, wanted " + to.getSimpleName(), next);
        assertEquals(to.getName(), next.getComponent().getClassName());
        return next;
    }

    /** How many views of that id the tree holds. */
    static int count(View v, int id) {
        // Depth-first count. A view adds 1 if its own id matches, then the loop adds the counts of
        // its children. The instanceof test in the loop condition ends recursion at leaf views. A
        // root holding two matching descendants and not matching itself gives 2.
        int n = v.getId() == id ? 1 : 0;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) n += count(((ViewGroup) v).getChildAt(i), id);
        return n;
    }

    /** The shop ids that a list of repairers shows, in order. */
    static List<String> ids(ListAdapter a) {
        List<String> out = new ArrayList<>();
        // Every item must be a RepairInfos.RepairInfo, or the cast throws. An empty adapter gives
        // an empty list.
        for (int i = 0; i < a.getCount(); i++) out.add(((RepairInfos.RepairInfo) a.getItem(i)).id);
        return out;
    }

    static JSONArray orders(String token) throws Exception {
        // Tests poll the size of this array to learn when an order posted by a screen has reached
        // the server.
        return call("/Userup/alllists", "token", token).getJSONArray("result");
    }

    @Test
    public void homeShowsBannersThatOpenTheirTargetsSavesThePositionAndOpensRecommendedRepairers() throws Exception {
        MainActivity main = launch(MainActivity.class, new Intent());
        AdGallery gallery = view(main, R.id.adgallery);
        LinearLayout dots = view(main, R.id.ovalLayout);
        AdapterView<?> grid = view(main, R.id.recommend_expert_list);
        // Waiting for three banner dots and a grid adapter ensures both the banners and the
        // recommended repairers have loaded before anything is clicked.
        waitFor(() -> dots.getChildCount() == 3 && grid.getAdapter() != null);
        // Banner positions map to different targets: 3 opens a web page ending in
        // /Admin/User/imgText, 4 opens the repair map, and 5 starts nothing at all.
        gallery.performItemClick(null, 3, 3);
        assertTrue(started(main, WebActivity.class).getStringExtra("web_url").endsWith("/Admin/User/imgText"));
        gallery.performItemClick(null, 4, 4);
        started(main, MapWindow.class);
        gallery.performItemClick(null, 5, 5);
        assertEquals(null, nextStarted(main));

        // The position the test environment reports is saved as strings in preferences.
        assertEquals("39.915119", MoccaPreferences.LAT.get());
        assertEquals("116.403963", MoccaPreferences.LNG.get());
        assertEquals(2, grid.getAdapter().getCount());   // the two Beijing repairers
        // A grid item hands its shop id to the repairer page as the "repair_info" extra.
        grid.performItemClick(null, 1, 1);
        assertEquals("22", started(main, RepairInfoActivity.class).getStringExtra("repair_info"));
    }

    @Test
    public void anotherCityFromTheTitleBarReloadsTheRecommendedRepairers() throws Exception {
        MainActivity main = launch(MainActivity.class, new Intent());
        AdapterView<?> grid = view(main, R.id.recommend_expert_list);
        waitFor(() -> grid.getAdapter() != null);
        click(main, R.id.common_control_right_city);
        Intent pick = started(main, SelectCityActivity.class);
        // The city picker is told type "0" when opened from the home title bar.
        assertEquals("0", pick.getStringExtra("type"));

        SelectCityActivity cities = launch(SelectCityActivity.class, pick);
        ListView list = view(cities, R.id.city_list);
        waitFor(() -> list.getAdapter() != null);
        // The scan has no upper bound, so the city list must contain 上海.
        int shanghai = 0;
        while (!"上海".equals(((CityInfos.CityInfo) list.getAdapter().getItem(shanghai)).cityName)) shanghai++;
        list.performItemClick(null, shanghai, shanghai);
        // Picking a city finishes the picker and stores the city at once. The home grid, still
        // open, reloads to the one Shanghai repairer before any activity result is delivered.
        assertTrue(cities.isFinishing());
        assertEquals("上海", MoccaPreferences.CURRENT_CHANGE_CITY.get());
        waitFor(() -> grid.getAdapter().getCount() == 1);
        assertEquals("23", ((RepairInfos.RepairInfo) grid.getAdapter().getItem(0)).id);

        // The picker's result is handed to the home screen by hand, using its own result code and
        // intent, to check that the title bar shows the new city.
        Intent back = Shadows.shadowOf(cities).getResultIntent();
        Shadows.shadowOf(main).receiveResult(pick, Shadows.shadowOf(cities).getResultCode(), back);
        assertEquals("上海", ((TextView) view(main, R.id.common_control_right_city)).getText().toString());
        // A fresh home screen reads the stored 上海 and loads that city's two banners.
        LinearLayout dots = view(launch(MainActivity.class, new Intent()), R.id.ovalLayout);
        waitFor(() -> dots.getChildCount() == 2);   // the next start shows 上海's own banners
    }

    @Test
    public void theRepairMapMarksRepairersAndTheListSortsThemFourWays() throws Exception {
        logIn("13908000001");
        MainActivity main = launch(MainActivity.class, new Intent());
        click(main, R.id.quick_repair_layout);
        MapWindow map = launch(MapWindow.class, started(main, MapWindow.class));
        BaiduMap baidu = ((MapView) view(map, R.id.bmapView)).getMap();
        waitFor(() -> baidu.getMarkers().size() == 3);   // me and the two Beijing repairers

        // Marker 2 is shop 22, whose info window opens its page. Marker 0 is the user's own
        // position, and its window opens a repair request carrying that latitude.
        baidu.clickMarker(baidu.getMarkers().get(2));
        baidu.getInfoWindow().getView().performClick();
        assertEquals("22", started(map, RepairInfoActivity.class).getStringExtra("repair_info"));
        baidu.clickMarker(baidu.getMarkers().get(0));
        baidu.getInfoWindow().getView().performClick();
        Intent post = started(map, PostMessageActivity.class);
        assertEquals("39.915119", post.getStringExtra("latitude"));

        click(map, R.id.common_control_right_list);
        MapWindowList nearby = launch(MapWindowList.class, started(map, MapWindowList.class));
        ListView list = view(nearby, R.id.map_list);
        LinearLayout tabs = view(nearby, R.id.common_tabs);
        // orders[i] is the expected shop order after step i, and tab[i] is the child of the tab
        // bar clicked at that step. Step 0 clicks nothing and checks the default order. Clicking
        // child 4 twice switches price sorting from rising to falling.
        String[][] orders = {{"21", "22"}, {"21", "22"}, {"22", "21"}, {"21", "22"}};   // distance, stars, price up, price down
        int[] tab = {0, 2, 4, 4};
        for (int i = 0; i < tab.length; i++) {
            if (i > 0) tabs.getChildAt(tab[i]).performClick();
            // `before` holds the adapter shown before the click, so the wait ends only when a new
            // adapter replaces it. At step 0 it is null, so any adapter ends the wait. A separate
            // local is needed because the lambda can only capture effectively final values.
            ListAdapter before = i == 0 ? null : list.getAdapter();
            waitFor(() -> list.getAdapter() != null && list.getAdapter() != before);
            assertEquals("sort " + (i + 1), List.of(orders[i]), ids(list.getAdapter()));
        }
        // From the default position, shop 21, first in the list, is 10.1 km away.
        assertEquals("距您：10.1KM", distance(list));

        // These properties move the position the app reads. The finally block clears them so later
        // tests get the default position back.
        System.setProperty("dalritix.location.lat", "39.9834");   // the position is now at 李记快修 (shop 22)
        System.setProperty("dalritix.location.lng", "116.3164");
        try {
            MapWindow there = launch(MapWindow.class, new Intent());
            waitFor(() -> ((MapView) view(there, R.id.bmapView)).getMap().getMarkers().size() == 3);
            click(there, R.id.common_control_right_list);
            ListView near = view(launch(MapWindowList.class, started(there, MapWindowList.class)), R.id.map_list);
            waitFor(() -> near.getAdapter() != null);
            // At shop 22's own coordinates, that shop sorts first and shows 0.0 km.
            assertEquals(List.of("22", "21"), ids(near.getAdapter()));
            assertEquals("距您：0.0KM", distance(near));
        } finally {
            System.clearProperty("dalritix.location.lat");
            System.clearProperty("dalritix.location.lng");
        }
    }

    /** The distance that the first row of a repairers' list shows. */
    static String distance(ListView list) {
        // Builds row 0 afresh with a null convertView, so it reads what the adapter would bind now
        // rather than a recycled row. An empty list throws.
        return ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.distance)).getText().toString();
    }

    @Test
    public void aRepairersPageShowsTheDetailPagesCommentsAndCollects() throws Exception {
        String token = logIn("13908000002").token;
        // The static flag stays set only for the order loop and is cleared in finally, so other
        // tests run with it off.
        OrderPaths.paidForTest = true;
        try {   // eleven served orders, each commented (three with 3 stars), for the repairer of service 34 (shop 23)
            for (int i = 0; i < 11; i++) {
                String id = call("/Order/addOrder", "token", token, "serviceId", "34", "addr", "x").getJSONObject("result").getString("id");
                for (String path : new String[]{"/User/pause", "/User/pay", "/User/addcomment"})
                    assertEquals(path, 1, call(path, "token", token, "id", id, "type", "2", "content", "好评" + i, "star", i % 3 == 2 ? "3" : "5").getIntValue("status"));
            }
        } finally {
            OrderPaths.paidForTest = false;
        }
        // The server's own comment total for shop 23 is read from "code", so the checks below hold
        // even if that shop had comments before this test.
        int all = Integer.parseInt(call("/User/lists", "uid", "23").getString("code"));
        RepairInfoActivity page = launch(RepairInfoActivity.class, new Intent().putExtra("repair_info", "23"));
        ListView list = ((PullToRefreshListView) view(page, R.id.listview)).getRefreshableView();
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 2);
        assertEquals("王师傅", ((TextView) list.findViewById(R.id.name)).getText().toString());
        assertEquals("服务评价（" + all + "）", ((TextView) list.findViewById(R.id.comment_count)).getText().toString());
        ListAdapter comments = list.getAdapter();
        assertEquals(1 + 10 + 1, comments.getCount());   // header, a page, the loading row
        // Asking the adapter for the last, loading row starts the load of the next page. The
        // expected count is header plus at most 20 comments plus a loading row while more remain:
        // for example, 25 comments give 1 + 20 + 1 = 22.
        comments.getView(comments.getCount() - 1, null, list);
        waitFor(() -> comments.getCount() == 1 + Math.min(all, 20) + (all > 20 ? 1 : 0));

        // The first collect succeeds. The second is refused with 已收藏 because the repairer is
        // already collected.
        click(page, R.id.collect);
        waitFor(() -> "操作成功".equals(ShadowToast.getTextOfLatestToast()));
        click(page, R.id.collect);
        waitFor(() -> "已收藏".equals(ShadowToast.getTextOfLatestToast()));
        click(page, R.id.order);
        assertEquals("23", started(page, PostMessageActivity.class).getStringExtra("repair_info"));

        // the store's profile and comment kinds count the comments it has
        MUser.mUserInfo info = call("/Order/getStore", "type", "1", "lat", "31.23", "lng", "121.52").getJSONArray("result").getJSONObject(0).toJavaObject(MUser.mUserInfo.class);
        RepairmanDetailActivity store = launch(RepairmanDetailActivity.class, new Intent().putExtra("infos", info));
        assertEquals(1, count(store.getWindow().getDecorView(), R.id.common_control_center_title));   // one title bar
        // Eight of the eleven comments are five-star. 8/11 is about 72.7%, and the page shows 72%,
        // so the rate is cut, not rounded.
        assertEquals("72%", ((TextView) view(store, R.id.comment_count)).getText().toString());       // 8 good of 11
        click(store, R.id.info_layout);
        PersonalActivity profile = launch(PersonalActivity.class, started(store, PersonalActivity.class));
        assertEquals("顾客评价：11条（好评率 72%）", ((TextView) view(profile, R.id.comment_count)).getText().toString());
        click(profile, R.id.comment_count);
        CommentActivity kinds = launch(CommentActivity.class, started(profile, CommentActivity.class));
        List<String> sums = new ArrayList<>();
        for (int id : new int[]{R.id.comment_all, R.id.comment_good, R.id.comment_average, R.id.comment_bad}) sums.add(((TextView) view(kinds, id)).getText().toString());
        // The three 3-star comments count as 中评, and none counts as 差评.
        assertEquals("[全部(11), 好评(8), 中评(3), 差评(0)]", sums.toString());
    }

    @Test
    public void aRepairRequestWithAPhotoIsUploadedAndBecomesAnOrder() throws Exception {
        String token = logIn("13908000003").token;
        PostMessageActivity post = launch(PostMessageActivity.class, new Intent()
                .putExtra("latitude", "39.9").putExtra("longitude", "116.4").putExtra("addr", "北京市东城区"));
        ((EditText) view(post, R.id.content)).setText("");
        click(post, R.id.common_control_right_btn);
        assertEquals(post.getString(R.string.input_ans), ShadowToast.getTextOfLatestToast());

        AdapterView<?> photos = view(post, R.id.gridview);
        // Tapping the first photo cell opens a popup, and its camera button starts an intent
        // naming an output file. The test writes a 40×30 JPEG to that path and returns RESULT_OK
        // with no data, so the screen has to read the photo from the path it chose.
        photos.getAdapter().getView(0, null, photos).findViewById(R.id.icon).performClick();
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.camera).performClick();
        Intent camera = nextStarted(post);
        File shot = new File(((android.net.Uri) camera.getParcelableExtra(android.provider.MediaStore.EXTRA_OUTPUT)).getPath());
        javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(40, 30, java.awt.image.BufferedImage.TYPE_INT_RGB), "jpg", shot);
        Shadows.shadowOf(post).receiveResult(camera, Activity.RESULT_OK, null);
        waitFor(() -> photos.getAdapter().getCount() == 2);
        settle(1500);   // the photo uploads as soon as it is added

        ((EditText) view(post, R.id.content)).setText("刹车异响，请上门检查");
        click(post, R.id.common_control_right_btn);
        assertTrue(post.isFinishing());
        // Submitting finishes the screen at once, while the order reaches the server afterwards,
        // so the test polls for it.
        waitFor(() -> orders(token).size() == 1);
        JSONObject order = orders(token).getJSONObject(0);
        assertEquals("刹车异响，请上门检查", order.getString("content"));
        // The city comes through as the full name 北京市.
        assertEquals("北京市", order.getString("city_id"));
        assertEquals(1, order.getJSONArray("pic").size());
        assertTrue(order.getJSONArray("pic").getJSONObject(0).getString("pic").contains("/files/"));
    }

    @Test
    public void aBookingWithOneRepairerNeedsATimeAndCarriesThePlace() throws Exception {
        String token = logIn("13908000005").token;
        // Booking a single repairer is opened with its shop id and no position extras.
        PostMessageActivity post = launch(PostMessageActivity.class, new Intent().putExtra("repair_info", "22"));
        ((EditText) view(post, R.id.content)).setText("换电瓶");
        click(post, R.id.common_control_right_btn);
        // With no reserved time, submitting is refused with the input_order_time toast.
        assertEquals(post.getString(R.string.input_order_time), ShadowToast.getTextOfLatestToast());
        for (int row : new int[]{R.id.reserve_time_layout, R.id.car_location_layout, R.id.car_model_layout})
            assertTrue(view(post, row).isShown() && view(post, row).getHeight() > 0);   // rows the user can tap
        click(post, R.id.reserve_time_layout);
        // Accepting the dialog as it opens keeps its preset time. settle gives the screen time to
        // show it.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle(100);
        click(post, R.id.car_location_layout);
        // Code 20 is the result code the screen accepts for both the address and the car pickers.
        Shadows.shadowOf(post).receiveResult(started(post, AddAddressActivity.class), 20, new Intent().putExtra("address", "北京市海淀区中关村大街1号"));
        click(post, R.id.car_model_layout);
        Shadows.shadowOf(post).receiveResult(started(post, MyCarActivity.class), 20, new Intent().putExtra("carInfo", "大众 朗逸"));
        assertEquals("大众 朗逸", ((TextView) view(post, R.id.car_model_text)).getText().toString());
        // The shown time is converted with the app's own DateTimeUtil.getTime, so it matches the
        // order's apointtime field exactly.
        String time = DateTimeUtil.getTime(((TextView) view(post, R.id.reserve_time_text)).getText().toString());
        click(post, R.id.common_control_right_btn);
        waitFor(() -> orders(token).size() == 1);
        JSONObject order = orders(token).getJSONObject(0);
        assertEquals("22", order.getString("w_id"));
        assertEquals("北京市海淀区中关村大街1号", order.getString("addr"));
        assertEquals(time, order.getString("apointtime"));
    }

    @Test
    public void aGrabbedRequestIsFollowedFromItsOrderRowToWhereItsRepairerIs() throws Exception {
        logIn("13800000021");   // shop 21's phone: its account is the shop's repairer, who logs in away from the shop
        // Logging the repairer in with coordinates records his position at latitude 39.9612, which
        // the tracking map later shows.
        String repairer = call("/Login/login", "phone", "13800000021", "pwd", "secret13800000021", "lat", "39.9612", "lng", "116.4301").getJSONObject("result").getString("token");
        String token = logIn("13908000004").token;
        call("/File/up", "token", token, "content", "轮胎漏气", "lat", "39.9", "lng", "116.4", "cityName", "北京市");
        // The user posts a request, and the repairer takes it with /Userup/up, which must return
        // status 1.
        assertEquals(1, call("/Userup/up", "token", repairer, "id", orders(token).getJSONObject(0).getString("id")).getIntValue("status"));
        MainActivity main = launch(MainActivity.class, new Intent());
        click(main, R.id.tab_rb_message);
        settle(300);
        click(main, R.id.serviceTitleRbtn);
        ViewGroup pages = view(main, R.id.view_message_tab);
        // The order list lives on page 1 of the message tab's pager, which only exists once the
        // service tab has been chosen.
        waitFor(() -> pages.getChildCount() > 1 && ((ListView) pages.getChildAt(1).findViewById(R.id.order_list)).getAdapter() != null);
        ListView list = (ListView) pages.getChildAt(1).findViewById(R.id.order_list);
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("已接单 维修 - 张师傅", ((TextView) row.findViewById(R.id.state)).getText() + " " + ((TextView) row.findViewById(R.id.username)).getText());
        assertEquals(View.VISIBLE, row.findViewById(R.id.location).getVisibility());
        row.findViewById(R.id.location).performClick();
        FollowTrackActivity track = launch(FollowTrackActivity.class, started(main, FollowTrackActivity.class));
        BaiduMap baidu = ((MapView) view(track, R.id.mapView)).getMap();
        waitFor(() -> baidu.getMarkers().size() == 2);
        List<String> where = new ArrayList<>();
        // Titles with latitudes are sorted so the assertion does not depend on the order the
        // markers were added in.
        for (Marker m : baidu.getMarkers()) where.add(m.getTitle() + " " + m.getPosition().latitude);
        where.sort(null);
        assertEquals("[我的位置 39.915119, 维修工位置 39.9612]", where.toString());   // the user here, the repairer where he logged in
    }
}
