/*
 * Reviews either one product of a shop order or a whole fuel order, chosen by which extra the
 * intent carries; a product under entry_info wins over a fuel order under entity. submit checks
 * the text and builds one listener pair that both server calls share. On status 1, onCommented
 * broadcasts the matching order-state action. For a product it also marks the product rated and
 * returns its position with RESULT_OK, so CommentGoodsListActivity can hide that product's review
 * button.
 */
package com.dalritix.app.activity.tabMessage;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.dalritix.app.R;
import com.dalritix.app.activity.BaseActivity;
import com.dalritix.app.entry.BaseEntry;
import com.dalritix.app.entry.GoodsOrderInfos;
import com.dalritix.app.entry.OilOrderInfos;
import com.dalritix.app.utils.Constants;

/**
 * 评价商城订单里的一件商品（entry_info，列表打开时另带 position），或评价加油订单（entity）。
 * 商品评价成功后带着 position 返回 RESULT_OK。
 */
public class GoodsCommentActivity extends BaseActivity {

    /**
     * Non-null exactly when the product branch is taken; every later branch tests this field,
     * never mOilOrder.
     */
    private GoodsOrderInfos.GoodsOrderInfo.productInfo mProduct;
    /**
     * Read only when mProduct is null.
     */
    private OilOrderInfos.OilOrderInfo mOilOrder;

    @Override
    protected int getContentViewRes() {
        return R.layout.activity_order_comment;
    }

    @Override
    protected void initViews() {
        super.initViews();
        setTopBarTitle("评价");
        mProduct = (GoodsOrderInfos.GoodsOrderInfo.productInfo) getIntent().getSerializableExtra(Constants.PARAM_ENTRY_INFO);
        mOilOrder = (OilOrderInfos.OilOrderInfo) getIntent().getSerializableExtra(Constants.PARAM_ENTITY);
        ((TextView) findViewById(R.id.comment_target)).setText(mProduct != null ? mProduct.name
                : String.format("%s  %s", mOilOrder.stationName, mOilOrder.itemName));
        findViewById(R.id.submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
    }

    private void submit() {
        String content = ((EditText) findViewById(R.id.comment_content)).getText().toString().trim();
        // The float rating is cut to an int and then turned into text, so 4.5 stars becomes "4".
        String star = String.valueOf((int) ((RatingBar) findViewById(R.id.comment_star)).getRating());
        if (TextUtils.isEmpty(content)) {
            toast("请填写评价内容");
            return;
        }
        // One listener pair serves both requests, so success and failure are handled the same way
        // for products and fuel orders.
        Response.Listener<BaseEntry> listener = new Response.Listener<BaseEntry>() {
            @Override
            public void onResponse(BaseEntry response) {
                toast(response.msg);
                if (response.status == 1) {
                    onCommented();
                }
            }
        };
        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                netErrorToast();
            }
        };
        if (mProduct != null) {
            getMoccaApi().addGoodsComment(mProduct.type, mProduct.itemId, mProduct.id, content, star, listener, errorListener);
        } else {
            getMoccaApi().addGasComment(mOilOrder.id, mOilOrder.stationId, content, star, listener, errorListener);
        }
    }

    /**
     * Runs only after the server answers with status 1.
     */
    private void onCommented() {
        if (mProduct != null) {
            mProduct.rate = 1;
            sendBroadcast(new Intent(Constants.ACTION_GOODS_ORDER_STATE));
            Intent data = new Intent();
            // Echoes the incoming position, or -1 when the caller gave none.
            // GoodsOrderDetailsActivity opens a single product without a position, and
            // CommentGoodsListActivity ignores -1.
            data.putExtra(Constants.PARAM_POSITION, getIntent().getIntExtra(Constants.PARAM_POSITION, -1));
            setResult(RESULT_OK, data);
        } else {
            // The fuel branch sets no result, so the caller gets the activity's default
            // RESULT_CANCELED.
            sendBroadcast(new Intent(Constants.ACTION_GASSTATION_ORDER_STATE));
        }
        finish();
    }
}
