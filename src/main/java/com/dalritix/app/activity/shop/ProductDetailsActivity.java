/*
 * Shows one product from the "productInfo" extra: a photo gallery, price, name, a one-comment
 * preview, a favourite toggle and a cart badge, with buy and add-to-cart actions. initConfig reads
 * the extras, initViews binds the views and starts the cart and comment requests, and loadDatas
 * checks the favourite state. Every server call goes through getMoccaApi with searchType as the
 * item type. The cart lines in shoppingCartlist feed the badge, the cart screen launch and
 * addShoppingCart, and a "change_count_success" broadcast re-fetches them. Actions that need a
 * user open LoginActivity with request code 1, and a completed login rebuilds the screen.
 */
package com.dalritix.app.activity.shop;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.PaintDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RatingBar;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.dalritix.app.R;
import com.dalritix.app.activity.BaseActivity;
import com.dalritix.app.activity.login.LoginActivity;
import com.dalritix.app.activity.tabIndex.shop.CommentActivity;
import com.dalritix.app.entry.AccessoriesInfo;
import com.dalritix.app.entry.BaseEntry;
import com.dalritix.app.entry.CommentInfos;
import com.dalritix.app.entry.Pic;
import com.dalritix.app.entry.ShoppingCartInfos;
import com.dalritix.app.plugin.controls.gallery.AdGallery;
import com.dalritix.app.utils.CommonHelper;
import com.dalritix.app.utils.CommonParameter;
import com.dalritix.app.utils.UserManager;
import com.dalritix.app.utils.Window;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class ProductDetailsActivity extends BaseActivity {

	private PopupWindow popupWindow;

	/**
	 * Quantity chosen in the parameters popup; the minus button never takes it below 1, and
	 * closing the popup through its buttons or buying from it sets it back to 1.
	 */
	private int buyCount = 1;
	private TextView product_count;
	private LinearLayout bottom_layout, common_control_title;
	/**
	 * When true, the model and colour selector row is made visible.
	 */
	private boolean isFlag;
	private AccessoriesInfo mAccessoriesInfo;
	private String[] mUris;
	/**
	 * Action code sent on the next favourite click: 1 to add, 2 to remove. loadDatas sets it to 2
	 * when the server reports the product as already favourited.
	 */
	private int isCollection = 1;
	private TextView shoppingcart_num_tip, product_collection_tips;
	private ImageView product_collection;
	/**
	 * Last cart lines from the server. It is null before the first successful fetch or after a
	 * non-success status.
	 */
	private ArrayList<AccessoriesInfo> shoppingCartlist = null;
	private Receiver mReceiver;
	/**
	 * Item type sent with every request and used to match cart lines in addShoppingCart.
	 */
	private String searchType;
	/**
	 * Reused single-line order list for both buy-now paths, cleared before each use.
	 */
	private ArrayList<AccessoriesInfo> mList = new ArrayList<AccessoriesInfo>();
	/**
	 * Set by addShoppingCart when a cart line matches the product, so that no new line is appended.
	 */
	private boolean isExistData = false;
	private boolean isCome;

	@Override
	protected void initConfig() {
		super.initConfig();
		// initViews dereferences this object directly, so the extra must be present.
		this.mAccessoriesInfo = (AccessoriesInfo) this.getIntent()
				.getSerializableExtra("productInfo");
		this.isFlag = this.getIntent().getBooleanExtra("isSign", false);
		this.isCome = this.getIntent().getBooleanExtra("isCome", false);
		searchType = this.getIntent().getStringExtra("searchType");
	}

	@Override
	protected int getContentViewRes() {
		return R.layout.activity_product_details;
	}

	@Override
	protected void onDestroy() {
		if (mReceiver != null) {
			getContext().unregisterReceiver(mReceiver);
			mReceiver = null;
		}
		super.onDestroy();
	}

	@Override
	protected void initViews() {
		super.initViews();
		setTopBarTitle(R.string.title_activity_product_details);
		// The null check stops a second initViews call, made after login, from registering a
		// second receiver; onDestroy unregisters it.
		if (mReceiver == null) {
			mReceiver = new Receiver();
			getContext().registerReceiver(mReceiver,
					new IntentFilter("change_count_success"));
		}
		// With isCome the price gets a suffix, the cart and buy bar is hidden, and only the buy
		// button, which calls reserve, is shown.
		if (isCome) {
			((TextView) findViewById(R.id.new_price)).setText("￥"
					+ mAccessoriesInfo.bmprice + "万");
			findViewById(R.id.shop_details_bottom_layout).setVisibility(
					View.GONE);
			findViewById(R.id.buy).setVisibility(View.VISIBLE);
		} else {
			((TextView) findViewById(R.id.new_price)).setText("￥"
					+ mAccessoriesInfo.bmprice);
			findViewById(R.id.buy).setVisibility(View.GONE);
			findViewById(R.id.shop_details_bottom_layout).setVisibility(
					View.VISIBLE);
		}

		// childrenType is appended directly to the name, so "A" and "B" give "AB"; null or empty
		// leaves the name alone.
		if ("".equals(mAccessoriesInfo.childrenType)
				|| mAccessoriesInfo.childrenType == null) {
			((TextView) findViewById(R.id.product_name))
					.setText(mAccessoriesInfo.name);
		} else {
			((TextView) findViewById(R.id.product_name))
					.setText(mAccessoriesInfo.name
							+ mAccessoriesInfo.childrenType);
		}
		initPhotos(mAccessoriesInfo.pic);
		common_control_title = (LinearLayout) findViewById(R.id.ll_top);
		bottom_layout = (LinearLayout) findViewById(R.id.ll_bottom);
		if (isFlag) { // 可选择型号和颜色
			findViewById(R.id.select_model_color).setVisibility(View.VISIBLE);
		}
		product_collection = (ImageView) findViewById(R.id.product_collection);
		product_collection_tips = (TextView) findViewById(R.id.product_collection_tips);
		shoppingcart_num_tip = (TextView) findViewById(R.id.shoppingcart_num_tip);
		product_details_comment_layout = (LinearLayout) findViewById(R.id.product_details_comment_layout);
		goods_comment_total = (TextView) findViewById(R.id.goods_comment_total);
		phone = (TextView) findViewById(R.id.phone);
		time = (TextView) findViewById(R.id.time);
		star = (RatingBar) findViewById(R.id.star);
		content = (TextView) findViewById(R.id.content);
		getShoppingCartList();
		getCommentList();
	}

	/**
	 * Comment preview views, bound in initViews and filled by getCommentList.
	 */
	LinearLayout product_details_comment_layout;
	TextView goods_comment_total, phone, time, content;
	RatingBar star;

	private void initPhotos(List<Pic> pic) {
		AdGallery mGallery = (AdGallery) this.findViewById(R.id.adgallery);
		// The height is screen width * 466 / 640 in integer arithmetic; a 720 px wide screen gives
		// 335520 / 640 = 524 px.
		mGallery.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT, CommonParameter
						.getScreenWidth(this) * 466 / 640));
		mGallery.setFadingEdgeLength(0);
		List<String> list = new ArrayList<String>();
		for (int i = 0; i < pic.size(); i++) {
			list.add(pic.get(i).pic);
		}
		// Kept as a field so the click listener can pass the whole array to the viewer.
		mUris = list.toArray(new String[list.size()]);
		LinearLayout ovalLayout = (LinearLayout) findViewById(R.id.ovalLayout);
		int temids[] = { R.drawable.no_image_indexcarousel };
		int photoHeight = CommonParameter.getScreenWidth(this) * 466 / 640;
		// With no pictures the gallery gets the single placeholder drawable instead of URIs, so it
		// is never started with nothing to show.
		if (pic.size() == 0) {
			mGallery.start(getContext(), CommonParameter.getScreenWidth(this),
					photoHeight, null, temids, 3000, ovalLayout,
					R.drawable.dot_focused, R.drawable.dot_normal, myApplication);
		} else {
			mGallery.start(getContext(), CommonParameter.getScreenWidth(this),
					photoHeight, mUris, null, 3000, ovalLayout,
					R.drawable.dot_focused, R.drawable.dot_normal, myApplication);
		}
		// A tap opens the full-screen viewer at the tapped index with every URI, so the viewer can
		// page through all photos.
		mGallery.setMyOnItemClickListener(new AdGallery.MyOnItemClickListener() {
			@Override
			public void onItemClick(int curIndex) {
				Intent intent = new Intent(getContext(),
						PictureViewActivity.class);
				intent.putExtra("photo_position", curIndex);
				intent.putExtra("photo_list", mUris);
				startActivity(intent);
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request code 1 is used for every LoginActivity launch here, and result 20 is taken as a
		// completed login. The views and favourite state are rebuilt so they reflect the logged-in
		// user. This calls initViews again, which keeps the already registered Receiver.
		if (requestCode == 1 && resultCode == 20) {
			initViews();
			loadDatas();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void loadDatas() {
		super.loadDatas();
		// Only a logged-in user has a favourite state. Otherwise the icon keeps its layout default
		// and isCollection stays 1.
		if (UserManager.getUserInfo() != null) {
			getMoccaApi().verifyCollection(searchType,
					mAccessoriesInfo.id,
					new Response.Listener<BaseEntry>() {

						@Override
						public void onResponse(BaseEntry response) {
							if (response.status == 1) {
								isCollection = 2;
								product_collection
										.setBackgroundResource(R.drawable.collect_icon);
								product_collection_tips.setText("已收藏");
							} else {
								isCollection = 1;
								product_collection
										.setBackgroundResource(R.drawable.uncollect_icon);
								product_collection_tips.setText("收藏");
							}
						}
					}, new Response.ErrorListener() {

						@Override
						public void onErrorResponse(VolleyError error) {
							System.out.println();
						}
					});
		}
	}

	/*
	 * 购物车数量变化时刷新购物车
	 */
	class Receiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Re-fetching keeps the badge and shoppingCartlist in step with count changes made on
			// other screens.
			if (intent.getAction().equals("change_count_success")) {
				getShoppingCartList();
			}
		}

	}

	public void getShoppingCartList() {
		getMoccaApi().shoppingcartList(
				new Response.Listener<ShoppingCartInfos>() {

					@Override
					public void onResponse(ShoppingCartInfos response) {
						// The badge shows the sum of every line's num and is hidden when that sum
						// is 0; lines "2" and "3" show 5.
						if (response.status == 1) {
							int sum = 0;
							for (int i = 0; i < response.result.size(); i++) {
								sum += Integer
										.valueOf(response.result.get(i).num);
							}
							if (sum == 0) {
								shoppingcart_num_tip.setVisibility(View.GONE);
							} else {
								shoppingcart_num_tip.setVisibility(View.VISIBLE);
							}
							shoppingcart_num_tip.setText(String.valueOf(sum));
							shoppingCartlist = response.result;
						} else {
							shoppingCartlist = null;
							shoppingcart_num_tip.setVisibility(View.GONE);
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
					}
				});
	}

	/**
	 * Requests one comment for this product and fills the preview from the first result, if any.
	 */
	public void getCommentList() {
		getMoccaApi().getGoodsComment(1, searchType,
				String.valueOf(mAccessoriesInfo.id), 1,
				new Response.Listener<CommentInfos>() {
					@Override
					public void onResponse(CommentInfos response) {
						// With no result, the preview layout keeps its layout visibility. The
						// total in the heading comes from the product's commentSum, not from the
						// response.
						if (response.status == 1 && !response.result.isEmpty()) {
							product_details_comment_layout
									.setVisibility(View.VISIBLE);
							goods_comment_total.setText("宝贝评价（"
									+ mAccessoriesInfo.commentSum + "）");
							phone.setText(response.result.get(0).name);
							time.setText(CommonHelper
									.formatTime(response.result.get(0).datetime));
							star.setRating(response.result.get(0).star);
							content.setText(response.result.get(0).content);
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
					}
				});
	}

	private void showPop(View v) {
		// The popup is built once and reused, so buyCount and product_count carry over between
		// openings unless a close or buy path resets them.
		if (popupWindow == null) {
			View layout = View.inflate(mActivity,
					R.layout.layout_product_parameters, null);
			popupWindow = new PopupWindow(LinearLayout.LayoutParams.FILL_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			product_count = (TextView) layout.findViewById(R.id.product_count);
			ImageView product_icon = (ImageView) layout
					.findViewById(R.id.product_icon);
			if (!mAccessoriesInfo.pic.isEmpty()) {
				ImageLoader.getInstance().displayImage(
						mAccessoriesInfo.pic.get(0).pic, product_icon);
			}
			layout.findViewById(R.id.top_layout).setOnClickListener(
					new View.OnClickListener() {
						@Override
						public void onClick(View arg0) {
							popupWindow.dismiss();
							product_count.setText("1");
							buyCount = 1;
						}
					});
			layout.findViewById(R.id.btn_close).setOnClickListener(
					new View.OnClickListener() {
						@Override
						public void onClick(View arg0) {
							popupWindow.dismiss();
							product_count.setText("1");
							buyCount = 1;
						}
					});
			layout.findViewById(R.id.reduce_product_count).setOnClickListener(
					new View.OnClickListener() {
						@Override
						public void onClick(View arg0) {
							// The floor is 1: at 1 the tap does nothing, and at 3 it shows 2. The
							// plus button has no upper bound.
							if (buyCount > 1) {
								product_count.setText("" + --buyCount);
							}
						}
					});

			layout.findViewById(R.id.add_product_count).setOnClickListener(
					new View.OnClickListener() {
						@Override
						public void onClick(View arg0) {
							product_count.setText("" + ++buyCount);
						}
					});

			// Adds buyCount units and leaves the popup open with its count unchanged.
			layout.findViewById(R.id.add_shoppingcart).setOnClickListener(
					new View.OnClickListener() {
						@Override
						public void onClick(View arg0) {
							if (UserManager.getUserInfo() != null) {
								addShoppingCart(buyCount);
							} else {
								Intent intent = new Intent(
										ProductDetailsActivity.this,
										LoginActivity.class);
								startActivityForResult(intent, 1);
							}
						}
					});
			layout.findViewById(R.id.pop_buy_now).setOnClickListener(
					new View.OnClickListener() {
						@Override
						public void onClick(View arg0) {
							if (UserManager.getUserInfo() != null) {
								// Builds a one-line order from the current product and buyCount,
								// marked as chosen. It then resets the count and closes the popup
								// before the order screen shows.
								mList.clear();
								AccessoriesInfo mInfo = new AccessoriesInfo();
								mInfo.setId(mAccessoriesInfo.id);
								mInfo.setName(mAccessoriesInfo.name);
								mInfo.setPrice(mAccessoriesInfo.bmprice);
								mInfo.setPicInfo(mAccessoriesInfo.pic.get(0).pic);
								mInfo.setItemSub("0");
								mInfo.setType(searchType);
								mInfo.setNum(String.valueOf(buyCount));
								mInfo.setChoosed(true);
								mList.add(mInfo);
								Intent intent = new Intent(
										ProductDetailsActivity.this,
										OrderConfirmActivity.class);
								intent.putExtra("entity", mList);
								intent.putExtra("type", 1);
								startActivity(intent);
								buyCount = 1;
								product_count.setText("1");
								popupWindow.dismiss();
							} else {
								Intent intent = new Intent(
										ProductDetailsActivity.this,
										LoginActivity.class);
								startActivityForResult(intent, 1);
							}
						}
					});
			layout.findViewById(R.id.btn_close).setOnClickListener(
					new View.OnClickListener() {
						@Override
						public void onClick(View arg0) {
							popupWindow.dismiss();
							product_count.setText("1");
							buyCount = 1;
						}
					});
			// A background is set so that, with setOutsideTouchable, a tap outside dismisses the
			// popup. That path skips the reset listeners, so the count is kept.
			popupWindow.setBackgroundDrawable(new PaintDrawable(0));
			popupWindow.setOutsideTouchable(true);
			popupWindow.setContentView(layout);
		}
		int[] location = new int[2];
		v.getLocationOnScreen(location);
		// The popup drops down below the view passed in from onClick, the title bar.
		popupWindow.showAsDropDown(v);
	}

	/**
	 * Dispatches taps by view id. Each action that needs a user opens LoginActivity with request
	 * code 1 when no one is logged in.
	 */
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.buy:
			reserve();
			break;
		// 选择型号和颜色
		case R.id.select_model_color:
			showPop(common_control_title);
			break;
		// 产品参数
		case R.id.product_parameter:
			// The parameters and details entries open the same screen and differ only in the
			// PageType extra.
			Intent parameters = new Intent(mActivity,
					ProductParametersActivity.class);
			parameters.putExtra("PageType", "parameters");
			mActivity.startActivity(parameters);
			break;
		// 产品详情
		case R.id.product_details:
			Intent details = new Intent(mActivity,
					ProductParametersActivity.class);
			details.putExtra("PageType", "details");
			mActivity.startActivity(details);
			break;
		// 查看更多评论
		case R.id.more_comment:
			Intent i = new Intent(this, CommentActivity.class);
			i.putExtra("id", String.valueOf(mAccessoriesInfo.id));
			i.putExtra("type", searchType);
			i.putExtra("good_sum", mAccessoriesInfo.goodSum);
			i.putExtra("average_sum", mAccessoriesInfo.averageSum);
			i.putExtra("bad_sum", mAccessoriesInfo.badSum);
			startActivity(i);
			break;
		// 收藏
		case R.id.product_collection_layout:
			// The request is sent with the current code and the code flips at once, before the
			// response arrives. The icon itself changes only in productCollection's success
			// callback.
			if (UserManager.getUserInfo() != null) {
				productCollection(isCollection);
				if (isCollection == 1) {
					isCollection = 2;
				} else {
					isCollection = 1;
				}
			} else {
				Intent intent = new Intent(this, LoginActivity.class);
				startActivityForResult(intent, 1);
			}
			break;
		// 购物车
		case R.id.shopping_cart_layout:
			if (UserManager.getUserInfo() != null) {
				Intent shoppingCart = new Intent(this, ShoppingCartActivity.class);
				// shoppingCartlist may still be null here if no cart fetch has succeeded yet.
				shoppingCart.putExtra("entity", shoppingCartlist);
				startActivity(shoppingCart);
			} else {
				Intent intent = new Intent(this, LoginActivity.class);
				startActivityForResult(intent, 1);
			}
			break;
		// 加入购物车
		case R.id.add_shopping_cart:
			if (UserManager.getUserInfo() != null) {
				// This button always adds one unit, unlike the popup, which adds buyCount.
				addShoppingCart(1);
			} else {
				Intent intent = new Intent(this, LoginActivity.class);
				startActivityForResult(intent, 1);
			}
			break;
		// 立即购买
		case R.id.buy_now:
			// Orders buyCount units, which is 1 unless the popup was dismissed by an outside tap
			// with a different count. An empty photo list gives a null picture.
			if (UserManager.getUserInfo() != null) {
				mList.clear();
				AccessoriesInfo mInfo = new AccessoriesInfo();
				mInfo.setId(mAccessoriesInfo.id);
				mInfo.setName(mAccessoriesInfo.name);
				mInfo.setPrice(mAccessoriesInfo.bmprice);
				mInfo.setPicInfo(mAccessoriesInfo.pic.isEmpty() ? null
						: mAccessoriesInfo.pic.get(0).pic);
				mInfo.setItemSub("0");
				mInfo.setType(searchType);
				mInfo.setNum(String.valueOf(buyCount));
				mInfo.setChoosed(true);
				mList.add(mInfo);
				Intent intent = new Intent(this, OrderConfirmActivity.class);
				intent.putExtra("entity", mList);
				intent.putExtra("type", 1);
				startActivity(intent);
			} else {
				Intent intent = new Intent(this, LoginActivity.class);
				startActivityForResult(intent, 1);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 预约看车
	 */
	public void reserve() {
		// A logged-out user is redirected without a request code, so returning from login does not
		// trigger the refresh in onActivityResult.
		if (UserManager.getUserInfo() == null) {
			Window.redirectPage(this, LoginActivity.class);
		} else {
			getMoccaApi().appointSeeCar(
					UserManager.getUserInfo().uid,
					mAccessoriesInfo.id,
					new Response.Listener<BaseEntry>() {

						@Override
						public void onResponse(BaseEntry response) {
							// The message is shown and the phone call started whatever the
							// response status.
							toast(response.msg);
							CommonHelper.callPhone(getContext(), "4000000000");
						}
					}, new Response.ErrorListener() {

						@Override
						public void onErrorResponse(VolleyError error) {
							System.out.println();
						}
					});
		}
	}

	/**
	 * 收藏
	 */
	public void productCollection(final int collectionType) {
		getMoccaApi().productCollection(searchType,
				mAccessoriesInfo.id,
				collectionType, new Response.Listener<BaseEntry>() {

					@Override
					public void onResponse(BaseEntry response) {
						toast(response.msg);
						// The icon follows the action that was sent: code 1 shows the favourited
						// state and any other code the plain one. A non-success status changes
						// nothing but the toast.
						if (response.status == 1) {
							if (collectionType == 1) {
								product_collection
										.setBackgroundResource(R.drawable.collect_icon);
								product_collection_tips.setText("已收藏");
							} else {
								product_collection
										.setBackgroundResource(R.drawable.uncollect_icon);
								product_collection_tips.setText("收藏");
							}
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						System.out.println();
					}
				});
	}

	/**
	 * 加入购物车
	 */
	public void addShoppingCart(final int count) {
		getMoccaApi().addShoppingcart(searchType,
				mAccessoriesInfo.id, count, "0",
				new Response.Listener<BaseEntry>() {

					@Override
					public void onResponse(BaseEntry response) {
						toast(response.msg);
						if (response.status == 1) {
							// Reset before the scan, because the flag is a field and keeps its
							// value from the previous add.
							isExistData = false;
							if (shoppingCartlist == null) {
								shoppingCartlist = new ArrayList<AccessoriesInfo>();
							}

							if (shoppingCartlist != null) {
								for (int i = 0; i < shoppingCartlist.size(); i++) {
									// A line matches on both id and type, and its num string is
									// raised by count, so "2" plus 3 becomes "5".
									if (shoppingCartlist.get(i).id == Integer
											.valueOf(mAccessoriesInfo.id)
											&& searchType
													.equals(shoppingCartlist
															.get(i).type)) {
										shoppingCartlist
												.get(i)
												.setNum(String
														.valueOf(Integer
																.valueOf(shoppingCartlist
																		.get(i).num)
																+ count));
										isExistData = true;
									}
								}
							}

							// With no matching line, a new line with count units is appended, so
							// the local list tracks the server without a re-fetch.
							if (!isExistData) {
								AccessoriesInfo mInfo = new AccessoriesInfo();
								mInfo.setId(Integer.valueOf(mAccessoriesInfo.id));
								mInfo.setName(mAccessoriesInfo.name);
								mInfo.setPrice(mAccessoriesInfo.bmprice);
								mInfo.setPicInfo(mAccessoriesInfo.pic.isEmpty() ? null
										: mAccessoriesInfo.pic.get(0).pic);
								mInfo.setItemSub("0");
								mInfo.setType(searchType);
								mInfo.setNum(String.valueOf(count));
								shoppingCartlist.add(mInfo);
							}

							// The badge is recomputed from the updated list by the same rule as in
							// getShoppingCartList.
							int sum = 0;
							for (int i = 0; i < shoppingCartlist.size(); i++) {
								sum += Integer.valueOf(shoppingCartlist.get(i).num);
							}
							if (sum == 0) {
								shoppingcart_num_tip.setVisibility(View.GONE);
							} else {
								shoppingcart_num_tip.setVisibility(View.VISIBLE);
							}
							shoppingcart_num_tip.setText(String.valueOf(sum));
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						System.out.println();
					}
				});
	}
}
