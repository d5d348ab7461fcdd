/*
 * Drives the orders tab and every order kind's detail, payment, comment and delete screens against
 * the test server. Each test makes a fresh user, creates orders through my(), launches a screen
 * with an order read from a list route, and compares the screen's text with the server's copy
 * found by server(). Whether a payment succeeds depends on two static flags,
 * WXAPIFactory.paidForTest and OrderPaths.paidForTest. unpaid() clears both after every test so
 * one test's payment setting can't carry into the next.
 */
package com.dalritix.app.orders;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dalritix.app.AppHarness;
import com.dalritix.app.R;
import com.dalritix.app.activity.MainActivity;
import com.dalritix.app.activity.PictureActivity;
import com.dalritix.app.activity.shop.ShopPayActivity;
import com.dalritix.app.activity.tabMessage.ApplyStopActivity;
import com.dalritix.app.activity.tabMessage.CommentActivity;
import com.dalritix.app.activity.tabMessage.CommentGoodsListActivity;
import com.dalritix.app.activity.tabMessage.GoodsCommentActivity;
import com.dalritix.app.activity.tabMessage.GoodsOrderDetailsActivity;
import com.dalritix.app.activity.tabMessage.OrderDetaiActivity;
import com.dalritix.app.activity.tabMessage.OrderTrackingActivity;
import com.dalritix.app.activity.tabMessage.PayActivity;
import com.dalritix.app.activity.tabMessage.gasstationorder.GasStationPayActivity;
import com.dalritix.app.activity.tabMessage.gasstationorder.OilOrderDetailsActivity;
import com.dalritix.app.activity.tabMessage.insuranceorder.InsuranceOrderDetailsActivity;
import com.dalritix.app.activity.tabMessage.insuranceorder.InsurancePayActivity;
import com.dalritix.app.entry.GoodsOrderInfos;
import com.dalritix.app.entry.OilOrderInfos;
import com.dalritix.app.entry.OrderInfos;
import com.dalritix.app.utils.Constants;
import com.dalritix.server.OrderPaths;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

/** The orders tab: its four lists and the service, shop, fuel and insurance orders' own screens. */
public class OrderJobsTest extends AppHarness {

    /**
     * Static because JUnit makes a new instance for each test, so only a static counter keeps
     * counting across the whole run.
     */
    private static int phones;
    /**
     * Set by user() and sent by my() with every request.
     */
    private String token;

    @After
    public void unpaid() {
        WXAPIFactory.paidForTest = false;
        OrderPaths.paidForTest = false;
    }

    /** A new user for each test (orders are kept by the server for the whole run). */
    private void user() throws Exception {
        // %04d pads the pre-incremented counter, so the first test logs in as "13912000001" and
        // the second as "13912000002".
        token = logIn(String.format("1391200%04d", ++phones)).token;
    }

    /**
     * Sends the route with this user's token in front of the given pairs, e.g.
     * my("/Mall/getAddress") sends only "token" and its value.
     */
    private JSONObject my(String route, String... params) throws Exception {
        String[] all = new String[params.length + 2];
        all[0] = "token";
        all[1] = token;
        System.arraycopy(params, 0, all, 2, params.length);
        JSONObject r = call(route, all);
        // The server's own msg is the assertion message, so a rejected request fails the test with
        // the server's reason.
        assertEquals(r.getString("msg"), 1, r.getIntValue("status"));
        return r;
    }

    private String serviceOrder(boolean priced) throws Exception {
        // Creates an order for service 31 with no items and returns the id the server gave it.
        String id = my("/Order/addOrder", "serviceId", "31", "itemIds", "").getJSONObject("result").getString("id");
        // A priced order also gets a price list of 80 for item 41 tied to it through n_id.
        if (priced) my("/Userup/addprice", "response", "[{\"c_id\":\"41\",\"price\":\"80\",\"n_id\":\"" + id + "\"}]");
        return id;
    }

