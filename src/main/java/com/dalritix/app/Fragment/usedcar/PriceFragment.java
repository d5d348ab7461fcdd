/*
 * Shows the price ranges from the usedcar_price string array and reports each tap to the host
 * activity through PriceListener, passing an empty name for row 0. The adapter marks the tapped
 * row, and clearPosition resets the mark to row 0 without calling the host.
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

import com.dalritix.app.R;
import com.dalritix.app.activity.shop.usedcar.FilterActivity;
import com.dalritix.app.adapter.tabShop.FilterAdapter;

/**
 * A fragment representing a list of Items.
 */
public class PriceFragment extends Fragment {

    public interface PriceListener {
        public void onPriceSelected(int position,String dname);
    }

    PriceListener mCallback;

    ListView listview;

    String dname = "";

    private FilterAdapter filterAdapter;

    FilterActivity aActivity;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.layout_filter, container, false);
        listview = (ListView) view.findViewById(R.id.filterlistview);
        // The click handler reads the same array, so a list position maps to the same entry in
        // both places.
        filterAdapter = new FilterAdapter(getActivity(), getResources().getStringArray(R.array.usedcar_price));
        listview.setAdapter(filterAdapter);
        listview.setOnItemClickListener(new OnItemClickListenerImpl());
        return view;
    }

    private class OnItemClickListenerImpl implements AdapterView.OnItemClickListener{
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                long id) {
            dname = getResources().getStringArray(R.array.usedcar_price)[position];
            filterAdapter.setSelectedPosition(position);
            filterAdapter.notifyDataSetInvalidated();
            // Row 0 sends an empty name; tapping row 4 sends (4, entry 4 of usedcar_price).
            if(position == 0) {
                mCallback.onPriceSelected(position,"");
            } else {
                mCallback.onPriceSelected(position,dname);
            }
        }
    }

    // 与宿主进行联系
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        try {
            // A host that does not implement PriceListener fails here with a ClassCastException
            // naming the activity.
            mCallback = (PriceListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString());
        }
    }

    /**
     * 重置
     */
    public void clearPosition() {
        // Relies on filterAdapter from onCreateView, so call it only once the view exists.
        filterAdapter.setSelectedPosition(0);
        filterAdapter.notifyDataSetInvalidated();
    }
}
