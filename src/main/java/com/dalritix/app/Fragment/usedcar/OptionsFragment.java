/*
 * Shows one of several option lists in a single ListView, chosen by the type passed to
 * onloadDatas, and reports taps to the host through OptionsListener. Type 0 shows the
 * usedcar_sort_condition strings, type 2 the usedcar_price strings, and type 3 an area list
 * fetched with getUsedCarArea; other types leave the current list in place. selectedType is shared
 * between onloadDatas and the click handler, which uses it to decide which adapter and which
 * source the tapped name comes from.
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
import com.dalritix.app.activity.shop.hardware.HardwareActivity;
import com.dalritix.app.adapter.tabShop.CommonAdapter;
import com.dalritix.app.adapter.tabShop.UsedCarAreaAdapter;
import com.dalritix.app.entry.UsedCarNameEntry;
import com.dalritix.app.protocol.MoccaApiImpl;

/**
 * A fragment representing a list of Items.
 */
public class OptionsFragment extends Fragment {

    HardwareActivity aActivity;

    public interface OptionsListener {
        /**
         * type echoes the selectedType that was active when the row was tapped.
         */
        public void onOptionsSelected(int position,String dname,int type);
    }

    OptionsListener mCallback;

    ListView listview;

    String dname = "";

    CommonAdapter commonAdapter = null;

    UsedCarAreaAdapter usedCarNameAdapter = null;

    /**
     * Set by onloadDatas; 0, 2 and 3 have lists, and with any other value clicks report the
     * previous dname.
     */
    private int selectedType;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.layout_sort, container, false);
        listview = (ListView) view.findViewById(R.id.sortlistview);
        listview.setOnItemClickListener(new OnItemClickListenerImpl());
        return view;
    }

    private class OnItemClickListenerImpl implements AdapterView.OnItemClickListener{
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                long id) {
            // The string arrays are read again here so the position indexes the same entry the
            // adapter shows.
            if(selectedType == 0) {
                dname = getResources().getStringArray(R.array.usedcar_sort_condition)[position];
                commonAdapter.setSelectedPosition(position);
                commonAdapter.notifyDataSetInvalidated();
            } else if(selectedType == 2) {
                dname = getResources().getStringArray(R.array.usedcar_price)[position];
                commonAdapter.setSelectedPosition(position);
                commonAdapter.notifyDataSetInvalidated();
            } else if(selectedType == 3) {
                // Ignores taps until the area request has installed its adapter, and taps on a
                // list that still shows another adapter.
                if(usedCarNameAdapter == null || parent.getAdapter() != usedCarNameAdapter) {
                    return;
                }
                UsedCarNameEntry.UsedCarName usedCarName = (UsedCarNameEntry.UsedCarName) usedCarNameAdapter.getItem(position);
                // For areas the reported name is the item's city field.
                dname = usedCarName.city;
                usedCarNameAdapter.setSelectedPosition(position);
                usedCarNameAdapter.notifyDataSetInvalidated();
            }
            // Unlike the other filter fragments, row 0 still carries its name, and the type goes
            // along so the host can tell the lists apart.
            if(position == 0) {
                mCallback.onOptionsSelected(position,dname,selectedType);
            } else {
                mCallback.onOptionsSelected(position,dname,selectedType);
            }
        }
    }

    // 与宿主进行联系
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        try {
            mCallback = (OptionsListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString());
        }
    }

    /**
     * Uses listview, so it must be called after onCreateView; each call for type 0 or 2 builds a
     * fresh adapter from the array.
     */
    public void onloadDatas(int type) {
        this.selectedType = type;
        if(selectedType == 0) {
            commonAdapter = new CommonAdapter(getActivity(), getResources().getStringArray(R.array.usedcar_sort_condition));
            listview.setAdapter(commonAdapter);
        } else if(selectedType == 2) {
            commonAdapter = new CommonAdapter(getActivity(), getResources().getStringArray(R.array.usedcar_price));
            listview.setAdapter(commonAdapter);
        }  else if(selectedType == 3) {
            loadData();
        }
    }

    public void loadData() {
        MoccaApiImpl mMoccaApi = new MoccaApiImpl();

        mMoccaApi.getUsedCarArea(new Response.Listener<UsedCarNameEntry>() {
            @Override
            public void onResponse(UsedCarNameEntry response) {
                // With any status other than 1 the list keeps whatever adapter it had.
                if (response.status == 1) {
                    usedCarNameAdapter = new UsedCarAreaAdapter(getActivity(), response.result);
                    listview.setAdapter(usedCarNameAdapter);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                System.out.println();
            }
        });
    }
}
