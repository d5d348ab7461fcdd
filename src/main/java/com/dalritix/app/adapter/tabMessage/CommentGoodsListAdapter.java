/*
 * Shows the products of one order inside CommentGoodsListActivity so each can be commented on.
 * Every row shows the product picture and name, and its comment button appears only when the
 * product's rate is 0. Tapping the button starts GoodsCommentActivity for a result, passing the
 * product and its row position, so the outcome returns to the hosting activity.
 */
package com.dalritix.app.adapter.tabMessage;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalritix.app.R;
import com.dalritix.app.activity.tabMessage.CommentGoodsListActivity;
import com.dalritix.app.activity.tabMessage.GoodsCommentActivity;
import com.dalritix.app.entry.GoodsOrderInfos;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.Serializable;
import java.util.ArrayList;

public class CommentGoodsListAdapter extends BaseAdapter {

    /**
     * Backing list stored by reference as passed in; getCount, getItem, getView and getDatas all
     * read this same object.
     */
    private ArrayList<GoodsOrderInfos.GoodsOrderInfo.productInfo> mList;

    /**
     * Kept as the concrete activity because the comment button calls startActivityForResult on it.
     */
    private final CommentGoodsListActivity context;

    public CommentGoodsListAdapter(CommentGoodsListActivity context, ArrayList<GoodsOrderInfos.GoodsOrderInfo.productInfo> list) {
        mList = list;
        this.context = context;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    private int selectedPosition = 0;

    public void setSelectedPosition(int position) {
        selectedPosition = position;
    }

    /**
     * Holder of the row bound most recently; every getView call reassigns it before use.
     */
    ViewHolder LayoutHolder;

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A fresh row is inflated without a parent and gets its holder cached in the tag; recycled
        // rows reuse that holder instead of looking the views up again.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_comment_goods_list, null);
            LayoutHolder = (ViewHolder) convertView.getTag();
            LayoutHolder = new ViewHolder();
            LayoutHolder.icon = (ImageView) convertView.findViewById(R.id.icon);
            LayoutHolder.product_name = (TextView) convertView.findViewById(R.id.product_name);
            LayoutHolder.comment_goods = (TextView) convertView.findViewById(R.id.comment_goods);
            convertView.setTag(LayoutHolder);
        } else {
            LayoutHolder = (ViewHolder) convertView.getTag();
        }

        ImageLoader.getInstance().displayImage(mList.get(position).picInfo, LayoutHolder.icon);
        LayoutHolder.product_name.setText(mList.get(position).name);
        // Both branches set visibility because a recycled row may still carry the state of another
        // product.
        if (mList.get(position).rate == 0) {
            LayoutHolder.comment_goods.setVisibility(View.VISIBLE);
        } else {
            LayoutHolder.comment_goods.setVisibility(View.GONE);
        }
        LayoutHolder.comment_goods.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                Intent intent = new Intent(context, GoodsCommentActivity.class);
                // The product goes as Serializable under entry_info with its position, and request
                // code 1 brings the result to the activity's onActivityResult.
                intent.putExtra("entry_info", (Serializable) mList.get(position));
                intent.putExtra("position", position);
                context.startActivityForResult(intent, 1);

            }
        });
        return convertView;
    }

    /**
     * Returns the live backing list, not a copy, so changes made to it appear after
     * notifyDataSetChanged.
     */
    public ArrayList<GoodsOrderInfos.GoodsOrderInfo.productInfo> getDatas() {
        return mList;
    }

    private class ViewHolder {
        ImageView icon;
        TextView product_name;
        TextView comment_goods;
    }

}
