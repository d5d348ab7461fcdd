/*
 * Walks the repair side of the app: the shop screen's service cells, its store and repairman lists
 * with their sort tabs, a repairman's page down to a booking's payment amount, his profile, and
 * the commission screen's two buttons. The helpers read names and cells from adapters rather than
 * laid-out rows, unwrapping header adapters so positions match the data. The tab helper finds the
 * sort tabs either on the screen itself or inside the list's header views, so both layouts are
 * driven the same way.
 */
package com.dalritix.app.station;
import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import com.dalritix.app.R;
import com.dalritix.app.activity.tabIndex.MoreServiceActivity;
import com.dalritix.app.activity.tabIndex.ServiceDetailActivity;
import com.dalritix.app.activity.tabIndex.shop.*;
import com.dalritix.app.entry.MUser;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import java.util.ArrayList;
import java.util.List;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Repair shops: the shop screen's services, stores and repairmen, a repairman's page and profile, the inspection commission. */
public class RepairShopJobsTest extends StationHarness {

    /**
     * Returns an empty list while the list has no adapter yet, which lets waitFor poll it before
     * data arrives.
     */
    static List<String> shops(Activity a, int list) {
        List<String> names = new ArrayList<>();
        ListView view = (ListView) a.findViewById(list);
        for (int i = 0; view.getAdapter() != null && i < rows(view).getCount(); i++) names.add(((MUser.mUserInfo) rows(view).getItem(i)).name);
        return names;
    }

    /** The service cells of the two-column waterfall list. */
    static List<View> cells(Activity a) {
        // Each adapter row is built fresh and its children that hold a title count as cells, so a
        // two-column row yields two cells and filler children are skipped.
        ListView list = (ListView) a.findViewById(R.id.waterfallList);
        List<View> cells = new ArrayList<>();
        for (int i = 0; list.getAdapter() != null && i < rows(list).getCount(); i++) {
            ViewGroup row = (ViewGroup) rows(list).getView(i, null, list);
            for (int c = 0; c < row.getChildCount(); c++) if (row.getChildAt(c).findViewById(R.id.fallTitleTxt) != null) cells.add(row.getChildAt(c));
        }
        return cells;
    }

    /** A sort tab of the screen, or of the header above its services. */
    static void tab(Activity a, int i) {
        View tabs = a.findViewById(R.id.common_tabs);
        ListView list = (ListView) a.findViewById(R.id.waterfallList);
        // The list's own adapter, unlike rows, still counts header positions first, so positions
        // below the header count build the header views to search.
        for (int h = 0; tabs == null && h < list.getHeaderViewsCount(); h++) tabs = list.getAdapter().getView(h, null, list).findViewById(R.id.common_tabs);
        ((ViewGroup) tabs).getChildAt(i).performClick();
    }

    @Test
    public void theShopScreenListsServicesThenStoresAndRepairmenInTheChosenOrder() throws Exception {
        MoreServiceActivity more = launch(MoreServiceActivity.class, new Intent());
        click(more, R.id.car_repair_layout);
        ShopActivity shop = launch(ShopActivity.class, nextStarted(more));
        // Three service cells load before anything else on the screen.
        waitFor(() -> cells(shop).size() == 3);   // the services of the companies (auth 2)
        View services = shop.findViewById(R.id.waterfallList);
        assertTrue(services.isShown() && services.getHeight() > 0);   // the list has the screen's room
        cells(shop).get(0).performClick();
        Intent service = nextStarted(shop);
        assertEquals(ServiceDetailActivity.class.getName(), service.getComponent().getClassName());
        // The first cell carries the user with id 21 to the service page.
        assertEquals("21", ((MUser.mUserInfo) service.getSerializableExtra("mInfo")).id);
        click(shop, R.id.commission);
        assertEquals(CommissionActivity.class.getName(), started(shop));

        click(shop, R.id.shopTitleMiddlebtn);
        waitFor(() -> shops(shop, R.id.stores_list).equals(List.of("京顺汽修", "申城车护")));   // nearest first
        tab(shop, 2);
        // Tab 2 sorts by rating and puts the other store first.
        waitFor(() -> shops(shop, R.id.stores_list).get(0).equals("申城车护"));   // best rated
        tab(shop, 4);
        // Tab 4 sorts by price; the first tap lists cheapest first.
        waitFor(() -> shops(shop, R.id.stores_list).get(0).equals("京顺汽修"));   // cheapest
        tab(shop, 4);
        // A second tap on the same tab reverses the price order.
        waitFor(() -> shops(shop, R.id.stores_list).get(0).equals("申城车护"));   // dearest

        click(shop, R.id.shopTitleRightRbtn);
        waitFor(() -> shops(shop, R.id.repairman_list).equals(List.of("李记快修")));
        ListView men = (ListView) shop.findViewById(R.id.repairman_list);
        rows(men).getView(0, null, men).performClick();
        Intent man = nextStarted(shop);
        assertEquals(RepairmanDetailActivity.class.getName(), man.getComponent().getClassName());
        // The repairman's row passes his record, id 22, under the "infos" extra.
        assertEquals("22", ((MUser.mUserInfo) man.getSerializableExtra("infos")).id);
    }

