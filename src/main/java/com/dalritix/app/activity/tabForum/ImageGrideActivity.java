/*
 * Lets the user pick up to nine photos from one album and hands the picks back to the caller. The
 * caller passes the already selected file paths as "entity" and the album index as
 * "album_position". The grid's items are marked selected by matching those paths, and the adapter
 * reports each new count through a callback that updates the "完成(n/9)" button. Tapping the button
 * returns the adapter's path list with result code 20, the same code SelectPhotoActivity uses, and
 * closes the screen.
 */
package com.dalritix.app.activity.tabForum;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.dalritix.app.R;
import com.dalritix.app.activity.BaseActivity;
import com.dalritix.app.adapter.tabForum.ImageGrideAdapter;
import com.dalritix.app.utils.photos.PhotoItem;
import com.dalritix.app.utils.photos.PhotoManager;

import java.util.ArrayList;
import java.util.List;

public class ImageGrideActivity extends BaseActivity {

    GridView gridView;
    ImageGrideAdapter adapter;
    TextView rightText;

    private List<PhotoItem> photoList;
    private ArrayList<String> mSelectedList = new ArrayList<String>();
    private String album_position;
    @Override
    protected void initConfig() {
        super.initConfig();
        // Both extras must be supplied: initView calls contains on this list and parses
        // album_position as an integer.
        mSelectedList = getIntent().getStringArrayListExtra("entity");
        album_position = getIntent().getStringExtra("album_position");
    }

    @Override
    protected int getContentViewRes() {
        return R.layout.activity_image_grid;
    }

    @Override
    protected void initViews() {
        super.initViews();

        setTopBarTitle("");
        setRightForumVisible(View.VISIBLE);

        initView();
        rightText = (TextView) findViewById(R.id.common_control_right_forum);
        rightText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {

                Intent intent = new Intent();
                // The adapter's own list is returned, not mSelectedList, so selections made on
                // this screen are included.
                intent.putStringArrayListExtra("entity", adapter.mList);
                intent.putExtra("album_position", album_position);
                setResult(20, intent);
                ImageGrideActivity.this.finish();
            }
        });
    }

    /**
     * 初始化相册中的图片
     */
    private void initView() {
        PhotoManager manager = new PhotoManager(mActivity);
        // album_position is parsed as a zero-based index into the album list, so "2" picks the
        // third album. A non-numeric string or an out-of-range index throws.
        photoList = manager.getPhotoAlbum().get(Integer.valueOf(album_position)).bitList;


        // 根据选中的图片地址添加被选中的照片状态
        for (int i = 0; i < photoList.size(); i++) {
            // Selection is matched by exact file-path string, so a previously picked photo shows
            // as selected again.
            if (mSelectedList.contains(photoList.get(i).imageFilePath)) {
                photoList.get(i).select = true;
            }
        }

        gridView = (GridView) findViewById(R.id.gridview);
        // A transparent selector stops the grid from drawing its default pressed or selected
        // highlight over the photos.
        gridView.setSelector(new ColorDrawable(0));  
        adapter = new ImageGrideAdapter(this, photoList, mHandler);
        gridView.setAdapter(adapter);
        adapter.setTextCallback(new ImageGrideAdapter.TextCallback() {
            public void onListen(int mCount) {
                rightText.setText("完成(" + mCount + "/9)");
            }
        });
    }

    /**
     * Runs on the thread that created the activity. A message with what 0 shows the nine-photo
     * limit toast, and any other code is ignored.
     */
    Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {
                case 0:
                    Toast.makeText(ImageGrideActivity.this, "最多选择9张图片", Toast.LENGTH_LONG).show();
                    break;
                default:
                    break;
            }
        }
    };
}
