/*
 * Feeds a list view with forum posts, choosing one of four row layouts for each post from its type
 * and its thumbnail count. getView asks getItemViewType for the layout kind, builds the row with
 * buildConvertView, gathers the row's child views into a matching holder with buildControls, and
 * fills them through bindCustomContent, which hands off to the binder for that kind. Tapping a row
 * opens the post details screen with the post attached. Tapping a post image opens a picture
 * viewer over the post's full image list. addItemLast, addItemTop and clearData change the backing
 * list without notifying the view, so callers must refresh it themselves.
 */
package com.dalritix.app.adapter.tabForum;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalritix.app.R;
import com.dalritix.app.activity.shop.PictureViewActivity;
import com.dalritix.app.activity.tabForum.ForumDetailsActivity;
import com.dalritix.app.entry.ForumInfos;
import com.dalritix.app.entry.forum.holder.ContentViewHolder;
import com.dalritix.app.entry.forum.holder.ForumViewHolder;
import com.dalritix.app.entry.forum.holder.ImageViewHolder;
import com.dalritix.app.entry.forum.holder.ImagesViewHolder;
import com.dalritix.app.entry.forum.holder.TextViewHolder;
import com.dalritix.app.plugin.controls.imageview.CircleImageView;
import com.dalritix.app.plugin.controls.imageview.ReHeightImageView;
import com.dalritix.app.utils.DateKit;
import com.dalritix.app.utils.Window;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class ForumAdapter extends BaseAdapter {

	/**
	 * Used both to inflate the row layouts and to start the details and picture activities, so it
	 * must be able to start activities.
	 */
	Context context = null;
	private final LayoutInflater mInflater;
	/**
	 * Backing data in display order; every position the adapter reports is an index into this
	 * list.
	 */
	ArrayList<ForumInfos.ForumInfo> list = null;
	/**
	 * Holds the full-size image URLs from the most recent image tap; it is rebuilt on each tap.
	 */
	private String[] mUris;

	public ForumAdapter(Context context) {
		this.context = context;
		list = new ArrayList<ForumInfos.ForumInfo>();
		mInflater = LayoutInflater.from(context);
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
		// The position doubles as the id, so ids shift whenever items are inserted at the top.
		return position;
	}

	public void addItemLast(ArrayList<ForumInfos.ForumInfo> datas) {
		list.addAll(datas);
	}

	/**
	 * Each item is inserted at index 0 in turn, so the batch ends up reversed: adding [a, b, c] to
	 * [x] gives [c, b, a, x].
	 */
	public void addItemTop(ArrayList<ForumInfos.ForumInfo> datas) {
		for (ForumInfos.ForumInfo item : datas) {
			list.add(0, item);
		}
	}

	public void clearData() {
		if (list.size() > 0) {
			list.clear();
		}
	}

	/**
	 * Maps a post to one of the IMsgViewType constants. Type 1, and any type other than 2, stays
	 * as the official text kind. Type 2 is split by thumbnail count: none gives IMVT_CONTENT_MSG,
	 * one gives IMVT_IMAGE_MSG, two or more give IMVT_IMAGES_MSG. For example, a type-2 post with
	 * three thumbnails maps to 3.
	 */
	@Override
	public int getItemViewType(int position) {
		ForumInfos.ForumInfo entity = list.get(position);
		int imgLength = 0;
		// A null thumbnail list counts as zero images, so it selects the plain content layout.
		imgLength = entity.pic_thum == null ? 0 : entity.pic_thum.size();
		int postType = entity.type;
		int type = IMsgViewType.IMVT_TEXT_MSG;
		switch (postType) {
		case 1:// official post
			break;
		case 2:// general posts
			if (imgLength == 0)
				type = IMsgViewType.IMVT_CONTENT_MSG;
			else if (imgLength == 1)
				type = IMsgViewType.IMVT_IMAGE_MSG;
			else if (imgLength > 1)
				type = IMsgViewType.IMVT_IMAGES_MSG;
			break;
		}
		return type;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ForumInfos.ForumInfo entity = list.get(position);
		int type = getItemViewType(position);
		// A fresh layout is built on every call instead of reusing convertView. This means the
		// holder set as the tag always matches the current kind, even when neighbouring rows
		// differ.
		try {
			// 构建布局
			convertView = buildConvertView(type);
			// 构建模板
			ForumViewHolder viewHolder = buildControls(type, convertView);
			// 设置模板
			convertView.setTag(viewHolder);
			// 绑定内容
			bindCustomContent(entity, type, viewHolder, position);
		} catch (Exception e) {
		}
		// The post is passed as an extra under "forumInfo", so ForumInfo must be Serializable or
		// Parcelable for this putExtra overload.
		convertView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, ForumDetailsActivity.class);
				intent.putExtra("forumInfo", entity);
				context.startActivity(intent);
			}
		});
		return convertView;
	}

	/**
	 * Inflates the layout for the given kind. A value outside the four constants would leave the
	 * result null.
	 */
	private View buildConvertView(int type) {
		View convertView = null;
		switch (type) {
		case IMsgViewType.IMVT_TEXT_MSG: // 官方文字
			convertView = Window.getView(context, R.layout.forum_item_official);
			break;
		case IMsgViewType.IMVT_CONTENT_MSG: // 正文
			convertView = Window.getView(context, R.layout.forum_item_content);
			break;
		case IMsgViewType.IMVT_IMAGE_MSG: // 正文-1张图片
			convertView = Window.getView(context, R.layout.forum_item_image);
			break;
		case IMsgViewType.IMVT_IMAGES_MSG: // 正文-多张图片
			convertView = Window.getView(context, R.layout.forum_item_images);
			break;
		}
		return convertView;
	}

	/**
	 * Each kind fills its own holder subclass with that layout's views. Only the three member-post
	 * kinds then also fill the shared user, time and count fields on the base holder. The official
	 * layout lacks those views, which is why bindCustomContent skips bindCommonContent for it.
	 */
	private ForumViewHolder buildControls(int type, View convertView)
			throws Exception {
		ForumViewHolder vHolder = null;
		switch (type) {
		case IMsgViewType.IMVT_TEXT_MSG: // 官方文章
			TextViewHolder viewText = new TextViewHolder();
			viewText.item_official_layout = (LinearLayout) convertView
					.findViewById(R.id.item_official_layout);
			viewText.item_official_title = (TextView) convertView
					.findViewById(R.id.item_official_title);
			viewText.item_top_posts_img = (ImageView) convertView
					.findViewById(R.id.top_posts_img);
			viewText.item_essence_posts_img = (ImageView) convertView
					.findViewById(R.id.essence_posts_img);
			vHolder = viewText;
			break;
		case IMsgViewType.IMVT_CONTENT_MSG: // 正文
			ContentViewHolder viewContent = new ContentViewHolder();
			viewContent.item_top_posts_content = (ImageView) convertView
					.findViewById(R.id.top_posts_content);
			viewContent.item_essence_posts_content = (ImageView) convertView
					.findViewById(R.id.essence_posts_content);
			viewContent.item_content = (TextView) convertView
					.findViewById(R.id.item_content);
			vHolder = viewContent;
			break;
		case IMsgViewType.IMVT_IMAGE_MSG: // 正文-1张图片
			ImageViewHolder viewImage = new ImageViewHolder();
			viewImage.item_top_posts_image = (ImageView) convertView
					.findViewById(R.id.top_posts_image);
			viewImage.item_essence_posts_image = (ImageView) convertView
					.findViewById(R.id.essence_posts_image);
			viewImage.item_image_content = (TextView) convertView
					.findViewById(R.id.item_image_content);
			viewImage.item_content_image = (ReHeightImageView) convertView
					.findViewById(R.id.item_content_image);
			vHolder = viewImage;
			break;
		case IMsgViewType.IMVT_IMAGES_MSG: // 正文-多张图片
			ImagesViewHolder viewImages = new ImagesViewHolder();
			viewImages.item_top_posts_images = (ImageView) convertView
					.findViewById(R.id.top_posts_images);
			viewImages.item_essence_posts_images = (ImageView) convertView
					.findViewById(R.id.essence_posts_images);
			viewImages.item_images_title = (TextView) convertView
					.findViewById(R.id.item_images_title);
			viewImages.item_content_images_first = (ImageView) convertView
					.findViewById(R.id.item_content_images_first);
			viewImages.item_content_images_second = (ImageView) convertView
					.findViewById(R.id.item_content_images_second);
			viewImages.item_content_images_three = (ImageView) convertView
					.findViewById(R.id.item_content_images_three);
			vHolder = viewImages;
			break;
		}
		if (type == IMsgViewType.IMVT_CONTENT_MSG
				|| type == IMsgViewType.IMVT_IMAGE_MSG
				|| type == IMsgViewType.IMVT_IMAGES_MSG) {
			vHolder.item_user_layout = (LinearLayout) convertView
					.findViewById(R.id.item_user_layout);
			vHolder.item_user_head = (CircleImageView) convertView
					.findViewById(R.id.item_user_head);
			vHolder.item_user_name = (TextView) convertView
					.findViewById(R.id.item_user_name);
			vHolder.item_user_time = (TextView) convertView
					.findViewById(R.id.item_user_time);
			vHolder.item_review_count = (TextView) convertView
					.findViewById(R.id.item_review_count);
			vHolder.item_praise_count = (TextView) convertView
					.findViewById(R.id.item_praise_count);
		}
		return vHolder;
	}

	/**
	 * Fills the author, time and counter views shared by the three member-post layouts. It must
	 * only run with holders that went through the shared lookup in buildControls.
	 */
	private void bindCommonContent(ForumInfos.ForumInfo entity, int type,
			ForumViewHolder viewHolder, int position) throws Exception {
		ImageLoader.getInstance().displayImage(entity.userPic,
				viewHolder.item_user_head);
		viewHolder.item_user_name.setText(entity.name);
		// DateKit turns the raw post datetime into the friendly text shown under the name.
		viewHolder.item_user_time
				.setText(DateKit.friendlyFormat(entity.datetime));
		viewHolder.item_review_count.setText(entity.replyCount);
		viewHolder.item_praise_count.setVisibility(View.VISIBLE);
		// A missing or empty like count is shown as "0" rather than left blank.
		if (entity.goodCount == null || "".equals(entity.goodCount))
			viewHolder.item_praise_count.setText("0");
		else
			viewHolder.item_praise_count.setText(entity.goodCount);
	}

	/**
	 * Official posts get only their title binding. The other kinds bind the common author block
	 * first and then their own body.
	 */
	private void bindCustomContent(ForumInfos.ForumInfo entity, int type,
			ForumViewHolder viewHolder, int position) throws Exception {
		switch (type) {
		case IMsgViewType.IMVT_TEXT_MSG:
			bindTextContent(viewHolder, entity, position);
			break;
		case IMsgViewType.IMVT_CONTENT_MSG:
			bindCommonContent(entity, type, viewHolder, position);
			bindContent(viewHolder, entity, position);
			break;
		case IMsgViewType.IMVT_IMAGE_MSG:
			bindCommonContent(entity, type, viewHolder, position);
			bindImageContent(viewHolder, entity, position);
			break;
		case IMsgViewType.IMVT_IMAGES_MSG:
			bindCommonContent(entity, type, viewHolder, position);
			bindImagesContent(viewHolder, entity, position);
			break;
		}
	}

	/** 标题贴 */
	private void bindTextContent(ForumViewHolder holder,
			final ForumInfos.ForumInfo entity, int position) throws Exception {
		TextViewHolder viewHolder = (TextViewHolder) holder;
		viewHolder.item_official_title.setText(entity.title);
		viewHolder.item_top_posts_img.setVisibility(View.VISIBLE);
		// The essence badge is only ever made visible here. Otherwise the layout's own visibility
		// applies, which works because each row is freshly inflated.
		if (entity.ishot == 1) {
			viewHolder.item_essence_posts_img.setVisibility(View.VISIBLE);
		}
	}

	private void bindContent(ForumViewHolder holder,
			final ForumInfos.ForumInfo entity, int position) throws Exception {
		ContentViewHolder viewHolder = (ContentViewHolder) holder;
		// The top badge is shown only for type 1 and hidden for every other type.
		if (entity.type == 1) {
			viewHolder.item_top_posts_content.setVisibility(View.VISIBLE);
		} else {
			viewHolder.item_top_posts_content.setVisibility(View.GONE);
		}
		if (entity.ishot == 1) {
			viewHolder.item_essence_posts_content.setVisibility(View.VISIBLE);
		}
		viewHolder.item_content.setText(entity.contents);
	}

	private void bindImageContent(ForumViewHolder holder,
			final ForumInfos.ForumInfo entity, int position) throws Exception {
		ImageViewHolder viewHolder = (ImageViewHolder) holder;
		if (entity.type == 1) {
			viewHolder.item_top_posts_image.setVisibility(View.VISIBLE);
		} else {
			viewHolder.item_top_posts_image.setVisibility(View.GONE);
		}
		if (entity.ishot == 1) {
			viewHolder.item_essence_posts_image.setVisibility(View.VISIBLE);
		}
		viewHolder.item_image_content.setText(entity.contents);
		// Clears any drawable so nothing shows in the view until the loader delivers the
		// thumbnail.
		viewHolder.item_content_image.setImageResource(0);

		// The view is sized from the first thumbnail's width and height before loading, so the row
		// has its final size before the bitmap arrives.
		viewHolder.item_content_image.getLayoutParams().width = entity.pic_thum
				.get(0).width;
		viewHolder.item_content_image.getLayoutParams().height = entity.pic_thum
				.get(0).height;
		ImageLoader.getInstance().displayImage(entity.pic_thum.get(0).pic,
				viewHolder.item_content_image);
		viewHolder.item_content_image.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Index 0 points the viewer at the first entry of the full image list built in
				// ImageClick.
				ImageClick(entity, 0);
			}
		});
	}

	private void bindImagesContent(ForumViewHolder holder,
			final ForumInfos.ForumInfo entity, int position) throws Exception {
		ImagesViewHolder viewHolder = (ImagesViewHolder) holder;
		if (entity.type == 1) {
			viewHolder.item_top_posts_images.setVisibility(View.VISIBLE);
		} else {
			viewHolder.item_top_posts_images.setVisibility(View.GONE);
		}
		if (entity.ishot == 1) {
			viewHolder.item_essence_posts_images.setVisibility(View.VISIBLE);
		}
		viewHolder.item_images_title.setText(entity.contents);
		viewHolder.item_content_images_first.setImageResource(0);
		viewHolder.item_content_images_second.setImageResource(0);
		viewHolder.item_content_images_three.setImageResource(0);

		// Exactly two thumbnails fill the first two slots and leave the third cleared. Any other
		// count reaches the else branch, which reads indexes 0 to 2, so a post with four
		// thumbnails shows only its first three.
		if (entity.pic_thum.size() == 2) {
			ImageLoader.getInstance().displayImage(entity.pic_thum.get(0).pic,
					viewHolder.item_content_images_first);
			ImageLoader.getInstance().displayImage(entity.pic_thum.get(1).pic,
					viewHolder.item_content_images_second);
		} else {
			ImageLoader.getInstance().displayImage(entity.pic_thum.get(0).pic,
					viewHolder.item_content_images_first);
			ImageLoader.getInstance().displayImage(entity.pic_thum.get(1).pic,
					viewHolder.item_content_images_second);
			ImageLoader.getInstance().displayImage(entity.pic_thum.get(2).pic,
					viewHolder.item_content_images_three);
		}
		// Each slot opens the viewer at its own index: 0, 1 and 2 for the first, second and third
		// slot.
		viewHolder.item_content_images_first
				.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						ImageClick(entity, 0);
					}
				});
		viewHolder.item_content_images_second
				.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						ImageClick(entity, 1);
					}
				});
		viewHolder.item_content_images_three
				.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						ImageClick(entity, 2);
					}
				});
	}

	/**
	 * Builds the viewer's list from entity.pic, the full images, not from the thumbnails in
	 * pic_thum. mPosition selects the starting picture, so a tap on the second slot sends position
	 * 1 together with every URL in order.
	 */
	public void ImageClick(ForumInfos.ForumInfo entity, int mPosition) {
		List<String> list = new ArrayList<String>();
		for (int i = 0; i < entity.pic.size(); i++) {
			list.add(entity.pic.get(i).pic);
		}
		// The URLs are sent as a String array under "photo_list", so the viewer reads them as an
		// array, not a list.
		mUris = list.toArray(new String[list.size()]);
		Intent intent = new Intent(context, PictureViewActivity.class);
		intent.putExtra("photo_position", mPosition);
		intent.putExtra("photo_list", mUris);
		context.startActivity(intent);
	}

	/**
	 * Row kinds numbered from 0 to 3 with no gaps. getItemViewType returns them and both builders
	 * switch on them.
	 */
	public interface IMsgViewType {
		int IMVT_TEXT_MSG = 0, // 官方文字贴
				IMVT_CONTENT_MSG = 1, // 文字贴或者链接贴
				IMVT_IMAGE_MSG = 2, // 单张图片贴
				IMVT_IMAGES_MSG = 3; // 多张图片贴

	}
}
