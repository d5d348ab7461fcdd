/*
 * Shows one forum post, passed in the intent as a serialized ForumInfos.ForumInfo, above a paged
 * XListView of its replies. initViews registers a receiver for "del_task_success", builds the post
 * header with setViews, then asks getMoccaApi().getReplyList for the first page of replies.
 * Praise, reply, report and delete each call the API. On success status 1 they update mForumInfo,
 * rebuild the header or reload the replies, and send broadcasts. The reply adapter reports back
 * through mHandler. Login is started with request code 1, and result code 20 rebuilds the whole
 * screen through initViews.
 */
package com.dalritix.app.activity.tabForum;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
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
import com.dalritix.app.activity.shop.PictureViewActivity;
import com.dalritix.app.adapter.tabForum.ForumPicAdapter;
import com.dalritix.app.adapter.tabForum.ForumReplyAdapter;
import com.dalritix.app.adapter.tabForum.ReportAdapter;
import com.dalritix.app.entry.BaseEntry;
import com.dalritix.app.entry.ForumInfos;
import com.dalritix.app.entry.ForumReplyInfos;
import com.dalritix.app.entry.PraiseUser;
import com.dalritix.app.plugin.controls.gridview.NoScrollGridView;
import com.dalritix.app.plugin.controls.listview.XListView;
import com.dalritix.app.utils.DateKit;
import com.dalritix.app.utils.DateTimeUtil;
import com.dalritix.app.utils.UserManager;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 论坛详情
 */
public class ForumDetailsActivity extends BaseActivity implements XListView.IXListViewListener {

    private EditText contact_edittext;
    private ImageView btn_praise;
    private LinearLayout common_control_title;
    private LinearLayout bottom_layout;
    private PopupWindow popupWindow;
    private View noDataLayout;
    private View mLayout;
    private ReplyListReceiver mReplyListReceiver;
    private XListView forum_reply_list;
    private NoScrollGridView mGridView;
    TextView reply_count;
    ForumReplyAdapter replyAdapter = null;
    ReportAdapter reportAdapter = null;
    /**
     * Post being shown. It is set in initConfig and dereferenced without a null check by
     * initViews, setViews and every API call, so the "forumInfo" extra must be present.
     */
    ForumInfos.ForumInfo mForumInfo;
    /**
     * Page index for getReplyList, starting at 1. onLoadMore advances it, and reloads after a
     * reply or a deletion fetch this same page again.
     */
    private int currentPage = 1;
    /**
     * Id sent by reportPosts: the post id when reportType is 1, or a reply id from mHandler when
     * reportType is 2.
     */
    private int bbsId;
    private int reportType;
    /**
     * Whether the current user counts as having praised the post. It is seeded from goodList in
     * initViews and chooses between praise (1) and withdraw (2) in onClick.
     */
    private boolean isClickPraise = false;
    /**
     * Passed as the type argument of replyPosts; this class only ever holds 0 here.
     */
    private int reply_type = 0;
    private String[] mUris;
    TextView report_del_btn;

