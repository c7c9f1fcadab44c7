/*
 * Shows the work order's attached images in a four-column grid, using the shared
 * WorkOrderEnclosure.workimage list through WorkOrderMyRectAdapter. When the fragment is destroyed
 * it clears the shared Bimp.tempSelectBitmap selection.
 */
package com.example.administrator.bangya.workorder_nav_fragment;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.example.administrator.bangya.R;
import com.example.administrator.bangya.adapter.WorkOrderMyRectAdapter;
import com.example.administrator.bangya.workorder.WorkOrderEnclosure;
import com.king.photo.util.Bimp;
import com.king.photo.util.Res;

import java.util.ArrayList;
import java.util.List;

public class ImageFragment extends Fragment {

    private View view;
    private RecyclerView recyclerView;
    WorkOrderMyRectAdapter adapter;
    private List<Bitmap> bits=new ArrayList<>();

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Res.init receives the context before the layout is inflated and the adapter is built.
        Res.init(getContext());
        view = inflater.inflate(R.layout.fragment_image, container, false);
        initView();
        return view;
    }

    private void initView() {
        recyclerView = view.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 4));
        // The adapter is built on the static list, so the grid shows whatever
        // WorkOrderEnclosure.workimage holds when the view is created.
        adapter = new WorkOrderMyRectAdapter(WorkOrderEnclosure.workimage, getContext());
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Bimp.tempSelectBitmap.clear();
    }
}
