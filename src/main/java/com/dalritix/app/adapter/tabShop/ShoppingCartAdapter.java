/*
 * Binds the caller's list of cart items to rows that show an image, a description, a price and a
 * quantity, each with a checkbox and buttons to lower or raise the quantity. Selection is kept in
 * two places: the static position-keyed isSelected map and each item's choosed flag. The checkbox
 * listener updates both and then posts totals to the activity's handler as message 10 (total price
 * of chosen items), 11 (whether every position is selected) and 12 (total chosen quantity). The
 * quantity buttons call shopCount, which asks the server to change the count and, when the status
 * is 1, updates the item and re-posts the totals. delData removes the matched items and clears the
 * selection through the activity.
 */
package com.dalritix.app.adapter.tabShop;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.dalritix.app.R;
import com.dalritix.app.activity.shop.ShoppingCartActivity;
import com.dalritix.app.entry.AccessoriesInfo;
import com.dalritix.app.entry.BaseEntry;
import com.dalritix.app.protocol.MoccaApiImpl;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 购物车适配器
 */
public class ShoppingCartAdapter extends BaseAdapter {

    /**
     * Holds the list passed to the constructor by reference, so addItemLast, addItemTop, clearData
     * and delData change the caller's list directly.
     */
    ArrayList<AccessoriesInfo> list = null;
    ShoppingCartActivity mActivity;
    private final LayoutInflater mInflater;

    private Handler mHandler;

    /**
     * Working quantity shared by the click listener and the server response; both reload it from
     * the item's num before using it.
     */
    private int number = 0; // 当前操作商品的数量

    /**
     * 用来控制CheckBox的选中状况
     */
    private static HashMap<Integer, Boolean> isSelected;

    private boolean isIndexSelected = false;

    /**
     * Each new adapter replaces the static map, so getIsSelected returns this instance's map for
     * every caller, with every current position set to false.
     */
    public ShoppingCartAdapter(final ShoppingCartActivity activity, ArrayList<AccessoriesInfo> mList, Handler mHandler) {
        this.mActivity = activity;
        list = mList;
        mInflater = LayoutInflater.from(mActivity);
        this.mHandler = mHandler;
        isSelected = new HashMap<Integer, Boolean>();
        initDate();
    }

    // 初始化isSelected的数据
    private void initDate() {
        // getView and isAllSelected unbox the stored Boolean, so an entry must exist for each
        // position they read; only positions present at this point get one, and selectedAll adds
        // entries for later positions.
        for (int i = 0; i < list.size(); i++) {
            getIsSelected().put(i, false);
        }
    }

    /**
     * The map is static, so its state is shared by all code that calls this, whichever adapter
     * created it.
     */
    public static HashMap<Integer, Boolean> getIsSelected() {
        return isSelected;
    }

    public static void setIsSelected(HashMap<Integer, Boolean> isSelected) {
        ShoppingCartAdapter.isSelected = isSelected;
    }

