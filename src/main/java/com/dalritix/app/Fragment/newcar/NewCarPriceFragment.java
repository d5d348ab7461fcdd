/*
 * Shows the fixed list of new-car price ranges from the newcar_price string array and reports the
 * tapped range to the host activity. The adapter is built once in onCreateView. A tap looks up the
 * label at the same index, marks that row as selected, and passes the position and label to
 * NewCarPriceListener, which onAttach requires the activity to implement.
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

public class NewCarPriceFragment extends Fragment {
	NewCarPriceListener mCallback;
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
				.getStringArray(R.array.newcar_price));
		listview.setAdapter(commonAdapter);
		listview.setOnItemClickListener(new OnItemClickListenerImpl());

		return view;
	}

	public interface NewCarPriceListener {
		public void onNewCarPriceSelected(int position, String id);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			mCallback = (NewCarPriceListener) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString());
		}
	}

	private class OnItemClickListenerImpl implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// Reads the array again instead of asking the adapter. The two stay in step because
			// both use newcar_price in the same order, so for position 3 the label is the array's
			// fourth entry.
			dname = getResources().getStringArray(R.array.newcar_price)[position];
			commonAdapter.setSelectedPosition(position);
			commonAdapter.notifyDataSetInvalidated();
			if (position == 0) {
				mCallback.onNewCarPriceSelected(
						position,dname);
			} else {
				mCallback.onNewCarPriceSelected(position, dname);
			}

		}

	}
}
