/*
 * Exercises the repairer's side against the station backend: creating orders, grabbing one, the
 * grab list's paging, entering charges and appealing. order logs in as a customer and posts a new
 * order, while taken logs in as the repairer and looks the order up in his list. Since both switch
 * the logged-in account, each step needs the right login before the calls after it, and the first
 * test logs the repairer in again after creating its order. find gives the row position of an
 * order id in either a grab list or an order list.
 */
package com.dalritix.app.station;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.*;
import com.alibaba.fastjson.JSON;
import com.dalritix.app.R;
import com.dalritix.app.activity.SplashActivity;
import com.dalritix.app.activity.login.LoginActivity;
import com.dalritix.app.activity.maintainer.MaintainerActivity;
import com.dalritix.app.activity.maintainer.tabIndex.GrabDetailActivity;
import com.dalritix.app.activity.maintainer.tabIndex.GrabListActivity;
import com.dalritix.app.activity.tabMessage.AppealActivity;
import com.dalritix.app.activity.tabMessage.ChargeDetailActivity;
import com.dalritix.app.activity.tabMessage.SelectPartActivity;
import com.dalritix.app.entry.GrabInfo;
import com.dalritix.app.entry.IndexEntry;
import com.dalritix.app.entry.OrderInfos;
import com.dalritix.app.utils.CommonHelper;
import com.dalritix.app.utils.MoccaPreferences;
import com.dalritix.app.utils.UserManager;
import org.robolectric.RuntimeEnvironment;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;
import static org.junit.Assert.*;

/** The repairer's side: his login, grabbing an order, his order list, entering the charges, an appeal. */
public class MaintainerJobsTest extends StationHarness {
    /**
     * Passwords in these tests are built from this account number.
     */
    static final String REPAIRER = "13800000021";   // shop 21's phone: its account is the shop's repairer

    /** A user's new service order (status 2, open to grabbing) from the shop of that service; returns its id. */
    static String order(String user, String service) throws Exception {
        logIn(user);
        // The order is posted with no items; its id is read from the result object of the
        // response.
        return call("/Order/addOrder", "serviceId", service, "itemIds", "", "addr", "北京市东城区", "cardetail", "捷达").getJSONObject("result").getString("id");
    }

    /** The order as the repairer's order list has it (the repairer logged in). */
    static OrderInfos.OrderInfo taken(String id) throws Exception {
        logIn(REPAIRER);
        // The whole response is parsed into OrderInfos with fastjson and its result scanned for
        // the id.
        for (OrderInfos.OrderInfo o : JSON.parseObject(call("/Userup/alllists").toJSONString(), OrderInfos.class).result) if (o.id.equals(id)) return o;
        // Failing here reports a missing order by its id, not as a null later.
        throw new AssertionError("not in the repairer's orders: " + id);
    }

