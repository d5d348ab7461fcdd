/*
 * Loads the logged-in user's cars and acts on a tapped car according to the PARAM_TYPE extra. Type
 * 1 returns it with code 20, type 2 submits a quote request for the insurer in the id extra, and
 * any other type offers to delete it. Adding opens ChoiceCarTypeActivity; its code-20 result asks
 * for a plate number and then calls addCarinfo. Listing, deleting and adding all answer through
 * mCarsListener, which replaces mCars and rebuilds the adapter from it, so taps always index the
 * list on screen.
 */
package com.dalritix.app.activity.tabMine;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.dalritix.app.R;
import com.dalritix.app.activity.BaseActivity;
import com.dalritix.app.activity.login.LoginActivity;
import com.dalritix.app.adapter.tabMine.MyCarAdapter;
import com.dalritix.app.entry.BaseEntry;
import com.dalritix.app.entry.MyCarInfos;
import com.dalritix.app.utils.Constants;
import com.dalritix.app.utils.MoccaPreferences;
import com.dalritix.app.utils.UserManager;
import com.dalritix.app.utils.Window;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的车辆。type 0（默认）管理车辆：添加（品牌、车系、车型加车牌号）和删除；
 * type 1 选一辆车，以 20 返回 carInfo 和 carstyle_id；type 2 用选中的车申请 id 这家车险的报价（addSafeOrder）。
 * 未登录时先去登录。
 */
public class MyCarActivity extends BaseActivity {

    /**
     * Request code for the car-type chooser, checked in onActivityResult.
     */
    private static final int REQUEST_CHOICE_CAR = 2;

    private int mType;
    private ListView mListView;
    /**
     * Starts empty, so taps before the first load fail the size check.
     */
    private List<MyCarInfos.MyCarInfo> mCars = new ArrayList<MyCarInfos.MyCarInfo>();

    /**
     * This starts the activity without a result, so a type-1 pick made after opening it this way
     * reaches no caller; use startActivityForResult when the car is needed back.
     */
    public static void startMyCar(Activity activity, int type, String id) {
        Intent intent = new Intent(activity, MyCarActivity.class);
        intent.putExtra(Constants.PARAM_TYPE, type);
        intent.putExtra("id", id);
        activity.startActivity(intent);
    }

    @Override
    protected int getContentViewRes() {
        return R.layout.activity_my_car;
    }

