/*
 * Fetches car brands from the server into a list and reports each tap to the host activity through
 * BrandListener. onAttach stores the host as the callback, onCreateView starts the request and
 * sets up the list, and the response installs a CarBrandAdapter. clearPosition moves the highlight
 * back to row 0 without telling the host.
 */
package com.dalritix.app.Fragment.usedcar;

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
import com.dalritix.app.activity.shop.usedcar.FilterActivity;
import com.dalritix.app.adapter.tabShop.CarBrandAdapter;
import com.dalritix.app.entry.CarTypeInfos;
import com.dalritix.app.entry.CarTypeInfos.CarTypeInfo;
import com.dalritix.app.protocol.MoccaApiImpl;

import java.util.List;

/**
 * A fragment representing a list of Items.
 */
public class BrandFragment extends Fragment {

    public interface BrandListener {
        /**
         * Gets the tapped row and the brand name, or an empty string for row 0.
         */
        public void onBrandSelected(int position,String dname);
    }

    BrandListener mCallback;

    ListView listview;

    String dname = "";

    private CarBrandAdapter carbrandAdapter;

    private List<CarTypeInfo> mCarTypeInfoAry = null;

    FilterActivity aActivity;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The request starts before listview is assigned; the response listener reads listview
        // when it runs, so it relies on this method having finished by then.
        loadData();
        View view = inflater.inflate(R.layout.layout_filter, container, false);
        listview = (ListView) view.findViewById(R.id.filterlistview);
        listview.setOnItemClickListener(new OnItemClickListenerImpl());
        return view;
    }

    private class OnItemClickListenerImpl implements AdapterView.OnItemClickListener{
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                long id) {
            // Clicks read from carbrandAdapter, so they can only be handled after a successful
            // load has set it.
            CarTypeInfo carTypeInfo = (CarTypeInfo) carbrandAdapter.getItem(position);
            dname = carTypeInfo.getName();
            carbrandAdapter.setSelectedPosition(position);
            carbrandAdapter.notifyDataSetInvalidated();
            // Row 0 reaches the host with an empty name; tapping row 3 sends (3, name of item 3).
            if(position == 0) {
                mCallback.onBrandSelected(position,"");
            } else {
                mCallback.onBrandSelected(position,dname);
            }
        }
    }

    // 与宿主进行联系
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            mCallback = (BrandListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString());
        }
    }

    public void loadData() {
        MoccaApiImpl mMoccaApi = new MoccaApiImpl();

        mMoccaApi.getUsedCarName(new Response.Listener<CarTypeInfos>() {
            @Override
            public void onResponse(final CarTypeInfos response) {
                if (response.status == 1) {
                    // A status other than 1 leaves the list with no adapter.
                    mCarTypeInfoAry = response.result;
                    carbrandAdapter = new CarBrandAdapter(getActivity(), mCarTypeInfoAry);
                    listview.setAdapter(carbrandAdapter);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                System.out.println();
            }
        });
    }

    /**
     * 重置
     */
    public void clearPosition() {
        // Requires a completed load; only the highlight changes and the host callback is not
        // called.
        carbrandAdapter.setSelectedPosition(0);
        carbrandAdapter.notifyDataSetInvalidated();
    }
}
