/*
 * Lists the products of a multi-item shop order so each one can be reviewed on its own. The
 * product list from the intent feeds CommentGoodsListAdapter. When a review page opened with
 * request code 1 comes back with RESULT_OK and a position, that product's rate is set to 1 and the
 * list is redrawn, which hides its review button.
 */
package com.dalritix.app.activity.tabMessage;

import android.content.Intent;
import android.widget.ListView;

import com.dalritix.app.R;
import com.dalritix.app.activity.BaseActivity;
import com.dalritix.app.adapter.tabMessage.CommentGoodsListAdapter;
import com.dalritix.app.entry.GoodsOrderInfos;
import com.dalritix.app.utils.Constants;

import java.util.ArrayList;

/**
 * 多件商品的订单：逐件评价。评价页带着 position 返回后，该商品不再显示评价按钮。
 */
public class CommentGoodsListActivity extends BaseActivity {

    /**
     * Its data list is changed in place by onActivityResult, so no reload is needed after a
     * review.
     */
    private CommentGoodsListAdapter mAdapter;

    @Override
    protected int getContentViewRes() {
        return R.layout.activity_comment_goods_list;
    }

    /**
     * The unchecked cast of the serializable extra to a typed ArrayList is what this suppression
     * covers.
     */
    @SuppressWarnings("unchecked")
    @Override
    protected void initViews() {
        super.initViews();
        setTopBarTitle("评价商品");
        mAdapter = new CommentGoodsListAdapter(this, (ArrayList<GoodsOrderInfos.GoodsOrderInfo.productInfo>)
                getIntent().getSerializableExtra(Constants.PARAM_ENTITY));
        ((ListView) findViewById(R.id.listview)).setAdapter(mAdapter);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1 && resultCode == RESULT_OK && data != null) {
            int position = data.getIntExtra(Constants.PARAM_POSITION, -1);
            // This bounds check drops -1, which GoodsCommentActivity returns when it was started
            // without a position.
            if (position >= 0 && position < mAdapter.getCount()) {
                // rate 1 is the marker for an already reviewed product.
                mAdapter.getDatas().get(position).rate = 1;
                mAdapter.notifyDataSetChanged();
            }
        }
    }
}
