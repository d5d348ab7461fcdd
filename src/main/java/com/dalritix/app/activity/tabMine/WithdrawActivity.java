/*
 * Lets the user withdraw invitation rewards to the bank card stored in the shared user info.
 * initViews shows the bank icon, bank name and card tail, puts the current invitationMoney into
 * the amount hint and attaches TextChange to the amount field. Tapping submit runs the checks in
 * onClick and then getMoney, which sends the request behind a progress dialog; on status 1 it
 * stores the new invitationMoney, returns RESULT_OK and finishes.
 */
package com.dalritix.app.activity.tabMine;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.dalritix.app.R;
import com.dalritix.app.activity.BaseActivity;
import com.dalritix.app.entry.WithdrawInfos;
import com.dalritix.app.utils.UserManager;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * Package: com.dalritix.app.activity.tabMine
 * Description: 提现
 */
public class WithdrawActivity extends BaseActivity {

    private ImageView vBankImg;
    private TextView vDes;
    private EditText priceTotal;

    @Override
    protected void initConfig() {
        super.initConfig();
    }

    @Override
    protected int getContentViewRes() {
        return R.layout.activity_withdraw;
    }

    @Override
    protected void initViews() {
        super.initViews();
        setTopBarTitle(R.string.title_activity_withdraw);
        vBankImg = (ImageView) findViewById(R.id.icon);
        vDes = (TextView) findViewById(R.id.des);
        priceTotal = (EditText) findViewById(R.id.priceTotal);

        // An empty or null bankUrl shows the bundled bank icon instead of loading one.
        if (UserManager.getUserInfo().bankUrl != null && !TextUtils.isEmpty(UserManager.getUserInfo().bankUrl))
            ImageLoader.getInstance().displayImage(UserManager.getUserInfo().bankUrl, vBankImg);
        else vBankImg.setImageResource(R.drawable.bank_default_icon);
        String ailNumber = "";
        // Only 16- and 19-digit codes yield a tail, their last four characters, so
        // "1234567890123456" gives "3456"; any other length leaves ailNumber empty and the label
        // ends with nothing after the tail marker.
        if (UserManager.getUserInfo().bankCode.length() == 16)
            ailNumber = UserManager.getUserInfo().bankCode.substring(12, 16);
        else if (UserManager.getUserInfo().bankCode.length() == 19)
            ailNumber = UserManager.getUserInfo().bankCode.substring(15, 19);
        vDes.setText(UserManager.getUserInfo().bankName + "  尾号" + ailNumber);
        priceTotal.setHint(String.format("当前增员奖励%s元", UserManager.getUserInfo().invitationMoney));

        TextChange textChange = new TextChange();
        priceTotal.addTextChangedListener(textChange);
    }

    public void getMoney() {
        // Integer.valueOf throws NumberFormatException on decimal input such as "150.5", even
        // though onClick accepted it with Float.valueOf, so such input is refused here.
        final int amount;
        try {
            amount = Integer.valueOf(priceTotal.getText().toString());
        } catch (NumberFormatException e) {
            toast("金额需为整数");
            return;
        }
        final ProgressDialog dialog = new ProgressDialog(getContext());
        dialog.setMessage("提交申请中...");
        dialog.show();
        // Bank name and code come from the stored user info; only the amount comes from the field.
        getMoccaApi().getWithdraw(UserManager.getUserInfo().bankName, UserManager.getUserInfo().bankCode, amount, new Response.Listener<WithdrawInfos>() {
            @Override
            public void onResponse(WithdrawInfos response) {
                if (dialog.isShowing())
                    dialog.dismiss();
                // On any other status the dialog is closed but the screen stays open with no
                // message.
                if (response.status == 1) {
                    toast(response.msg);
                    // Writing the new balance into the shared user info lets UserInfoFragment show
                    // it when it resumes.
                    UserManager.getUserInfo().setInvitationMoney(response.result.invitationMoney);
                    Intent intent = new Intent();
                    setResult(Activity.RESULT_OK, intent);
                    finish();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (dialog.isShowing())
                    dialog.dismiss();
            }
        });
    }

    /**
     * Checks run in order and the first failure shows its toast: balance under 100, amount under
     * 100, amount above balance. With a balance of 250, an input of 80 fails the second check and
     * 300 fails the third.
     */
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.submit:
                if (!TextUtils.isEmpty(priceTotal.getText().toString())) {
                    if (Float.valueOf(UserManager.getUserInfo().invitationMoney) < Float.valueOf(100)) {
                        toast("余额不足100,暂不支持提现");
                    } else if (Float.valueOf(priceTotal.getText().toString()) < Float.valueOf(100)) {
                        toast("金额需大于等于100元");
                    } else if (Float.valueOf(priceTotal.getText().toString()) > Float.valueOf(UserManager.getUserInfo().invitationMoney)) {
                        toast("转出金额超出您的余额总额");
                    } else {
                        getMoney();
                    }
                } else toast("请填写提现金额");
                break;
        }
    }


    class TextChange implements TextWatcher {

        /**
         * Holds the text reported by the latest onTextChanged, read by afterTextChanged.
         */
        private CharSequence temp;
        private int editStart;
        private int editEnd;

        // Drops a single leading "0" entered into the amount field
        @Override
        public void afterTextChanged(Editable s) {
            editStart = priceTotal.getSelectionStart();
            editEnd = priceTotal.getSelectionEnd();
            // Only a field holding exactly one character is checked, so a "0" after other digits
            // stays; typing "0" into an empty field deletes it again. The setText call fires the
            // watcher again with empty text, which fails the length check, so it does not repeat.
            if (temp.length() == 1) {
                if ("0".equals(temp.toString().substring(0, 1))) {
                    s.delete(editStart - 1, editEnd);
                    int tempSelection = editStart;
                    priceTotal.setText(s);
                    priceTotal.setSelection(tempSelection);
                }
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            temp = s;
        }
    }
}
