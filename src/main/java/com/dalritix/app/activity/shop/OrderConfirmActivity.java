/*
 * Shows an order-confirmation screen for the cart items passed in by intent and submits them as
 * one shop order. The activity reads the list, builds a product string and totals from the chosen
 * items, then loads the first address and the usable coupons over the network. Address, invoice
 * and coupon pickers all start with request code 1. Their results come back through
 * onActivityResult and are told apart by result code, then update the fields that addOrder sends.
 * After a successful submit the pay screen starts with request code 1 too, so its result 23 can
 * close this screen.
 */
package com.dalritix.app.activity.shop;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.dalritix.app.R;
import com.dalritix.app.activity.BaseActivity;
import com.dalritix.app.adapter.tabShop.OrderConfirmAdapter;
import com.dalritix.app.entry.AccessoriesInfo;
import com.dalritix.app.entry.AddressInfos;
import com.dalritix.app.entry.CouponInfo;
import com.dalritix.app.entry.CouponInfos;
import com.dalritix.app.entry.ShopOrderInfo;
import com.dalritix.app.plugin.controls.gridview.NoScrollGridView;
import com.dalritix.app.utils.UserManager;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * setView reads the cart list from initConfig, so initConfig must run before initViews.
 */
public class OrderConfirmActivity extends BaseActivity {
	private LinearLayout productListing ,productSingle;
	private EditText leave_message,shell_money_num;
	private ImageView product_icon;
	private TextView shell_to_cash, consignee_name ,consignee_phone , consignee_address , coupon_use_num ,
			 shell_money_price, coupon_price, product_name , product_price , product_num, invoice_type, invoice_name ,
			coupon_value , total_price , invoice_content_type, product_total_price; 
	/**
	 * True while the shell-money section is hidden. Each switch click flips it and shows or hides
	 * shell_money_equal_layout.
	 */
	private boolean isShellMoneySwitch = true;
	/**
	 * Comma-joined product entries built once in initViews and sent unchanged by addOrder.
	 */
	private String productInfo = "";
	/**
	 * Stays empty until the address request or the address picker fills it, so addOrder can send
	 * an empty id.
	 */
	private String addressId = "";
	/**
	 * Order type from the intent, default 1. It is passed to addShopOrder, and a value of 2 makes
	 * a result code 23 from the pay screen finish this activity as well.
	 */
	private int mType;
	/**
	 * The whole cart as passed in. Totals, counts and the product string count only items whose
	 * isChoosed() is true, but layout choice and the thumbnail use the full list.
	 */
	private ArrayList<AccessoriesInfo> shoppingCartlist = null;
	private LinearLayout shell_money_equal_layout;
	private NoScrollGridView gridView = null;
	private AddressInfos.AddressInfo mInfo;
	/**
	 * Null until getCoupon succeeds, which keeps the coupon picker from opening before the list is
	 * known.
	 */
	ArrayList<CouponInfo> couponList = null;
	CouponInfo mCouponInfo = null;
	/**
	 * Coupon id sent with the order; 0 when no coupon is picked.
	 */
	private int couponId = 0 ;
	private int MIN_MARK = 0;
	private int MAX_MARK = 299;
	@Override
	protected void initConfig() {
		super.initConfig();
		// Cast without a check; setView and the loop below call size() and get(0) on it.
		shoppingCartlist = (ArrayList<AccessoriesInfo>) getIntent()
				.getSerializableExtra("entity");
		// A missing "type" extra falls back to 1.
		mType = getIntent().getIntExtra("type", 1);
	}

	@Override
	protected int getContentViewRes() {
		return R.layout.activity_order_confirm;
	}