    @Test
    public void aRepairmansPageListsItsServicesBooksOneAtItsListedPriceAndOpensItsProfile() throws Exception {
        logIn("13910000041");
        // Takes the first store of type 1 near the given point, the record the repairman page
        // expects.
        MUser.mUserInfo info = call("/Order/getStore", "type", "1", "lat", "39.9", "lng", "116.4")
                .getJSONArray("result").getJSONObject(0).toJavaObject(MUser.mUserInfo.class);
        RepairmanDetailActivity page = launch(RepairmanDetailActivity.class, intent(RepairmanDetailActivity.class).putExtra("infos", info));
        waitFor(() -> cells(page).size() == 2);
        List<String> figures = new ArrayList<>();
        for (int id : new int[]{R.id.left_name, R.id.comment_count, R.id.middle_name, R.id.participation_count, R.id.right_name, R.id.order_count})
            figures.add(text(page, id));
        // Labels and figures are read in screen order, label before value for each of the three
        // columns.
        assertEquals("[好评率, 0%, 服务率, 98%, 接单数, 326]", figures.toString());
        assertEquals("小保养（机油+机滤）", text(cells(page).get(0).findViewById(R.id.fallTitleTxt)));
        tab(page, 4);
        settle(2000);   // the cheapest-first answer arrives before the next tap
        tab(page, 4);   // dearest first
        // After the reversed sort the dearer service is in the first cell.
        waitFor(() -> text(cells(page).get(0).findViewById(R.id.fallTitleTxt)).equals("钣金喷漆（单面）"));
        cells(page).get(1).performClick();
        ServiceDetailActivity detail = launch(ServiceDetailActivity.class, nextStarted(page));
        assertEquals("京顺汽修", text(detail, R.id.name));
        // With two services sorted dearest first, the second cell is the cheaper service.
        assertEquals("180元", text(detail, R.id.new_price));   // 小保养
        assertEquals("0% 98% 326", text(detail, R.id.comment_count) + " " + text(detail, R.id.participation_count) + " " + text(detail, R.id.order_count));
        click(detail, R.id.order_time);
        waitFor(() -> Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null);
        GridView hours = (GridView) Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.gridview);
        // Picks the tenth hour cell of the time popup's grid.
        hours.getAdapter().getView(9, null, hours).performClick();
        click(detail, R.id.order_addr);
        // Address and car type come back as results with code 20, the data the booking needs.
        Shadows.shadowOf(detail).receiveResult(nextStarted(detail), 20, new Intent().putExtra("address", "北京市朝阳区望京街1号"));
        click(detail, R.id.order_car_type);
        Shadows.shadowOf(detail).receiveResult(nextStarted(detail), 20, new Intent().putExtra("carInfo", "大众 朗逸"));
        click(detail, R.id.buy);
        // The booking passes the listed 180 as text, read as a float within 0.001.
        assertEquals(180, Float.parseFloat(awaitStarted(detail).getStringExtra("param_total")), 0.001);   // what the payment asks

        click(page, R.id.info_layout);
        PersonalActivity profile = launch(PersonalActivity.class, nextStarted(page));
        assertEquals("京顺汽修", text(profile, R.id.name));
        assertTrue(text(profile, R.id.jobnum).endsWith("GK0021"));
        click(profile, R.id.phone_number);
        // Tapping the number dials the repairman's phone.
        assertEquals("tel:13800000021", nextStarted(profile).getDataString());
        click(profile, R.id.comment_count);
        assertEquals(CommentActivity.class.getName(), started(profile));
    }

    @Test
    public void theInspectionCommissionBooksTheServiceOrCalls() {
        // Needs no login: both buttons only start another screen or a call.
        CommissionActivity commission = launch(CommissionActivity.class, new Intent());
        click(commission, R.id.btn_commission);
        assertEquals(ServiceDetailActivity.class.getName(), started(commission));
        click(commission, R.id.btn_call);
        assertEquals(Intent.ACTION_CALL, started(commission));
    }
}
