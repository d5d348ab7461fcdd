/*
 * Lists the insurance coverage rows for one selected quote and lets the user change a row's
 * coverage through a pop-up grid. setDataSource must run before the list is shown. It supplies the
 * rows, the per-company option arrays, the quotes, and the index selectePosition that getView uses
 * to read prices and coverage labels from quoteList. Clicking a row's coverage label opens a
 * PopupWindow that is built on first use and anchored below the view given to setView; the grid
 * adapter inside reports the picked index back through mHandler. Confirming writes the picked
 * option for every company into both quoteList and the activity's getDatass list, calls setDataStr
 * and refresh on the activity, then closes the popup.
 */
package com.dalritix.app.adapter.tabIndex.insurance;

import android.graphics.drawable.PaintDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dalritix.app.R;
import com.dalritix.app.activity.tabIndex.insurance.InsuranceQuoteActivity;
import com.dalritix.app.entry.InsuranceCompanyInfo;
import com.dalritix.app.entry.InsuranceQuoteInfo;
import com.dalritix.app.entry.InsuranceTypeInfo;
import com.dalritix.app.plugin.controls.gridview.NoScrollGridView;

import java.util.ArrayList;
import java.util.Locale;

/**
 * 保险类型Adapter
 */
public class InsuranceTypeAdapter extends BaseAdapter {

    private final LayoutInflater mInflater;
    /**
     * Rows to display, one per insurance type; each row's id selects its price fields in getView
     * and getTotalPrice.
     */
    ArrayList<InsuranceTypeInfo> list = null;
    /**
     * Per-company option arrays (dsArr, sjArr, ckArr, blArr, hhArr). The confirm handlers read it
     * with the same index as quoteList, so it needs at least as many entries as quoteList.
     */
    ArrayList<InsuranceCompanyInfo> companyList = null;

    /**
     * Quotes, one per company. getView reads only the entry at selectePosition, while each confirm
     * handler updates every entry.
     */
    ArrayList<InsuranceQuoteInfo> quoteList = null;
    /**
     * Hosting activity. Besides being the inflation context, it supplies getDatass, setDataStr and
     * refresh, which the confirm handlers call.
     */
    private final InsuranceQuoteActivity ctx;
    /**
     * Popups are built on their first show and then kept: popupWindow for row id 3, mPopupWindow
     * for id 7, popWindow for id 8, driverPop for id 5, and passengerPop for showPopPassenger.
     */
    private PopupWindow popupWindow;
    private PopupWindow mPopupWindow;
    private PopupWindow popWindow;
    /**
     * Anchor for every popup. setView must be called before any showPop method runs, because each
     * one calls mView.getLocationOnScreen.
     */
    private View mView;
    private PopupWindow passengerPop;
    private PopupWindow driverPop;
    /**
     * Index into quoteList and companyList for the quote being shown. It also picks which
     * company's options fill each popup grid, but only when that popup is first built.
     */
    private int selectePosition = 0;
    private DriverAdapter dAdapter;
    private CoverageAdapter cAdapter;
    private GlassAdapter glassAdapter;
    private NickAdapter nickAdapter;
    private PassengerAdapter pAdapter;
    /**
     * Fixed options listed in the glass popup grid; the glass confirm handler compares a key
     * against the same text as the first entry.
     */
    public String[] mStr = {"国产", "进口"};
    /**
     * Per-row flags aligned by index with list. getTotalPrice reads vector.get(i) for every row
     * whose id has a flag branch, so it must hold at least list.size() entries.
     */
    ArrayList<Boolean> vector = null;
    public InsuranceTypeAdapter(final InsuranceQuoteActivity mActivity) {
        this.ctx = mActivity;
        this.mInflater = LayoutInflater.from(ctx);
    }

    /**
     * Keeps the caller's lists themselves rather than copies, so the confirm handlers change
     * objects the caller also holds. Popups built earlier keep the option arrays they were filled
     * with, even if new lists arrive here.
     */
    public void setDataSource(final ArrayList<InsuranceTypeInfo> list,
                              final ArrayList<InsuranceCompanyInfo> mList, final ArrayList<InsuranceQuoteInfo> quoteList,int mPosition) {
        this.list = list;
        this.companyList =mList;
        this.quoteList=quoteList;
        this.selectePosition=mPosition;
    }