    private String goodsOrder() throws Exception {
        my("/Mall/saveAddress", "name", "王先生", "phone", "13912000000", "city", "北京市", "info", "东城区1号");
        // The user is new, so the first saved address is the one just added.
        String address = my("/Mall/getAddress").getJSONArray("result").getJSONObject(0).getString("id");
        // The list test and the shop detail test both expect three pieces from this item string.
        return my("/Mall/addOrder", "addressId", address, "itemInfo", "1-43-0-2,4-72-0-1").getString("orderId");
    }

    private String fuelOrder() throws Exception {
        return my("/Gas/addOrder", "stationId", "91", "itemType", "1", "itemName", "92#", "itemOldPrice", "7.50",
                "itemPrice", "7.20", "total", "216", "price", "210").getString("orderId");
    }

    private String insuranceOrder() throws Exception {
        // The default takes two covers; the tab test passes the first cover alone.
        return insuranceOrder("1-0-950,2-100000-2100");
    }

    private String insuranceOrder(String safeItems) throws Exception {
        return my("/Safe/addSafeNew", "safeId", "101", "userName", "王先生", "userNo", "110101199001011234", "carNo", "京A12345",
                "safeItems", safeItems, "price", "3050").getString("orderId");
    }

    private <T> T first(Class<T> type, String route, String... params) throws Exception {
        // Round-trips the first result row through a JSON string so fastjson can bind it to the
        // entity class the screens expect.
        return JSON.parseObject(my(route, params).getJSONArray("result").getJSONObject(0).toJSONString(), type);
    }

