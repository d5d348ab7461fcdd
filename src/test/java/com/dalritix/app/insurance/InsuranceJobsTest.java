/*
 * Drives the car-insurance screens under Robolectric. Each test logs in with its own phone number
 * and walks one job: choosing a city and plate on the entry screen, picking an insurer and covers,
 * polling the live quote, filling in the insured party, review, underwriting, the delivery address
 * and payment. Screens are chained by taking the intent a screen started with started(), which
 * also checks its target class, and launching that intent. Results travel back through
 * receiveResult. Private state such as popups, adapters, timers and handlers is read through
 * field(). polls() advances the main looper in 2 s steps so the screens' periodic checks run and
 * their answers settle.
 */
package com.dalritix.app.insurance;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dalritix.app.AppHarness;
import com.dalritix.app.R;
import com.dalritix.app.activity.CarInsuranceOfferActivity;
import com.dalritix.app.activity.MainActivity;
import com.dalritix.app.activity.tabIndex.insurance.InsuranceActivity;
import com.dalritix.app.activity.CarInsuranceActivity;
import com.dalritix.app.activity.CarInsuranceDetailActivity;
import com.dalritix.app.activity.CompleteUserInfoActivity;
import com.dalritix.app.activity.FastQuotationActivity;
import com.dalritix.app.activity.tabMine.MyCarActivity;
import com.dalritix.app.activity.shop.ConsigneeAddressActivity;
import com.dalritix.app.activity.login.LoginActivity;
import com.dalritix.app.activity.tabIndex.insurance.CarThreeInsureActivity;
import com.dalritix.app.activity.tabIndex.insurance.ConfirmOrderActivity;
import com.dalritix.app.activity.tabIndex.insurance.InsuranceParityActivity;
import com.dalritix.app.activity.tabIndex.insurance.LossClaimsActivity;
import com.dalritix.app.activity.tabIndex.insurance.PartnerListActivity;
import com.dalritix.app.activity.tabIndex.insurance.RecommendedInsuranceActivity;
import com.dalritix.app.activity.tabIndex.insurance.InformationReviewActivity;
import com.dalritix.app.activity.tabIndex.insurance.InsuranceDetailsActivity;
import com.dalritix.app.activity.tabIndex.insurance.InsuredInformationActivity;
import com.dalritix.app.activity.tabIndex.insurance.InsuranceQuoteActivity;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.dalritix.app.adapter.tabIndex.insurance.InsuranceHighAdapter;
import com.dalritix.app.entry.InsuranceCompanyInfo;
import com.dalritix.app.activity.tabMessage.insuranceorder.InsurancePayActivity;
import com.dalritix.app.entry.InsuranceTypeInfo;
import com.dalritix.app.utils.UserManager;
import com.dalritix.app.activity.tabIndex.insurance.TravelCityActivity;

import org.junit.Test;
import org.robolectric.Shadows;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The car insurance jobs, from the home tab to the order. */
public class InsuranceJobsTest extends AppHarness {