	@Override
	protected void initViews() {
		super.initViews();
		setTopBarTitle(R.string.title_activity_order_confirm);
		findViewById(R.id.common_control_left_button).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						// A discard-confirmation dialog. The negative button does nothing and the
						// dialog closes by itself, while the positive one finishes the activity.
						// onKeyDown shows the same dialog for the back key.
						new AlertDialog.Builder(mActivity)
								.setMessage("便宜不等人，请三思而行")
								.setNegativeButton("我在想想",
										new DialogInterface.OnClickListener() {
											@Override
											public void onClick(
													DialogInterface dialog,
													int which) {
											}
										})
								.setPositiveButton("去意已决",
										new DialogInterface.OnClickListener() {
											@Override
											public void onClick(
													DialogInterface dialog,
													int which) {
												dialog.dismiss();
												finish();
											}
										}).create().show();
					}
				});
		setView();
		for (int i = 0; i < shoppingCartlist.size(); i++) {
			if (shoppingCartlist.get(i).isChoosed()) {
					// Each chosen item is encoded as "type-id-0-num", and entries are joined with
					// commas. Two chosen items give e.g. "1-12-0-2,1-15-0-1,".
					String str = shoppingCartlist.get(i).type  + "-" + shoppingCartlist.get(i).id  + "-" + "0" + "-" + shoppingCartlist.get(i).num;
					productInfo = productInfo + str + ",";
			}
		}
		// Drops the trailing comma from the loop. With "1-12-0-2,1-15-0-1," the result is
		// "1-12-0-2,1-15-0-1".
		productInfo = productInfo.substring(0,productInfo.length() - 1);
		Log.e("字符串===",productInfo);

	}

	public void setView() {
		productListing = (LinearLayout) findViewById(R.id.productListing);
		productSingle = (LinearLayout) findViewById(R.id.productSingle);
		// Uses the size of the full list, chosen or not. A list of one shows the single-product
		// row, and more than three also shows the "more" indicator.
		if (shoppingCartlist.size() > 1) {
			productListing.setVisibility(View.VISIBLE);
			productSingle.setVisibility(View.GONE);
			if (shoppingCartlist.size() > 3) {
				findViewById(R.id.more_product_img).setVisibility(View.VISIBLE);
			}
		} else {
			productSingle.setVisibility(View.VISIBLE);
			productListing.setVisibility(View.GONE);
		}
		gridView = (NoScrollGridView) findViewById(R.id.product_list);
		gridView.setNumColumns(3);
		OrderConfirmAdapter mAdapter = new OrderConfirmAdapter(
				getContext());
		mAdapter.setDataSource(shoppingCartlist);
		gridView.setAdapter(mAdapter);
		consignee_name = (TextView) findViewById(R.id.consignee_name);
		consignee_phone = (TextView) findViewById(R.id.consignee_phone);
		consignee_address = (TextView) findViewById(R.id.consignee_address);
		
		invoice_type = (TextView) findViewById(R.id.invoice_type);
		invoice_name = (TextView) findViewById(R.id.invoice_name);
		invoice_content_type = (TextView) findViewById(R.id.invoice_content_type); 
		
		product_num = (TextView) findViewById(R.id.product_num);
		// Sums the num of chosen items only. Chosen quantities 2 and 1 show 3.
		product_num.setText("共"+getTotleNum()+"件");
		
		product_name = (TextView) findViewById(R.id.product_name);
		product_icon = (ImageView) findViewById(R.id.product_icon);
		product_price = (TextView) findViewById(R.id.product_price);
		// The single row always shows the first list item, but its price text is the total of all
		// chosen items.
		ImageLoader.getInstance().displayImage(shoppingCartlist.get(0).getPicInfo(), product_icon);
		product_name.setText(shoppingCartlist.get(0).name);
		product_price.setText("￥" + getTotalPrice());
		((TextView)findViewById(R.id.single_product_num)).setText("X"+shoppingCartlist.get(0).num);
		leave_message= (EditText) findViewById(R.id.leave_message);
		
		shell_money_equal_layout = (LinearLayout) findViewById(R.id.shell_money_equal_layout);
		
		coupon_use_num = (TextView) findViewById(R.id.coupon_use_num);
		
		coupon_value = (TextView) findViewById(R.id.coupon_value);
		
		shell_money_num = (EditText) findViewById(R.id.shell_money_num);
		TextChange textChange = new TextChange(); 
		shell_money_num.addTextChangedListener(textChange);
		
		shell_to_cash = (TextView) findViewById(R.id.shell_to_cash);
		
		product_total_price = (TextView) findViewById(R.id.product_total_price);
		
		coupon_price = (TextView) findViewById(R.id.coupon_price);
		
		shell_money_price = (TextView) findViewById(R.id.shell_money_price);
		
		product_total_price.setText("￥"+getTotalPrice());
		coupon_price.setText("-￥"+0.0);
		shell_money_price.setText("-￥"+0.0);
		
		total_price = (TextView) findViewById(R.id.total_price);
		// The payable total starts with no coupon taken off. onActivityResult rewrites it when a
		// coupon is picked or cleared.
		total_price.setText(getTotalPrice() + "元");
		// Both requests run at once, and their callbacks fill the consignee fields and the coupon
		// count later.
		getAddress();
		getCoupon();
	}
	
	public  void getAddress(){
		getMoccaApi().getAddressList(new Response.Listener<AddressInfos>() {
			@Override
			public void onResponse(AddressInfos response) {
				// The first address in the result becomes the default consignee.
				if(response.status == 1 && !response.result.isEmpty()){
					consignee_name.setText(response.result.get(0).name);
					consignee_phone.setText(response.result.get(0).phone);
					consignee_address.setText(response.result.get(0).city+response.result.get(0).info);
					addressId = response.result.get(0).id;
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
			}
		});
	}
	
	public  void getCoupon(){
		// Asks the server for coupons with the fixed value 4 and the current total as a string,
		// e.g. "24.0".
		getMoccaApi().getCouponList(4, String.valueOf(getTotalPrice()),new Response.Listener<CouponInfos>() {
			@Override
			public void onResponse(CouponInfos response) {
				if(response.status == 1){
					couponList = response.result;
					// The count of returned coupons fills the placeholder, e.g. 2 gives "2张可用".
					coupon_use_num.setText(String.format("%s张可用", response.result.size()));
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
			}
		});
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 选择地址
		if (requestCode == 1 && resultCode == 20) {
			// Reads data without a null check, unlike the invoice and coupon branches below.
			mInfo = (AddressInfos.AddressInfo) data.getSerializableExtra("entity");
			consignee_name.setText(mInfo.name);
			consignee_phone.setText(mInfo.phone);
			consignee_address.setText(mInfo.city+ mInfo.info);
			addressId = mInfo.id;
		}
		
		//选择发票信息
		if (requestCode == 1 && resultCode == 21 && data != null) {
				// Only the keys present in the bundle overwrite their field, so an absent key
				// keeps the earlier text.
				Bundle bundle = data.getExtras();
				if(bundle != null){
					if(bundle.containsKey("invoice_type"))
						invoice_type.setText(bundle.getString("invoice_type"));
					if(bundle.containsKey("invoice_name"))
						invoice_name.setText(bundle.getString("invoice_name"));
					if(bundle.containsKey("invoiceContentType"))
						invoice_content_type.setText(bundle.getString("invoiceContentType"));
			}
		}
		
		//选择优惠券
		if (requestCode == 1 && resultCode == 22) {
			// A null intent or a null coupon both reset the coupon state. For a real coupon the
			// total drops by its price, e.g. total 100.0 with price "20" shows "80.0元".
			if(data != null){
				mCouponInfo = (CouponInfo)data.getSerializableExtra("entity");
				if(mCouponInfo != null){
					couponId = mCouponInfo.id;
					coupon_value.setVisibility(View.VISIBLE);
					coupon_value.setText(String.format("已抵用%s元", mCouponInfo.price));
					coupon_price.setText(String.format("-￥%s", mCouponInfo.price));
					total_price.setText(String.format("%s元", getTotalPrice()- Float.valueOf(mCouponInfo.price)));
				}else{
					couponId = 0;
					coupon_value.setVisibility(View.GONE);
					coupon_price.setText(String.format("-￥%s", 0.0));
					total_price.setText(String.format("%s元", getTotalPrice()));
				}
			}else{
				mCouponInfo = null;
				couponId = 0;
				coupon_value.setVisibility(View.GONE);
				coupon_price.setText(String.format("-￥%s", 0.0));
				total_price.setText(String.format("%s元", getTotalPrice()));
			}
		}

		// Result 23 comes back from the pay screen started in addOrder. For type 2 it is passed on
		// to the caller with the same code before finishing; for other types nothing happens.
		if (requestCode == 1 && resultCode == 23) {
			if(mType == 2){
				Intent intent = new Intent();
				setResult(23, intent);
				finish();
			}
		}
	}

	/**
	 * Dispatches clicks by view id. Every picker started here uses request code 1, so
	 * onActivityResult tells them apart only by result code.
	 */
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.coupon_layout:
				// Without a loaded coupon list the click is ignored.
				if(couponList != null){
					Intent coupon = new Intent(mActivity,UseCouponActivity.class);
					coupon.putExtra("entity", couponList);
					mActivity.startActivityForResult(coupon,1);
				}
				break;
			case R.id.submit_order:
				addOrder();
				break;
			case R.id.consignee_address_layout:
				Intent address = new Intent(mActivity,ConsigneeAddressActivity.class);
				mActivity.startActivityForResult(address, 1);
				break;
			case R.id.invoice_layout:
				Intent invoice = new Intent(mActivity,InvoiceActivity.class);
				mActivity.startActivityForResult(invoice, 1);
				break;
			case R.id.shell_money_switch:
				if (isShellMoneySwitch) {
					findViewById(R.id.shell_money_switch).setBackgroundResource(R.drawable.switch_open);
					shell_money_equal_layout.setVisibility(View.VISIBLE);
					isShellMoneySwitch = false;
				} else {
					findViewById(R.id.shell_money_switch).setBackgroundResource(R.drawable.switch_close);
					shell_money_equal_layout.setVisibility(View.GONE);
					isShellMoneySwitch = true;
				}
				break;
			case R.id.productListing:
			    Intent intent = new Intent(mActivity, ProductListingActivity.class);
			    intent.putExtra("entity", shoppingCartlist);
			    mActivity.startActivity(intent);
				break;
			case R.id.productSingle:
				Intent i = new Intent(mActivity, ProductListingActivity.class);
				i.putExtra("entity", shoppingCartlist);
				mActivity.startActivity(i);
				break;
			}
	}
	
	/**
	 * Sums price times num over chosen items as floats. With chosen items priced 10.5 ×2 and 3 ×1
	 * the result is 24.0.
	 */
	private float getTotalPrice() {
		float totalPrice = 0;
		for (int i = 0; i < shoppingCartlist.size(); i++) {
			AccessoriesInfo mIbfo = shoppingCartlist.get(i);
			if (mIbfo.isChoosed()) {
				totalPrice = totalPrice + Float.valueOf(mIbfo.price)* Float.valueOf(mIbfo.num);
			}
		}
		return totalPrice;
	}
	
	private int getTotleNum() {
		int totalNum = 0 ;
		for (int i = 0; i < shoppingCartlist.size(); i++) {
			AccessoriesInfo mIbfo = shoppingCartlist.get(i);
			if (mIbfo.isChoosed()) {
				totalNum = totalNum + Integer.valueOf(mIbfo.num);
			}
		}
		return totalNum;
	}
	
	/**
	 * Mirrors the entered shell amount as cash in shell_to_cash. Only onTextChanged does work.
	 */
	class TextChange implements TextWatcher  {

		@Override
		public void afterTextChanged(Editable arg0) {
		}

		@Override
		public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
				int arg3) {
		}

		@Override
		public void onTextChanged(CharSequence cs, int start, int before,
				int count) {
			// The conversion shows only once a consignee name is present; otherwise the cash text
			// stays at ￥0.00.
			boolean Sign1 = consignee_name.getText().length() > 0 ? true : false;
            if (Sign1) {
            	 float rr = 0 ;
            	 if(!"".equals(shell_money_num.getText().toString())){
                 		// The entered amount is divided by 100. An input of 250 shows "￥2.5", and
                 		// an empty field shows "￥0.0".
                 		rr = Float.valueOf(shell_money_num.getText().toString())/100;
                 	}
                 	shell_to_cash.setText("￥"+rr);
            } else{
            	shell_to_cash.setText("￥0.00");
            }
			
		}
		
	}
	
	/**
	 * Sends the order with the fixed value 1 placed between the leave message and the invoice
	 * name. The invoice type text is not sent.
	 */
	public void addOrder (){
		getMoccaApi().addShopOrder(mType,productInfo,addressId,leave_message.getText().toString(),1,invoice_name.getText().toString(),invoice_content_type.getText().toString(),couponId,new Response.Listener<ShopOrderInfo>() {
			@Override
			public void onResponse(ShopOrderInfo response) {
				// The server message is shown whether the submit succeeded or not.
				toast(response.msg);
				if (response.status == 1) {
					// A chosen coupon was used, so the locally cached coupon count is reduced by one
					// to match the server.
					if(mCouponInfo != null){
						UserManager.getUserInfo().setCouponCount(UserManager.getUserInfo().getCouponCount()-1);
					}
				    // Broadcasts a state-change notice with type 1 so other components can react
				    // to the new order.
				    Intent i = new Intent("goods_order_state_changed");
                    i.putExtra("type",1);
                    sendBroadcast(i);
                
					Intent intent = new Intent(mActivity,ShopPayActivity.class);
					intent.putExtra("id", response.orderId);
					// Without a chosen coupon (none picked, or the pick cleared) the total is not
					// reduced.
					if(mCouponInfo == null){
						intent.putExtra("param_total", String.valueOf(getTotalPrice()));
					}
					else{
						intent.putExtra("param_total", String.valueOf(getTotalPrice() - Float.valueOf(mCouponInfo.price)));
					}
					intent.putExtra("entity", shoppingCartlist);
					// Started for a result with request code 1, so a result 23 from the pay screen
					// reaches onActivityResult.
					startActivityForResult(intent, 1);
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				System.out.println();
			}
		});
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			new AlertDialog.Builder(mActivity)
					.setMessage("便宜不等人，请三思而行")
					.setNegativeButton("我在想想",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
								}
							})
					.setPositiveButton("去意已决",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
									finish();
								}
							}).create().show();
			// Consumes the back key so the dialog decides whether to finish. Other keys return
			// false without calling super.
			return true;
		} else
			return false;

	}

}
