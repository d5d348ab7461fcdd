/*
 * Builds a chainable dialog in code. Call builder first, since it creates every view and the
 * Dialog, then the setters, then show. The title and both buttons start hidden and appear only
 * once set, and visible buttons share the bottom row equally by weight. Each button click runs the
 * caller's listener, if any, and then dismisses the dialog.
 */
package com.dalritix.app.utils.insurance;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 白底对话框：标题、自定义内容和底部的取消/确定按钮，点按钮后先回调再关闭
 */
public class MyAlertDialog {
	private final Context context;
	private Dialog dialog;
	private TextView txt_title;
	private LinearLayout content;
	private LinearLayout buttons;
	private Button btn_neg, btn_pos;

	public MyAlertDialog(Context context) {
		this.context = context;
	}

	/**
	 * Must run before any other method, because the setters, show and dismiss all use the fields
	 * it fills.
	 */
	public MyAlertDialog builder() {
		LinearLayout root = new LinearLayout(context);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setBackgroundColor(Color.WHITE);
		// Converts 12 dp to pixels, e.g. 36 px at density 3.
		int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
		txt_title = new TextView(context);
		txt_title.setGravity(Gravity.CENTER);
		txt_title.setPadding(pad, pad, pad, pad);
		txt_title.setTextSize(18);
		txt_title.setVisibility(View.GONE);
		content = new LinearLayout(context);
		content.setOrientation(LinearLayout.VERTICAL);
		buttons = new LinearLayout(context);
		// The negative button is added first, so it sits to the left of the positive one.
		btn_neg = addButton();
		btn_pos = addButton();
		root.addView(txt_title);
		root.addView(content);
		root.addView(buttons);
		dialog = new Dialog(context);
		// Must come before setContentView, because window features can only be requested before
		// content is added.
		dialog.requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);
		dialog.setContentView(root);
		// The transparent window background leaves only the white root visible.
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		// The dialog is 85% of the screen width, e.g. 918 px on a 1080 px screen; its height
		// follows the content.
		dialog.getWindow().setLayout((int) (context.getResources().getDisplayMetrics().widthPixels * 0.85),
				ViewGroup.LayoutParams.WRAP_CONTENT);
		return this;
	}

	private Button addButton() {
		Button button = new Button(context);
		button.setVisibility(View.GONE);
		// Width 0 with weight 1 splits the row evenly; a GONE button takes no space, so a lone
		// visible button fills the row.
		buttons.addView(button, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		return button;
	}

	public MyAlertDialog setTitle(String title) {
		txt_title.setText(title);
		// A null or empty title hides the header.
		txt_title.setVisibility(title == null || title.length() == 0 ? View.GONE : View.VISIBLE);
		return this;
	}

	public MyAlertDialog setView(View view) {
		// Only the most recent view is kept.
		content.removeAllViews();
		if (view != null) {
			content.addView(view);
		}
		return this;
	}

	public MyAlertDialog setCancelable(boolean cancel) {
		dialog.setCancelable(cancel);
		return this;
	}

	public MyAlertDialog setPositiveButton(String text, View.OnClickListener listener) {
		bind(btn_pos, text, listener);
		return this;
	}

	public MyAlertDialog setNegativeButton(String text, View.OnClickListener listener) {
		bind(btn_neg, text, listener);
		return this;
	}

	private void bind(Button button, String text, final View.OnClickListener listener) {
		button.setText(text);
		button.setVisibility(View.VISIBLE);
		// Calling bind again replaces the text and the listener, and the dismiss runs after the
		// callback whether or not a listener was given.
		button.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (listener != null) {
					listener.onClick(v);
				}
				dialog.dismiss();
			}
		});
	}

	public void show() {
		dialog.show();
	}

	public void dismiss() {
		dialog.dismiss();
	}
}
