/*
 * Drives the shop's screens end to end under Robolectric, mixing taps on real views with direct
 * server calls that seed data or read back what a screen saved. Each test that logs in uses its
 * own phone number. Screens are chained by launching the Intent the previous screen started, and
 * results are handed back by hand with answer, innermost screen first. Waits poll until network
 * answers reach the views, and short settles let a list lay out its rows before getChildAt is used
 * on it.
 */
package com.dalritix.app.shop;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.dalritix.app.AppHarness;
import com.dalritix.app.R;
import com.dalritix.app.activity.login.LoginActivity;
import com.dalritix.app.activity.shop.AccessoriesActivity;
import com.dalritix.app.activity.shop.AddAddressActivity;
import com.dalritix.app.activity.shop.ConsigneeAddressActivity;
import com.dalritix.app.activity.shop.InvoiceActivity;
import com.dalritix.app.activity.shop.OrderConfirmActivity;
import com.dalritix.app.activity.shop.ProductListingActivity;
import com.dalritix.app.activity.shop.ProductParametersActivity;
import com.dalritix.app.activity.shop.ShopPayActivity;
import com.dalritix.app.activity.shop.UseCouponActivity;
import com.dalritix.app.activity.tabIndex.insurance.InsuranceCityActivity;
import com.dalritix.app.activity.tabIndex.insurance.InsuranceProvinceActivity;
import com.dalritix.app.activity.shop.PictureViewActivity;
import com.dalritix.app.activity.shop.ProductDetailsActivity;
import com.dalritix.app.activity.shop.ShoppingCartActivity;
import com.dalritix.app.activity.shop.hardware.HardwareActivity;
import com.dalritix.app.activity.shop.usedcar.UsedCarActivity;
import com.dalritix.app.activity.tabIndex.shop.CommentActivity;
import com.dalritix.app.plugin.controls.gallery.AdGallery;
import com.dalritix.server.OrderPaths;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.junit.Test;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static com.dalritix.app.shop.ShopListJobsTest.fromTile;
import static com.dalritix.app.shop.ShopListJobsTest.popup;
import static com.dalritix.app.shop.ShopListJobsTest.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** A product's page, the cart, confirming and paying an order, addresses, coupons, invoice and the order's lines. */
public class ShopJobsTest extends AppHarness {

    /**
     * Casts the view to TextView, so an id of any other kind of view throws ClassCastException
     * rather than returning text.
     */
    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /** The screen that the given one started last, launched with its Intent. */
    static <T extends Activity> T next(Activity from, Class<T> type) {
        // Launches the very Intent the earlier screen started, so extras such as "type" or
        // "entity" reach the new screen as the app set them.
        return launch(type, nextStarted(from));
    }

    /** The page of a list's row, opened by tapping the row. */
    static ProductDetailsActivity open(Activity list, int row) throws Exception {
        shown(list);
        ListView l = ((PullToRefreshListView) list.findViewById(R.id.product_list)).getRefreshableView();
        // Builds the row's view through the adapter and clicks it, so the row does not need to be
        // laid out on screen first; the row's click handler is what starts the page.
        l.getAdapter().getView(row, null, l).performClick();
        return next(list, ProductDetailsActivity.class);
    }

    static void inPopup(int... ids) {
        // Clicks each id in the given order inside the latest popup, so repeating an id taps that
        // view again, as a plus button is tapped twice for a count of three.
        for (int id : ids) popup().getContentView().findViewById(id).performClick();
    }

