/*
 * Shows one bookable service and its provider, in two modes chosen by whether the launching intent
 * carries an int "id" extra. With the extra (official mode), loadDatas fetches the service by that
 * type number and setInfoViews fills the page. Without it, the store user and store item arrive as
 * serialized extras and setMInfoViews fills the page without a request. In store mode the buyer
 * picks a time, an address and a car, checkInput gates the order, and a successful order opens
 * PayActivity. A receiver registered in initViews and removed in onDestroy closes the page on a
 * purchase-success broadcast.
 */
package com.dalritix.app.activity.tabIndex;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.dalritix.app.R;
import com.dalritix.app.activity.BaseActivity;
import com.dalritix.app.activity.tabIndex.shop.CommentActivity;
import com.dalritix.app.activity.tabIndex.shop.PersonalActivity;
import com.dalritix.app.activity.tabMessage.PayActivity;
import com.dalritix.app.activity.tabMine.MyCarActivity;
import com.dalritix.app.entry.ApointTimeInfos;
import com.dalritix.app.entry.MUser;
import com.dalritix.app.entry.OrderResultInfos;
import com.dalritix.app.entry.Pic;
import com.dalritix.app.entry.ServiceDetailInfos;
import com.dalritix.app.entry.StoreInfos;
import com.dalritix.app.plugin.controls.gallery.AdGallery;
import com.dalritix.app.protocol.MoccaApi;
import com.dalritix.app.utils.CommonHelper;
import com.dalritix.app.utils.CommonParameter;
import com.dalritix.app.utils.IRequest;
import com.dalritix.app.utils.SelectDayUtil;
import com.dalritix.app.utils.UserManager;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 服务的详情
 */
