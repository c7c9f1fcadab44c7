/*
 * A pager adapter with three fixed pages: position 0 gives FileFragment, 1 gives ImageFragment,
 * and any other position gives OtherFragment. FileFragment joins WorkOrderEnclosure's static docx,
 * pdf, pptx and xlsx lists, in that order, into one list shown by QITaAdapter in the
 * fragment_other layout.
 */
package com.example.administrator.bangya.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.example.administrator.bangya.R;
import com.example.administrator.bangya.workorder.WorkOrderEnclosure;
import com.example.administrator.bangya.workorder_nav_fragment.ImageFragment;
import com.example.administrator.bangya.workorder_nav_fragment.OtherFragment;
import com.example.modlue.visittask_modlue.visittask.workorder.WorkFIle;

import java.util.ArrayList;
import java.util.List;

/**
 * The three pages of the attachment screen, in the order of its tabs: documents, images, other.
 */
public class WorkOrderEnclosureAdapter extends FragmentPagerAdapter {

    public WorkOrderEnclosureAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        if (position == 0) {
            return new FileFragment();
        } else if (position == 1) {
            return new ImageFragment();
        }
        // Positions 2 and above fall through to here; with getCount at 3, only position 2 arrives.
        return new OtherFragment();
    }

    @Override
    public int getCount() {
        // Must stay in step with the branches of getItem.
        return 3;
    }

    /**
     * The document page: the Word, PDF, PowerPoint and Excel files, as rows like the other page.
     */
    public static class FileFragment extends Fragment {
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View view = inflater.inflate(R.layout.fragment_other, container, false);
            // A new list is built each time the view is created, so it holds the static lists as
            // they are then; later changes show only after the view is recreated.
            List<WorkFIle> files = new ArrayList<>();
            files.addAll(WorkOrderEnclosure.docx);
            files.addAll(WorkOrderEnclosure.pdf);
            files.addAll(WorkOrderEnclosure.pptx);
            files.addAll(WorkOrderEnclosure.xlsx);
            ListView listView = view.findViewById(R.id.qitalistview);
            listView.setAdapter(new QITaAdapter(inflater, files, getActivity()));
            return view;
        }
    }
}