    static void confirmDialog() {
        // Only the most recent dialog is reached, so it must be called right after the tap that
        // shows the question.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    /** The account's own data straight from the server. */
    static JSONArray mine(String route, String token) throws Exception {
        // Reads the "result" array of the reply, which for the list routes used here holds the
        // account's rows newest or first saved at index 0.
        return call(route, "token", token).getJSONArray("result");
    }

    /** Feeds a screen's result back to the screen that started it for a result. */
    static void answer(Activity from, Intent asked, Activity to) {
        // Passes the result code and Intent that the finished screen set, just as Android would
        // when that screen closes.
        Shadows.shadowOf(from).receiveResult(asked, Shadows.shadowOf(to).getResultCode(), Shadows.shadowOf(to).getResultIntent());
    }

    @Test
    public void aProductPageShowsItsPicturesCommentsAndDetails() throws Exception {
        String token = logIn("13911000001").token;
        // Two comments, one of five stars and one of one star, give the comment screen one good
        // and one bad entry to filter later.
        call("/Mall/mallComment", "type", "1", "itemId", "41", "content", "刮得很干净", "star", "5", "token", token);
        call("/Mall/mallComment", "type", "1", "itemId", "41", "content", "有异响", "star", "1", "token", token);
        ProductDetailsActivity page = open(fromTile(AccessoriesActivity.class, R.id.shop_index_autoparts), 0);
        // Name and price are joined with a space so both are checked in one assertion.
        assertEquals("博世雨刮器 对装雨刮 ￥89", text(page, R.id.product_name) + " " + text(page, R.id.new_price));
        waitFor(() -> text(page, R.id.content).equals("刮得很干净"));   // the preview is a good comment
        assertEquals("宝贝评价（30）", text(page, R.id.goods_comment_total));

        ((AdGallery) page.findViewById(R.id.adgallery)).onItemClick(null, null, 0, 0);
        // The gallery's first picture opens the picture viewer, whose index reads 1 of 1 for this
        // product.
        assertEquals("1/1", text(next(page, PictureViewActivity.class), R.id.page_index));

        click(page, R.id.more_comment);
        CommentActivity comments = next(page, CommentActivity.class);
        ListView list = (ListView) comments.findViewById(R.id.listview);
        // Only the two comments posted above are in the list before filtering.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        ((RadioButton) comments.findViewById(R.id.comment_bad)).setChecked(true);
        // Checking the bad filter leaves just the one-star comment, so the count falls from 2 to
        // 1.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);

        click(page, R.id.product_details);
        ProductParametersActivity details = next(page, ProductParametersActivity.class);
        // The details web view loads a page built from the server address given in the
        // dalritix.server system property.
        assertEquals(System.getProperty("dalritix.server") + "/index.php?s=/Admin/User/imgText",
                Shadows.shadowOf((WebView) details.findViewById(R.id.product_details_webview)).getLastLoadedUrl());
        click(page, R.id.product_parameter);
        // The parameters tab of the same screen shows its empty view for this product.
        assertEquals(View.VISIBLE, next(page, ProductParametersActivity.class).findViewById(R.id.noData).getVisibility());
    }

    @Test
    public void aProductIsMadeAFavouriteAndPutInTheCart() throws Exception {
        String token = logIn("13911000002").token;
        ProductDetailsActivity page = open(fromTile(HardwareActivity.class, R.id.shop_index_hardware), 1);
        waitFor(() -> text(page, R.id.product_collection_tips).equals("收藏"));   // the page's own check
        for (String state : new String[]{"已收藏", "收藏"}) {
            click(page, R.id.product_collection_layout);
            waitFor(() -> text(page, R.id.product_collection_tips).equals(state));
            // The expected status comes from the label's length: the three-character label gives 3
            // - 2 = 1 (favourite), the two-character label gives 2 - 2 = 0, so the server is
            // checked after each tap.
            assertEquals(state.length() - 2, call("/Mall/checkItem", "type", "5", "itemId", "82", "token", token).getIntValue("status"));
        }
        // The badge starts at 0, which the later empty-cart screen confirms.
        waitFor(() -> text(page, R.id.shoppingcart_num_tip).equals("0"));
        click(page, R.id.shopping_cart_layout);   // the empty cart
        assertEquals(View.VISIBLE, next(page, ShoppingCartActivity.class).findViewById(R.id.noData).getVisibility());
        for (String count : new String[]{"1", "2"}) {
            click(page, R.id.add_shopping_cart);
            waitFor(() -> text(page, R.id.shoppingcart_num_tip).equals(count));
        }
        page.onClick(page.findViewById(R.id.select_model_color));   // the count popup: 1 + 2 more
        inPopup(R.id.add_product_count, R.id.add_product_count, R.id.add_shoppingcart);
        // Two earlier adds plus the popup's count of three give 2 + 3 = 5 on the badge.
        waitFor(() -> text(page, R.id.shoppingcart_num_tip).equals("5"));
        assertEquals("5", mine("/Mall/itemCarList", token).getJSONObject(0).getString("num"));

        click(page, R.id.shopping_cart_layout);   // the line deleted in the cart, then added again on the page
        ShoppingCartActivity cart = next(page, ShoppingCartActivity.class);
        // The title's right text switches the cart into edit mode, where rows show check boxes and
        // delete is offered.
        click(cart, R.id.common_control_right_text);
        // Lets the list lay out its rows so getChildAt(0) returns a row.
        settle(100);
        ListView lines = (ListView) cart.findViewById(R.id.product_list);
        ((CheckBox) lines.getChildAt(0).findViewById(R.id.product_check)).setChecked(true);
        click(cart, R.id.shoppingcart_del);
        confirmDialog();
        // The page hides its badge once the cart is empty, showing it follows changes made on the
        // cart screen.
        waitFor(() -> page.findViewById(R.id.shoppingcart_num_tip).getVisibility() == View.GONE);
        click(page, R.id.add_shopping_cart);
        waitFor(() -> text(page, R.id.shoppingcart_num_tip).equals("1"));
        // The new line starts again at a count of one on the server.
        assertEquals("1", mine("/Mall/itemCarList", token).getJSONObject(0).getString("num"));
        click(page, R.id.shopping_cart_layout);
        assertEquals(1, ((ListView) next(page, ShoppingCartActivity.class).findViewById(R.id.product_list)).getAdapter().getCount());
    }

    @Test
    public void reservingACarAsksAGuestToLogInThenLogsItAndCallsTheShop() throws Exception {
        ProductDetailsActivity page = open(fromTile(UsedCarActivity.class, R.id.shop_index_usedcar_market), 0);
        // Used cars show their price in units of ten thousand.
        assertEquals("￥11.50万", text(page, R.id.new_price));
        assertEquals(View.VISIBLE, page.findViewById(R.id.buy).getVisibility());
        click(page, R.id.buy);
        // A guest's tap only starts the login screen; nothing is reserved.
        assertEquals(LoginActivity.class.getName(), nextStarted(page).getComponent().getClassName());
        logIn("13911000003");
        click(page, R.id.buy);
        waitFor(() -> "预约成功，客服稍后与您联系".equals(ShadowToast.getTextOfLatestToast()));
        // After the reservation the page starts a dial Intent for the shop's number.
        assertEquals("tel:4000000000", nextStarted(page).getDataString());
    }

    @Test
    public void theCartChangesCountsAndDeletesLines() throws Exception {
        String token = logIn("13911000004").token;
        // Seeds one unit of item 41 and two of item 71, so the badge reads 1 + 2 = 3.
        call("/Mall/addItemCar", "type", "1", "itemId", "41", "num", "1", "itemSub", "0", "token", token);
        call("/Mall/addItemCar", "type", "4", "itemId", "71", "num", "2", "itemSub", "0", "token", token);
        ProductDetailsActivity page = open(fromTile(AccessoriesActivity.class, R.id.shop_index_autoparts), 0);
        waitFor(() -> text(page, R.id.shoppingcart_num_tip).equals("3"));
        click(page, R.id.shopping_cart_layout);
        ShoppingCartActivity cart = next(page, ShoppingCartActivity.class);
        ListView list = (ListView) cart.findViewById(R.id.product_list);
        click(cart, R.id.settle_accounts);
        // With no line checked the cart refuses to settle and says so in a toast.
        assertEquals("请至少选择一件商品", ShadowToast.getTextOfLatestToast());
        settle(100);
        // Raises the first row's count by one; the server's count then goes from 1 to 2.
        list.getChildAt(0).findViewById(R.id.add_product_count).performClick();
        waitFor(() -> mine("/Mall/itemCarList", token).getJSONObject(0).getString("num").equals("2"));
        settle(100);
        ((CheckBox) list.getChildAt(0).findViewById(R.id.product_check)).setChecked(true);
        settle(100);
        // Two units at ￥89 each give ￥178.0, and the button counts the two units chosen.
        assertEquals("￥178.0 去结算（2）", text(cart, R.id.total_price) + " " + text(cart, R.id.settle_accounts));
        // The badge moves from 3 to 4 as the first line grew by one.
        waitFor(() -> text(page, R.id.shoppingcart_num_tip).equals("4"));   // the page hears the change
        click(cart, R.id.settle_accounts);
        Intent toConfirm = nextStarted(cart);
        // The order screen gets type 2 and a list holding only the one checked line.
        assertEquals(OrderConfirmActivity.class.getName() + " 2 1", toConfirm.getComponent().getClassName() + " "
                + toConfirm.getIntExtra("type", 0) + " " + ((List<?>) toConfirm.getSerializableExtra("entity")).size());
        Shadows.shadowOf(cart).receiveResult(toConfirm, 23, null);   // ordered and paid: the line leaves the cart
        // Of the two lines, only the unordered one remains in the list.
        assertEquals(1, list.getAdapter().getCount());

        click(cart, R.id.common_control_right_text);   // 编辑, the line left chosen and deleted
        settle(100);
        ((CheckBox) list.getChildAt(0).findViewById(R.id.product_check)).setChecked(true);
        click(cart, R.id.shoppingcart_del);
        confirmDialog();
        waitFor(() -> list.getAdapter().getCount() == 0);
        assertEquals(View.VISIBLE, cart.findViewById(R.id.noData).getVisibility());
        JSONArray left = mine("/Mall/itemCarList", token);
        // The server still keeps one line with id 41, so the deletion removed only the line still
        // on the screen.
        assertEquals("1 41", left.size() + " " + left.getJSONObject(0).getString("id"));
    }

    @Test
    public void addressesAreAddedWithTheirProvinceAndCityEditedAndDeleted() throws Exception {
        String token = logIn("13911000006").token;
        ConsigneeAddressActivity addresses = launch(ConsigneeAddressActivity.class, new Intent());
        click(addresses, R.id.add_consignee_address);
        Intent asked = nextStarted(addresses);
        AddAddressActivity add = launch(AddAddressActivity.class, asked);
        type(add, R.id.consignee_name, "王先生");
        // Ten digits, one short, so the first save is refused below.
        type(add, R.id.consignee_phone, "1391100000");
        type(add, R.id.consignee_address, "朝阳区1号");
        click(add, R.id.consignee_district_layout);
        Intent toProvince = nextStarted(add);
        InsuranceProvinceActivity province = launch(InsuranceProvinceActivity.class, toProvince);
        ((ListView) province.findViewById(R.id.arealistview)).performItemClick(null, 0, 0);
        Intent toCity = nextStarted(province);
        InsuranceCityActivity city = launch(InsuranceCityActivity.class, toCity);
        ((ListView) city.findViewById(R.id.arealistview)).performItemClick(null, 0, 0);
        // Results go back innermost first, as Android would deliver them: the city to the province
        // screen, then the province screen's result to the add screen.
        answer(province, toCity, city);
        answer(add, toProvince, province);
        assertEquals("北京 北京", text(add, R.id.consignee_district));
        click(add, R.id.add_consignee_address);   // ten digits: refused on the screen
        assertEquals("手机号码输入错误", ShadowToast.getTextOfLatestToast());
        type(add, R.id.consignee_phone, "13911000006");
        click(add, R.id.add_consignee_address);
        waitFor(add::isFinishing);
        // Hands the add screen's result to the list, which reloads and shows the saved address.
        answer(addresses, asked, add);
        ListView list = (ListView) addresses.findViewById(R.id.addressList);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
        JSONObject saved = mine("/Mall/getAddress", token).getJSONObject(0);
        // City, street and phone are joined so the saved record is checked in one assertion.
        assertEquals("北京 北京朝阳区1号13911000006", saved.getString("city") + saved.getString("info") + saved.getString("phone"));

        settle(100);
        // The row's edit icon opens the same add screen filled with this address.
        list.getChildAt(0).findViewById(R.id.right_edit_icon).performClick();
        add = next(addresses, AddAddressActivity.class);
        type(add, R.id.consignee_address, "海淀区2号");
        click(add, R.id.add_consignee_address);
        waitFor(add::isFinishing);
        // Editing changes the existing record rather than adding one, so index 0 holds the new
        // street.
        assertEquals("海淀区2号", mine("/Mall/getAddress", token).getJSONObject(0).getString("info"));

        View row = list.getChildAt(0);   // held past the long-press time: the delete question, the screen stays open
        row.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
        settle(1000);
        row.dispatchTouchEvent(MotionEvent.obtain(0, 1000, MotionEvent.ACTION_UP, 5, 5, 0));
        settle(100);
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        assertFalse(addresses.isFinishing());
        confirmDialog();
        waitFor(() -> list.getAdapter().getCount() == 0);
        // Confirming the question deletes the address on the server too.
        assertEquals(0, mine("/Mall/getAddress", token).size());

        // an address that is not the default, edited and saved, stays not the default
        call("/Mall/saveAddress", "name", "王先生", "phone", "13911000006", "city", "北京 北京", "info", "朝阳区1号", "type", "1", "token", token);
        // The second address is saved with type 2, unlike the first with type 1.
        call("/Mall/saveAddress", "name", "李女士", "phone", "13911000006", "city", "上海 上海", "info", "徐汇区3号", "type", "2", "token", token);
        ConsigneeAddressActivity again = launch(ConsigneeAddressActivity.class, new Intent());
        ListView rows = (ListView) again.findViewById(R.id.addressList);
        waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getCount() == 2);
        settle(100);
        // Opens the second, non-default address for editing.
        rows.getChildAt(1).findViewById(R.id.right_edit_icon).performClick();
        add = next(again, AddAddressActivity.class);
        type(add, R.id.consignee_address, "徐汇区4号");
        click(add, R.id.add_consignee_address);
        waitFor(add::isFinishing);
        JSONArray kept = mine("/Mall/getAddress", token);
        // The first record keeps flag 1 and the edited second keeps 0, with its street changed,
        // giving "1 0" followed by the new street.
        assertEquals("1 0 徐汇区4号", kept.getJSONObject(0).getString("first") + " " + kept.getJSONObject(1).getString("first")
                + " " + kept.getJSONObject(1).getString("info"));
    }

