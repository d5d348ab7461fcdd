/*
 * Shows the messages of one MessageActivity.MessageCategory as a list. start() puts the category
 * into the intent under "entry_info". initConfig reads it back, uses its title for the top bar,
 * and gives its messages to a MessageAdapter that fills each row with a formatted time and the
 * message text. initConfig uses listView, so the field must already be bound when it runs.
 */
package com.dalritix.app.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.InjectView;

import com.dalritix.app.R;
import com.dalritix.app.adapter.MengBaseAdapter;
import com.dalritix.app.entry.MessageInfos;
import com.dalritix.app.utils.CommonHelper;

import java.util.List;

public class MessageDetailActivity extends BaseActivity {
    MessageActivity.MessageCategory messageCategory;

    @InjectView(R.id.listView)
    ListView listView;

    /**
     * The category travels as a Serializable extra, and the key "entry_info" must match the one
     * initConfig reads.
     */
    public static void start(Activity context, MessageActivity.MessageCategory messageCategory) {
        Intent intent = new Intent(context, MessageDetailActivity.class);
        intent.putExtra("entry_info", messageCategory);
        context.startActivity(intent);
    }

    @Override
    protected int getContentViewRes() {
        return R.layout.activity_message_detail;
    }

    @Override
    protected void initConfig() {
        super.initConfig();
        // If the activity was started without this extra, messageCategory is null and the next
        // line throws.
        messageCategory = (MessageActivity.MessageCategory) getIntent().getSerializableExtra("entry_info");

        setTopBarTitle(messageCategory.title);


        listView.setAdapter(new MessageAdapter(mActivity, messageCategory.messages, R.layout.listview_item_message_detail));
    }

    class MessageAdapter extends MengBaseAdapter<MessageInfos.MessageInfo> {

        public MessageAdapter(Activity context, List<MessageInfos.MessageInfo> datas, int resLayout) {
            super(context, datas, resLayout);
        }

        @Override
        protected View getView(int position, View convertView, ViewGroup parent, MessageInfos.MessageInfo value) {
            // convertView is dereferenced without a null check, so the row passed in must already
            // be inflated. The tag is null only on a fresh row, and that is the only time the
            // three findViewById lookups run.
            ViewHolder holder = (ViewHolder) convertView.getTag();
            if (holder == null) {
                holder = new ViewHolder();
                holder.time = (TextView) convertView.findViewById(R.id.time);
                holder.title = (TextView) convertView.findViewById(R.id.title);
                holder.content = (TextView) convertView.findViewById(R.id.content);
                convertView.setTag(holder);
            }

            // addTime is turned into display text by CommonHelper.formatTime. The title view is
            // looked up but not set here.
            holder.time.setText(CommonHelper.formatTime(value.addTime));
            holder.content.setText(value.info);
            return convertView;
        }

        /**
         * Caches the row's TextViews in the row's tag so a recycled row skips findViewById.
         */
        class ViewHolder {
            TextView time;
            TextView title;
            TextView content;
        }
    }


}
