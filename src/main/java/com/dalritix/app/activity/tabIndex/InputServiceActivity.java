/*
 * Builds and submits an order for a home car service whose type comes from the intent's "id"
 * extra; that type picks the title, which rows appear, how prices are summed and how item ids are
 * encoded. Selectable rows live in two MaintainAdapter lists, each with a `cache` list of chosen
 * rows, and the mCurrentSelectType flag says which list counts. resetTotalPrice sums the chosen
 * rows into the total label, and its result is passed to getCoupon, which reloads coupons and
 * resets the coin fields. Time, address, car, coupon and coins come from a picker, child
 * activities and the TextChange watcher, each rewriting the total label, and the buy button
 * validates them and sends addOrder.
 */
package com.dalritix.app.activity.tabIndex;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.dalritix.app.MyApplication;
import com.dalritix.app.R;
import com.dalritix.app.activity.BaseActivity;
import com.dalritix.app.activity.shop.UseCouponActivity;
import com.dalritix.app.activity.tabMine.MyCarActivity;
import com.dalritix.app.adapter.MengBaseAdapter;
import com.dalritix.app.entry.ApointTimeInfos;
import com.dalritix.app.entry.CarDataInfos;
import com.dalritix.app.entry.CheckCarInfos;
import com.dalritix.app.entry.CouponInfo;
import com.dalritix.app.entry.CouponInfos;
import com.dalritix.app.entry.OrderResultInfos;
import com.dalritix.app.entry.ServiceDetailInfos;
import com.dalritix.app.plugin.controls.gridview.NoScrollListView;
import com.dalritix.app.protocol.MoccaApi;
import com.dalritix.app.utils.CommonHelper;
import com.dalritix.app.utils.CommonParameter;
import com.dalritix.app.utils.IRequest;
import com.dalritix.app.utils.MoccaPreferences;
import com.dalritix.app.utils.PopUpWindowUtil;
import com.dalritix.app.utils.SelectDayUtil;
import com.dalritix.app.utils.UserManager;

import java.util.ArrayList;
import java.util.List;