    public void setIsIndexSelected(boolean isIndexSelected) {
        this.isIndexSelected = isIndexSelected;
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

    public void addItemLast(ArrayList<AccessoriesInfo> datas) {
        list.addAll(datas);
    }

    /**
     * Each item is inserted at index 0, so the batch ends up reversed at the front: adding [a, b]
     * to [x] gives [b, a, x].
     */
    public void addItemTop(ArrayList<AccessoriesInfo> datas) {
        for (AccessoriesInfo data : datas) {
            list.add(0, data);
        }
    }

    /**
     * Only the item list is cleared; the isSelected entries stay keyed by their old positions and
     * no refresh is triggered.
     */
    public void clearData() {
        if (list.size() > 0) {
            list.clear();
        }
    }

    private boolean isFlag = false;

    /**
     * Reused by every getView call, so between calls it holds the holder of the last row that was
     * bound.
     */
    ViewHolder LayoutHolder;

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final AccessoriesInfo entity = list.get(position);
        // A row is inflated only when no recycled view is offered; its holder is cached in the
        // view's tag so later binds skip the findViewById lookups.
        if (convertView == null) {
            convertView = LayoutInflater.from(mActivity).inflate(R.layout.item_shoppingcart, null);
            LayoutHolder = (ViewHolder) convertView.getTag();
            LayoutHolder = new ViewHolder();
            LayoutHolder.shop_check = (CheckBox) convertView.findViewById(R.id.shop_check);
            LayoutHolder.shop_name = (TextView) convertView.findViewById(R.id.shop_name);
            LayoutHolder.shop_name_layout = (LinearLayout) convertView.findViewById(R.id.shop_name_layout);
            LayoutHolder.line = convertView.findViewById(R.id.line);
            LayoutHolder.lower_line = convertView.findViewById(R.id.lower_line);

            LayoutHolder.product_check = (CheckBox) convertView.findViewById(R.id.product_check);
            LayoutHolder.product_icon = (ImageView) convertView.findViewById(R.id.product_icon);
            LayoutHolder.product_des = (TextView) convertView.findViewById(R.id.product_des);
            LayoutHolder.product_price = (TextView) convertView.findViewById(R.id.product_price);
            LayoutHolder.product_count = (TextView) convertView.findViewById(R.id.product_count);
            LayoutHolder.reduce_product_count = (TextView) convertView.findViewById(R.id.reduce_product_count);
            LayoutHolder.add_product_count = (TextView) convertView.findViewById(R.id.add_product_count);
            LayoutHolder.subtotal_price = (TextView) convertView.findViewById(R.id.subtotal_price);
            LayoutHolder.shoppingcart_product_layout = (LinearLayout) convertView.findViewById(R.id.shoppingcart_product_layout);
            convertView.setTag(LayoutHolder);
        } else {
            LayoutHolder = (ViewHolder) convertView.getTag();
        }
        // 商品选择
        LayoutHolder.product_check.setTag(position);
        // The tag is set before setChecked, so a listener left on a recycled checkbox that fires
        // here reads the new position rather than the old one.
        LayoutHolder.product_check.setChecked(getIsSelected().get(position));
        LayoutHolder.product_check.setOnCheckedChangeListener(new CheckBoxChangedListener());

        // Both buttons carry the row position in their tag, so one listener class can tell which
        // item to change; a new listener is attached on each bind.
        LayoutHolder.reduce_product_count.setTag(position);
        LayoutHolder.reduce_product_count.setOnClickListener(new ShopNumberClickListener());
        LayoutHolder.add_product_count.setTag(position);
        LayoutHolder.add_product_count.setOnClickListener(new ShopNumberClickListener());

        // Only the first row shows the upper line; every other row shows the lower line instead.
        if (position == 0) {
            LayoutHolder.line.setVisibility(View.VISIBLE);
            LayoutHolder.lower_line.setVisibility(View.GONE);
        } else {
            LayoutHolder.lower_line.setVisibility(View.VISIBLE);
            LayoutHolder.line.setVisibility(View.GONE);
        }
        // ImageLoader loads picInfo in the background and sets the image when it arrives, so a
        // recycled row may briefly show its previous picture.
        ImageLoader.getInstance().displayImage(entity.picInfo, LayoutHolder.product_icon);
        LayoutHolder.product_des.setText(entity.name);
        LayoutHolder.product_price.setText("\uffe5" + entity.price);
        // num is kept as text; it is parsed to an int only when the quantity changes.
        LayoutHolder.product_count.setText(entity.num);

        return convertView;
    }

    /**
     * Only the map is updated; item choosed flags, totals and the display are left as they were
     * until the caller refreshes.
     */
    public void selectedAll(boolean isSelect){
        for (int i = 0; i < list.size(); i++) {
            getIsSelected().put(i, isSelect);
        }
    }

