package com.dalritix.app.shop;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;

import com.dalritix.app.AppHarness;
import com.dalritix.app.R;
import com.dalritix.app.activity.MainActivity;
import com.dalritix.app.activity.shop.AccessoriesActivity;
import com.dalritix.app.entry.AccessoriesInfo;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The five product lists that the shop home's tiles open, their filters and paging; search from the shop home. */
public class ShopListJobsTest extends AppHarness {

    /** The list screen that a tile of the shop home opens. */
    static <T extends Activity> T fromTile(Class<T> type, int tile) throws Exception {
        MainActivity main = launch(MainActivity.class, new Intent());
        ((RadioButton) main.findViewById(R.id.tab_rb_shop)).performClick();
        settle(300);
        click(main, tile);
        Intent next = nextStarted(main);
        assertEquals(type.getName(), next.getComponent().getClassName());
        return launch(type, next);
    }

    /** The names of the products a list shows once its answer is in (the rows' own data). */
    static List<String> shown(Activity a) throws Exception {
        ListView list = ((PullToRefreshListView) a.findViewById(R.id.product_list)).getRefreshableView();
        waitFor(() -> list.getAdapter() != null);
        ListAdapter ad = list.getAdapter();
        List<String> names = new ArrayList<>();
        for (int i = 0; i < ad.getCount(); i++) if (ad.getItem(i) instanceof AccessoriesInfo) names.add(((AccessoriesInfo) ad.getItem(i)).name);
        return names;
    }

    /** Opens a filter tab and picks a row of the panel that it shows (the panel's list, once loaded). */
    static void pick(Activity a, int tab, int panel, int row) throws Exception {
        if (tab >= 0) ((ViewGroup) a.findViewById(R.id.shop_common_tabs)).getChildAt(tab).performClick();
        pickIn(a, panel, row);
    }

    static void pickIn(Activity a, int panel, int row) throws Exception {
        settle(50);
        View p = a.findViewById(panel);
        assertTrue(p.isShown());
        ListView list = (ListView) p.findViewById(R.id.sortlistview);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > row);
        ListView l = list;
        l.performItemClick(null, row, row);
    }

    static PopupWindow popup() {
        return Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /** The list's answer after a filter: its rows and the count tip that drops down. */
    static List<String> after(Activity a, String count) throws Exception {
        waitFor(() -> popup() != null && ((TextView) popup().getContentView().findViewById(R.id.top_count_tips)).getText().toString().equals("一共找到产品" + count + "款"));
        return shown(a);
    }

    @Test
    public void partsListSortsAndFiltersByCarAndCategory() throws Exception {
        AccessoriesActivity parts = fromTile(AccessoriesActivity.class, R.id.shop_index_autoparts);
        assertEquals(List.of("博世雨刮器 对装", "曼牌空气滤清器", "NGK 铱金火花塞 4支"), shown(parts));
        pick(parts, 0, R.id.accessory_sort_layout, 2);   // 价格从高到低
        assertEquals(List.of("NGK 铱金火花塞 4支", "博世雨刮器 对装", "曼牌空气滤清器"), after(parts, "3"));

        pick(parts, 1, R.id.carbrand_layout, 1);         // 大众 -> its series -> a model
        pickIn(parts, R.id.carseries_layout, 1);
        assertEquals("朗逸", ((TextView) parts.findViewById(R.id.car_model)).getText().toString());
        pickIn(parts, R.id.carmodel_layout, 1);
        assertEquals(List.of("博世雨刮器 对装", "曼牌空气滤清器"), after(parts, "2"));

        pick(parts, 2, R.id.accessory_layout, 2);        // 滤清器 -> its parts
        pickIn(parts, R.id.part_layout, 2);
        assertEquals(List.of("曼牌空气滤清器"), after(parts, "1"));
    }
}
