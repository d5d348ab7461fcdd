/*
 * Shows one system notice, received through the intent extra "system_notice_info", as its title, a
 * blank line, then its content.
 */
package com.dalritix.app.activity.tabMine;

import android.widget.TextView;

import com.dalritix.app.R;
import com.dalritix.app.activity.BaseActivity;
import com.dalritix.app.entry.NoticeInfos;

/**
 * 系统通知详情
 */
public class SystemNoticeDetailActivity extends BaseActivity {

    @Override
    protected int getContentViewRes() {
        return R.layout.activity_system_notice_detail;
    }

    @Override
    protected void initViews() {
        super.initViews();
        setTopBarTitle(R.string.user_info_system_info_detail);
        // If the extra is missing, info is null and reading its fields below throws.
        NoticeInfos.NoticeInfo info = (NoticeInfos.NoticeInfo) getIntent().getSerializableExtra("system_notice_info");
        TextView textView = (TextView) findViewById(R.id.content);
        textView.setText(String.format("%s\n\n%s", info.title, info.content));
    }

}