public class InputServiceActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Request code for the address screen; onActivityResult tests the literal 3 rather than this
     * field, so the two values must stay equal.
     */
    private final int PARAM_ACTION_ADDRESS = 3;
    /**
     * Request code for the car-model screen; onActivityResult tests the literal 4, so keep them in
     * step.
     */
    private final int PARAM_ACTION_CAR_MODEL = 4;

    private TextView vTimeLabel;
    /**
     * Service detail passed in as "entry_info"; its children become the insurance rows and its id
     * is sent to checkTime when the time label is tapped.
     */
    private ServiceDetailInfos.ServiceDetaiInfo mServiceDetaiInfo;
    private TextView vAddrLabel;

    /**
     * Service type from the "id" extra (0 when absent), compared against MoccaApi.SERVICE_TYPE
     * values in nearly every method to pick a branch.
     */
    private int type;

    /**
     * Upper list, bound to mUnKeepAdapter; holds the service rows for every type.
     */
    private NoScrollListView vMaintainListView;
    /**
     * Lower list, used only for upkeep; it holds the single base row from checkCar in
     * mVisitUnKeepAdapter.
     */
    private NoScrollListView vListView;

    /**
     * Adapter of the upper list; its cache is what resetTotalPrice, parseItemIds and parseItemIds2
     * read while mCurrentSelectType is true or the type is not upkeep.
     */
    private MaintainAdapter mUnKeepAdapter;
    /**
     * Adapter of the lower list; only read by the upkeep price sum when mCurrentSelectType is
     * false.
     */
    private MaintainAdapter mVisitUnKeepAdapter;
    private TextView vCarTypeLabel;

    private TextView vTotalPrice;

    /**
     * True while the upper list is the active choice, false while the lower base row is;
     * resetTotalPrice and parseItemIds decide which list to price or encode from this flag alone.
     */
    private boolean mCurrentSelectType = true;

    /**
     * Hours for the ladder_player service; the minus button stops at 1, the plus button has no
     * upper bound, and the value is sent as a string with the order and used as the multiplier in
     * resetTotalPrice(int).
     */
    private int sparringTime = 1;

    /**
     * Car style id, filled by checkCar or by the car-model result; sent with the order and used to
     * reload the upkeep parts via getCarData.
     */
    private String carstyleId = null;

    /**
     * Car description shown on the car label; checkInput requires it for every type except
     * ladder_player.
     */
    private String cardetail;

    /**
     * Time string picked in SelectDayUtil; on submit it goes through
     * CommonHelper.formatTimeStringToLong and is divided by 1000 before sending.
     */
    private String apointtime;

    /**
     * Address returned by AddAddressActivity; checkInput refuses to submit while it is empty.
     */
    private String addr;

    /**
     * 红包相关控件
     */
    private LinearLayout shell_money_equal_layout;
    /**
     * coupon_use_num shows how many coupons the last list response returned; coupon_value shows
     * the amount the chosen coupon takes off.
     */
    private TextView coupon_use_num, coupon_value;
    /**
     * Tips read "可用N龟币，抵￥M"; TextChange parses N back out of this text as the most coins the input
     * may hold, so every writer must keep this exact format.
     */
    private TextView shell_money_tips;
    /**
     * Coin amount the user spends; its text is sent with the order and subtracted from the cached
     * coin balance after a successful order.
     */
    private EditText shell_money_num;
    private TextView shell_to_cash;//贝壳换算成现金

    /**
     * Whether the coin switch is open; each shell_money_switch click flips it and every successful
     * getCoupon response forces it back to false.
     */
    private boolean isShellMoneySwitch = false;
    /**
     * Coupons from the last successful getCouponList; stays null until then, and the coupon row
     * does nothing while it is null.
     */
    ArrayList<CouponInfo> couponList = null;
    /**
     * Coupon chosen in UseCouponActivity, or null for none; its price string is parsed with
     * Integer.valueOf and Float.valueOf wherever the total is discounted.
     */
    CouponInfo mCouponInfo = null;
    /**
     * Id of the chosen coupon sent with the order; 0 when no coupon is chosen.
     */
    private int couponId = 0;

    @Override
    protected int getContentViewRes() {
        return R.layout.activity_input_order;
    }

    @Override
    protected void initConfig() {
        super.initConfig();
        // A missing "id" extra gives 0, which then has to match a SERVICE_TYPE value for any title
        // or list branch to run.
        type = getIntent().getIntExtra("id", 0);
        mServiceDetaiInfo = (ServiceDetailInfos.ServiceDetaiInfo) getIntent()
                .getSerializableExtra("entry_info");
        // Picks the title per type; ladder_player also hides the car row, matching checkInput,
        // which does not ask for car details for that type.
        if (type == MoccaApi.SERVICE_TYPE.air_purification.type) {
            setTopBarTitle("空气净化");
        } else if (type == MoccaApi.SERVICE_TYPE.insurance.type) {
            setTopBarTitle("上门车险");
        } else if (type == MoccaApi.SERVICE_TYPE.ladder_player.type) {
            setTopBarTitle("汽车陪练");
            findViewById(R.id.car_type).setVisibility(View.GONE);
        } else if (type == MoccaApi.SERVICE_TYPE.upkeep.type) {
            setTopBarTitle("上门保养");
        }
    }

    @Override
    protected void initViews() {
        super.initViews();
        vMaintainListView = (NoScrollListView) findViewById(R.id.maintain_listview);
        vListView = (NoScrollListView) findViewById(R.id.listview);
        vTimeLabel = (TextView) findViewById(R.id.time);
        vAddrLabel = (TextView) findViewById(R.id.addr);
        vCarTypeLabel = (TextView) findViewById(R.id.car_type);
        vTotalPrice = (TextView) findViewById(R.id.total_price);
        shell_money_equal_layout = (LinearLayout) findViewById(R.id.shell_money_equal_layout);
        coupon_use_num = (TextView) findViewById(R.id.coupon_use_num);
        coupon_value = (TextView) findViewById(R.id.coupon_value);
        shell_money_tips = (TextView) findViewById(R.id.shell_money_tips);
        shell_money_num = (EditText) findViewById(R.id.shell_money_num);
        // One watcher instance keeps the coin input within its cap and reprices the total on every
        // edit.
        TextChange textChange = new TextChange();
        //设置默认值
        shell_money_num.setText("0");
        shell_money_num.addTextChangedListener(textChange);
        shell_to_cash = (TextView) findViewById(R.id.shell_to_cash);

    }

    @Override
    protected void initEvents() {
        super.initEvents();
        // Only the time, address, car and buy views get this listener here; onClick also has cases
        // for the coupon row and the coin switch.
        vTimeLabel.setOnClickListener(this);
        vAddrLabel.setOnClickListener(this);
        vCarTypeLabel.setOnClickListener(this);
        findViewById(R.id.buy).setOnClickListener(this);
    }

    @Override
    protected void loadDatas() {
        super.loadDatas();
        // Air purification and insurance have no parts note, so the note view is hidden for them.
        if (type == MoccaApi.SERVICE_TYPE.air_purification.type || type == MoccaApi.SERVICE_TYPE.insurance.type) {
            findViewById(R.id.yiyoupeijian).setVisibility(View.GONE);
        }
        // For ladder_player the same view is reused to show the hourly pricing text instead of the
        // parts note.
        if (type == MoccaApi.SERVICE_TYPE.ladder_player.type) {
            ((TextView) findViewById(R.id.yiyoupeijian)).setText("收费价格说明：\n1.官方学车教练每小时收费100元，超过30分钟以一小时计\n2.陪练时间段为每日8:00-20:00");
        }
        // Insurance rows come straight from the passed service detail, so this branch needs no
        // network call and prices immediately.
        if (type == MoccaApi.SERVICE_TYPE.insurance.type) {
            // The fixed vehicle-check footer is outside the adapter, so it never enters any cache
            // and always adds 0 to the total; tapping it opens ServiceIntroductionActivity.
            View footerView = View.inflate(mActivity, R.layout.list_item_maintain_part, null);
            ((ImageView) footerView.findViewById(R.id.select)).setImageResource(R.drawable.img_selected_unable);
            ((TextView) footerView.findViewById(R.id.name)).setText("车辆检测");
            TextView part = ((TextView) footerView.findViewById(R.id.part));

            part.setText("服务说明");
            part.setTextColor(Color.parseColor("#18b6f0"));
            part.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.question_mark), null);

            ((TextView) footerView.findViewById(R.id.price)).setText("0元");
            footerView.findViewById(R.id.calculator).setVisibility(View.GONE);
            footerView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ServiceIntroductionActivity.start(mActivity);
                }
            });
            vMaintainListView.addFooterView(footerView);
            // The adapter must be set before selectAll and resetTotalPrice, since both read
            // mUnKeepAdapter.
            vMaintainListView.setAdapter(mUnKeepAdapter = new MaintainAdapter(mActivity, mServiceDetaiInfo.children, R.layout.list_item_maintain_part,true));
            // Preselects every usable row, so the first total already includes all insurance
            // items.
            mUnKeepAdapter.selectAll();
            final ScrollView scroll = (ScrollView) findViewById(R.id.scroll);
            // Scrolls back to the top one second later, after the lists have been laid out inside
            // the ScrollView.
            MyApplication.mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    scroll.fullScroll(View.FOCUS_UP);
                }
            }, 1000);

            // This branch sets the total without calling getCoupon, so the coupon list stays empty
            // until a row is toggled.
            resetTotalPrice();
        } else if (type == MoccaApi.SERVICE_TYPE.upkeep.type) {
            // Upkeep rows depend on the user's car, so they are fetched: result fills the upper
            // list, base the lower one, and carInfo and carIds prefill the car fields.
            getMoccaApi().checkCar(new Response.Listener<CheckCarInfos>() {
                @Override
                public void onResponse(CheckCarInfos response) {

                    // isUpkeep is true for the upper list; in getView that flag makes its last row
                    // a display-only marker rather than a toggle.
                    vMaintainListView.setAdapter(mUnKeepAdapter = new MaintainAdapter(mActivity, response.result, R.layout.list_item_maintain_part,true));
                    mUnKeepAdapter.selectAll();

                    // The base row is wrapped in a one-item list; its adapter gets no selectAll,
                    // so its cache starts empty, matching mCurrentSelectType being true.
                    List<ServiceDetailInfos.Children> list = new ArrayList<ServiceDetailInfos.Children>();
                    list.add(response.base);
                    vListView.setAdapter(mVisitUnKeepAdapter = new MaintainAdapter(mActivity, list, R.layout.list_item_maintain_part,false));
                    View footerView = View.inflate(mActivity, R.layout.list_footer_input_service_label, null);
                    vListView.addFooterView(footerView);

                    // The car from checkCar fills cardetail and carstyleId, so checkInput passes
                    // without a visit to MyCarActivity.
                    vCarTypeLabel.setText(String.format("车型：%s", response.carInfo));
                    cardetail = response.carInfo;
                    carstyleId = response.carIds.carstyle_id;

                    final ScrollView scroll = (ScrollView) findViewById(R.id.scroll);
                    // A posted Runnable runs after the current layout pass, so the scroll to the
                    // top sees the full height of the new lists.
                    MyApplication.mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            scroll.fullScroll(ScrollView.FOCUS_UP);
                        }
                    });

                    // Both adapters exist by now, so the total is computed from the fresh rows and
                    // then used to fetch the coupons valid for that amount.
                    getCoupon(resetTotalPrice());
                }
            }, new Response.ErrorListener() {
                // Failures are ignored: the lists stay empty and the total label is left as it
                // was.
                @Override
                public void onErrorResponse(VolleyError error) {
                }
            });
        }
    }

    /**
     * Sums the selected rows (those in the relevant adapter's cache), writes the sum to the total
     * label and returns it as the base for coupon and coin discounts. For upkeep each row costs
     * its chosen item, item.get(selectPosition).price; other types use the row's own price.
     * Example: upkeep rows at 120 and 80, both selected, with mCurrentSelectType true give 200.0;
     * the same rows with the flag false are skipped and only the lower base row is summed.
     */
    private float resetTotalPrice() {
        float total = 0;
        if (type == MoccaApi.SERVICE_TYPE.upkeep.type) {
            if (mCurrentSelectType) {
                if (mUnKeepAdapter != null) {
                    // Iteration follows adapter order, and membership is tested with
                    // cache.contains, so a row counts once here even if the cache held it twice.
                    for (int i = 0; i < mUnKeepAdapter.getResult().size(); i++) {
                        ServiceDetailInfos.Children children = mUnKeepAdapter.getResult().get(i);
                        if (mUnKeepAdapter.cache.contains(children)) {
                            total += children.item.get(children.selectPosition).price;
                        }
                    }
                }
            } else {
                if (mVisitUnKeepAdapter != null) {
                    for (int i = 0; i < mVisitUnKeepAdapter.getResult().size(); i++) {
                        ServiceDetailInfos.Children children = mVisitUnKeepAdapter.getResult().get(i);
                        if (mVisitUnKeepAdapter.cache.contains(children)) {
                            total += children.item.get(children.selectPosition).price;
                        }
                    }
                }
            }
        } else {
            if (mUnKeepAdapter != null) {
                for (int i = 0; i < mUnKeepAdapter.getResult().size(); i++) {
                    ServiceDetailInfos.Children children = mUnKeepAdapter.getResult().get(i);
                    if (mUnKeepAdapter.cache.contains(children)) {
                        total += children.price;
                    }
                }
            }
        }
        // A float formatted with %s prints with a decimal, so 200 shows as "￥200.0".
        vTotalPrice.setText(String.format("￥%s", total));

        return total;
    }

    /**
     * Variant for ladder_player's hour buttons: it multiplies each selected row by count, except
     * the lower base row, writes the label and returns nothing. Example: one row at 100 with count
     * 3 shows "￥300.0". The no-argument version ignores sparringTime, and this one does not call
     * getCoupon.
     */
    private void resetTotalPrice(int count) {
        float total = 0;
        if (type == MoccaApi.SERVICE_TYPE.upkeep.type) {
            if (mCurrentSelectType) {
                if (mUnKeepAdapter != null) {
                    for (int i = 0; i < mUnKeepAdapter.getResult().size(); i++) {
                        ServiceDetailInfos.Children children = mUnKeepAdapter.getResult().get(i);
                        if (mUnKeepAdapter.cache.contains(children)) {
                            total += (children.item.get(children.selectPosition).price * count);
                        }
                    }
                }
            } else {
                if (mVisitUnKeepAdapter != null) {
                    for (int i = 0; i < mVisitUnKeepAdapter.getResult().size(); i++) {
                        ServiceDetailInfos.Children children = mVisitUnKeepAdapter.getResult().get(i);
                        if (mVisitUnKeepAdapter.cache.contains(children)) {
                            total += children.item.get(children.selectPosition).price;
                        }
                    }
                }
            }
        } else {
            if (mUnKeepAdapter != null) {
                for (int i = 0; i < mUnKeepAdapter.getResult().size(); i++) {
                    ServiceDetailInfos.Children children = mUnKeepAdapter.getResult().get(i);
                    if (mUnKeepAdapter.cache.contains(children)) {
                        total += children.price * count;
                    }
                }
            }
        }
        vTotalPrice.setText(String.format("￥%s", total));
    }

    /**
     * 获取优惠券
     */
    public void getCoupon(final float totalPrice) {
        // Loads the coupons usable for totalPrice, sent as a string. On status 1 it stores the
        // list and drops any chosen coupon, closes the coin switch, resets the coin input to 0 and
        // rewrites the coin cap in the tips; any other status leaves every field unchanged.
        getMoccaApi().getCouponList(1, String.valueOf(totalPrice), new Response.Listener<CouponInfos>() {

            @Override
            public void onResponse(CouponInfos response) {
                if (response.status == 1) {
                    couponList = response.result;
                    mCouponInfo = null;
                    couponId = 0;
                    // Counts the returned list; the coupon picker is fed the same list.
                    coupon_use_num.setText(String.format("%s张可用", response.result.size()));
                    coupon_value.setText("");
                    isShellMoneySwitch = false;
                    findViewById(R.id.shell_money_switch).setBackgroundResource(R.drawable.switch_close);
                    //重置贝壳信息
                    shell_money_equal_layout.setVisibility(View.GONE);
                    // With no user info the coin fields are left untouched.
                    if (UserManager.getUserInfo() != null) {
                        Double dPrice = Double.valueOf(totalPrice);
                        // Caps coins so at least 1 yuan stays payable, at 100 coins per yuan.
                        // Example: total 50.5 gives intValue 50; a balance of 3000 gives 50 - 30 =
                        // 20, at least 1, so all 3000 coins (30 yuan) are allowed; a balance of
                        // 6000 gives -10, so the cap is 50*100 - 100 = 4900 coins, worth 49 yuan.
                        if ((dPrice.intValue() - UserManager.getUserInfo().gkscore / 100) >= 1) {
                            shell_money_tips.setText(String.format("可用%s龟币，抵￥%s", UserManager.getUserInfo().gkscore, UserManager.getUserInfo().gkscore / 100));
                        } else {
                            shell_money_tips.setText(String.format("可用%s龟币，抵￥%s", dPrice.intValue() * 100 - 100, (dPrice.intValue() * 100 - 100) / 100));
                        }
                        // Setting the input runs TextChange, which reads the cap just written to
                        // the tips, so the tips must be set first.
                        shell_money_num.setText("0");
                        shell_to_cash.setText(String.format("￥%s", 0));
                    }
                }
            }

        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {

            }
        });
    }

    @Override
    public void onClick(View v) {
        // Dispatches by view id; the coupon and coin cases rely on state that getCoupon and
        // onActivityResult set up.
        switch (v.getId()) {
            case R.id.car_type:
                // The car picker is opened with "type" 1; its answer comes back in
                // onActivityResult under request code 4 with result code 20.
                Intent i = new Intent(getContext(), MyCarActivity.class);
                i.putExtra("type", 1);
                startActivityForResult(i, PARAM_ACTION_CAR_MODEL);
                break;
            case R.id.time:
                // Fetches the free slots for this service, then shows them in a SelectDayUtil
                // popup anchored on the input_order root; the chosen string becomes the label and
                // apointtime.
                getMoccaApi().checkTime(mServiceDetaiInfo.id, new Response.Listener<ApointTimeInfos>() {
                    @Override
                    public void onResponse(ApointTimeInfos response) {
                        new SelectDayUtil(mActivity, response.result, new IRequest<String>() {

                            @Override
                            public void request(String t) {
                                System.out.println(t);
                                vTimeLabel.setText(String.format("时间：%s", t));
                                apointtime = t;
                            }
                        }).showSelectDay(findViewById(R.id.input_order));
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                    }
                });
                break;
            case R.id.addr:
                // The address screen answers in onActivityResult under request code 3 with result
                // code 20.
                Intent intent2 = new Intent(getContext(), AddAddressActivity.class);
                startActivityForResult(intent2, PARAM_ACTION_ADDRESS);
                break;
            case R.id.coupon_layout:
                // The picker opens only after a coupon list has loaded; its answer comes back
                // under request code 1 with result code 22.
                if (couponList != null) {
                    Intent coupon = new Intent(mActivity, UseCouponActivity.class);
                    coupon.putExtra("entity", couponList);
                    mActivity.startActivityForResult(coupon, 1);
                }
                break;
            case R.id.shell_money_switch:
                // Base total before any discount, recomputed from the selected rows; each branch
                // below rewrites the tips, the coin input, the cash label and the total from it.
                Double dPrice = Double.valueOf(resetTotalPrice());
                if (isShellMoneySwitch) {
                    findViewById(R.id.shell_money_switch).setBackgroundResource(R.drawable.switch_close);
                    shell_money_equal_layout.setVisibility(View.GONE);
                    // Closing with no coupon clears the coins, so the total falls back to the
                    // plain sum.
                    if (mCouponInfo == null) {
                        shell_money_num.setText("0");
                        shell_to_cash.setText(String.format("￥%s", 0));
                        vTotalPrice.setText(String.format("￥%s", resetTotalPrice()));
                    } else {
                        // With a coupon, coins are only offered if the integer total exceeds the
                        // coupon by more than 1 yuan; the cap leaves 1 yuan payable after the
                        // coupon. Example: total 200, coupon 50 gives 20000 - 5000 - 100 = 14900
                        // coins; a balance of 3000 is lower, so the tips offer 3000 coins for 30
                        // yuan.
                        if ((dPrice.intValue() - Integer.valueOf(mCouponInfo.price)) > 1) {
                            if ((dPrice.intValue() * 100 - Integer.valueOf(mCouponInfo.price) * 100 - 100) > UserManager.getUserInfo().gkscore) {
                                shell_money_tips.setText(String.format("可用%s龟币，抵￥%s", UserManager.getUserInfo().gkscore, UserManager.getUserInfo().gkscore / 100));
                            } else {
                                shell_money_tips.setText(String.format("可用%s龟币，抵￥%s", dPrice.intValue() * 100 - Integer.valueOf(mCouponInfo.price) * 100 - 100, dPrice.intValue() - Integer.valueOf(mCouponInfo.price) - 1));
                            }
                            shell_money_num.setText("0");
                            shell_to_cash.setText(String.format("￥%s", "0.0"));
                            // Closing with a coupon shows the total minus the coupon only, since
                            // the coin input was just reset to 0.
                            vTotalPrice.setText(String.format("￥%s", Float.valueOf(resetTotalPrice()) - Float.valueOf(mCouponInfo.price)));
                        } else {
                            // If the coupon leaves 1 yuan or less, no coins can be used and the
                            // tips show zero.
                            shell_money_tips.setText(String.format("可用%s龟币，抵￥%s", 0, 0.00));
                            shell_money_num.setText("0");
                            shell_to_cash.setText(String.format("￥%s", 0.00));
                            vTotalPrice.setText(String.format("￥%s", Float.valueOf(resetTotalPrice())));
                        }
                    }
                    isShellMoneySwitch = false;
                } else {
                    // Opening the switch fills the input with the largest allowed amount and takes
                    // its yuan value off the total.
                    findViewById(R.id.shell_money_switch).setBackgroundResource(R.drawable.switch_open);
                    shell_money_equal_layout.setVisibility(View.VISIBLE);
                    if (mCouponInfo == null) {
                        // Same cap rule as getCoupon. Example: total 50 with a balance of 6000
                        // fills in 4900 coins and 49 yuan, leaving "￥1.0".
                        if ((dPrice.intValue() - UserManager.getUserInfo().gkscore / 100) >= 1) {
                            shell_money_tips.setText(String.format("可用%s龟币，抵￥%s", UserManager.getUserInfo().gkscore, UserManager.getUserInfo().gkscore / 100));
                            // Writing the input triggers TextChange, which reads the tips set on
                            // the line above; the cash and total labels written next replace what
                            // the watcher wrote.
                            shell_money_num.setText("" + UserManager.getUserInfo().gkscore);
                            shell_to_cash.setText(String.format("￥%s", UserManager.getUserInfo().gkscore / 100));
                            // The yuan figure is read back from the cash label by stripping the
                            // currency sign, so that label's format has to stay "￥" plus a number.
                            vTotalPrice.setText(String.format("￥%s", Float.valueOf(resetTotalPrice()) - Float.valueOf(shell_to_cash.getText().toString().replace("￥", ""))));
                        } else {
                            shell_money_tips.setText(String.format("可用%s龟币，抵￥%s", dPrice.intValue() * 100 - 100, dPrice.intValue() - 1));
                            shell_money_num.setText(String.valueOf(dPrice.intValue() * 100 - 100));
                            shell_to_cash.setText(String.format("￥%s", dPrice.intValue() - 1));
                            vTotalPrice.setText(String.format("￥%s", Float.valueOf(resetTotalPrice()) - Float.valueOf(shell_to_cash.getText().toString().replace("￥", ""))));
                        }
                    } else {
                        // Coupon chosen and switch opening: the coins go up to the smaller of the
                        // balance and (total - coupon)*100 - 100.
                        if ((dPrice.intValue() - Integer.valueOf(mCouponInfo.price)) > 1) {
                            if ((dPrice.intValue() * 100 - Integer.valueOf(mCouponInfo.price) * 100 - 100) > UserManager.getUserInfo().gkscore) {
                                shell_money_tips.setText(String.format("可用%s龟币，抵￥%s", UserManager.getUserInfo().gkscore, UserManager.getUserInfo().gkscore / 100));
                                shell_money_num.setText("" + UserManager.getUserInfo().gkscore);
                                shell_to_cash.setText(String.format("￥%s", UserManager.getUserInfo().gkscore / 100));
                            } else {
                                shell_money_tips.setText(String.format("可用%s龟币，抵￥%s", dPrice.intValue() * 100 - Integer.valueOf(mCouponInfo.price) * 100 - 100, dPrice.intValue() - Integer.valueOf(mCouponInfo.price) - 1));
                                shell_money_num.setText(dPrice.intValue() * 100 - Integer.valueOf(mCouponInfo.price) * 100 - 100 + "");
                                shell_to_cash.setText(String.format("￥%s", dPrice.intValue() - Integer.valueOf(mCouponInfo.price) - 1));
                            }
                            // Total = base - coupon - coin yuan. Example: 200 - 50 - 30 gives
                            // "￥120.0".
                            vTotalPrice.setText(String.format("￥%s", Float.valueOf(resetTotalPrice()) - Float.valueOf(mCouponInfo.price) - Float.valueOf(shell_to_cash.getText().toString().replace("￥", ""))));
                        } else {
                            shell_money_tips.setText(String.format("可用%s龟币，抵￥%s", 0, 0.00));
                            shell_money_num.setText("0");
                            shell_to_cash.setText(String.format("￥%s", 0.00));
                            vTotalPrice.setText(String.format("￥%s", Float.valueOf(resetTotalPrice()) - Float.valueOf(mCouponInfo.price)));
                        }
                    }
                    // The flag is set last, after every label reflects the open state.
                    isShellMoneySwitch = true;
                }
                break;
            case R.id.buy:
                // checkInput toasts the first missing field and blocks the order.
                if (checkInput()) {
                    String itemIds = "";
                    // Upkeep sends one slot per upper-list row; the other types send only the ids
                    // of selected rows.
                    if (type == MoccaApi.SERVICE_TYPE.upkeep.type) {
                        itemIds = parseItemIds();
                    } else if (type == MoccaApi.SERVICE_TYPE.air_purification.type) {
                        itemIds = parseItemIds2();
                    } else if (type == MoccaApi.SERVICE_TYPE.insurance.type) {
                        itemIds = parseItemIds2();
                    } else if (type == MoccaApi.SERVICE_TYPE.ladder_player.type) {
                        itemIds = parseItemIds2();
                    }
                    Log.e("输出城市====", MoccaPreferences.CURRENT_CHANGE_CITY.get() + "服务id===" + type);
                    // The current city from preferences gets a suffix character appended; the time
                    // is converted to seconds, and the hours, coupon id and coin text travel with
                    // the order.
                    getMoccaApi().addOrder(MoccaPreferences.CURRENT_CHANGE_CITY.get()
                            + "市", type, itemIds, cardetail, CommonHelper.formatTimeStringToLong(apointtime) / 1000, addr, String.valueOf(sparringTime), carstyleId, couponId, shell_money_num.getText().toString(), new Response.Listener<OrderResultInfos>() {
                        @Override
                        public void onResponse(OrderResultInfos response) {
                            // The server message is shown whatever the status; only status 1 goes
                            // on to finish the screen.
                            toast(response.msg);
                            if (response.status != 1) {
                                return;
                            }
                            //提交订单成功之后，进行优惠券数量、龟币数量校正
                            UserManager.getUserInfo().setCouponCount(UserManager.getUserInfo().getCouponCount() - 1);
                            UserManager.getUserInfo().setGkscore(UserManager.getUserInfo().gkscore - Integer.valueOf(shell_money_num.getText().toString()));

                            // Broadcasts an order-state change with "type" -1 and a
                            // purchase-success action before closing, so other screens can
                            // refresh.
                            Intent data = new Intent("action_order_state_changed");
                            data.putExtra("type", -1);
                            sendBroadcast(data);
                            sendBroadcast(new Intent("action_buy_service_success"));
                            finish();
                        }
                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            netErrorToast();
                        }
                    });
                }
                break;
        }
    }

    /**
     * Checks time, then address, then car details (skipped for ladder_player); only the first
     * missing field is reported, and true means all are present.
     */
    private boolean checkInput() {
        boolean flag = false;
        if (TextUtils.isEmpty(apointtime)) {
            toast("选择预约时间");
        } else if (TextUtils.isEmpty(addr)) {
            toast("选择地点");
        } else if (!TextUtils.isEmpty(cardetail) || type == MoccaApi.SERVICE_TYPE.ladder_player.type) {
            flag = true;
        } else {
            toast("填写车辆信息");
        }
        return flag;
    }

    /**
     * Comma-joins the ids of the selected upper-list rows in list order, giving an empty string
     * when there is no adapter or no selection. Example: rows 11, 12, 13 with 12 unselected give
     * "11,13".
     */
    private String parseItemIds2() {
        StringBuffer sb = new StringBuffer();
        if (mUnKeepAdapter == null) {
            return sb.toString();
        }
        for (int i = 0; i < mUnKeepAdapter.getResult().size(); i++) {
            ServiceDetailInfos.Children children = mUnKeepAdapter.getResult().get(i);
            if (mUnKeepAdapter.cache.contains(children)) {
                if (TextUtils.isEmpty(sb.toString())) {
                    sb.append(children.id);
                } else {
                    sb.append("," + children.id);
                }
            }
        }
        return sb.toString();
    }

    /**
     * Encodes upkeep choices with one slot per upper-list row: the chosen item's id when the row
     * is selected, otherwise -1. Example: items 7 and 9 selected and a third row unselected give
     * "7,9,-1". When the lower base row is active a fixed string is sent instead.
     */
    private String parseItemIds() {
        StringBuffer sb = new StringBuffer();
        if (mCurrentSelectType) {
            for (int i = 0; i < mUnKeepAdapter.getResult().size(); i++) {
                ServiceDetailInfos.Children children = mUnKeepAdapter.getResult().get(i);
                if (mUnKeepAdapter.cache.contains(children)) {
                    if (TextUtils.isEmpty(sb.toString())) {
                        sb.append(children.item.get(children.selectPosition).id);
                    } else {
                        sb.append("," + children.item.get(children.selectPosition).id);
                    }
                } else {
                    if (TextUtils.isEmpty(sb.toString())) {
                        sb.append("-1");
                    } else {
                        sb.append(",-1");
                    }
                }
            }
        } else {
            sb.append("-1,-1,-1,-1,-1,0");
        }
        return sb.toString();
    }

    /**
     * Adapter over service rows whose cache list is the selection that pricing and id encoding
     * read; isUpkeep is true for the upper list and false for the lower base list, and it only
     * changes how the last row behaves.
     */
    class MaintainAdapter extends MengBaseAdapter<ServiceDetailInfos.Children> {
        private final boolean isUpkeep;
        private final List<ServiceDetailInfos.Children> cache = new ArrayList<ServiceDetailInfos.Children>();

        private MaintainAdapter(Activity context, List<ServiceDetailInfos.Children> list, int res,boolean isUpkeep) {
            super(context, list, res);
            this.isUpkeep=isUpkeep;
        }

        /**
         * Adds rows to the cache without clearing it first. A row with an item list is usable, and
         * selected, only if one of its items costs more than 0; a row without one is always
         * selected and keeps its incoming isCanUse flag.
         */
        public void selectAll() {
            if (getResult() != null) {
                for (int i = 0; i < getResult().size(); i++) {
                    if (getResult().get(i).item != null) {
                        boolean isCanUser = false;
                        for (int j = 0; j < getResult().get(i).item.size(); j++) {
                            if (getResult().get(i).item.get(j).price > 0) {
                                isCanUser = true;
                                break;
                            }
                        }
                        getResult().get(i).isCanUse = isCanUser;
                        if (isCanUser)
                            cache.add(getResult().get(i));
                    } else {
                        cache.add(getResult().get(i));
                    }
                }
                notifyDataSetChanged();
            }
        }

        /**
         * Empties the selection and redraws; resetTotalPrice then counts nothing from this
         * adapter.
         */
        public void disSelectAll() {
            cache.clear();
            notifyDataSetChanged();
        }

        /**
         * Builds each row from a fresh inflate and never reuses convertView, so a new holder is
         * always made. Rows with isCanUse false show the empty layout, and the branches below set
         * labels, price and the select icon by service type and by whether the row is last.
         */
        @Override
        protected View getView(final int position, View convertView, ViewGroup parent, final ServiceDetailInfos.Children value) {
            View result = View.inflate(mActivity, R.layout.list_item_maintain_part, null);
            if (value.isCanUse) {
                result = View.inflate(mActivity, R.layout.list_item_maintain_part, null);
                ViewHolder holder = (ViewHolder) result.getTag();

                if (holder == null) {
                    holder = new ViewHolder();
                    holder.select = (ImageView) result.findViewById(R.id.select);
                    holder.name = (TextView) result.findViewById(R.id.name);
                    holder.part = (TextView) result.findViewById(R.id.part);
                    holder.price = (TextView) result.findViewById(R.id.price);

                    holder.min = result.findViewById(R.id.min);
                    holder.add = result.findViewById(R.id.add);
                    holder.count = (TextView) result.findViewById(R.id.count);
                    holder.calculator = result.findViewById(R.id.calculator);
                    holder.three_part = result.findViewById(R.id.three_part);
                    result.setTag(holder);
                }

                holder.name.setText(value.childrenName);
            final  ViewHolder temp = holder;
                // Upkeep rows show the chosen item's name and price; tapping the name, on any row
                // but the last, opens the part picker and, on a choice, redraws, reprices and
                // reloads coupons.
                if (type == MoccaApi.SERVICE_TYPE.upkeep.type) {
                    holder.calculator.setVisibility(View.GONE);
                    if (value.item.size() > 0) {
                        final ServiceDetailInfos.Item item = value.item.get(value.selectPosition);
                        holder.part.setText(item.childrenName);
                        holder.part.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if(position!=getCount()-1) {
                                    showSelectPart(value.selectPosition, value.item, new IRequest<Integer>() {
                                        @Override
                                        public void request(Integer t) {
                                            value.selectPosition = t;
                                            notifyDataSetChanged();
                                            getCoupon(resetTotalPrice());
                                        }
                                    });
                                }
                            }
                        });
                        holder.price.setText(String.format("%s元", item.price));
                    }
                } else if (type == MoccaApi.SERVICE_TYPE.air_purification.type||type == MoccaApi.SERVICE_TYPE.insurance.type) {
                    holder.part.setVisibility(View.GONE);
                    holder.calculator.setVisibility(View.GONE);
                    holder.price.setText(String.format("%s元", value.price));
                    holder.three_part.setVisibility(View.GONE);
                } else if(type == MoccaApi.SERVICE_TYPE.ladder_player.type) {
                    holder.calculator.setVisibility(View.VISIBLE);
                    holder.part.setVisibility(View.GONE);
                    holder.count.setText(String.valueOf(sparringTime));
                    holder.price.setText(String.format("%s元", value.price));
                    holder.min.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (sparringTime != 1) {
                                sparringTime--;
                                temp.count.setText(String.valueOf(sparringTime));
                                resetTotalPrice(sparringTime);
                            }
                        }
                    });
                    holder.add.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            sparringTime++;
                            temp.count.setText(String.valueOf(sparringTime));
                            resetTotalPrice(sparringTime);
                        }
                    });
                }
                // The last row of each list is the switch between the two upkeep choices: in the
                // upper list it only shows whether that list is active, and in the lower list
                // tapping it flips mCurrentSelectType.
                if (position == getCount() - 1) {
                    holder.calculator.setVisibility(View.GONE);
                    holder.part.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                    if(isUpkeep){
                        if(mCurrentSelectType){
                            holder.select.setImageResource(R.drawable.img_selected_unable);
                        }else{
                            holder.select.setImageResource(R.drawable.img_unselected);
                        }
                    }else{
                        if (mCurrentSelectType) {
                            holder.select.setImageResource(R.drawable.img_unselected);
                        } else {
                            holder.select.setImageResource(R.drawable.img_selected);
                        }
                    }
                    holder.select.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Switching to the base row clears the upper selection and selects the
                            // lower one; switching back does the reverse, and the total and
                            // coupons are then refreshed from the new choice.
                            if(!isUpkeep) {
                                if (cache.contains(value)) {
                                    cache.remove(value);
                                    temp.select.setSelected(false);
                                } else {
                                    cache.add(value);
                                    temp.select.setSelected(true);
                                }
                                if (mCurrentSelectType) {
                                    mCurrentSelectType = false;
                                    mUnKeepAdapter.disSelectAll();
                                    mVisitUnKeepAdapter.selectAll();

                                } else {
                                    mCurrentSelectType = true;
                                    mUnKeepAdapter.selectAll();
                                    mVisitUnKeepAdapter.disSelectAll();

                                }
                                getCoupon(resetTotalPrice());
                            }
                        }
                    });
                } else if (type == MoccaApi.SERVICE_TYPE.ladder_player.type || type == MoccaApi.SERVICE_TYPE.air_purification.type) {
                    holder.select.setImageResource(R.drawable.img_selected_unable);
                } else {
                    holder.part.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.ic_invertedtriangle_selected), null);
                    holder.select.setImageResource(R.drawable.img_select);

                    if (cache.contains(value)) {
                        holder.select.setSelected(true);
                        holder.select.setEnabled(true);
                    } else {
                        holder.select.setSelected(false);
                    }

                    holder.select.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            // A row whose items are all priced 0 or lower is refused with a toast
                            // and stays as it was.
                            if (value.item != null) {
                                boolean isCanUser = false;
                                for (int i = 0; i < value.item.size(); i++) {
                                    if (value.item.get(i).price > 0) {
                                        isCanUser = true;
                                        break;
                                    }
                                }
                                if(!isCanUser){
                                	Toast.makeText(mActivity, "当前服务不可用！", Toast.LENGTH_SHORT).show();
                                	return;
                                }
                            }
                            if (cache.contains(value)) {
                                cache.remove(value);
                                temp.select.setSelected(false);
                            } else {
                                cache.add(value);
                                temp.select.setSelected(true);
                            }
                            // Picking an upper row while the base row is active re-adds the upper
                            // list's last row and switches back to the upper list; the lower cache
                            // is left alone, which does not affect pricing because resetTotalPrice
                            // reads only the upper cache while the flag is true.
                            if(isUpkeep){
                                if(!mCurrentSelectType){
                                    if(!cache.contains(getResult().get(getResult().size()-1)))
                                        cache.add(getResult().get(getResult().size() - 1));
                                    mCurrentSelectType = true;
                                    mUnKeepAdapter.notifyDataSetChanged();
                                    mVisitUnKeepAdapter.notifyDataSetChanged();
                                }
                            }else {
                                // Same swap between the two lists as the last-row handler above.
                                if (mCurrentSelectType) {
                                    mCurrentSelectType = false;
                                    mUnKeepAdapter.disSelectAll();
                                    mVisitUnKeepAdapter.selectAll();

                                } else {
                                    mCurrentSelectType = true;
                                    mUnKeepAdapter.selectAll();
                                    mVisitUnKeepAdapter.disSelectAll();

                                }
                            }
                            // Reprices from the new selection and reloads coupons, which also
                            // clears any chosen coupon and resets the coin fields.
                            getCoupon(resetTotalPrice());
                        }
                    });
                }
            } else {
                result = View.inflate(mActivity, R.layout.list_item_empty, null);
            }
            return result;
        }

        class ViewHolder {
            TextView name;
            TextView price;
            ImageView select;
            TextView part;
            View min, add;
            TextView count;
            View calculator;
            View three_part;
        }

    }

    /**
     * Shows the item choices for one row in a popup a third of the screen high, anchored on
     * input_order, with currentPosition marked. An item priced exactly 0 is refused with a toast;
     * otherwise the callback gets its index and the popup closes.
     */
    private void showSelectPart(int currentPosition,final ArrayList<ServiceDetailInfos.Item> list,final IRequest<Integer> iRequest) {
        final PopUpWindowUtil pop = new PopUpWindowUtil(mActivity);

        View view = View.inflate(mActivity, R.layout.pop_select_part, null);
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, CommonParameter.getScreenHeight(this)/3));
        ListView listView = (ListView) view.findViewById(R.id.listview);
        listView.setAdapter(new PartAdapter(currentPosition,mActivity, list, R.layout.list_item_part));
        listView.setOnItemClickListener( new AdapterView.OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				if(list.get(position).price==0) {
					Toast.makeText(mActivity, "当前服务不可用！", Toast.LENGTH_SHORT).show();
				}else {
					iRequest.request(position);
					pop.dismiss();
				}
			}
		});
        pop.showAtLocation(view, mActivity.findViewById(R.id.input_order), ViewGroup.LayoutParams.MATCH_PARENT, CommonParameter.getScreenHeight(this)/3);
    }

    /**
     * Lists the item choices in the part popup and marks only the row at selectPosition, which is
     * fixed when the adapter is built.
     */
    class PartAdapter extends MengBaseAdapter<ServiceDetailInfos.Item> {

        int selectPosition;

        public PartAdapter(int selectPosition, Activity context, List<ServiceDetailInfos.Item> list, int res) {
            super(context, list, res);
            this.selectPosition = selectPosition;
        }

        @Override
        protected View getView(int position, View convertView, ViewGroup parent, ServiceDetailInfos.Item value) {
            // Unlike MaintainAdapter, this reuses the convertView it is given and caches its
            // holder in the view's tag.
            ViewHolder holder = ((ViewHolder) convertView.getTag());
            if (holder == null) {
                holder = new ViewHolder();
                holder.select = convertView.findViewById(R.id.select);
                holder.name = (TextView) convertView.findViewById(R.id.name);
                convertView.setTag(holder);
            }
            holder.name.setText(value.childrenName);
            // The current choice shows its check mark and a selected name; every other row hides
            // the mark.
            if (position == selectPosition) {
                holder.select.setVisibility(View.VISIBLE);
                holder.name.setSelected(true);
            } else {
                holder.select.setVisibility(View.GONE);
                holder.name.setSelected(false);
            }
            return convertView;
        }

        class ViewHolder {
            View select;
            TextView name;
        }
    }

    /**
     * Handles the address and car answers (result code 20) and the coupon answer (request 1,
     * result code 22); any other combination is ignored.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 3 && resultCode == 20) {
            // The address comes from the result extras under "address" and is stored for
            // checkInput and the order.
            String address = data.getExtras().getString("address");
            vAddrLabel.setText(String.format("地点：%s", address));
            addr = address;
        } else if (requestCode == 4 && resultCode == 20) {
            String carInfo = data.getStringExtra("carInfo");
            vCarTypeLabel.setText(String.format("车型：%s", carInfo));
            cardetail = carInfo;
            // A new car replaces cardetail and carstyleId; for upkeep the upper list is then
            // rebuilt for that car style.
            carstyleId = data.getStringExtra("carstyle_id");

            if (type == MoccaApi.SERVICE_TYPE.upkeep.type) {
                // Only the upper list is rebuilt; the lower base row and mCurrentSelectType stay
                // as they were, and the total is recomputed without reloading coupons.
                getMoccaApi().getCarData(carstyleId, new Response.Listener<CarDataInfos>() {
                    @Override
                    public void onResponse(CarDataInfos response) {
                        vMaintainListView.setAdapter(mUnKeepAdapter = new MaintainAdapter(mActivity, response.result, R.layout.list_item_maintain_part,true));
                        mUnKeepAdapter.selectAll();

                        final ScrollView scroll = (ScrollView) findViewById(R.id.scroll);
                        MyApplication.mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                scroll.fullScroll(ScrollView.FOCUS_UP);
                            }
                        });
                        resetTotalPrice();
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                    }
                });
            }
        } else if (requestCode == 1 && resultCode == 22) {
            // Base total before discounts; the coupon result rewrites the tips, the coin input,
            // the cash label and the total around it.
            Double dPrice = Double.valueOf(resetTotalPrice());
            mCouponInfo = (CouponInfo) data.getSerializableExtra("entity");
            // Clearing the coupon resets couponId; with the switch open the coin input is refilled
            // with the no-coupon cap, otherwise the coins and their discount go to zero.
            if (mCouponInfo == null) {
                couponId = 0;
                if (isShellMoneySwitch) {
                    // Same cap as the no-coupon branch of the switch. Example: total 50 with a
                    // balance of 6000 fills in 4900 coins and leaves "￥1.0".
                    if ((dPrice.intValue() - UserManager.getUserInfo().gkscore / 100) >= 1) {
                        shell_money_tips.setText(String.format("可用%s龟币，抵￥%s", UserManager.getUserInfo().gkscore, UserManager.getUserInfo().gkscore / 100));
                        shell_money_num.setText("" + UserManager.getUserInfo().gkscore);
                        shell_to_cash.setText(String.format("￥%s", UserManager.getUserInfo().gkscore / 100));
                        vTotalPrice.setText(String.format("￥%s", Float.valueOf(resetTotalPrice()) - Float.valueOf(shell_to_cash.getText().toString().replace("￥", ""))));
                    } else {
                        shell_money_tips.setText(String.format("可用%s龟币，抵￥%s", dPrice.intValue() * 100 - 100, dPrice.intValue() - 1));
                        shell_money_num.setText(String.valueOf(dPrice.intValue() * 100 - 100));
                        shell_to_cash.setText(String.format("￥%s", dPrice.intValue() - 1));
                        vTotalPrice.setText(String.format("￥%s", Float.valueOf(resetTotalPrice()) - Float.valueOf(shell_to_cash.getText().toString().replace("￥", ""))));
                    }
                } else {
                    shell_money_tips.setText(String.format("可用%s龟币，抵￥%s", 0, 0.00));
                    shell_money_num.setText("0");
                    shell_to_cash.setText(String.format("￥%s", 0.00));
                    vTotalPrice.setText(String.format("￥%s", Float.valueOf(resetTotalPrice())));
                }
            } else {
                // couponId follows the chosen coupon and is reset to 0 when the coupon is cleared
                // or the coupon list reloads.
                couponId = mCouponInfo.id;
                coupon_value.setVisibility(View.VISIBLE);
                coupon_value.setText(String.format("已抵用%s元", mCouponInfo.price));
                if (isShellMoneySwitch) {
                    // Coins are allowed only while the integer total exceeds the coupon by more
                    // than 1 yuan; the cap is the smaller of the balance and (total - coupon)*100
                    // - 100.
                    if ((dPrice.intValue() - Integer.valueOf(mCouponInfo.price)) > 1) {
                        if ((dPrice.intValue() * 100 - Integer.valueOf(mCouponInfo.price) * 100 - 100) > UserManager.getUserInfo().gkscore) {
                            shell_money_tips.setText(String.format("可用%s龟币，抵￥%s", UserManager.getUserInfo().gkscore, UserManager.getUserInfo().gkscore / 100));
                            shell_money_num.setText("" + UserManager.getUserInfo().gkscore);
                            shell_to_cash.setText(String.format("￥%s", UserManager.getUserInfo().gkscore / 100));
                        } else {
                            shell_money_tips.setText(String.format("可用%s龟币，抵￥%s", dPrice.intValue() * 100 - Integer.valueOf(mCouponInfo.price) * 100 - 100, dPrice.intValue() - Integer.valueOf(mCouponInfo.price) - 1));
                            shell_money_num.setText(dPrice.intValue() * 100 - Integer.valueOf(mCouponInfo.price) * 100 - 100 + "");
                            shell_to_cash.setText(String.format("￥%s", dPrice.intValue() - Integer.valueOf(mCouponInfo.price) - 1));
                        }
                        // Example: total 200, coupon 50 and a balance of 3000 give coins worth 30
                        // yuan and a total of "￥120.0".
                        vTotalPrice.setText(String.format("￥%s", Float.valueOf(resetTotalPrice()) - Float.valueOf(mCouponInfo.price) - Float.valueOf(shell_to_cash.getText().toString().replace("￥", ""))));
                    } else {
                        // A coupon that leaves 1 yuan or less allows no coins, so only the coupon
                        // is taken off.
                        shell_money_tips.setText(String.format("可用%s龟币，抵￥%s", 0, 0.00));
                        shell_money_num.setText("0");
                        shell_to_cash.setText(String.format("￥%s", 0.00));
                        vTotalPrice.setText(String.format("￥%s", Float.valueOf(resetTotalPrice()) - Float.valueOf(mCouponInfo.price)));
                    }
                } else {
                    // With the switch off, only the tips show the capped coin amount; the input is
                    // reset to 0, so no coins are subtracted from the total.
                    if ((dPrice.intValue() - Integer.valueOf(mCouponInfo.price)) > 1) {
                        // The cap is worked out here only so the tips carry the right limit for
                        // when the switch is later opened.
                        if ((dPrice.intValue() * 100 - Integer.valueOf(mCouponInfo.price) * 100 - 100) > UserManager.getUserInfo().gkscore) {
                            shell_money_tips.setText(String.format("可用%s龟币，抵￥%s", UserManager.getUserInfo().gkscore, UserManager.getUserInfo().gkscore / 100));
                            shell_money_num.setText("" + UserManager.getUserInfo().gkscore);
                            shell_to_cash.setText(String.format("￥%s", UserManager.getUserInfo().gkscore / 100));
                        } else {
                            shell_money_tips.setText(String.format("可用%s龟币，抵￥%s", dPrice.intValue() * 100 - Integer.valueOf(mCouponInfo.price) * 100 - 100, dPrice.intValue() - Integer.valueOf(mCouponInfo.price) - 1));
                            shell_money_num.setText(dPrice.intValue() * 100 - Integer.valueOf(mCouponInfo.price) * 100 - 100 + "");
                            shell_to_cash.setText(String.format("￥%s", dPrice.intValue() - Integer.valueOf(mCouponInfo.price) - 1));
                        }
                        shell_money_num.setText("0");
                        shell_to_cash.setText(String.format("￥%s", 0));
                        vTotalPrice.setText(String.format("￥%s", Float.valueOf(resetTotalPrice()) - Float.valueOf(mCouponInfo.price)));
                    } else {
                        shell_money_tips.setText(String.format("可用%s龟币，抵￥%s", 0, 0.00));
                        shell_money_num.setText("0");
                        shell_to_cash.setText(String.format("￥%s", 0.00));
                        vTotalPrice.setText(String.format("￥%s", Float.valueOf(resetTotalPrice()) - Float.valueOf(mCouponInfo.price)));
                    }
                }
            }
        }
    }

    /**
     * Keeps the coin input at or below the cap parsed from the tips and rewrites the cash and
     * total labels after each edit; setText calls inside it re-enter the watcher.
     */
    class TextChange implements TextWatcher {
        private CharSequence temp;
        private int editStart;
        private int editEnd;

        @Override
        public void beforeTextChanged(CharSequence s, int arg1, int arg2, int arg3) {
            // An empty input counts as "0".
            if (s.length() == 0) {
                // temp stores the reference passed in, not a copy of its text.
                temp = "0";
            } else {
                temp = s;
            }
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Clearing the field writes "0" back, which runs the watcher again with a value that
            // parses.
            if (s.length() == 0) {
                shell_money_num.setText("0");
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Parses the cap from the tips by taking the part before the full-width comma and
            // removing the words around the number. Example: "可用3000龟币，抵￥30" gives "3000".
            String str = shell_money_tips.getText().toString().split("，")[0].replace("可用", "").replace("龟币", "");
            // The cursor position is saved so it can be restored after the text is rewritten.
            editStart = shell_money_num.getSelectionStart();
            editEnd = shell_money_num.getSelectionEnd();

            // When temp is at least as long as the cap and its value is larger, the character
            // before the cursor is deleted and the cursor is restored. Example: cap "3000" and
            // input "30005" drop back to "3000".
            if (temp.length() >= str.length()) {
                if (Integer.valueOf(temp.toString()) > Integer.valueOf(str)) {
                    s.delete(editStart - 1, editEnd);
                    int tempSelection = editStart;
                    shell_money_num.setText(s);
                    shell_money_num.setSelection(tempSelection);
                }
            } else if (temp.length() == 0) {
                shell_money_num.setText("0");
            }
            // Converts coins to yuan with integer division, so 250 coins show as "￥2".
            shell_to_cash.setText(String.format("￥%s", Integer.valueOf(shell_money_num.getText().toString()) / 100));
            if (mCouponInfo == null) {
                // Total = base - coin yuan, or base - coupon - coin yuan with a coupon. Example:
                // base 200.0, coupon 50 and 3000 coins give "￥120.0".
                vTotalPrice.setText(String.format("￥%s", Float.valueOf(resetTotalPrice()) - Integer.valueOf(shell_money_num.getText().toString()) / 100));
            } else {
                vTotalPrice.setText(String.format("￥%s", Float.valueOf(resetTotalPrice()) - Integer.valueOf(mCouponInfo.price) - Integer.valueOf(shell_money_num.getText().toString()) / 100));
            }
        }
    }
}
