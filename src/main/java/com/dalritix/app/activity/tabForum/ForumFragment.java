/*
 * Forum tab's home fragment: onInit sets its layout and turns off setLogin, and onRender hides the
 * left top-bar button and makes the right one a compose button. The compose button opens
 * SendPostsActivity for a logged-in user and LoginActivity otherwise, and loadDatas passes the
 * host activity to ForumLayout.getInstance.
 */
package com.dalritix.app.activity.tabForum;

import android.view.View;
import android.widget.ImageView;

import com.dalritix.app.R;
import com.dalritix.app.activity.GeneralFragment;
import com.dalritix.app.activity.login.LoginActivity;
import com.dalritix.app.utils.UserManager;
import com.dalritix.app.utils.Window;

/**
 * 论坛首页
 */
public class ForumFragment extends GeneralFragment {

    @Override
    protected void onInit() {
        super.onInit();
        activityId = R.layout.forum_tab_main;
        setLogin(false);
    }

    @Override
    protected void onRender() {
        super.onRender();
        findViewById(R.id.common_control_left_button).setVisibility(View.GONE);
        ImageView rightBtn = (ImageView) findViewById(R.id.common_right_confirm_button);
        rightBtn.setVisibility(View.VISIBLE);
        rightBtn.setImageResource(R.drawable.forum_send);
        rightBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                //未登录先跳转登录页
                if (UserManager.getUserInfo() == null) {
                    Window.redirectPage(getContext(), LoginActivity.class);
                } else {
                    Window.redirectPage(getContext(), SendPostsActivity.class);
                }
            }

        });
    }

    @Override
    public void loadDatas() {
        super.loadDatas();
        // The instance returned for the host activity is not kept by this fragment.
        ForumLayout.getInstance(getActivity());
    }

}