public class ServiceDetailActivity extends BaseActivity implements
		View.OnClickListener {

	/**
	 * Set by setInfoViews after a successful official fetch and null before that. onClick uses its
	 * user for the provider and comment pages when mInfo is null.
	 */
	private ServiceDetailInfos.ServiceDetaiInfo mServiceDetaiInfo;
	/**
	 * The store user passed in store mode. It stays null in official mode, and onClick tests it to
	 * tell the two modes apart.
	 */
	private MUser.mUserInfo mInfo;
	/**
	 * Id sent to the comment page in store mode. It starts as mInfo.id and is replaced by the
	 * fetched result id in official mode.
	 */
	private String id;
	private StoreInfos.Item item;
	/**
	 * True whenever the intent has an "id" extra, whatever its value. It selects the data source,
	 * the price display and the buy flow.
	 */
	private boolean isOfficial;
	/**
	 * Labels of the time, address and car rows. They are looked up only in store mode, so they
	 * stay null in official mode.
	 */
	private TextView vOrderTimeLabel;
	private TextView vOrderAddrLabel;
	private TextView vOrderCarTypeLabel;

	@Override
	protected int getContentViewRes() {
		return R.layout.activity_service_detail;
	}

	@Override
	protected void initConfig() {
		super.initConfig();
		// Type numbers 1 to 4 each pick a title, and types 3 and 4 also hide the buy button. A
		// missing extra reads as 0 and gets the official title.
		if(getIntent().getIntExtra("id", 0)==1){
			setTopBarTitle(R.string.shop_index_home_maintenance);
		}else if(getIntent().getIntExtra("id", 0)==2){
			setTopBarTitle(R.string.shop_index_vehicle_inspection);
		}else if(getIntent().getIntExtra("id", 0)==3){
			setTopBarTitle(R.string.shop_index_air_purifier);
			findViewById(R.id.buy).setVisibility(View.GONE);
		}else if(getIntent().getIntExtra("id", 0)==4){
			setTopBarTitle(R.string.shop_index_sparring);
			findViewById(R.id.buy).setVisibility(View.GONE);
		}else {
			setTopBarTitle(R.string.shop_index_official);
		}
		// Store mode needs both serialized extras, and mInfo must be non-null here because its id
		// is read at once.
		if (getIntent().hasExtra("id")) {
			isOfficial = true;
		} else {
			mInfo = (MUser.mUserInfo) getIntent().getSerializableExtra("mInfo");
			item = (StoreInfos.Item) getIntent()
					.getSerializableExtra("entry_info");
			id = mInfo.id;
		}
	}

	@Override
	protected void initViews() {
		super.initViews();
		setTopBarTitle("订单详情");

		// Registered before any data loads, so a purchase-success broadcast finishes this page at
		// any point. onDestroy unregisters this same instance.
		mBuyServiceSuccessBroadcastReceiver = new BuyServiceSuccessBroadcastReceiver();
		registerReceiver(mBuyServiceSuccessBroadcastReceiver, new IntentFilter(
				"action_buy_service_success"));

		// Official mode hides the booking tools, so the three row labels are looked up only in
		// store mode.
		if (isOfficial) {
			findViewById(R.id.tools_container).setVisibility(View.GONE);
		} else {
			vOrderTimeLabel = (TextView) findViewById(R.id.order_time_label);
			vOrderAddrLabel = (TextView) findViewById(R.id.order_addr_label);
			vOrderCarTypeLabel = (TextView) findViewById(R.id.order_car_type_label);
		}
	}

	@Override
	protected void initEvents() {
		super.initEvents();
		findViewById(R.id.buy).setOnClickListener(this);

		findViewById(R.id.order_time).setOnClickListener(this);
		findViewById(R.id.order_addr).setOnClickListener(this);
		findViewById(R.id.order_car_type).setOnClickListener(this);

		findViewById(R.id.info_layout).setOnClickListener(this);
		findViewById(R.id.comments).setOnClickListener(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the registration in initViews. Unregistering a receiver that was never
		// registered throws IllegalArgumentException, so the two calls must stay in step.
		unregisterReceiver(mBuyServiceSuccessBroadcastReceiver);
	}

	@Override
	protected void loadDatas() {
		super.loadDatas();
		if (isOfficial) {
			// The type number from the intent selects which official service to fetch. The upkeep
			// type is only a fallback, since official mode already implies the extra exists.
			getMoccaApi().getServiceInfo(
					getIntent().getIntExtra("id",
							MoccaApi.SERVICE_TYPE.upkeep.type),
					new Response.Listener<ServiceDetailInfos>() {

						@Override
						public void onResponse(ServiceDetailInfos response) {
							// Status 1 means success, and the server's id then replaces the field.
							// onDataArrived reports the outcome to the base class on success,
							// failure and network error alike.
							if (response.status == 1) {
								id = response.result.id;
								setInfoViews(response.result);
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
		} else {
			// Store mode shows what came with the intent, without a network request.
			setMInfoViews(item);
		}
	}

	/**
	 * Fills prices, sales, description and photos from the store item and the provider block from
	 * mInfo. Since there is no callback in this mode, it reports arrival itself at the end.
	 */
	private void setMInfoViews(final StoreInfos.Item value) {
		item = value;
		// priceType 1 shows a plain price and 2 shows a deposit, e.g. price "120" with type 2
		// gives "定金：120元". Any other value leaves the new price text as the layout has it.
		if (item.priceType == 1) {
			((TextView) findViewById(R.id.new_price)).setText(String
					.format("%s元", item.price));
		} else if (item.priceType == 2) {
			((TextView) findViewById(R.id.new_price)).setText(String.format(
					"定金：%s元",
					item.price));
		}
		TextView oldPrice = ((TextView) findViewById(R.id.old_price));
		oldPrice.setText(item.oldPrice);
		// OR-ing in the strike-through flag crosses out the old price while keeping the paint
		// flags already set.
		oldPrice.setPaintFlags(oldPrice.getPaintFlags()
				| Paint.STRIKE_THRU_TEXT_FLAG);

		((TextView) findViewById(R.id.sales)).setText(String.format("已销%s笔",
				item.orderAll));
		((TextView) findViewById(R.id.service_detail)).setText(item.description);

		ImageLoader.getInstance().displayImage(mInfo.pic,
				(ImageView) findViewById(R.id.icon));
		((TextView) findViewById(R.id.name)).setText(mInfo.name);
		((TextView) findViewById(R.id.price)).setText(String.format("均价：%s",
				mInfo.avgPrice));
		((TextView) findViewById(R.id.distance)).setText(String.format("距你：%s",
				mInfo.distance));
		((TextView) findViewById(R.id.comment_count)).setText(mInfo.commentRatio);
		((TextView) findViewById(R.id.participation_count))
				.setText(mInfo.serviceRatio);
		((TextView) findViewById(R.id.order_count)).setText(mInfo.orderSum);
		((TextView) findViewById(R.id.comments)).setText(String.format(
				"顾客评价(%s)", mInfo.commentSum));

		initPhotos(item.pics);

		onDataArrived(true);
	}

	/**
	 * Fills the page from a fetched official service, with the provider block taken from its
	 * nested user.
	 */
	private void setInfoViews(final ServiceDetailInfos.ServiceDetaiInfo value) {
		mServiceDetaiInfo = value;
		// Only the official path of loadDatas calls this method, so in practice the new price, old
		// price and its tip are hidden here.
		if (isOfficial) {
			((TextView) findViewById(R.id.new_price)).setVisibility(View.GONE);
			((TextView) findViewById(R.id.old_price_tip))
					.setVisibility(View.GONE);
			((TextView) findViewById(R.id.old_price)).setVisibility(View.GONE);
		} else {
			((TextView) findViewById(R.id.new_price)).setText(String.format(
					"%s元", value.price));
			TextView oldPrice = ((TextView) findViewById(R.id.old_price));
			oldPrice.setText(value.oldPrice);
			oldPrice.setPaintFlags(oldPrice.getPaintFlags()
					| Paint.STRIKE_THRU_TEXT_FLAG);

		}

		((TextView) findViewById(R.id.sales))
				.setText(String.format("已销%s笔", value.orderAll));
		((TextView) findViewById(R.id.service_detail)).setText(value.description);
		
		LinearLayout ll = (LinearLayout) findViewById(R.id.layout_img);
		// The description image block shows only for a non-null, non-empty URL. "".equals(null) is
		// false, so the null check after it still catches null.
		if(!"".equals(value.descImg)&&value.descImg!=null){
			ll.setVisibility(View.VISIBLE);
			ImageLoader.getInstance().displayImage(value.descImg,
					(ImageView) findViewById(R.id.service_img));
		}else{
			ll.setVisibility(View.GONE);
		}
		
		ImageLoader.getInstance().displayImage(value.user.pic,
				(ImageView) findViewById(R.id.icon));
		((TextView) findViewById(R.id.name)).setText(value.user.name);
		((TextView) findViewById(R.id.price)).setText(String.format("均价：%s",
				value.user.avgPrice));
		((TextView) findViewById(R.id.distance)).setText(String.format("距你：%s",
				value.user.distance));
		((TextView) findViewById(R.id.comment_count))
				.setText(value.user.commentRatio);
		((TextView) findViewById(R.id.participation_count))
				.setText(value.user.serviceRatio);
		((TextView) findViewById(R.id.order_count)).setText(value.user.orderSum);
		((TextView) findViewById(R.id.comments)).setText(String.format(
				"顾客评价(%s)", value.user.commentSum));

		initPhotos(value.pics);
	}

	/**
	 * Sizes the carousel, turns the pictures into URL strings and starts it with either those URLs
	 * or one placeholder drawable.
	 */
	private void initPhotos(List<Pic> pics) {
		AdGallery mGallery = (AdGallery) findViewById(R.id.adgallery);
		// Height keeps a 466:640 ratio to the screen width. Multiplying before dividing keeps
		// integer precision, e.g. 1080 px wide gives 1080*466/640 = 786.375, truncated to 786.
		mGallery.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, CommonParameter
						.getScreenWidth(this) * 466 / 640));
		mGallery.setFadingEdgeLength(0); // 设置滑动时左右没有黑色阴影

		String mUris[] = new String[pics.size()];
		for (int i = 0; i < mUris.length; i++) {
			mUris[i] = pics.get(i).pic;
		}

		LinearLayout ovalLayout = (LinearLayout) findViewById(R.id.ovalLayout);

		int[] imageId = new int[] { R.drawable.no_image_indexcarousel, };
		int photoHeight = CommonParameter.getScreenWidth(this) * 466 / 640;
		// With no pictures the gallery gets the placeholder drawable and a null URL array.
		// Otherwise it gets the URLs and a null drawable array, so each call passes exactly one
		// image source.
		if (pics.size() == 0) {
			mGallery.start(getContext(), CommonParameter.getScreenWidth(this),
					photoHeight, null, imageId, 3000, ovalLayout,
					R.drawable.dot_focused, R.drawable.dot_normal, myApplication);
		} else {
			mGallery.start(getContext(), CommonParameter.getScreenWidth(this),
					photoHeight, mUris, null, 3000, ovalLayout,
					R.drawable.dot_focused, R.drawable.dot_normal, myApplication);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.buy:
			// Official mode hands the fetched service and its type number to InputServiceActivity.
			// It goes on only when UserManager.isLogged returns true.
			if (isOfficial) {
				if (UserManager.isLogged(mActivity)) {
					Intent intent = new Intent(mActivity,
							InputServiceActivity.class);
					intent.putExtra("entry_info", mServiceDetaiInfo);
					intent.putExtra("id", getIntent().getIntExtra("id",
							MoccaApi.SERVICE_TYPE.upkeep.type));
					startActivity(intent);
				}
			} else {
				if (UserManager.isLogged(mActivity)) {
					if(checkInput()){
						// Sends the provider id, item id, car text, appointment time and address.
						// The time is in seconds: the parsed millisecond value divided by 1000,
						// e.g. 1,500,000 ms becomes 1500.
						getMoccaApi().addCustomOrder(
								mInfo.id,
								item.id,
								cardetail,
								CommonHelper
										.formatTimeStringToLong(apointtime) / 1000,
								addr, new Response.Listener<OrderResultInfos>() {

									@Override
									public void onResponse(
											OrderResultInfos response) {
										// The server message is shown whatever the outcome.
										// PayActivity opens only for status 1 with a non-null
										// result, with online payment forced on.
										toast(response.msg);
										if (response.status != 1
												|| response.result == null) {
											return;
										}
										Intent intent = new Intent(
												mActivity,
												PayActivity.class);
										intent.putExtra("id",
												response.result.id);
										intent.putExtra(
												"param_total",
												response.result.total);
										intent.putExtra(
												"only_online_pay",
												true);
										startActivity(intent);
									}
								}, new Response.ErrorListener() {
									@Override
									public void onErrorResponse(
											VolleyError error) {

									}
								});						
					}
				}
			}
			break;
		case R.id.order_time:
			// Fetches the provider's bookable times, and SelectDayUtil then shows a day picker
			// anchored on the detail container. The chosen string fills both the label and
			// apointtime, which checkInput and the order call read.
			getMoccaApi().checkTime(mInfo.id,
					new Response.Listener<ApointTimeInfos>() {
						@Override
						public void onResponse(ApointTimeInfos response) {
							new SelectDayUtil(mActivity, response.result,
									new IRequest<String>() {

										@Override
										public void request(String t) {
											vOrderTimeLabel.setText(t);
											apointtime = t;
										}
									}).showSelectDay(findViewById(R.id.service_detail_container));
						}
					}, new Response.ErrorListener() {

						@Override
						public void onErrorResponse(VolleyError error) {

						}
					});
			break;
		case R.id.order_addr:
			// The chosen address comes back in onActivityResult under PARAM_ACTION_ADDRESS.
			Intent intent2 = new Intent(getContext(), AddAddressActivity.class);
			startActivityForResult(intent2, PARAM_ACTION_ADDRESS);
			break;
		case R.id.order_car_type:
			Intent i = new Intent(getContext(), MyCarActivity.class);
			// MyCarActivity is opened with type 1, and its result comes back under
			// PARAM_ACTION_CAR_MODEL.
			i.putExtra("type", 1);
			startActivityForResult(i, PARAM_ACTION_CAR_MODEL);
			break;
		case R.id.info_layout:
			// mInfo is set only in store mode, so the provider page gets the store user there and
			// the fetched service's user in official mode. If neither is set yet, the click does
			// nothing.
			if (mInfo != null) {
				Intent personalIntent=new Intent(this, PersonalActivity.class);
				personalIntent.putExtra("mInfo", mInfo);
				startActivity(personalIntent);
			} else if (mServiceDetaiInfo != null) {
				Intent personalIntent=new Intent(this, PersonalActivity.class);
				personalIntent.putExtra("mInfo", mServiceDetaiInfo.user);
				startActivity(personalIntent);

			}
			break;
		case R.id.comments:
			// Uses the same mode split as the provider link: the comment page gets the provider id
			// and the good, average and bad counts from whichever source is set.
			if (mInfo != null) {
				Intent i2 = new Intent(this, CommentActivity.class);
				i2.putExtra("id", id);
				i2.putExtra("good_sum", mInfo.goodSum);
				i2.putExtra("average_sum", mInfo.averageSum);
				i2.putExtra("bad_sum", mInfo.badSum);
				startActivity(i2);
			} else if (mServiceDetaiInfo != null) {
				Intent i2 = new Intent(this, CommentActivity.class);
				i2.putExtra("id", mServiceDetaiInfo.user.id);
				i2.putExtra("good_sum", mServiceDetaiInfo.user.goodSum);
				i2.putExtra("average_sum", mServiceDetaiInfo.user.averageSum);
				i2.putExtra("bad_sum", mServiceDetaiInfo.user.badSum);
				startActivity(i2);
			}
			break;
		default:
			break;
		}

	}
	/**
	 * Checks time, then address, then car info, and toasts only the first one missing. Returns
	 * true only when all three are non-empty.
	 */
	private boolean checkInput(){
		boolean flag = false;
		if(TextUtils.isEmpty(apointtime)){
			toast("选择预约时间");
		}else if(TextUtils.isEmpty(addr)){
			toast("选择地点");
		}else if(TextUtils.isEmpty(cardetail)){
			toast("填写车辆信息");
		}else{
			flag = true;
		}
		return flag;
	}
	/**
	 * Booking choices, null until the time picker or onActivityResult sets them.
	 */
	private String apointtime;
	private String addr;
	private String cardetail;
	/**
	 * Request codes for the address and car pickers, matched against in onActivityResult.
	 */
	private final int PARAM_ACTION_ADDRESS = 3;
	private final int PARAM_ACTION_CAR_MODEL = 4;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only result code 20 is accepted from either child. Any other code, including a cancel,
		// leaves the label and stored value unchanged.
		if (requestCode == PARAM_ACTION_ADDRESS && resultCode == 20) {
			String address = data.getExtras().getString("address");
			vOrderAddrLabel.setText(address);
			addr = address;
		} else if (requestCode == PARAM_ACTION_CAR_MODEL && resultCode == 20) {
			String carInfo = data.getExtras().getString("carInfo");
			vOrderCarTypeLabel.setText(carInfo);
			cardetail = carInfo;
		}
	}

	BuyServiceSuccessBroadcastReceiver mBuyServiceSuccessBroadcastReceiver;

	/**
	 * Any broadcast matching the filter set in initViews closes this page.
	 */
	class BuyServiceSuccessBroadcastReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			finish();
		}
	}

}
