/*
 * Lets the user pick an insurance company and the insurance types to quote for one car, then hands
 * the choice to InsuranceQuoteActivity. loadDatas fetches the companies and selects the first one;
 * each company selection calls getInsuranceType, which sorts the returned types by their type code
 * into three grids (high-end, basic, additional). The click listeners toggle grid items through
 * the adapters and apply per-company rules plus links between basic items, reading the selected
 * company from mInfo. The next button gathers the selections into the public lists totalList,
 * flag_vector and mHighList, which the adapters are built with access to through this activity.
 */
package com.dalritix.app.activity.tabIndex.insurance;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.dalritix.app.R;
import com.dalritix.app.activity.BaseActivity;
import com.dalritix.app.adapter.tabIndex.insurance.InsuranceAdditionalAdapter;
import com.dalritix.app.adapter.tabIndex.insurance.InsuranceCompanyAdapter;
import com.dalritix.app.adapter.tabIndex.insurance.InsuranceDetailsAdapter;
import com.dalritix.app.adapter.tabIndex.insurance.InsuranceHighAdapter;
import com.dalritix.app.entry.InsuranceCompanyInfo;
import com.dalritix.app.entry.InsuranceCompanyInfos;
import com.dalritix.app.entry.InsuranceTypeInfo;
import com.dalritix.app.entry.InsuranceTypeInfos;
import com.dalritix.app.plugin.controls.gridview.NoScrollGridView;

import java.util.ArrayList;

/**
 * 保险详情页面
 */
public class InsuranceDetailsActivity extends BaseActivity {
    private TextView insurancecompany_Code;
    private NoScrollGridView mGridView;
    private NoScrollGridView high_list;
    private NoScrollGridView basic_list;
    private NoScrollGridView additional_list;


    private InsuranceCompanyAdapter mAdapter;
    private InsuranceHighAdapter highAdapter;
    private InsuranceDetailsAdapter detailsAdapter;
    private InsuranceAdditionalAdapter additionalAdapter;


    private String carNumber = "";
    private String carPrice = "";
    private String car_new_old = "";
    private String carCity = "";
    private ArrayList<InsuranceTypeInfo> mList = new ArrayList<>();
    /**
     * These lists are filled only by getHighList, getBasiclList and getAdditionalList, and each is
     * the same object handed to its adapter as the data source.
     */
    private ArrayList<InsuranceTypeInfo> highList = new ArrayList<>();
    private ArrayList<InsuranceTypeInfo> basicList = new ArrayList<>();
    private ArrayList<InsuranceTypeInfo> additionalList = new ArrayList<>();

    public ArrayList<InsuranceTypeInfo> totalList = new ArrayList<>();//基本加附加的
    /**
     * Public so the adapters, which receive this activity, can reach them; the next button passes
     * them with totalList to InsuranceQuoteActivity.start.
     */
    public ArrayList<InsuranceTypeInfo> mHighList = new ArrayList<>();
    public ArrayList<Boolean> flag_vector = new ArrayList<>();



    /**
     * Holds the selected company: the first result after loading, and after a tap exactly the
     * tapped company, because the item listener clears it before adding.
     */
    ArrayList<InsuranceCompanyInfo> companyInfoList = new ArrayList<>();
    private InsuranceCompanyInfo mInfo = null;

    /**
     * Computed on every next-button press and passed to the quote screen; it is only true under
     * the jqType and basic-item rules below.
     */
    private boolean isSelectThree = false;


    @Override
    protected void initConfig() {
        super.initConfig();
        // Only carNumber and carCity come from the intent; carNumber also becomes the top bar
        // title in initViews.
        carNumber = getIntent().getStringExtra("carNumber");
        carCity = getIntent().getStringExtra("carCity");
    }

    @Override
    protected int getContentViewRes() {
        return R.layout.activity_insurance_details;
    }

