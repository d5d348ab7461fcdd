/*
 * Shows one order passed in under the "entry_info" extra: the customer, the assigned maintainer
 * and their charges, photos, a voice note, and two action buttons whose labels and click handlers
 * depend on the order's state. initConfig reads the order and registers a receiver. initViews
 * fills the views from that order and ends with alterUserState, which maps each status and extend
 * pair to a label and a pair of buttons. The button listeners either open another screen or send a
 * server request through the base activity's API client. Any "action_order_state_changed"
 * broadcast closes the screen, including the one this screen sends itself after a successful
 * disagree request, and onDestroy unregisters the receiver.
 */
package com.dalritix.app.activity.tabMessage;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.dalritix.app.R;
import com.dalritix.app.activity.BaseActivity;
import com.dalritix.app.activity.PictureActivity;
import com.dalritix.app.activity.tabIndex.FollowTrackActivity;
import com.dalritix.app.adapter.OrderAdapter;
import com.dalritix.app.adapter.PictureWithUrlAdapter;
import com.dalritix.app.entry.BaseEntry;
import com.dalritix.app.entry.OrderInfos;
import com.dalritix.app.entry.UserEntry;
import com.dalritix.app.plugin.controls.gridview.NoScrollListView;
import com.dalritix.app.utils.AudioManager;
import com.dalritix.app.utils.CommonHelper;
import com.dalritix.app.utils.IRequest;
import com.dalritix.app.utils.UserManager;
import com.dalritix.app.utils.baidu.MyPushMessageReceiver;
import com.nostra13.universalimageloader.core.ImageLoader;

