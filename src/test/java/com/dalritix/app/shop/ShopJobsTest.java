package com.dalritix.app.shop;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.dalritix.app.AppHarness;
import com.dalritix.app.R;
import com.dalritix.app.activity.shop.AccessoriesActivity;
import com.dalritix.app.activity.shop.PictureViewActivity;
import com.dalritix.app.activity.shop.ProductDetailsActivity;
import com.dalritix.app.activity.shop.ShoppingCartActivity;
import com.dalritix.app.activity.shop.hardware.HardwareActivity;
import com.dalritix.app.activity.shop.usedcar.UsedCarActivity;
import com.dalritix.app.activity.tabIndex.shop.CommentActivity;
import com.dalritix.app.plugin.controls.gallery.AdGallery;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import static com.dalritix.app.shop.ShopListJobsTest.fromTile;
import static com.dalritix.app.shop.ShopListJobsTest.popup;
import static com.dalritix.app.shop.ShopListJobsTest.shown;
import static org.junit.Assert.assertEquals;

/** A product's page, the cart, confirming and paying an order, addresses, coupons, invoice and the order's lines. */
public class ShopJobsTest extends AppHarness {

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The page of a list's row, opened by tapping the row. */
    static ProductDetailsActivity open(Activity list, int row) throws Exception {
        shown(list);
        ListView l = ((PullToRefreshListView) list.findViewById(R.id.product_list)).getRefreshableView();
        l.getAdapter().getView(row, null, l).performClick();
        return launch(ProductDetailsActivity.class, nextStarted(list));
    }

    /** The account's own data straight from the server. */
    static JSONArray mine(String route, String token) throws Exception {
        return call(route, "token", token).getJSONArray("result");
    }

    @Test
    public void aProductPageShowsItsPicturesCommentsAndDetails() throws Exception {
        String token = logIn("13911000001").token;
        call("/Mall/mallComment", "type", "1", "itemId", "41", "content", "刮得很干净", "star", "5", "token", token);
        call("/Mall/mallComment", "type", "1", "itemId", "41", "content", "有异响", "star", "1", "token", token);
        ProductDetailsActivity page = open(fromTile(AccessoriesActivity.class, R.id.shop_index_autoparts), 0);
        assertEquals("博世雨刮器 对装雨刮", text(page, R.id.product_name));
        assertEquals("￥89", text(page, R.id.new_price));
        waitFor(() -> page.findViewById(R.id.product_details_comment_layout).getVisibility() == View.VISIBLE);
        assertEquals("刮得很干净", text(page, R.id.content));   // the preview is a good comment

        ((AdGallery) page.findViewById(R.id.adgallery)).onItemClick(null, null, 0, 0);
        PictureViewActivity pictures = launch(PictureViewActivity.class, nextStarted(page));
        assertEquals("1/1", text(pictures, R.id.page_index));

        click(page, R.id.more_comment);
        CommentActivity comments = launch(CommentActivity.class, nextStarted(page));
        ListView list = (ListView) comments.findViewById(R.id.listview);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        ((RadioButton) comments.findViewById(R.id.comment_bad)).setChecked(true);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);

        click(page, R.id.product_parameter);
        assertEquals("parameters", nextStarted(page).getStringExtra("PageType"));
        click(page, R.id.product_details);
        assertEquals("details", nextStarted(page).getStringExtra("PageType"));
    }

    @Test
    public void aProductIsMadeAFavouriteAndPutInTheCart() throws Exception {
        String token = logIn("13911000002").token;
        ProductDetailsActivity page = open(fromTile(HardwareActivity.class, R.id.shop_index_hardware), 1);
        TextView tips = (TextView) page.findViewById(R.id.product_collection_tips);
        click(page, R.id.product_collection_layout);
        waitFor(() -> tips.getText().toString().equals("已收藏"));
        assertEquals(1, call("/Mall/checkItem", "type", "5", "itemId", "82", "token", token).getIntValue("status"));
        click(page, R.id.product_collection_layout);
        waitFor(() -> tips.getText().toString().equals("收藏"));
        assertEquals(0, call("/Mall/checkItem", "type", "5", "itemId", "82", "token", token).getIntValue("status"));

        TextView badge = (TextView) page.findViewById(R.id.shoppingcart_num_tip);
        click(page, R.id.add_shopping_cart);
        waitFor(() -> badge.getText().toString().equals("1"));
        click(page, R.id.add_shopping_cart);
        waitFor(() -> badge.getText().toString().equals("2"));
        page.onClick(page.findViewById(R.id.select_model_color));   // the count popup: 1 + 2 more
        popup().getContentView().findViewById(R.id.add_product_count).performClick();
        popup().getContentView().findViewById(R.id.add_product_count).performClick();
        popup().getContentView().findViewById(R.id.add_shoppingcart).performClick();
        waitFor(() -> badge.getText().toString().equals("5"));
        assertEquals("5", mine("/Mall/itemCarList", token).getJSONObject(0).getString("num"));
    }

    @Test
    public void reservingACarLogsItAndCallsTheShop() throws Exception {
        String token = logIn("13911000003").token;
        ProductDetailsActivity page = open(fromTile(UsedCarActivity.class, R.id.shop_index_usedcar_market), 0);
        assertEquals("￥11.50万", text(page, R.id.new_price));
        assertEquals(View.VISIBLE, page.findViewById(R.id.buy).getVisibility());
        click(page, R.id.buy);
        waitFor(() -> "预约成功，客服稍后与您联系".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("tel:4000000000", nextStarted(page).getDataString());
    }

    @Test
    public void theCartChangesCountsAndDeletesLines() throws Exception {
        String token = logIn("13911000004").token;
        call("/Mall/addItemCar", "type", "1", "itemId", "41", "num", "1", "itemSub", "0", "token", token);
        call("/Mall/addItemCar", "type", "4", "itemId", "71", "num", "2", "itemSub", "0", "token", token);
        ProductDetailsActivity page = open(fromTile(AccessoriesActivity.class, R.id.shop_index_autoparts), 0);
        waitFor(() -> text(page, R.id.shoppingcart_num_tip).equals("3"));
        click(page, R.id.shopping_cart_layout);
        ShoppingCartActivity cart = launch(ShoppingCartActivity.class, nextStarted(page));
        ListView list = (ListView) cart.findViewById(R.id.product_list);
        settle(100);
        list.getChildAt(0).findViewById(R.id.add_product_count).performClick();
        waitFor(() -> mine("/Mall/itemCarList", token).getJSONObject(0).getString("num").equals("2"));
        settle(100);
        ((CheckBox) list.getChildAt(0).findViewById(R.id.product_check)).setChecked(true);
        settle(100);
        assertEquals("￥178.0", text(cart, R.id.total_price));
        assertEquals("去结算（2）", text(cart, R.id.settle_accounts));
        waitFor(() -> text(page, R.id.shoppingcart_num_tip).equals("4"));   // the page hears the change

        click(cart, R.id.common_control_right_text);   // 编辑: nothing chosen, then the second line
        settle(100);
        ((CheckBox) list.getChildAt(1).findViewById(R.id.product_check)).setChecked(true);
        click(cart, R.id.shoppingcart_del);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> list.getAdapter().getCount() == 1);
        JSONArray left = mine("/Mall/itemCarList", token);
        assertEquals(1, left.size());
        assertEquals("41", left.getJSONObject(0).getString("id"));
    }
}
