/*
 * Shows the list of entries held by the ForumInfo passed in the "entity" extra, titled with its
 * goodTitle. initViews reads that field, so the extra must be present or it throws.
 */
package com.dalritix.app.activity.tabForum;

import android.widget.ListView;

import com.dalritix.app.R;
import com.dalritix.app.activity.BaseActivity;
import com.dalritix.app.adapter.tabForum.PraiseAdapter;
import com.dalritix.app.entry.ForumInfos;

public class PraiseActivity extends BaseActivity {

    private ListView praiseList;

    private PraiseAdapter mAdapter;

    private ForumInfos.ForumInfo mList;

    @Override
    protected void initConfig() {
        super.initConfig();
        mList = (ForumInfos.ForumInfo) getIntent().getSerializableExtra("entity");
    }

    @Override
    protected int getContentViewRes() {
        return R.layout.activity_praise;
    }

    @Override
    protected void initViews() {
        super.initViews();

        setTopBarTitle(mList.goodTitle);

        praiseList = (ListView) findViewById(R.id.praise_list);
        mAdapter = new PraiseAdapter(mActivity);

        // The adapter is given the post's goodList directly; nothing is fetched over the network.
        mAdapter.setDataSource(mList.goodList);
        praiseList.setAdapter(mAdapter);
    }
}
