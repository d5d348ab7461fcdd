/*
 * Shows the signed-in user's avatar, name, coupon count, gkscore and withdrawable invitation money
 * on the personal centre tab, and routes taps to other screens. onCreateView looks up the views,
 * attaches this fragment as click listener and calls bindData, which fills every view from
 * UserManager.getUserInfo() or switches to a logged-out layout when that is null. onResume and the
 * RewardsReceiver broadcast both call refursh, which fetches fresh figures, writes them into the
 * shared user info object and rebinds. The static CommonParameter.sRedPointForREWARDS flag decides
 * whether a red dot sits beside the wallet sum; opening the rewards screen clears it. Logging out
 * clears cache, token and user info locally before telling the server through emptyTid.
 */
package com.dalritix.app.activity.tabMine;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.dalritix.app.R;
import com.dalritix.app.activity.GeneralFragment;
import com.dalritix.app.activity.MessageActivity;
import com.dalritix.app.activity.login.LoginActivity;
import com.dalritix.app.activity.tabIndex.AffiliateActivity;
import com.dalritix.app.dialog.CompleteDataDialog;
import com.dalritix.app.entry.BaseEntry;
import com.dalritix.app.entry.PersonDataInfos;
import com.dalritix.app.plugin.controls.imageview.CircleImageView;
import com.dalritix.app.utils.CommonParameter;
import com.dalritix.app.utils.DataCleanManager;
import com.dalritix.app.utils.MoccaPreferences;
import com.dalritix.app.utils.UserManager;
import com.dalritix.app.utils.Window;
import com.nostra13.universalimageloader.core.ImageLoader;

