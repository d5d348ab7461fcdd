/*
 * Base fragment that calls initViews then initEvents once the host activity is created, with
 * shortcuts to find views under the fragment's root view and to start an activity by class.
 */
package com.dalritix.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

/**
 * Fragment基类
 */
public abstract class BaseFragment extends Fragment {

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initViews();
        initEvents();
    }

    /**
     * 初始化控件
     */
    protected void initViews() {

    }

    /**
     * 初始化事件监听器
     */
    protected void initEvents() {

    }

    /**
     * getView() is null until onCreateView has returned a view, so call this from initViews or
     * later.
     */
    protected final View findViewById(int id) {
        return getView().findViewById(id);
    }

    protected final void startActivity(Class<?> clz) {
        Intent intent = new Intent(getActivity(), clz);
        startActivity(intent);
    }
}
