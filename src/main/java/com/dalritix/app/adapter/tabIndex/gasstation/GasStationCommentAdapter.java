/*
 * Lists comments on one gas station page by page; each row shows the commenter name, a formatted
 * time, the text and a star rating. nextPage calls getMoccaApi().getGasComment for the page at
 * start and the station id from the constructor. It then hands the result back through the
 * ILoadNextPageData callback.
 */
package com.dalritix.app.adapter.tabIndex.gasstation;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RatingBar;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.dalritix.app.R;
import com.dalritix.app.adapter.MengBaseAdapter;
import com.dalritix.app.entry.CommentInfos;
import com.dalritix.app.utils.CommonHelper;

import java.util.List;

public class GasStationCommentAdapter extends MengBaseAdapter<CommentInfos.CommentInfo> {

    /**
     * Station id sent with every page request, fixed for the adapter's lifetime.
     */
    private final int id;

    public GasStationCommentAdapter(Activity context, int id, List<CommentInfos.CommentInfo> list, int pageSize, int res, int loadingRes, int retryRes) {
        super(context, list, pageSize, res, loadingRes, retryRes);
        this.id = id;
    }

    @Override
    protected View getView(int position, View v, ViewGroup parent, CommentInfos.CommentInfo value) {

        ViewHolder holder = (ViewHolder) v.getTag();

        if (holder == null) {
            holder = new ViewHolder();
            holder.phone = (TextView) v.findViewById(R.id.phone);
            holder.time = (TextView) v.findViewById(R.id.time);
            holder.content = (TextView) v.findViewById(R.id.content);
            holder.star = (RatingBar) v.findViewById(R.id.star);
            v.setTag(holder);
        }

        // The name field is shown in the view whose id is phone.
        holder.phone.setText(value.name);
        holder.time.setText(CommonHelper.formatTime(value.datetime));
        holder.content.setText(value.content);
        holder.star.setRating(value.star);
        return v;
    }

    @Override
    public void nextPage(int start, int size, final ILoadNextPageData<CommentInfos.CommentInfo> iLoadNextPageData) {
        super.nextPage(start, size, iLoadNextPageData);

        // Only start and id go into the request; size is passed to super but is not part of this
        // call.
        getMoccaApi().getGasComment(start, id, new Response.Listener<CommentInfos>() {
            @Override
            public void onResponse(CommentInfos response) {
                iLoadNextPageData.loadNextPageData(response.result);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A failed request reports null instead of a list, so the callback has to treat
                // null as a failed load.
                iLoadNextPageData.loadNextPageData(null);
            }
        });
    }

    class ViewHolder {
        RatingBar star;
        TextView phone;
        TextView content;
        TextView time;
    }
}
