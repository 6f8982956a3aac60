/*
 * Supplies the pager's pages as fragments from one of two sources: a list of online entries or an
 * array of ints. When the list is empty, the int array sets the page count; otherwise the list
 * does. Each page object created is also handed back to the pager with its position.
 */
package com.symelix.walllpaperapp.JazzyViewPager;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.util.Log;
import android.view.ViewGroup;

import com.symelix.walllpaperapp.Model.ModelOnline;

import java.util.ArrayList;

public class ViewPagerAdapter extends FragmentStatePagerAdapter {
    int arr[];
    private JazzyViewPager pager;
    ArrayList<ModelOnline> arrayList;

    public ViewPagerAdapter(FragmentManager fm, JazzyViewPager pager, int[] ar, ArrayList<ModelOnline> arrayList) {
        super(fm);
        this.pager = pager;
        this.arr = ar;
        this.arrayList = arrayList;
    }

    @Override
    public Fragment getItem(int positon) {
        Log.i("Adapter", positon + "");
        return ViewPagerFragment.getInstance(positon, arr, arrayList);
    }

    @Override
    public int getCount() {
        // For example, 0 list entries and 5 ints give 5 pages, while 3 list entries give 3 pages
        // whatever the array holds.
        return arrayList.size() <= 0 ? arr.length : arrayList.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Object obj = super.instantiateItem(container, position);
        pager.setObjectForPosition(obj, position);
        return obj;
    }
}