    /**
     * Channel from ForumReplyAdapter. what 0 opens the report popup for the reply whose id is in
     * "replyId". what 1 writes "replyCount" into the header's counter.
     */
    Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    bbsId = msg.getData().getInt("replyId");
                    showPop(common_control_title);
                    // reportType is set after showPop, but the popup reads it only when a reason
                    // is tapped, so the order here is harmless.
                    reportType = 2;
                    break;
                case 1:
                    int replyCount = msg.getData().getInt("replyCount");
                    reply_count.setText(String.valueOf(replyCount));
                    break;
            }
        }

        ;
    };

    /**
     * Reads the post from the intent. initViews and setViews use it without checking for null.
     */
    protected void initConfig() {
        super.initConfig();
        //获取论坛对象的信息
        mForumInfo = (ForumInfos.ForumInfo) getIntent().getSerializableExtra("forumInfo");
    }

    @Override
    protected int getContentViewRes() {
        return R.layout.activity_forum_details;
    }

    /**
     * Also called again from onActivityResult after a login. Each run builds a fresh receiver,
     * header and adapter.
     */
    @Override
    protected void initViews() {
        super.initViews();
        setTopBarTitle("");
        common_control_title = (LinearLayout) findViewById(R.id.common_control_title);
        // On a second run the old receiver is unregistered before a new one is registered, so
        // "del_task_success" is not handled twice.
        if (mReplyListReceiver != null) {
            getContext().unregisterReceiver(mReplyListReceiver);
        }
        mReplyListReceiver = new ReplyListReceiver();
        getContext().registerReceiver(mReplyListReceiver, new IntentFilter("del_task_success"));
        setViews();
        setNoDataViews();
        //list初始化
        forum_reply_list = (XListView) findViewById(R.id.listComment);
        // Both pull gestures start disabled. In this class loadDatas only ever disables load
        // again, on a failed status.
        forum_reply_list.setPullLoadEnable(false); //是否允许上拉加载
        forum_reply_list.setPullRefreshEnable(false); //是否允许刷新
        forum_reply_list.setXListViewListener(this); //设置监听

        // The adapter gets mHandler so it can ask for a reply report or push a new reply count.
        replyAdapter = new ForumReplyAdapter(this, mHandler);
        forum_reply_list.setAdapter(replyAdapter);
        forum_reply_list.addHeaderView(mLayout);

        contact_edittext = (EditText) findViewById(R.id.contact_edittext);
        // When logged out the field cannot take focus and has input type NULL, so a tap cannot
        // open the keyboard. onClick's contact_edittext case sends the user to login instead.
        if (UserManager.getUserInfo() == null) {
            contact_edittext.setFocusable(false);
            contact_edittext.setFocusableInTouchMode(false);
            InputMethodManager imm = (InputMethodManager) getSystemService(
                    Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(contact_edittext.getWindowToken(), 0);
            contact_edittext.setInputType(InputType.TYPE_NULL);
        } else {
            contact_edittext.setFocusable(true);
            contact_edittext.setFocusableInTouchMode(true);
            int inputType = InputType.TYPE_CLASS_TEXT;
            contact_edittext.setInputType(inputType);
        }
        btn_praise = (ImageView) findViewById(R.id.btn_praise);
        // For each entry in goodList, a matching user id marks the button pressed. When logged out
        // it is reset to normal, which happens only if goodList holds at least one entry.
        if (mForumInfo.goodList != null && !"".equals(mForumInfo.goodList )) {
            for (int i = 0; i < mForumInfo.goodList.size(); i++) {
                if(UserManager.getUserInfo() != null){
                    if (mForumInfo.goodList.get(i).getUserId().equals(UserManager.getUserInfo().getUid())) {
                        btn_praise.setBackgroundResource(R.drawable.btn_praise_pressed);
                        isClickPraise = true;
                    }
                }else {
                    btn_praise.setBackgroundResource(R.drawable.btn_praise_normal);
                    isClickPraise = false;
                }
            }
        }
        // The adapter was just created, so appending page currentPage (isNewData false) fills it
        // from empty.
        loadDatas(currentPage, false, false);
    }

    /**
     * Inflates a new header into mLayout from mForumInfo on every call. A caller that already
     * added the old header must remove it first, as clickPraise and onActivityResult do.
     */
    private void setViews() {

        mLayout = View.inflate(mActivity, R.layout.forum_details_header, null);
        ImageView user_head = (ImageView) mLayout.findViewById(R.id.item_user_head);
        ImageLoader.getInstance().displayImage(mForumInfo.userPic, user_head);

        TextView user_name = (TextView) mLayout.findViewById(R.id.item_user_name);
        user_name.setText(mForumInfo.name);

        //楼主的标志
        mLayout.findViewById(R.id.landlord_icon).setVisibility(View.VISIBLE);

        TextView user_time = (TextView) mLayout.findViewById(R.id.item_user_time);
        user_time.setText(DateKit.friendlyFormat(mForumInfo.datetime));

        //评论数隐藏
        mLayout.findViewById(R.id.item_review_count).setVisibility(View.GONE);

        LinearLayout title_layout = (LinearLayout) mLayout.findViewById(R.id.forum_details_title_layout);
        LinearLayout content_layout = (LinearLayout) mLayout.findViewById(R.id.forum_details_content_layout);

        TextView title = (TextView) mLayout.findViewById(R.id.item_posts_title);
        title.getPaint().setFakeBoldText(true);

        // Type 1 shows the title block and the "top" badge. Any other type hides the title and
        // shows the content block. The essence badge is shown in whichever block is visible when
        // ishot is 1.
        if (mForumInfo.type == 1) {
            title_layout.setVisibility(View.VISIBLE);
            title.setText(mForumInfo.title);
            //置顶
            mLayout.findViewById(R.id.top_posts_title).setVisibility(View.VISIBLE);
            //是否精品
            if (mForumInfo.ishot == 1) {
                mLayout.findViewById(R.id.essence_posts_title).setVisibility(View.VISIBLE);
            } else {
                mLayout.findViewById(R.id.essence_posts_title).setVisibility(View.GONE);
            }
        } else {
            title_layout.setVisibility(View.GONE);
            content_layout.setVisibility(View.VISIBLE);
            //是否精品
            if (mForumInfo.ishot == 1) {
                mLayout.findViewById(R.id.essence_posts_con).setVisibility(View.VISIBLE);
            } else {
                mLayout.findViewById(R.id.essence_posts_con).setVisibility(View.GONE);
            }
        }

        TextView content = (TextView) mLayout.findViewById(R.id.item_posts_content);
        content.setText(mForumInfo.contents);

        mGridView = (NoScrollGridView) mLayout.findViewById(R.id.listContent);
        mGridView.setNumColumns(1);
        //判断是否有图片 没有不显示gridview
        if (mForumInfo.pic != null) {
            ForumPicAdapter btnAdapter = new ForumPicAdapter(getContext());
            btnAdapter.setDataSource(mForumInfo.pic);
            mGridView.setAdapter(btnAdapter);
            //gridview点击事件
            mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
                    // Collects every picture URL at tap time and opens the viewer at the tapped
                    // position. For example, tapping the second of three images sends position 1
                    // with a three-element array.
                    List<String> list = new ArrayList<String>();
                    for (int i = 0; i < mForumInfo.pic.size(); i++) {
                        list.add(mForumInfo.pic.get(i).pic);
                    }

                    mUris = list.toArray(new String[list.size()]);
                    Intent intent = new Intent(getContext(), PictureViewActivity.class);
                    intent.putExtra("photo_position", position);
                    intent.putExtra("photo_list", mUris);
                    startActivity(intent);
                }
            });

        }
        // Starts from the post's replyCount. It is later overwritten by mHandler message 1 and by
        // loadDatas when isNewData is true.
        reply_count = (TextView) mLayout.findViewById(R.id.reply_count);
        //评论总数
        reply_count.setText(String.valueOf(mForumInfo.replyCount));
        report_del_btn = (TextView) mLayout.findViewById(R.id.btn_report);

        // The button text is the mode switch read by the click handler below. It reads "删除" only
        // when the logged-in user's uid equals the post's uid compared as Integers, and "举报"
        // otherwise.
        if (UserManager.getUserInfo() == null) {
            report_del_btn.setText("举报");
        } else {
            if (Integer.valueOf(UserManager.getUserInfo().getUid()).equals(Integer.valueOf(mForumInfo.uid))) {
                report_del_btn.setText("删除");
            } else {
                report_del_btn.setText("举报");
            }
        }

        report_del_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                if (UserManager.getUserInfo() != null) {
                    // Report mode records reportType 1 and the post id, which
                    // OnItemClickListenerImpl sends once a reason is tapped.
                    if ("举报".equals(report_del_btn.getText().toString())) {
                        showPop(common_control_title);
                        reportType = 1;
                        bbsId = mForumInfo.id;
                    } else {
                        new AlertDialog.Builder(getContext()).setMessage("确认删除整个帖子？").setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                            }

                        }).setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                //执行删除帖子的操作
                                dialog.dismiss();
                                //删除帖子
                                getMoccaApi().deletePosts(mForumInfo.id, new Response.Listener<BaseEntry>() {
                                    @Override
                                    public void onResponse(BaseEntry response) {
                                        if (response.status == 1) {
                                            toast(response.msg);
                                            Intent i = new Intent();
                                            i.setAction("posts_delete_success");
                                            sendBroadcast(i);
                                            finish();
                                        }
                                    }
                                }, new Response.ErrorListener() {

                                    @Override
                                    public void onErrorResponse(VolleyError error) {
                                    }
                                });
                            }

                        }).create().show();
                    }
                } else {
                    // Request code 1 matches the check in onActivityResult.
                    Intent intent = new Intent(getBaseContext(), LoginActivity.class);
                    startActivityForResult(intent, 1);
                }
            }
        });

        bottom_layout = (LinearLayout) mLayout.findViewById(R.id.bottom_forum_details);
        TextView praise_tips = (TextView) mLayout.findViewById(R.id.praise_tips);
        // Builds the praise line by count. One name gives "A 赞过", two give "A、B 赞过". The last
        // branch is reached only at three or more, because sizes 1 and 2 are caught first. For
        // five names A to E it yields "A、BC 等5人赞过".
        if (mForumInfo.goodList != null && mForumInfo.goodList.size() > 0) {
            bottom_layout.setVisibility(View.VISIBLE);
            if (mForumInfo.goodList.size() == 1) {
                praise_tips.setText(mForumInfo.goodList.get(0).name + " 赞过");
            } else if (mForumInfo.goodList.size() == 2) {
                praise_tips.setText(mForumInfo.goodList.get(0).name + "、" + mForumInfo.goodList.get(1).name + " 赞过");
            } else if (mForumInfo.goodList.size() >= 2) {
                praise_tips.setText(mForumInfo.goodList.get(0).name + "、" + mForumInfo.goodList.get(1).name + mForumInfo.goodList.get(2).name + " 等" + mForumInfo.goodList.size() + "人赞过");
            }
        } else {
            bottom_layout.setVisibility(View.GONE);
        }
    }

    /**
     * Builds the "暂无回复" footer from the loading layout with its spinner hidden. loadDatas attaches
     * it when a fetch returns a status other than 1.
     */
    private void setNoDataViews() {

        noDataLayout = View.inflate(mActivity, R.layout.layout_loading, null);
        noDataLayout.findViewById(R.id.loading_view).setVisibility(View.GONE);
        noDataLayout.findViewById(R.id.data_is_null).setBackground(null);
        TextView data_is_null_label = (TextView) noDataLayout.findViewById(R.id.data_is_null_label);
        data_is_null_label.setText("暂无回复");
    }

    /**
     * Forwarded with countFlag to the adapter's setReplyNum on each successful load. It is -1
     * until setPosition is called.
     */
    int mPosition = -1;

    public void setPosition(int position) {
        this.mPosition = position;
    }

    /**
     * Fetches one page of replies for the post. isNewData true clears the adapter first and sets
     * the header counter to the size of the returned page, so a page of 10 replies shows 10.
     * Otherwise the results are appended. Volley errors are ignored, so the list's refresh and
     * load indicators are not stopped on error.
     */
    public void loadDatas(int pageIndex, final boolean isNewData, final boolean countFlag) {
        getMoccaApi().getReplyList(mForumInfo.id, pageIndex, new Response.Listener<ForumReplyInfos>() {
            @Override
            public void onResponse(ForumReplyInfos response) {
                if (response.status == 1) {
                    if (isNewData) {
                        replyAdapter.clearData();
                        reply_count.setText(String.valueOf(response.result.size()));
                    }
                    replyAdapter.addItemLast(response.result);
                    replyAdapter.setUserId(mForumInfo.uid);
                    replyAdapter.setReplyNum(countFlag, mPosition);
                    replyAdapter.notifyDataSetChanged();
                    noDataLayout.setVisibility(View.GONE);
                } else {
                    // The footer is removed before it is added, so repeated failed statuses do not
                    // stack duplicate "no reply" footers.
                    forum_reply_list.setPullLoadEnable(false);
                    forum_reply_list.removeFooterView(noDataLayout);
                    forum_reply_list.addFooterView(noDataLayout);
                }
                forum_reply_list.stopRefresh();
                forum_reply_list.stopLoadMore();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        });
    }

    /**
     * 弹出选择器
     */
    private void showPop(View v) {
        // Builds a new popup and report adapter on each call. The item listener reads the current
        // reportAdapter, so it always matches the list on screen.
        View layout = LayoutInflater.from(getApplicationContext()).inflate(
                R.layout.layout_report, null);
        ListView mListview = (ListView) layout.findViewById(R.id.report_list);
        reportAdapter = new ReportAdapter(getContext(), getResources().getStringArray(R.array.report_content));
        mListview.setAdapter(reportAdapter);
        mListview.setOnItemClickListener(new OnItemClickListenerImpl());
        layout.findViewById(R.id.report_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                //取消按钮关闭弹窗口
                popupWindow.dismiss();
            }
        });
        popupWindow = new PopupWindow(layout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setAnimationStyle(R.style.PopupAnimation);
        // A non-null background lets the outside-touch and focus settings dismiss the popup when
        // the user touches outside it.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        // The anchor view only supplies the window; the popup sits along the bottom of the screen.
        popupWindow.showAtLocation(v, Gravity.BOTTOM, 0, 0);
    }

    /**
     * 隐藏系统键盘
     */
    public void hideSystemKeyBoard(View v) {
        InputMethodManager imm = (InputMethodManager) getSystemService(
                Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
    }

    /**
     * Dispatches taps by view id. Each action except the send button and the praise tips first
     * checks for a logged-in user and otherwise starts LoginActivity with request code 1.
     */
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.contact_edittext:
                if (UserManager.getUserInfo() == null) {
                    Intent logon = new Intent(mActivity, LoginActivity.class);
                    mActivity.startActivityForResult(logon, 1);
                }
                break;

            case R.id.btn_praise:
                //点赞 1为点赞 2取消赞
                if (UserManager.getUserInfo() != null) {
                    // The flag is flipped before the request is sent. The button image changes
                    // only in clickPraise's success callback.
                    if (!isClickPraise) {
                        isClickPraise = true;
                        clickPraise(mForumInfo.id, 1);
                    } else {
                        isClickPraise = false;
                        clickPraise(mForumInfo.id, 2);
                    }
                } else {
                    Intent intent = new Intent(getBaseContext(), LoginActivity.class);
                    startActivityForResult(intent, 1);
                }

                break;
            case R.id.btn_send_posts:
                // Only an exactly empty string is rejected; whitespace-only text is sent as a
                // reply.
                if (!"".equals(contact_edittext.getText().toString())) {
                    reply(reply_type, mForumInfo.id);
                } else {
                    toast("回复内容不能为空");
                }
                break;
            case R.id.praise_tips:
                Intent intent = new Intent(getBaseContext(), PraiseActivity.class);
                intent.putExtra("entity", mForumInfo);
                startActivity(intent);
                break;
        }
    }

    /**
     * 回复帖子
     */

    public void reply(int type, int id) {
        // Sends the field's text as a reply. On status 1 it hides the keyboard, reloads the
        // current page from scratch, clears the field and broadcasts "task_success". Other
        // outcomes leave the text in place.
        getMoccaApi().replyPosts(type, id, contact_edittext.getText().toString(), new Response.Listener<BaseEntry>() {
            @Override
            public void onResponse(BaseEntry response) {
                if (response.status == 1) {
                    toast(response.msg);
                    hideSystemKeyBoard(contact_edittext);
                    loadDatas(currentPage, true, false);
                    contact_edittext.setText("");
                    //通知对象增加一条跟帖。帖子的个数
                    Intent i = new Intent();
                    i.setAction("task_success");
                    sendBroadcast(i);
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
            }
        });
    }

    /**
     * 点赞
     *
     * @param type 1:点赞  2：取消
     */
    public void clickPraise(int id, final int type) {
        // Praises (type 1) or withdraws (type 2) on the server. On status 1 it mirrors the change
        // in mForumInfo.goodList, rebuilds the header so the praise line updates, and broadcasts
        // "task_success".
        getMoccaApi().clickPraise(id, type, new Response.Listener<BaseEntry>() {
            @Override
            public void onResponse(BaseEntry response) {
                if (response.status == 1) {
                    toast(response.msg);
                    if (type == 1) {
                        btn_praise.setBackgroundResource(R.drawable.btn_praise_pressed);
                        PraiseUser pUser = new PraiseUser();
                        pUser.setId("");
                        pUser.setBbsId(String.valueOf(mForumInfo.id));
                        pUser.setUserId(UserManager.getUserInfo().getUid());
                        pUser.setDatetime(Long.valueOf(DateKit.getCurrTimestamp()));
                        pUser.setName(UserManager.getUserInfo().realname);
                        pUser.setUserPic(UserManager.getUserInfo().pic);
                        // A post with no praises may arrive with goodList null.
                        if (mForumInfo.goodList == null) {
                            mForumInfo.goodList = new ArrayList<PraiseUser>();
                        }
                        mForumInfo.goodList.add(pUser);
                    } else {
                        btn_praise.setBackgroundResource(R.drawable.btn_praise_normal);
                        // Drops every entry whose user id matches the current user's uid.
                        for (int i = 0; i < mForumInfo.goodList.size(); i++) {
                            if (UserManager.getUserInfo().getUid().equals(mForumInfo.goodList.get(i).getUserId())) {
                                mForumInfo.goodList.remove(i);
                            }
                        }
                    }
                    // setViews inflates a new mLayout, so the old header is removed first and the
                    // new one added after.
                    forum_reply_list.removeHeaderView(mLayout);
                    setViews();
                    forum_reply_list.addHeaderView(mLayout);
                    Intent i = new Intent();
                    i.setAction("task_success");
                    sendBroadcast(i);
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
            }
        });
    }

    /**
     * 下拉刷新时更新刷新时间
     */
    @Override
    public void onRefresh() {
        // Only updates the displayed refresh time; no reply data is reloaded here.
        forum_reply_list.setRefreshTime(DateTimeUtil.getDateTimeFormat(System.currentTimeMillis()));
    }

    /**
     * 上拉加载更多数据
     */
    @Override
    public void onLoadMore() {
        // Pre-increment requests the next page. currentPage stays advanced even if that request
        // fails.
        loadDatas(++currentPage, false, false);
    }

    /**
     * 登录返回后重新初始化界面
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Result code 20 on request 1 is treated as a completed login. The old header is removed
        // because initViews builds a new one and adds it again.
        if (requestCode == 1 && resultCode == 20) {
            forum_reply_list.removeHeaderView(mLayout);
            initViews();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        // Nulling the field after unregistering prevents a second unregister of the same receiver.
        if (mReplyListReceiver != null) {
            getContext().unregisterReceiver(mReplyListReceiver);
            mReplyListReceiver = null;
        }
        super.onDestroy();
    }

    class ReplyListReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // A reply deleted elsewhere triggers a reload of the current page with the list
            // cleared first.
            if (intent.getAction().equals("del_task_success")) {
                loadDatas(currentPage, true, false);
                replyAdapter.notifyDataSetChanged();
            }
        }
    }

    private class OnItemClickListenerImpl implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> arg0, View arg1, int position, long id) {
            // Sends the tapped reason text with the reportType and bbsId set by whoever opened the
            // popup. The popup is dismissed right away, without waiting for the response.
            final String content = reportAdapter.getItem(position).toString();
            getMoccaApi().reportPosts(reportType, bbsId, content, new Response.Listener<BaseEntry>() {
                @Override
                public void onResponse(BaseEntry response) {
                    if (response.status == 1) {
                        toast(response.msg);
                    }
                }
            }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                }
            });
            //执行完后关闭弹窗口
            popupWindow.dismiss();
        }

    }
}
