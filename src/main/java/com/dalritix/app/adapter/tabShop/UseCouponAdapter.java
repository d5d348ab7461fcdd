/*
 * Lists coupons, each row showing an expiry date, a type label with its own background colour, a
 * usage line and a scope line, with one row marked by the selected image. The list starts empty
 * and is filled through addItemLast or addItemTop. When model is 1, the label and usage line
 * depend on type; any other model gets the shop label and a usage line built from max and price.
 */
package com.dalritix.app.adapter.tabShop;

import android.graphics.Color;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalritix.app.R;
import com.dalritix.app.activity.shop.UseCouponActivity;
import com.dalritix.app.entry.CouponInfo;
import com.dalritix.app.utils.DateKit;

import java.util.ArrayList;

public class UseCouponAdapter extends BaseAdapter {

    ArrayList<CouponInfo> list = null;
    UseCouponActivity mActivity;
    private final LayoutInflater mInflater;

    private Handler mHandler;

    public UseCouponAdapter(final UseCouponActivity activity) {
        this.mActivity = activity;
        // The adapter owns its own list, so rows appear only after the activity adds data and
        // refreshes.
        list = new ArrayList<>();
        mInflater = LayoutInflater.from(mActivity);
        mHandler = mHandler;
    }


    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public void addItemLast(ArrayList<CouponInfo> datas) {
        list.addAll(datas);
    }

    /**
     * Each coupon is inserted at index 0, so the batch ends up reversed at the front.
     */
    public void addItemTop(ArrayList<CouponInfo> datas) {
        for (CouponInfo data : datas) {
            list.add(0, data);
        }
    }

    public void clearData() {
        if (list.size() > 0) {
            list.clear();
        }
    }

    ViewHolder LayoutHolder;
    /**
     * -1 matches no position, so no coupon shows as selected until setSelectedPosition is called.
     */
    private int selectedPosition = -1;
    ImageView image = null; // 选择项

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final CouponInfo entity = list.get(position);
        if (convertView == null) {
            convertView = LayoutInflater.from(mActivity).inflate(R.layout.item_use_coupon, null);
            LayoutHolder = (ViewHolder) convertView.getTag();
            LayoutHolder = new ViewHolder();
            LayoutHolder.coupon_select = (ImageView) convertView.findViewById(R.id.coupon_select);
            LayoutHolder.coupon_type = (TextView) convertView.findViewById(R.id.coupon_type);
            LayoutHolder.coupon_validity = (TextView) convertView.findViewById(R.id.coupon_validity);
            LayoutHolder.coupon_price = (TextView) convertView.findViewById(R.id.coupon_price);
            LayoutHolder.coupon_scope = (TextView) convertView.findViewById(R.id.coupon_scope);
            convertView.setTag(LayoutHolder);
        } else {
            LayoutHolder = (ViewHolder) convertView.getTag();
        }
        image = LayoutHolder.coupon_select;

        // The image is reset on every bind, so a recycled row drops any earlier selected mark.
        if (selectedPosition == position) {
            image.setImageResource(R.drawable.invoice_selected);
        } else {
            image.setImageResource(R.drawable.invoice_normal);
        }
        LayoutHolder.coupon_validity.setText("有效期至：" + DateKit.getFormatDataTime(entity.endTime));
        // With model 1 only types 1 to 4 set the label and usage line; for any other type both
        // views keep whatever a recycled row last showed.
        if (entity.model == 1) {
            if (entity.type == 1) {
                LayoutHolder.coupon_type.setText("保养");
                LayoutHolder.coupon_type.setBackgroundColor(Color.rgb(255, 199, 65));
                LayoutHolder.coupon_price.setText("限保养使用");
            } else if (entity.type == 2) {
                LayoutHolder.coupon_type.setText("维修");
                LayoutHolder.coupon_type.setBackgroundColor(Color.rgb(57, 203, 178));
                LayoutHolder.coupon_price.setText("限维修使用");
            } else if (entity.type == 3) {
                LayoutHolder.coupon_type.setText("保险");
                LayoutHolder.coupon_type.setBackgroundColor(Color.rgb(114, 173, 255));
                LayoutHolder.coupon_price.setText("限购买车险使用");
            } else if (entity.type == 4) {
                LayoutHolder.coupon_type.setText("商城");
                LayoutHolder.coupon_type.setBackgroundColor(Color.rgb(239, 93, 110));
                LayoutHolder.coupon_price.setText("限");
            }
        } else {
            // The usage line is built from the coupon's max and price fields with fixed text
            // around them.
            LayoutHolder.coupon_type.setText("商城");
            LayoutHolder.coupon_type.setBackgroundColor(Color.rgb(239, 93, 110));
            LayoutHolder.coupon_price.setText("满" + entity.max + "减" + entity.price);
        }

        LayoutHolder.coupon_scope.setText("使用范围：" + entity.useInfo);

        return convertView;
    }

    /**
     * Only stores the index; the mark moves when the list is redrawn.
     */
    public void setSelectedPosition(int position) {
        selectedPosition = position;
    }

    public ArrayList<CouponInfo> getDatas() {
        return list;
    }

    private class ViewHolder {
        ImageView coupon_select;
        TextView coupon_type;
        TextView coupon_validity;
        TextView coupon_price;
        TextView coupon_scope;
    }
}
