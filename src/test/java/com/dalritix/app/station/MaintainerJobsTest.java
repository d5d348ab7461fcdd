package com.dalritix.app.station;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.dalritix.app.AppHarness;
import com.dalritix.app.R;
import com.dalritix.app.activity.login.LoginActivity;
import com.dalritix.app.activity.maintainer.MaintainerActivity;
import com.dalritix.app.activity.maintainer.tabIndex.GrabDetailActivity;
import com.dalritix.app.activity.maintainer.tabIndex.GrabListActivity;
import com.dalritix.app.activity.tabMessage.AppealActivity;
import com.dalritix.app.activity.tabMessage.ChargeDetailActivity;
import com.dalritix.app.activity.tabMessage.SelectPartActivity;
import com.dalritix.app.entry.GrabInfo;
import com.dalritix.app.entry.OrderInfos;
import com.dalritix.app.utils.UserManager;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The repairer's side: his login, grabbing an order, his order list, entering the charges, an appeal. */
public class MaintainerJobsTest extends AppHarness {
    static final String REPAIRER = "13800000021";   // shop 21's phone: its account is the shop's repairer

    /** A user's new service order (status 2, open to grabbing) from the shop of that service; returns its id. */
    static String order(String user, String service) throws Exception {
        logIn(user);
        return call("/Order/addOrder", "serviceId", service, "itemIds", "", "addr", "北京市东城区", "cardetail", "捷达").getJSONObject("result").getString("id");
    }

    static OrderInfos.OrderInfo taken(String id) throws Exception {
        logIn(REPAIRER);
        for (OrderInfos.OrderInfo o : JSON.parseObject(call("/Userup/alllists").toJSONString(), OrderInfos.class).result)
            if (o.id.equals(id)) return o;
        throw new AssertionError("not in the repairer's orders: " + id);
    }

    static String started(Activity from) { return nextStarted(from).getComponent().getClassName(); }

