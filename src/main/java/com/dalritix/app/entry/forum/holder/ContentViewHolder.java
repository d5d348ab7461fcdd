/*
 * View references for one kind of forum row, adding a text view and two more image views to the
 * base fields.
 */
package com.dalritix.app.entry.forum.holder;

import android.widget.ImageView;
import android.widget.TextView;

public class ContentViewHolder extends ForumViewHolder {
	public TextView item_content;
	public ImageView item_top_posts_content;
	public ImageView item_essence_posts_content;
}
