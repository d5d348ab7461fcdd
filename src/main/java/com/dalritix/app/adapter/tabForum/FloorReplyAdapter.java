/*
 * Backs the list of replies inside one forum floor, owning an in-memory list of FloorReplyInfo
 * that callers append to, prepend to or clear. Each row renders the author, text and a friendly
 * time as colored HTML, and tapping it prefills the activity's input with a reply prefix. A delete
 * icon, shown only to permitted users, asks for confirmation and then calls the delete API. On
 * success the entry is removed, the list refreshes and a del_task_success broadcast is sent.
 * setUserId should be called before rows are bound, since it decides delete visibility.
 */
package com.dalritix.app.adapter.tabForum;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.dalritix.app.R;
import com.dalritix.app.activity.tabForum.FloorReplyActivity;
import com.dalritix.app.entry.BaseEntry;
import com.dalritix.app.entry.FloorReplyInfo;
import com.dalritix.app.protocol.MoccaApiImpl;
import com.dalritix.app.utils.DateKit;
import com.dalritix.app.utils.UserManager;

import java.util.ArrayList;

public class FloorReplyAdapter extends BaseAdapter {
    FloorReplyActivity mActivity;

    /**
     * Backing store in display order; none of the add or clear methods notify the list, so callers
     * must call notifyDataSetChanged afterward.
     */
    ArrayList<FloorReplyInfo> list =null;
    /**
     * Holder for the row being bound, shared across getView calls and reassigned on each one.
     */
    ViewHolder holder;
    private final LayoutInflater mInflater;
    private Handler mHandler;
    /**
     * Uid compared with the signed-in user to grant delete rights on every row; while it is null
     * that check never matches.
     */
    private String userId;

    public FloorReplyAdapter(FloorReplyActivity activity) {
        mActivity =activity;
        list=new ArrayList<>();
        mInflater =LayoutInflater.from(mActivity);
        mHandler =mHandler;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int i) {
        return list.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Item ids are positions, so they shift whenever entries are prepended or removed.
        return i;
    }

    public void addItemLast(ArrayList<FloorReplyInfo> datas) {
        list.addAll(datas);
    }

    /**
     * Each entry goes to index 0 in turn, so the batch ends up reversed: [a, b, c] is shown as c,
     * b, a above the old rows.
     */
    public void addItemTop(ArrayList<FloorReplyInfo> datas) {
        for (FloorReplyInfo info : datas) {
            list.add(0, info);
        }
    }

    public void clearData() {
        if (list.size()>0){
            list.clear();
        }
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup viewGroup) {
        final FloorReplyInfo entity =list.get(position);
        if (convertView==null){
            // Inflated without a parent, so the root layout params from the XML are not applied.
            convertView= LayoutInflater.from(mActivity).inflate(R.layout.item_floor_reply,null);
            holder =(ViewHolder)convertView.getTag();
            holder=new ViewHolder();
            holder.reply_contact =(TextView)convertView.findViewById(R.id.reply_contact);
            holder.line =convertView.findViewById(R.id.line);
            holder.del=(ImageView)convertView.findViewById(R.id.floor_reply_del);
            convertView.setTag(holder);
        }else {
            holder =(ViewHolder)convertView.getTag();
        }
        // Only the first row shows the line view; both states are set because rows are recycled.
        if (position==0){
            holder.line.setVisibility(View.VISIBLE);
        }else {
            holder.line.setVisibility(View.GONE);
        }
        // the delete button is shown to the thread owner and to the reply's author
        if (UserManager.getUserInfo() == null) {
            holder.del.setVisibility(View.GONE);
        } else if (UserManager.getUserInfo().getUid().equals(userId)) {
            holder.del.setVisibility(View.VISIBLE);
        } else if (UserManager.getUserInfo().getUid().equals(entity.uid)) {
            holder.del.setVisibility(View.VISIBLE);
        } else {
            holder.del.setVisibility(View.GONE);
        }
        // Builds one styled line with the name and full-width colon in blue, the contents in grey,
        // then the DateKit friendly time in light grey.
        holder.reply_contact.setText(Html.fromHtml("<font color='#4d7bbf'>"+entity.getName()+"：</font>"+
                "<font color='#7f7f7f'>"+entity.getContents()+" </font></font>"+ "<font color='#a9a9a9'> "+DateKit.friendlyFormat(entity.getDatetime())+"</font>"));
        holder.reply_contact.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Fills the activity's input with a reply prefix naming this reply's author.
                mActivity.setEditText("回复 "+entity.name+"：");
            }
        });

        holder.del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Confirmation comes first; the cancel listener is empty, so cancelling only
                // closes the dialog.
                new AlertDialog.Builder(mActivity)
                        .setMessage("确认删除此楼？")
                        .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface,
                                                int i) {
                            }
                        })
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                MoccaApiImpl mMoccaApi = new MoccaApiImpl();
                                // Deletes by the reply id captured at bind time; a status other
                                // than 1 or any network error leaves the list and screen
                                // unchanged.
                                mMoccaApi.deleteReply(entity.id, new Response.Listener<BaseEntry>() {

                                    @Override
                                    public void onResponse(BaseEntry response) {
                                        if (response.status == 1) {
                                            Toast.makeText(mActivity, response.msg, Toast.LENGTH_LONG)
                                                    .show();
                                            // The row is removed by its reply entry, not by the
                                            // position captured when the view was bound.
                                            getDatas().remove(entity);
                                            // Redraws the list after the removal, then sends a
                                            // del_task_success action through the activity.
                                            notifyDataSetChanged();
                                            Intent i=new Intent();
                                            i.setAction("del_task_success");
                                            mActivity.sendBroadcast(i);
                                        }

                                    }
                                }, new Response.ErrorListener() {

                                    @Override
                                    public void onErrorResponse(VolleyError error) {
                                    }
                                });
                            }
                        })
                        .create()
                        .show();
            }
        });
        return convertView;
    }

    /**
     * Returns the live backing list, not a copy; changes made through it need a
     * notifyDataSetChanged call to show.
     */
    public ArrayList<FloorReplyInfo> getDatas() {
        return list;
    }

    private class ViewHolder {
        TextView reply_contact;
        View line;
        ImageView del;
    }

}
