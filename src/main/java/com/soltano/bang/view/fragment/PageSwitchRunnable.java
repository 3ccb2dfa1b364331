/*
 * Posted work that moves the given PlainFragment's viewPager one item past the stored page; for
 * example, page 2 shows item 3.
 */
package com.soltano.bang.view.fragment;

/**
 * 把做题页面的 ViewPager 切到下一页
 */
public class PageSwitchRunnable implements Runnable {
    private final PlainFragment fragment;
    private final int page;

    public PageSwitchRunnable(PlainFragment fragment, int page) {
        this.fragment = fragment;
        this.page = page;
    }

    @Override
    public void run() {
        fragment.viewPager.setCurrentItem(page + 1);
    }
}
