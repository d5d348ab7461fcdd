/*
 * Extends PopupWindow with a setup used by the two Activity constructors: full width, content
 * height, focusable, dismissed by outside touches, transparent background, the AnimationPreview
 * style and a resizing soft-input mode. With shadow on, the activity window is dimmed as soon as
 * the popup is built and restored when it is dismissed. The show helpers set the content view
 * first and then show it at the bottom of the parent or below an anchor; the other constructors
 * skip this setup.
 */
package com.dalritix.app.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.dalritix.app.R;

public class PopUpWindowUtil extends PopupWindow {
    /**
     * Read only inside init, so changing it after construction has no effect.
     */
    boolean shadow = true;

    public PopUpWindowUtil() {
    }

    public PopUpWindowUtil(int width, int height) {
        super(width, height);
    }

    public PopUpWindowUtil(Activity context) {
        super(context);
        init(context);
    }

    public PopUpWindowUtil(Activity context, boolean hasShadow) {
        super(context);
        this.shadow = hasShadow;
        init(context);
    }

    public PopUpWindowUtil(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PopUpWindowUtil(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public PopUpWindowUtil(View contentView) {
        super(contentView);
    }

    public PopUpWindowUtil(View contentView, int width, int height) {
        super(contentView, width, height);
    }

    public PopUpWindowUtil(View contentView, int width, int height,
            boolean focusable) {
        super(contentView, width, height, focusable);
    }

    private void init(final Activity context) {
        this.setHeight(LayoutParams.WRAP_CONTENT);
        this.setWidth(LayoutParams.MATCH_PARENT);
        this.setFocusable(true);
        this.setOutsideTouchable(true);
        this.update();
        ColorDrawable dw = new ColorDrawable(0);
        this.setBackgroundDrawable(dw);
        this.setAnimationStyle(R.style.AnimationPreview);

        // Dimming happens here during construction rather than at show time; only the dismiss
        // listener restores alpha 1.
        if (shadow) {
            // 弹出时调暗窗口，关闭时恢复
            WindowManager.LayoutParams lp = context.getWindow().getAttributes();
            lp.alpha = 0.4f;
            context.getWindow().setAttributes(lp);
            // A caller setting its own dismiss listener replaces this one, and the window then
            // stays dimmed.
            this.setOnDismissListener(new OnDismissListener() {

                @Override
                public void onDismiss() {
                    WindowManager.LayoutParams lp = context.getWindow().getAttributes();
                    lp.alpha = 1f;
                    context.getWindow().setAttributes(lp);
                }
            });
        }

        this.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        this.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }

    public void showAtLocation(View convertView, View parent) {
        showAtLocation(convertView, parent, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    }

    public void showAtLocation(View convertView, View parent, int width, int height) {
        this.setWidth(width);
        this.setHeight(height);
        setContentView(convertView);
        // Offsets 0,0 with BOTTOM gravity place the popup at the bottom of the window holding
        // parent.
        showAtLocation(parent, Gravity.BOTTOM, 0, 0);
    }

    public void showAsDropDown(View convertView, View anchor) {
        setContentView(convertView);
        showAsDropDown(anchor);
    }
}
