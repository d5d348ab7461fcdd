/*
 * Hosts four order-list fragments behind a radio-group tab bar, each fragment tagged and paired
 * with the id of its radio button. onInit sets the layout, and onRender first fills the fragment
 * list, then finds the radio group and builds a MessageFragmentAdapter from both plus the
 * view_message_tab container id. A listener on that adapter keeps checkedFragmentId and
 * checkedIndex in step with the chosen tab. onActivityResult uses checkedIndex to pass results on
 * only to the fragment of that tab.
 */
package com.dalritix.app.activity.tabMessage;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.widget.RadioGroup;

import com.dalritix.app.R;
import com.dalritix.app.activity.GeneralFragment;
import com.dalritix.app.activity.tabMessage.gasstationorder.FragmentOilOrder;
import com.dalritix.app.activity.tabMessage.insuranceorder.FragmentInsuranceOrder;
import com.dalritix.app.adapter.MessageFragmentAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 消息页订单样式的页面
 * <p/>
 * 用于显示 保险，车服，加油，车品购 四种订单的页面容器
 */
public class OrderFragment extends GeneralFragment {

    /**
     * 保险订单Fragment Tag
     */
    public static final String INSURANCE_FRAGMENT = "insurance_order_fragment";

    /**
     * 车服订单Fragment Tag
     */
    public static final String SERVICE_FRAGMENT = "service_order_fragment";

    /**
     * 加油订单Fragment Tag
     */
    public static final String OIL_FRAGMENT = "oil_order_fragment";

    /**
     * 车品购订单Fragment Tag
     */
    public static final String GOODS_FRAGMENT = "goods_order_fragment";


    private RadioGroup rgs; // 用于切换fragment

    /**
     * Position in this list is the tab index that checkedIndex refers to; index 0 is the fragment
     * paired with insuranceTitleRbtn, which matches both defaults below.
     */
    private final List<Fragment> fragments = new ArrayList<Fragment>(); // Fragment列表
    private MessageFragmentAdapter tabAdapter; // 用于切换显示Fragment
    // 保存当前选中的Fragment Id
    public int checkedFragmentId = R.id.insuranceTitleRbtn;
    // 保存当前选中的Fragment Index
    public int checkedIndex = 0;

    @Override
    protected void onInit() {
        super.onInit();
        activityId = R.layout.main_tab_message; // 设置Fragment对应的页面布局文件
    }

    @Override
    protected void onRender() {
        super.onRender();

        // initFragment must run first so the list already holds all four fragments when
        // bindFragment hands it to the adapter.
        initFragment();
        findViews();
    }

    /**
     * Each call appends four new fragments without clearing the list, so a second call would leave
     * eight entries and duplicate tags.
     */
    public void initFragment() {
        GeneralFragment _fragment;

        _fragment = new FragmentInsuranceOrder();
        _fragment.setFragmentTag(INSURANCE_FRAGMENT);
        _fragment.setPageId(R.id.insuranceTitleRbtn);
        fragments.add(_fragment);

        _fragment = new FragmentOrderList();
        _fragment.setFragmentTag(SERVICE_FRAGMENT);
        _fragment.setPageId(R.id.serviceTitleRbtn);
        fragments.add(_fragment);

        _fragment = new FragmentOilOrder();
        _fragment.setFragmentTag(OIL_FRAGMENT);
        _fragment.setPageId(R.id.gasTitleRbtn);
        fragments.add(_fragment);

        _fragment = new FragmentGoodsOrder();
        _fragment.setFragmentTag(GOODS_FRAGMENT);
        _fragment.setPageId(R.id.goodsTitleRbtn);
        fragments.add(_fragment);
    }

    private void findViews() {
        rgs = (RadioGroup) findViewById(R.id.messageTitleRGrp);
        bindFragment();
    }

    /**
     * 绑定Fragment
     */
    private void bindFragment() {
        // The adapter receives the host activity, the ordered fragment list, the container view id
        // and the radio group whose buttons match each fragment's page id.
        tabAdapter = new MessageFragmentAdapter(getActivity(), fragments, R.id.view_message_tab, rgs);
        tabAdapter.setOnTabCheckedBeforeChangedListener(new OnTabCheckedBeforeChangedListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId, int currentIndex) {
                checkedFragmentId = checkedId;
                checkedIndex = currentIndex;
            }
        });
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        try {
            // Any exception from the lookup, the cast or the forwarded call is caught and ignored,
            // so the result is dropped instead of propagating.
            GeneralFragment _fragment = (GeneralFragment) fragments.get(checkedIndex);
            if (_fragment != null) {
                _fragment.onActivityResult(requestCode, resultCode, data);
            }
        } catch (Exception e) {

        }

    }

    /**
     * 定义改变page index前的监听接口
     */
    public static class OnTabCheckedBeforeChangedListener {

        /**
         * Empty base method; callers subclass and override it, as bindFragment does, to be told of
         * a tab change.
         */
        public void onCheckedChanged(RadioGroup group, int checkedId, int currentIndex) {

        }
    }


    /**
     * 定义改变page index后的监听接口
     */
    public static class OnTabCheckedAfterChangedListener {

        public void onCheckedChanged(RadioGroup group, int checkedId, int currentIndex) {

        }
    }
}
