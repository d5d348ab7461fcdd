/*
 * Shows the device's photo albums in a grid, hands the chosen album to an image picker and relays
 * that picker's result back to its own caller. initConfig reads the already-selected image paths
 * and the last chosen album index from the launching intent, and initViews loads the albums
 * through PhotoManager before building the grid. A tap marks the album, then opens
 * ImageGrideActivity with request code 1 and passes along the current selection. When that screen
 * returns result code 20 with an "entity" list, the list and album position are copied into a new
 * result, also code 20, and this screen finishes.
 */
package com.dalritix.app.activity.tabForum;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.dalritix.app.R;
import com.dalritix.app.activity.BaseActivity;
import com.dalritix.app.adapter.tabForum.AlbumAdapter;
import com.dalritix.app.utils.photos.PhotoAibum;
import com.dalritix.app.utils.photos.PhotoManager;

import java.util.ArrayList;
import java.util.List;

public class AlbumActivity extends BaseActivity {
    private GridView gridView;
    private List<PhotoAibum> mPhotoAibums;
    AlbumAdapter adapter;
    private String album_position;
    
    /**
     * Replaced in initConfig by the "entity" extra, so whatever list the caller sent is the one
     * forwarded on each album tap.
     */
    private ArrayList<String> mSelectedList = new ArrayList<String>();
    
    @Override
    protected void initConfig() {
        super.initConfig();
        mSelectedList = getIntent().getStringArrayListExtra("entity");
        album_position = getIntent().getStringExtra("album_position");
    }

    @Override
    protected int getContentViewRes() {
        return R.layout.activity_album;
    }
 
    @Override
    protected void initViews() {
        super.initViews();
        setTopBarTitle("");
        // Albums must be loaded before initView, because the adapter is built from mPhotoAibums.
        initDatas();
        initView();
    }
    
    public void initDatas() {
        super.onLoadDatas();
        PhotoManager manager = new PhotoManager(mActivity);
        mPhotoAibums = manager.getPhotoAlbum();
    }

    private void initView() {
        gridView = (GridView) findViewById(R.id.album_grideview);
        adapter=new AlbumAdapter(AlbumActivity.this,mPhotoAibums);
        // An empty string means no album was chosen before, so nothing is preselected; otherwise
        // the string is parsed as the grid index, e.g. "2" highlights the third album.
        if (!"".equals(album_position)) {
         adapter.setSelectedPosition(Integer.valueOf(album_position));
        }
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id) {
                adapter.setSelectedPosition(position);
                Intent intent = new Intent(getContext(), ImageGrideActivity.class);
                intent.putExtra("album_position", String.valueOf(position));
                intent.putExtra("entity", mSelectedList);
                startActivityForResult(intent, 1);
                adapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a reply to the picker launched above with result 20 is forwarded; any other result
        // leaves this screen open so another album can be picked.
        if(requestCode==1&&resultCode == 20 && data!=null) {
            Bundle bundle = data.getExtras();
            if (bundle != null && bundle.containsKey("entity")) {
                ArrayList<String> listImages = new ArrayList<String>();
                listImages = bundle.getStringArrayList("entity");
                Intent intent = new Intent();
                intent.putExtra("entity", listImages);
                intent.putExtra("album_position", bundle.getString("album_position"));
                setResult(20, intent);
                finish();
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
