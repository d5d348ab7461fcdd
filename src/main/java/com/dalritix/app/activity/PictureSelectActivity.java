/*
 * Lets the user pick up to MAX_SIZE (3) image file paths from the device's albums. onCreate takes
 * earlier picks from "photo_list", measures the screen, binds views, loads the albums with
 * PhotoManager, and shows the first album in a grid. Tapping a cell toggles its PhotoItem.select
 * flag and adds or removes its path in selectedList. The folder bar opens a popup of albums that
 * changes mSelectIndex and rebuilds the grid. The count button sends selectedList back with
 * RESULT_OK. The select flags and selectedList are shared state that the click listener and
 * initDatas keep in step.
 */
package com.dalritix.app.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.PaintDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dalritix.app.R;
import com.dalritix.app.utils.photos.PhotoManager;
import com.dalritix.app.utils.photos.PhotoAibum;
import com.dalritix.app.utils.photos.PhotoItem;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;
import java.util.List;

public class PictureSelectActivity extends BaseActivity implements View.OnClickListener {

    private List<PhotoAibum> photoAibums;
    private PhotoFolderAdapter myAdapter;
    private int screenWidth;
    private int screenHeight;

    private int mSelectIndex = 0;
    private ArrayList<String> selectedList = new ArrayList<String>();
    private TextView bottom_title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Drops bitmaps cached in memory before the grid starts loading thumbnails.
        ImageLoader.getInstance().clearMemoryCache();
        if (getIntent().hasExtra("photo_list")) {
            // Earlier picks replace the empty default list, so they count toward MAX_SIZE and are
            // marked as selected in initDatas.
            selectedList = getIntent().getStringArrayListExtra("photo_list");
        }