    /**
     * Sends the item's type and id with model; model 1 adds one and any other value subtracts one,
     * e.g. num "3" with model 2 becomes "2". The error listener is empty, so a failed request
     * leaves the count unchanged.
     */
    public void shopCount(final int position, final int model) {
        MoccaApiImpl mMoccaApi = new MoccaApiImpl();
        mMoccaApi.changeCount(list.get(position).type, list.get(position).id, model, new Response.Listener<BaseEntry>() {
            @Override
            public void onResponse(BaseEntry response) {
                // Any status other than 1 leaves the item, the totals and the display untouched.
                if (response.status == 1) {
                    number = Integer.valueOf(list.get(position).num);
                    if (model == 1) {
                        // number is reloaded from this item's num when the response arrives, so
                        // a click on another item in the meantime does not affect it.
                        number++;
                    } else {
                        number--;
                    }
                    list.get(position).setNum(String.valueOf(number));
                    // The totals are posted through the internal handler, so they are computed
                    // after this callback returns rather than inside it.
                    handler.sendEmptyMessage(1);
                    notifyDataSetChanged();
                    Intent i = new Intent();
                    i.setAction("change_count_success");
                    mActivity.sendBroadcast(i);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        });
    }

    /**
     * Created with the no-argument constructor, so it uses the looper of the thread that builds
     * the adapter. Message 1 forwards only the price (10) and quantity (12) totals; the
     * all-selected flag (11) is not sent here.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                mHandler.sendMessage(mHandler.obtainMessage(10, getTotalPrice()));
                mHandler.sendMessage(mHandler.obtainMessage(12, getTotleNum()));
            }
        }
    };

    /**
     * 计算被选中商品的总价格
     */
    private float getTotalPrice() {
        AccessoriesInfo mIbfo;
        // Sums price times num over chosen items as floats, e.g. price "12.5" with num "2" adds
        // 25.0; unchosen items add nothing.
        float totalPrice = 0.00f;

        for (int i = 0; i < list.size(); i++) {
            mIbfo = list.get(i);
            if (mIbfo.isChoosed()) {
                totalPrice += Float.valueOf(mIbfo.price) * Float.valueOf(mIbfo.num);
            }
        }
        return totalPrice;
    }

    /**
     * 计算被选中商品的总数量
     */
    private int getTotleNum() {
        AccessoriesInfo mIbfo;
        // Adds the parsed num of each chosen item, e.g. chosen items with "2" and "3" give 5.
        int totalNum = 0;

        for (int i = 0; i < list.size(); i++) {
            mIbfo = list.get(i);
            if (mIbfo.isChoosed()) {
                totalNum += Integer.valueOf(mIbfo.num);
            }
        }
        return totalNum;
    }

    /**
     * 判断是否全部选中
     */
    private boolean isAllSelected() {
        // Starts true, so an empty list counts as all selected; the loop stops at the first false
        // entry.
        boolean isAllSelected = true;

        for (int i = 0; i < list.size(); i++) {

            if (!getIsSelected().get(i)) {
                isAllSelected = false;
                break;
            }
        }
        return isAllSelected;
    }

    public ArrayList<AccessoriesInfo> getDatas() {
        return list;
    }

    public void delData(String productInfo) {
        // Expects comma-separated "type-id" pairs. For each pair, the part before the dash is
        // matched with equals against type and the part after is parsed to an int and compared
        // with id.
        String[] aa = productInfo.split(",");

        for (int i = 0; i < aa.length; i++) {
            String[] bb = aa[i].split("-");

            for (int k = 0; k < list.size(); k++) {
                if (bb[0].equals(list.get(k).type) && Integer.valueOf(bb[1]) == list.get(k).id) {
                    list.remove(k);
                }
            }
        }
        // Clears every selection through the activity and then redraws the remaining rows.
        mActivity.selectedAll(false);
        notifyDataSetChanged();
    }

    private class ViewHolder {
        CheckBox shop_check; // 店铺全选框
        TextView shop_name; // 店铺名称
        LinearLayout shop_name_layout; // 店铺布局
        View line; // 上横线
        View lower_line; // 下横线

        CheckBox product_check; // 商品选择框
        ImageView product_icon; // 商品图片
        TextView product_des; // 商品描述
        TextView product_price; // 商品价格
        TextView product_count; // 商品数量
        TextView reduce_product_count; // 商品减少
        TextView add_product_count; // 商品增加
        TextView subtotal_price; // 商品小计
        LinearLayout shoppingcart_product_layout; // 商品布局
    }

    /**
     * 全选改变监听
     */
    private final class ChangedListener implements CheckBox.OnCheckedChangeListener {
        @Override
        public void onCheckedChanged(CompoundButton cb, boolean flag) {
            // When every position is selected, the new flag is passed on to the activity's
            // select-all.
            if (isAllSelected()) {
                mActivity.selectedAll(flag);
            } else {
                // Joins every item's choosed flag into text and checks it for "true", i.e. whether
                // any item is chosen; if none is, the flag is still passed to select-all.
                String str = "";

                for (int i = 0; i < getDatas().size(); i++) {
                    String sttr = String.valueOf(getDatas().get(i).isChoosed());
                    str += sttr + ",";
                }

                if (!str.contains("true")) {
                    mActivity.selectedAll(flag);
                }
            }
            // The three totals are sent after any select-all call, so they reflect the state that
            // call leaves.
            mHandler.sendMessage(mHandler.obtainMessage(10, getTotalPrice()));
            mHandler.sendMessage(mHandler.obtainMessage(11, isAllSelected()));
            mHandler.sendMessage(mHandler.obtainMessage(12, getTotleNum()));
        }
    }

    /**
     * 单个商品改变监听 HashMap内值改变
     */
    private final class CheckBoxChangedListener implements CheckBox.OnCheckedChangeListener {
        @Override
        public void onCheckedChanged(CompoundButton cb, boolean flag) {
            // 改变HashMap内的值
            int position = (int) cb.getTag();
            getIsSelected().put(position, flag);
            AccessoriesInfo mInfo = list.get(position);
            mInfo.setChoosed(flag);

            mHandler.sendMessage(mHandler.obtainMessage(10, getTotalPrice()));
            mHandler.sendMessage(mHandler.obtainMessage(11, isAllSelected()));
            mHandler.sendMessage(mHandler.obtainMessage(12, getTotleNum()));
        }
    }

    private final class ShopNumberClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // The tag is set in getView; number is reloaded from this row's item before the check.
            final int position = (int) ((TextView) v).getTag();
            number = Integer.valueOf(list.get(position).num);
            if (v.getId() == R.id.reduce_product_count) {
                // Lowering is only requested above 1, so this button cannot take the quantity
                // below 1; e.g. num "1" sends nothing. Raising has no limit in this code.
                if (number > 1) {
                    shopCount(position, 2);
                }
            } else if (v.getId() == R.id.add_product_count) {
                shopCount(position, 1);
            }
        }
    }
}
