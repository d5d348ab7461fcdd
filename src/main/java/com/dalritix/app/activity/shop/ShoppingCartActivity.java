/*
 * Shows the cart items passed in the "entity" extra and switches between a checkout mode and a
 * delete mode with the top-right text button. The adapter reports the running total, the
 * all-selected state and the selected count to the activity's Handler as messages 10, 11 and 12,
 * and the handler updates the price, checkboxes and checkout label. On checkout, selected rows are
 * copied into new objects and sent to OrderConfirmActivity for a result. On delete, the selected
 * rows are joined into a "type-id" key string and removed through the API. Both paths then
 * broadcast "change_count_success".
 */
package com.dalritix.app.activity.shop;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.dalritix.app.R;
import com.dalritix.app.activity.BaseActivity;
import com.dalritix.app.adapter.tabShop.ShoppingCartAdapter;
import com.dalritix.app.entry.AccessoriesInfo;
import com.dalritix.app.entry.BaseEntry;
import com.dalritix.app.plugin.controls.listview.CustomListView;

import java.util.ArrayList;

/**
 * 购物车列表
 */
public class ShoppingCartActivity extends BaseActivity {

	private ShoppingCartAdapter mAdapter = null;
	/**
	 * True while the delete layout is showing, and false in checkout mode.
	 */
	private boolean isRightText = false;
	private CheckBox shop_check, all_check, all_check_del;
	private CustomListView productlist;
	private LinearLayout settle_accounts_layout, del_layout;
	private TextView right_text;
	private TextView total_price, settle_accounts;
	private ArrayList<AccessoriesInfo> shoppingCartlist = null;
	/**
	 * The value the next select-all press applies. The handler sets it to the inverse of the
	 * adapter's reported all-selected state, so pressing select-all when every row is already
	 * selected clears them instead.
	 */
	private boolean flag = true;
	private ArrayList<AccessoriesInfo> productList = new ArrayList<AccessoriesInfo>();
	/**
	 * Comma-separated "type-id" keys of the chosen rows. It is a field because the delete dialog's
	 * confirm listener reads it later.
	 */
	String str = "";

	@Override
	protected void initConfig() {
		super.initConfig();
		// Is null when the extra is absent; initViews treats that the same as an empty cart.
		shoppingCartlist = (ArrayList<AccessoriesInfo>) getIntent().getSerializableExtra("entity");
	}

	@Override
	protected int getContentViewRes() {
		return R.layout.activity_shopping_cart;
	}

