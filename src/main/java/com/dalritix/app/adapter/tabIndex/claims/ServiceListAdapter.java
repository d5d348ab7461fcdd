/*
 * Shows customer service staff in a paged list: each row gets the photo from userpic, the username
 * and the userposition title. Page size and the row, loading and retry layouts are handed to
 * MengBaseAdapter.
 */
package com.dalritix.app.adapter.tabIndex.claims;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalritix.app.R;
import com.dalritix.app.adapter.MengBaseAdapter;
import com.dalritix.app.entry.CustomerServiceInfo;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class ServiceListAdapter extends MengBaseAdapter<CustomerServiceInfo> {

    public ServiceListAdapter(Activity context, List<CustomerServiceInfo> list, int pageSize, int res, int loadingRes, int retryRes) {
        super(context, list, pageSize, res, loadingRes, retryRes);
    }

    @Override
    protected View getView(int position, View v, ViewGroup parent, CustomerServiceInfo value) {
        // The holder is cached in the view's tag, so findViewById runs only for a view that has no
        // tag yet.
        ViewHolder viewHolder = (ViewHolder) v.getTag();
        if (viewHolder == null) {
            viewHolder = new ViewHolder();
            viewHolder.icon = (ImageView) v.findViewById(R.id.icon);
            viewHolder.name = (TextView) v.findViewById(R.id.name);
            viewHolder.professional_title = (TextView) v.findViewById(R.id.professional_title);
            v.setTag(viewHolder);
        }

        ImageLoader.getInstance().displayImage(value.userpic, viewHolder.icon);
        viewHolder.name.setText(value.username);
        viewHolder.professional_title.setText(value.userposition);
        return v;
    }

    @Override
    public void nextPage(int start, int size, ILoadNextPageData<CustomerServiceInfo> iLoadNextPageData) {
        super.nextPage(start, size, iLoadNextPageData);
    }

    class ViewHolder {
        private ImageView icon;
        private TextView name;
        private TextView professional_title;
    }
}