public class UserInfoFragment extends GeneralFragment implements View.OnClickListener {
    private CircleImageView vHeadimg;
    private TextView username, exit, tvLogin;
    private View vCompile;
    private View vMyCoupon, vMyBalance, vMyShellMoney;
    private View vSystemNotice, vFeedBack, vMySetting, vMyCar, vMyOeder, vMyCollect, vMyApply, vExit;
    private TextView my_wallet_sum, tvShellmoney;
    private TextView coupon_count;
    /**
     * Created and registered in loadDatas, unregistered in onDestroy, so onDestroy expects
     * loadDatas to have run first.
     */
    private RewardsReceiver rewardsReceiver;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_my_userinfo, container, false);
        vHeadimg = (CircleImageView) rootView.findViewById(R.id.icon);
        username = (TextView) rootView.findViewById(R.id.user_name);
        tvLogin = (TextView) rootView.findViewById(R.id.tvLogin);
        exit = (TextView) rootView.findViewById(R.id.exit);
        vCompile = rootView.findViewById(R.id.compile);
        vMyBalance = rootView.findViewById(R.id.mybalance_layout);
        vMyCoupon = rootView.findViewById(R.id.mycoupon_layout);
        vMyShellMoney = rootView.findViewById(R.id.my_shellmoney_layout);
        vSystemNotice = rootView.findViewById(R.id.system_notice);
        vFeedBack = rootView.findViewById(R.id.feedback);
        vMySetting = rootView.findViewById(R.id.mysetting);
        vMyCar = rootView.findViewById(R.id.mycar);
        vMyOeder = rootView.findViewById(R.id.myorder);
        vMyCollect = rootView.findViewById(R.id.mycollect);
        vMyApply = rootView.findViewById(R.id.apply_join);
        vExit = rootView.findViewById(R.id.exit);
        coupon_count = (TextView) rootView.findViewById(R.id.coupon_count);
        tvShellmoney = (TextView) rootView.findViewById(R.id.tvShellmoney);
        my_wallet_sum = (TextView) rootView.findViewById(R.id.my_wallet_sum);

        // Listeners are attached before bindData so every view is already found and clickable once
        // data is shown.
        initEvents();
        bindData();
        return rootView;
    }

    @Override
    public void loadDatas() {
        super.loadDatas();
        setTopBarTitle("个人中心");

        // The dot is only added here, never removed; it is cleared when the user opens the rewards
        // screen.
        if (CommonParameter.sRedPointForREWARDS) {
            my_wallet_sum.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.img_red_point_rewards, 0);
        }

        // Each "action_invite_rewards" broadcast refreshes the figures and puts the red dot back.
        rewardsReceiver = new RewardsReceiver();
        getActivity().registerReceiver(rewardsReceiver, new IntentFilter("action_invite_rewards"));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in loadDatas.
        getActivity().unregisterReceiver(rewardsReceiver);
    }

    /**
     * 初始化页面信息
     */
    protected void bindData() {
        // A null user info means logged out; each branch sets the visibility of the views that
        // switch with login state, so bindData can be called again after login, logout or refresh
        // without leaving stale views.
        if (UserManager.getUserInfo() != null) {
            vExit.setVisibility(View.VISIBLE);
            vCompile.setVisibility(View.VISIBLE);
            username.setVisibility(View.VISIBLE);
            tvLogin.setVisibility(View.GONE);
            // An empty or null pic falls back to the bundled default icon instead of loading an
            // image.
            if (!TextUtils.isEmpty(UserManager.getUserInfo().pic) && UserManager.getUserInfo().pic != null) {
                ImageLoader.getInstance().displayImage(UserManager.getUserInfo().pic, vHeadimg);
            } else {
                vHeadimg.setImageResource(R.drawable.person_default_icon);
            }
            username.setText(UserManager.getUserInfo().realname);
            coupon_count.setText(String.valueOf(UserManager.getUserInfo().couponCount));
            // Concatenating with "" turns gkscore into its text form.
            tvShellmoney.setText("" + UserManager.getUserInfo().gkscore);

            // The balance row appears only for users with a non-empty codeUser; the text joins the
            // currency sign, invitationMoney and a red note through Html.fromHtml, so an
            // invitationMoney of "120.5" shows ￥120.5 followed by the red note.
            if (!TextUtils.isEmpty(UserManager.getUserInfo().codeUser)) {
                vMyBalance.setVisibility(View.VISIBLE);
                my_wallet_sum.setText(Html.fromHtml("￥" + UserManager.getUserInfo().invitationMoney + "<font color='#ff0000'>（可提现）</font>"));
            } else {
                vMyBalance.setVisibility(View.GONE);
            }
        } else {
            vMyBalance.setVisibility(View.GONE);
            vExit.setVisibility(View.GONE);
            vCompile.setVisibility(View.GONE);
            vHeadimg.setImageResource(R.drawable.person_default_icon);
            username.setVisibility(View.GONE);
            tvLogin.setVisibility(View.VISIBLE);
            coupon_count.setText("0");
            tvShellmoney.setText("0");
        }
    }

    /**
     * 初始化事件
     */
    protected void initEvents() {
        tvLogin.setOnClickListener(this);
        exit.setOnClickListener(this);
        vCompile.setOnClickListener(this);
        vMyBalance.setOnClickListener(this);
        vMyCoupon.setOnClickListener(this);
        vMyShellMoney.setOnClickListener(this);
        vSystemNotice.setOnClickListener(this);
        vFeedBack.setOnClickListener(this);
        vMySetting.setOnClickListener(this);
        vMyCar.setOnClickListener(this);
        vMyCollect.setOnClickListener(this);
        vMyApply.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Every handled case returns; an id with no case does nothing. Coupons, gkscore, rewards,
        // cars and messages are gated by UserManager.isLogged, while feedback, collections,
        // settings and applying open regardless.
        switch (view.getId()) {
            case R.id.compile: {//编辑

                Window.redirectPage(getContext(), UserInfoActivity.class);
                return;
            }
            case R.id.feedback: {//投诉
                startActivity(ComplaintsActivity.class);
                return;
            }
            case R.id.tvLogin: //登录
                Toast.makeText(getContext(), "登录", Toast.LENGTH_LONG).show();
                Intent aa = new Intent(getContext(), LoginActivity.class);
                startActivity(aa);
                return;

            case R.id.mycoupon_layout: {//优惠券
                if (UserManager.isLogged(getContext())) {
                    Intent coupon = new Intent(getContext(), CouponActivity.class);
                    startActivity(coupon);
                }
                return;
            }
            case R.id.my_shellmoney_layout: {//共开币

                if (UserManager.isLogged(getContext())) {
                    Intent intent = new Intent(getContext(), MyBalanceActivity.class);
                    intent.putExtra("id", 2);
                    startActivity(intent);
                }
                return;
            }
            case R.id.mybalance_layout: {//收益
                // For a user with a non-empty codeUser, a bankType or pwdType of 2 shows
                // CompleteDataDialog and returns before the rewards screen opens.
                if (UserManager.isLogged(getContext())) {
                    //判断是否完善了信息
                    if (!TextUtils.isEmpty(UserManager.getUserInfo().codeUser))
                        if (UserManager.getUserInfo().bankType == 2 || UserManager.getUserInfo().pwdType == 2) {
                            new CompleteDataDialog(getContext(), 1).show();
                            return;
                        }
                    Intent wallet = new Intent(getContext(), RewardActivity.class);
                    startActivity(wallet);

                    // Clearing the drawable and the static flag together stops loadDatas from
                    // adding the dot again; the server is told through upRewardType, whose
                    // response and error are both ignored.
                    my_wallet_sum.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                    CommonParameter.sRedPointForREWARDS = false;
                    getMoccaApi().upRewardType(new Response.Listener<BaseEntry>() {
                        @Override
                        public void onResponse(BaseEntry response) {

                        }
                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {

                        }
                    });
                }
                return;
            }

            case R.id.mycar: {//我的车辆
                if (UserManager.isLogged(getContext())) {
                    Window.redirectPage(getContext(), MyCarActivity.class);
                }
                return;
            }
            case R.id.mycollect: {//收藏
                startActivity(MyCollectActivity.class);
                return;
            }
            case R.id.system_notice: {//系统消息
                if (UserManager.isLogged(getContext())) {
                    MessageActivity.start(getActivity());
                }
                return;
            }
            case R.id.mysetting:
                startActivity(MySettingActivity.class);
                return;

            case R.id.apply_join:
                startActivity(AffiliateActivity.class);
                return;

            case R.id.exit: {   //退出
                // Cache, token and user info are cleared and bindData redraws the logged-out
                // layout at once, without waiting for emptyTid, whose outcome is ignored.
                DataCleanManager.clearAllCache(getContext()); // 清除出所有缓存
                MoccaPreferences.TOKEN.put("");
                UserManager.setUserInfo(null);
                bindData();

                getMoccaApi().emptyTid(new Response.Listener<BaseEntry>() {
                    @Override
                    public void onResponse(BaseEntry response) {

                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {

                    }
                });
                return;
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshing on every resume picks up balance changes made on other screens, such as a
        // withdrawal.
        refursh();

    }

    /**
     * Only runs when a user is signed in; nothing is requested otherwise and errors are ignored.
     */
    private void refursh() { //展示个人可体现红包

        if (UserManager.getUserInfo() != null) {
            getMoccaApi().getPsersonData(new Response.Listener<PersonDataInfos>() {
                @Override
                public void onResponse(PersonDataInfos response) {
                    // User info is checked again because the user may have logged out while the
                    // request was in flight.
                    if (response.status == 1 && UserManager.getUserInfo() != null) {
                        // Cuts invitationMoney to two decimals without rounding: "12.3456" splits
                        // into "12" and "3456" and is stored as "12.34", while "12.3" and "12" are
                        // stored unchanged.
                        if (response.result.invitationMoney.contains(".")) {
                            String[] substr;
                            substr = response.result.invitationMoney.split("\\.");
                            if (substr[1].length() > 2) {
                                UserManager.getUserInfo().setInvitationMoney(substr[0] + "." + substr[1].substring(0, 2));
                            } else {
                                UserManager.getUserInfo().setInvitationMoney(response.result.invitationMoney);
                            }
                        } else {
                            UserManager.getUserInfo().setInvitationMoney(response.result.invitationMoney);
                        }

                        // These setters update the shared user info object that bindData and
                        // WithdrawActivity read from.
                        UserManager.getUserInfo().setCouponCount(response.result.couponCount);
                        UserManager.getUserInfo().setGkscore(response.result.gkscore);
                        bindData();
                    }
                }
            }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {

                }
            });
        }
    }

    /**
     * Declared as an inner class so it can call refursh and reach my_wallet_sum of the enclosing
     * fragment.
     */
    public class RewardsReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            refursh();
            // refursh's bindData never touches the compound drawable, so the dot set here stays
            // after the refresh finishes.
            my_wallet_sum.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.img_red_point_rewards, 0);
        }
    }
}