    @Test
    public void aRepairerLogsInToHisSideGrabsAnOrderOnceAndFindsItInHisOrders() throws Exception {
        String id = order("13910000031", "33");   // shop 22's
        logIn(REPAIRER);
        UserManager.setUserInfo(null);
        LoginActivity login = launch(LoginActivity.class, new Intent());
        ((EditText) login.findViewById(R.id.edtPhonenum)).setText(REPAIRER);
        ((EditText) login.findViewById(R.id.password)).setText("secret" + REPAIRER);
        click(login, R.id.btn_login);
        Intent next = StationJobsTest.awaitStarted(login);
        assertEquals(MaintainerActivity.class.getName(), next.getComponent().getClassName());
        MaintainerActivity side = launch(MaintainerActivity.class, next);

        GridView tiles = (GridView) side.findViewById(R.id.gv_contact_list);
        assertEquals("抢单", ((com.dalritix.app.entry.IndexEntry) tiles.getAdapter().getItem(0)).mTextView);
        tiles.performItemClick(null, 0, 0);
        GrabListActivity grabs = launch(GrabListActivity.class, nextStarted(side));
        ListView list = (ListView) grabs.findViewById(R.id.listview);
        waitFor(() -> list.getAdapter() != null);
        int at = -1;
        for (int i = 0; i < list.getAdapter().getCount(); i++) if (list.getAdapter().getItem(i) != null && id.equals(((GrabInfo) list.getAdapter().getItem(i)).id)) at = i;
        list.performItemClick(null, at, at);
        Intent detail = nextStarted(grabs);
        GrabDetailActivity grab = launch(GrabDetailActivity.class, detail);
        click(grab, R.id.grab_button);
        TextView button = (TextView) grab.findViewById(R.id.grab_button);
        waitFor(() -> button.getText().toString().equals("已抢单"));
        GrabDetailActivity late = launch(GrabDetailActivity.class, detail);   // the same order seen before it was taken
        click(late, R.id.grab_button);
        waitFor(() -> "订单已被抢".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(((TextView) late.findViewById(R.id.grab_button)).isEnabled());

        ((RadioButton) side.findViewById(R.id.tab_rb_message)).performClick();
        waitFor(() -> side.findViewById(R.id.order_list) != null && ((ListView) side.findViewById(R.id.order_list)).getAdapter() != null);
        ListView orders = (ListView) side.findViewById(R.id.order_list);
        View row = null;
        for (int i = 0; i < orders.getAdapter().getCount(); i++)
            if (orders.getAdapter().getItem(i) != null && id.equals(((OrderInfos.OrderInfo) orders.getAdapter().getItem(i)).id)) row = orders.getAdapter().getView(i, null, orders);
        row.findViewById(R.id.input_order).performClick();
        assertEquals(ChargeDetailActivity.class.getName(), started(side));
        row.findViewById(R.id.appeal).performClick();
        assertEquals(AppealActivity.class.getName(), started(side));
    }

    @Test
    public void theRepairerEntersACatalogPartAndItsPriceAndTheOrderAwaitsPayment() throws Exception {
        String id = order("13910000032", "31");   // shop 21's, the repairer's own
        OrderInfos.OrderInfo info = taken(id);
        ChargeDetailActivity charge = launch(ChargeDetailActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ChargeDetailActivity.class).putExtra("entry_info", info));
        ListView lines = (ListView) charge.findViewById(R.id.listview);
        waitFor(() -> lines.getAdapter() != null);
        View line = lines.getAdapter().getView(0, null, lines);
        line.findViewById(R.id.type).performClick();   // no service chosen yet: the service menu opens
        ShadowPopupMenu menu = Shadows.shadowOf(ShadowPopupMenu.getLatestPopupMenu());
        assertEquals("雨刮", ShadowPopupMenu.getLatestPopupMenu().getMenu().getItem(0).getTitle().toString());
        menu.getOnMenuItemClickListener().onMenuItemClick(ShadowPopupMenu.getLatestPopupMenu().getMenu().getItem(0));
        line.findViewById(R.id.type).performClick();
        Intent pick = nextStarted(charge);
        assertEquals(SelectPartActivity.class.getName(), pick.getComponent().getClassName());
        SelectPartActivity parts = launch(SelectPartActivity.class, pick);
        ListView found = (ListView) parts.findViewById(R.id.listview);
        waitFor(() -> found.getAdapter() != null && found.getAdapter().getCount() == 1);
        found.performItemClick(null, 0, 0);
        Shadows.shadowOf(charge).receiveResult(pick, Shadows.shadowOf(parts).getResultCode(), Shadows.shadowOf(parts).getResultIntent());

        line.findViewById(R.id.price).performClick();
        android.app.Dialog keys = ShadowDialog.getLatestDialog();
        GridView pad = (GridView) keys.findViewById(R.id.gridview);
        for (int key : new int[]{0, 4, 9}) pad.getAdapter().getView(key, null, pad).performClick();   // 1, 5, 0
        keys.findViewById(R.id.confirm).performClick();
        click(charge, R.id.submit);
        waitFor(charge::isFinishing);
        OrderInfos.OrderInfo priced = taken(id);
        assertEquals(4, priced.extend);
        assertEquals("博世雨刮器 对装", priced.carprice.get(0).carall);
        assertEquals(1, priced.carprice.size());
    }

    @Test
    public void theRepairerAppealsAgainstTheUser() throws Exception {
        String id = order("13910000033", "31");
        OrderInfos.OrderInfo info = taken(id);
        AppealActivity appeal = launch(AppealActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), AppealActivity.class).putExtra("entry_info", info));
        assertEquals("投诉用户 13910000033", ((TextView) appeal.findViewById(R.id.username)).getText().toString());
        ((EditText) appeal.findViewById(R.id.content)).setText("用户不在约定地点");
        click(appeal, R.id.submit);
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("操作成功", ShadowToast.getTextOfLatestToast());
        assertFalse(taken(id).extend != 4);
    }
}
