package com.example.administrator.bangya.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.example.administrator.bangya.workorder_nav_fragment.BlankFragment;
import com.example.modlue.visittask_modlue.visittask.workorder.WorkOrderClassfiy;

import java.util.List;

/**
 * One BlankFragment page per work-order category. A state adapter: a page that leaves the kept
 * range is destroyed (BlankFragment unregisters from EventBus in onDestroy) and made anew, so a
 * page's view is never re-created while its fragment stays registered.
 */
public class MyAdapterOrder extends FragmentStatePagerAdapter {

    private List<WorkOrderClassfiy> woc;

    public MyAdapterOrder(FragmentManager fm, List<WorkOrderClassfiy> woc) {
        super(fm);
        this.woc = woc;
    }

    @Override
    public Fragment getItem(int i) {
        return BlankFragment.newInstance(woc.get(i).rId, i, woc.get(i).name);
    }

    @Override
    public int getCount() {
        return woc.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return woc.get(position).name;
    }
}
