/*
 * Creates leaderboard fragments for a ViewPager. The page count is the number of titles, so two
 * titles give pages 0 and 1.
 */
package com.soltano.bang.view.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.soltano.bang.view.fragment.TalentFragment;

import java.util.List;

/**
 * 达人榜的分页：第 i 页为 isschool = i 的榜单，标题即页签文字。
 */
public class TalentPagerAdapter extends FragmentPagerAdapter {
    private List<String> titles;
    private int type;

    public TalentPagerAdapter(FragmentManager fm, List<String> titles, int type) {
        super(fm);
        this.titles = titles;
        this.type = type;
    }

    @Override
    public Fragment getItem(int i) {
        // FragmentPagerAdapter calls this only when the manager has no fragment for the index yet,
        // so each page is usually created once.
        return TalentFragment.newInstance(i, type);
    }

    @Override
    public int getCount() {
        return titles.size();
    }

    @Override
    public CharSequence getPageTitle(int i) {
        return titles.get(i);
    }
}
