/*
 * Covers the fuel station screens: markers on the map by kind, the paged and sorted list with a
 * distance filter, and a station's detail tabs, from a fast refuel order through payment to the
 * comment it receives. The map and list tests first store a location through the main screen so
 * the station queries have a point to measure from. Stations and list rows are read back as
 * GasStationInfo objects taken from markers and adapters, and the order is checked against the
 * server's own order list.
 */
package com.dalritix.app.station;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import com.alibaba.fastjson.JSONObject;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.dalritix.app.R;
import com.dalritix.app.activity.tabIndex.gasstation.*;
import com.dalritix.app.activity.tabMessage.gasstationorder.GasStationPayActivity;
import com.dalritix.app.entry.CommentInfos;
import com.dalritix.app.entry.GasStationInfo;
import com.dalritix.server.OrderPaths;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import java.util.ArrayList;
import java.util.List;
import static org.junit.Assert.*;

/** Fuel stations: the map, the list, a station's three tabs, a fast refuel order and navigation. */
public class StationJobsTest extends StationHarness {

    /**
     * Only markers carrying a station under "info" are counted, so other markers on the map never
     * appear in the names.
     */
    static List<String> stations(BaiduMap map) {
        List<String> names = new ArrayList<>();
        for (Marker m : map.getMarkers()) if (m.getExtraInfo().get("info") != null) names.add(((GasStationInfo) m.getExtraInfo().get("info")).realname);
        return names;
    }

    /**
     * Reads the row's data object through the unwrapped adapter, so header positions do not shift
     * the index.
     */
    static GasStationInfo row(ListView list, int i) { return (GasStationInfo) rows(list).getItem(i); }

    @Test
    public void theMapShowsTheStationsOfTheChosenKindAndOpensOneOrNavigatesToIt() throws Exception {
        located();
        GasStationMapActivity map = launch(GasStationMapActivity.class, intent(GasStationMapActivity.class));
        BaiduMap baidu = ((MapView) map.findViewById(R.id.bmapView)).getMap();
        waitFor(() -> stations(baidu).size() == 10);   // the first page, nearest first
        click(map, R.id.tab_rb_electricity);
        // The electricity tab leaves one station on the map.
        waitFor(() -> stations(baidu).equals(List.of("国家电网王府井充电站")));
        click(map, R.id.tab_rb_gas);
        waitFor(() -> stations(baidu).equals(List.of("中石油望京加油站")));

        // Clicks every station marker; only one is left, so the info window belongs to it.
        for (Marker m : baidu.getMarkers()) if (m.getExtraInfo().get("info") != null) baidu.clickMarker(m);
        View pop = baidu.getInfoWindow().getView();
        assertEquals("中石油望京加油站", text(pop.findViewById(R.id.gasstation_name)));
        pop.findViewById(R.id.navigation_layout).performClick();
        assertEquals(BNavigatorActivity.class.getName(), started(map));
        pop.findViewById(R.id.details_layout).performClick();
        Intent details = nextStarted(map);
        assertEquals(GasStationDetailsActivity.class.getName(), details.getComponent().getClassName());
        // The station page and the list both get type 2, the kind chosen on the map.
        assertEquals(2, details.getIntExtra("type", 0));
        click(map, R.id.common_control_right_list);
        Intent list = nextStarted(map);
        assertEquals(GasStationListActivity.class.getName(), list.getComponent().getClassName());
        assertEquals(2, list.getIntExtra("type", 0));
    }

