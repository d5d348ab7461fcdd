/*
 * Forum row holder with three image views, a title text, a date text and two more image views on
 * top of the shared base fields.
 */
package com.dalritix.app.entry.forum.holder;

import android.widget.ImageView;
import android.widget.TextView;

public class ImagesViewHolder extends ForumViewHolder {
	public ImageView item_content_images_first;
	public ImageView item_content_images_second;
	public ImageView item_content_images_three;
	// 图片的标题
	public TextView item_images_title;
	public ImageView item_top_posts_images;
	public ImageView item_essence_posts_images;
	// 显示日期
	public TextView item_date;
}
