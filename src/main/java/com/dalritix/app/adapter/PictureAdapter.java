/*
 * Shows the photos chosen for a post as a grid of square thumbnails, with one extra "add photo"
 * tile after them. The add tile opens a popup to take a photo or pick one from the gallery. Both
 * choices start an activity for result on the hosting Activity, with request code 2 for the camera
 * and 1 for the gallery, and the host then adds the path through addItem. Tapping a thumbnail asks
 * for confirmation and then removes that path from the shared list.
 */
package com.dalritix.app.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.dalritix.app.R;
import com.dalritix.app.activity.BaseActivity;
import com.dalritix.app.utils.CommonHelper;
import com.dalritix.app.utils.CommonParameter;
import com.dalritix.app.utils.PopUpWindowUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.List;

/**
 * 图片选择列表适配器
 *
 */
public class PictureAdapter extends BaseAdapter {
	
	Activity context;
	private final List<String> list;
	public String pictureUrl;
	/**
	 * The list is kept by reference, so addItem and the removals change the caller's list
	 * directly.
	 */
	public PictureAdapter(Activity context,List<String> list,int imageSize){
		this.context = context;
		this.list = list;
	}
	public int getCount() {
		// Both branches give list.size() plus 1, so the last position is always the add tile.
		return list.size()==0?1:list.size()+1;
	}
	
	public void addItem(String url){
		list.add(url);
	}
	
	public Object getItem(int position) {
		return null;
	}
	
	public long getItemId(int position) {
		return 0;
	}
	
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A new view is inflated for every position, so no holder or recycling logic is needed.
		View view = View.inflate(context, R.layout.list_item_image, null);
		ImageView icon = (ImageView) view.findViewById(R.id.icon);
		
		int screenWidth = CommonParameter.getScreenWidth(context);
		// Four tiles fit across after subtracting 70dp. On a 1080 px screen where 70dp is 210 px,
		// each tile is (1080 − 210) / 4 = 217 px square.
		int width = (screenWidth-CommonHelper.dp2px(context, 70))/4;
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, width);
		icon.setLayoutParams(params);
		// This reduces to position == list.size(), which is the trailing add tile.
		if(list.size()==0 || (list.size()>0&&position==list.size())){
			icon.setImageDrawable(null);
			icon.setBackgroundResource(R.drawable.add_photo);
			icon.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// The limit of eight photos is checked only here, so addItem itself does not
					// enforce it.
					if(list.size()==8){
						Toast.makeText(context, "最多选择8张照片", Toast.LENGTH_SHORT).show();
					}else{
						showSelectMode();
					}
				}
			});
		}else{
			ImageLoader.getInstance().displayImage("file://"+list.get(position), icon);
			icon.setBackgroundColor(context.getResources().getColor(R.color.white));
			icon.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					new AlertDialog.Builder(context)
					.setMessage("是否移除")
					.setNegativeButton("取消",new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
						}
					})
					.setPositiveButton("确定",new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// remove takes an int, so this removes by index. The position is the
							// one captured when the view was bound, and the refresh rebinds the
							// remaining tiles with new positions.
							getDatas().remove(position);
							notifyDataSetChanged();
						}
					})
					.create()
					.show();
				}
			});
		} 
		return view;
	}
	
	/**
	 * Hides the keyboard before showing the popup. This needs the host to be a BaseActivity. Each
	 * option dismisses the popup before acting.
	 */
	private void showSelectMode() {
		((BaseActivity) context).hideInputSoft();
		final PopUpWindowUtil pop = new PopUpWindowUtil(context);
		View view = View.inflate(context, R.layout.pop_select_mode, null);
		view.findViewById(R.id.camera).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						pop.dismiss();
						startCamera();
					}
				});
		view.findViewById(R.id.photos).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						pop.dismiss();
						pickPhotos();
					}
				});
		view.findViewById(R.id.cancel).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						pop.dismiss();
					}
				});
		// The popup is anchored to the host activity's view with id "post", so that view must
		// exist in the host layout.
		pop.showAtLocation(view, context.findViewById(R.id.post));
	}
	private void pickPhotos() {
		Intent i = new Intent(Intent.ACTION_PICK,MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		// Request code 1 marks a gallery pick in the host's result handling.
		context.startActivityForResult(i, 1);
	}
	private void startCamera() {
		// The capture is written to the cache "camera" folder under a name made from the current
		// time. The path is kept in pictureUrl, which the caller can read after the result arrives
		// with request code 2.
		String cacheFileDir = CommonParameter.sCACHE_FILE_PATH
				+ File.separator + "camera";
		CommonHelper.mkFiledir(cacheFileDir);
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		pictureUrl = cacheFileDir + File.separator + System.currentTimeMillis()
				+ ".jpg";
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(
				pictureUrl)));
		intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
		context.startActivityForResult(intent, 2);
	}
	
	public List<String> getDatas(){
		return list;
	}
}
