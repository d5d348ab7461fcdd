/*
 * A photo picker that spans albums and caps the selection at nine. The selected file paths live in
 * mSelectedList, which is seeded from the caller's "entity" extra and survives album switches.
 * loadDatas queries PhotoManager, shows the album at mSelectIndex and marks each photo whose path
 * is already selected. The folder popup changes mSelectIndex and calls loadDatas again. Grid taps
 * toggle the selection within the limit, and Done returns the path list with result code 20.
 * loadDatas writes to tvFolder and rightText, so initViews must have run first.
 */
package com.dalritix.app.activity.tabForum;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.PaintDrawable;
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

import com.dalritix.app.R;
import com.dalritix.app.activity.BaseActivity;
import com.dalritix.app.utils.photos.PhotoManager;
import com.dalritix.app.utils.CommonParameter;
import com.dalritix.app.utils.photos.PhotoAibum;
import com.dalritix.app.utils.photos.PhotoItem;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;
import java.util.List;

public class SelectPhotoActivity extends BaseActivity {

    private final int mMaxSelectCount = 9;// 设置最大选择图片的个数
    /**
     * Holds image file paths, not PhotoItem objects. loadDatas never clears it, so picks carry
     * over when the user switches album.
     */
    private ArrayList<String> mSelectedList = new ArrayList<String>();

    GridView gvPhotos;
    TextView tvFolder,rightText;
    /**
     * Defaults to 0, the first album, until a row in the folder popup is tapped.
     */
    private int             mSelectIndex;
    private PopupWindow     pwMyPopWindow;// 底部弹出窗口
    private List<PhotoAibum> mPhotoAibums;
    private DisplayImageOptions mDefaultOptions;

    @Override
    protected int getContentViewRes() {
        return R.layout.activity_select_photo;
    }

    @Override
    protected void initConfig() {
        super.initConfig();

        // Images are decoded with power-of-two subsampling and EXIF orientation, in RGB_565 at two
        // bytes per pixel. They are cached in memory only, and the launcher icon is shown while
        // loading, on failure and for an empty URI.
        mDefaultOptions = new DisplayImageOptions.Builder()
                .resetViewBeforeLoading(true)
                .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
                .considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .showImageForEmptyUri(R.drawable.ic_launcher).showImageOnFail(R.drawable.ic_launcher)
                .showImageOnLoading(R.drawable.ic_launcher).cacheInMemory(true).cacheOnDisk(false).build();

        // Without the extra, the field keeps its empty list, so the picker starts with nothing
        // selected.
        if (getIntent().hasExtra("entity")) {
            mSelectedList = getIntent().getStringArrayListExtra("entity");
        }
    }