    @Override
    protected void initViews() {
        super.initViews();
        // With no extra the screen is in management mode (0).
        mType = getIntent().getIntExtra(Constants.PARAM_TYPE, 0);
        setTopBarTitle(mType == 0 ? "我的车辆" : "选择车辆");
        mListView = (ListView) findViewById(R.id.listview);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions past the end of mCars are ignored.
                if (position < mCars.size()) {
                    onCarClick(mCars.get(position));
                }
            }
        });
        findViewById(R.id.add_car).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityForResult(new Intent(mActivity, ChoiceCarTypeActivity.class), REQUEST_CHOICE_CAR);
            }
        });
    }

    @Override
    protected void loadDatas() {
        super.loadDatas();
        // Runs on every load: with no user, open login and close this screen before any request.
        if (UserManager.getUserInfo() == null) {
            Window.redirectPage(this, LoginActivity.class);
            finish();
            return;
        }
        getMoccaApi().getCarinfo(UserManager.getUserInfo().id, mCarsListener, mErrorListener);
    }

    /**
     * 车辆列表、删除和添加都返回最新的车辆列表
     */
    private final Response.Listener<MyCarInfos> mCarsListener = new Response.Listener<MyCarInfos>() {
        @Override
        public void onResponse(MyCarInfos response) {
            // A non-1 status shows the server message but still rebuilds the list from whatever
            // result came back.
            if (response.status != 1) {
                toast(response.msg);
            }
            // A null result becomes an empty list, which leads to the empty state below.
            mCars = response.result == null ? new ArrayList<MyCarInfos.MyCarInfo>() : response.result;
            MyCarAdapter adapter = new MyCarAdapter(mActivity, mCars, Integer.MAX_VALUE,
                    R.layout.list_item_my_car, R.layout.item_loading, R.layout.item_retry);
            // The adapter flag is true for types 1 and 2 and false in management mode.
            adapter.setFlag(mType != 0);
            mListView.setAdapter(adapter);
            // Arrival is reported before the empty check, so the empty view replaces the list
            // view.
            onDataArrived(true);
            if (mCars.isEmpty()) {
                onDataEmpty("还没有添加车辆", R.drawable.transaction_null_data_icon);
            }
        }
    };

    private final Response.ErrorListener mErrorListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            // A network failure is reported to the base class as a failed load.
            onDataArrived(false);
        }
    };

    private void onCarClick(final MyCarInfos.MyCarInfo car) {
        if (mType == 1) {
            Intent intent = new Intent();
            // Brand, series and style are joined with no separator, and a null style is left out:
            // brand "B", series "S", style null gives "BS".
            intent.putExtra("carInfo", String.format("%s%s%s", car.carbrand, car.carseries, car.carstyle == null ? "" : car.carstyle));
            intent.putExtra("carstyle_id", car.carstyle_id);
            setResult(20, intent);
            finish();
        } else if (mType == 2) {
            // The request sends the chosen city, the user id, the insurer id from the "id" extra
            // and the car id; only status 1 closes the screen.
            getMoccaApi().addSafeOrder(MoccaPreferences.CURRENT_CHOOSE_CITY.get(), UserManager.getUserInfo().id,
                    getIntent().getStringExtra("id"), car.id, new Response.Listener<BaseEntry>() {
                        @Override
                        public void onResponse(BaseEntry response) {
                            toast(response.msg);
                            if (response.status == 1) {
                                finish();
                            }
                        }
                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            netErrorToast();
                        }
                    });
        } else {
            // Type 0 and any type other than 1 or 2 land here: a tap asks whether to delete the
            // car.
            new AlertDialog.Builder(this).setMessage("删除这辆车？")
                    .setNegativeButton("取消", null)
                    .setPositiveButton("删除", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The delete response goes to mCarsListener, which redraws the list
                            // from the result it returns.
                            getMoccaApi().delCarlist(car.id, mCarsListener, mErrorListener);
                        }
                    }).show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 选车页返回 20：品牌、车系、车型已选，再填车牌号
        if (requestCode == REQUEST_CHOICE_CAR && resultCode == 20 && data != null) {
            // Input field for the plate number, shown in a dialog titled with the chosen car name.
            final EditText plate = new EditText(this);
            plate.setHint("车牌号，如 京A12345");
            new AlertDialog.Builder(this).setTitle(data.getStringExtra("carName")).setView(plate)
                    .setNegativeButton("取消", null)
                    .setPositiveButton("添加", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The plate is trimmed and upper-cased, so " 京a12345 " becomes
                            // "京A12345".
                            addCar(data, plate.getText().toString().trim().toUpperCase());
                        }
                    }).show();
        }
    }

    /**
     * 车牌号第一个字是省份简称（carhead），其余是号码（carnum）
     */
    private void addCar(Intent data, String plate) {
        // At least two characters are needed: one for the province character and at least one for
        // the number.
        if (plate.length() < 2) {
            toast("请输入车牌号");
            return;
        }
        // "京A12345" is sent as carhead "京" and carnum "A12345", with blanks for the unused fields
        // and the chosen city. The response refreshes the list through mCarsListener.
        getMoccaApi().addCarinfo(UserManager.getUserInfo().id, plate.substring(0, 1), plate.substring(1), "",
                data.getStringExtra("carbrandId"), data.getStringExtra("carseriesId"), data.getStringExtra("carmodelId"),
                "", "", MoccaPreferences.CURRENT_CHOOSE_CITY.get(), mCarsListener, mErrorListener);
    }
}
