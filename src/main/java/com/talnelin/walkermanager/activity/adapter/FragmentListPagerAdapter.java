/*
 * Supplies a ViewPager with pages taken by index from a fixed list of fragments passed in by the
 * caller. The list reference is kept as given, so the page count and contents follow whatever the
 * caller's list holds.
 */
package com.talnelin.walkermanager.activity.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import java.util.ArrayList;

public class FragmentListPagerAdapter extends FragmentStatePagerAdapter {

	private ArrayList<Fragment> fragments;

    @SuppressWarnings("deprecation")
	public FragmentListPagerAdapter(FragmentManager fm,
			ArrayList<Fragment> fragments) {
        super(fm);
        this.fragments = fragments;
    }

    /**
     * Called by the state pager when it needs a new page instance at this position.
     */
    public Fragment getItem(int position) {
        return this.fragments.get(position);
    }


    public int getCount() {
        return this.fragments.size();
    }
}
