/*
 * Keeps TalentActivity's tabIndex in step with the tab bar; ShareClickListener reads that index
 * for its text.
 */
package com.soltano.bang.view.activity;

import android.support.design.widget.TabLayout;

/**
 * 达人榜页签：选中后记下位置并切换到对应页。
 */
public class TabSelectedListener implements TabLayout.OnTabSelectedListener {
    private TalentActivity activity;

    public TabSelectedListener(TalentActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        // The position also selects the pager page, so tab i shows page i.
        activity.tabIndex = tab.getPosition();
        activity.viewPager.setCurrentItem(activity.tabIndex);
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {
    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {
    }
}