    /**
     * Reads a field by name, looking in the runtime class first and then in each superclass, so
     * fields declared in a base activity or adapter are found too. setAccessible lets private
     * fields be read. The cast to T is unchecked, so a wrong expected type only fails with
     * ClassCastException at the caller's assignment.
     */
    @SuppressWarnings("unchecked")
    static <T> T field(Object o, String name) throws Exception {
        for (Class<?> c = o.getClass(); c != null; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return (T) f.get(o);
            } catch (NoSuchFieldException e) { /* up */ }
        }
        // Reached only when no class in the chain up to Object declares the name.
        throw new NoSuchFieldException(name);
    }

    /**
     * When nothing was started, the expected class name is compared with null. The test then fails
     * on the assertion with both names rather than on a NullPointerException.
     */
    static Intent started(Activity from, Class<?> type) {
        Intent next = nextStarted(from);
        assertEquals(type.getName(), next == null ? null : next.getComponent().getClassName());
        return next;
    }

    /**
     * Opens the province popup by clicking its label, then clicks the grid cell at the name's
     * index in the province_item array. This relies on the grid listing that array in the same
     * order.
     */
    static void pickProvince(InsuranceActivity a, String name) throws Exception {
        click(a, R.id.province_text);
        PopupWindow pop = field(a, "popupWindow");
        AdapterView<?> grid = (AdapterView<?>) pop.getContentView().findViewById(R.id.popuList);
        String[] all = a.getResources().getStringArray(R.array.province_item);
        grid.performItemClick(null, java.util.Arrays.asList(all).indexOf(name), 0);
    }

    /**
     * Covers the entry screen's routes. The city comes back from the city list as an activity
     * result and a short plate is refused with a toast. A valid 沪 plate goes to the offer screen
     * with type 8 and the new-car toggle goes there with type 1. With the toggle off again, a full
     * 京 plate reaches the covers screen.
     */
    @Test
    public void aPlateAndCityFromTheHomeTabGoToTheCoversOrToTheOffer() throws Exception {
        logIn("13909000001");
        MainActivity main = launch(MainActivity.class, new Intent());
        click(main, R.id.index_insurance_layout);
        InsuranceActivity ins = launch(InsuranceActivity.class, started(main, InsuranceActivity.class));

        click(ins, R.id.travel_city_layout);
        Intent toCities = started(ins, TravelCityActivity.class);
        TravelCityActivity cities = launch(TravelCityActivity.class, toCities);
        ListView list = (ListView) cities.findViewById(R.id.listview);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        // Position 1 is later compared with the adapter's item 1 as shown in the travel city
        // field.
        list.performItemClick(null, 1, 1);
        Intent picked = Shadows.shadowOf(cities).getResultIntent();
        // The two screens are launched separately, so the city list's result code and intent are
        // handed to the entry screen by hand against the intent that started it.
        Shadows.shadowOf(ins).receiveResult(toCities, Shadows.shadowOf(cities).getResultCode(), picked);
        TextView city = (TextView) ins.findViewById(R.id.travel_city);
        assertEquals(list.getAdapter().getItem(1), city.getText().toString());

        EditText plate = (EditText) ins.findViewById(R.id.license_plate);
        // Only five characters after the province, which the screen refuses with the toast checked
        // below.
        plate.setText("A1234");
        click(ins, R.id.btn_next);
        assertEquals("请正确填写车牌号", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());

        pickProvince(ins, "沪");
        assertEquals("沪", ((TextView) ins.findViewById(R.id.province_text)).getText().toString());
        plate.setText("a12345");
        click(ins, R.id.btn_next);
        assertEquals(8, started(ins, CarInsuranceOfferActivity.class).getIntExtra("type", 0));

        // A fresh entry screen, so the province and plate from above do not carry over.
        ins = launch(InsuranceActivity.class, new Intent());
        ((TextView) ins.findViewById(R.id.new_car)).performClick();
        // No plate has been typed on this screen, yet with the new-car toggle on it still starts
        // the offer screen.
        click(ins, R.id.btn_next);
        assertEquals(1, started(ins, CarInsuranceOfferActivity.class).getIntExtra("type", 0));

        ((TextView) ins.findViewById(R.id.new_car)).performClick();
        // The toggle was clicked a second time above, turning new-car off before a Beijing plate
        // is entered.
        pickProvince(ins, "京");
        ((EditText) ins.findViewById(R.id.license_plate)).setText("A12345");
        click(ins, R.id.btn_next);
        InsuranceActivity a = ins;
        // This route starts the covers screen only after a delay, so the test waits for a queued
        // start. a is a final copy of ins, because ins is reassigned above and cannot be captured
        // by the lambda.
        waitFor(() -> Shadows.shadowOf(a).peekNextStartedActivity() != null);
        Intent details = started(ins, InsuranceDetailsActivity.class);
        // carNumber joins the picked province with the typed plate: 京 + A12345.
        assertEquals("京A12345", details.getStringExtra("carNumber"));
        assertEquals(text(ins, R.id.travel_city), details.getStringExtra("carCity"));   // the city shown, never picked here
    }

    /**
     * Collects each InsuranceTypeInfo's id from a serializable list extra, in list order. A
     * missing extra makes the loop throw NullPointerException.
     */
    static List<Integer> ids(Intent i, String key) {
        List<Integer> out = new ArrayList<>();
        for (Object t : (List<?>) i.getSerializableExtra(key)) out.add(((InsuranceTypeInfo) t).id);
        return out;
    }

    /** The covers screen for the car, its lists loaded. */
    static InsuranceDetailsActivity covers(String carNo) throws Exception {
        // setClassName gives the intent the component that started() would otherwise have checked.
        // The method returns only once the additional-covers list has a row, the sign that the
        // screen's lists have loaded.
        InsuranceDetailsActivity d = launch(InsuranceDetailsActivity.class, new Intent().putExtra("carNumber", carNo).putExtra("carCity", "北京")
                .setClassName("com.dalritix.app", InsuranceDetailsActivity.class.getName()));
        AdapterView<?> additional = (AdapterView<?>) d.findViewById(R.id.insurance_additional_list);
        waitFor(() -> additional.getAdapter() != null && additional.getAdapter().getCount() > 0);
        return d;
    }

    /**
     * Two insurers are checked in turn. The default one shows four additional covers and the
     * recommended list. 平安, picked second, shows two additional and five basic covers and a
     * compulsory cover that can be toggled. Vehicle damage then governs the other covers, and the
     * quote that follows shows 平安's discount and two partners.
     */
    @Test
    public void anInsurerAndItsCoversAreChosenWithTheCoversRulesAndQuotedWithItsDiscountAndPartners() throws Exception {
        logIn("13909000002");
        call("/Safe/addCarNo", "carNo", "京A12345");
        InsuranceDetailsActivity d = covers("京A12345");
        AdapterView<?> companies = (AdapterView<?>) d.findViewById(R.id.insurance_company_list);
        AdapterView<?> basic = (AdapterView<?>) d.findViewById(R.id.insurance_basic_list);
        AdapterView<?> additional = (AdapterView<?>) d.findViewById(R.id.insurance_additional_list);
        assertEquals(4, additional.getAdapter().getCount());   // 人保's additional covers
        click(d, R.id.recommended_insurance_layout);
        RecommendedInsuranceActivity recommended = launch(RecommendedInsuranceActivity.class, started(d, RecommendedInsuranceActivity.class));
        ListView covers = (ListView) recommended.findViewById(R.id.listview);
        waitFor(() -> covers.getAdapter() != null);
        // Recommended covers carry their group in brackets: the list starts with the compulsory
        // cover and ends with an additional one.
        assertEquals("【交强险】交强险", covers.getAdapter().getItem(0));
        assertEquals("【附加险】玻璃单独破碎险", covers.getAdapter().getItem(covers.getAdapter().getCount() - 1));

        // Picking the second insurer reloads the cover lists asynchronously, hence the wait on the
        // additional list's count.
        companies.performItemClick(null, 1, 1);
        waitFor(() -> additional.getAdapter().getCount() == 2);   // 平安's: glass and self-ignition
        assertTrue(((TextView) d.findViewById(R.id.code)).getText().toString().endsWith("pingan"));
        assertEquals(5, basic.getAdapter().getCount());
        AdapterView<?> high = (AdapterView<?>) d.findViewById(R.id.insurance_high_list);
        high.performItemClick(null, 0, 0);   // 平安's compulsory cover can be dropped and taken again
        assertFalse(((InsuranceHighAdapter) high.getAdapter()).getState(0));
        high.performItemClick(null, 0, 0);
        assertTrue(((InsuranceHighAdapter) high.getAdapter()).getState(0));

        basic.performItemClick(null, 0, 0);        // no vehicle damage: no theft, no additional covers
        additional.performItemClick(null, 0, 0);   // glass brings vehicle damage back
        click(d, R.id.btn_next);
        Intent quote = started(d, InsuranceQuoteActivity.class);
        // These are the cover ids sent to the quote, in order, after the two clicks above. The
        // compulsory cover travels separately in mHighList, and the insurer in entry_info, whose
        // first entry has id 102.
        assertEquals(java.util.Arrays.asList(2, 3, 5, 11, 7), ids(quote, "entity"));
        assertEquals(java.util.Arrays.asList(1), ids(quote, "mHighList"));
        assertEquals("102", ((InsuranceCompanyInfo) ((List<?>) quote.getSerializableExtra("entry_info")).get(0)).id);

        InsuranceQuoteActivity q = launch(InsuranceQuoteActivity.class, quote);
        // Three polling periods let the quote's queries answer before the loading view is awaited.
        polls(3);
        waitFor(() -> q.findViewById(R.id.loading_view).getVisibility() == View.GONE);
        assertEquals("平安车险（折扣率-商业险0.96）", text(q, R.id.insurance_company_name));
        click(q, R.id.partner_layout);
        PartnerListActivity partners = launch(PartnerListActivity.class, started(q, PartnerListActivity.class));
        ListView list = (ListView) partners.findViewById(R.id.listview);
        waitFor(() -> list.getAdapter().getCount() == 2);
    }

    /** The quote screen as the covers screen starts it for the car (all covers), after the plate was sent. */
    static InsuranceQuoteActivity quote(String carNo) throws Exception {
        // Registers the plate with the server first. Every cover on the covers screen is then left
        // as loaded and next is pressed.
        call("/Safe/addCarNo", "carNo", carNo);
        InsuranceDetailsActivity d = covers(carNo);
        click(d, R.id.btn_next);
        return launch(InsuranceQuoteActivity.class, started(d, InsuranceQuoteActivity.class));
    }

    /** Moves the clock on by n of the screens' 2 s polling periods, each poll's answer let in. */
    static void polls(int n) throws Exception {
        // idleFor runs everything posted within the next 2 s, firing one polling tick. settle then
        // gives that tick's answer time to arrive before the next tick.
        for (int i = 0; i < n; i++) {
            Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
            settle(300);
        }
    }

    static String text(Activity a, int id) { return ((TextView) a.findViewById(id)).getText().toString(); }

    /**
     * After two polls the quote is still querying (title 查询中). Once loading ends, the title
     * becomes the plate, the owner's name is masked and the default insurer shows discount 1.00.
     * The total equals the business premium plus 1370, that is 950 for the compulsory cover plus
     * 420 vehicle tax.
     */
    @Test
    public void theLiveQuoteIsPolledThenPricedAndItsAmountsChanged() throws Exception {
        logIn("13909000003");
        InsuranceQuoteActivity q = quote("京A12345");
        polls(2);
        assertEquals("查询中", text(q, R.id.common_control_center_title));
        waitFor(() -> q.findViewById(R.id.loading_view).getVisibility() == android.view.View.GONE);
        assertEquals("京A12345", text(q, R.id.common_control_center_title));
        assertEquals("车主: **伟", text(q, R.id.insured_name));
        assertEquals("中国人保财险（折扣率-商业险1.00）", text(q, R.id.insurance_company_name));
        assertEquals("交强险(950.00)+车船税(420)", text(q, R.id.high_insurance_name));
        // substring(1) drops the leading currency sign before parsing.
        float business = Float.parseFloat(text(q, R.id.insurance_business_total_price).substring(1));
        assertEquals(business + 1370, Float.parseFloat(text(q, R.id.total_price).substring(1)), 0.01);

        // third party cover: 50万 by default, 20万 picked in its amount popup
        Object rows = field(q, "mAdapter");
        ListView list = (ListView) q.findViewById(R.id.insurance_type_list);
        // Row 1 is the third-party cover. getView builds it afresh so its current amount and price
        // can be read.
        View row = ((android.widget.Adapter) rows).getView(1, null, list);
        assertEquals("50万", ((TextView) row.findViewById(R.id.insurance_coverage)).getText().toString());
        row.findViewById(R.id.insurance_coverage).performClick();
        View pop = ((PopupWindow) field(rows, "popupWindow")).getContentView();
        AdapterView<?> amounts = (AdapterView<?>) pop.findViewById(R.id.insurance_coverage_gridview);
        // Cell 3 of the amount grid is the 20万 amount, as the assertions below confirm. The settle
        // lets the selection apply before confirming.
        amounts.getAdapter().getView(3, null, amounts).performClick();
        settle(100);
        pop.findViewById(R.id.confirm_coverage).performClick();
        // The row is rebuilt after confirming because the view built earlier still holds the old
        // text.
        row = ((android.widget.Adapter) rows).getView(1, null, list);
        assertEquals("20万", ((TextView) row.findViewById(R.id.insurance_coverage)).getText().toString());
        assertEquals("￥1204.00", ((TextView) row.findViewById(R.id.insurance_price)).getText().toString());
        // The business total drops by the row's change scaled by 1.15: (1631 − 1204) × 1.15 =
        // 491.05, within 0.02.
        assertEquals(business - (1631 - 1204) * 1.15f, Float.parseFloat(text(q, R.id.insurance_business_total_price).substring(1)), 0.02);
        // Index 4 holds 20万 in yuan.
        assertEquals("200000", ((String[]) field(q, "secondPosition"))[4]);   // the amount sent with the order
    }

    /**
     * A quote screen past three polls with its loading view gone, ready for its buttons.
     */
    static InsuranceQuoteActivity quoted(String carNo) throws Exception {
        InsuranceQuoteActivity q = quote(carNo);
        polls(3);
        waitFor(() -> q.findViewById(R.id.loading_view).getVisibility() == View.GONE);
        return q;
    }

    /**
     * Depth-first search of the view tree, the view itself included, for the first TextView whose
     * text equals text exactly. It returns null when none matches, so a caller clicking the result
     * then throws NullPointerException.
     */
    static View withText(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return v;
        if (v instanceof android.view.ViewGroup)
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                View found = withText(((android.view.ViewGroup) v).getChildAt(i), text);
                if (found != null) return found;
            }
        return null;
    }

    static void type(Activity a, int id, String text) { ((EditText) a.findViewById(id)).setText(text); }

    /**
     * A user without a member code who presses quote gets a dialog asking for member
     * authentication. Confirming it starts the user-info screen with key_type 1.
     */
    @Test
    public void withoutAMemberCodeTheQuoteAsksForMemberAuthentication() throws Exception {
        logIn("13909000006");
        InsuranceQuoteActivity q = quoted("京A12345");
        click(q, R.id.btn_quote);
        android.app.Dialog d = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertEquals(q.getString(R.string.complete_data_member_authentication), ((TextView) d.findViewById(R.id.message)).getText().toString());
        d.findViewById(R.id.confirm).performClick();
        assertEquals(1, started(q, CompleteUserInfoActivity.class).getIntExtra("key_type", 0));
    }

    /**
     * Takes a member account through the whole order. It goes through the agreement popup, the
     * insured details with their ID-number checks and the review. Two underwriting checks run at
     * once and must still yield a single order. The test then checks the order's figures and the
     * move to the delivery address.
     */
    @Test
    public void theInsuredPartyIsCheckedReviewedAndUnderwrittenIntoAnOrder() throws Exception {
        logIn("13909000004");
        // The evidence call returns a member code, stored on the user. Pressing quote then opens
        // the agreement popup instead of the authentication dialog of the previous test.
        UserManager.getUserInfo().codeUser = call("/TransferMembe/membeEvidence", "codeUser", "", "bankName", "招商银行",
                "bankCode", "6225880100000904", "bankUser", "张三").getString("result");
        InsuranceQuoteActivity q = quoted("京A12345");
        click(q, R.id.btn_quote);
        ((PopupWindow) field(q, "popupWindow")).getContentView().findViewById(R.id.agree).performClick();
        InsuredInformationActivity info = launch(InsuredInformationActivity.class, started(q, InsuredInformationActivity.class));

        type(info, R.id.insured_name, "张三");
        type(info, R.id.insured_nation, "汉");
        type(info, R.id.insured_address, "北京市朝阳区建国路1号");
        type(info, R.id.insured_issued, "北京市公安局朝阳分局");
        // Seventeen digits, not a full ID, so nothing is derived from it and the typed address
        // stays as typed.
        type(info, R.id.insured_numbet, "11010519900315123");
        assertEquals("北京市朝阳区建国路1号", text(info, R.id.insured_address));   // typed, not derived: kept
        // With eighteen digits, birth date and sex are read from the number: 19900315 gives
        // 1990-03-15, and the odd seventeenth digit 3 gives 男.
        type(info, R.id.insured_numbet, "110105199003151238");
        assertEquals("男", text(info, R.id.insured_sex));
        assertEquals("1990-03-15", text(info, R.id.insured_birth));
        click(info, R.id.insured_starttime_layout);
        // The date picker is saved through its 保存 button, found by its text, and today's date is
        // set as the start.
        withText(org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView(), "保存").performClick();
        assertEquals(new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date()), text(info, R.id.insured_starttime));
        ((TextView) info.findViewById(R.id.long_term_effective)).performClick();
        // The number ending in 8 is refused on next with a format toast. The same number ending in
        // 9 passes below.
        click(info, R.id.btn_next);
        assertEquals("身份证格式不正确", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        type(info, R.id.insured_numbet, "110105199003151239");
        click(info, R.id.btn_next);
        Intent review = started(info, InformationReviewActivity.class);
        // The long-term toggle clicked above reaches the review as effective "1".
        assertEquals("1", review.getStringExtra("effective"));

        InformationReviewActivity r = launch(InformationReviewActivity.class, review);
        click(r, R.id.btn_next);
        settle(300);
        // The review screen's carId lets the test query the same check the screen polls.
        String carId = field(r, "carId");
        call("/Safe/getCarInfoTwo", "carId", carId);   // the check's answers before the last: submitted, checking
        call("/Safe/getCarInfoTwo", "carId", carId);
        r.confirmStatus();   // two checks under way at once, both underwritten
        r.confirmStatus();
        waitFor(() -> Shadows.shadowOf(r).peekNextStartedActivity() != null);
        settle(300);
        assertEquals(1, call("/Safe/getOrderList").getJSONArray("result").size());   // one order
        ConfirmOrderActivity order = launch(ConfirmOrderActivity.class, started(r, ConfirmOrderActivity.class));
        waitFor(() -> text(order, R.id.insured_name).length() > 0);
        assertEquals("被保险人: 张三", text(order, R.id.insured_name));
        assertEquals("交强险(950.00)+车船税(420.00)", text(order, R.id.insurance_high_name));
        assertEquals("商业险: SY" , text(order, R.id.insurance_business_number).substring(0, 7));
        // The order's total is the quote's total without its currency sign, followed by 元.
        assertEquals(text(q, R.id.total_price).substring(1) + "元", text(order, R.id.total_price));
        JSONArray items = call("/Safe/safeInfo", "orderId", order.getIntent().getStringExtra("order_info")).getJSONObject("result").getJSONArray("items");
        // Finds the 发动机涉水险 item among the order's items by name. get() throws if no such item
        // exists.
        JSONObject wading = (JSONObject) items.stream().filter(i -> "发动机涉水险".equals(((JSONObject) i).getString("name"))).findFirst().get();
        assertEquals("95.00", wading.getString("price"));   // as quoted, its waiver charged apart
        click(order, R.id.go_pay);
        // Paying first asks for a delivery address, and the address screen carries the same order
        // id.
        assertEquals(order.getIntent().getStringExtra("order_info"), started(order, ConsigneeAddressActivity.class).getStringExtra("order_info"));
    }

    /**
     * Starts the review screen directly for insurer id 999, which the server does not know. After
     * the failure, the send button and loading view are restored, and destroying the screen
     * removes its pending check.
     */
    @Test
    public void aFailedOrderBringsTheReviewBackAndLeavingEndsItsChecks() throws Exception {
        logIn("13909000008");
        // Keeping the controller lets the screen be destroyed later. setup runs it through create,
        // start and resume.
        org.robolectric.android.controller.ActivityController<InformationReviewActivity> screen = org.robolectric.Robolectric.buildActivity(
                InformationReviewActivity.class, new Intent().putExtra("id", "999").putExtra("type", 2).putExtra("name", "张三")
                        .putExtra("number", "110105199003151239").putExtra("carNumber", "京A12345")).setup();
        InformationReviewActivity r = screen.get();
        click(r, R.id.btn_next);
        settle(300);
        polls(3);
        assertEquals("请选择保险公司", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());   // no such insurer
        assertEquals(View.VISIBLE, r.findViewById(R.id.btn_next).getVisibility());   // it can be sent again
        assertEquals(View.GONE, r.findViewById(R.id.loading_view).getVisibility());

        // A second send starts a new check, so the destroy below has a scheduled callback to
        // remove.
        click(r, R.id.btn_next);
        settle(300);
        screen.destroy();
        // runnable is the repeating check. After destroy the handler must hold no pending post of
        // it.
        assertFalse(((android.os.Handler) field(r, "handler")).hasCallbacks(field(r, "runnable")));
    }

    /**
     * Builds an order through server calls only. On the address screen the saved address is
     * confirmed, written to the order and followed by payment with the order number and total.
     */
    @Test
    public void theOrderGetsADeliveryAddressThenGoesToItsPayment() throws Exception {
        logIn("13909000005");
        String carId = call("/Safe/addCarNoTwo", "carNo", "京A12345").getString("carId");
        call("/Safe/getCarInfoTwo", "carId", carId);
        String order = call("/Safe/addSafeNew", "safeId", "101", "userName", "张三", "userNo", "110105199003151239", "carNo", "京A12345",
                "safeItems", "1-0-950.00,3-50万-1631.00", "bjIds", "3", "price", "2825.65", "bjPrice", "244.65").getString("orderId");
        call("/Mall/saveAddress", "name", "张三", "phone", "13909000005", "city", "北京市", "info", "建国路1号", "type", "1");
        ConsigneeAddressActivity address = launch(ConsigneeAddressActivity.class, new Intent().setClassName("com.dalritix.app", ConsigneeAddressActivity.class.getName())
                .putExtra("order_info", order).putExtra("param_total", "2825.65").putExtra("param_code", "0000000001"));
        waitFor(() -> ((ListView) address.findViewById(R.id.addressList)).getAdapter() != null);
        click(address, R.id.confirm_consignee_address);
        waitFor(() -> Shadows.shadowOf(address).peekNextStartedActivity() != null);
        Intent toPay = started(address, InsurancePayActivity.class);
        // expAddress joins city and detail with no space between them, then adds name and phone
        // separated by spaces.
        assertEquals("北京市建国路1号 张三 13909000005", call("/Safe/safeInfo", "orderId", order).getJSONObject("result").getString("expAddress"));

        InsurancePayActivity pay = launch(InsurancePayActivity.class, toPay);
        assertEquals("订单号：0000000001", text(pay, R.id.pay_order_info));
        assertEquals("￥2825.65", text(pay, R.id.pay_total));
    }

    /**
     * The entry screen's right button opens the products list. Its 人保 row opens a detail whose
     * offer button starts the my-car screen with product id 101 and type 2, and the list's last
     * row opens the fast quotation web page.
     */
    @Test
    public void theInsuranceProductsListOpensADetailToAskForAnOfferAndTheFastQuotation() throws Exception {
        logIn("13909000007");
        InsuranceActivity ins = launch(InsuranceActivity.class, new Intent());
        click(ins, R.id.common_control_right_list);
        CarInsuranceActivity products = launch(CarInsuranceActivity.class, started(ins, CarInsuranceActivity.class));
        ListView list = (ListView) products.findViewById(R.id.recyclerView);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 2);
        // getView builds the row so its title can be read and its container clicked.
        View row = list.getAdapter().getView(1, null, list);
        assertEquals("人保车险", ((TextView) row.findViewById(R.id.title)).getText().toString());
        row.findViewById(R.id.container).performClick();
        CarInsuranceDetailActivity detail = launch(CarInsuranceDetailActivity.class, started(products, CarInsuranceDetailActivity.class));
        assertEquals("新车投保、续保一站办理", text(detail, R.id.content));
        click(detail, R.id.offer);
        Intent offer = started(detail, MyCarActivity.class);
        assertEquals("101", offer.getStringExtra("id"));
        assertEquals(2, offer.getIntExtra(com.dalritix.app.utils.Constants.PARAM_TYPE, 0));

        // The last row opens the fast quotation rather than a product detail.
        list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list).performClick();
        FastQuotationActivity fast = launch(FastQuotationActivity.class, started(products, FastQuotationActivity.class));
        String loaded = Shadows.shadowOf((android.webkit.WebView) fast.findViewById(R.id.webView)).getLastLoadedUrl();
        // String.valueOf turns a missing URL into the text null, which also passes this check.
        assertFalse(String.valueOf(loaded).contains("pass="));   // the sign-in is posted, not put in an address
    }

    /**
     * Makes the logged-in user a member by storing the code the evidence call returns, as the
     * order test does inline.
     */
    static void member() throws Exception {
        UserManager.getUserInfo().codeUser = call("/TransferMembe/membeEvidence", "codeUser", "", "bankName", "招商银行",
                "bankCode", "6225880100000900", "bankUser", "张三").getString("result");
    }

    /**
     * A plate the server has no record for sends the quote to the VIN screen. That screen refuses
     * to continue until the VIN and engine number are typed, then starts a new quote showing the
     * VIN. Quoting there first asks to confirm the car as a passenger car.
     */
    @Test
    public void aCarNotOnRecordIsQuotedByItsVinAndEngineNumber() throws Exception {
        logIn("13909000008");
        member();
        InsuranceQuoteActivity q = quote("京D20001");
        polls(3);
        // The quote screen finishes itself after its polls instead of showing a price.
        waitFor(q::isFinishing);
        CarThreeInsureActivity three = launch(CarThreeInsureActivity.class, started(q, CarThreeInsureActivity.class));
        assertEquals("京D20001", text(three, R.id.license_plate));
        click(three, R.id.btn_next);
        assertEquals("请填写车辆识别号", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        type(three, R.id.vehicle_identification_number, "LSVAU2180N2183294");
        click(three, R.id.btn_next);
        assertEquals("请填写发动机号", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        type(three, R.id.engine_number, "CFB123456");
        click(three, R.id.btn_next);
        waitFor(three::isFinishing);
        // The new quote screen comes from the VIN screen, which has finished as well.
        InsuranceQuoteActivity again = launch(InsuranceQuoteActivity.class, started(three, InsuranceQuoteActivity.class));
        polls(3);
        waitFor(() -> again.findViewById(R.id.loading_view).getVisibility() == View.GONE);
        assertEquals("厂牌型号: 车架号LSVAU2180N2183294", text(again, R.id.insured_license_plate));

        click(again, R.id.btn_quote);     // not a passenger car on record: asked to quote it as one
        android.app.AlertDialog ask = org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog();
        // Accepting the dialog goes on to the insured details with the same plate.
        ask.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        settle(100);
        assertEquals("京D20001", started(again, InsuredInformationActivity.class).getStringExtra("carNumber"));
    }

    /**
     * The comparison's first row is the default insurer, priced at the quote's total. The partner
     * list has one entry here against two for 平安 above, and the claims service lists one person.
     */
    @Test
    public void theQuoteLeadsToTheComparisonThePartnersAndTheClaimsService() throws Exception {
        logIn("13909000009");
        InsuranceQuoteActivity q = quoted("京A12345");
        click(q, R.id.insurance_parity);
        InsuranceParityActivity parity = launch(InsuranceParityActivity.class, started(q, InsuranceParityActivity.class));
        ListView rows = (ListView) parity.findViewById(R.id.listview);
        View row = rows.getAdapter().getView(0, null, rows);
        assertEquals("中国人保财险", ((TextView) row.findViewById(R.id.insurance_name)).getText().toString());
        assertEquals(text(q, R.id.total_price).substring(1), ((TextView) row.findViewById(R.id.insurance_price)).getText().toString());

        click(q, R.id.partner_layout);
        PartnerListActivity partners = launch(PartnerListActivity.class, started(q, PartnerListActivity.class));
        ListView list = (ListView) partners.findViewById(R.id.listview);
        waitFor(() -> list.getAdapter().getCount() == 1);

        click(q, R.id.loss_claims_layout);
        LossClaimsActivity claims = launch(LossClaimsActivity.class, started(q, LossClaimsActivity.class));
        ListView people = (ListView) claims.findViewById(R.id.customer_service_list);
        waitFor(() -> people.getAdapter() != null && people.getAdapter().getCount() == 1);
    }

    /**
     * Four plates each end the quote on the offer screen with their own type: 3, 7 with a
     * yyyy-MM-dd date, 6, and 9 with a not-found message. A session emptied mid-poll then makes
     * the quote ask for login with request code 1, and the entry screen does the same for a valid
     * plate.
     */
    @Test
    public void theQuoteEndsOnTheOfferScreenForLapsedInsuredOtherOrUnknownCarsAndAsksForALostLogin() throws Exception {
        logIn("13909000010");
        String[] cars = {"京A54321", "京C88888", "京B66666", "京E00009"};
        int[] types = {3, 7, 6, 9};
        Intent covers = null;
        for (int i = 0; i < cars.length; i++) {
            // The first three plates go through the covers screen. The fourth reuses the third
            // quote's intent with only the plate replaced, and a single poll is used for it.
            InsuranceQuoteActivity a = i < 3 ? quote(cars[i]) : launch(InsuranceQuoteActivity.class, covers.putExtra("carNumber", cars[i]));
            covers = a.getIntent();
            polls(i < 3 ? 3 : 1);
            waitFor(a::isFinishing);
            Intent offer = started(a, CarInsuranceOfferActivity.class);
            // The plate is the assertion message, so a failure names the car whose type differs.
            assertEquals(cars[i], types[i], offer.getIntExtra("type", 0));
            if (types[i] == 7) assertTrue(offer.getStringExtra("param_time").matches("\\d{4}-\\d{2}-\\d{2}"));
            if (types[i] == 9) assertEquals("未找到该车辆的投保信息", offer.getStringExtra("content"));
        }

        InsuranceQuoteActivity lost = quote("京A12345");
        call("/Gas/emptyTid");     // the session ends (logged out elsewhere)
        polls(1);
        org.robolectric.shadows.ShadowActivity.IntentForResult login = Shadows.shadowOf(lost).getNextStartedActivityForResult();
        assertEquals(LoginActivity.class.getName(), login.intent.getComponent().getClassName());
        assertEquals(1, login.requestCode);
        // the screen keeps polling and asking for the login: stopped here, its timeout would outlive the test
        ((java.util.Timer) field(lost, "mTimer")).cancel();
        ((android.os.Handler) field(lost, "handler")).removeCallbacksAndMessages(null);
        while (Shadows.shadowOf(lost).getNextStartedActivityForResult() != null) Shadows.shadowOf(lost).getNextStartedActivity();

        InsuranceActivity ins = launch(InsuranceActivity.class, new Intent());
        type(ins, R.id.license_plate, "A12345");
        // Still logged out, a valid plate on the entry screen leads to the login screen instead of
        // the covers screen.
        click(ins, R.id.btn_next);
        waitFor(() -> Shadows.shadowOf(ins).peekNextStartedActivityForResult() != null);
        assertEquals(LoginActivity.class.getName(), Shadows.shadowOf(ins).getNextStartedActivityForResult().intent.getComponent().getClassName());
    }
}
