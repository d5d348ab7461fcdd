/*
 * Lists new-car levels fetched from the server and reports the tapped level to the host activity
 * through LevelListener. The request starts in onCreateView. When a status 1 response arrives, its
 * result becomes the list's adapter. A later tap reads the item's type, marks the row as selected
 * and passes the position and type to the callback.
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
import com.dalritix.app.adapter.tabShop.NewCarLevelAdapter;
import com.dalritix.app.entry.NewCarInfos;
import com.dalritix.app.protocol.MoccaApiImpl;

public class LevelFragment extends Fragment {
	LevelListener mCallback;
	ListView listview;
	NewCarActivity aActivity;
	NewCarLevelAdapter mAdapter = null;
	String dname = "";
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// The request is sent before the view is inflated; its response handler writes to
		// listview, which is assigned a few lines below.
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
			mMoccaApi.getNewCarLevel(
				new Response.Listener<NewCarInfos>(){
					@Override
					public void onResponse(NewCarInfos response) {
							// Any status other than 1 leaves the list without an adapter.
							if (response.status == 1) {
								mAdapter = new NewCarLevelAdapter(getActivity(), response.result);
								listview.setAdapter(mAdapter);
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


	public interface LevelListener {
		void onLevelSelected(int position, String id);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			// The host activity must implement LevelListener, or attaching throws a
			// ClassCastException whose message is the activity's toString.
			mCallback = (LevelListener) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString());
		}
	}

	private class OnItemClickListenerImpl implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// mAdapter is assigned only in the response handler, so this assumes the list has
			// loaded; position indexes the server result directly.
			NewCarInfos.NewCarInfo carTypeInfo = (NewCarInfos.NewCarInfo)mAdapter.getItem(position);
			dname = carTypeInfo.type;
			mAdapter.setSelectedPosition(position);
			mAdapter.notifyDataSetInvalidated();
			if (position == 0) {
				mCallback.onLevelSelected(
						position,dname);
			} else {
				mCallback.onLevelSelected(position, dname);
			}

		}

	}
}