    public void setVector(ArrayList<Boolean> vector) {
        this.vector = vector;
    }
    public void setView(View v){
        this.mView=v;
    }
    @Override
    public int getCount() {
        // Throws NullPointerException until setDataSource has supplied list.
        return list.size();
    }

    @Override
    public Object getItem(final int position) {
        return list.get(position);
    }

    /**
     * Empties the caller's company list in place; the list must already be set. Confirm handlers
     * index into companyList, so it must be filled again before a popup is confirmed.
     */
    public void clearData(){
        if(companyList.size()> 0)
        companyList.clear();
    }
    @Override
    public long getItemId(final int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        // A fresh row is inflated only when there is no recycled view; otherwise the holder cached
        // in the view's tag is reused, which avoids repeated findViewById calls.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_insurance_layout, null);
            // Writes into the shared viewHolder field rather than a local, so that field always
            // refers to the holder of the row bound most recently.
            viewHolder = new ViewHolder();
            viewHolder.top_line = convertView.findViewById(R.id.top_line);
            viewHolder.insurance_type_name = (TextView) convertView
                    .findViewById(R.id.insurance_type_name);
            viewHolder.insurance_desc = (TextView) convertView.findViewById(R.id.insurance_desc);
            viewHolder.insurance_coverage = (TextView) convertView
                    .findViewById(R.id.insurance_coverage);
            viewHolder.insurance_price = (TextView) convertView.findViewById(R.id.insurance_price);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // The divider above a row is hidden on the first row and shown on all others; both
        // branches are needed because recycled views carry their old visibility.
        if (position == 0) {
            viewHolder.top_line.setVisibility(View.GONE);
        } else {
            viewHolder.top_line.setVisibility(View.VISIBLE);
        }
        viewHolder.insurance_type_name.setText(list.get(position).name);
        viewHolder.insurance_desc.setVisibility(View.GONE);
        // Every row first gets the right-hand search_normal icon. A recycled view may still carry
        // the cleared icon from an id 11 row, so the icon must be reset here.
        viewHolder.insurance_coverage.setCompoundDrawablesWithIntrinsicBounds(
                0, 0, R.drawable.search_normal, 0);
        // Each known id picks its own price field from the selected quote; ids 3, 5, 7, 8 and 11
        // also show a coverage label. For an id matching none of these branches, the label
        // visibility and price text stay as the recycled view left them.
        if (list.get(position).id == 2) {
            viewHolder.insurance_coverage.setVisibility(View.GONE);
            // String.format without a Locale uses the device default, so the decimal separator
            // follows the locale. For example, 1234.5 shows as ￥1234.50 where a dot is the
            // separator.
            viewHolder.insurance_price.setText("￥"+String.format("%.2f", quoteList.get(selectePosition).carCs));
        } else if (list.get(position).id == 4) {
            viewHolder.insurance_coverage.setVisibility(View.GONE);
            viewHolder.insurance_price.setText("￥"+String.format("%.2f", quoteList.get(selectePosition).carDq));
        } else if (list.get(position).id == 5) {
            viewHolder.insurance_coverage.setVisibility(View.VISIBLE);
            viewHolder.insurance_coverage.setText(quoteList.get(selectePosition).driver_key);
            viewHolder.insurance_price.setText("￥"+String.format("%.2f", quoteList.get(selectePosition).driver_val));
        } else if (list.get(position).id == 6) {
            viewHolder.insurance_coverage.setVisibility(View.GONE);
            viewHolder.insurance_price.setText("￥"+String.format("%.2f", quoteList.get(selectePosition).carZr));
        } else if (list.get(position).id == 9) {
            viewHolder.insurance_coverage.setVisibility(View.GONE);
            viewHolder.insurance_price.setText("￥"+String.format("%.2f", quoteList.get(selectePosition).carSs));
        } else if (list.get(position).id == 3) {
            viewHolder.insurance_coverage.setVisibility(View.VISIBLE);
            viewHolder.insurance_coverage.setText(quoteList.get(selectePosition).third_key);
            viewHolder.insurance_price.setText("￥"+String.format("%.2f", quoteList.get(selectePosition).third_val));
        } else if (list.get(position).id == 7) {
            viewHolder.insurance_coverage.setVisibility(View.VISIBLE);
            viewHolder.insurance_coverage.setText(quoteList.get(selectePosition).glass_key);
            viewHolder.insurance_price.setText("￥"+String.format("%.2f", quoteList.get(selectePosition).glass_val));
        } else if (list.get(position).id == 8) {
            viewHolder.insurance_coverage.setVisibility(View.VISIBLE);
            viewHolder.insurance_coverage.setText(quoteList.get(selectePosition).nick_key);
            viewHolder.insurance_price.setText("￥"+String.format("%.2f", quoteList.get(selectePosition).nick_val));
        } else if (list.get(position).id == 11) {
            viewHolder.insurance_coverage.setVisibility(View.VISIBLE);
            viewHolder.insurance_coverage.setText(quoteList.get(selectePosition).passenger_key);
            viewHolder.insurance_price.setText("￥"+String.format("%.2f", quoteList.get(selectePosition).passenger_val));
            // Row id 11 has its icon removed, and its click branch below does nothing.
            viewHolder.insurance_coverage.setCompoundDrawablesWithIntrinsicBounds(
                    0, 0, 0, 0);
        }

        // A new listener replaces the old one on every bind and captures this row's position. Only
        // ids 3, 7, 8 and 5 open a popup.
        viewHolder.insurance_coverage.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(final View v) {
                if (list.get(position).id == 3) {
                    showPop(list.get(position).name);
                } else if(list.get(position).id == 7){
                    showPopGlass(list.get(position).name);
                }else if(list.get(position).id == 8){
                    showPopNick(list.get(position).name);
                }else if(list.get(position).id == 5){//司机
                    showPopDriver(list.get(position).name);
                }else if(list.get(position).id == 11){//乘客
                }
            }
        });

        return convertView;
    }



    /**
     * Caches a row's child views; it is stored as the row view's tag.
     */
    private static class ViewHolder {
        private View top_line;
        private TextView insurance_type_name;
        private TextView insurance_desc;
        private TextView insurance_coverage;
        private TextView insurance_price;
    }

    private ViewHolder viewHolder = new ViewHolder();
    /**
     * Shows the third-party coverage choices for row id 3. The first call builds the popup, fixing
     * its title and filling the grid from dsArr of the company at selectePosition. Later calls
     * reuse that popup unchanged, whatever title is passed.
     */
    public void showPop(String title) {
        if (popupWindow == null) {
            View layout = View.inflate(ctx, R.layout.layout_nsurance_coverage, null);
            popupWindow = new PopupWindow(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            TextView insurance_type = (TextView)layout.findViewById(R.id.insurance_type);
            insurance_type.setText(title);
            NoScrollGridView insurance_coverage_gridview = (NoScrollGridView)layout.findViewById(R.id.insurance_coverage_gridview);
            insurance_coverage_gridview.setNumColumns(2);
            // The grid adapter receives mHandler so that a tap can report the chosen index; this
            // popup's confirm reads that index as onePosition.
            cAdapter = new CoverageAdapter(ctx, mHandler);
            cAdapter.setDataSource(companyList.get(selectePosition).dsArr);
            insurance_coverage_gridview.setAdapter(cAdapter);
            // Tapping the top area closes the popup without applying anything.
            layout.findViewById(R.id.top_layout).setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    popupWindow.dismiss();
                }
            });
            layout.findViewById(R.id.confirm_coverage).setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Applies one option index to every company: quote i takes dsArr entry
                    // onePosition from company i. companyList and ctx.getDatass() must each have
                    // at least quoteList.size() entries, and every dsArr at least onePosition + 1.
                    // With no tap yet, onePosition is still 5, so the sixth option is applied.
                    for(int i=0;i<quoteList.size();i++){
                        quoteList.get(i).setThird_key(companyList.get(i).dsArr.get(onePosition).key);
                        quoteList.get(i).setThird_val(companyList.get(i).dsArr.get(onePosition).val);
                        ctx.getDatass().get(i).setThird_key(companyList.get(i).dsArr.get(onePosition).key);
                        ctx.getDatass().get(i).setThird_val(companyList.get(i).dsArr.get(onePosition).val);
                        // the key ends with a one-character unit suffix, the number is in units of 10000
                        int dsMoney=Integer.valueOf(companyList.get(i).dsArr.get(onePosition).key.substring(0, companyList.get(i).dsArr.get(onePosition).key.length()-1));
                        ctx.setDataStr(4,"1",true,dsMoney*10000+"");
                    }
                    // refresh runs once, after all quotes are updated, and then the popup closes.
                    ctx.refresh();
                    popupWindow.dismiss();
                }
            });
            // These settings run only once, at creation. A transparent PaintDrawable background is
            // set so that, together with setOutsideTouchable, touches outside the window dismiss
            // it. The input modes let the window resize for the soft keyboard.
            popupWindow.setAnimationStyle(R.style.PopupAnimation);
            popupWindow.setBackgroundDrawable(new PaintDrawable(0));
            popupWindow.setOutsideTouchable(true);
            popupWindow.setContentView(layout);
            popupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
            popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        }

        int[] location = new int[2];
        mView.getLocationOnScreen(location);
        // Anchors the popup directly below mView each time it is shown.
        popupWindow.showAsDropDown(mView);
    }
    /**
     * Shows driver coverage choices for row id 5. Like showPop, it is built once from the sjArr of
     * the company at selectePosition; its confirm reads twoPosition.
     */
    public void showPopDriver(String title) {
        if (driverPop == null) {
            final View layout = View.inflate(ctx, R.layout.layout_nsurance_coverage, null);
            driverPop = new PopupWindow(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            TextView insurance_type = (TextView)layout.findViewById(R.id.insurance_type);
            insurance_type.setText(title);
            GridView insurance_coverage_gridview = (GridView)layout.findViewById(R.id.insurance_coverage_gridview);
            insurance_coverage_gridview.setNumColumns(2);
            dAdapter = new DriverAdapter(ctx, mHandler);
            dAdapter.setDataSource(companyList.get(selectePosition).sjArr);
            insurance_coverage_gridview.setAdapter(dAdapter);
            layout.findViewById(R.id.top_layout).setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    driverPop.dismiss();
                }
            });
            layout.findViewById(R.id.confirm_coverage).setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    // One index, twoPosition, sets both the driver option from sjArr and the
                    // passenger option from ckArr for each company. Both arrays therefore need
                    // more than twoPosition entries in every company.
                    for(int i=0;i<quoteList.size();i++){
                        quoteList.get(i).setDriver_key(companyList.get(i).sjArr.get(twoPosition).key);
                        quoteList.get(i).setDriver_val(companyList.get(i).sjArr.get(twoPosition).val);
                        ctx.getDatass().get(i).setDriver_key(companyList.get(i).sjArr.get(twoPosition).key);
                        ctx.getDatass().get(i).setDriver_val(companyList.get(i).sjArr.get(twoPosition).val);
                        quoteList.get(i).setPassenger_key(companyList.get(i).ckArr.get(twoPosition).key);
                        quoteList.get(i).setPassenger_val(companyList.get(i).ckArr.get(twoPosition).val);
                        ctx.getDatass().get(i).setPassenger_key(companyList.get(i).ckArr.get(twoPosition).key);
                        ctx.getDatass().get(i).setPassenger_val(companyList.get(i).ckArr.get(twoPosition).val);
                        // The amount comes from the driver key alone and is parsed as in showPop:
                        // the key minus its last character, times 10000. The same string is passed
                        // under both codes 6 and 8.
                        int personMoney=Integer.valueOf(companyList.get(i).sjArr.get(twoPosition).key.substring(0, companyList.get(i).sjArr.get(twoPosition).key.length()-1));
                        ctx.setDataStr(6,"1",true,personMoney*10000+"");
                        ctx.setDataStr(8,"1",true,personMoney*10000+"");
                    }
                    ctx.refresh();
                    driverPop.dismiss();
                }
            });
            driverPop.setAnimationStyle(R.style.PopupAnimation);
            driverPop.setBackgroundDrawable(new PaintDrawable(0));
            driverPop.setOutsideTouchable(true);
            driverPop.setContentView(layout);
            driverPop.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
            driverPop.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        }

        int[] location = new int[2];
        mView.getLocationOnScreen(location);
        driverPop.showAsDropDown(mView);
    }

    /**
     * Shows passenger options from ckArr of the company at selectePosition. It is built once and
     * reused in the same way as the other popups.
     */
    public void showPopPassenger(String title) {
        if (passengerPop == null) {
            final View layout = View.inflate(ctx, R.layout.layout_nsurance_coverage, null);
            passengerPop = new PopupWindow(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            TextView insurance_type = (TextView)layout.findViewById(R.id.insurance_type);
            insurance_type.setText(title);
            GridView insurance_coverage_gridview = (GridView)layout.findViewById(R.id.insurance_coverage_gridview);
            insurance_coverage_gridview.setNumColumns(2);
            pAdapter = new PassengerAdapter(ctx, mHandler);
            pAdapter.setDataSource(companyList.get(selectePosition).ckArr);
            insurance_coverage_gridview.setAdapter(pAdapter);
            layout.findViewById(R.id.top_layout).setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    passengerPop.dismiss();
                }
            });
            layout.findViewById(R.id.confirm_coverage).setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    for(int i=0;i<quoteList.size();i++){
                        quoteList.get(i).setThird_key(companyList.get(i).ckArr.get(threePosition).key);
                        quoteList.get(i).setThird_val(companyList.get(i).ckArr.get(threePosition).val);
                        ctx.getDatass().get(i).setThird_key(companyList.get(i).ckArr.get(threePosition).key);
                        ctx.getDatass().get(i).setThird_val(companyList.get(i).ckArr.get(threePosition).val);

                    }
                    ctx.refresh();
                    passengerPop.dismiss();
                }
            });
            passengerPop.setAnimationStyle(R.style.PopupAnimation);
            passengerPop.setBackgroundDrawable(new PaintDrawable(0));
            passengerPop.setOutsideTouchable(true);
            passengerPop.setContentView(layout);
            passengerPop.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
            passengerPop.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        }

        int[] location = new int[2];
        mView.getLocationOnScreen(location);
        passengerPop.showAsDropDown(mView);
    }

    /**
     * Shows glass options for row id 7. Unlike the other popups, the grid lists the fixed mStr
     * entries rather than a company array; its confirm reads fourPosition.
     */
    public void showPopGlass(String title) {
        if (mPopupWindow == null) {
            View layout = View.inflate(ctx, R.layout.layout_nsurance_coverage, null);
            mPopupWindow = new PopupWindow(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            TextView insurance_type = (TextView)layout.findViewById(R.id.insurance_type);
            insurance_type.setText(title);
            GridView insurance_coverage_gridview = (GridView)layout.findViewById(R.id.insurance_coverage_gridview);
            insurance_coverage_gridview.setNumColumns(2);
            glassAdapter = new GlassAdapter(ctx, mHandler);
            glassAdapter.setDataSource(mStr);
            insurance_coverage_gridview.setAdapter(glassAdapter);
            layout.findViewById(R.id.top_layout).setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    mPopupWindow.dismiss();
                }
            });
            layout.findViewById(R.id.confirm_coverage).setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Each company takes its blArr entry at fourPosition, so every blArr needs
                    // more than fourPosition entries.
                    for(int i=0;i<quoteList.size();i++){
                        quoteList.get(i).setGlass_key(companyList.get(i).blArr.get(fourPosition).key);
                        ctx.getDatass().get(i).setGlass_key(companyList.get(i).blArr.get(fourPosition).key);
                        quoteList.get(i).setGlass_val(companyList.get(i).blArr.get(fourPosition).val);
                        ctx.getDatass().get(i).setGlass_val(companyList.get(i).blArr.get(fourPosition).val);
                        // The trimmed key is compared with the same text as the first mStr entry:
                        // a match passes 10 under code 14, and any other key passes 20.
                        if("国产".equals(companyList.get(i).blArr.get(fourPosition).key.trim())){
                            ctx.setDataStr(14,"1",true,10+"");
                        }else{
                            ctx.setDataStr(14,"1",true,20+"");
                        }
                    }
                    ctx.refresh();
                    mPopupWindow.dismiss();
                }
            });
            mPopupWindow.setAnimationStyle(R.style.PopupAnimation);
            mPopupWindow.setBackgroundDrawable(new PaintDrawable(0));
            mPopupWindow.setOutsideTouchable(true);
            mPopupWindow.setContentView(layout);
            mPopupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
            mPopupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        }

        int[] location = new int[2];
        mView.getLocationOnScreen(location);
        mPopupWindow.showAsDropDown(mView);
    }
    /**
     * Shows options for row id 8 from hhArr of the company at selectePosition, built once and
     * reused; its confirm reads fivePosition.
     */
    public void showPopNick(final String title) {
        if (popWindow == null) {
            View view = View.inflate(ctx, R.layout.layout_nsurance_coverage, null);

            popWindow = new PopupWindow(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            TextView insurance_type = (TextView)view.findViewById(R.id.insurance_type);
            insurance_type.setText(title);

            NoScrollGridView coverage_gridview = (NoScrollGridView)view.findViewById(R.id.insurance_coverage_gridview);
            coverage_gridview.setNumColumns(2);
            nickAdapter = new NickAdapter(ctx, mHandler);
            nickAdapter.setDataSource(companyList.get(selectePosition).hhArr);
            coverage_gridview.setAdapter(nickAdapter);
            view.findViewById(R.id.top_layout).setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    popWindow.dismiss();
                }
            });
            view.findViewById(R.id.confirm_coverage).setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Each company takes its hhArr entry at fivePosition, so every hhArr needs
                    // more than fivePosition entries.
                    for(int i=0;i<quoteList.size();i++){
                        quoteList.get(i).setNick_key(companyList.get(i).hhArr.get(fivePosition).key);
                        ctx.getDatass().get(i).setNick_key(companyList.get(i).hhArr.get(fivePosition).key);
                        quoteList.get(i).setNick_val(companyList.get(i).hhArr.get(fivePosition).val);
                        ctx.getDatass().get(i).setNick_val(companyList.get(i).hhArr.get(fivePosition).val);
                        // Unlike the amount-based popups, the raw key string itself is passed to
                        // setDataStr under code 10.
                        ctx.setDataStr(10,"1",true,companyList.get(i).hhArr.get(fivePosition).key);
                    }
                    ctx.refresh();
                    popWindow.dismiss();

                }
            });
            popWindow.setAnimationStyle(R.style.PopupAnimation);
            popWindow.setBackgroundDrawable(new PaintDrawable(0));
            popWindow.setOutsideTouchable(true);
            popWindow.setContentView(view);
            popWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
            popWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        }

        int[] location = new int[2];
        mView.getLocationOnScreen(location);
        popWindow.showAsDropDown(mView);
    }
    /**
     * Grid choices reported through mHandler: onePosition is read by showPop, twoPosition by the
     * driver popup, threePosition by the passenger popup, fourPosition by the glass popup and
     * fivePosition by the nick popup. onePosition starts at 5 and the rest at 0; these are the
     * indices applied if confirm is pressed before any tap.
     */
    private int onePosition = 5, twoPosition,threePosition,fourPosition,fivePosition;

    // receives the grid position picked in each coverage popup
    Handler mHandler = new Handler() {
        // The no-argument Handler binds to the Looper of the thread that creates the adapter, so
        // that thread must have one.
        @Override
        public void handleMessage(Message msg) {
            // msg.what selects which position field to set, and the bundle key "position" carries
            // the index. Any other what value is ignored.
            switch (msg.what) {
                case 1:
                    onePosition = msg.getData().getInt("position");
                    break;
                case 2:
                    twoPosition = msg.getData().getInt("position");
                    break;
                case 3:
                    threePosition = msg.getData().getInt("position");
                    break;
                case 4:
                    fourPosition = msg.getData().getInt("position");
                    break;
                case 5:
                    fivePosition = msg.getData().getInt("position");
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Returns the live quote list, including any edits made by the confirm handlers.
     */
    public ArrayList<InsuranceQuoteInfo> getDatas(){
        return quoteList;
    }
    /**
     * Sums one price per row of list for the quote at the given index; the parameter shadows the
     * selectePosition field. Each row's price is rounded to two decimals before it is added.
     */
    public float getTotalPrice(int selectePosition){
        float bi_syPrice =0;
        float price=0;
        float totalPrice=0;
        for(int i=0;i<list.size();i++){
            // For ids 2, 4 and 9, the extra amount added when the row's flag is set is a stored
            // figure: carCsbj, carDqbj or carSsbj.
            if (list.get(i).id == 2) {
                price =quoteList.get(selectePosition).carCs;
                float bjPrice=quoteList.get(selectePosition).carCsbj;
                if(vector.get(i)){
                    // Locale.US makes the formatted text use a dot, which Float.valueOf can parse.
                    // A default locale that writes a comma would make Float.valueOf throw
                    // NumberFormatException.
                    bi_syPrice=Float.valueOf(String.format(Locale.US, "%.2f", price+bjPrice));
                }else{
                    bi_syPrice=Float.valueOf(String.format(Locale.US, "%.2f", price));
                }

            } else if (list.get(i).id == 4) {

                price = quoteList.get(selectePosition).carDq;
                float bjPrice=quoteList.get(selectePosition).carDqbj;
                if(vector.get(i)){
                    bi_syPrice=Float.valueOf(String.format(Locale.US, "%.2f", price+bjPrice));
                }else{
                    bi_syPrice=Float.valueOf(String.format(Locale.US, "%.2f", price));
                }
            } else if (list.get(i).id == 5) {
                price = quoteList.get(selectePosition).driver_val;
                // For ids 5, 3, 8 and 11, the extra amount is the premium times a rate. For
                // example, driver_val 200 with ry_bj 0.15 and the flag set gives 200 + 30 =
                // 230.00.
                float bjPrice=quoteList.get(selectePosition).driver_val*quoteList.get(selectePosition).ry_bj;
                if(vector.get(i)){
                    bi_syPrice=Float.valueOf(String.format(Locale.US, "%.2f", price+bjPrice));
                }else{
                    bi_syPrice=Float.valueOf(String.format(Locale.US, "%.2f", price));
                }
            } else if (list.get(i).id == 6) {
                // Ids 6 and 7 ignore the row flag and add the plain premium.
                price =quoteList.get(selectePosition).carZr;
                bi_syPrice=Float.valueOf(String.format(Locale.US, "%.2f", price));
            } else if (list.get(i).id == 9) {
                price =quoteList.get(selectePosition).carSs;
                float bjPrice=quoteList.get(selectePosition).carSsbj;
                if(vector.get(i)){
                    bi_syPrice=Float.valueOf(String.format(Locale.US, "%.2f", price+bjPrice));
                }else{
                    bi_syPrice=Float.valueOf(String.format(Locale.US, "%.2f", price));
                }
            } else if (list.get(i).id == 3) {
                price = quoteList.get(selectePosition).third_val;
                float bjPrice=quoteList.get(selectePosition).third_val*quoteList.get(selectePosition).ds_bj;
                if(vector.get(i)){
                    bi_syPrice=Float.valueOf(String.format(Locale.US, "%.2f", price+bjPrice));
                }else{
                    bi_syPrice=Float.valueOf(String.format(Locale.US, "%.2f", price));
                }
            } else if (list.get(i).id == 7) {
                price = quoteList.get(selectePosition).glass_val;
                bi_syPrice=Float.valueOf(String.format(Locale.US, "%.2f", price));
            } else if (list.get(i).id == 8) {
                price = quoteList.get(selectePosition).nick_val;
                float bjPrice=quoteList.get(selectePosition).nick_val*quoteList.get(selectePosition).hh_bj;
                if(vector.get(i)){
                    bi_syPrice=Float.valueOf(String.format(Locale.US, "%.2f", price+bjPrice));
                }else{
                    bi_syPrice=Float.valueOf(String.format(Locale.US, "%.2f", price));
                }
            } else if (list.get(i).id == 11) {
                price = quoteList.get(selectePosition).passenger_val;
                float bjPrice=quoteList.get(selectePosition).passenger_val*quoteList.get(selectePosition).ry_bj;
                if(vector.get(i)){
                    bi_syPrice=Float.valueOf(String.format(Locale.US, "%.2f", price+bjPrice));
                }else{
                    bi_syPrice=Float.valueOf(String.format(Locale.US, "%.2f", price));
                }
            }
            // The running sum is kept in float and not rounded again, so the total can carry
            // digits past the second decimal.
            totalPrice+=bi_syPrice;
        }


        return totalPrice;
    }
}
