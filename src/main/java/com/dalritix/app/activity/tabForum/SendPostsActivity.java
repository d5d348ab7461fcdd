/*
 * Takes a post's text and the photo paths picked on another screen, then uploads the photos and
 * publishes the post. A tap on send checks the text and hands the photos to a PostQueueImpl. The
 * queue's listener calls publish on success; on error it shows a toast and nothing else changes.
 * publish sends the text with mQueue.getPhotos(mPhotos). On status 1 it broadcasts
 * ACTION_POSTS_PUBLISH_SUCCESS and closes the screen. mSending blocks a second publish while one
 * request is in flight. mPhotos is the single list that the grid adapter, the queue calls and
 * onActivityResult all share.
 */
package com.dalritix.app.activity.tabForum;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.dalritix.app.R;
import com.dalritix.app.activity.BaseActivity;
import com.dalritix.app.adapter.tabForum.SendPostsImgAdapter;
import com.dalritix.app.entry.BaseEntry;
import com.dalritix.app.protocol.publish.IUploadListener;
import com.dalritix.app.protocol.publish.PostQueueImpl;
import com.dalritix.app.utils.Constants;

import java.util.ArrayList;

/**
 * 发帖：文字加最多 9 张照片（SelectPhotoActivity 选取）。照片先逐张上传，全部有了 aid 后
 * 发布帖子，成功后发 posts_publish_success 广播让论坛刷新。
 */
public class SendPostsActivity extends BaseActivity {

    private final ArrayList<String> mPhotos = new ArrayList<String>();
    private SendPostsImgAdapter mAdapter;
    private PostQueueImpl mQueue;
    private EditText mContent;
    /** 选照片时打开的相册序号 */
    private int mPosition;
    private boolean mSending;

    @Override
    protected int getContentViewRes() {
        return R.layout.activity_send_posts;
    }

    @Override
    protected void initViews() {
        super.initViews();
        setTopBarTitle("发帖");
        mContent = (EditText) findViewById(R.id.content);
        // The adapter gets mPhotos itself, with 9 as its limit, so changes made to mPhotos later
        // show after notifyDataSetChanged.
        mAdapter = new SendPostsImgAdapter(this, mPhotos, 9);
        ((GridView) findViewById(R.id.gridview)).setAdapter(mAdapter);
        mQueue = new PostQueueImpl(this);
        // The listener is added once, here. Every later send goes through the same success and
        // error paths. The error path leaves the text and photos in place, so tapping send again
        // retries.
        mQueue.addListener(new IUploadListener() {
            @Override
            public void success() {
                publish();
            }

            @Override
            public void error() {
                toast("照片上传失败，请重新发布");
            }
        });
        findViewById(R.id.send).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                send();
            }
        });
    }

    public int getPosition() {
        return mPosition;
    }

    private void send() {
        // Text of only spaces counts as empty. The check runs before the queue is touched, so no
        // photo is uploaded for a post that would be refused.
        if (TextUtils.isEmpty(mContent.getText().toString().trim())) {
            toast("请输入帖子内容");
            return;
        }
        hideInputSoft();
        // 已上传的照片不会重复上传；全部上传完成（或没有照片）时监听器发布帖子
        mQueue.addQueue(mQueue.removeRepat(mPhotos));
    }

    private void publish() {
        // 上传失败的照片在再次点发布时重传；发布请求只发一次
        if (mSending) {
            return;
        }
        // The flag is set before the request goes out and is cleared in both callbacks. After a
        // server refusal or a network error, a later success from the queue can publish again.
        mSending = true;
        // The text is trimmed the same way as in send. The photo argument comes from the queue's
        // mapping of mPhotos, not from the raw paths.
        getMoccaApi().publishPosts(mContent.getText().toString().trim(), mQueue.getPhotos(mPhotos),
                new Response.Listener<BaseEntry>() {
                    @Override
                    public void onResponse(BaseEntry response) {
                        mSending = false;
                        toast(response.msg);
                        // Only status 1 closes the screen. Any other status shows the server's msg
                        // and keeps the text for another try.
                        if (response.status == 1) {
                            // The broadcast goes out before finish, so listeners such as the forum
                            // list learn of the new post.
                            sendBroadcast(new Intent(Constants.ACTION_POSTS_PUBLISH_SUCCESS));
                            finish();
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        mSending = false;
                        netErrorToast();
                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 选照片页返回 20，entity 是全部已选照片（含原来的）
        if (requestCode == 1 && resultCode == 20 && data != null) {
            ArrayList<String> photos = data.getStringArrayListExtra(Constants.PARAM_ENTITY);
            if (photos != null) {
                // The result holds the whole selection, so the list is replaced, not appended to.
                // If 11 paths come back, subList keeps the first 9; if 2 come back, both are kept.
                mPhotos.clear();
                mPhotos.addAll(photos.subList(0, Math.min(9, photos.size())));
                mAdapter.notifyDataSetChanged();
            }
        }
    }
}