    private JSONObject server(String route, String id, String... params) throws Exception {
        // Scans every row of the list and returns the one with the given id, or null when none
        // matches.
        for (Object o : my(route, params).getJSONArray("result")) if (((JSONObject) o).getString("id").equals(id)) return (JSONObject) o;
        return null;
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static boolean shown(Activity a, int id) {
        return a.findViewById(id).getVisibility() == View.VISIBLE;
    }

    /** Starts the screen that the given one asked for, checking its class. */
    private static <T extends Activity> T next(Activity from, Class<T> type) {
        // Checks the started intent's class name before launching it, so a wrong screen fails here
        // rather than in a later cast.
        Intent intent = nextStarted(from);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return launch(type, intent);
    }

    private static Intent with(Class<?> type, String key, java.io.Serializable value) {
        // Builds an explicit intent for the app's package carrying one serializable extra, which
        // is how each detail screen is given its order.
        return new Intent().setClassName("com.dalritix.app", type.getName()).putExtra(key, value);
    }

    private static Activity comment(Activity from, Class<? extends Activity> type, String text) throws Exception {
        // Fills in the comment, submits it and waits until the screen closes. The closed screen is
        // returned so the caller can read its result.
        Activity comment = next(from, type);
        ((EditText) comment.findViewById(R.id.comment_content)).setText(text);
        click(comment, R.id.submit);
        waitFor(comment::isFinishing);
        return comment;
    }

    /** Confirms the payment and waits for the toast given, or for the screen to close when null. */
    private static void pay(Activity pay, String toast) throws Exception {
        click(pay, R.id.pay_confirm);
        // With a toast, waits until the newest toast shows exactly that text; with null, waits
        // until the pay screen is finishing.
        waitFor(() -> toast == null ? pay.isFinishing() : toast.equals(ShadowToast.getTextOfLatestToast()));
    }

    /**
     * Indexed by kind, the same order show(), list() and the tab test use.
     */
    private static final int[] TABS = {R.id.insuranceTitleRbtn, R.id.serviceTitleRbtn, R.id.gasTitleRbtn, R.id.goodsTitleRbtn};

    /** The main screen on the orders tab. */
    private static MainActivity ordersTab() throws Exception {
        MainActivity main = launch(MainActivity.class, new Intent());
        click(main, R.id.tab_rb_message);
        settle(300);
        return main;
    }

    /** Shows the list of a kind (0 insurance, 1 service, 2 fuel, 3 goods; shown in that order the first time) once loaded. */
    private static ListView show(MainActivity main, int kind) throws Exception {
        click(main, TABS[kind]);
        // The list is null until the pager holds the kind's page and has no adapter until it
        // loads, so both are awaited before use.
        waitFor(() -> list(main, kind) != null && list(main, kind).getAdapter() != null);
        return list(main, kind);
    }

    private static ListView list(MainActivity main, int kind) {
        ViewGroup pages = (ViewGroup) main.findViewById(R.id.view_message_tab);
        // Returns null while the pager has kind or fewer pages, e.g. while only pages 0 and 1
        // exist, asking for kind 2 returns null.
        return pages.getChildCount() > kind ? (ListView) pages.getChildAt(kind).findViewById(R.id.order_list) : null;
    }

    private static int orders(MainActivity main, int kind) {
        // getResult() counts loaded orders only, while the adapter's rows can include a loading
        // row at index PAGE_SIZE, as the paging test uses.
        return ((com.dalritix.app.adapter.MengBaseAdapter<?>) list(main, kind).getAdapter()).getResult().size();
    }

    @Test
    public void theOrdersTabListsTheFourKindsWithTheirButtonsAndReloadsOnTheirBroadcasts() throws Exception {
        user();
        insuranceOrder("1-0-950");   // the compulsory cover alone
        serviceOrder(false);
        fuelOrder();
        goodsOrder();
        my("/Car/caradd", "carnum", "京A12345", "carbrand", "1", "carseries", "11", "carstyle", "111");   // a quote asked of an insurer isn't an order
        // Adds a car and asks for a quote on it, and the insurance list below must still hold just
        // the one order.
        my("/Safe/addSafeOrder", "safeId", "101", "carId", my("/Car/usercarlist").getJSONArray("result").getJSONObject(0).getString("id"));
        MainActivity main = ordersTab();
        // Per-kind expectations; a null state skips the state check for fuel.
        String[] states = {"待支付", "等待接单", null, "待付款"}, actions = {Constants.ACTION_INSURANCE_ORDER_STATE,
                Constants.ACTION_ORDER_STATE_CHANGED, Constants.ACTION_GASSTATION_ORDER_STATE, Constants.ACTION_GOODS_ORDER_STATE};
        // 0 means the whole row is clicked instead of a button inside it.
        int[] buttons = {R.id.comfirm_pay, R.id.apply_stop, 0, R.id.confirm_pay};
        Class<?>[] screens = {InsurancePayActivity.class, ApplyStopActivity.class, OilOrderDetailsActivity.class, ShopPayActivity.class};
        for (int i = 0; i < 4; i++) {
            ListView list = show(main, i);
            assertEquals(1, orders(main, i));
            // Builds row 0 from the adapter directly, so no layout pass is needed to read its
            // views.
            View row = list.getAdapter().getView(0, null, list);
            if (states[i] != null) assertEquals(states[i], ((TextView) row.findViewById(R.id.state)).getText().toString());
            if (i == 0) assertEquals("交强险 ￥950 ", ((TextView) row.findViewById(R.id.high_insurance_name)).getText() + " "
                    + ((TextView) row.findViewById(R.id.high_insurance_price)).getText() + " " + ((TextView) row.findViewById(R.id.business_insurance_name)).getText());
            if (i == 3) assertTrue(((TextView) row.findViewById(R.id.complete_state)).getText().toString().startsWith("共 3 件商品"));   // pieces, as its details count them
            (buttons[i] == 0 ? row : row.findViewById(buttons[i])).performClick();
            assertEquals(screens[i].getName(), nextStarted(main).getComponent().getClassName());
        }
        // A second order of each kind now exists but isn't shown until that kind's broadcast asks
        // its list to reload.
        insuranceOrder();
        serviceOrder(false);
        fuelOrder();
        goodsOrder();
        for (int i = 0; i < 4; i++) {
            main.sendBroadcast(new Intent(actions[i]));
            final int kind = i;
            // Each list must reach two orders after its own broadcast.
            waitFor(() -> orders(main, kind) == 2);
        }
    }

    @Test
    public void theServiceListGoesOnFromTheLastOrderShown() throws Exception {
        user();
        String oldest = serviceOrder(false);
        // Waits over a second so the first order is older than every order made after it.
        Thread.sleep(1100);
        // With PAGE_SIZE 10 this makes 11 orders, one more than the first page shows.
        for (int i = 0; i < Constants.PAGE_SIZE; i++) serviceOrder(false);
        MainActivity main = ordersTab();
        ListView list = show(main, 1);
        list.getAdapter().getView(Constants.PAGE_SIZE, null, list);   // the loading row asks for the next page
        // After the next page loads, the list holds PAGE_SIZE + 1 orders, and the oldest order
        // sits at index PAGE_SIZE.
        waitFor(() -> orders(main, 1) == Constants.PAGE_SIZE + 1);
        assertEquals(oldest, ((OrderInfos.OrderInfo) list.getAdapter().getItem(Constants.PAGE_SIZE)).id);
    }

    @Test
    public void aRepairRequestShowsItsPicturesPlaysItsVoiceAndCallsTheShop() throws Exception {
        user();
        // The server's base address comes from the dalritix.server system property, and the voice
        // and picture addresses are built from it.
        String base = System.getProperty("dalritix.server"), talk = base + "/files/voice.amr";
        // Uploads a repair request with text, a voice file and two pictures for shop 21, whose
        // phone the call check below reads.
        my("/File/up", "content", "刹车异响", "talk", talk, "pic", base + "/img/a.png," + base + "/img/b.png", "w_id", "21");
        // Gives the voice a duration of 1000 ms so the player can run it; after the 1500 ms settle
        // the animation must have stopped.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(talk), new ShadowMediaPlayer.MediaInfo(1000, 0));
        OrderDetaiActivity detail = launch(OrderDetaiActivity.class, with(OrderDetaiActivity.class, "entry_info",
                first(OrderInfos.OrderInfo.class, "/Userup/alllists")));
        GridView pictures = (GridView) detail.findViewById(R.id.gridview);
        assertFalse(pictures.isShown());
        click(detail, R.id.image_text);   // the whole request: text, voice, pictures
        assertTrue(pictures.isShown());
        // Position 1 is the second picture, so the picture pager must open on item 1.
        pictures.performItemClick(null, 1, 1);
        PictureActivity picture = next(detail, PictureActivity.class);
        assertEquals(1, ((ViewPager) picture.findViewById(R.id.viewpager)).getCurrentItem());

        assertTrue(detail.findViewById(R.id.voice).isShown());
        click(detail, R.id.play);
        AnimationDrawable playing = (AnimationDrawable) detail.findViewById(R.id.play_anim).getBackground();
        assertTrue(playing.isRunning());
        settle(1500);
        assertFalse(playing.isRunning());

        click(detail, R.id.contact_user);
        Intent call = nextStarted(detail);
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:" + call("/User/detail", "id", "21").getJSONObject("result").getString("phone"), call.getDataString());

        // a repair request is paid online only, and its price can't be refused
        OrderInfos.OrderInfo request = first(OrderInfos.OrderInfo.class, "/Userup/alllists");
        my("/Userup/addprice", "response", "[{\"c_id\":\"42\",\"price\":\"120\",\"n_id\":\"" + request.id + "\"}]");
        // Relaunched with a freshly read row, because the row passed earlier was read before the
        // price was added.
        detail = launch(OrderDetaiActivity.class, with(OrderDetaiActivity.class, "entry_info", first(OrderInfos.OrderInfo.class, "/Userup/alllists")));
        assertEquals("待付款", text(detail, R.id.order_state));
        assertFalse(shown(detail, R.id.left_button));
        click(detail, R.id.right_button);
        PayActivity pay = next(detail, PayActivity.class);
        assertFalse(shown(pay, R.id.pay_cash));
        assertTrue(((android.widget.RadioButton) pay.findViewById(R.id.pay_wechat)).isChecked());
    }

    @Test
    public void aServiceOrderIsStoppedOrItsPriceDisputed() throws Exception {
        user();
        String waiting = serviceOrder(false), priced = serviceOrder(true);
        // Only orders with status 2 are listed, and both orders created above are passed through
        // this filter.
        OrderDetaiActivity detail = launch(OrderDetaiActivity.class, with(OrderDetaiActivity.class, "entry_info",
                first(OrderInfos.OrderInfo.class, "/Userup/alllists", "status", "2")));
        // the list is newest first: the priced order
        assertEquals("待付款", text(detail, R.id.order_state));
        String number = text(detail, R.id.order_number);
        assertEquals("不同意", text(detail, R.id.left_button));
        click(detail, R.id.left_button);
        waitFor(detail::isFinishing);
        // Refusing the price sets priceStatus to 1, and a new price list resets it to 0.
        assertEquals(1, server("/Userup/alllists", priced).getIntValue("priceStatus"));
        my("/Userup/addprice", "response", "[{\"c_id\":\"41\",\"price\":\"60\",\"n_id\":\"" + priced + "\"}]");   // a new list
        assertEquals(0, server("/Userup/alllists", priced).getIntValue("priceStatus"));

        OrderInfos.OrderInfo info = JSON.parseObject(server("/Userup/alllists", waiting).toJSONString(), OrderInfos.OrderInfo.class);
        detail = launch(OrderDetaiActivity.class, with(OrderDetaiActivity.class, "entry_info", info));
        assertEquals("等待接单", text(detail, R.id.order_state));
        // The waiting order must show a different number from the priced one read earlier.
        assertNotEquals(number, text(detail, R.id.order_number));   // each order its own number
        click(detail, R.id.right_button);
        ApplyStopActivity stop = next(detail, ApplyStopActivity.class);
        ((EditText) stop.findViewById(R.id.content)).setText("车先不修了");
        click(stop, R.id.submit);
        waitFor(stop::isFinishing);
        JSONObject o = server("/Userup/alllists", waiting);
        // A stop request moves the order to status 3 and keeps the user's reason as endcontent.
        assertEquals(3, o.getIntValue("status"));
        assertEquals("车先不修了", o.getJSONObject("user").getString("endcontent"));
    }

    @Test
    public void aServiceOrderIsPaidOnlyWhenWeChatPaysThenCommentedAndDeleted() throws Exception {
        user();
        String id = serviceOrder(true);
        OrderDetaiActivity detail = launch(OrderDetaiActivity.class, with(OrderDetaiActivity.class, "entry_info",
                first(OrderInfos.OrderInfo.class, "/Userup/alllists")));
        assertEquals("立即支付", text(detail, R.id.right_button));
        click(detail, R.id.right_button);
        PayActivity pay = next(detail, PayActivity.class);
        pay(pay, "支付未完成");   // cash: the server keeps it unpaid
        // The pay screen stays open after the cash attempt, so WeChat can be chosen on it.
        click(pay, R.id.pay_wechat);
        // With paidForTest still false, choosing WeChat gives this toast and leaves the order
        // unpaid.
        pay(pay, "未安装微信，订单未支付");
        WXAPIFactory.paidForTest = true;
        // A WeChat success alone is not enough: the order stays unpaid until the server also
        // reports it paid.
        pay(pay, "支付未完成");   // the server has no word of a payment
        assertFalse(pay.isFinishing());
        OrderPaths.paidForTest = true;
        pay(pay, null);
        // A paid service order reads back with extend 3.
        assertEquals(3, server("/Userup/alllists", id).getIntValue("extend"));

        detail = launch(OrderDetaiActivity.class, with(OrderDetaiActivity.class, "entry_info", first(OrderInfos.OrderInfo.class, "/Userup/alllists")));
        assertEquals("待评价", text(detail, R.id.order_state));
        click(detail, R.id.right_button);
        comment(detail, CommentActivity.class, "保养很细致");
        // The comment must show as the first entry of user 21's list.
        assertEquals("保养很细致", call("/User/lists", "uid", "21").getJSONArray("result").getJSONObject(0).getString("content"));

        // deleted from the detail that its row opens, it leaves the list and the server
        MainActivity main = ordersTab();
        ListView list = show(main, 1);
        list.getAdapter().getView(0, null, list).performClick();
        // The started intent is read before next() consumes it, so receiveResult below can answer
        // that very request with the detail's result.
        Intent asked = Shadows.shadowOf(main).peekNextStartedActivityForResult().intent;
        detail = next(main, OrderDetaiActivity.class);
        assertEquals("交易完成", text(detail, R.id.order_state));
        click(detail, R.id.right_button);
        waitFor(detail::isFinishing);
        Shadows.shadowOf(main).receiveResult(asked, Activity.RESULT_OK, Shadows.shadowOf(detail).getResultIntent());
        // Once the detail's result reaches the main screen, the row is gone from the list as well
        // as from the server.
        assertEquals(0, orders(main, 1));
        assertEquals(0, my("/Userup/alllists").getJSONArray("result").size());
    }

    @Test
    public void aCommentNeedsTextAndAPaidOrder() throws Exception {
        user();
        // The order is priced but never paid, so the comment must be refused by the server.
        serviceOrder(true);
        CommentActivity comment = launch(CommentActivity.class, with(CommentActivity.class, Constants.PARAM_ENTRY_INFO,
                first(OrderInfos.OrderInfo.class, "/Userup/alllists")));
        // Submitting with no text gives this toast at once, with no wait on the server.
        click(comment, R.id.submit);
        assertEquals("请填写评价内容", ShadowToast.getTextOfLatestToast());
        ((EditText) comment.findViewById(R.id.comment_content)).setText("还没修就评价");
        click(comment, R.id.submit);
        waitFor(() -> "订单不能评价".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(comment.isFinishing());
    }

    @Test
    public void aShopOrderIsPaidShippedTrackedReceivedAndCommented() throws Exception {
        user();
        String id = goodsOrder();
        GoodsOrderDetailsActivity detail = launch(GoodsOrderDetailsActivity.class, with(GoodsOrderDetailsActivity.class,
                Constants.PARAM_ENTRY_INFO, first(GoodsOrderInfos.GoodsOrderInfo.class, "/Mall/getOrderList", "type", "0")));
        assertEquals("待付款", text(detail, R.id.detail_state));
        assertTrue(text(detail, R.id.detail_info).startsWith("共 3 件商品"));   // two of one, one of another
        click(detail, R.id.detail_pay);
        ShopPayActivity pay = next(detail, ShopPayActivity.class);
        pay(pay, "未安装微信，订单未支付");
        // Both flags are set together, so this payment goes through on the first try.
        WXAPIFactory.paidForTest = OrderPaths.paidForTest = true;
        pay(pay, null);
        assertEquals(23, Shadows.shadowOf(pay).getResultCode());
        // Paying sets the shop order to status 3, and receiving it below sets status 4.
        assertEquals(3, server("/Mall/getOrderList", id).getIntValue("status"));

        // Moves the order to shipped on the server, so the type 2 list returns it.
        OrderPaths.ship(id);
        GoodsOrderDetailsActivity shipped = launch(GoodsOrderDetailsActivity.class, with(GoodsOrderDetailsActivity.class,
                Constants.PARAM_ENTRY_INFO, first(GoodsOrderInfos.GoodsOrderInfo.class, "/Mall/getOrderList", "type", "2")));
        assertEquals("待收货", text(shipped, R.id.detail_state));
        click(shipped, R.id.detail_tracking);
        OrderTrackingActivity tracking = next(shipped, OrderTrackingActivity.class);
        assertEquals("顺丰速运", text(tracking, R.id.express_name));
        ListView steps = (ListView) tracking.findViewById(R.id.waybill_list);
        // The first tracking step's time must have the form yyyy-MM-dd HH:mm.
        assertTrue(((TextView) steps.getAdapter().getView(0, null, steps).findViewById(R.id.time)).getText().toString().matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d"));
        click(shipped, R.id.detail_receipt);
        waitFor(() -> shown(shipped, R.id.detail_comment));
        assertEquals(4, server("/Mall/getOrderList", id).getIntValue("status"));
        click(shipped, R.id.detail_comment);
        CommentGoodsListActivity goods = next(shipped, CommentGoodsListActivity.class);
        ListView rows = (ListView) goods.findViewById(R.id.listview);
        for (int i = 0; i < 2; i++) {
            rows.getAdapter().getView(i, null, rows).findViewById(R.id.comment_goods).performClick();
            // The intent is read before comment() consumes it, so the comment's own result code
            // and intent can be delivered back to the goods list.
            Intent asked = Shadows.shadowOf(goods).peekNextStartedActivityForResult().intent;
            Activity comment = comment(goods, GoodsCommentActivity.class, "很好用");
            Shadows.shadowOf(goods).receiveResult(asked, Shadows.shadowOf(comment).getResultCode(), Shadows.shadowOf(comment).getResultIntent());
            // A commented item's button is hidden. The order's rate reads "0" after the first of
            // the two items and "1" once both are done.
            assertEquals(View.GONE, rows.getAdapter().getView(i, null, rows).findViewById(R.id.comment_goods).getVisibility());
            assertEquals(i == 0 ? "0" : "1", server("/Mall/getOrderList", id).getString("rate"));
        }
    }

    @Test
    public void aFuelOrderIsPaidUsedCommentedAndDeleted() throws Exception {
        user();
        String id = fuelOrder();
        OilOrderDetailsActivity detail = launch(OilOrderDetailsActivity.class, with(OilOrderDetailsActivity.class,
                Constants.PARAM_ENTRY_INFO, first(OilOrderInfos.OilOrderInfo.class, "/Gas/getOrderList", "type", "1")));
        assertEquals("待付款", text(detail, R.id.detail_state));
        click(detail, R.id.detail_pay);
        GasStationPayActivity pay = next(detail, GasStationPayActivity.class);
        WXAPIFactory.paidForTest = OrderPaths.paidForTest = true;
        pay(pay, null);
        assertEquals(20, Shadows.shadowOf(pay).getResultCode());
        // A paid fuel order carries a positive pay time.
        assertTrue(server("/Gas/getOrderList", id, "type", "1").getLongValue("paytime") > 0);

        // Marks the fuel as used on the server, so the type 2 list returns the order. The same
        // type is also passed to the detail screen as an extra.
        OrderPaths.refuel(id);
        Intent intent = with(OilOrderDetailsActivity.class, Constants.PARAM_ENTRY_INFO, first(OilOrderInfos.OilOrderInfo.class, "/Gas/getOrderList", "type", "2"));
        detail = launch(OilOrderDetailsActivity.class, intent.putExtra(Constants.PARAM_TYPE, 2));
        click(detail, R.id.detail_comment);
        comment(detail, GoodsCommentActivity.class, "加油很快");
        // After the comment the order is read from the type 3 list, and that screen offers the
        // delete button.
        intent = with(OilOrderDetailsActivity.class, Constants.PARAM_ENTRY_INFO, first(OilOrderInfos.OilOrderInfo.class, "/Gas/getOrderList", "type", "3"));
        detail = launch(OilOrderDetailsActivity.class, intent.putExtra(Constants.PARAM_TYPE, 3));
        click(detail, R.id.detail_delete);
        waitFor(detail::isFinishing);
        // Deleting leaves the user with no fuel orders at all.
        assertEquals(0, my("/Gas/getOrderList").getJSONArray("result").size());
    }

    @Test
    public void anInsuranceOrderIsShownAndPaidOnlyWhenWeChatPays() throws Exception {
        user();
        String id = insuranceOrder();
        InsuranceOrderDetailsActivity detail = launch(InsuranceOrderDetailsActivity.class,
                with(InsuranceOrderDetailsActivity.class, "id", id).putExtra("type", 1));
        waitFor(() -> text(detail, R.id.detail_state).length() > 0);
        assertEquals("待支付", text(detail, R.id.detail_state));
        assertTrue(text(detail, R.id.detail_info).contains("中国人保财险"));
        click(detail, R.id.detail_pay);
        InsurancePayActivity pay = next(detail, InsurancePayActivity.class);
        pay(pay, "未安装微信，订单未支付");
        // Without WeChat the order stays at status 1, and it is still 1 after a WeChat success
        // that the server has not confirmed.
        assertEquals(1, server("/Safe/getOrderList", id).getIntValue("status"));
        WXAPIFactory.paidForTest = true;
        pay(pay, "支付未完成");   // setOrderStatus: the server has no word of a payment
        assertFalse(pay.isFinishing());
        assertEquals(1, server("/Safe/getOrderList", id).getIntValue("status"));
        OrderPaths.paidForTest = true;
        pay(pay, null);
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(pay).getResultCode());
        // Only with both flags set does the order reach status 4 and the pay screen end with
        // RESULT_OK.
        assertEquals(4, server("/Safe/getOrderList", id).getIntValue("status"));
    }
}
