/*
 * Lists the cart lines passed in the "entity" extra and shows in the top bar the total units of
 * the lines marked as chosen. initConfig reads the list, and initViews sums it and hands it to
 * ProductListingAdapter.
 */
package com.dalritix.app.activity.shop;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dalritix.app.R;
import com.dalritix.app.activity.BaseActivity;
import com.dalritix.app.adapter.tabShop.ProductListingAdapter;
import com.dalritix.app.entry.AccessoriesInfo;

import java.util.ArrayList;

public class ProductListingActivity extends BaseActivity {

	private ListView productlisting_list;
	private ProductListingAdapter mAdapter;
	private ArrayList<AccessoriesInfo> shoppingCartlist = null;
	private TextView right_text;
	
	@Override
	protected void initConfig() {
		super.initConfig();
		shoppingCartlist = (ArrayList<AccessoriesInfo>) this.getIntent()
				.getSerializableExtra("entity");
	}
	@Override
	protected int getContentViewRes() {
		return R.layout.activity_product_listing;
	}
	
	@Override
	protected void initViews() {
		super.initViews();
		setTopBarTitle(R.string.title_activity_product_listing);
		right_text = (TextView) findViewById(R.id.common_control_right_text);
		right_text.setVisibility(View.VISIBLE);
		right_text.setText("共" + getTotleNum() + "件");
		productlisting_list = (ListView) findViewById(R.id.productlisting_list);
		mAdapter = new ProductListingAdapter(getContext(), shoppingCartlist);
		productlisting_list.setAdapter(mAdapter);
	}

	private int getTotleNum() {
		int totalNum = 0;
		// Only chosen lines count, so chosen "2" and unchosen "4" give 2. The list must be
		// non-null, because its size is read directly.
		for (int i = 0; i < shoppingCartlist.size(); i++) {
			AccessoriesInfo mIbfo = shoppingCartlist.get(i);
			if (mIbfo.isChoosed()) {
				totalNum = totalNum + Integer.valueOf(mIbfo.num);
			}
		}
		return totalNum;
	}
}
