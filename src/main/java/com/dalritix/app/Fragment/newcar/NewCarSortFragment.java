/*
 * Shows the fixed new-car sort conditions from the newcar_sort_condition string array and reports
 * the chosen condition to the host activity. onCreateView builds the adapter and the click
 * listener. Each tap resolves the label by index, updates the adapter's selected row and passes
 * the position and label to NewCarSortListener.
 */
package com.dalritix.app.Fragment.newcar;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.dalritix.app.R;
import com.dalritix.app.activity.shop.newcar.NewCarActivity;
import com.dalritix.app.adapter.tabShop.CommonAdapter;

public class NewCarSortFragment extends Fragment {
	NewCarSortListener mCallback;
	ListView listview;
	NewCarActivity aActivity;
	CommonAdapter commonAdapter = null;
	String dname = "";
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// The last two arguments ensure LayoutParams are inflated
		// properly.

		View view = inflater.inflate(R.layout.layout_sort, container, false);
		listview = (ListView) view.findViewById(R.id.sortlistview);
		commonAdapter = new CommonAdapter(getActivity(), getResources()
				.getStringArray(R.array.newcar_sort_condition));
		listview.setAdapter(commonAdapter);
		listview.setOnItemClickListener(new OnItemClickListenerImpl());

		return view;
	}

	public interface NewCarSortListener {
		public void onNewCarSortSelected(int position, String id);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			// Casting here means a host activity without NewCarSortListener fails at attach time,
			// with the activity's toString as the exception message.
			mCallback = (NewCarSortListener) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString());
		}
	}

	private class OnItemClickListenerImpl implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// Indexes the same array the adapter was built from, so position 0 yields its first
			// entry.
			dname = getResources().getStringArray(R.array.newcar_sort_condition)[position];
			commonAdapter.setSelectedPosition(position);
			// Invalidating the data set makes the ListView rebuild its rows, so the new selected
			// position is drawn.
			commonAdapter.notifyDataSetInvalidated();
			if (position == 0) {
				mCallback.onNewCarSortSelected(
						position,dname);
			} else {
				mCallback.onNewCarSortSelected(position, dname);
			}

		}

	}
}
