/*
 * Loads new-car brand names from the server into a list and reports the tapped brand to the host
 * activity. The request starts in onCreateView. A status 1 response keeps the result in
 * mCarTypeInfoAry and wraps it in a CarBrandAdapter. Each tap reads the item's name, marks the row
 * as selected and calls NewCarTypeListener with an empty name for the first row and the item's
 * name for every other row.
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

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.dalritix.app.R;
import com.dalritix.app.activity.shop.newcar.NewCarActivity;
import com.dalritix.app.adapter.tabShop.CarBrandAdapter;
import com.dalritix.app.entry.CarTypeInfos;
import com.dalritix.app.protocol.MoccaApiImpl;

import java.util.List;

public class NewCarTypeFragment extends Fragment {
	NewCarTypeListener mCallback;
	ListView listview;
	NewCarActivity aActivity;
	private CarBrandAdapter carbrandAdapter;
	String dname = "";
	/**
	 * Holds the result of the last status 1 response; it is null until one arrives.
	 */
	private List<CarTypeInfos.CarTypeInfo> mCarTypeInfoAry = null;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// Sent before listview is assigned below; the response handler expects listview to be set
		// when it runs.
		loadData();
		// The last two arguments ensure LayoutParams are inflated
		// properly.
		View view = inflater.inflate(R.layout.layout_sort, container, false);
		listview = (ListView) view.findViewById(R.id.sortlistview);
		listview.setOnItemClickListener(new OnItemClickListenerImpl());

		return view;
	}
	public void loadData(){
		MoccaApiImpl mMoccaApi = new MoccaApiImpl();
			mMoccaApi.getNewCarName(
				new Response.Listener<CarTypeInfos>(){
					@Override
					public void onResponse(CarTypeInfos response) {
							if (response.status == 1) {
								mCarTypeInfoAry = response.result;
					            carbrandAdapter = new CarBrandAdapter(getActivity(),mCarTypeInfoAry);
					            listview.setAdapter(carbrandAdapter);
				            }
					}
				},
				new Response.ErrorListener(){

					@Override
					public void onErrorResponse(VolleyError error) {
						System.out.println();
						
					}
					
				});
		
	}

	public interface NewCarTypeListener {
		void onNewCarTypeSelected(int position, String id);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			// The host activity must implement NewCarTypeListener, or attaching throws a
			// ClassCastException carrying the activity's toString.
			mCallback = (NewCarTypeListener) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString());
		}
	}

	private class OnItemClickListenerImpl implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// carbrandAdapter is set only by a status 1 response, so taps assume the list has
			// loaded; the item at position is a CarTypeInfo from that response.
			CarTypeInfos.CarTypeInfo carTypeInfo = (CarTypeInfos.CarTypeInfo)carbrandAdapter.getItem(position);
			dname = carTypeInfo.getName();
			carbrandAdapter.setSelectedPosition(position);
			carbrandAdapter.notifyDataSetInvalidated();
			// the first entry passes an empty name
			if (position == 0) {
				mCallback.onNewCarTypeSelected(
						position,"");
			} else {
				mCallback.onNewCarTypeSelected(position, dname);
			}

		}

	}
}
