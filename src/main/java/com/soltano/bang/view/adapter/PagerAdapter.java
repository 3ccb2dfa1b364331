/*
 * Pages a fixed list of views: each view is added to the container when its page is shown and
 * removed when the page is destroyed, and the view itself serves as the page key.
 */
package com.soltano.bang.view.adapter;

import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * 以一组 View 作为页面的 PagerAdapter
 */
public class PagerAdapter extends android.support.v4.view.PagerAdapter {
    private final List<View> views;

    public PagerAdapter(List<View> views) {
        this.views = views;
    }

    @Override
    public int getCount() {
        return views.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // This works because instantiateItem returns the view itself as the key.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = views.get(position);
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
