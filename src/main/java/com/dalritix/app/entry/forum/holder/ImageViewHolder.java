/*
 * Forum row holder that adds a ReHeightImageView, a text view and two more image views to the
 * shared base fields.
 */
package com.dalritix.app.entry.forum.holder;

import android.widget.ImageView;
import android.widget.TextView;

import com.dalritix.app.plugin.controls.imageview.ReHeightImageView;

public class ImageViewHolder extends ForumViewHolder {
	public ReHeightImageView item_content_image;
	public TextView item_image_content;
	public ImageView item_top_posts_image;
	public ImageView item_essence_posts_image;
}
