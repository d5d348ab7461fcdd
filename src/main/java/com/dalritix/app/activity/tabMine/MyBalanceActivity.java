/*
 * Shows either the account balance or the coin count of the current user, chosen by the int extra
 * "id". initConfig reads the mode before initViews uses it to pick the title, the amount line and
 * three fixed help texts.
 */
package com.dalritix.app.activity.tabMine;

import android.text.Html;
import android.widget.TextView;

import com.dalritix.app.R;
import com.dalritix.app.activity.BaseActivity;
import com.dalritix.app.utils.UserManager;

public class MyBalanceActivity extends BaseActivity {
    private TextView available_amount,balance_tips, balance_tips_title, balance_tips_desc;
    private int mType;

    @Override
    protected void initConfig() {
        super.initConfig();

        // A missing extra gives 0, and 0 or any value other than 1 and 2 leaves the title and all
        // four text views unset.
        mType = this.getIntent().getIntExtra("id", 0);
    }

    @Override
    protected int getContentViewRes() {
        return R.layout.activity_my_balance;
    }

    @Override
    protected void initViews() {
        super.initViews();
        // Mode 1 gets the balance title and mode 2 the coin title.
        if(mType == 1){
            setTopBarTitle(R.string.title_activity_my_balance);
        }else if(mType == 2){
            setTopBarTitle(R.string.title_activity_my_shell_money);
        }

        available_amount = (TextView) findViewById(R.id.available_amount);
        balance_tips = (TextView) findViewById(R.id.balance_tips);
        balance_tips_title = (TextView) findViewById(R.id.balance_tips_title);
        balance_tips_desc = (TextView) findViewById(R.id.balance_tips_desc);


        if(mType == 1){
            // The balance is the money in the account (invitationMoney), shown red with a
            // currency sign; the coins (gkscore) are mode 2.
            available_amount.setText(Html.fromHtml("可用余额："+"<font color='#ff0000'>￥" +UserManager.getUserInfo().invitationMoney+"</font>"));
            balance_tips.setText("提示：手机余额仅支持最大化使用，请您酌情使用");
            balance_tips_title.setText("什么是余额？");
            balance_tips_desc.setText("余额是您在鹿角的一个账号，如账户内有款项，下单时可以直接勾选使用，抵消部分总额，余额在购物消费时充当现金使用。");
        }else if(mType == 2){
            // Mode 2 shows gkscore from UserManager.getUserInfo() in red, without a currency sign;
            // Html.fromHtml turns the font tag into coloured text.
            available_amount.setText(Html.fromHtml("我的鹿币："+"<font color='#ff0000'>"+UserManager.getUserInfo().gkscore+"</font>"));
            balance_tips.setText("提示：鹿币可兑换礼品，用于消费，请您酌情使用\n");
            balance_tips_title.setText("什么是鹿币？");
            balance_tips_desc.setText("鹿币是通过消费、评价等行为获得财富值，消费1元获得1个鹿币，100个鹿币抵扣1元。");
        }
    }
}
