/*
 * Shows a message center with two fixed categories. loadDatas seeds the list with two empty
 * MessageCategory entries and requests the user's messages. It sorts type 1 into the first entry
 * and every other type into the second, then sets an adapter on listView when the response
 * arrives. Each row shows a category's icon, title and first message with its time, and tapping a
 * row passes that whole category to MessageDetailActivity. Success or failure is reported through
 * onDataArrived.
 */
package com.dalritix.app.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.InjectView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.dalritix.app.R;
import com.dalritix.app.activity.tabMine.SystemNoticeActivity;
import com.dalritix.app.adapter.MengBaseAdapter;
import com.dalritix.app.entry.MessageInfos;
import com.dalritix.app.utils.CommonHelper;
import com.dalritix.app.utils.UserManager;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class MessageActivity extends BaseActivity {
    @InjectView(R.id.listView)
    ListView listView;

    public static void start(Activity startActivity) {
        Intent intent = new Intent(startActivity, MessageActivity.class);
        startActivity.startActivity(intent);
    }

    @Override
    protected int getContentViewRes() {
        return R.layout.activity_message;
    }

    /**
     * The right-hand top-bar text opens SystemNoticeActivity; listView is used here, so it must be
     * bound before initConfig runs.
     */
    @Override
    protected void initConfig() {
        super.initConfig();
        setTopBarTitle("消息中心");
        // 系统公告
        setRightText(R.string.user_info_system_info);
        findViewById(R.id.common_control_right_text).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(mActivity, SystemNoticeActivity.class));
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes messageInfos directly because the adapter is built on this same
                // list.
                MessageDetailActivity.start(mActivity, messageInfos.get(position));
            }
        });
    }

    /**
     * loadDatas seeds this with two categories; the response handler and row clicks address them
     * by positions 0 and 1.
     */
    List<MessageCategory> messageInfos = new ArrayList<>();

    @Override
    protected void loadDatas() {
        super.loadDatas();

        messageInfos.add(new MessageCategory());
        messageInfos.add(new MessageCategory());

        // Uses the id from the current user's info, so a user must be set before loading.
        getMoccaApi().getMessageList(UserManager.getUserInfo().id, new Response.Listener<MessageInfos>() {
            @Override
            public void onResponse(MessageInfos response) {

                for (int i = 0; i < response.result.size(); i++) {

                    MessageInfos.MessageInfo info = response.result.get(i);
                    // Type 1 goes to category 0 and any other type to category 1; types 1, 3, 1
                    // give category 0 two messages and category 1 one, in response order.
                    if (info.type == 1) {
                        messageInfos.get(0).iconId = R.drawable.car_ins_logo;
                        messageInfos.get(0).title = "系统消息";
                        messageInfos.get(0).messages.add(info);

                    } else {

                        messageInfos.get(1).iconId = R.drawable.system_notice_logo;
                        messageInfos.get(1).title = "车保险消息";
                        messageInfos.get(1).messages.add(info);
                    }
                }

                // Empty categories still get an icon and title so that their row is not blank.
                if (messageInfos.get(0).messages.size() == 0) {
                    messageInfos.get(0).iconId = R.drawable.car_ins_logo;
                    messageInfos.get(0).title = "系统消息";
                }
                if (messageInfos.get(1).messages.size() == 0) {
                    messageInfos.get(1).iconId = R.drawable.system_notice_logo;
                    messageInfos.get(1).title = "车保险消息";
                }
                // The adapter is set only on success; on error, listView keeps whatever adapter it
                // had.
                listView.setAdapter(new MessageAdapter(mActivity, messageInfos, R.layout.listview_item_message));

                onDataArrived(true);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                onDataArrived(false);
            }
        });
    }

    class MessageAdapter extends MengBaseAdapter<MessageCategory> {
        public MessageAdapter(Activity context, List<MessageCategory> list, int res) {
            super(context, list, res);
        }

        @Override
        protected View getView(int position, View convertView, ViewGroup parent, MessageCategory value) {
            // convertView is used without a null check, so the base adapter must pass an inflated
            // row; a holder is built the first time a row view is seen and reused from its tag
            // afterwards.
            ViewHolder holder = (ViewHolder) convertView.getTag();
            if (holder == null) {
                holder = new ViewHolder();
                holder.icon = (ImageView) convertView.findViewById(R.id.icon);
                holder.title = (TextView) convertView.findViewById(R.id.title);
                holder.time = (TextView) convertView.findViewById(R.id.time);
                holder.content = (TextView) convertView.findViewById(R.id.content);
                convertView.setTag(holder);
            }
            holder.icon.setImageResource(value.iconId);
            holder.title.setText(value.title);
            // Content and time come from the category's first message; an empty category leaves
            // both fields as they were.
            if (value.messages.size() > 0) {
                holder.content.setText(value.messages.get(0).info);
                holder.time.setText(CommonHelper.formatTime(value.messages.get(0).addTime));
            }
            return convertView;
        }

        class ViewHolder {
            ImageView icon;
            TextView title;
            TextView time;
            TextView content;
        }
    }

    /**
     * Implements Serializable so it can be put into an Intent or Bundle as a serializable extra;
     * its messages list serializes only if MessageInfo is serializable too.
     */
    public static class MessageCategory implements Serializable {
        public int iconId;
        public String title;
        public ArrayList<MessageInfos.MessageInfo> messages = new ArrayList<>();
    }
}
