/*
 * Shows one of three selectable lists in a single ListView and reports each tap to the host
 * activity. The host calls onloadDatas with a type after the view exists. Types 0 and 2 fill the
 * list from string arrays at once, while type 1 fetches hardware classes from the server and fills
 * the list when the response arrives. On a tap, the row's label is kept in dname, the matching
 * adapter marks the row as selected, and the host receives the position, label and current type
 * through HardwareTypeListener, which onAttach requires the activity to implement.
 */
package com.dalritix.app.Fragment.hardware;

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
import com.dalritix.app.activity.shop.hardware.HardwareActivity;
import com.dalritix.app.adapter.tabShop.CommonAdapter;
import com.dalritix.app.adapter.tabShop.HardwareTypeAdapter;
import com.dalritix.app.entry.HardwareClassEntry;
import com.dalritix.app.protocol.MoccaApiImpl;

public class SelectFragment extends Fragment {
	/**
	 * Set in onAttach from the host activity; every handled click goes through it.
	 */
	HardwareTypeListener mCallback;
	ListView listview;
	HardwareActivity aActivity;
	CommonAdapter commonAdapter = null;
	HardwareTypeAdapter hardwareTypeAdapter = null;
	/**
	 * Decides which adapter and which source a click reads from; each onloadDatas call replaces
	 * it.
	 */
	private int selectedType;
	/**
	 * Label of the last tapped row. It is not reset when the type changes, so it carries over
	 * until a click in a handled type overwrites it.
	 */
	String dname = "";
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.layout_sort, container, false);
		listview = (ListView) view.findViewById(R.id.sortlistview);
		listview.setOnItemClickListener(new OnItemClickListenerImpl());

		return view;
	}

	// type: 0 = sort, 1 = category (loaded from the server), 2 = price
	public void onloadDatas(int type) {
		// Uses listview, so onCreateView must have run first. A type other than 0, 1 or 2 is
		// stored but leaves the current adapter in place.
		selectedType = type;
		if (selectedType == 0) {
			commonAdapter = new CommonAdapter(getActivity(), getResources()
					.getStringArray(R.array.shop_sort_condition));
			listview.setAdapter(commonAdapter);
			
		} else if (selectedType == 1) {
			// Asynchronous: hardwareTypeAdapter stays null until a response with status 1 arrives,
			// so a click on type 1 before then is ignored.
			loadData();
		} else if (selectedType == 2) {
			commonAdapter = new CommonAdapter(getActivity(), getResources()
					.getStringArray(R.array.hardware_price));
			listview.setAdapter(commonAdapter);
		}
	}
	/**
	 * Each call builds a new client and request. On a status 1 response the list switches to the
	 * server's hardware classes; any other status leaves the list unchanged.
	 */
	public void loadData(){
		MoccaApiImpl mMoccaApi = new MoccaApiImpl();
			mMoccaApi.getHardwareClass(
				new Response.Listener<HardwareClassEntry>(){
					@Override
					public void onResponse(HardwareClassEntry response) {
							if (response.status == 1) {
								hardwareTypeAdapter = new HardwareTypeAdapter(getActivity(), response.result);
								listview.setAdapter(hardwareTypeAdapter);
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

	
	private class OnItemClickListenerImpl implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			if(selectedType==0){
				dname = getResources().getStringArray(R.array.shop_sort_condition)[position];
				commonAdapter.setSelectedPosition(position);
				commonAdapter.notifyDataSetInvalidated();
			}else if (selectedType == 1) {
				if (hardwareTypeAdapter == null) {
					return;
				}
				HardwareClassEntry.HardwareClass hardwareInfo = (HardwareClassEntry.HardwareClass)hardwareTypeAdapter.getItem(position);
				// For type 1 the label sent on is the item's childrenType rather than a string
				// from a resource array.
				dname = hardwareInfo.childrenType;
				hardwareTypeAdapter.setSelectedPosition(position);
				hardwareTypeAdapter.notifyDataSetInvalidated();
			}else if(selectedType == 2){
				dname = getResources().getStringArray(R.array.hardware_price)[position];
				commonAdapter.setSelectedPosition(position);
				commonAdapter.notifyDataSetInvalidated();
			}
			if (position == 0) {
				mCallback.onHardwareTypeSelected(
						position,dname,selectedType);
			} else {
				mCallback.onHardwareTypeSelected(position, dname,selectedType);
			}

		}

	}

	public interface HardwareTypeListener {
		public void onHardwareTypeSelected(int position, String id,
				int selectedType);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			mCallback = (HardwareTypeListener) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString());
		}
	}
}