    static int find(ListView list, String id) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object o = list.getAdapter().getItem(i);
            // Rows are either GrabInfo or OrderInfo; null items are passed over, and any other
            // item type would fail the cast.
            if (o instanceof GrabInfo ? id.equals(((GrabInfo) o).id) : o != null && id.equals(((OrderInfos.OrderInfo) o).id)) return i;
        }
        throw new AssertionError("not listed: " + id);
    }

    @Test
    public void aRepairerLogsInToHisSideGrabsAnOrderOnceAndFindsItInHisOrders() throws Exception {
        String id = order("13910000031", "33");   // shop 22's
        // With the current version code stored and the repairer's login saved, the splash screen
        // is expected to go straight to the repairer's side.
        MoccaPreferences.USE_VERSION.put(CommonHelper.getVersionCode(RuntimeEnvironment.getApplication()));
        logIn(REPAIRER);   // a later run logs in again with the saved token
        // Clearing the user held in memory makes the splash rely on what was saved, not on the
        // login just made.
        UserManager.setUserInfo(null);
        assertEquals(MaintainerActivity.class.getName(), awaitStarted(launch(SplashActivity.class, new Intent())).getComponent().getClassName());
        // Cleared again so the login screen starts with no user.
        UserManager.setUserInfo(null);
        LoginActivity login = launch(LoginActivity.class, new Intent());
        ((EditText) login.findViewById(R.id.edtPhonenum)).setText(REPAIRER);
        ((EditText) login.findViewById(R.id.password)).setText("secret" + REPAIRER);
        click(login, R.id.btn_login);
        Intent next = awaitStarted(login);
        assertEquals(MaintainerActivity.class.getName(), next.getComponent().getClassName());
        MaintainerActivity side = launch(MaintainerActivity.class, next);

        GridView tiles = (GridView) side.findViewById(R.id.gv_contact_list);
        // The first tile of the repairer's grid is the grab tile.
        assertEquals("抢单", ((IndexEntry) tiles.getAdapter().getItem(0)).mTextView);
        tiles.performItemClick(null, 0, 0);
        GrabListActivity grabs = launch(GrabListActivity.class, nextStarted(side));
        ListView list = (ListView) grabs.findViewById(R.id.listview);
        waitFor(() -> list.getAdapter() != null);
        // The new order's row is clicked by its position in the grab list.
        list.performItemClick(null, find(list, id), 0);
        Intent detail = nextStarted(grabs);
        GrabDetailActivity grab = launch(GrabDetailActivity.class, detail);
        click(grab, R.id.grab_button);
        // A successful grab turns the button text into 已抢单.
        waitFor(() -> text(grab, R.id.grab_button).equals("已抢单"));
        // Launched from the same intent, this screen still offers the grab; the second grab ends
        // in the 订单已被抢 toast and leaves the button enabled.
        GrabDetailActivity late = launch(GrabDetailActivity.class, detail);   // the same order seen before it was taken
        click(late, R.id.grab_button);
        waitFor(() -> "订单已被抢".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(late.findViewById(R.id.grab_button).isEnabled());

        click(side, R.id.tab_rb_message);
        // The message tab's order list may not exist yet right after the click, so both the view
        // and its adapter are awaited.
        waitFor(() -> side.findViewById(R.id.order_list) != null && ((ListView) side.findViewById(R.id.order_list)).getAdapter() != null);
        ListView orders = (ListView) side.findViewById(R.id.order_list);
        // The row is built straight from the adapter so its buttons can be clicked: one opens the
        // charge screen and the other the appeal screen.
        View row = orders.getAdapter().getView(find(orders, id), null, orders);
        row.findViewById(R.id.input_order).performClick();
        assertEquals(ChargeDetailActivity.class.getName(), started(side));
        row.findViewById(R.id.appeal).performClick();
        assertEquals(AppealActivity.class.getName(), started(side));
    }

    @Test
    public void aGrabPageThatFailsToLoadIsOfferedAgain() throws Exception {
        for (int i = 0; i < 11; i++) order("13910000033", "33");   // more than a page of 10
        logIn(REPAIRER);
        GrabListActivity grabs = launch(GrabListActivity.class, intent(GrabListActivity.class));
        ListView list = (ListView) grabs.findViewById(R.id.listview);
        waitFor(() -> list.getAdapter() != null);
        ListAdapter rows = list.getAdapter();
        // The footer's request for the next page is made while offline, so it fails.
        offline(() -> rows.getView(rows.getCount() - 1, null, list));   // the footer asks for the next page
        // Built again after the failure, the footer offers a retry instead of loading.
        assertEquals("加载失败，点击重试", text(rows.getView(rows.getCount() - 1, null, list)));
    }

    @Test
    public void theRepairerEntersACatalogPartAndItsPriceAndTheOrderAwaitsPayment() throws Exception {
        String id = order("13910000032", "31");   // shop 21's, the repairer's own
        // The charge screen gets the order as the repairer's list has it, under the entry_info
        // extra.
        ChargeDetailActivity charge = launch(ChargeDetailActivity.class, intent(ChargeDetailActivity.class).putExtra("entry_info", taken(id)));
        ListView lines = (ListView) charge.findViewById(R.id.listview);
        waitFor(() -> lines.getAdapter() != null);
        View line = lines.getAdapter().getView(0, null, lines);
        line.findViewById(R.id.type).performClick();   // no service chosen yet: the service menu opens
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        assertEquals("雨刮", menu.getMenu().getItem(0).getTitle().toString());
        // The menu item is clicked through the shadow's listener, which picks the first service,
        // 雨刮.
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().getItem(0));
        // With a service chosen, the same view now opens the part picker, whose answer is
        // delivered back to this request.
        line.findViewById(R.id.type).performClick();
        Intent pick = nextStarted(charge);
        SelectPartActivity parts = launch(SelectPartActivity.class, pick);
        ListView found = (ListView) parts.findViewById(R.id.listview);
        waitFor(() -> found.getAdapter() != null && found.getAdapter().getCount() == 1);
        found.performItemClick(null, 0, 0);
        answer(charge, pick, parts);

        line.findViewById(R.id.price).performClick();
        Dialog keys = ShadowDialog.getLatestDialog();
        GridView pad = (GridView) keys.findViewById(R.id.gridview);
        // The keypad cells at positions 0, 4 and 9 are the keys 1, 5 and 0, which give a price of
        // 150.
        for (int key : new int[]{0, 4, 9}) pad.getAdapter().getView(key, null, pad).performClick();   // 1, 5, 0
        keys.findViewById(R.id.confirm).performClick();
        // The last row totals the lines: one service at 150.
        View footer = lines.getAdapter().getView(lines.getAdapter().getCount() - 1, null, lines);
        assertEquals("共 1 项服务 合计：￥150", text(footer.findViewById(R.id.price)));
        click(charge, R.id.submit);
        // Submitting closes the charge screen once the backend has the charges.
        waitFor(charge::isFinishing);
        OrderInfos.OrderInfo priced = taken(id);
        // After the charges the order's extend value is 4, with one charge line holding the picked
        // part and its price of 150.
        assertEquals(4, priced.extend);   // awaiting the user's payment
        assertEquals(1, priced.carprice.size());
        assertEquals("博世雨刮器 对装", priced.carprice.get(0).carall);
        assertEquals(150, priced.carprice.get(0).price, 0.01);
    }

    @Test
    public void theRepairerAppealsAgainstTheUser() throws Exception {
        String id = order("13910000033", "31");
        AppealActivity appeal = launch(AppealActivity.class, intent(AppealActivity.class).putExtra("entry_info", taken(id)));
        // The header names the user the appeal is against by his account number.
        assertEquals("投诉用户 13910000033", text(appeal, R.id.username));
        ((EditText) appeal.findViewById(R.id.content)).setText("用户不在约定地点");
        click(appeal, R.id.submit);
        waitFor(() -> "操作成功".equals(ShadowToast.getTextOfLatestToast()));
        OrderInfos.OrderInfo appealed = taken(id);
        // After the appeal the order has status 3 and extend 4.
        assertEquals(3, appealed.status);
        assertEquals(4, appealed.extend);
    }

    /**
     * A PopupMenu-typed shadowOf, so the menu's click listener can be reached without a cast.
     */
    static org.robolectric.shadows.ShadowPopupMenu shadowOf(PopupMenu menu) { return org.robolectric.Shadows.shadowOf(menu); }
}
