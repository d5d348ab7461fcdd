/*
 * Drives the mine tab and the screens it opens under Robolectric. Each test logs in its own
 * number, opens the main screen on the mine tab and follows one job: the header counts, logging
 * out, coins and coupons, adding and deleting a car, favourites, messages, feedback and settings.
 * Screens are chained with next(), which checks what was started and launches it. In a chain
 * started for results, back() hands each result to the parent that asked for it. Server state is
 * set up and checked with call() on the endpoints the screens use.
 */
package com.dalritix.app.mine;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.dalritix.app.AppHarness;
import com.dalritix.app.R;
import com.dalritix.app.activity.ChangePasswordActivity;
import com.dalritix.app.activity.MainActivity;
import com.dalritix.app.activity.MessageActivity;
import com.dalritix.app.activity.MessageDetailActivity;
import com.dalritix.app.activity.login.LoginActivity;
import com.dalritix.app.activity.tabMine.*;
import com.dalritix.app.utils.MoccaPreferences;
import com.dalritix.app.utils.UserManager;

import org.junit.Test;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.*;

/** The mine tab: its header, coins, coupons, cars, favourites, messages, feedback, settings, logging out. */
public class MineJobsTest extends AppHarness {

    /** The main screen on its mine tab. */
    static MainActivity mine() throws Exception {
        // Clicking the mine radio button switches the tab, and the settle gives the tab time to
        // fill in before tests read it.
        MainActivity main = launch(MainActivity.class, new Intent());
        ((RadioButton) main.findViewById(R.id.tab_rb_mine)).performClick();
        settle(300);
        return main;
    }

    static String text(Activity a, int id) { return ((TextView) a.findViewById(id)).getText().toString(); }

