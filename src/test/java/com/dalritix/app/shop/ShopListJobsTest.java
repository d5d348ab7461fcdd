/*
 * Drives the shop tab of the main screen into its five product lists (parts, new cars, used cars,
 * supplies, hardware) and into the search screen, checking rows, sort and filter panels, paging
 * and the no-data view. fromTile opens a list from a shop-home tile and searchIn feeds the search
 * screen's answer back to a list. pick and pickIn open a filter tab and click a panel row, after
 * which after waits for the new count tip and reads the rows through shown. The static seen popup
 * is shared by every after call and is only reassigned there, so each answer must bring a popup
 * newer than the last one accepted.
 */
package com.dalritix.app.shop;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;

import com.dalritix.app.AppHarness;
import com.dalritix.app.R;
import com.dalritix.app.activity.MainActivity;
import com.dalritix.app.activity.shop.AccessoriesActivity;
import com.dalritix.app.activity.shop.carsupplies.CarSuppliesActivity;
import com.dalritix.app.activity.shop.hardware.HardwareActivity;
import com.dalritix.app.activity.shop.newcar.NewCarActivity;
import com.dalritix.app.activity.shop.usedcar.FilterActivity;
import com.dalritix.app.activity.shop.usedcar.UsedCarActivity;
import com.dalritix.app.activity.tabIndex.shop.SearchActivity;
import com.dalritix.app.entry.AccessoriesInfo;
import com.dalritix.app.entry.ChoicePartInfos;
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
        // Each call starts a fresh main screen with an empty intent and switches to the shop tab
        // before any tile exists to click.
        MainActivity main = launch(MainActivity.class, new Intent());
        ((RadioButton) main.findViewById(R.id.tab_rb_shop)).performClick();
        // Lets the shop page show its tiles before the click; the tile view is looked up on the
        // main activity right after.
        settle(300);
        click(main, tile);
        // The tile's own intent is checked first, so a tile wired to the wrong screen fails on the
        // class name instead of on a bad launch.
        Intent next = nextStarted(main);
        assertEquals(type.getName(), next.getComponent().getClassName());
        // Launching with the very intent the tile sent carries over whatever extras the tile put
        // in.
        return launch(type, next);
    }

    /** The names of the products a list shows once its answer is in (the rows' own data). */
    static List<String> shown(Activity a) throws Exception {
        // The rows live in the inner ListView of the pull-to-refresh wrapper, not in the wrapper
        // itself.
        ListView list = ((PullToRefreshListView) a.findViewById(R.id.product_list)).getRefreshableView();
        // The adapter is still null until the list's first answer arrives, so callers of shown
        // also wait for that answer.
        waitFor(() -> list.getAdapter() != null);
        ListAdapter ad = list.getAdapter();
        List<String> names = new ArrayList<>();
        // Only AccessoriesInfo items count, so a footer row is skipped: a first page of 10
        // products plus its footer gives 10 names, and the footer sits at position 10.
        for (int i = 0; i < ad.getCount(); i++) if (ad.getItem(i) instanceof AccessoriesInfo) names.add(((AccessoriesInfo) ad.getItem(i)).name);
        return names;
    }

    /** Opens a filter tab and picks a row of the panel that it shows (the panel's list, once loaded). */
    static void pick(Activity a, int tab, int panel, int row) throws Exception {
        // List screens hold their tabs in shop_common_tabs and the used-car filter screen in
        // filter_common_tabs, so the tab index is a child position in whichever container exists.
        View tabs = a.findViewById(R.id.shop_common_tabs) != null ? a.findViewById(R.id.shop_common_tabs) : a.findViewById(R.id.filter_common_tabs);
        ((ViewGroup) tabs).getChildAt(tab).performClick();
        pickIn(a, panel, row);
    }

    /**
     * Used on its own for panels that open after a row of another panel is picked, such as car
     * series after brand and model after series.
     */
    static void pickIn(Activity a, int panel, int row) throws Exception {
        settle(50);
        View p = a.findViewById(panel);
        // Fails at once if the tab click did not show the expected panel, instead of timing out
        // later on its list.
        assertTrue(p.isShown());
        // A panel lists its rows in either sortlistview or filterlistview, so the first one found
        // is used.
        ListView list = p.findViewById(R.id.sortlistview) != null ? p.findViewById(R.id.sortlistview) : p.findViewById(R.id.filterlistview);
        // Waits until the panel's list holds the wanted row, then clicks it with no view and with
        // position and id both equal to row.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > row);
        list.performItemClick(null, row, row);
    }

    /**
     * Each after call compares against this before accepting an answer; it is never cleared in
     * this class.
     */
    static PopupWindow seen;   // the count tip of the answer before

    /**
     * Robolectric's application shadow reports the most recent PopupWindow, which is where the
     * list puts its count tip.
     */
    static PopupWindow popup() {
        return Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    static String tip() {
        // Gives an empty string when there is no popup yet or it has no tip view, so after's
        // condition stays false instead of throwing.
        View t = popup() == null ? null : popup().getContentView().findViewById(R.id.top_count_tips);
        return t == null ? "" : ((TextView) t).getText().toString();
    }

    /** The list's answer after a filter: its rows and the count tip that drops down. */
    static List<String> after(Activity a, String count) throws Exception {
        // Both parts are needed: a new popup and a tip matching the count, e.g. count "2" gives
        // "一共找到产品2款". Without the popup check, two answers in a row with the same count, as in the
        // hardware filters that both find 1, would pass before the second answer arrived.
        waitFor(() -> popup() != seen && tip().equals("一共找到产品" + count + "款"));
        // Remembered so the next after waits for a newer tip than this one.
        seen = popup();
        return shown(a);
    }

    /** A list's own search box: the search screen answers the typed words back to it. */
    static void searchIn(Activity list, String words) {
        // The list's search box starts the search screen; the intent it sent is kept so the result
        // can be delivered to the same request.
        click(list, R.id.common_control_center_search);
        Intent asked = nextStarted(list);
        SearchActivity search = launch(SearchActivity.class, asked);
        ((EditText) search.findViewById(R.id.search_input)).setText(words);
        ((EditText) search.findViewById(R.id.search_input)).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // The search screen's result code and intent are handed back to the list by hand through
        // its shadow, as the list would receive them on return.
        Shadows.shadowOf(list).receiveResult(asked, Shadows.shadowOf(search).getResultCode(), Shadows.shadowOf(search).getResultIntent());
    }

    /** Nothing fits: the list shows its no-data view in place of its rows. */
    static void noneFit(Activity a) throws Exception {
        // Both checks are needed: the no-data view shown and the rows hidden.
        waitFor(() -> a.findViewById(R.id.noData).isShown() && !a.findViewById(R.id.product_list).isShown());
    }

    /** The parts that the part panel offers for the category picked. */
    static List<String> partsShown(Activity a) {
        // The part panel uses sortlistview inside part_layout; while its adapter is null the loop
        // adds nothing, so callers polling partsShown see an empty list until it loads.
        ListView list = a.findViewById(R.id.part_layout).findViewById(R.id.sortlistview);
        List<String> names = new ArrayList<>();
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) names.add(((ChoicePartInfos.ChoicePartInfo) list.getAdapter().getItem(i)).pjfl);
        return names;
    }

    @Test
    public void partsListPagesSortsAndFiltersByCarAndCategory() throws Exception {
        // The first answer holds one page of 10 products; the 11th arrives only once the footer is
        // shown.
        AccessoriesActivity parts = fromTile(AccessoriesActivity.class, R.id.shop_index_autoparts);
        assertEquals(List.of("博世雨刮器 对装", "曼牌空气滤清器", "NGK 铱金火花塞 4支"), shown(parts).subList(0, 3));
        assertEquals(10, shown(parts).size());
        ListView list = ((PullToRefreshListView) parts.findViewById(R.id.product_list)).getRefreshableView();
        // Building the row view at position 10, the footer after 10 products, is what asks for
        // page 2, so the count becomes 11.
        list.getAdapter().getView(10, null, list);        // the footer row shown: page 2 loads
        waitFor(() -> shown(parts).size() == 11);
        pick(parts, 0, R.id.accessory_sort_layout, 2);   // 价格从高到低
        // The tip still reports all 11 products after sorting, and only the first three rows are
        // compared.
        assertEquals(List.of("NGK 铱金火花塞 4支", "奥迪机油 8L", "奥迪机油 7L"), after(parts, "11").subList(0, 3));

        pick(parts, 1, R.id.carbrand_layout, 1);         // 大众 -> its series -> a model
        pickIn(parts, R.id.carseries_layout, 1);
        // After a series is picked and before a model is, the car label already shows that series.
        assertEquals("朗逸", ((TextView) parts.findViewById(R.id.car_model)).getText().toString());
        pickIn(parts, R.id.carmodel_layout, 1);
        assertEquals(List.of("博世雨刮器 对装", "曼牌空气滤清器"), after(parts, "2"));

        // Picking a category fills the part panel with 不限 followed by that category's parts; row
        // 0, 不限, keeps every part of the category, so with the car still chosen one product fits.
        pick(parts, 2, R.id.accessory_layout, 2);        // 易损件: its parts, any of them
        waitFor(() -> partsShown(parts).equals(List.of("不限", "雨刮", "点火")));
        pickIn(parts, R.id.part_layout, 0);
        assertEquals(List.of("博世雨刮器 对装"), after(parts, "1"));
        pick(parts, 2, R.id.accessory_layout, 1);        // 保养件 -> 滤清器
        waitFor(() -> partsShown(parts).equals(List.of("不限", "机油", "滤清器")));
        pickIn(parts, R.id.part_layout, 2);
        assertEquals(List.of("曼牌空气滤清器"), after(parts, "1"));
        // Clearing the category leaves the car filter in force, so the car's two parts come back
        // rather than all 11.
        pick(parts, 2, R.id.accessory_layout, 0);        // any category: the car's parts again
        assertEquals(List.of("博世雨刮器 对装", "曼牌空气滤清器"), after(parts, "2"));
        pick(parts, 1, R.id.carbrand_layout, 0);         // any brand: every part
        assertEquals(List.of("NGK 铱金火花塞 4支", "奥迪机油 8L", "奥迪机油 7L"), after(parts, "11").subList(0, 3));
    }

    @Test
    public void newCarsFilterByLevelMakeAndPrice() throws Exception {
        NewCarActivity cars = fromTile(NewCarActivity.class, R.id.shop_index_newcar);
        assertEquals(List.of("大众 朗逸 2016款 1.6L 自动", "丰田 卡罗拉 2016款 1.2T"), shown(cars));
        pick(cars, 0, R.id.newcar_sort_layout, 2);     // 价格从高到低
        assertEquals(List.of("丰田 卡罗拉 2016款 1.2T", "大众 朗逸 2016款 1.6L 自动"), after(cars, "2"));
        pick(cars, 1, R.id.level_layout, 3);           // 紧凑型车
        assertEquals(2, after(cars, "2").size());
        pick(cars, 2, R.id.type_layout, 1);            // 大众
        assertEquals(List.of("大众 朗逸 2016款 1.6L 自动"), after(cars, "1"));
        // Level, make and price together leave nothing, so the no-data view replaces the rows.
        pick(cars, 3, R.id.price_layout, 1);           // 10万以下
        noneFit(cars);
        pick(cars, 3, R.id.price_layout, 0);           // 不限, and the user leaves before the answer
        // The screen is finished while the 不限 answer is still on its way.
        cars.finish();
        settle(300);
        // The latest popup is still the one accepted last, so the late answer did not raise a
        // count tip for the closed screen.
        assertEquals(seen, popup());                   // no count tip on the closed screen
    }

    @Test
    public void usedCarsFilterInTheListAndOnTheFilterScreenWhoseAnswerPages() throws Exception {
        UsedCarActivity cars = fromTile(UsedCarActivity.class, R.id.shop_index_usedcar_market);
        assertEquals(List.of("本田 雅阁 2012款 2.4L", "大众 速腾 2014款 1.4T"), shown(cars).subList(0, 2));
        pick(cars, 0, R.id.select_layout, 2);          // 价格最高
        // Sorting by highest price gives 13 used cars, and only the first two rows are compared.
        assertEquals(List.of("奥迪 A4L 2018款", "奥迪 A4L 2017款"), after(cars, "13").subList(0, 2));
        pick(cars, 1, R.id.carbrand_layout, 3);        // 本田
        assertEquals(List.of("本田 雅阁 2012款 2.4L"), after(cars, "1"));
        pick(cars, 2, R.id.select_layout, 3);          // 5-10万
        // The price range keeps the make picked before it, and together they match no car.
        noneFit(cars);

        // The filter screen is a separate activity; its intent is kept so its answer can be
        // delivered to this request.
        click(cars, R.id.common_control_right_text);   // 筛选
        Intent next = nextStarted(cars);
        FilterActivity filter = launch(FilterActivity.class, next);
        TextView certain = (TextView) filter.findViewById(R.id.btn_certain);
        pickIn(filter, R.id.brand_layout, 4);          // 奥迪
        // The confirm button shows how many cars match the current choice, updating after each
        // pick: one make gives 11, adding a mileage range gives 3, clearing it gives 11 again.
        waitFor(() -> certain.getText().toString().equals("确定（11）"));
        // Tab 2 of the filter screen is found through filter_common_tabs, since that screen has no
        // shop_common_tabs.
        pick(filter, 2, R.id.mileage_layout, 2);       // 1-3万公里
        waitFor(() -> certain.getText().toString().equals("确定（3）"));
        pick(filter, 2, R.id.mileage_layout, 0);       // 不限
        waitFor(() -> certain.getText().toString().equals("确定（11）"));
        certain.performClick();
        // The filter's result is delivered by hand with result code 20 and the filter screen's
        // result intent.
        Shadows.shadowOf(cars).receiveResult(next, 20, Shadows.shadowOf(filter).getResultIntent());
        // The filter's answer reports 11 cars but shows one page of 10, so the footer at position
        // 10 loads the 11th.
        assertEquals(10, after(cars, "11").size());
        ListView list = ((PullToRefreshListView) cars.findViewById(R.id.product_list)).getRefreshableView();
        list.getAdapter().getView(10, null, list);     // page 2 of the filter's answer
        waitFor(() -> shown(cars).size() == 11);
        assertEquals("奥迪 A4L 2018款", shown(cars).get(10));

        click(cars, R.id.common_control_right_text);   // the filter screen again: a reset forgets the make
        FilterActivity again = launch(FilterActivity.class, nextStarted(cars));
        TextView count = (TextView) again.findViewById(R.id.btn_certain);
        pickIn(again, R.id.brand_layout, 4);           // 奥迪
        waitFor(() -> count.getText().toString().equals("确定（11）"));
        // After the reset the mileage count no longer depends on the make: 5 cars of any make.
        click(again, R.id.btn_reset);
        pick(again, 2, R.id.mileage_layout, 3);        // 3-6万公里, of any make
        waitFor(() -> count.getText().toString().equals("确定（5）"));
    }

    @Test
    public void suppliesFilterByClassesAndPrice() throws Exception {
        CarSuppliesActivity supplies = fromTile(CarSuppliesActivity.class, R.id.shop_index_carsupplies);
        assertEquals(List.of("3M 汽车坐垫 四季通用", "70迈 行车记录仪"), shown(supplies));
        pick(supplies, 0, R.id.value_layout, 2);       // 价格从高到低
        assertEquals(List.of("70迈 行车记录仪", "3M 汽车坐垫 四季通用"), after(supplies, "2"));
        // The class panel cascades: a first-level class opens classify_second_layout, whose row is
        // the one that filters.
        pick(supplies, 1, R.id.classify_layout, 1);    // 内饰 -> 坐垫
        pickIn(supplies, R.id.classify_second_layout, 1);
        assertEquals(List.of("3M 汽车坐垫 四季通用"), after(supplies, "1"));
        // The price tab opens the same value_layout panel as the sort tab, with its own rows.
        pick(supplies, 2, R.id.value_layout, 4);       // 300元以上
        noneFit(supplies);
    }

    @Test
    public void hardwareFiltersByKindAndPrice() throws Exception {
        HardwareActivity hardware = fromTile(HardwareActivity.class, R.id.shop_index_hardware);
        assertEquals(List.of("米其林 静音轮胎 205/55R16", "飞利浦 H7 大灯灯泡"), shown(hardware));
        // Every hardware tab opens the same select_layout panel, filled with that tab's rows.
        pick(hardware, 1, R.id.select_layout, 2);      // 灯具
        assertEquals(List.of("飞利浦 H7 大灯灯泡"), after(hardware, "1"));
        pick(hardware, 2, R.id.select_layout, 3);      // 100-300元
        assertEquals(List.of("飞利浦 H7 大灯灯泡"), after(hardware, "1"));
        // Changing the sort keeps the kind and price already chosen, so the next price range is
        // applied on top of them.
        pick(hardware, 0, R.id.select_layout, 1);      // 价格从低到高, kind and price kept
        pick(hardware, 2, R.id.select_layout, 2);      // 50-100元
        noneFit(hardware);
    }

    @Test
    public void aHardwareSearchThatFindsNothingShowsNoDataThenAnotherShowsItsRows() throws Exception {
        HardwareActivity hardware = fromTile(HardwareActivity.class, R.id.shop_index_hardware);
        // Waiting for the first answer keeps it from arriving after the search and overwriting the
        // search's rows.
        shown(hardware);                                 // the first answer is in
        searchIn(hardware, "雨刮器");                     // a parts word: no hardware has it
        noneFit(hardware);
        searchIn(hardware, "轮胎");
        assertEquals(List.of("米其林 静音轮胎 205/55R16"), after(hardware, "1"));
        // After a search that finds rows, the list is shown again in place of the no-data view.
        assertTrue(hardware.findViewById(R.id.product_list).isShown());
    }

    @Test
    public void searchFromTheShopHomeByHotWordOrTypedWordsInAChosenList() throws Exception {
        MainActivity main = launch(MainActivity.class, new Intent());
        ((RadioButton) main.findViewById(R.id.tab_rb_shop)).performClick();
        settle(300);
        // The shop page is reached as the third ancestor of the parts tile, so the search box is
        // looked up inside the shop page rather than anywhere in the main screen.
        View shopHome = (View) main.findViewById(R.id.shop_index_autoparts).getParent().getParent().getParent();
        shopHome.findViewById(R.id.common_control_center_search).performClick();
        Intent fromHome = nextStarted(main);
        SearchActivity search = launch(SearchActivity.class, fromHome);
        GridView words = (GridView) search.findViewById(R.id.gv_search_list);
        // The hot-word grid needs at least two words loaded before the second can be clicked.
        waitFor(() -> words.getAdapter() != null && words.getAdapter().getCount() > 1);
        words.performItemClick(null, 1, 1);             // 雨刮器, among the parts
        // A hot word opens the parts list directly; the word appears in its search box and the
        // list is already filtered to it.
        AccessoriesActivity parts = launch(AccessoriesActivity.class, nextStarted(search));
        assertEquals("雨刮器", ((TextView) parts.findViewById(R.id.common_control_center_search)).getText().toString());
        assertEquals(List.of("博世雨刮器 对装"), after(parts, "1"));
        // A search typed inside the list replaces the hot word, so only the matching product
        // remains.
        searchIn(parts, "火花塞");
        assertEquals(List.of("NGK 铱金火花塞 4支"), after(parts, "1"));

        // A second search screen from the same home intent; clicking select_layout opens a popup
        // menu that chooses which list the typed words go to.
        search = launch(SearchActivity.class, fromHome);
        search.onClick(search.findViewById(R.id.select_layout));
        ListView menu = (ListView) popup().getContentView().findViewById(R.id.menulistview);
        menu.performItemClick(null, 1, 1);              // 新车
        EditText input = (EditText) search.findViewById(R.id.search_input);
        input.setText("卡罗拉");
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        Intent next = nextStarted(search);
        // With 新车 chosen, the typed search starts the new-car list instead of the parts list.
        assertEquals(NewCarActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(List.of("丰田 卡罗拉 2016款 1.2T"), after(launch(NewCarActivity.class, next), "1"));
    }
}
