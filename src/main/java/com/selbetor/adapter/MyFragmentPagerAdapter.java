/*
 * Supplies a fixed list of fragments and optional tab titles to a ViewPager through
 * FragmentPagerAdapter, which asks getCount for the page count and getItem for each page it
 * creates.
 */
package com.selbetor.adapter;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.List;

public class MyFragmentPagerAdapter extends FragmentPagerAdapter {
    private List<Fragment> fragmentList;
    private Context context;
    private String[] titles;

    public MyFragmentPagerAdapter(FragmentManager fragmentManager,
                                  List<Fragment> fragmentList, String[] titles) {
        super(fragmentManager);
        this.fragmentList = fragmentList;
        this.titles = titles;
    }

    @Override
    public Fragment getItem(int index) {
        // An index past the end returns the first fragment instead of throwing.
        return index < fragmentList.size() ? fragmentList.get(index) : fragmentList.get(0);
    }

    @Override
    public int getCount() {
        return fragmentList.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        if (titles != null && titles.length > 0) {
            // When titles is non-empty it needs at least getCount entries, since position indexes
            // it directly; a null or empty array gives pages no title.
            return titles[position];
        }
        return null;
    }
}
