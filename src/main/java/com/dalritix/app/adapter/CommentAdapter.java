/*
 * Shows paged comments for one target, picked by id and type, with each row showing the
 * commenter's name, formatted time, text and star rating. The base adapter calls nextPage when its
 * footer row is drawn. This override sends the page number to one of two API calls, chosen by
 * whether goods_type is empty, and passes back the result list, or null on a network error.
 */
package com.dalritix.app.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RatingBar;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.dalritix.app.R;
import com.dalritix.app.entry.CommentInfos;
import com.dalritix.app.utils.CommonHelper;

import java.util.List;

public class CommentAdapter extends MengBaseAdapter<CommentInfos.CommentInfo> {

    /**
     * An empty string selects getallComment; any other value selects getGoodsComment, which takes
     * the id as a string.
     */
    private final String goods_type;
    private final int id;
    private final int type;

    public CommentAdapter(Activity context, String goods_type, int id, int type, List<CommentInfos.CommentInfo> list, int pageSize, int res, int loadingRes, int retryRes) {
        super(context, list, pageSize, res, loadingRes, retryRes);
        this.goods_type = goods_type;
        this.id = id;
        this.type = type;
    }

    class ViewHolder {
        TextView phone;
        TextView time;
        TextView content;
        RatingBar star;
    }

    @Override
    protected View getView(int position, View convertView, ViewGroup parent, CommentInfos.CommentInfo value) {
        ViewHolder holder = (ViewHolder) convertView.getTag();
        if (holder == null) {
            holder = new ViewHolder();
            holder.phone = (TextView) convertView.findViewById(R.id.phone);
            holder.time = (TextView) convertView.findViewById(R.id.time);
            holder.content = (TextView) convertView.findViewById(R.id.content);
            holder.star = (RatingBar) convertView.findViewById(R.id.star);
            convertView.setTag(holder);
        }
        // The view cached as "phone" displays the commenter's name.
        holder.phone.setText(value.name);
        holder.time.setText(CommonHelper.formatTime(value.datetime));
        holder.content.setText(value.content);
        holder.star.setRating(value.star);

        return convertView;

    }


    @Override
    public void nextPage(int start, int size, final ILoadNextPageData<CommentInfos.CommentInfo> iLoadNextPageData) {
        // The base nextPage has an empty body, so this call changes nothing.
        super.nextPage(start, size, iLoadNextPageData);
        // Calling equals on the literal keeps this from throwing when goods_type is null, and null
        // takes the else branch.
        if ("".equals(goods_type)) {
            // The requested size is not sent, so the server sets the page length. The base
            // compares the returned count with pageSize: with pageSize 20, a reply of 12 items
            // ends paging.
            getMoccaApi().getallComment(id, type, start, new Response.Listener<CommentInfos>() {
                @Override
                public void onResponse(CommentInfos commentInfos) {
                    iLoadNextPageData.loadNextPageData(commentInfos.result);
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    // Null makes handleNextPage undo the page increment and switch the footer to
                    // the retry layout.
                    iLoadNextPageData.loadNextPageData(null);
                }
            });
        } else {
            // This endpoint takes the page number first, unlike getallComment above.
            getMoccaApi().getGoodsComment(start, goods_type, String.valueOf(id), type, new Response.Listener<CommentInfos>() {
                @Override
                public void onResponse(CommentInfos commentInfos) {
                    iLoadNextPageData.loadNextPageData(commentInfos.result);
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    iLoadNextPageData.loadNextPageData(null);
                }
            });
        }

    }
}
