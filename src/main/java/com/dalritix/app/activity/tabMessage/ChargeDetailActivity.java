/*
 * Lets a maintainer enter the charges for an order passed in under "entry_info", one list row per
 * service item. In each row the maintainer picks a category from the product list, a part through
 * SelectPartActivity, and a price from a keypad dialog. The adapter, the footer and the category
 * menu are all built only after the product list arrives in loadDatas. Each price or category
 * change calls resetCount to refresh the footer's item count and total. Submit sends all rows as a
 * JSON array to addPrice and, on status 1, broadcasts the charge push type and closes.
 */
package com.dalritix.app.activity.tabMessage;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.widget.PopupMenu;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.dalritix.app.R;
import com.dalritix.app.activity.BaseActivity;
import com.dalritix.app.adapter.MengBaseAdapter;
import com.dalritix.app.entry.BaseEntry;
import com.dalritix.app.entry.OrderInfos;
import com.dalritix.app.entry.ProductInfos;
import com.dalritix.app.utils.IRequest;
import com.dalritix.app.utils.baidu.MyPushMessageReceiver;
import com.gitonway.lee.niftymodaldialogeffects.lib.NiftyDialogBuilder;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ChargeDetailActivity extends BaseActivity implements View.OnClickListener {

    private ListView vListView;
    /**
     * Filled by the product list response. The category popup uses its indices as menu item ids.
     */
    public List<ProductInfos.ProductInfo> mProductInfos;
    private ChargeDetailAdapter mAdapter;
    private TextView vServicePrice;
    private OrderInfos.OrderInfo mOrderInfo;
    /**
     * The row waiting for a part choice. It is set just before SelectPartActivity starts and read
     * back in onActivityResult.
     */
    private int mSelectPosition = -1;

    @Override
    protected void initConfig() {
        super.initConfig();
        mOrderInfo = (OrderInfos.OrderInfo) getIntent().getSerializableExtra("entry_info");
    }

    @Override
    protected int getContentViewRes() {
        return R.layout.activity_chage_detail;
    }

    @Override
    protected void initViews() {
        super.initViews();
        vListView = (ListView) findViewById(R.id.listview);
    }

    @Override
    protected void initEvents() {
        super.initEvents();
        findViewById(R.id.submit).setOnClickListener(this);
    }

    @Override
    protected void loadDatas() {
        super.loadDatas();
        // The product list feeds the service menu, so the list view and footer are built only once
        // it arrives; on failure only an error toast is shown.
        getMoccaApi().getProductList("", new Response.Listener<ProductInfos>() {
            @Override
            public void onResponse(ProductInfos response) {
                mProductInfos = response.result;

                ((TextView) findViewById(R.id.car_nam)).setText(mOrderInfo.content);

                // The list starts with a single empty row, and the footer button adds more.
                List<PayDetail> list = new ArrayList<>();
                for (int i = 0; i < 1; i++) {
                    list.add(new PayDetail());
                }
                mAdapter = new ChargeDetailAdapter(mActivity, list, R.layout.list_item_charge_detail);

                // The footer holds the total line, the labour-time button and the add-row button.
                // Its price view must be found before resetCount runs.
                View footerView = View.inflate(mActivity, R.layout.list_footer_add_project, null);
                vServicePrice = (TextView) footerView.findViewById(R.id.price);

                footerView.findViewById(R.id.r_cost_time).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        View view = View.inflate(mActivity, R.layout.dialog_cost_time, null);
                        NiftyDialogBuilder dialog = new NiftyDialogBuilder(mActivity, R.style.dialog_untran)
                                .withTitle("工时费")
                                .withButton1Text("取消")
                                .withButton2Text("确定")
                                .setCustomView(view, mActivity);
                        dialog.setButton1Click(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                            }
                        });
                        dialog.setButton2Click(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                            }
                        });
                        dialog.show();

                    }
                });

                footerView.findViewById(R.id.add_project).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A new row has no category, part or price, so it adds to neither the item
                        // count nor the total until it is filled in.
                        mAdapter.addData(new PayDetail());
                        mAdapter.notifyDataSetChanged();
                    }
                });
                vListView.addFooterView(footerView);
                vListView.setAdapter(mAdapter);
                // vServicePrice is assigned only above, so resetCount can run only after this
                // response has been handled.
                resetCount();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                netErrorToast();
            }
        });
    }

    /**
     * Sums the row prices and counts the rows that have a category name or a positive price, then
     * highlights both numbers. The running sum is cast to int at each step, so fractional parts
     * are dropped. For 3 rows totalling 150 the text is "共 3 项服务 合计：￥150". The count span starts
     * at 2, after the leading character and space, and the total span starts one character before
     * the digits so that it includes the currency sign.
     */
    private void resetCount() {
        int allPrice = 0;
        int count = 0;
        List<PayDetail> list = mAdapter.getResult();
        for (int i = 0; i < list.size(); i++) {
            PayDetail info = list.get(i);
            allPrice = (int) (allPrice + info.price);

            if (!TextUtils.isEmpty(info.name) || info.price > 0) {
                count++;
            }
        }

        String result = String.format("共 %s 项服务 合计：￥%s",count, allPrice);
        SpannableString spanString = new SpannableString(result);

        int start = 2;
        int end = 2 + String.valueOf(count).length();
        spanString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.price_textcolor)), start, end, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        spanString.setSpan(new AbsoluteSizeSpan(getResources().getDimensionPixelSize(R.dimen.text_large_size)), start, end, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

        start = result.length() - String.valueOf(allPrice).length() - 1;
        end = result.length();
        spanString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.price_textcolor)), start, end, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        spanString.setSpan(new AbsoluteSizeSpan(getResources().getDimensionPixelSize(R.dimen.text_large_size)), start, end, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

        vServicePrice.setText(spanString);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 is the one a row uses to open SelectPartActivity. The returned product's
        // id and name become that row's part id and part name, and submit later sends the id as
        // c_id.
        if (resultCode == RESULT_OK && requestCode == 1 && data != null) {
            mAdapter.getItem(mSelectPosition).id = ((ProductInfos.ProductInfo)
                    data.getSerializableExtra("entry_info")).id;
            mAdapter.getItem(mSelectPosition).partName = ((ProductInfos.ProductInfo)
                    data.getSerializableExtra("entry_info")).name;
            mAdapter.notifyDataSetChanged();
        }
    }

    private void showCategoryPop(View pView) {
        PopupWindow pop = new PopupWindow(this);
        View view = View.inflate(this, R.layout.pop_select_mode, null);
        pop.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        pop.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        pop.setFocusable(true);
        pop.setOutsideTouchable(true);
        pop.update();
        ColorDrawable dw = new ColorDrawable(0);
        // 设置弹出窗体的背景
        pop.setBackgroundDrawable(dw);
        pop.setContentView(view);
        pop.showAsDropDown(pView);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.submit:
                // mAdapter stays null until the product list loads, so a submit before the load,
                // or after a failed load, only shows the error toast.
                if (mAdapter == null) {
                    netErrorToast();
                    return;
                }
                List<PayDetail> list = mAdapter.getResult();
                JSONArray ja = new JSONArray();
                // Each row becomes one object holding its part id (c_id, which is -1 when no part
                // was chosen), its price and the order id. Rows with no part are still sent.
                for (int i = 0; i < list.size(); i ++) {
                    PayDetail info = list.get(i);
                    try {
                        JSONObject jo = new JSONObject();
                        jo.put("c_id", info.id);
                        jo.put("price", info.price);
                        jo.put("n_id", mOrderInfo.id);
                        ja.put(jo);
                    } catch (Exception e) {

                    }
                }

                getMoccaApi().addPrice(ja.toString(), new Response.Listener<BaseEntry>() {
                    @Override
                    public void onResponse(BaseEntry response) {
                        toast(response.msg);
                        // Only status 1 broadcasts and closes. Any other status leaves the form
                        // open after showing the server message.
                        if (response.status == 1) {
                            Intent intent = new Intent("action_order_state_changed");
                            intent.putExtra("type", MyPushMessageReceiver.PUSH_TYPE.MAINTAINER_INPUT_CHARGE.type);
                            sendBroadcast(intent);
                            finish();
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        netErrorToast();
                    }
                });
                break;
        }
    }

    /**
     * Binds each PayDetail to a row of four tappable cells. Each choice the user makes is written
     * into that row's PayDetail object, which resetCount and submit read back through getResult.
     */
    class ChargeDetailAdapter extends MengBaseAdapter<PayDetail> {

        public ChargeDetailAdapter(Activity context, List<PayDetail> list, int res) {
            super(context, list, res);
        }

        @Override
        protected View getView(final int position, View convertView, ViewGroup parent, final PayDetail value) {
            // Row views are reused, so the holder is cached in the view's tag. Each cell's text,
            // color and listener is reset on every bind.
            ViewHolder holder = (ViewHolder) convertView.getTag();
            if (holder == null) {
                holder = new ViewHolder();
                holder.position = (TextView) convertView.findViewById(R.id.position);
                holder.category = (TextView) convertView.findViewById(R.id.category);
                holder.type = (TextView) convertView.findViewById(R.id.type);
                holder.price = (TextView) convertView.findViewById(R.id.price);
                convertView.setTag(holder);
            }
            final ViewHolder temp = holder;
            holder.position.setText(String.valueOf(position + 1));
            // An empty value shows a placeholder in the lighter input color, and a filled value
            // uses the content color.
            if (TextUtils.isEmpty(value.name)) {
                holder.category.setTextColor(getResources().getColor(R.color.input_price_light));
                holder.category.setText("服务操作");
            } else {
                holder.category.setText(value.name);
                holder.category.setTextColor(getResources().getColor(R.color.content_light));
            }
            if (TextUtils.isEmpty(value.partName)) {
                holder.type.setTextColor(getResources().getColor(R.color.input_price_light));
                holder.type.setText("零件/产品");
            } else {
                holder.type.setTextColor(getResources().getColor(R.color.content_light));
                holder.type.setText(value.partName);
            }
            // A price of 0 counts as not entered and shows the placeholder.
            if (value.price == 0) {
                holder.price.setTextColor(getResources().getColor(R.color.input_price_light));
                holder.price.setText("价格");
            } else {
                holder.price.setTextColor(getResources().getColor(R.color.content_light));
                holder.price.setText(String.valueOf(value.price));
            }
            // Listeners are replaced on every bind so that they capture this row's position and
            // value rather than those of a recycled row.
            holder.category.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    selectMode(arg0, temp, position);
                }
            });
            holder.type.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    // The part list depends on the category. With no category chosen yet (pid -1),
                    // tapping the part cell opens the category menu instead.
                    if (value.pid != -1) {
                        mSelectPosition = position;
                        Intent intent = new Intent(mContext, SelectPartActivity.class);
                        intent.putExtra("id", String.valueOf(value.pid));
                        mContext.startActivityForResult(intent, 1);
                    } else {
                        selectMode(temp.category, temp, position);
                    }
                }
            });
            holder.price.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    // The dialog returns a whole-number amount. It is stored as the row's price
                    // and shown at once, then the total is recomputed.
                    new PriceDialog(mActivity, R.style.Default_Dialog_Style, new IRequest<Integer>() {
                        @Override
                        public void request(Integer t) {
                            value.price = t;
                            temp.price.setTextColor(getResources().getColor(R.color.content_light));
                            temp.price.setText(String.valueOf(t));
                            resetCount();
                        }
                    }).show();
                }
            });
            return convertView;
        }

        /**
         * Menu item ids are indices into mProductInfos, which is how a click maps back to a
         * product. Choosing one sets the row's category pid and name and refreshes the footer.
         */
        private void selectMode(View arg0, final ViewHolder temp, final int position) {
            PopupMenu popupMenu = new PopupMenu(mActivity, arg0);
            for (int i = 0; i < mProductInfos.size(); i++) {
                popupMenu.getMenu().add(Menu.NONE, i, Menu.NONE, mProductInfos.get(i).name);
            }
            popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem arg0) {
                    getItem(position).pid = mProductInfos.get(arg0.getItemId()).id;
                    getItem(position).name = mProductInfos.get(arg0.getItemId()).name;
                    temp.category.setTextColor(getResources().getColor(R.color.content_light));
                    temp.category.setText(mProductInfos.get(arg0.getItemId()).name);
                    resetCount();
                    return true;
                }
            });
            popupMenu.show();
        }

        class ViewHolder {
            TextView position;
            TextView category;
            TextView type;
            TextView price;
        }
    }

    /**
     * One charge row: pid and name are the chosen category, id and partName are the chosen part,
     * and price is the entered amount. -1 and empty strings mean nothing has been chosen yet.
     */
    class PayDetail {
        int pid = -1;
        public String name = "";
        int id = -1;
        public String partName = "";
        float price;
    }

    /**
     * A numeric keypad dialog that builds a whole number in amount one digit at a time and hands
     * it to iRequest when confirmed. Cancel discards the number.
     */
    class PriceDialog extends Dialog {
        View delete;
        TextView price;
        IRequest<Integer> iRequest;

        public PriceDialog(Context context) {
            super(context);
        }

        public PriceDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
            super(context, cancelable, cancelListener);
        }

        public PriceDialog(Context context, int theme, IRequest<Integer> iRequest) {
            super(context, theme);
            this.iRequest = iRequest;
        }

        /**
         * Holds whole currency units and starts at 0. Each digit key shifts it left by one decimal
         * place.
         */
        int amount;

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.dialog_charge_price);

            price = (TextView) findViewById(R.id.price);
            delete = findViewById(R.id.delete);
            // Ten keys are created, at grid positions 0 to 9, and the adapter below labels them.
            List<Integer> list = new ArrayList<>();
            for (int i = 0; i < 10; i++) {
                list.add(i);
            }
            ((GridView) findViewById(R.id.gridview)).setAdapter(new KeyBoardAdapter(mActivity, list, R.layout.list_item_keyboard));
            delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Integer division drops the last digit, so 123 becomes 12 and 0 stays 0.
                    amount = amount / 10;
                    price.setText(String.format("%s.00￥", amount));
                }
            });
            findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    dismiss();
                }
            });
            findViewById(R.id.confirm).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    // Confirm passes the current amount even when nothing was typed. In that case
                    // the row price becomes 0 and the row shows its placeholder again.
                    iRequest.request(amount);
                    dismiss();
                }
            });
        }

        /**
         * A click on any key appends that key's digit to the enclosing dialog's amount and
         * rewrites the price text in the "%s.00" form.
         */
        class KeyBoardAdapter extends MengBaseAdapter<Integer> {

            public KeyBoardAdapter(Activity context, List<Integer> list, int res) {
                super(context, list, res);
            }

            @Override
            protected View getView(final int position, View convertView, ViewGroup parent, Integer value) {
                ViewHolder holder = (ViewHolder) convertView.getTag();
                if (holder == null) {
                    holder = new ViewHolder();
                    holder.title = (TextView) convertView.findViewById(R.id.number);
                    convertView.setTag(holder);
                }
                // keys 1-9 first, the tenth key is 0
                if (position == 9) {
                    holder.title.setText("0");
                } else if (position == 10) {
                    holder.title.setText("0");
                } else {
                    holder.title.setText(String.valueOf(position + 1));
                }

                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Input stops once amount has more than seven digits, so it holds at most
                        // eight digits and stays well within int range.
                        if (String.valueOf(amount).length() > 7)
                            return;
                        if (position == 9) {
                            // The 0 key only shifts the amount left, so 12 becomes 120.
                            amount *= 10;
                            price.setText(String.format("%s.00￥", amount));
                        }
                        else if (position == 10) {
                            price.setText("");
                        }
                        else {
                            // The key at position p is the digit p+1, so with amount 12 the key at
                            // position 2 gives 12*10+3 = 123.
                            amount = (amount * 10) + position + 1;
                            price.setText(String.format("%s.00￥", amount));
                        }
                    }
                });
                return convertView;
            }

            class ViewHolder {
                TextView title;
            }
        }
    }
}
