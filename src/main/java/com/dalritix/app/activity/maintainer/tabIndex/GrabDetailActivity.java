/*
 * Shows one grab order passed in through the intent: its text, user name, an optional picture
 * grid, an optional voice clip and a grab button. initConfig reads the order and initViews lays it
 * out; initEvents then wires the play control, the button and picture taps. The grab button sends
 * a request, and on success it locks the button and broadcasts the new order state. The play
 * control toggles a MediaPlayer together with a looping frame animation, and stopPlayer releases
 * it when the screen is destroyed.
 */
package com.dalritix.app.activity.maintainer.tabIndex;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.dalritix.app.MyApplication;
import com.dalritix.app.R;
import com.dalritix.app.activity.BaseActivity;
import com.dalritix.app.activity.PictureActivity;
import com.dalritix.app.adapter.PictureWithUrlAdapter;
import com.dalritix.app.entry.GrabInfo;
import com.dalritix.app.entry.OrderInfo;
import com.dalritix.app.plugin.controls.gridview.NoScrollGridView;
import com.dalritix.app.utils.baidu.MyPushMessageReceiver;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.IOException;

/**
 * 抢单详情页面
 */
public class GrabDetailActivity extends BaseActivity implements View.OnClickListener {

    private GrabInfo mGrabInfo;
    private NoScrollGridView vGridView;
    private PictureWithUrlAdapter mPictureAdapter;
    /**
     * Null when nothing is playing; play and stopPlayer both release it and clear it.
     */
    private MediaPlayer mMediaPlayer;
    private TextView vGrabButton;
    private View vPlayState;
    /**
     * The frame animation comes from the background of the play_anim view.
     */
    private AnimationDrawable ani;

    @Override
    protected int getContentViewRes() {
        return R.layout.activity_grab_detail;
    }

    @Override
    protected void initViews() {
        super.initViews();
        vGridView = (NoScrollGridView) findViewById(R.id.gridview);
        vPlayState = findViewById(R.id.play_anim);
        ((TextView) findViewById(R.id.grab_text)).setText(mGrabInfo.content);
        ((TextView) findViewById(R.id.title)).setText(mGrabInfo.username);
        vGrabButton = (TextView) findViewById(R.id.grab_button);
        // The picture grid and its title are only made visible when at least one picture URL
        // exists.
        if (mGrabInfo.pic != null && mGrabInfo.pic.size() > 0) {
            vGridView.setVisibility(View.VISIBLE);
            findViewById(R.id.title_grab_img).setVisibility(View.VISIBLE);
            mPictureAdapter = new PictureWithUrlAdapter(this, mGrabInfo.pic, R.layout.list_item_image);
            vGridView.setAdapter(mPictureAdapter);
        }
        // A null or empty voice URL hides the play control.
        if (TextUtils.isEmpty(mGrabInfo.talk)) {
            findViewById(R.id.play).setVisibility(View.GONE);
        }
        // An order that is already taken shows a disabled button from the start.
        if (mGrabInfo.isGrabed) {
            vGrabButton.setText("已被抢单");
            vGrabButton.setEnabled(false);
        }
    }

    @Override
    protected void initConfig() {
        super.initConfig();
        // Key matches the extra GrabListActivity puts when it opens this screen.
        mGrabInfo = (GrabInfo) getIntent().getSerializableExtra("entry_info");

        ImageLoader.getInstance().displayImage(mGrabInfo.city_id,
                (ImageView) findViewById(R.id.icon), MyApplication.getInstance()
                        .getDefaultUserIconImageOptions());
    }

    @Override
    protected void initEvents() {
        super.initEvents();
        findViewById(R.id.play).setOnClickListener(this);
        vGrabButton.setOnClickListener(this);
        // Passes the tapped position together with the whole picture list, so the viewer can page
        // through all of them.
        vGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
                                    long arg3) {
                Intent intent = new Intent(getContext(), PictureActivity.class);
                intent.putExtra("photo_position", arg2);
                intent.putExtra("photo_list", mGrabInfo.pic);
                startActivity(intent);
            }
        });
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.grab_button) {
            // Disabling first blocks repeat taps while the request is outstanding; the response or
            // error callback decides the final state.
            vGrabButton.setEnabled(false);
            vGrabButton.setText("抢单中...");
            getMoccaApi().grad(mGrabInfo.id, new Response.Listener<OrderInfo>() {
                @Override
                public void onResponse(OrderInfo response) {
                    if (response.status == 1) {
                        Toast.makeText(getContext(), response.msg, Toast.LENGTH_SHORT).show();
                        vGrabButton.setText("已抢单");
                        vGrabButton.setEnabled(false);
                        // Tells other screens that an order was taken, using the ORDERED push
                        // type.
                        Intent intent = new Intent("action_order_state_changed");
                        intent.putExtra("type", MyPushMessageReceiver.PUSH_TYPE.ORDERED.type);
                        sendBroadcast(intent);
                    } else {
                        // A refusal re-enables the button for another try, as does a network error.
                        vGrabButton.setText("抢单");
                        vGrabButton.setEnabled(true);
                        Toast.makeText(getContext(), response.msg, Toast.LENGTH_SHORT).show();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    vGrabButton.setText("抢单");
                    vGrabButton.setEnabled(true);
                    Toast.makeText(getContext(), "抢单失败", Toast.LENGTH_SHORT).show();
                }
            });
        } else if (view.getId() == R.id.play) {
            play();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        stopPlayer();
    }

    private void stopPlayer() {
        // Only acts while audio is playing. After playback ends, onCompletion has already set the
        // reference to null.
        if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
            ani.stop();
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
    }

    private void play() {
        // A tap while audio is playing stops and releases it; otherwise a fresh player is built.
        if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
            ani.stop();
            mMediaPlayer.release();
            mMediaPlayer = null;
        } else {
            mMediaPlayer = new MediaPlayer();
            try {
                // The animation starts before the data source is set, so it runs while the clip is
                // still loading.
                ani = (AnimationDrawable) vPlayState.getBackground();
                ani.setOneShot(false);
                ani.start();
                mMediaPlayer.setDataSource(mGrabInfo.talk);
                mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        ani.stop();
                        // Clearing the reference makes the next tap build a new player.
                        mMediaPlayer = null;
                    }
                });
                mMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer arg0) {
                        mMediaPlayer.start();

                    }
                });
                // prepareAsync() loads remote audio off the UI thread. The prepared listener then
                // starts playback.
                mMediaPlayer.prepareAsync();
            } catch (IllegalArgumentException e) {
                // Bad source and state errors are only logged, so the animation started above
                // keeps running.
                e.printStackTrace();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