public class OrderDetaiActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Order shown by this screen, set once in initConfig and read by initViews, alterUserState and
	 * every click listener.
	 */
	private OrderInfos.OrderInfo mOrderInfo;

	private ImageView vPlayState;

	/**
	 * 播放语音
	 */
	private AudioManager mAudioManager;

	private View vExpandDetail;
	private View vPackUpDetail;

	/**
	 * Registered in initConfig and unregistered in onDestroy, so it stays registered for the whole
	 * life of the activity.
	 */
	private OrderChangedReceiver mOrderChangedReceiver;

	@Override
	protected void initConfig() {
		super.initConfig();
		// Has to run before initViews, because every view-filling step below dereferences this
		// order.
		mOrderInfo = (OrderInfos.OrderInfo) getIntent().getSerializableExtra("entry_info");

		mOrderChangedReceiver = new OrderChangedReceiver();
		registerReceiver(mOrderChangedReceiver, new IntentFilter("action_order_state_changed"));
	}

	@Override
	protected int getContentViewRes() {
		return R.layout.activity_order_detail;
	}

	private TextView vMaintainerState;
	private TextView vMaintainerServiceState;
	private View vMaintainerContainer;


	private TextView orderState;
	private TextView orderPrice;
	private TextView leftButton;
	private TextView rightButton;
	@Override
	protected void initViews() {
		super.initViews();
		vExpandDetail = findViewById(R.id.expand_detail);
		vPackUpDetail = findViewById(R.id.pack_up_detail);

		orderState = (TextView)findViewById(R.id.order_state);
		orderPrice = (TextView)findViewById(R.id.order_price);
		leftButton = (TextView)findViewById(R.id.left_button);
		rightButton = (TextView)findViewById(R.id.right_button);

		vMaintainerContainer = findViewById(R.id.maintainer_container);
		vMaintainerState = (TextView) findViewById(R.id.state);
		vMaintainerServiceState = (TextView) findViewById(R.id.server_state);
		TextView vAppStopContent2 = (TextView) findViewById(R.id.apply_stop_content);
		// The account's m_id decides how the stop message is worded: addressed from the customer
		// to the maintainer, or reported to the maintainer as coming from the user. Either way the
		// row is hidden when endcontent is empty.
		if (UserManager.getUserInfo().m_id == UserEntry.USERTYPE.NORMAL.type) {
			if (!TextUtils.isEmpty(mOrderInfo.user.endcontent)) {
				findViewById(R.id.l_apply_stop_content).setVisibility(View.VISIBLE);
				vAppStopContent2.setText(String.format("您对维修工说：“%s”", mOrderInfo.user.endcontent));
			}else{
				findViewById(R.id.l_apply_stop_content).setVisibility(View.GONE);
			}
		}else{
			if (!TextUtils.isEmpty(mOrderInfo.user.endcontent)) {
				findViewById(R.id.l_apply_stop_content).setVisibility(View.VISIBLE);
				vAppStopContent2.setText(String.format("用户对您说：“%s”", mOrderInfo.user.endcontent));
			}else{
				findViewById(R.id.l_apply_stop_content).setVisibility(View.GONE);
			}
		}
		// The maintainer block appears only once a maintainer is assigned. Inside it, the charge
		// list and summary appear only when carprice has entries; with no entries, the
		// service-state line shows a fixed "not filled in" message instead.
		if (mOrderInfo.wuser != null) {
			vMaintainerContainer.setVisibility(View.VISIBLE);
			((TextView) findViewById(R.id.maintainer)).setText(String.format("%s", mOrderInfo.wuser.realname));
			if (mOrderInfo.carprice.size() > 0) {
				findViewById(R.id.service_container).setVisibility(View.VISIBLE);
				NoScrollListView vServerGridView = (NoScrollListView) findViewById(R.id.service_gridview);
				vServerGridView.setAdapter(new OrderAdapter.ChargeDetailAdapter(OrderDetaiActivity.this, mOrderInfo));
				setOrderAmount(mOrderInfo);
			} else {
				findViewById(R.id.service_container).setVisibility(View.GONE);
				vMaintainerServiceState.setText("未完成服务 未填写收费价格");
			}
		} else {
			vMaintainerContainer.setVisibility(View.GONE);
		}

		// Only the first photo is shown as the order icon. The whole list goes to the grid further
		// down.
		if (mOrderInfo.pic.size() > 0) {
			ImageView vIcon = (ImageView) findViewById(R.id.icon);
			vIcon.setVisibility(View.VISIBLE);
			ImageLoader.getInstance().displayImage(mOrderInfo.pic.get(0).pic, vIcon);
		}

		((TextView) findViewById(R.id.username)).setText(String.format("委托人：%s", mOrderInfo.user.realname));
		((TextView) findViewById(R.id.content)).setText(mOrderInfo.content);
		((TextView) findViewById(R.id.expand_content)).setText(mOrderInfo.content);
		((TextView) findViewById(R.id.order_number)).setText(String.format("订单号：%s", mOrderInfo.num));
		TextView vOrderTime = (TextView) findViewById(R.id.receipt_time);
		// An accepttime of 0 is taken to mean the order has not been accepted, so the row is
		// hidden instead of formatting a zero time.
		if (mOrderInfo.accepttime != 0) {
			vOrderTime.setVisibility(View.VISIBLE);
			vOrderTime.setText(String.format("接单时间：%s", CommonHelper.formatTime(mOrderInfo.accepttime)));
		} else {
			vOrderTime.setVisibility(View.GONE);
		}

		ImageLoader.getInstance().displayImage(mOrderInfo.user.pic, (ImageView) findViewById(R.id.user_icon));

		vPlayState = (ImageView) findViewById(R.id.play_anim);
		findViewById(R.id.play).setOnClickListener(this);
		// The voice section and mAudioManager are created only when talk is non-empty. Otherwise
		// mAudioManager stays null, which is why onDestroy checks it.
		if (TextUtils.isEmpty(mOrderInfo.talk)) {
			findViewById(R.id.voice).setVisibility(View.GONE);
		} else {
			findViewById(R.id.voice).setVisibility(View.VISIBLE);
			mAudioManager = new AudioManager(mOrderInfo.talk);
			// Stops the looping animation that onClick starts when playback begins, so the icon
			// stops moving when the clip ends.
			mAudioManager.addOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer mediaPlayer) {
					ani.stop();
				}
			});
		}

		//照片
		if (mOrderInfo.pic != null && mOrderInfo.pic.size() > 0) {
			PictureWithUrlAdapter mPictureAdapter = new PictureWithUrlAdapter(this, mOrderInfo.pic, R.layout.list_item_image);
			GridView vGridView = (GridView) findViewById(R.id.gridview);
			vGridView.setAdapter(mPictureAdapter);
			vGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
					// The picture viewer gets both the tapped index and the full list, so it can
					// open on that photo and page through the rest.
					Intent intent = new Intent(getContext(), PictureActivity.class);
					intent.putExtra("photo_position", i);
					intent.putExtra("photo_list", mOrderInfo.pic);
					startActivity(intent);
				}
			});
		}

		TextView vBrand = (TextView) findViewById(R.id.car_type);
		if (!TextUtils.isEmpty(mOrderInfo.cardetail)) {
			vBrand.setText(mOrderInfo.cardetail);
			vBrand.setVisibility(View.VISIBLE);
		} else {
			vBrand.setVisibility(View.GONE);
		}

		TextView vAddress = (TextView) findViewById(R.id.car_location);
		if (!TextUtils.isEmpty(mOrderInfo.addr)) {
			vAddress.setText(mOrderInfo.addr);
			vAddress.setVisibility(View.VISIBLE);
		} else {
			vAddress.setVisibility(View.GONE);
		}

		TextView vContactUser = (TextView) findViewById(R.id.contact_user);
		// total is compared with the string "0". Any other value, including an empty one, is shown
		// as the amount.
		if (!"0".equals(mOrderInfo.total)) {
			orderPrice.setText(String.format("订单金额：￥%s", String.valueOf(mOrderInfo.total)));
		} else {
			orderPrice.setText("维修工未填写收费明细");
		}

		vContactUser.setText("联系商家");
		// Runs last because it writes vMaintainerState, the button fields and the maintainer
		// container, all of which are assigned above.
		alterUserState(orderState,mOrderInfo);
	}

	/**
	 * Builds a summary line and enlarges and colours two parts of it: the item count and the price
	 * including its currency sign. For example, 3 items and a total of "120" give "共 3 项服务
	 * 合计：￥120". The count span is 2 to 3, covering "3". The price span starts at length minus 3
	 * minus 1, which takes in the "￥" before "120".
	 */
	private void setOrderAmount(OrderInfos.OrderInfo information) {
		String value = String.format("共 %s 项服务 合计：￥%s", information.carprice.size(), information.total);
		SpannableString spanString = new SpannableString(value);
		int start = 2;
		// The count starts at index 2, after the first character and a space, and spans as many
		// characters as the count has digits.
		int end = String.valueOf(information.carprice.size()).length() + 2;
		spanString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.price_textcolor)), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		spanString.setSpan(new AbsoluteSizeSpan(getResources().getDimensionPixelSize(R.dimen.text_large_size)), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

		// The extra minus one moves the span start back over the currency sign, which sits
		// directly before the total.
		start = value.length() - String.valueOf(information.total).length() - 1;
		end = value.length();
		spanString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.price_textcolor)), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		spanString.setSpan(new AbsoluteSizeSpan(getResources().getDimensionPixelSize(R.dimen.text_large_size)), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		vMaintainerServiceState.setText(spanString);
	}

	private final View.OnClickListener mDisagreeOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View view) {
			// After a successful change-price request, the server message is shown and a
			// state-changed broadcast is sent with the price-change push type. This activity's own
			// OrderChangedReceiver also catches it, so the screen closes. On failure, only the
			// generic network toast appears.
			getMoccaApi().changePrice(mOrderInfo.id, new Response.Listener<BaseEntry>() {
				@Override
				public void onResponse(BaseEntry baseEntry) {
					toast(baseEntry.msg);
					Intent intent=new Intent("action_order_state_changed");
					intent.putExtra("type", MyPushMessageReceiver.PUSH_TYPE.APPLYCHANGEORDERPRICE.type);
					sendBroadcast(intent);
				}
			}, new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError volleyError) {
					netErrorToast();
				}
			});
		}
	};

	private final View.OnClickListener mCommentOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View view) {
			Intent intent = new Intent(mActivity, CommentActivity.class);
			intent.putExtra("entry_info", mOrderInfo);
			startActivity(intent);
		}
	};

	private final View.OnClickListener mPayOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View view) {
			Intent intent = new Intent(mActivity, PayActivity.class);
			intent.putExtra("id", mOrderInfo.id);
			intent.putExtra("param_total", mOrderInfo.total);
			// An orderType of 2 limits the pay screen to online payment. alterUserState uses the
			// same value to hide the disagree button.
			if (mOrderInfo.orderType == 2) {
				intent.putExtra("only_online_pay", true);
			}
			startActivity(intent);
		}
	};

	private final View.OnClickListener mDeleteOrderOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View view) {
			getMoccaApi().deleteOrder(mOrderInfo.id, new Response.Listener<BaseEntry>() {
				@Override
				public void onResponse(BaseEntry baseEntry) {
					toast(baseEntry.msg);
					// The result carries the deleted order's id back to the caller. The screen
					// closes only after the server confirms the delete.
					Intent intent = new Intent();
					intent.putExtra("id", mOrderInfo.id);
					setResult(RESULT_OK, intent);
					finish();
				}
			}, new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError volleyError) {
					netErrorToast();
				}
			});
		}
	};

	private final View.OnClickListener mApplyStopOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View view) {
			Intent intent = new Intent(getContext(), ApplyStopActivity.class);
			intent.putExtra("entry_info", mOrderInfo);
			startActivity(intent);
		}
	};

	private final View.OnClickListener LocationOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			Intent intent = new Intent(getContext(), FollowTrackActivity.class);
			intent.putExtra("entry_info", mOrderInfo);
			startActivity(intent);
		}
	};

	/**
	 * Reads the main status first and then extend to pick a state label, the maintainer status
	 * text and the left and right buttons. Pairs with no match leave every view as it was. Some
	 * branches set only the labels, so their buttons keep whatever visibility the layout or an
	 * earlier call gave them.
	 */
	private void alterUserState(TextView tv, OrderInfos.OrderInfo state) {
		/**
		 * 主要状态
		 */
		if (state.status == OrderAdapter.MainState.FAILED.type) {
			if (state.extend == OrderAdapter.FailedState.CLOSED.type) {
				tv.setText("交易关闭");
				vMaintainerState.setText("交易关闭");
				leftButton.setVisibility(View.INVISIBLE);
				rightButton.setVisibility(View.VISIBLE);
				rightButton.setText("删除订单");
				rightButton.setOnClickListener(mDeleteOrderOnClickListener);
				// For closed orders, the maintainer block follows whether a maintainer exists, the
				// same rule initViews applies.
				if(mOrderInfo.wuser==null){
					vMaintainerContainer.setVisibility(View.GONE);
				}else{
					vMaintainerContainer.setVisibility(View.VISIBLE);
				}
			} else if (state.extend == OrderAdapter.FailedState.OUTOFDATE.type) {
				tv.setText("订单已过期");
				vMaintainerState.setText("订单已过期");
				leftButton.setVisibility(View.INVISIBLE);
				rightButton.setVisibility(View.VISIBLE);
				rightButton.setText("删除订单");
				rightButton.setOnClickListener(mDeleteOrderOnClickListener);
			} else if (state.extend == OrderAdapter.FailedState.REFUSE.type) {
				tv.setText("已被拒绝");
				vMaintainerState.setText("已被拒绝");
				leftButton.setVisibility(View.INVISIBLE);
				rightButton.setVisibility(View.VISIBLE);
				rightButton.setText("删除订单");
				rightButton.setOnClickListener(mDeleteOrderOnClickListener);
			} else if (state.extend == OrderAdapter.FailedState.BOTHREFUSE.type) {
				tv.setText("双方同意终止");
				vMaintainerState.setText("双方同意终止");
				leftButton.setVisibility(View.INVISIBLE);
				rightButton.setVisibility(View.VISIBLE);
				rightButton.setText("删除订单");
				rightButton.setOnClickListener(mDeleteOrderOnClickListener);
			} else if (state.extend == OrderAdapter.FailedState.APPEALCOMPLETE.type) {
				tv.setText("申诉完成");
				vMaintainerState.setText("申诉完成");
				leftButton.setVisibility(View.INVISIBLE);
				rightButton.setVisibility(View.VISIBLE);
				rightButton.setText("删除订单");
				rightButton.setOnClickListener(mDeleteOrderOnClickListener);
			}
		} else if (state.status == OrderAdapter.MainState.SUCCESS.type) {
			if (state.extend == OrderAdapter.SuccessState.TRADE.type) {
				tv.setText("交易完成");
				vMaintainerState.setText("交易完成");
				leftButton.setVisibility(View.INVISIBLE);
				rightButton.setVisibility(View.VISIBLE);
				rightButton.setText("删除订单");
				rightButton.setOnClickListener(mDeleteOrderOnClickListener);
			} else if (state.extend == OrderAdapter.SuccessState.FORTHECOMMENT.type) {
				// A u_comment of 0 means the customer has not commented yet: delete moves to the
				// left button and the right button opens the comment screen. Otherwise the order
				// shows as a finished trade.
				if (state.u_comment == 0) {
					tv.setText("待评价");
					vMaintainerState.setText("待评价");
					leftButton.setVisibility(View.VISIBLE);
					leftButton.setText("删除订单");
					leftButton.setOnClickListener(mDeleteOrderOnClickListener);
					rightButton.setVisibility(View.VISIBLE);
					rightButton.setText("追加评价");
					rightButton.setOnClickListener(mCommentOnClickListener);
				} else {
					tv.setText("交易完成");
					vMaintainerState.setText("交易完成");
					leftButton.setVisibility(View.INVISIBLE);
					rightButton.setVisibility(View.VISIBLE);
					rightButton.setText("删除订单");
					rightButton.setOnClickListener(mDeleteOrderOnClickListener);
				}
			}
		} else if (state.status == OrderAdapter.MainState.ONTHEWAY.type) {
			// Orders in progress offer "apply to stop". The maintainer-location button appears
			// only after the order is accepted.
			if (state.extend == OrderAdapter.OnTheWayState.ORDER_SENDED.type) {
				tv.setText("等待接单");
				leftButton.setVisibility(View.INVISIBLE);
				rightButton.setVisibility(View.VISIBLE);
				rightButton.setText("申请终止");
				rightButton.setOnClickListener(mApplyStopOnClickListener);
			} else if (state.extend == OrderAdapter.OnTheWayState.ORDER_ACCEPTE.type) {
				tv.setText("已接单");
				vMaintainerState.setText("前往修理中");
				leftButton.setVisibility(View.VISIBLE);
				leftButton.setText("维修工位置");
				leftButton.setOnClickListener(LocationOnClickListener);
				rightButton.setVisibility(View.VISIBLE);
				rightButton.setText("申请终止");
				rightButton.setOnClickListener(mApplyStopOnClickListener);
			} else if (state.extend == OrderAdapter.OnTheWayState.APPOINTMENT_SENDED.type) {
				tv.setText("已发出预约");
				leftButton.setVisibility(View.INVISIBLE);
				rightButton.setVisibility(View.VISIBLE);
				rightButton.setText("申请终止");
				rightButton.setOnClickListener(mApplyStopOnClickListener);
			} else if (state.extend == OrderAdapter.OnTheWayState.APPOINTMENT_ACCEPT.type) {
				// Accepted appointments update only the two labels, and the buttons are left
				// untouched.
				tv.setText("已接受预约");
				vMaintainerState.setText("前往修理中");
			} else if (state.extend == OrderAdapter.OnTheWayState.FORTHEPAYMENT.type) {
				tv.setText("待付款");
				vMaintainerState.setText("待付款");
				// With a priceStatus of 0, the price can be paid or disputed. The dispute button
				// is hidden for orderType 2. Any other priceStatus removes both buttons with GONE,
				// so they take up no space.
				if(state.priceStatus==0){
					if(mOrderInfo.orderType==2){
						leftButton.setVisibility(View.INVISIBLE);
					}else{
						leftButton.setVisibility(View.VISIBLE);
						leftButton.setText("不同意");
						leftButton.setOnClickListener(mDisagreeOnClickListener);
					}
					rightButton.setVisibility(View.VISIBLE);
					rightButton.setText("立即支付");
					rightButton.setOnClickListener(mPayOnClickListener);
				}else{
					leftButton.setVisibility(View.GONE);
					rightButton.setVisibility(View.GONE);
				}
			}
		} else if (state.status == OrderAdapter.MainState.PAUSE.type) {
			// Paused orders only get a label, and the buttons are not changed.
			if (state.extend == OrderAdapter.PauseState.STOP.type) {
				tv.setText("一方提出终止");
			} else if (state.extend == OrderAdapter.PauseState.APPEAL.type) {
				tv.setText("一方提出审诉");
			}
		}
	}

	@Override
	protected void initEvents() {
		super.initEvents();
		findViewById(R.id.image_text).setOnClickListener(this);
		findViewById(R.id.contact_user).setOnClickListener(this);
		findViewById(R.id.play).setOnClickListener(this);
	}

	private void setAudioPath(){
		if (TextUtils.isEmpty(mOrderInfo.talk)) {
			findViewById(R.id.voice).setVisibility(View.GONE);
		}
	}


	/**
	 * The animation is shared between the play callback that starts it and the completion listener
	 * that stops it.
	 */
	AnimationDrawable ani;
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.play:
			// The callback gets true when playback starts. Only then is the play icon's
			// background, which must be an AnimationDrawable for the cast, set to loop and
			// started.
			mAudioManager.play(new IRequest<Boolean>() {

				@Override
				public void request(Boolean t) {
					if (t) {
						ani = (AnimationDrawable) vPlayState.getBackground();
						ani.setOneShot(false);
						ani.start();
					}
				}
			});
			break;
		case R.id.image_text:
			// Swaps the expanded and collapsed detail views, so after each click exactly one of
			// them is visible.
			if (vExpandDetail.getVisibility() == View.VISIBLE) {
				vExpandDetail.setVisibility(View.GONE);
				vPackUpDetail.setVisibility(View.VISIBLE);
			} else {
				vExpandDetail.setVisibility(View.VISIBLE);
				vPackUpDetail.setVisibility(View.GONE);
			}
			break;
		case R.id.contact_user:
			// Calls the maintainer's phone, and does nothing when no maintainer is assigned yet.
			if (mOrderInfo.wuser != null) {
				CommonHelper.callPhone(getContext(), mOrderInfo.wuser.phone);
			}
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mAudioManager != null) {
			mAudioManager.stop();
		}
		unregisterReceiver(mOrderChangedReceiver);
	}

	/**
	 * Closes the screen on every broadcast matching the filter registered in initConfig, whatever
	 * extras it carries.
	 */
	class OrderChangedReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			finish();
		}
	}
}
