/*
 * Feeds a forum thread's replies into a list owned by a ForumDetailsActivity, one row per reply,
 * showing author, time, floor label, text and some nested sub-replies with their buttons. Callers
 * fill the list with addItemLast or addItemTop, and getDatas hands the same list back. getView
 * builds every row from scratch and binds its action button through btnClick, which reads the
 * shared LayoutHolder field, so the two must run together for the same row. Report and delete
 * results reach the activity through its Handler: what=0 carries "replyId" and what=1 carries
 * "replyCount". Deleting a sub-reply goes through delClick, which asks the activity to reload.
 */
package com.dalritix.app.adapter.tabForum;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.dalritix.app.R;
import com.dalritix.app.activity.login.LoginActivity;
import com.dalritix.app.activity.tabForum.FloorReplyActivity;
import com.dalritix.app.activity.tabForum.ForumDetailsActivity;
import com.dalritix.app.entry.BaseEntry;
import com.dalritix.app.entry.ForumReplyInfos.ForumReplyInfo;
import com.dalritix.app.plugin.controls.imageview.CircleImageView;
import com.dalritix.app.protocol.MoccaApiImpl;
import com.dalritix.app.utils.DateKit;
import com.dalritix.app.utils.UserManager;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class ForumReplyAdapter extends BaseAdapter 
{
	private final LayoutInflater mInflater;
	private int clickPosition;
	/**
	 * Thread owner's uid, set by setUserId; when it equals the logged-in uid, every row offers
	 * delete instead of report. It is also passed as the "uid" extra when replying.
	 */
	private String userId;
	ArrayList<ForumReplyInfo> list = null;
	/**
	 * False limits each row to its first two sub-replies; true shows all of childrenArr.
	 */
	private boolean countFlag = false;
	private Handler mHandler;
	ForumDetailsActivity mActivity;
	/**
	 * Gates drawing of sub-replies; it starts true and nothing in this class reassigns it.
	 */
	private boolean more_flag = true;

	/**
	 * The Handler comes from the activity and receives the report (what=0) and delete-count
	 * (what=1) messages built in btnClick.
	 */
	public ForumReplyAdapter(ForumDetailsActivity activity, Handler mHandler) 
	{
		mActivity = activity;
		list = new ArrayList<ForumReplyInfo>();
		mInflater = LayoutInflater.from(mActivity);
		this.mHandler = mHandler;
	}

	public void setUserId(String uid) 
	{
		this.userId = uid;
	}

	/**
	 * Only affects rows drawn afterwards; getView reads countFlag each time it builds a row.
	 */
	public void setReplyNum(boolean countFlag, int pos) 
	{
		this.countFlag = countFlag;
		this.clickPosition = pos;
	}

	@Override
	public int getCount() 
	{
		return list.size();
	}

	@Override
	public Object getItem(int position) 
	{
		return list.get(position);
	}

	@Override
	public long getItemId(int position) 
	{
		return position;
	}

	/**
	 * Neither add method calls notifyDataSetChanged, so the caller must refresh the list itself.
	 */
	public void addItemLast(ArrayList<ForumReplyInfo> datas) 
	{
		list.addAll(datas);
	}

	/**
	 * Inserting each item at index 0 reverses the batch: adding [a, b] to [x] gives [b, a, x].
	 */
	public void addItemTop(ArrayList<ForumReplyInfo> datas) 
	{
		for (ForumReplyInfo item : datas) 
		{
			list.add(0, item);
		}
	}

	public void clearData() 
	{
		if (list.size() > 0) 
		{
			list.clear();
		}
	}

	/**
	 * Holder of the row getView is currently building; btnClick attaches its listener to this
	 * holder's report_posts, so it is only valid during that getView call.
	 */
	ViewHolder LayoutHolder;

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) 
	{
		final ForumReplyInfo entity = list.get(position);

		// Each call inflates a fresh row and ignores convertView, so the sub-reply views added to
		// floor_reply_layout below never pile up on a reused row.
		View view = LayoutInflater.from(mActivity).inflate(
				R.layout.item_forum_reply, null);
		LayoutHolder = (ViewHolder) view.getTag();
		LayoutHolder = new ViewHolder();
		LayoutHolder.headImg = (CircleImageView) view
				.findViewById(R.id.item_user_head);
		LayoutHolder.user_name = (TextView) view
				.findViewById(R.id.item_user_name);
		LayoutHolder.time = (TextView) view.findViewById(R.id.item_user_time);
		LayoutHolder.posts_floor = (TextView) view
				.findViewById(R.id.item_review_count);
		LayoutHolder.reply_content = (TextView) view
				.findViewById(R.id.item_reply_content);
		LayoutHolder.report_posts = (TextView) view
				.findViewById(R.id.report_posts);
		LayoutHolder.reply = (TextView) view.findViewById(R.id.reply_count);
		LayoutHolder.more_floor_reply = (TextView) view
				.findViewById(R.id.more_floor_reply);
		LayoutHolder.line = view.findViewById(R.id.line);
		LayoutHolder.floor_reply_layout = (LinearLayout) view
				.findViewById(R.id.floor_reply_layout);

		view.setTag(LayoutHolder);

		// A null or empty picture URL falls back to the default head drawable.
		if (entity.userPic != null && !"".equals(entity.userPic)) 
		{
			ImageLoader.getInstance().displayImage(entity.userPic,
					LayoutHolder.headImg);

		} else 
		{
			LayoutHolder.headImg
					.setBackgroundResource(R.drawable.default_forum_head_icon);
		}

		LayoutHolder.user_name.setText(entity.name);
		LayoutHolder.time.setText(DateKit.friendlyFormat(entity.datetime));
		LayoutHolder.reply_content.setText(entity.contents);
		LayoutHolder.posts_floor.setCompoundDrawables(null, null, null, null);
		LayoutHolder.posts_floor.setTextColor(mActivity.getResources().getColor(R.color.floor_num));
		// Floor label is the position plus 2: position 0 shows "2楼". The same position+2 value is
		// sent as the "position" extra to FloorReplyActivity.
		LayoutHolder.posts_floor.setText(position + 2 + "楼");

		// Logged-out users see report, and tapping it goes to login. Otherwise the thread owner or
		// the reply's author gets delete and everyone else gets report, with btnClick's mark flag
		// set to match.
		if (UserManager.getUserInfo() == null) 
		{
			LayoutHolder.report_posts.setText("举报");
			btnClick(entity, position, false);
		} else 
		{
			if (UserManager.getUserInfo().getUid().equals(userId)) 
			{
				LayoutHolder.report_posts.setText("删除");
				btnClick(entity, position, true);
			} else if (UserManager.getUserInfo().getUid().equals(entity.uid)) 
			{
				LayoutHolder.report_posts.setText("删除");
				btnClick(entity, position, true);
			} else 
			{
				LayoutHolder.report_posts.setText("举报");
				btnClick(entity, position, false);
			}
		}

		// Logged-in users open FloorReplyActivity with the reply, its floor number and the owner
		// uid. Otherwise LoginActivity starts with request code 1.
		LayoutHolder.reply.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View arg0) 
			{
				if (UserManager.getUserInfo() != null) 
				{
					Intent intent = new Intent(mActivity, FloorReplyActivity.class);
					intent.putExtra("entity", entity);
					intent.putExtra("position", String.valueOf(position + 2));
					intent.putExtra("uid", userId);
					mActivity.startActivity(intent);
				} else 
				{
					Intent intent = new Intent(mActivity, LoginActivity.class);
					mActivity.startActivityForResult(intent, 1);
				}
			}
		});

		// The "more" link shows only with over two sub-replies, and its number comes from
		// childrenCount, not the array: childrenCount 7 gives "更多5条回复".
		if (entity.childrenArr != null && !"".equals(entity.childrenArr)
				&& entity.childrenArr.size() > 0) 
		{
			LayoutHolder.more_floor_reply.setVisibility(View.VISIBLE);
			if (entity.childrenArr.size() <= 2) 
			{
				LayoutHolder.more_floor_reply.setVisibility(View.GONE);
			} else 
			{
				LayoutHolder.more_floor_reply.setText("更多"
						+ (entity.childrenCount - 2) + "条回复");
			}
			int count;
			// With countFlag false, count is min(size, 2): size 1 gives 1 and size 5 gives 2. With
			// countFlag true it is the full size.
			if (!countFlag) 
			{
				if (entity.childrenArr.size() < 2) 
				{
					count = entity.childrenArr.size();
				} else 
				{
					count = 2;
				}
			} else 
			{
				count = entity.childrenArr.size();
				if (entity.childrenArr.size() < 2) 
				{
				}
			}
			if (more_flag) 
			{
				for (int i = 0; i < count; i++) 
				{
					LinearLayout layout = new LinearLayout(mActivity);
					layout.setOrientation(LinearLayout.HORIZONTAL);
					TextView reply_text = new TextView(mActivity);
					reply_text.setGravity(Gravity.CENTER_VERTICAL);
					reply_text.setId(entity.childrenArr.get(i).id);
					reply_text
							.setText(Html
									.fromHtml("<font color='#4d7bbf'>"
											+ entity.childrenArr.get(i).name
											+ "："
											+ "</font>"
											+ "<font color='#7f7f7f'>"
											+ entity.childrenArr.get(i).contents
											+ " </font></font>"
											+ "<font color='#a9a9a9'> "
											+ DateKit
													.friendlyFormat(entity.childrenArr
															.get(i).datetime)
											+ "</font>"));
					// Tapping a sub-reply opens FloorReplyActivity for the parent reply, not for
					// the sub-reply itself.
					reply_text.setOnClickListener(new textListener(entity,
							position, i));
					LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.WRAP_CONTENT,
							LinearLayout.LayoutParams.WRAP_CONTENT);
					// Weight 1 lets the text take the leftover width, pushing any delete icon to
					// the right end of the line.
					params.weight = 1.0f;
					reply_text.setLayoutParams(params);
					layout.addView(reply_text);

					ImageView delimg = null;
					// A delete icon is added only to sub-replies written by the logged-in user.
					// Its imgListener carries the sub-reply index i for delClick.
					if (UserManager.getUserInfo() != null) 
					{
						if (UserManager.getUserInfo().getUid()
								.equals(entity.childrenArr.get(i).uid)) 
						{
							delimg = new ImageView(mActivity);
							delimg.setTop(5);
							delimg.setTranslationY(5);
							delimg.setBackgroundResource(R.drawable.forum_reply_delete);
							delimg.setOnClickListener(new imgListener(entity,
									position, i));

						}
						if (UserManager.getUserInfo().getUid()
								.equals(entity.childrenArr.get(i).uid)) 
						{
							layout.addView(delimg);
						}
					}
					LayoutHolder.floor_reply_layout.addView(layout);
				}
			}
		} else 
		{
			// A reply with no sub-replies hides the whole nested area.
			LayoutHolder.floor_reply_layout.setVisibility(View.GONE);
		}
		// Unlike the reply button, this opens FloorReplyActivity without the "uid" extra and
		// without a login check.
		LayoutHolder.more_floor_reply.setOnClickListener(new View.OnClickListener() 
		{

			@Override
			public void onClick(View arg0) 
			{
				Intent intent = new Intent(mActivity, FloorReplyActivity.class);
				intent.putExtra("entity", entity);
				intent.putExtra("position", String.valueOf(position + 2));
				mActivity.startActivity(intent);

			}
		});
		return view;
	}

	/**
	 * Click handler for one sub-reply line; it opens the parent reply's floor page, labelled
	 * position+2.
	 */
	class textListener implements android.view.View.OnClickListener 
	{
		private int floor_position;
		private ForumReplyInfo entity;

		private int position;

		private textListener(ForumReplyInfo entity, int position,
				int floor_position) 
		{
			this.entity = entity;
			this.position = position;
			this.floor_position = floor_position;
		}

		@Override
		public void onClick(View arg0) 
		{
			Intent intent = new Intent(mActivity, FloorReplyActivity.class);
			intent.putExtra("entity", entity);
			intent.putExtra("position", String.valueOf(position + 2));
			mActivity.startActivity(intent);
		}
	}

	/**
	 * Forwards the parent reply, its row position and the sub-reply index to delClick.
	 */
	class imgListener implements android.view.View.OnClickListener 
	{
		private int floor_position;
		private ForumReplyInfo entity;

		private int position;

		private imgListener(ForumReplyInfo entity, int position,
				int floor_position) 
		{
			this.entity = entity;
			this.position = position;
			this.floor_position = floor_position;
		}

		@Override
		public void onClick(View v) 
		{
			delClick(entity, position, floor_position);
		}
	}

	/**
	 * After confirmation, deletes sub-reply floor_position of the given reply on the server by its
	 * id. On status 1 it shows the message as a long toast (duration 1 is LENGTH_LONG), removes
	 * the child locally, calls mActivity.loadDatas(1, true, false) and refreshes. The index is the
	 * one captured when the row was drawn. Any other status, and any network error, leaves
	 * everything unchanged.
	 */
	public void delClick(final ForumReplyInfo entity, final int position,
			final int floor_position) 
	{
		new AlertDialog.Builder(mActivity)
				.setMessage("确认删除此楼？")
				.setNegativeButton("取消",
						new DialogInterface.OnClickListener() 
						{
							@Override
							public void onClick(DialogInterface dialog,
									int which) 
							{
							}
						})
				.setPositiveButton("确定",
						new DialogInterface.OnClickListener() 
						{
							@Override
							public void onClick(DialogInterface dialog,
									int which) 
							{
								dialog.dismiss();
								MoccaApiImpl mMoccaApi = new MoccaApiImpl();
								mMoccaApi.deleteReply(
										entity.childrenArr.get(floor_position).id,
										new Response.Listener<BaseEntry>() 
										{
											@Override
											public void onResponse(
													BaseEntry response) 
											{
												if (response.status == 1) 
												{
													Toast.makeText(mActivity,
															response.msg, 1)
															.show();
													entity.childrenArr
															.remove(floor_position);
													mActivity.loadDatas(1,
															true, false);
													notifyDataSetChanged();
												}

											}
										}, new Response.ErrorListener() 
										{
											@Override
											public void onErrorResponse(
													VolleyError error) 
											{
											}
										});
							}
						}).create().show();
	}

	/**
	 * Binds the report/delete button of the row in LayoutHolder. Logged out goes to login with
	 * code 1. With mark false it only sends what=0 with the reply id to the handler. With mark
	 * true it confirms, then deletes the whole reply.
	 */
	public void btnClick(final ForumReplyInfo entity, final int position,
			final boolean mark) 
	{

		LayoutHolder.report_posts.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View arg0) 
			{
				if (UserManager.getUserInfo() != null) 
				{
					if (!mark) 
					{
						Message msg = new Message();
						msg.what = 0;
						Bundle bundle = new Bundle();
						bundle.putInt("replyId", entity.id);
						msg.setData(bundle);
						mHandler.sendMessage(msg);
					} else 
					{
						new AlertDialog.Builder(mActivity)
								.setMessage("确认删除此楼？")
								.setNegativeButton(
										"取消",
										new DialogInterface.OnClickListener() 
										{
											@Override
											public void onClick(
													DialogInterface dialog,
													int which) 
											{
											}
										})
								.setPositiveButton(
										"确定",
										new DialogInterface.OnClickListener() 
										{
											@Override
											public void onClick(
													DialogInterface dialog,
													int which) 
											{
												dialog.dismiss();
												MoccaApiImpl mMoccaApi = new MoccaApiImpl();
												mMoccaApi
														.deleteReply(
																entity.id,
																new Response.Listener<BaseEntry>() 
																{
																	@Override
																	public void onResponse(
																			BaseEntry response) 
																	{
																		if (response.status == 1) 
																		{
																			Toast.makeText(
																					mActivity,
																					response.msg,
																					1)
																					.show();
																			// Removes by the row index captured at draw time.
																			// notifyDataSetChanged right after redraws the rows,
																			// so the indexes captured by later rows stay
																			// current.
																			getDatas()
																					.remove(position);
																			notifyDataSetChanged();
																			// Sends a "task_success" broadcast after a
																			// successful delete, for any receiver registered for
																			// that action.
																			Intent i = new Intent();
																			i.setAction("task_success");
																			mActivity
																					.sendBroadcast(i);

																			// The count is read after removal: deleting one of 5
																			// replies reports 4.
																			Message msg = new Message();
																			msg.what = 1;
																			Bundle bundle = new Bundle();
																			bundle.putInt(
																					"replyCount",
																					getDatas()
																							.size());
																			msg.setData(bundle);
																			mHandler.sendMessage(msg);

																		}

																	}
																},
																new Response.ErrorListener() 
																{
																	@Override
																	public void onErrorResponse(
																			VolleyError error) 
																	{
																	}
																});
											}
										}).create().show();

					}
				} else 
				{
					Intent intent = new Intent(mActivity, LoginActivity.class);
					mActivity.startActivityForResult(intent, 1);
				}
			}
		});

	}

	/**
	 * 获取数据
	 */
	public ArrayList<ForumReplyInfo> getDatas() 
	{
		return list;
	}

	/**
	 * View references for one row. getView stores it as the row's tag but builds a new one on
	 * every call.
	 */
	private class ViewHolder 
	{

		CircleImageView headImg;
		TextView user_name;
		TextView time;
		TextView posts_floor;
		TextView reply_content;
		TextView report_posts;
		TextView reply;
		TextView more_floor_reply;
		View line;
		LinearLayout floor_reply_layout;
	}
}
