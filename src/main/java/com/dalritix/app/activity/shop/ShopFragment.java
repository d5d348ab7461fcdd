/*
 * Shop tab fragment: onInit picks its layout and calls setLogin(false), and onRender swaps the
 * header's left button for a search bar.
 */
package com.dalritix.app.activity.shop;

import android.view.View;
import android.widget.EditText;

import com.dalritix.app.R;
import com.dalritix.app.activity.GeneralFragment;
import com.dalritix.app.activity.MainActivity;

/**
 * 商家
 */
public class ShopFragment extends GeneralFragment
{

	@Override
	protected void onInit()
	{
		super.onInit();
		activityId = R.layout.fragment_shop;
		setLogin(false);
	}

	@Override
	protected void onRender()
	{
		super.onRender();
		findViewById(R.id.common_control_left_button).setVisibility(View.GONE);
		findViewById(R.id.common_control_search_layout).setVisibility(View.VISIBLE);
		EditText search_editview = (EditText) findViewById(R.id.common_control_center_search);
		// Removing the key listener blocks typing, so the field acts only as a button; the cast
		// needs a MainActivity host.
		search_editview.setKeyListener(null);
		search_editview.setOnClickListener(v -> ((MainActivity) getActivity()).ItemClickListener(v));
	}
}
