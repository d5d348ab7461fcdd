/*
 * Forum row holder that adds a second linear layout, a title text and two image views to the
 * shared base fields.
 */
package com.dalritix.app.entry.forum.holder;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class TextViewHolder extends ForumViewHolder {
	public LinearLayout item_official_layout;
	public TextView item_official_title;
	public ImageView item_top_posts_img;
	public ImageView item_essence_posts_img;
}
