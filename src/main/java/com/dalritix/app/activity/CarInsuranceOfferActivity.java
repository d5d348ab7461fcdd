/*
 * Shows the result of a car-insurance check or purchase. initConfig reads a type code plus up to
 * four string extras. initViews then picks the top-bar title and the message text from that type.
 * Leaving through the top-left button or the back key sets result code 20 before finishing.
 */
package com.dalritix.app.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.dalritix.app.R;
import com.dalritix.app.utils.CommonHelper;

/**
 * 车险报价结果
 */
public class CarInsuranceOfferActivity extends BaseActivity {


    /**
     * Puts no extras, so the screen opened this way has type 0 and shows the server-error message.
     */
    public static void start(Activity activity) {
        Intent intent = new Intent(activity, CarInsuranceOfferActivity.class);
        activity.startActivity(intent);
    }

    private int mType; //页面类型
    /**
     * These "" defaults are replaced in initConfig, where getStringExtra returns null for any key
     * that was not sent.
     */
    private String mTime = "";
    private String total = "";
    private String code = "";
    private String msg = "";

    private TextView tips_text;
    private TextView tips_title;

    @Override
    protected void initConfig() {
        super.initConfig();

        //获取上一页传回来的类型
        mType = getIntent().getIntExtra("type", 0);
        mTime = getIntent().getStringExtra("param_time");
        total = getIntent().getStringExtra("param_total");
        code = getIntent().getStringExtra("param_code");
        msg = getIntent().getStringExtra("content");
    }

    @Override
    protected int getContentViewRes() {
        return R.layout.activity_car_insurance_offer;
    }

    @Override
    protected void initViews() {
        super.initViews();

        // The null check lets the screen work with a layout that has no left button.
        View button = findViewById(R.id.common_control_left_button);
        if (button != null) {
            button.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    setResult(20, intent);
                    CarInsuranceOfferActivity.this.finish();
                }
            });
        }
        tips_title = (TextView) findViewById(R.id.tips_title);
        tips_text = (TextView) findViewById(R.id.tips_text);
        // Types 0, 1, 3, 4, 6, 7 and 8 show fixed texts; type 7 also appends param_time. Type 9
        // shows the "content" extra as sent. Type 11 switches the title to a success title,
        // reveals tips_title and fills in the order code and total. Any other type, such as 2 or
        // 5, leaves the title and text as the layout has them.
        if (mType == 0) {
            setTopBarTitle("审核结果");
            tips_text.setText("服务器异常，暂时没有数据。");
        } else if (mType == 1) {
            setTopBarTitle("审核结果");
            tips_text.setText("您的车辆还没有上保险，请联系\n客服购买车保险。");
        } else if (mType == 3) {
            setTopBarTitle("审核结果");
            tips_text.setText("该车已脱保，请转人工客服");
        } else if (mType == 4) {
            setTopBarTitle("审核结果");
            tips_text.setText("暂未查到该车牌信息，请转人工\n客服");
        } else if (mType == 6) {
            setTopBarTitle("审核结果");
            tips_text.setText("移动端暂不支持非客车查询，请转\n人工客服");
        } else if (mType == 7) {
            setTopBarTitle("审核结果");
            tips_text.setText("该车保险本年已投保，交强险到期时间\n为:" + mTime);
        } else if (mType == 8) {
            setTopBarTitle("审核结果");
            tips_text.setText("移动端暂不支持非北京车辆查询，请转人工客服");
        } else if (mType == 9) {
            setTopBarTitle("审核结果");
            tips_text.setText(msg);
        } else if (mType == 11) {

            setTopBarTitle("交易成功");
            tips_title.setVisibility(View.VISIBLE);
            tips_text.setText("您的订单编号" + code + "，保费为" + total + "元的\n车辆已交费成功，请于一个小时内\n用订单号查询此订单是否转成正式\n保单，并及时查询快递信息。");
        }
    }

    /**
     * Dispatches by view id; phoneConsult is the only id handled.
     */
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.phoneConsult:
                CommonHelper.callPhone(this, "4000000002");
                break;
        }
    }

    /**
     * Only the back key is consumed: it returns true after setting result 20 and finishing. Every
     * other key returns false, leaving it unhandled here.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean isContinue = false;

        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Intent intent = new Intent();
            setResult(20, intent);
            finish();

            isContinue = true;
        }

        return isContinue;
    }
}