        DisplayMetrics metric = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metric);
        // The width sets the size of grid cells (a third of it), and the height sets the popup
        // height (three fifths of it).
        screenWidth = metric.widthPixels;
        screenHeight = metric.heightPixels;

        // This must come before initDatas, which writes to mGridView and vFolderName.
        initView();


        PhotoManager pm = new PhotoManager(this);
        photoAibums = pm.getPhotoAlbum();
        initDatas();
    }

    @Override
    protected int getContentViewRes() {
        return R.layout.activity_picture_select;
    }

    private GridView mGridView;

    // bottom
    private View vFolderLinearLayout;

    private TextView vFolderName;

    /***
     * 初始化 【定义】
     */
    private void initView() {
        mGridView = (GridView) findViewById(R.id.gridview);
        // 增加item的点击事件
        mGridView.setOnItemClickListener(mOnItemClickListener);

        bottom_title = (TextView) findViewById(R.id.selector_size);
        bottom_title.setOnClickListener(this);
        vFolderName = (TextView) findViewById(R.id.folder_name);
        vFolderLinearLayout = findViewById(R.id.selector);
        vFolderLinearLayout.setOnClickListener(this);
    }

    private void resetCounts() {
        // For example, two picks show "完成(2/3)".
        bottom_title.setText(String.format("完成(%s/%s)", selectedList.size(), MAX_SIZE));
    }

    /***
     * 刷新datas
     */
    private void initDatas() {
        // With no albums, the grid stays without an adapter and the folder name is left unchanged.
        if (photoAibums == null || photoAibums.size() == 0) {
            return;
        }
        //初始化默认数据
        ArrayList<PhotoItem> list = photoAibums.get(mSelectIndex).bitList;
        vFolderName.setText(photoAibums.get(mSelectIndex).name);

        // Marks cells whose path was picked before. Flags are only set to true here. The PhotoItem
        // objects live on in photoAibums, so flags set by taps stay when albums are switched.
        for (int i = 0; i < list.size(); i++) {
            if(selectedList.contains(list.get(i).imageFilePath)){
                list.get(i).select = true;
            }
        }

        // Each album switch builds a new adapter over that album's own item list.
        myAdapter = new PhotoFolderAdapter(list);
        mGridView.setAdapter(myAdapter);
    }

    private PopupWindow pwMyPopWindow;

    // 显示popWindow
    private void showPhotoFolder() {

        // The popup is built once, on the first open, and reused afterwards.
        if (pwMyPopWindow == null) {
            View view = View.inflate(this, R.layout.layout_photofolder, null);

            // The popup is as wide as the screen and three fifths as tall, so a 1920-pixel screen
            // gives 1152 pixels.
            pwMyPopWindow = new PopupWindow(ViewGroup.LayoutParams.MATCH_PARENT, (int) (screenHeight * 3.0 / 5));
            // 4、ListView点击事件
            ListView lvPopupList = (ListView) view.findViewById(R.id.listview);
            PhotoFolder photoFolder = new PhotoFolder(photoAibums);
            lvPopupList.setAdapter(photoFolder);
            lvPopupList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view,
                                        int position, long id) {
                    // The list position is the index into photoAibums, because the PhotoFolder
                    // adapter wraps that same list.
                    mSelectIndex = position;
                    initDatas();
                    pwMyPopWindow.dismiss();
                }
            });

            // A background is set together with outside-touchable so that a touch outside the
            // popup dismisses it.
            pwMyPopWindow.setBackgroundDrawable(new PaintDrawable(0));
            // 5、设置是否能够消失
            pwMyPopWindow.setOutsideTouchable(true);
            pwMyPopWindow.setContentView(view);
        }

        int[] location = new int[2];

        RelativeLayout bottom = (RelativeLayout) findViewById(R.id.container);

        bottom.getLocationOnScreen(location);

        pwMyPopWindow.setFocusable(true);
        // Puts the popup's bottom edge on the top of the container. For a container top at y=1700
        // and a popup height of 1152, the popup is shown at y=548.
        pwMyPopWindow.showAtLocation(bottom, Gravity.NO_GRAVITY, location[0], location[1] - pwMyPopWindow.getHeight());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.selector:
                showPhotoFolder();
                break;
            case R.id.selector_size:
                // The picks go back under the key that brought the earlier ones in.
                Intent data = new Intent();
                data.putStringArrayListExtra("photo_list", selectedList);
                // The list sent back includes the paths that came in with the intent, not only new
                // taps.
                setResult(RESULT_OK, data);
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * The one cap used by the toggle check, the count label and the toast text.
     */
    private final int MAX_SIZE = 3;

    /**
     * 点击事件相应
     */
    private final AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view,
                                int position, long id) {

            // This is the same PhotoItem object held in photoAibums, so a change to its flag
            // outlives the adapter.
            PhotoItem info = (PhotoItem) parent.getAdapter().getItem(position);

            // Deselecting is always allowed, even when the cap is reached.
            if (info.select) {// 如果已经选择了将他取消
                info.select = !info.select;
                selectedList.remove(info.imageFilePath);

                setViewVisiable(view, info.select);
            } else if (selectedList.size() < MAX_SIZE) {
                // Reached only while fewer than MAX_SIZE paths are held. With 2 picked a third is
                // added, and with 3 picked the else branch shows a toast.
                info.select = info.select ? false : true;
                selectedList.add(info.imageFilePath);

                setViewVisiable(view, info.select);
            } else {
                // For example, it shows "已选3张，共可选3张" when all three slots are full.
                Toast.makeText(getBaseContext(),
                        String.format("已选%s张，共可选%s张", selectedList.size(), MAX_SIZE),
                        Toast.LENGTH_SHORT).show();
            }

            // Runs after every tap, including a rejected one, so the label always matches
            // selectedList.
            resetCounts();
        }

        // 设置View是否可见
        private void setViewVisiable(View view, boolean visiable) {
            // Updates only the tapped cell's mark without notifying the adapter. getView brings
            // back the same state from info.select when the cell is rebound.
            if (visiable) {
                ViewHolder holder = (ViewHolder) view.getTag();
                holder.checkBox.setVisibility(View.VISIBLE);
            } else {
                ViewHolder holder = (ViewHolder) view.getTag();
                holder.checkBox.setVisibility(View.GONE);
            }
        }
    };

    /**
     * Holds a grid cell's selection mark and thumbnail so recycled cells skip findViewById.
     */
    class ViewHolder {
        // 选择的图片 或者拍的照片
        View checkBox;

        ImageView icon;
    }

    /**
     * 当前文件夹图片Adapter
     */
    class PhotoFolderAdapter extends BaseAdapter {

        private ArrayList<PhotoItem> list = new ArrayList<PhotoItem>();
        /**
         * Thumbnails are decoded as RGB_565, which uses 2 bytes per pixel instead of 4 for
         * ARGB_8888. They are cached in memory only, and the launcher icon is shown while loading,
         * on failure and for an empty URI.
         */
        DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
                .resetViewBeforeLoading(true)
                .imageScaleType(ImageScaleType.EXACTLY_STRETCHED)//设置缓存的图片尺寸
                .bitmapConfig(Bitmap.Config.RGB_565)
                .showImageForEmptyUri(R.drawable.ic_launcher).showImageOnFail(R.drawable.ic_launcher).showStubImage(R.drawable.ic_launcher)
                .cacheInMemory(true).cacheOnDisc(false).build();

        public PhotoFolderAdapter(ArrayList<PhotoItem> l) {

            this.list = l;
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            if (convertView == null) {
                convertView = LayoutInflater.from(getBaseContext()).inflate(R.layout.viewpager_item_image, null);

                holder = new ViewHolder();
                holder.checkBox = convertView.findViewById(R.id.checkbox);
                holder.icon = (ImageView) convertView.findViewById(R.id.icon);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            PhotoItem info = list.get(position);
            ImageLoader.getInstance().displayImage("file://" + info.imageFilePath, holder.icon, defaultOptions);

            // Makes each thumbnail a square a third of the screen wide, for example 360×360 on a
            // 1080-pixel screen. The RelativeLayout params require the icon's parent to be a
            // RelativeLayout.
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(screenWidth / 3, screenWidth / 3);
            holder.icon.setLayoutParams(lp);

            // The mark is set on every bind because a recycled cell may still show the previous
            // item's state.
            if (info.select) {
                holder.checkBox.setVisibility(View.VISIBLE);
            } else {
                holder.checkBox.setVisibility(View.GONE);
            }
            return convertView;
        }
    }

    /**
     * 文件夹Adapter
     */
    class PhotoFolder extends BaseAdapter {

        private final List<PhotoAibum> list;

        public PhotoFolder(List<PhotoAibum> l) {
            this.list = l;
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            if (convertView == null) {
                convertView = LayoutInflater.from(getBaseContext()).inflate(R.layout.item_photo_folder, null);

                holder = new ViewHolder();
                holder.icon = (ImageView) convertView.findViewById(R.id.icon);
                holder.name = (TextView) convertView.findViewById(R.id.name);
                holder.count = (TextView) convertView.findViewById(R.id.count);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            PhotoAibum info = list.get(position);
            // The album's imageFilePath is used as its cover image.
            ImageLoader.getInstance().displayImage("file://" + info.imageFilePath, holder.icon);
            holder.name.setText(info.name);
            // A count of -1 hides the label. The text is still set, so the view keeps a value
            // either way.
            if (info.count == -1) {
                holder.count.setVisibility(View.GONE);
            } else {
                holder.count.setVisibility(View.VISIBLE);
            }
            holder.count.setText(String.valueOf(info.count));

            return convertView;
        }

        /**
         * This holder belongs to folder rows and hides the outer grid ViewHolder inside
         * PhotoFolder.
         */
        class ViewHolder {
            TextView count;

            ImageView icon;

            TextView name;
        }
    }
}
