/*
 * Pager adapter for the three-tab work order layout: company, contacts and details at positions 0,
 * 1 and 2. Titles come from the constructor's list by the same position, so
 * WorkOrderInfo_company's three titles must stay in this order.
 */
package com.example.administrator.bangya.workorder;

import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import com.example.administrator.bangya.workorder_nav_fragment.WorkOrderCompany;
import com.example.administrator.bangya.workorder_nav_fragment.WorkOrderlianxiren;
import com.example.administrator.bangya.workorder_nav_fragment.WorkorderInfo_fragment;

import java.util.ArrayList;
import java.util.List;

public class WorkorderViewpage_adapter extends FragmentPagerAdapter {
    private List<String> list = new ArrayList<String>();

    public WorkorderViewpage_adapter(FragmentManager fm, List<String> objects) {
        super(fm);
        this.list = objects;
    }

    /**
     * All three fragments are built when the adapter is constructed, and each getItem call returns
     * the same instance for its position.
     */
    Fragment[] fragments = new Fragment[]{new WorkOrderCompany(),new WorkOrderlianxiren(),new WorkorderInfo_fragment()};
    @Override
    public Fragment getItem(int position) {
        return fragments[position];
    }

    @Override
    public int getCount() {
        return fragments.length;
    }
    @Nullable
    @Override
    public CharSequence getPageTitle(int position) {
        return list.get(position);
    }

    /**
     * Leaving out the superclass call keeps every page attached, which works together with the
     * offscreen limit of 2 set by the activity.
     */
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // pages are kept alive, nothing is destroyed
    }
}