    /** Launches the screen that the given one started last, checking its type. */
    static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent i = nextStarted(from);
        assertNotNull("nothing started from " + from.getClass().getSimpleName(), i);
        assertEquals(type.getName(), i.getComponent().getClassName());
        return launch(type, i);
    }

    /** Hands what the child screen set as its result back to the screen that started it for one. */
    static void back(Activity parent, Intent started, Activity child) {
        // Fails unless the child is already finishing, then passes its result code and intent to
        // the parent against the intent that started the child.
        assertTrue(child.isFinishing());
        Shadows.shadowOf(parent).receiveResult(started, Shadows.shadowOf(child).getResultCode(), Shadows.shadowOf(child).getResultIntent());
    }

    /** A click after the looper has run (ButterKnife's click listeners take one click a frame). */
    static void tap(Activity a, int id) throws Exception {
        settle(50);
        click(a, id);
    }

    /**
     * Waits until the list has an adapter with at least one row, so callers can click position 0.
     */
    static ListView list(Activity a, int id) throws Exception {
        ListView l = (ListView) a.findViewById(id);
        waitFor(() -> l.getAdapter() != null && l.getAdapter().getCount() > 0);
        return l;
    }

    /**
     * Clicks the positive button of the latest alert dialog shown. It throws NullPointerException
     * if no alert dialog has been shown.
     */
    static void positive() {
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void theHeaderShowsTheAccountAndTheServersCounts() throws Exception {
        logIn("13914000001").couponCount = 0;   // stale: the tab asks the server again
        MainActivity main = mine();
        assertEquals("13914000001", text(main, R.id.user_name));
        assertEquals(View.GONE, main.findViewById(R.id.tvLogin).getVisibility());
        // The coupon count is awaited because it arrives from the server after the tab is shown.
        waitFor(() -> text(main, R.id.coupon_count).equals("2"));
        assertEquals("500", text(main, R.id.tvShellmoney));
        assertEquals(View.GONE, main.findViewById(R.id.mybalance_layout).getVisibility());   // not a member
    }

    /**
     * Logging out deletes the cached page, clears the user and stored token, shows the login
     * prompt again and ends the session on the server. Afterwards the coupons entry sends the
     * guest to log in.
     */
    @Test
    public void loggingOutClearsTheUserAndEndsTheSession() throws Exception {
        String token = logIn("13914000002").token;
        MainActivity main = mine();
        // A page cache file is created so its deletion by logout can be seen.
        java.io.File cached = new java.io.File(main.getCacheDir(), "page.json");
        assertTrue(cached.createNewFile());
        click(main, R.id.exit);
        assertFalse(cached.exists());
        assertNull(UserManager.getUserInfo());
        assertEquals("", MoccaPreferences.TOKEN.get());
        assertEquals(View.VISIBLE, main.findViewById(R.id.tvLogin).getVisibility());
        // Polls the server with the old token until it answers status 0.
        waitFor(() -> call("/Mall/getAddress", "token", token).getIntValue("status") == 0);
        click(main, R.id.mycoupon_layout);   // a guest is sent to log in
        assertEquals(LoginActivity.class.getName(), nextStarted(main).getComponent().getClassName());
    }

    @Test
    public void coinsAndCouponsShowTheAccountsOwn() throws Exception {
        logIn("13914000003");
        MainActivity main = mine();
        click(main, R.id.my_shellmoney_layout);
        MyBalanceActivity coins = next(main, MyBalanceActivity.class);
        assertTrue(text(coins, R.id.available_amount).contains("500"));
        MyBalanceActivity balance = launch(MyBalanceActivity.class, new Intent(main, MyBalanceActivity.class).putExtra("id", 1));
        assertEquals("可用余额：￥0.00", text(balance, R.id.available_amount));   // the money, not the 500 coins
        click(main, R.id.mycoupon_layout);
        CouponActivity coupons = next(main, CouponActivity.class);
        ListView l = (ListView) coupons.findViewById(R.id.coupon_list);
        // Rows are counted without the list's header and footer views, leaving the account's two
        // coupons.
        waitFor(() -> l.getAdapter().getCount() - l.getHeaderViewsCount() - l.getFooterViewsCount() == 2);
    }

    /**
     * Adding a car goes through three screens, each started for a result. Each is launched from
     * the intent its parent started, and the plate dialog appears once the choices have been
     * handed back.
     */
    @Test
    public void aCarIsAddedThroughBrandSeriesAndModelAndDeleted() throws Exception {
        logIn("13914000004");
        MainActivity main = mine();
        click(main, R.id.mycar);
        MyCarActivity cars = next(main, MyCarActivity.class);
        settle(300);
        click(cars, R.id.add_car);
        Intent toBrands = nextStarted(cars);
        ChoiceCarTypeActivity brands = launch(ChoiceCarTypeActivity.class, toBrands);
        list(brands, R.id.car_type_list).performItemClick(null, 0, 0);
        Intent toSeries = nextStarted(brands);
        CarSeriesActivity series = launch(CarSeriesActivity.class, toSeries);
        list(series, R.id.car_series_list).performItemClick(null, 0, 0);
        Intent toModels = nextStarted(series);
        CarModelActivity models = launch(CarModelActivity.class, toModels);
        list(models, R.id.listview).performItemClick(null, 0, 0);
        // Results are handed back innermost first, so each screen holds its child's choice before
        // passing its own up to my-car.
        back(series, toModels, models);
        back(brands, toSeries, series);
        back(cars, toBrands, brands);
        // The plate is typed into the view of the alert dialog that appeared once the choice
        // reached my-car.
        android.widget.EditText edit = (android.widget.EditText) Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView();
        edit.setText("京A12345");
        positive();
        ListView l = list(cars, R.id.listview);
        // The saved car keeps the plate split into province and number, with a non-empty model.
        JSONObject car = call("/Car/usercarlist").getJSONArray("result").getJSONObject(0);
        assertEquals("京", car.getString("carhead"));
        assertEquals("A12345", car.getString("carnum"));
        assertFalse(car.getString("carstyle").isEmpty());
        // Clicking the listed car asks to delete it, and the positive button confirms.
        l.performItemClick(null, 0, 0);
        positive();
        waitFor(() -> call("/Car/usercarlist").getJSONArray("result").isEmpty());
    }

    @Test
    public void aFavouriteShopIsListedAndCancelled() throws Exception {
        logIn("13914000005");
        call("/Usercollect/add", "id", "21");
        MainActivity main = mine();
        click(main, R.id.mycollect);
        MyCollectActivity favourites = next(main, MyCollectActivity.class);
        ListView l = list(favourites, R.id.listview);
        View row = l.getAdapter().getView(0, null, l);
        row.findViewById(R.id.more).performClick();
        // Menu item id 0 of the row's popup menu cancels the favourite.
        ShadowPopupMenu.getLatestPopupMenu().getMenu().performIdentifierAction(0, 0);
        waitFor(() -> call("/Usercollect/lists").getJSONArray("result").isEmpty());
        // The expected toast text ends with a space and is matched exactly.
        waitFor(() -> "取消收藏成功 ".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void messagesAreGroupedAndOpen() throws Exception {
        logIn("13914000006");
        // The custom order gives the account an order message, which the detail opens with.
        call("/Order/addCustomOrder", "serviceId", "31");
        MainActivity main = mine();
        click(main, R.id.system_notice);
        MessageActivity messages = next(main, MessageActivity.class);
        ListView l = list(messages, R.id.listView);
        assertEquals(2, l.getAdapter().getCount());
        l.performItemClick(null, 0, 0);
        MessageDetailActivity detail = next(messages, MessageDetailActivity.class);
        ListView d = list(detail, R.id.listView);
        View row = d.getAdapter().getView(0, null, d);
        assertTrue(((TextView) row.findViewById(R.id.content)).getText().toString().startsWith("您的订单已提交"));
    }

    @Test
    public void theMessageCentreOpensTheSystemNotices() throws Exception {
        logIn("13914000009");
        MainActivity main = mine();
        click(main, R.id.system_notice);
        MessageActivity messages = next(main, MessageActivity.class);
        click(messages, R.id.common_control_right_text);
        SystemNoticeActivity notices = next(messages, SystemNoticeActivity.class);
        ListView l = list(notices, R.id.listview);
        // Notice times are shown to the minute.
        assertEquals("2017-01-21 20:00", ((TextView) l.getAdapter().getView(0, null, l).findViewById(R.id.time)).getText().toString());
        l.performItemClick(null, 0, 0);
        SystemNoticeDetailActivity detail = next(notices, SystemNoticeDetailActivity.class);
        // The detail shows the notice's title, a blank line, then its text.
        assertTrue(text(detail, R.id.content).startsWith("春节服务安排\n\n"));
    }

    @Test
    public void feedbackIsKeptAndARefusalLeavesTheTextToSendAgain() throws Exception {
        logIn("13914000007");
        MainActivity main = mine();
        click(main, R.id.feedback);
        ComplaintsActivity complaints = next(main, ComplaintsActivity.class);
        click(complaints, R.id.feedback);
        FeedBackActivity form = next(complaints, FeedBackActivity.class);
        click(form, R.id.submit);
        assertEquals("请输入您的意见或建议", ShadowToast.getTextOfLatestToast());
        TextView content = (TextView) form.findViewById(R.id.content);
        content.setText("   ");   // passes the screen's check, the server refuses it
        click(form, R.id.submit);
        waitFor(() -> "请输入反馈内容".equals(ShadowToast.getTextOfLatestToast()));
        // After the refusal the form stays open and keeps its text for another send.
        assertFalse(form.isFinishing());
        content.setText("希望增加夜间服务");
        click(form, R.id.submit);
        waitFor(form::isFinishing);
    }

    /**
     * A guest's settings screen hides the password change. Once logged in, the entry is reachable
     * and starts the change screen with a key_type extra.
     */
    @Test
    public void settingsOfferPasswordChangeOnlyToAnAccount() throws Exception {
        MySettingActivity guest = launch(MySettingActivity.class, new Intent());
        assertEquals(View.GONE, guest.findViewById(R.id.setting_change_password).getVisibility());
        logIn("13914000008");
        MainActivity main = mine();
        click(main, R.id.mysetting);
        MySettingActivity settings = next(main, MySettingActivity.class);
        click(settings, R.id.setting_change_password);
        Intent i = nextStarted(settings);
        assertEquals(ChangePasswordActivity.class.getName(), i.getComponent().getClassName());
        assertTrue(i.hasExtra("key_type"));
    }
}
