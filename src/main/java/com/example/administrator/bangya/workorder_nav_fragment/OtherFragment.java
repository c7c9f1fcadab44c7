/*
 * Shows the work order's extra fields as a ListView, with QITaAdapter built on the shared
 * WorkOrderEnclosure.qita data.
 */
package com.example.administrator.bangya.workorder_nav_fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.example.administrator.bangya.R;
import com.example.administrator.bangya.adapter.QITaAdapter;
import com.example.administrator.bangya.workorder.WorkOrderEnclosure;

public class OtherFragment extends Fragment {

    private View view;
    private ListView listview;
    private LayoutInflater layoutinflater;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        layoutinflater = inflater;
        view = inflater.inflate(R.layout.fragment_other, container, false);
        initView();
        return view;
    }

    private void initView() {
        listview = view.findViewById(R.id.qitalistview);
        // The adapter reads the static qita data when the view is created, so the list shows
        // whatever that data holds at that time.
        listview.setAdapter(new QITaAdapter(layoutinflater, WorkOrderEnclosure.qita, getActivity()));

    }

}
