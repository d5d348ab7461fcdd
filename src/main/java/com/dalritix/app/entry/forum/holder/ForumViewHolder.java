/*
 * Base view holder whose fields are shared by every forum row holder in this package: a user
 * layout, a CircleImageView, name and time texts, two count texts and one icon. Subclasses add the
 * views their own layout needs.
 */
package com.dalritix.app.entry.forum.holder;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalritix.app.plugin.controls.imageview.CircleImageView;

public class ForumViewHolder {
	public LinearLayout item_user_layout;
	public CircleImageView item_user_head;
	public TextView item_user_name;
	public TextView item_user_time;
	public TextView item_praise_count;
	public TextView item_review_count;
	public ImageView landlord_icon;

}
