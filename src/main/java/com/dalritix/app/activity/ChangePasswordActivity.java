/*
 * Serves two modes, chosen only by whether the "key_type" extra is present: change password when
 * it is there, complete information when it is not. Both modes check the three password fields
 * locally before calling changePwd. On status 1 the code sets the user's pwdType to 1, stores the
 * new password in preferences and finishes. In complete-info mode, when bankType is 2, it first
 * opens CompleteUserInfoActivity.
 */
package com.dalritix.app.activity;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.InjectView;
import butterknife.OnClick;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.dalritix.app.R;
import com.dalritix.app.entry.BaseEntry;
import com.dalritix.app.utils.MoccaPreferences;
import com.dalritix.app.utils.UserManager;

/**
 * 修改密码/完善信息
 */
public class ChangePasswordActivity extends BaseActivity {

    /**
     * Opens complete-info mode because no "key_type" is added. FLAG_ACTIVITY_NEW_TASK lets a
     * non-Activity Context start the screen.
     */
    public static void start(Context activity) {
        Intent intent = new Intent(activity, ChangePasswordActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(intent);
    }

    /**
     * Only the presence of "key_type" is checked later, so the value 1 itself is never read.
     */
    public static void startChangePassword(Context activity) {
        Intent intent = new Intent(activity, ChangePasswordActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("key_type", 1);
        activity.startActivity(intent);
    }

    @InjectView(R.id.etOldPassword)
    EditText etOldPassword;
    @InjectView(R.id.etNewPassword)
    EditText etNewPassword;
    @InjectView(R.id.etRepeatNewPassword)
    EditText etRepeatNewPassword;
    @InjectView(R.id.tvNext)
    TextView tvNext;

    @Override
    protected int getContentViewRes() {
        return R.layout.activity_change_password;
    }

    @Override
    protected void initViews() {
        super.initViews();

        if (getIntent().hasExtra("key_type")) {
            setTopBarTitle("修改密码");
        } else {
            setTopBarTitle("完善信息");

            // For bankType 2 the button reads "next step", matching the extra screen that opens
            // after a successful change.
            if (UserManager.getUserInfo().bankType == 2) {
                tvNext.setText("下一步");
            }
        }
    }

    @OnClick(R.id.tvNext)
    public void onNextClick() {
        if (checkInput()) {
            // Held in a final local so the response listener can store the exact text that was
            // sent.
            final String password = etNewPassword.getText().toString();
            // 修改密码
            getMoccaApi().changePwd(etOldPassword.getText().toString(),
                    password, new Response.Listener<BaseEntry>() {

                        @Override
                        public void onResponse(BaseEntry response) {
                            // The server message is shown for every response, including failures.
                            toast(response.msg);

                            // For any other status the screen stays open and nothing is stored or
                            // changed.
                            if (response.status == 1) {
                                if (!getIntent().hasExtra("key_type")) {
                                    if (UserManager.getUserInfo().bankType == 2) {
                                        CompleteUserInfoActivity.start(mActivity);
                                    }
                                }
                                //修改用户密码标记
                                UserManager.getUserInfo().pwdType = 1;
                                MoccaPreferences.PASSWORD.put(password);
                                finish();
                            }
                        }
                    }, new Response.ErrorListener() {

                        @Override
                        public void onErrorResponse(VolleyError error) {
                            // A network failure only shows a toast; the fields keep their input
                            // for a retry.
                            netErrorToast();
                        }
                    });
        }
    }

    /**
     * Runs the checks in order and toasts only the first failure. Lengths of 6 to 18 are accepted
     * inclusive, so a 5-character old password fails and an 18-character one passes. Both new
     * fields must be non-empty before any length check. The equality check comes last, so two
     * valid-length but different passwords get the mismatch message.
     */
    private boolean checkInput() {
        boolean isPass = false;

        if (TextUtils.isEmpty(etOldPassword.getText().toString())) {
            toast("旧密码不能为空！");
        } else if (etOldPassword.getText().toString().length() < 6 ||
                etOldPassword.getText().toString().length() > 18) {
            toast("旧密码长度为6-18位！");
        } else if (TextUtils.isEmpty(etNewPassword.getText().toString())) {
            toast("新密码不能为空！");
        } else if (TextUtils.isEmpty(etRepeatNewPassword.getText().toString())) {
            toast("重复新密码不能为空！");
        } else if (etNewPassword.getText().toString().length() < 6 ||
                etNewPassword.getText().toString().length() > 18) {
            toast("新密码长度为6-18位！");
        } else if (etRepeatNewPassword.getText().toString().length() < 6 ||
                etRepeatNewPassword.getText().toString().length() > 18) {
            toast("重复新密码长度为6-18位！");
        } else if (!etNewPassword.getText().toString().equals(
                etRepeatNewPassword.getText().toString())) {
            toast("新密码与重复新密码不相同！");
        } else {
            isPass = true;
        }

        return isPass;
    }

}
