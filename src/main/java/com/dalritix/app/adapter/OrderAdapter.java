/*
 * Shows a paged list of repair and maintenance orders, one row per order. Each row gets a title, a
 * first photo, the priced service items and a state label with the action buttons that fit it.
 * getView fills a cached holder and calls alterUserState and then handleUserButtonClick, so the
 * visibility rules are set before the click handlers are attached. Most actions open another
 * screen with the order as the "entry_info" extra. Deleting and refusing a quote call the API and
 * update the shared result list in place, while nextPage fetches older orders for the status and
 * extend filters given to the constructor.
 */
package com.dalritix.app.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.dalritix.app.R;
import com.dalritix.app.activity.BaseActivity;
import com.dalritix.app.activity.tabIndex.FollowTrackActivity;
import com.dalritix.app.activity.tabMessage.AppealActivity;
import com.dalritix.app.activity.tabMessage.ApplyStopActivity;
import com.dalritix.app.activity.tabMessage.ChargeDetailActivity;
import com.dalritix.app.activity.tabMessage.CommentActivity;
import com.dalritix.app.activity.tabMessage.OrderDetaiActivity;
import com.dalritix.app.activity.tabMessage.PayActivity;
import com.dalritix.app.entry.BaseEntry;
import com.dalritix.app.entry.OrderInfos;
import com.dalritix.app.entry.OrderInfos.OrderInfo;
import com.dalritix.app.entry.OrderInfos.OrderInfo.CarPrice;
import com.dalritix.app.entry.UserEntry;
import com.dalritix.app.plugin.controls.gridview.NoScrollListView;
import com.dalritix.app.utils.UserManager;
import com.dalritix.app.utils.baidu.MyPushMessageReceiver;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class OrderAdapter extends MengBaseAdapter<OrderInfo> {

	/**
	 * Main order states. Rows compare the numeric type code, not the ordinal, against
	 * OrderInfo.status.
	 */
	public enum MainState {
		FAILED(0), SUCCESS(1), ONTHEWAY(2),PAUSE(3);;
		public int type;

		private MainState(int type) {
			this.type = type;
		}
	}
	/**
	 * Sub-states for FAILED orders, compared against OrderInfo.extend.
	 */
	public enum FailedState {
		CLOSED(1), OUTOFDATE(2), REFUSE(3),BOTHREFUSE(4),APPEALCOMPLETE(5);
		public int type;

		private FailedState(int type) {
			this.type = type;
		}
	}
	
	/**
	 * Sub-states for SUCCESS orders. Only codes 1 and 3 are handled.
	 */
	public enum SuccessState {
		TRADE(1), FORTHECOMMENT(3);
		public int type;

		private SuccessState(int type) {
			this.type = type;
		}
	}
	
	/**
	 * Sub-states for in-progress orders. The codes are not in declaration order (FORTHEPAYMENT is
	 * 4, APPOINTMENT_ACCEPT is 5), so always compare by type.
	 */
	public enum OnTheWayState {
		ORDER_SENDED(1), ORDER_ACCEPTE(2),APPOINTMENT_SENDED(3),APPOINTMENT_ACCEPT(5),FORTHEPAYMENT(4);
		public int type;
		private OnTheWayState(int type) {
			this.type = type;
		}
	}
	
	public enum PauseState {
		/**
		 * Sub-states for paused orders, with codes 1 and 4.
		 */
		STOP(1), APPEAL(4);
		public int type;

		private PauseState(int type) {
			this.type = type;
		}
	}
	
	/**
	 * Both filters are used only as query parameters in nextPage. Each row decides its display
	 * from its own entry's status and extend.
	 */
	private final int status;//主状态
	private final int extend;//扩展状态
	
	public OrderAdapter(Activity context,int status, int extend,List<OrderInfo> list,
			int pageSize, int failedView, int loadingView, int loadingCompleteView) {
		super(context, list, pageSize, failedView, loadingView, loadingCompleteView);
		this.status = status;
		this.extend = extend;
	}
	
	@Override
	protected View getView(int position, View convertView, ViewGroup parent,
			final OrderInfo entry) {
		// The holder is stored in the view's tag, so the findViewById lookups run only the first
		// time a row view is used.
		ViewHolder holder = (ViewHolder) convertView.getTag();
		if(holder==null){
			holder = new ViewHolder();
			holder.username = (TextView) convertView.findViewById(R.id.username);
			holder.state = (TextView) convertView.findViewById(R.id.state);
			holder.icon  = (ImageView) convertView.findViewById(R.id.icon);
			holder.content = (TextView) convertView.findViewById(R.id.content);
			holder.orderStatePro = (TextView) convertView.findViewById(R.id.complete_state);
			holder.state = (TextView) convertView.findViewById(R.id.state);
			holder.refushOrder = convertView.findViewById(R.id.refush_order);
			holder.acceptOrder = convertView.findViewById(R.id.accept_order);
			holder.applyStop = convertView.findViewById(R.id.apply_stop);
			holder.deleteOrder = convertView.findViewById(R.id.delete_order);
			holder.addComment = convertView.findViewById(R.id.add_comment);
			holder.confirmPay = convertView.findViewById(R.id.confirm_pay);
			holder.inputOrder = convertView.findViewById(R.id.input_order);
			holder.listView = (NoScrollListView) convertView.findViewById(R.id.service_listview);
			holder.service = convertView.findViewById(R.id.service);
			holder.confirmStop = convertView.findViewById(R.id.confirm_stop);
			holder.appeal = convertView.findViewById(R.id.appeal);
			holder.disagree= convertView.findViewById(R.id.disagree);
			holder.location = convertView.findViewById(R.id.location);
			convertView.setTag(holder);
		}
		
		// The name falls back to "???" when the order has no worker user. The prefix and icon are
		// then chosen from serviceId: 1 means maintenance, and any other value means repair.
		holder.username.setText(String.format("%s",entry.wuser==null?"???":entry.wuser.realname));
		if (entry.serviceId == 1) {
			holder.username.setText("保养 - "
					+ holder.username.getText().toString());
			holder.username.setCompoundDrawablesWithIntrinsicBounds(mContext
					.getResources().getDrawable(R.drawable.img_baoyangjishi),
					null, null, null);
		} else {
			holder.username.setText("维修 - "
					+ holder.username.getText().toString());
			holder.username.setCompoundDrawablesWithIntrinsicBounds(mContext
					.getResources().getDrawable(R.drawable.order_logo_user),
					null, null, null);
		}
		
		// Only the first picture is shown. The icon is hidden when the list is empty, so a
		// recycled row doesn't keep an earlier order's image.
		if(entry.pic.size()==0){
			holder.icon.setVisibility(View.GONE);
		}else{
			holder.icon.setVisibility(View.VISIBLE);
			ImageLoader.getInstance().displayImage(entry.pic.get(0).pic, holder.icon);
		}
		
		holder.content.setText(entry.content);
	 
		//显示收费服务项
		
		if(entry.carprice.size()>0){
			holder.service.setVisibility(View.VISIBLE);
			// A fresh ChargeDetailAdapter is built on every bind, because the nested list shows
			// only this entry's items. Tapping an item opens the same detail screen as tapping the
			// row.
			holder.listView.setAdapter(new ChargeDetailAdapter(mContext, entry));
			holder.listView.setOnItemClickListener(new OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					Intent intent = new Intent(mContext,OrderDetaiActivity.class);
					intent.putExtra("entry_info", entry);
					mContext.startActivityForResult(intent,1);
				}

			});
			// The summary line is shown only when at least one priced item exists; otherwise a "no
			// price filled in" message replaces it.
			holder.orderStatePro.setText(resetCount(entry));
			
		}else{
			holder.orderStatePro.setText("未填写收费价格");
			holder.service.setVisibility(View.GONE);
		}
		
		alterUserState(holder, entry);
		handleUserButtonClick(holder, entry);
		
		convertView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Request code 1 is used here and in the nested list, so the activity gets one
				// result path for the detail screen.
				Intent intent = new Intent(mContext,OrderDetaiActivity.class);
				intent.putExtra("entry_info", entry);
				mContext.startActivityForResult(intent,1);
			}
		});
		
		return convertView;
	}
	
	/**
	 * Builds "共 N 项服务 合计：￥T" and colours and enlarges the count and the "￥T" part. For 3 items and
	 * total 120 the text is 15 characters long. Index 2 through 2 plus the digit count of N gives
	 * span [2,3) over "3". Then 15 minus 3 minus 1 gives 11, so the span [11,15) covers "￥120".
	 */
	private SpannableString resetCount(OrderInfo entry){
		//长字符串
		String longString="共 "+entry.carprice.size()+" 项服务 合计：￥"+entry.total;
		SpannableString spanString=new SpannableString(longString);
		int count = 0;
		count+=2;
		int index = String.valueOf(entry.carprice.size()).length();
		int index1= count+index;
		spanString.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.price_textcolor)), count, index1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		 
		spanString.setSpan(new AbsoluteSizeSpan(
				mContext.getResources().getDimensionPixelSize(R.dimen.text_large_size)), count,
				index1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		
		// The extra minus 1 moves the start back one character so the span includes the "￥" sign.
		count=longString.length()-String.valueOf(entry.total).length()-1;
		spanString.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.price_textcolor)), count, longString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		
		spanString.setSpan(new AbsoluteSizeSpan(
				mContext.getResources().getDimensionPixelSize(R.dimen.text_large_size)), count,
				longString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		return spanString;
	}
	
	/**
	 * Sets the state text and button visibility from the entry's status and extend codes.
	 * Combinations not listed leave the state text as the recycled view had it.
	 */
	private void alterUserState(ViewHolder holder,OrderInfo value){
		// Every action view is hidden first, so a recycled row keeps no buttons from a different
		// order. Each branch below only turns on what its state allows.
		holder.refushOrder.setVisibility(View.GONE);
		holder.acceptOrder.setVisibility(View.GONE);
		holder.applyStop.setVisibility(View.GONE);
		holder.deleteOrder.setVisibility(View.GONE);
		holder.addComment.setVisibility(View.GONE);
		holder.confirmPay.setVisibility(View.GONE);
		holder.inputOrder.setVisibility(View.GONE);
		holder.confirmStop.setVisibility(View.GONE);
		holder.appeal.setVisibility(View.GONE);
		holder.disagree.setVisibility(View.GONE);
		holder.location.setVisibility(View.GONE);
		if(value.status == MainState.FAILED.type){
			if(value.extend == FailedState.CLOSED.type){
				holder.state.setText("交易关闭");
				holder.deleteOrder.setVisibility(View.VISIBLE);
			}else if(value.extend == FailedState.OUTOFDATE.type){
				holder.state.setText("订单已过期");
				holder.deleteOrder.setVisibility(View.VISIBLE);
			}else if(value.extend == FailedState.REFUSE.type){
				holder.state.setText("已被拒绝");
				holder.deleteOrder.setVisibility(View.VISIBLE);
			}else if(value.extend == FailedState.BOTHREFUSE.type){
				holder.state.setText("双方同意终止");
				holder.deleteOrder.setVisibility(View.VISIBLE);
			}else if(value.extend == FailedState.APPEALCOMPLETE.type){
				holder.state.setText("维修工提交申诉");
				holder.deleteOrder.setVisibility(View.VISIBLE);
			}
		}else if(value.status == MainState.SUCCESS.type){
			if(value.extend == SuccessState.TRADE.type){
				holder.state.setText("交易完成");
				holder.deleteOrder.setVisibility(View.VISIBLE);
			}else if(value.extend == SuccessState.FORTHECOMMENT.type){
				// For FORTHECOMMENT, u_comment 0 means no comment yet, so the comment button
				// appears. Any other value shows the order as complete.
				if(value.u_comment==0){
					holder.state.setText("待评价");
					holder.addComment.setVisibility(View.VISIBLE);
					holder.deleteOrder.setVisibility(View.VISIBLE);
				}else{
					holder.state.setText("交易完成");
					holder.deleteOrder.setVisibility(View.VISIBLE);
				}
			}
		}else if(value.status == MainState.ONTHEWAY.type){
			if(value.extend==OnTheWayState.ORDER_SENDED.type){
				holder.state.setText("等待接单");
				holder.applyStop.setVisibility(View.VISIBLE);
			}else if(value.extend==OnTheWayState.ORDER_ACCEPTE.type){	
				holder.state.setText("已接单");
				holder.applyStop.setVisibility(View.VISIBLE);
				holder.location.setVisibility(View.VISIBLE);
			}else if(value.extend==OnTheWayState.APPOINTMENT_SENDED.type){
				holder.state.setText("已发出预约");
				holder.applyStop.setVisibility(View.VISIBLE);
			}else if(value.extend==OnTheWayState.APPOINTMENT_ACCEPT.type){
				holder.state.setText("已接受预约");
				holder.applyStop.setVisibility(View.VISIBLE);
			}else if(value.extend==OnTheWayState.FORTHEPAYMENT.type){
				// priceStatus 0 means the quote awaits payment. Value 1 is what the refuse button
				// sets, and it shows the order as waiting for a revised list.
				if(value.priceStatus==0){
					holder.state.setText("待付款");
					if(value.orderType==1){//上门订单增加拒绝入口
						holder.disagree.setVisibility(View.VISIBLE);
					}
					holder.confirmPay.setVisibility(View.VISIBLE);
				}else if(value.priceStatus==1){
					holder.state.setText("等待修改清单");
				}
			}
		}else if(value.status == MainState.PAUSE.type){
			if(value.extend == PauseState.STOP.type){
				holder.state.setText("正在申请终止");
			}else if(value.extend == PauseState.APPEAL.type){
				holder.state.setText("交易关闭");
				holder.deleteOrder.setVisibility(View.VISIBLE);
			}
		}
		// 维修工：进行中的订单可录入收费清单、可投诉用户
		if (UserManager.getUserInfo() != null && UserManager.getUserInfo().m_id != UserEntry.USERTYPE.NORMAL.type && value.status == MainState.ONTHEWAY.type) {
			holder.inputOrder.setVisibility(View.VISIBLE);
			holder.appeal.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * 点击按钮处理事件
	 * @param holder
	 * @param value
	 */
	private void handleUserButtonClick(ViewHolder holder,final OrderInfo value) {

		//跟踪位置
		
		holder.location.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(mContext, FollowTrackActivity.class);
				intent.putExtra("entry_info", value);
				mContext.startActivity(intent);
			}
		});
		 
		// Refusing a quote sets priceStatus to 1 locally and redraws before the request, so the
		// row switches to the waiting-for-revision state right away. On success the app broadcasts
		// "action_order_state_changed" with the price-change push type so other listeners can
		// refresh.
		holder.disagree.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				value.priceStatus = 1;
				notifyDataSetChanged();
				getMoccaApi().changePrice(value.id,new Listener<BaseEntry>() {
					@Override
					public void onResponse(BaseEntry response) {
						((BaseActivity)mContext).toast(response.msg);
						Intent intent = new Intent("action_order_state_changed");
						intent.putExtra("type", MyPushMessageReceiver.PUSH_TYPE.APPLYCHANGEORDERPRICE.type);
						mContext.sendBroadcast(intent);
					}
				}, new ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						((BaseActivity)mContext).netErrorToast();
					}
				});
			}
		});
		
		//申请取消
		
		holder.applyStop.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, ApplyStopActivity.class);
				intent.putExtra("entry_info", value);
				mContext.startActivity(intent);
			}
		});
		
		//删除订单
		
		holder.deleteOrder.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The button labelled 确定 is set as the negative button and runs the delete, while
				// 取消 is the positive button and only closes the dialog.
				new AlertDialog.Builder(mContext)
				.setTitle("提示")
				.setMessage("删除订单无法恢复，确认删除？")
				.setNegativeButton("确定",new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						getMoccaApi().deleteOrder(value.id,new Listener<BaseEntry>() {
							@Override
							public void onResponse(BaseEntry response) {
								((BaseActivity)mContext).toast(response.msg);
								// The order is found by id in the shared result list, not by row
								// position, because the list may have changed while the request
								// ran. Only the first match is removed.
								for(int i=0;i<getResult().size();i++){
									if(getResult().get(i).id.equals(value.id)){
										getResult().remove(i);
										notifyDataSetChanged();
										break;
									}
								}
							}
						}, new ErrorListener() {
							public void onErrorResponse(VolleyError error) {
								((BaseActivity)mContext).netErrorToast();
							}
						});
					}
				})
				.setPositiveButton("取消",new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						 
					}
				}).create()
				.show();
			}
		});
		
		//评价
		
		holder.addComment.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, CommentActivity.class);
				intent.putExtra("entry_info", value);
				mContext.startActivity(intent);
			}
		});
		
		// Both buttons are shown only to non-normal users on in-progress orders (see
		// alterUserState), and both open their page with the whole order attached.
		openWithOrder(holder.inputOrder, ChargeDetailActivity.class, value);
		openWithOrder(holder.appeal, AppealActivity.class, value);
		//跳转支付页面
		
		holder.confirmPay.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// The pay screen gets the id and total instead of the whole order. orderType 2
				// adds a flag limiting payment to online methods.
				Intent intent = new Intent(mContext,PayActivity.class);
				intent.putExtra("id", value.id);
				intent.putExtra("param_total", value.total);
				if(value.orderType==2){
					intent.putExtra("only_online_pay",true);
				}
				mContext.startActivity(intent);
			}
		});
	}

	/** 维修工的收费清单、投诉按钮：带着订单打开对应页面 */
	private void openWithOrder(View button, final Class<?> page, final OrderInfo value) {
		button.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, page);
				intent.putExtra("entry_info", value);
				mContext.startActivity(intent);
			}
		});
	}
 
	/**
	 * Row view cache. The refushOrder, acceptOrder and confirmStop views are only ever hidden by
	 * alterUserState.
	 */
	class ViewHolder {
		TextView username;
		TextView content;
		TextView orderStatePro;
		TextView state;
		ImageView icon;
		View refushOrder;
		View acceptOrder;
		View applyStop;
		View confirmPay;
		View deleteOrder;
		View addComment;
		View inputOrder;
		View service;
		View confirmStop;
		View appeal;
		View location;
		NoScrollListView listView;
		View disagree;//拒绝报价
	}
	/**
	 * Lists an order's priced items. For any orderType other than 2 it adds one final row for the
	 * door-to-door service fee. It keeps the caller's carprice list, not a copy.
	 */
	public static class ChargeDetailAdapter extends BaseAdapter{

		Context context;
		List<CarPrice> list;
		String servicePrice;
		int orderType;
		public ChargeDetailAdapter(Context context,OrderInfo value){
			this.context = context;
			this.list=value.carprice;
			this.servicePrice=value.serviceprice;
			this.orderType = value.orderType;
		}
		 
		@Override
		public int getCount() {
			// With 2 items, an orderType 2 order shows 2 rows and any other type shows 3, with the
			// fee at position 2.
			return orderType==2?list.size():list.size()+1;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if(convertView==null){
				convertView = View.inflate(context, R.layout.list_item_charge, null);
				holder = new ViewHolder();
				holder.title = (TextView) convertView.findViewById(R.id.title);
				holder.content = (TextView) convertView.findViewById(R.id.content);
				convertView.setTag(holder);
			}else{
				holder = (ViewHolder) convertView.getTag();
			}
			// For types other than 2 the last row shows the door-to-door service fee instead of an item.
			if(orderType !=2 && position==getCount()-1){
				holder.title.setText("上门服务费");
				holder.content.setText(String.format("￥%s", servicePrice));
			}else{
				CarPrice value = list.get(position);
				holder.title.setText(value.carall);
				// The row amount is the part price plus its service price, shown after a ￥ sign.
				holder.content.setText(String.format("￥%s", (value.price+value.fuwuprice)));
			}
			return convertView;
		}
		class ViewHolder
		{
			TextView title,content;
		}
	}
	/**
	 * Loads the next page after the base class's handling, using the datetime of the last loaded
	 * order as the cursor and a fixed size of 10. A failed request passes null to the callback so
	 * the caller can show its failed-load state.
	 */
	public void nextPage(int visibleItem, int totalItem,final ILoadNextPageData<OrderInfo> iLoadNextPageData) {
		super.nextPage(visibleItem, totalItem, iLoadNextPageData);
		getMoccaApi().getMaintainerOrderList(status,extend,String.valueOf(getItem(getResult().size()-1).datetime),
				10, new Listener<OrderInfos>() {

			@Override
			public void onResponse(OrderInfos response) {
				iLoadNextPageData.loadNextPageData(response.result);
			}
		}, new ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				iLoadNextPageData.loadNextPageData(null);
			}
		});
	}
}
