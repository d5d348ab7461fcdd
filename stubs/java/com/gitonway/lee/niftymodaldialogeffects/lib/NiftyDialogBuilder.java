// Small replacement for the NiftyModalDialogEffects library's NiftyDialogBuilder: a real Dialog
// with a title, a custom content view and two buttons whose click listeners the caller sets (as
// in the library, a click does not close the dialog by itself).
package com.gitonway.lee.niftymodaldialogeffects.lib;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The dialog appears and closes with no entry or exit effect, unlike the library, whose builder
 * plays an animated effect when it is shown.
 */
public class NiftyDialogBuilder extends Dialog {
    private final TextView mTitle;
    private final FrameLayout mCustom;
    private final Button mButton1, mButton2;

    public NiftyDialogBuilder(Context context, int theme) {
        super(context, theme);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(0xFFFFFFFF);
        int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
        root.setPadding(pad, pad, pad, pad);
        mTitle = new TextView(context);
        mTitle.setTextSize(18);
        mTitle.setTextColor(0xFF333333);
        mTitle.setVisibility(View.GONE);
        mCustom = new FrameLayout(context);
        LinearLayout buttons = new LinearLayout(context);
        mButton1 = button(context, buttons);
        mButton2 = button(context, buttons);
        root.addView(mTitle);
        root.addView(mCustom);
        root.addView(buttons);
        setContentView(root, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    private static Button button(Context context, LinearLayout row) {
        Button b = new Button(context);
        b.setVisibility(View.GONE);
        row.addView(b, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        return b;
    }

    public NiftyDialogBuilder withTitle(CharSequence title) {
        mTitle.setText(title);
        mTitle.setVisibility(View.VISIBLE);
        return this;
    }

    public NiftyDialogBuilder withButton1Text(CharSequence text) {
        mButton1.setText(text);
        mButton1.setVisibility(View.VISIBLE);
        return this;
    }

    public NiftyDialogBuilder withButton2Text(CharSequence text) {
        mButton2.setText(text);
        mButton2.setVisibility(View.VISIBLE);
        return this;
    }

    public NiftyDialogBuilder setCustomView(View view, Context context) {
        mCustom.removeAllViews();
        mCustom.addView(view);
        return this;
    }

    public NiftyDialogBuilder setButton1Click(View.OnClickListener listener) {
        mButton1.setOnClickListener(listener);
        return this;
    }

    public NiftyDialogBuilder setButton2Click(View.OnClickListener listener) {
        mButton2.setOnClickListener(listener);
        return this;
    }
}