	@Override
	protected void initViews() {
		super.initViews();
		setTopBarTitle(R.string.title_activity_shopping_cart);
		shop_check = (CheckBox) findViewById(R.id.shop_check);
		productlist = (CustomListView) findViewById(R.id.product_list);

		settle_accounts_layout = (LinearLayout) findViewById(R.id.settle_accounts_layout);
		del_layout = (LinearLayout) findViewById(R.id.del_layout);

		all_check = (CheckBox) findViewById(R.id.all_check);
		all_check_del = (CheckBox) findViewById(R.id.all_check_del);

		total_price = (TextView) findViewById(R.id.total_price);
		settle_accounts = (TextView) findViewById(R.id.settle_accounts);

		right_text = (TextView) findViewById(R.id.common_control_right_text);

		// With no items, mAdapter is never created, and the list, bottom bar and edit toggle are
		// all hidden.
		if (shoppingCartlist == null || shoppingCartlist.isEmpty()) {
			right_text.setVisibility(View.GONE);
			findViewById(R.id.noData).setVisibility(View.VISIBLE);
			findViewById(R.id.list_layout).setVisibility(View.GONE);
			findViewById(R.id.ll_bottom).setVisibility(View.GONE);
		} else {
			right_text.setVisibility(View.VISIBLE);
			findViewById(R.id.noData).setVisibility(View.GONE);
			findViewById(R.id.list_layout).setVisibility(View.VISIBLE);
			findViewById(R.id.ll_bottom).setVisibility(View.VISIBLE);
			mAdapter = new ShoppingCartAdapter(this, shoppingCartlist, handler);
			productlist.setAdapter(mAdapter);
		}

		right_text.setText("编辑");
		right_text.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Each mode switch clears every row selection and the select-all boxes, so choices
				// made in one mode do not carry into the other.
				if (!isRightText) {
					right_text.setText("完成");
					isRightText = true;
					del_layout.setVisibility(View.VISIBLE);
					settle_accounts_layout.setVisibility(View.GONE);

					all_check.setChecked(false);
					mAdapter.setIsIndexSelected(false);
					selectedAll(false);
				} else {
					right_text.setText("编辑");
					isRightText = false;
					settle_accounts_layout.setVisibility(View.VISIBLE);
					del_layout.setVisibility(View.GONE);

					all_check_del.setChecked(false);
					mAdapter.setIsIndexSelected(false);
					selectedAll(false);
				}
				shop_check.setChecked(false);
			}
		});

	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Message 10 carries the total as a Float. Zero or negative totals are shown as
			// "￥0.0".
			if (msg.what == 10) {
				float price = (Float) msg.obj;
				if (price > 0) {
					total_price.setText("￥" + price);
				} else {
					total_price.setText("￥0.0");
				}
			} else if (msg.what == 11) {
				// Message 11 carries whether all rows are selected. The same value is mirrored to
				// all three select-all checkboxes.
				flag = !(Boolean) msg.obj;
				all_check.setChecked((Boolean) msg.obj);
				all_check_del.setChecked((Boolean) msg.obj);
				shop_check.setChecked((Boolean) msg.obj);
				// Only a true state is pushed back into the adapter; a false one leaves the row
				// selections as they are.
				if ((Boolean) msg.obj) {
					mAdapter.setIsIndexSelected((Boolean) msg.obj);
					mAdapter.notifyDataSetChanged();
				}
			} else if (msg.what == 12) {
				// Message 12 carries the selected item count for the checkout label, with zero or
				// below shown as 0.
				int num = (Integer) msg.obj;
				if (num > 0) {
					settle_accounts.setText("去结算（" + num + "）");
				} else {
					settle_accounts.setText("去结算（0）");
				}
			}
		};
	};

	// 购物车全选
	public void selectedAll(boolean isSelect) {
		// The adapter's selection map is keyed by row position, from 0 to size−1.
		for (int i = 0; i < shoppingCartlist.size(); i++) {
			mAdapter.getIsSelected().put(i, isSelect); // 设置所有位置的选中状态
		}
		mAdapter.setIsIndexSelected(isSelect);
		mAdapter.notifyDataSetChanged(); // 刷新页面
	}

	public void delShoppingcart(final String productInfo) {
		getMoccaApi().deleteShoppingcart(productInfo, new Response.Listener<BaseEntry>() {
			@Override
			public void onResponse(BaseEntry response) {
				// The server message is shown for any status. Only status 1 removes the rows
				// locally and broadcasts the new count.
				toast(response.msg);

				if (response.status == 1) {
					// Uses the same key string that was sent to the server, so the same rows are
					// removed locally.
					mAdapter.delData(productInfo);
					if (mAdapter.getDatas().size() == 0 || mAdapter.getDatas() == null) {
						findViewById(R.id.noData).setVisibility(View.VISIBLE);
						findViewById(R.id.list_layout).setVisibility(View.GONE);
						findViewById(R.id.ll_bottom).setVisibility(View.GONE);
						right_text.setVisibility(View.GONE);
					}
					shoppingcartChange(); // 广播更新数量
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError e) {
				toast("删除失败，请稍后重试");
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request 1 is the checkout launched from onClick. On result 23, the chosen rows are
		// dropped locally without calling the delete API, and the count is broadcast.
		if (requestCode == 1 && resultCode == 23) {
			str = "";
			for (int i = 0; i < mAdapter.getDatas().size(); i++) {
				if (mAdapter.getDatas().get(i).isChoosed()) {
					String sttr = mAdapter.getDatas().get(i).type + "-" + mAdapter.getDatas().get(i).id;
					str += sttr + ",";
				}
			}
			// Drops the trailing comma, e.g. "1-5,2-7," becomes "1-5,2-7". An empty string is
			// passed on unchanged.
			if (!"".equals(str)) {
				str = str.substring(0, str.length() - 1);
			}
			mAdapter.delData(str);
			shoppingcartChange(); // 广播更新数量
		}
	}

	/**
	 * Broadcasts a fixed action so that receivers of "change_count_success" can refresh the cart
	 * count.
	 */
	public void shoppingcartChange() {
		Intent i = new Intent();
		i.setAction("change_count_success");
		mActivity.sendBroadcast(i);
	}

	public void onClick(View v) {
		// Dispatches clicks by view id. All three select-all boxes apply the current flag.
		switch (v.getId()) {
		case R.id.shop_check:
			selectedAll(flag);
			break;
		case R.id.all_check:
			selectedAll(flag);
			break;
		case R.id.settle_accounts:
			// Each selected row is copied into a new AccessoriesInfo with itemSub "0" and marked
			// chosen, so the order screen gets a fresh list built on each press.
			productList.clear();
			for (int i = 0; i < mAdapter.getDatas().size(); i++) {
				if (mAdapter.getDatas().get(i).isChoosed()) {
					AccessoriesInfo mInfo = new AccessoriesInfo();
					mInfo.setId(mAdapter.getDatas().get(i).id);
					mInfo.setName(mAdapter.getDatas().get(i).name);
					mInfo.setPrice(mAdapter.getDatas().get(i).price);
					mInfo.setPicInfo(mAdapter.getDatas().get(i).getPicInfo());
					mInfo.setItemSub("0");
					mInfo.setType(mAdapter.getDatas().get(i).type);
					mInfo.setNum(mAdapter.getDatas().get(i).num);
					mInfo.setChoosed(true);
					productList.add(mInfo);
				}
			}
			if (productList.size() != 0) {
				Intent intent = new Intent(ShoppingCartActivity.this, OrderConfirmActivity.class);
				intent.putExtra("entity", productList);
				// Type 2 is passed with the list. Request code 1 ties the result back to
				// onActivityResult.
				intent.putExtra("type", 2);
				startActivityForResult(intent, 1);
			} else {
				toast("请至少选择一件商品");
			}
			break;
		case R.id.all_check_del:
			selectedAll(flag);
			break;
		case R.id.shoppingcart_del:
			// The key string is built before the dialog opens. If the selection changes while the
			// dialog is up, the earlier selection is still used.
			str = "";
			for (int i = 0; i < mAdapter.getDatas().size(); i++) {
				if (mAdapter.getDatas().get(i).isChoosed()) {
					String sttr = mAdapter.getDatas().get(i).type + "-" + mAdapter.getDatas().get(i).id;
					str += sttr + ",";
				}
			}
			new AlertDialog.Builder(mActivity).setMessage("确定要删除这些商品吗？").setNegativeButton("取消", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
				}
			}).setPositiveButton("确定", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					if ("".equals(str)) {
						toast("请选择要删除的商品");
					} else {
						// Strips the trailing comma, e.g. "3-12," becomes "3-12", before the
						// delete request.
						str = str.substring(0, str.length() - 1);
						delShoppingcart(str);
					}
					// The price and count labels are reset on confirm whether or not anything was
					// selected.
					total_price.setText("￥0.0");
					settle_accounts.setText("去结算（0）");
				}
			}).create().show();
			break;
		default:
			break;
		}
	}
}
