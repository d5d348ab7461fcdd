/*
 * Renders a shipment tracking timeline in which each row shows an entry's text and time. The first
 * row is highlighted with its top line hidden, the selected dot and green text, and later rows use
 * the normal dot and a light colour. An entry may mark a phone number with "∷". The marker is
 * dropped from the shown text, up to 11 characters after it are taken as the number, and every
 * occurrence of that number becomes an underlined blue span that calls CommonHelper.callPhone.
 * LinkMovementMethod is set so those spans receive taps.
 */
package com.dalritix.app.adapter.tabMessage;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalritix.app.R;
import com.dalritix.app.entry.OrderTrackingInfo;
import com.dalritix.app.utils.CommonHelper;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 订单-物流跟踪
 */
public class OrderTrackingAdapter extends BaseAdapter {

    /**
     * Set from the parent's context the first time a row is inflated.
     */
    private LayoutInflater inflater;
    private Context context;
    ArrayList<OrderTrackingInfo> mList;

    public OrderTrackingAdapter(Context context, ArrayList<OrderTrackingInfo> list) {
        this.context = context;
        this.mList = list;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        if (convertView == null) {
            inflater = LayoutInflater.from(parent.getContext());
            convertView = inflater.inflate(R.layout.item_order_tracking, null);
            viewHolder = new ViewHolder();
            viewHolder.view_line_top = convertView.findViewById(R.id.view_line_top);
            viewHolder.line_point_selected = (ImageView) convertView.findViewById(R.id.image_flag_selected);
            viewHolder.line_point_normal = (ImageView) convertView.findViewById(R.id.image_flag_normal);

            viewHolder.description = (TextView) convertView.findViewById(R.id.description);
            viewHolder.time = (TextView) convertView.findViewById(R.id.time);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }


        // Every visibility and colour is set in both branches, so a reused row does not carry over
        // row 0's highlight.
        if (position == 0) {
            viewHolder.view_line_top.setVisibility(View.INVISIBLE);
            viewHolder.line_point_selected.setVisibility(View.VISIBLE);
            viewHolder.line_point_normal.setVisibility(View.GONE);
            viewHolder.description.setTextColor(Color.rgb(88, 188, 100));
            viewHolder.time.setTextColor(Color.rgb(88, 188, 100));
        } else {
            viewHolder.view_line_top.setVisibility(View.VISIBLE);
            viewHolder.line_point_normal.setVisibility(View.VISIBLE);
            viewHolder.line_point_selected.setVisibility(View.GONE);
            viewHolder.description.setTextColor(context.getResources().getColor(R.color.content_light));
            viewHolder.time.setTextColor(context.getResources().getColor(R.color.content_light));
        }

        // Stays empty when the entry has no "∷" marker.
        String str ="";
        if(mList.get(position).getVal().trim().contains("∷")){
            // Example: for "x∷12345678901 y", p is 1 and substring(2, 13) gives "12345678901".
            // Math.min clamps to the text's end, so a shorter tail yields a shorter number.
            int p = mList.get(position).getVal().trim().indexOf("∷");
            // 取“∷”之后至多11个字符作为电话号码
            str = mList.get(position).getVal().trim().substring(p+1,
                    Math.min(p+12, mList.get(position).getVal().trim().length()));
        }
        // Removing the marker leaves the characters after it intact in the shown text, so the
        // matcher below can find the taken number there.
        viewHolder.description.setText(mList.get(position).getVal().trim().replace("∷",""));
        viewHolder.time.setText(mList.get(position).getTime());

        // 给电话添加可点击事件
        SpannableStringBuilder spStr = new SpannableStringBuilder(viewHolder.description.getText());
        // Quoting makes the number match literally, so characters in it are not read as regex
        // syntax.
        Pattern pattern = Pattern.compile(Pattern.quote(str));
        Matcher matcher = pattern.matcher(viewHolder.description.getText());

        // Each occurrence gets its own span, and each span captures its own matched text to dial.
        while (matcher.find()) {
            final String phone = matcher.group();
            ClickableSpan what = new ClickableSpan() {
                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    ds.setColor(Color.rgb(24, 131, 240));
                    ds.setUnderlineText(true);
                }

                @Override
                public void onClick(View widget) {
                    // The dialled number is the one matched in the text.
                    CommonHelper.callPhone(context, phone);
                }
            };
            // matcher.start(), matcher.end() 当前找到的位置的下标
            spStr.setSpan(what, matcher.start(), matcher.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        // Replaces the plain text set above with the copy carrying the click spans.
        viewHolder.description.setText(spStr);
        // 点击有效
        viewHolder.description.setMovementMethod(LinkMovementMethod.getInstance());

        return convertView;
    }

    // 节省资源
    static class ViewHolder {
        public View view_line_top;
        public ImageView line_point_selected;
        public ImageView line_point_normal;
        public TextView description;
        public TextView time;

    }

}
