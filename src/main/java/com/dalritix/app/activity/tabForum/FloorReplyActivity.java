/*
 * Shows one forum reply (a floor) as a list header with the paged replies to it below, and lets a
 * signed-in user answer, report or delete that floor. initConfig takes the floor entity and its
 * display position from the intent; initViews builds the header through setViews, wires the
 * FloorListView with this activity as its refresh and load-more listener, and loads page 1.
 * currentPage and isNewData are shared by onRefresh, onLoadMore, reply and loadDatas: when
 * isNewData is set, the next successful page clears the adapter before appending. Posting a reply
 * or deleting the floor broadcasts "del_task_success", and a result of 20 for request 1 rebuilds
 * the views.
 */
package com.dalritix.app.activity.tabForum;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.text.InputType;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.dalritix.app.R;
import com.dalritix.app.activity.BaseActivity;
import com.dalritix.app.activity.login.LoginActivity;
import com.dalritix.app.adapter.tabForum.FloorReplyAdapter;
import com.dalritix.app.adapter.tabForum.ReportAdapter;
import com.dalritix.app.entry.BaseEntry;
import com.dalritix.app.entry.FloorReplyInfo;
import com.dalritix.app.entry.FloorReplyInfos;
import com.dalritix.app.entry.ForumReplyInfos;
import com.dalritix.app.plugin.controls.listview.forum.FloorListView;
import com.dalritix.app.utils.DateKit;
import com.dalritix.app.utils.DateTimeUtil;
import com.dalritix.app.utils.UserManager;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class FloorReplyActivity extends BaseActivity implements FloorListView.IXListViewListener{
	private FloorListView floor_reply_list; //楼层回复列表
	FloorReplyAdapter mAdapter = null; //楼层回复适配器
	private LinearLayout common_control_title; //头布局
	EditText contact_edittext;//发帖内容
	TextView report_posts;//举报或删除
	private PopupWindow popupWindow;//popup视图
	private View mLayout; //帖子的布局
	/**
	 * 1-based page index: reset to 1 on refresh and after posting, and advanced by onLoadMore.
	 */
	int currentPage=1;//分页参数
	/**
	 * When true, the next successful page replaces the list instead of being appended to it.
	 */
	private boolean isNewData=false;//是否刷新数据
	ReportAdapter reportAdapter=null;//举报适配器
	TextView more_floor_reply;		
	ForumReplyInfos.ForumReplyInfo mForumReplyInfo;		
	public ArrayList<FloorReplyInfo> mList;
	/**
	 * Floor number as text, shown in the header before "楼".
	 */
	String mPosition;
	private int common_reply_id;//被回复人的id

	@Override
	protected void initConfig() {	
		super.initConfig();
		mForumReplyInfo=(ForumReplyInfos.ForumReplyInfo) getIntent().getSerializableExtra("entity");
		mPosition=getIntent().getStringExtra("position");
	}

	@Override
	protected int getContentViewRes() {
		return R.layout.activity_floor_reply;
	}

	@Override
	protected void initViews() {
		super.initViews();
		common_control_title=(LinearLayout) this.findViewById(R.id.common_control_title);
		setViews();
		
		floor_reply_list=(FloorListView) this.findViewById(R.id.floor_reply_list);
		// Mode 1 is set again on refresh and after posting; a non-success page response switches
		// it to 2.
		floor_reply_list.setPullLoadEnable(true,1);
		floor_reply_list.setTouch(true); //是否可以向上滚动
		floor_reply_list.setPullRefreshEnable(true);
		floor_reply_list.setXListViewListener(this);
		mAdapter=new FloorReplyAdapter(this);
		floor_reply_list.setAdapter(mAdapter);
		floor_reply_list.addHeaderView(mLayout);
		contact_edittext=(EditText) this.findViewById(R.id.contact_edittext);
		// A signed-out user's input box takes no focus and shows no keyboard; onClick sends a tap
		// on it to login instead.
		if (UserManager.getUserInfo()==null) {
			contact_edittext.setFocusable(false);
			contact_edittext.setFocusableInTouchMode(false);
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(contact_edittext.getWindowToken(), 0);  // 强制隐藏键盘
			contact_edittext.setInputType(InputType.TYPE_NULL);
		}else{
			contact_edittext.setFocusable(true);
			contact_edittext.setFocusableInTouchMode(true);
			int mInputType=InputType.TYPE_CLASS_TEXT;
			contact_edittext.setInputType(mInputType);
		}
		loadDatas(currentPage);
	}

	/**
	 *设置帖子布局
	 */
	public void setViews() {
		// Reuses the reply item layout for the header, hiding its nested floor-reply block.
		mLayout = View.inflate(mActivity, R.layout.item_forum_reply, null);
		mLayout.findViewById(R.id.floor_reply_layout).setVisibility(View.GONE);
		ImageLoader.getInstance().displayImage(mForumReplyInfo.userPic,(ImageView) mLayout.findViewById(R.id.item_user_head));;
		((TextView)mLayout.findViewById(R.id.item_user_name)).setText(mForumReplyInfo.name);
		((TextView)mLayout.findViewById(R.id.item_user_time)).setText(DateKit.friendlyFormat(mForumReplyInfo.datetime));
		TextView floor_number=(TextView)mLayout.findViewById(R.id.item_review_count);
		floor_number.setCompoundDrawables(null,null,null,null);
		floor_number.setTextColor(getResources().getColor(R.color.floor_num));
		// For example, position "3" is shown as "3楼".
		floor_number.setText(mPosition+"楼");
		((TextView)mLayout.findViewById(R.id.item_reply_content)).setText(mForumReplyInfo.contents);
		report_posts=(TextView)mLayout.findViewById(R.id.report_posts);
		// The label set here also chooses the action, because the click handler reads the text
		// back: "举报" opens the report popup, and any other text asks to delete. Only the floor's
		// author gets "删除".
		if(UserManager.getUserInfo()==null){
			report_posts.setText("举报");
		}else{
			if (UserManager.getUserInfo().getUid().equals(mForumReplyInfo.uid)) {
				report_posts.setText("删除");
			}else if(UserManager.getUserInfo().getUid().equals(mForumReplyInfo.uid)){
				report_posts.setText("删除");
			}else{
				report_posts.setText("举报");
			}
		}
		report_posts.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// A signed-out user is sent to login with request code 1; the result comes back
				// through onActivityResult.
				if (UserManager.getUserInfo()!=null) {
					//举报
					if ("举报".equals(report_posts.getText().toString())) {
						showPop(common_control_title);
					}else{
						//删除
						new AlertDialog.Builder(getContext()) .setMessage("确认删除此楼？")
						.setNegativeButton("取消",new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
							}
						}).setPositiveButton("确定",new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
								//删除帖子回复
								getMoccaApi().deleteReply(mForumReplyInfo.id,new Response.Listener<BaseEntry>() {
									@Override
									public void onResponse(BaseEntry response) {
										// Only status 1 shows the message, broadcasts and closes
										// the screen; other statuses and network errors leave the
										// screen as it is.
										if(response.status==1){
											toast(response.msg);
											 Intent i=new Intent();
											 i.setAction("del_task_success");	
											 sendBroadcast(i);
											 finish();
										}
									}
								}, 
								new Response.ErrorListener() {
									@Override
									public void onErrorResponse(VolleyError error) {
									}
								});
							}
						}).create().show();
					}
				}else{
					Intent intent=new Intent(getBaseContext(),LoginActivity.class);
					startActivityForResult(intent, 1);
				}
			}
		});
		TextView reply_count=(TextView) mLayout.findViewById(R.id.reply_count);
		reply_count.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// An empty string clears the box and opens the keyboard, so the reply goes to the
				// floor itself.
				setEditText("");
			}
		});
	}
	
	/**
	 * 设置要回复给某楼的回复
	 */
	public void setEditText(String text) {
	    // Focus is switched back on here because initViews turns it off for signed-out users.
	    contact_edittext.setFocusable(true);
	    contact_edittext.setFocusableInTouchMode(true);
	    contact_edittext.requestFocus();
	    contact_edittext.setText(text);
	    // Puts the cursor after the inserted text, so typing continues after any prefilled name.
	    contact_edittext.setSelection(text.length());
        InputMethodManager mInputMethodManager = (InputMethodManager) contact_edittext.getContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        // toggleSoftInput shows the keyboard when it is hidden; if it is already open, this call
        // hides it.
        mInputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
    }

	/**
	 * 获取楼层回复列表
	 */
	public void loadDatas(int pageIndex) {
		// Requests one page of replies for this floor; the floor id is sent as a string.
		getMoccaApi().getFloorReplyList(pageIndex,String.valueOf(mForumReplyInfo.id) ,new Response.Listener<FloorReplyInfos>() {
			@Override
			public void onResponse(FloorReplyInfos response) {
				if(response.status==1){
					// Clearing only when a refresh or a new post asked for it lets load-more pages
					// append to what is already shown.
					if(isNewData){
						mAdapter.clearData();
						isNewData = false;
					}
					mAdapter.addItemLast(response.result);
					mAdapter.setUserId(mForumReplyInfo.uid);
					mAdapter.notifyDataSetChanged();
				}else{
					// A non-success response switches the footer to mode 2 and stops the list from
					// scrolling further up.
					floor_reply_list.setPullLoadEnable(true,2);
					floor_reply_list.setTouch(false);
				}
				// Both indicators are stopped whether or not the page loaded; a network error
				// stops them in the error listener.
				floor_reply_list.stopRefresh();
				floor_reply_list.stopLoadMore();
			}
		},new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				floor_reply_list.stopRefresh();
				floor_reply_list.stopLoadMore();
			}
		});
	}

	/**
	 * 回复楼主
	 */
	public void reply() {
		getMoccaApi().replyPosts(1,mForumReplyInfo.id,contact_edittext.getText().toString(),new Response.Listener<BaseEntry>() {
			@Override
			public void onResponse(BaseEntry response) {
				if(response.status==1){
					toast(response.msg);
					// The keyboard is hidden and the box emptied only when the post succeeds, so a
					// failed post keeps the typed text.
					hideSystemKeyBoard(contact_edittext);
					contact_edittext.setText("");
					// After posting, the list restarts from page 1 with a clear, so the new
					// reply appears and later pages load again on demand.
					isNewData=true;
					currentPage=1;
					loadDatas(currentPage);
					// Resets the footer to mode 1, which an earlier non-success page may have set
					// to 2.
					floor_reply_list.setPullLoadEnable(true,1);
					Intent i=new Intent();
					i.setAction("del_task_success");	
					mActivity.sendBroadcast(i);
				}
			}
		}, 
		new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
			}
		});
	}

	/**
	 * 显示举报选项
	 * @param v
	 */
	private void showPop(View v) {
		// The popup and its adapter are rebuilt on each call, and the options come from
		// R.array.report_content.
		LayoutInflater inflater = LayoutInflater.from(getApplicationContext());
		View layout = inflater.inflate(R.layout.layout_report, null);
		ListView mListview = (ListView) layout.findViewById(R.id.report_list);
		reportAdapter = new ReportAdapter(getContext(), getResources().getStringArray(R.array.report_content));
		mListview.setAdapter(reportAdapter);
		mListview.setOnItemClickListener(new OnItemClickListenerImpl()); 
		//取消
		layout.findViewById(R.id.report_cancel).setOnClickListener(new View.OnClickListener() {	
			@Override
			public void onClick(View view) {
				popupWindow.dismiss();
			}
		});
		// The last argument makes the popup focusable, so it takes key and touch input while it is
		// shown.
		popupWindow = new PopupWindow(layout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setAnimationStyle(R.style.PopupAnimation);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.showAtLocation(v, Gravity.BOTTOM, 0, 0);
	}

	private class OnItemClickListenerImpl implements AdapterView.OnItemClickListener {
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// The chosen option's text is sent as the report reason.
			String content=reportAdapter.getItem(position).toString();
			getMoccaApi().reportPosts(2, mForumReplyInfo.id, content, new Response.Listener<BaseEntry>() {
				@Override
				public void onResponse(BaseEntry response) {
					if (response.status==1) {
						toast(response.msg);
					}
				}
			}, 
			new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
				}
			});
			// The popup closes at once, without waiting for the report response; only a status-1
			// response shows a message.
			popupWindow.dismiss();
		}
	}

	/**
	 * 隐藏系统键盘
	 */
	public void hideSystemKeyBoard(View v) {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(v.getWindowToken(), 0); // 强制隐藏键盘
    }
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The old header is removed first, because initViews adds mLayout again; this avoids a
		// second header and refreshes the label and input state after login.
		if(requestCode == 1 && resultCode == 20) {
			floor_reply_list.removeHeaderView(mLayout);
			initViews();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Only the input box and the reply button are handled here; other view ids do nothing.
	 */
	public void onClick(View v) {
		Intent logon = null;
		switch (v.getId()) {
		case R.id.contact_edittext:
			if(UserManager.getUserInfo() == null) {
				logon = new Intent(mActivity,LoginActivity.class);
				mActivity.startActivityForResult(logon, 1);
			}
			break;
		case R.id.btn_reply:
			reply();
			break;
		}
	}

	@Override
	public void onRefresh() {
		// Sets the clear flag and returns to page 1 before loading, so the refreshed first page
		// replaces the list.
		isNewData=true;
		currentPage=1;
		floor_reply_list.setRefreshTime(DateTimeUtil.getDateTimeFormat(System.currentTimeMillis()));
		loadDatas(currentPage);
		floor_reply_list.setPullLoadEnable(true,1);
	}

	@Override
	public void onLoadMore() {
		// Pre-increment: right after page 1, the next call requests page 2.
		loadDatas(++currentPage);
	}
}
