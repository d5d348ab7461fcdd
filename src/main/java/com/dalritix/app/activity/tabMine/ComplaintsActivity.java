/*
 * Shows the complaints page with two actions: dialling a fixed service number and opening
 * FeedBackActivity.
 */
package com.dalritix.app.activity.tabMine;

import android.view.View;

import com.dalritix.app.R;
import com.dalritix.app.activity.BaseActivity;
import com.dalritix.app.utils.CommonHelper;
import com.dalritix.app.utils.Window;

public class ComplaintsActivity extends BaseActivity {

    @Override
    protected int getContentViewRes() {
        return R.layout.activity_complaints;
    }

    @Override
    protected void initViews() {
        super.initViews();
        setTopBarTitle(R.string.title_activity_complaints);
    }

    /**
     * Dispatches on the clicked view's id, and any other id is ignored; CommonHelper.callPhone
     * receives the activity and the number as a string.
     */
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.servicePhone:{
                CommonHelper.callPhone(mActivity, "4000000000");
                break;
            }
            case R.id.feedback:{
                Window.redirectPage(getContext(), FeedBackActivity.class);
                break;
            }
        }
    }
}