    @Override
    protected void initViews() {
        super.initViews();
        setTopBarTitle(carNumber);
        mGridView = (NoScrollGridView) findViewById(R.id.insurance_company_list);
        mAdapter = new InsuranceCompanyAdapter(getContext());
        // Every grid on this page is laid out in three columns.
        mGridView.setNumColumns(3);
        mGridView.setOnItemClickListener(new OnItemClickListenerImpl());


        high_list = (NoScrollGridView) findViewById(R.id.insurance_high_list);
        highAdapter = new InsuranceHighAdapter(this);
        high_list.setNumColumns(3);
        high_list.setOnItemClickListener(new OnHighItemClickListener());


        basic_list = (NoScrollGridView) findViewById(R.id.insurance_basic_list);
        detailsAdapter = new InsuranceDetailsAdapter(this);
        basic_list.setNumColumns(3);
        basic_list.setOnItemClickListener(new OnBasicItemClickListener());

        additional_list = (NoScrollGridView) findViewById(R.id.insurance_additional_list);
        additionalAdapter = new InsuranceAdditionalAdapter(this);
        additional_list.setNumColumns(3);
        additional_list.setOnItemClickListener(new OnAdditionalItemClickListener());

        insurancecompany_Code = (TextView) findViewById(R.id.code);
    }


