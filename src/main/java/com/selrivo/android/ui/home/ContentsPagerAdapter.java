package com.selrivo.android.ui.home;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import java.util.List;

/**
 * Pages backed by the given fragments. getItem returns the list's own instance, so a caller can
 * reach the page the pager shows. The state adapter lets a new adapter on the same pager show
 * its own pages instead of re-attaching old ones.
 */
public class ContentsPagerAdapter extends FragmentStatePagerAdapter {

    private List<Fragment> fragments;

    public ContentsPagerAdapter(FragmentManager fm, List<Fragment> fragments) {
        super(fm);
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }
}
