/*
 * Shows the year choices from the usedcar_filter_year string array and reports each tap to the
 * host activity through YearListener, with row 0 reported as an empty name. The adapter marks the
 * tapped row, and clearPosition moves the mark back to row 0 without calling the host.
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
public class YearFragment extends Fragment {

    public interface YearListener {
        /**
         * Gets the tapped row and its year entry, or an empty string for row 0.
         */
        public void onYearSelected(int position,String dname);
    }

    YearListener mCallback;

    ListView listview;

    FilterAdapter filterAdapter = null;

    String dname = "";

    FilterActivity aActivity;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.layout_filter, container, false);
        listview = (ListView) view.findViewById(R.id.filterlistview);

        filterAdapter = new FilterAdapter(getActivity(), getResources().getStringArray(R.array.usedcar_filter_year));
        listview.setAdapter(filterAdapter);
        listview.setOnItemClickListener(new OnItemClickListenerImpl());
        return view;
    }

    private class OnItemClickListenerImpl implements AdapterView.OnItemClickListener{
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                long id) {
            // Re-reads usedcar_filter_year so the position picks the entry shown in that row.
            dname = getResources().getStringArray(R.array.usedcar_filter_year)[position];
            filterAdapter.setSelectedPosition(position);
            filterAdapter.notifyDataSetInvalidated();
            // For example, row 0 sends (0, "") and row 1 sends (1, entry 1 of the array).
            if(position == 0) {
                mCallback.onYearSelected(position,"");
            } else {
                mCallback.onYearSelected(position,dname);
            }
        }
    }

    // 与宿主进行联系
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            mCallback = (YearListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString());
        }
    }

    /**
     * 重置
     */
    public void clearPosition() {
        // filterAdapter is null until onCreateView runs, so call this only after the view is
        // built.
        filterAdapter.setSelectedPosition(0);
        filterAdapter.notifyDataSetInvalidated();
    }

}