    @Override
    protected void loadDatas() {
        super.loadDatas();
        getMoccaApi().getInsuranceList(carPrice, new Response.Listener<InsuranceCompanyInfos>() {
            @Override
            public void onResponse(InsuranceCompanyInfos response) {
                // Only status 1 counts as success; any other status leaves the company grid
                // without data and shows nothing.
                if (response.status == 1) {
                    // The first company in the result becomes the default selection, and its types
                    // are loaded straight away when the result is not empty.
                    if (!response.result.isEmpty()) {
                        mInfo = response.result.get(0);
                        companyInfoList.add(mInfo);
                        insurancecompany_Code.setText("当前选择的保险公司产品编码：" + mInfo.code);
                        getInsuranceType(response.result.get(0).id);
                    }
                    mAdapter.setDataSource(response.result);
                    mGridView.setAdapter(mAdapter);
                    mAdapter.notifyDataSetChanged();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                netErrorToast();
            }
        });
    }




    /**
     * Loads the types of one company. Volley delivers the response on the main thread, so the
     * adapters are refreshed there; the three filters split the result by type code 1, 2 and 3.
     */
    public void getInsuranceType(String id) {
        getMoccaApi().getInsuranceType(id, new Response.Listener<InsuranceTypeInfos>() {
            @Override
            public void onResponse(InsuranceTypeInfos response) {

                // The adapters are cleared first so the grids of the previously selected company
                // do not stay visible.
                highAdapter.clearData();
                detailsAdapter.clearData();
                additionalAdapter.clearData();
                highAdapter.setDataSource(getHighList(response.result));
                high_list.setAdapter(highAdapter);
                highAdapter.notifyDataSetChanged();

                detailsAdapter.setDataSource(getBasiclList(response.result));
                basic_list.setAdapter(detailsAdapter);
                detailsAdapter.notifyDataSetChanged();

                additionalAdapter.setDataSource(getAdditionalList(response.result));
                additional_list.setAdapter(additionalAdapter);
                additionalAdapter.notifyDataSetChanged();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                netErrorToast();
            }
        });
    }


    /**
     * The next button rebuilds all three public lists from the adapters on each press, so a second
     * press does not append duplicates.
     */
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_next:
                totalList.clear();
                flag_vector.clear();
                mHighList.clear();
                // The lists were just emptied, so the checks below see only what these adapter
                // calls put back.
                detailsAdapter.setDataList();
                additionalAdapter.setDatas();
                highAdapter.setDataList();

                detailsAdapter.setVector();
                additionalAdapter.setVector();


                //未选高端险且jqType为1时，根据已选的基本险判断isSelectThree
                if (companyInfoList != null && companyInfoList.size() != 0 && (totalList.size() > 0 || mHighList.size()>0)) {
                    if (mHighList.size() == 0 && mInfo.jqType == 1) {
                        // The number of chosen basic and additional types decides which basic
                        // items must be selected, e.g. two chosen with basic items 1 and 3
                        // selected gives true, while two chosen with only item 1 selected gives
                        // false; four or more always gives false.
                        if (totalList.size() == 1) {
                            if (detailsAdapter.getState(1))
                                isSelectThree = true;
                            else isSelectThree = false;
                        } else if (totalList.size() == 2) {
                            if (detailsAdapter.getState(1) && detailsAdapter.getState(3))
                                isSelectThree = true;
                            else isSelectThree = false;
                        } else if (totalList.size() == 3) {
                            if (detailsAdapter.getState(1) && detailsAdapter.getState(3) && detailsAdapter.getState(4)) {
                                isSelectThree = true;
                            } else isSelectThree = false;
                        } else {
                            isSelectThree = false;
                        }
                    }
                    else isSelectThree = false;

                    // Reached only when a company is held and at least one type (basic, additional
                    // or high-end) is chosen.
                    InsuranceQuoteActivity.start(mActivity, isSelectThree,carNumber,carCity,
                            companyInfoList,
                            totalList, flag_vector, mHighList
                    );
                } else {
                    // companyInfoList is checked first, so with no company and no types only the
                    // company message is shown.
                    if (companyInfoList.size() == 0)
                        toast("请选择保险公司");
                    else if (totalList.size() == 0 && mHighList.size() == 0)
                        toast("请选择险种");
                   }
                break;
            /*进入推荐保险页面*/
            case R.id.recommended_insurance_layout:
                Intent i = new Intent(mActivity, RecommendedInsuranceActivity.class);
                mActivity.startActivity(i);
                break;
        }
    }


    /**
     * Collects the entries with type 1 into the highList field and returns that field itself, not
     * a new list; the other two filters work the same way for codes 2 and 3.
     */
    public ArrayList<InsuranceTypeInfo> getHighList(ArrayList<InsuranceTypeInfo> list) {
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).type == 1) {
                highList.add(list.get(i));
            }
        }
        return highList;
    }

    public ArrayList<InsuranceTypeInfo> getBasiclList(ArrayList<InsuranceTypeInfo> list) {
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).type == 2) {
                basicList.add(list.get(i));
            }
        }
        return basicList;
    }

    public ArrayList<InsuranceTypeInfo> getAdditionalList(ArrayList<InsuranceTypeInfo> list) {
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).type == 3) {
                additionalList.add(list.get(i));
            }
        }
        return additionalList;
    }

    /**
     * Switching company resets the chosen types and reloads the type grids for the new company.
     */
    private class OnItemClickListenerImpl implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> arg0, View arg1, int position,
                                long id) {
            mInfo = (InsuranceCompanyInfo) mAdapter.getItem(position);
            totalList.clear();
            // The request is asynchronous, so mInfo and companyInfoList are already updated by the
            // time its response fills the grids.
            getInsuranceType(mInfo.id);
            companyInfoList.clear();
            mAdapter.setSelectedPosition(position);
            mAdapter.notifyDataSetInvalidated();
            companyInfoList.add(mInfo);
            insurancecompany_Code.setText("当前选择的保险公司产品编码：" + mInfo.code);
        }
    }



    /**
     * The tapped high-end item is toggled, except for companies with id 1, 2, 3 or 8, where any
     * tap toggles items 0 and 1 together so they are always selected or cleared as a pair.
     */
    private class OnHighItemClickListener implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> arg0, View arg1, int position,
                                long id) {
            //这几家保险公司的前两项高端险同时切换
            if ("1".equals(mInfo.id)||"2".equals(mInfo.id)||"3".equals(mInfo.id)||"8".equals(mInfo.id)){
                highAdapter.changeState(0);
                highAdapter.changeState(1);
            } else {
                highAdapter.changeState(position);
            }
        }
    }



    /**
     * Applies a per-company restriction first, then the links between basic items, where item 2
     * needs item 0 and item 4 needs item 3.
     */
    private class OnBasicItemClickListener implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> arg0, View arg1, int position,
                                long id) {
            //按保险公司限制基本险的选择
            if ("4".equals(mInfo.id)||"6".equals(mInfo.id)){
                // For company 4 a tap does nothing unless item 0 or 1 is selected, and the last
                // selected of those two cannot be cleared, e.g. with only item 0 selected a tap on
                // 0 is ignored but a tap on 3 toggles it.
                if ("4".equals(mInfo.id)){
                    if (detailsAdapter.getState(0)||detailsAdapter.getState(1)){
                        if (detailsAdapter.getState(0)&&!detailsAdapter.getState(1)){
                            if (position!=0){
                                detailsAdapter.changeState(position);
                            }
                        }
                        else if (detailsAdapter.getState(1)&&!detailsAdapter.getState(0)){
                            if (position!=1){
                                detailsAdapter.changeState(position);
                            }
                        }
                        else {
                            detailsAdapter.changeState(position);
                        }
                    }
                }
                else {
                    // For company 6 at least one basic item must stay selected: with one selected,
                    // tapping it shows the at-least-one-commercial-insurance message instead of
                    // clearing it.
                    if (detailsAdapter.getSelectedNum() == 1) {
                        if (!detailsAdapter.getState(position)) {
                            detailsAdapter.changeState(position);
                        } else {
                            toast("至少选择一项商业险");
                        }
                    }
                    else if (detailsAdapter.getSelectedNum() == 2) {
                        // With exactly items 3 and 4 selected, clearing 3 would also clear 4
                        // through the link below and leave none, so a tap on 3 is refused; a tap
                        // on 4 clears only 4.
                        if (detailsAdapter.getState(3) && detailsAdapter.getState(4)) {
                            if (position == 3) {
                                toast("至少选择一项商业险");
                            } else {
                                detailsAdapter.changeState(position);
                            }
                        } else
                            detailsAdapter.changeState(position);
                    }
                    else
                        detailsAdapter.changeState(position);
                }
            }
            else if ("1".equals(mInfo.id)){

                // For company 1, item 1 is locked in its current state; every other item toggles.
                if (position!=1){
                    detailsAdapter.changeState(position);
                }
            }
            else
                detailsAdapter.changeState(position);


            //联动：第0项与第2项、第3项与第4项
            if (position == 0) {
                // The link step runs after every tap even when the restriction above changed
                // nothing, so it reads the current states rather than assuming a toggle happened.
                if (!detailsAdapter.getState(0)) {
                    additionalAdapter.setDataList();
                    if (detailsAdapter.getState(2)) {
                        detailsAdapter.changeState(2);
                    }
                }
            } else if (position == 2) {
                // Selecting item 2 also selects item 0 if it is not already selected.
                if (detailsAdapter.getState(2)) {
                    if (!detailsAdapter.getState(0)) detailsAdapter.changeState(0);
                }
            } else if (position == 3) {
                // Clearing item 3 also clears item 4, e.g. with 3 and 4 selected and 3 tapped
                // (where allowed) both end up cleared.
                if (!detailsAdapter.getState(3)) {
                    if (detailsAdapter.getState(4)) {
                        detailsAdapter.changeState(4);
                    }
                }
            } else if (position == 4) {
                // Selecting item 4 also selects item 3 if it is not already selected.
                if (detailsAdapter.getState(4)) {
                    if (!detailsAdapter.getState(3)) {
                        detailsAdapter.changeState(3);
                    }
                }
            }
        }
    }

    /**
     * Additional types depend on basic item 0: a tap on an additional item first selects basic
     * item 0 if it is not already selected, and clearing item 0 in the basic grid calls
     * additionalAdapter.setDataList.
     */
    private class OnAdditionalItemClickListener implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> arg0, View arg1, int position,
                                long id) {
            // The tapped additional item is toggled in both branches; only the select of basic
            // item 0 differs.
            if (detailsAdapter.getState(0)) {
                additionalAdapter.changeState(position);
            } else {
                detailsAdapter.changeState(0);
                additionalAdapter.changeState(position);
            }
        }
    }
}