    @Test
    public void theListPagesNearestFirstSortsByRatingNarrowsTheRangeAndCallsOrNavigates() throws Exception {
        located();
        GasStationListActivity screen = launch(GasStationListActivity.class, intent(GasStationListActivity.class).putExtra("type", 1));
        ListView list = (ListView) screen.findViewById(R.id.gasstation_list);
        waitFor(() -> rows(list).getCount() == 10);
        assertEquals("中石化东单加油站", row(list, 0).realname);
        screen.onLoadMore();
        // Loading more appends the eleventh and last station to the first ten.
        waitFor(() -> rows(list).getCount() == 11);
        assertEquals("中石化朝阳路加油站", row(list, 10).realname);

        click(screen, R.id.comment_sort);
        // Sorting by rating reloads a first page of ten with a five-star station at the top.
        waitFor(() -> rows(list).getCount() == 10 && row(list, 0).starLevel.equals("5"));
        assertEquals("4", row(list, 2).starLevel);

        click(screen, R.id.price_layout);
        View ranges = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        ((ListView) ranges.findViewById(R.id.sortlistview)).performItemClick(null, 0, 0);
        waitFor(() -> rows(list).getCount() == 1);
        assertEquals("附近1公里", text(screen, R.id.range_selected_name));

        View item = rows(list).getView(0, null, list);
        item.findViewById(R.id.phone_layout).performClick();   // two numbers: pick one
        // The dialog lists the station's two numbers; position 1 dials the second one.
        ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, 1, 1);
        assertEquals("tel:010-65000911", nextStarted(screen).getDataString());
        assertTrue(ShadowToast.showedToast("key校验失败, 无法连接校验服务"));   // navigation goes on without the key
        item.findViewById(R.id.navigation_layout).performClick();
        assertEquals(BNavigatorActivity.class.getName(), started(screen));
        item.performClick();
        assertEquals(GasStationDetailsActivity.class.getName(), started(screen));
    }

    @Test
    public void aStationsTabsShowItsDetailsTakeAFastRefuelOrderToPaymentAndListItsComments() throws Exception {
        logIn("13910000001");
        GasStationInfo station = call("/Gas/getStation", "stationType", "2", "lat", "39.9", "lng", "116.4")
                .getJSONArray("result").getJSONObject(0).toJavaObject(GasStationInfo.class);
        GasStationDetailsActivity details = launch(GasStationDetailsActivity.class,
                intent(GasStationDetailsActivity.class).putExtra("entity", station).putExtra("type", 2));
        assertEquals("北京市朝阳区望京街10号", text(details, R.id.gasstation_address));
        ViewGroup tabs = (ViewGroup) details.findViewById(R.id.tabs);
        // Tab 1 is the service tab, which offers the fast refuel for this kind of station.
        tabs.getChildAt(1).performClick();
        assertEquals("快速加气", text(details, R.id.fast_refueling_text));
        click(details, R.id.fast_refueling_layout);

        GasStationServiceActivity service = launch(GasStationServiceActivity.class, nextStarted(details));
        EditText amount = (EditText) service.findViewById(R.id.oil_amount);
        amount.setText("200");
        click(service, R.id.submit_order);
        // An amount alone is refused until a fuel type is picked.
        assertEquals("请选择一种油品", ShadowToast.getTextOfLatestToast());
        ((GridView) service.findViewById(R.id.oil_type_list)).performItemClick(null, 1, 1);
        amount.setText("0");
        click(service, R.id.submit_order);
        waitFor(() -> "请输入加油金额".equals(ShadowToast.getTextOfLatestToast()));
        // Gives a late start time to appear before checking that none did.
        settle(200);
        assertNull(nextStarted(service));   // a refused order has nothing to pay
        amount.setText("200");
        click(service, R.id.submit_order);
        Intent pay = awaitStarted(service);
        assertEquals(GasStationPayActivity.class.getName(), pay.getComponent().getClassName());
        JSONObject order = call("/Gas/getOrderList").getJSONArray("result").getJSONObject(0);
        // The payment screen gets the id of the newest order on the server.
        assertEquals(order.getString("id"), pay.getStringExtra("id"));
        assertEquals("95#汽油", order.getString("itemName"));
        // The server keeps the typed amount as the order's total.
        assertEquals("200", order.getString("total"));

        GasStationPayActivity paying = launch(GasStationPayActivity.class, pay);
        click(paying, R.id.pay_confirm);
        assertEquals("未安装微信，订单未支付", ShadowToast.getTextOfLatestToast());
        // Without WeChat the payment screen stays open and the order unpaid.
        assertFalse(paying.isFinishing());
        WXAPIFactory.paidForTest = OrderPaths.paidForTest = true;   // a test's own WeChat that pays
        try {
            click(paying, R.id.pay_confirm);
            waitFor(paying::isFinishing);
        } finally {
            WXAPIFactory.paidForTest = OrderPaths.paidForTest = false;
        }
        // The payment screen finishes with result code 20 once paid.
        assertEquals(20, Shadows.shadowOf(paying).getResultCode());
        OrderPaths.refuel(order.getString("id"));   // the station takes the order's code
        // Only a refuelled order can take this comment, which then shows first on the comments
        // tab.
        call("/Gas/gasComment", "id", order.getString("id"), "content", "加气很快", "star", "5");
        tabs.getChildAt(2).performClick();
        ListView comments = ((PullToRefreshListView) details.findViewById(R.id.gasstationcomment_list)).getRefreshableView();
        // The comment list fills from the network, so the wait needs both an adapter and a row.
        waitFor(() -> comments.getAdapter() != null && rows(comments).getCount() > 0);
        assertEquals("加气很快", ((CommentInfos.CommentInfo) rows(comments).getItem(0)).content);
    }
}