    @Test
    public void anOrderIsConfirmedWithAddressInvoiceAndACouponLeftOutThenPaidThroughWeChat() throws Exception {
        String token = logIn("13911000007").token;
        // The address saved with type 1 is the one the order screen fills in.
        call("/Mall/saveAddress", "name", "李女士", "phone", "13911000007", "city", "上海 上海", "info", "徐汇区3号", "type", "1", "token", token);
        ProductDetailsActivity page = open(fromTile(AccessoriesActivity.class, R.id.shop_index_autoparts), 1);
        page.onClick(page.findViewById(R.id.select_model_color));   // 曼牌空气滤清器 X2, buy now
        // One tap on plus gives a count of two before buying at once, skipping the cart.
        inPopup(R.id.add_product_count, R.id.pop_buy_now);
        OrderConfirmActivity confirm = next(page, OrderConfirmActivity.class);
        assertEquals("共2件", text(confirm, R.id.product_num));
        // Both the default address and the count of usable coupons arrive from the network, so the
        // wait covers both.
        waitFor(() -> text(confirm, R.id.consignee_name).equals("李女士") && text(confirm, R.id.coupon_use_num).equals("1张可用"));

        click(confirm, R.id.productSingle);
        // The product listing screen's title repeats the item count.
        assertEquals("共2件", text(next(confirm, ProductListingActivity.class), R.id.common_control_right_text));
        click(confirm, R.id.invoice_layout);
        Intent asked = nextStarted(confirm);
        InvoiceActivity invoice = launch(InvoiceActivity.class, asked);
        type(invoice, R.id.invoice_name, "大力科技");
        ((RadioButton) invoice.findViewById(R.id.invoice_supplies_type)).setChecked(true);
        click(invoice, R.id.btnInvoice);
        answer(confirm, asked, invoice);
        // The invoice screen's result sets the content type shown on the order screen.
        assertEquals("耗材", text(confirm, R.id.invoice_content_type));
        for (String total : new String[]{"120.0元", "130.0元"}) {   // the coupon picked, then the picker left with none
            click(confirm, R.id.coupon_layout);
            asked = nextStarted(confirm);
            UseCouponActivity coupons = launch(UseCouponActivity.class, asked);
            // Only the first pass picks the first coupon; the second pass submits with none
            // chosen.
            if (total.startsWith("120")) ((ListView) coupons.findViewById(R.id.use_coupon_list)).performItemClick(null, 0, 0);
            click(coupons, R.id.submit_coupon);
            answer(confirm, asked, coupons);
            // With the coupon the total is 120.0, without it 130.0, so the coupon takes 10 off.
            assertEquals(total, text(confirm, R.id.total_price));
        }

        click(confirm, R.id.submit_order);
        // Submitting waits for the server, so the test waits until the payment screen is started.
        waitFor(() -> Shadows.shadowOf(confirm).peekNextStartedActivity() != null);
        ShopPayActivity pay = next(confirm, ShopPayActivity.class);
        JSONObject order = mine("/Mall/getOrderList", token).getJSONObject(0);
        // The server's order has the full 130.00, the invoice title and type and the default
        // address.
        assertEquals("130.00 大力科技 耗材 徐汇区3号", order.getString("price") + " " + order.getString("invoiceName") + " "
                + order.getString("invoiceText") + " " + order.getJSONObject("address").getString("info"));
        assertEquals("￥130.0", text(pay, R.id.pay_total));
        // The coupon list still has its one coupon, as the order went without it.
        assertEquals(1, call("/Mall/getCoupon", "type", "4", "token", token).getJSONArray("result").size());   // not spent
        click(pay, R.id.pay_confirm);   // no WeChat here: the order stays unpaid
        assertEquals("未安装微信，订单未支付", ShadowToast.getTextOfLatestToast());
        try {
            // Both flags are set together and reset in finally, so a failing wait still leaves
            // later tests with the unpaid path.
            WXAPIFactory.paidForTest = OrderPaths.paidForTest = true;
            click(pay, R.id.pay_confirm);
            waitFor(pay::isFinishing);
        } finally {
            WXAPIFactory.paidForTest = OrderPaths.paidForTest = false;
        }
        // The payment screen finishes with result code 23, the same code the cart test hands back
        // for a paid order.
        assertEquals(23, Shadows.shadowOf(pay).getResultCode());
        // The server now reports status 3 for this order.
        assertEquals(3, mine("/Mall/getOrderList", token).getJSONObject(0).getIntValue("status"));
    }
}
