/*
 * Shows a list of banks fetched from the server and hands the tapped bank back to the caller as an
 * activity result. The base class calls loadDatas once the layout is set. The response fills the
 * list through BankAdapter and reports success or failure to onDataArrived, so the shared loading
 * and retry views update. A row click puts the chosen bank under "key_entity", sets RESULT_OK and
 * finishes.
 */
package com.dalritix.app.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.InjectView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.dalritix.app.R;
import com.dalritix.app.adapter.MengBaseAdapter;
import com.dalritix.app.entry.BankInfos;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class BankListActivity extends BaseActivity {

    @InjectView(R.id.lvBanks)
    ListView lvBanks;

    /**
     * Opens the picker for a result: on a row tap, the caller's onActivityResult gets this
     * requestCode with RESULT_OK and the bank under "key_entity".
     */
    public static void start(Activity activity, int requestCode) {
        Intent intent = new Intent(activity, BankListActivity.class);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected int getContentViewRes() {
        return R.layout.activity_banks;
    }

    @Override
    protected void initViews() {
        super.initViews();
        setTopBarTitle("选择开户行");
    }

    @Override
    protected void loadDatas() {
        super.loadDatas();
        getMoccaApi().getBanks(new Response.Listener<BankInfos>() {
            @Override
            public void onResponse(BankInfos response) {
                // Only a status of 1 counts as success; any other status and any network error
                // both end in onDataArrived(false), which shows the retry view.
                if (response.status == 1) {
                    lvBanks.setAdapter(new BankAdapter(mActivity, response.result, R.layout.listview_item_bank));
                    onDataArrived(true);
                } else {
                    onDataArrived(false);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                onDataArrived(false);
            }
        });
    }

    class BankAdapter extends MengBaseAdapter<BankInfos.BankInfo> {

        public BankAdapter(Activity context, List<BankInfos.BankInfo> list, int res) {
            super(context, list, res);
        }

        @Override
        protected View getView(int position, View convertView, ViewGroup parent, final BankInfos.BankInfo value) {
            // convertView is used without a null check, so it must be non-null here; the holder
            // kept in its tag means the child views are looked up only once per row view.
            ViewHolder holder = (ViewHolder) convertView.getTag();
            if (holder == null) {
                holder = new ViewHolder();
                holder.ivIcon = (ImageView) convertView.findViewById(R.id.ivIcon);
                holder.tvBankName = (TextView) convertView.findViewById(R.id.tvBankName);
                convertView.setTag(holder);
            }
            ImageLoader.getInstance().displayImage(value.bankUrl, holder.ivIcon);
            holder.tvBankName.setText(value.bankName);
            // The listener is set again each time a row is bound, so a recycled row always returns
            // the bank it now shows; value is final so the listener can capture it.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent data = new Intent();
                    data.putExtra("key_entity", value);
                    setResult(Activity.RESULT_OK, data);
                    finish();
                }
            });
            return convertView;
        }

        class ViewHolder {
            ImageView ivIcon;
            TextView tvBankName;
        }
    }
}