    @Override
    protected void initViews() {
        super.initViews();

        setTopBarTitle("");
        setRightForumVisible(View.VISIBLE);
        rightText = (TextView) findViewById(R.id.common_control_right_forum);

        rightText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent data = new Intent();
                data.putExtra("entity", mSelectedList);
                setResult(20, data);
                SelectPhotoActivity.this.finish();
            }
        });

        tvFolder = (TextView) findViewById(R.id.tvFolder);
        gvPhotos = (GridView) findViewById(R.id.gvPhotos);

        gvPhotos.setSelector(new ColorDrawable(0));  
    }

    @Override
    protected void loadDatas() {
        super.loadDatas();

        PhotoManager manager = new PhotoManager(mActivity);
        mPhotoAibums = manager.getPhotoAlbum();
        // The album list is fetched anew on each call, and mSelectIndex must be a valid index into
        // it.
        ArrayList<PhotoItem> list = mPhotoAibums.get(mSelectIndex).bitList;

        tvFolder.setText(mPhotoAibums.get(mSelectIndex).name);

        // 根据选中的图片地址添加被选中的照片状态
        for (int i = 0; i < list.size(); i++) {
            if (mSelectedList.contains(list.get(i).imageFilePath))
                list.get(i).select = true;
        }

        // A new adapter is built per album, so the grid shows only the current album's photos.
        gvPhotos.setAdapter(new PhotoAdapter(list));
        gvPhotos.setOnItemClickListener(mOnItemClickListener);
        resetCounts();
    }

    /**
     * 重置确定按钮的状态
     */
    private void resetCounts() {
        // With three picks the text reads "完成(3/9)". With none, the button is disabled, so an
        // empty selection cannot be returned.
        rightText.setText(String.format("完成(%s/%s)", mSelectedList.size(), mMaxSelectCount));

        if (mSelectedList.size() == 0) {
            rightText.setEnabled(false);
        } else {
            rightText.setEnabled(true);
        }
    }

    /**
     * 文件夹列表单击事件
     */
    public void onClick(View v) {
        // Only the folder label is handled; any other view id is ignored.
        switch (v.getId()) {
            case R.id.tvFolder:
                showPhotoFolder();
                break;
            default:
                break;
        }
    }

    /**
     * 弹出底部图片文件夹列表
     */
    private void showPhotoFolder() {

        // The popup is built once and reused. Its adapter keeps the album list fetched when it was
        // first built, while later reloads assign a new list to the field.
        if (pwMyPopWindow == null) {
            View view = View.inflate(mActivity,R.layout.pop_photofolder, null);

            // The height is three fifths of the screen height, so a 1920-pixel screen gives 1152.
            pwMyPopWindow = new PopupWindow(ViewGroup.LayoutParams.MATCH_PARENT,
                    (int) (CommonParameter.getScreenHeight(mActivity) * 3 / 5.0));

            ListView lvPopupList = (ListView) view.findViewById(R.id.listview);
            lvPopupList.setAdapter(new PhotoFolder(mPhotoAibums));
            lvPopupList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    mSelectIndex = position;

                    loadDatas();

                    pwMyPopWindow.dismiss();
                }
            });

            // PopupWindow reacts to outside touches only when it has a background, so a
            // transparent one is set for setOutsideTouchable to take effect.
            pwMyPopWindow.setBackgroundDrawable(new PaintDrawable(0));

            pwMyPopWindow.setOutsideTouchable(true);
            pwMyPopWindow.setContentView(view);

        }

        // 显示在底部
        View bottom = findViewById(R.id.bottom_bar);
        int[] location = new int[2];
        bottom.getLocationOnScreen(location);

        // A focusable popup takes input focus, so the back key dismisses it.
        pwMyPopWindow.setFocusable(true);
        // Gravity 0 means absolute coordinates. Subtracting the popup height puts its bottom edge
        // on the bar's top: with the bar at y 1800 and a height of 1152, the popup starts at 648.
        pwMyPopWindow.showAtLocation(bottom, 0, location[0], location[1] - pwMyPopWindow.getHeight());
    }

    /**
     * 照片选择事件
     */
    private final AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {
        public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {

            PhotoItem info = (PhotoItem) arg0.getAdapter().getItem(position);

            // Deselecting is always allowed: the flag is cleared and the path is removed from the
            // shared list.
            if (info.select) {
                info.select = !info.select;
                mSelectedList.remove(info.imageFilePath);

                setViewVisiable(arg1, info.select);

            } else {

                // A new pick is accepted only below nine. At nine the toast reads "已选9张，共可选9张" and
                // nothing changes.
                if (mSelectedList.size() < mMaxSelectCount) {
                    // This branch runs only when select is false, so the flag always becomes true.
                    info.select = !info.select ? true : false;
                    mSelectedList.add(info.imageFilePath);
                    setViewVisiable(arg1, info.select);

                } else {
                    toast(String.format("已选%s张，共可选%s张",
                            mSelectedList.size(),
                            mMaxSelectCount));
                }
            }

            // The count and enabled state of Done are refreshed after every tap, including a
            // rejected one.
            resetCounts();
        }

        private void setViewVisiable(View arg1, boolean vis) {

            // Only the tapped cell's indicator is swapped, through its ViewHolder tag, without
            // rebinding the whole grid.
            if (vis) {
                ((ViewHolder) arg1.getTag()).isselected.setImageResource(R.drawable.icon_data_selected);
            } else {
                ((ViewHolder) arg1.getTag()).isselected.setImageResource(R.drawable.icon_data_unselect);
            }
        }
    };

    /**
     * Caches a grid cell's child views in the cell's tag, so recycled cells skip findViewById.
     */
    class ViewHolder {
        ImageView icon, isselected;
        TextView border;
    }

    /**
     * 图片内容Adapter
     */
    class PhotoAdapter extends BaseAdapter {
        private List<PhotoItem> list = new ArrayList<PhotoItem>();

        public PhotoAdapter(ArrayList<PhotoItem> list) {
            this.list = list;
        }

        public int getCount() {
            return list.size();
        }

        public Object getItem(int position) {
            return list.get(position);
        }

        public long getItemId(int position) {
            // Every row reports id 0; the click listener works by position and does not read the
            // id.
            return 0;
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            if (convertView == null) {
                convertView = View.inflate(mActivity, R.layout.item_image_grid, null);
                holder = new ViewHolder();
                holder.icon = (ImageView) convertView.findViewById(R.id.image);
                holder.isselected = (ImageView) convertView.findViewById(R.id.isselected);
                holder.border = (TextView) convertView.findViewById(R.id.item_image_grid_text);

                convertView.setTag(holder);

            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            PhotoItem info = list.get(position);
            ImageLoader.getInstance().displayImage("file://" + info.imageFilePath, holder.icon, mDefaultOptions);

            // The image is two pixels smaller than its one-third-width cell, so a 1080-pixel
            // screen gives a 358 image inside a 360 border.
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                    (CommonParameter.getScreenWidth(mActivity) / 3) - 2,
                    (CommonParameter.getScreenWidth(mActivity) / 3) - 2);

            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    CommonParameter.getScreenWidth(mActivity) / 3,
                    CommonParameter.getScreenWidth(mActivity) / 3);

            holder.icon.setLayoutParams(lp);
            holder.border.setLayoutParams(params);

            // The indicator is set on every bind because recycled cells still carry the previous
            // photo's state.
            if (info.select) {
                holder.isselected.setImageResource(R.drawable.icon_data_selected);
            } else {
                holder.isselected.setImageResource(R.drawable.icon_data_unselect);
            }

            return convertView;
        }
    }

    /**
     * Lists the albums in the popup, using each album's imageFilePath as its cover image and
     * showing its name and photo count.
     */
    class PhotoFolder extends BaseAdapter {

        private final List<PhotoAibum> list;

        /**
         * This holder is a separate type from the grid's ViewHolder, with the folder row's own
         * fields.
         */
        class ViewHolder {
            ImageView icon;
            TextView name;
            TextView count;
        }

        public PhotoFolder(List<PhotoAibum> list) {
            this.list = list;
        }

        public int getCount() {
            return list.size();
        }

        public Object getItem(int position) {
            return list.get(position);
        }

        public long getItemId(int position) {
            return 0;
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            if (convertView == null) {
                convertView = View.inflate(mActivity,R.layout.list_item_photo_folder, null);
                holder = new ViewHolder();
                holder.icon = (ImageView) convertView.findViewById(R.id.icon);
                holder.name = (TextView) convertView.findViewById(R.id.name);
                holder.count = (TextView) convertView.findViewById(R.id.count);
                convertView.setTag(holder);

            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            PhotoAibum info = list.get(position);
            ImageLoader.getInstance().displayImage("file://" + info.imageFilePath, holder.icon, mDefaultOptions);
            holder.name.setText(info.name);

            // A count of -1 hides the count label, though its text is still set below.
            if (info.count == -1) {
                holder.count.setVisibility(View.GONE);
            } else {
                holder.count.setVisibility(View.VISIBLE);
            }

            holder.count.setText(String.format("共%s张", info.count));

            return convertView;
        }

    }

}
