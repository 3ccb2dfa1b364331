/*
 * Two independent 500 ms throttles for click handlers, each recording the time of every call.
 */
package com.soltano.bang.presenter.util;

/**
 * 防止快速重复点击。两个检查各记各的时间，一次点击先后经过两者时不会被当成重复点击。
 */
public class ClickUtil {
    private static final long INTERVAL = 500;
    private static long lastDoubleClickTime;
    private static long lastClickTime;

    public static boolean isFastDoubleClick() {
        long now = System.currentTimeMillis();
        // The time is updated on every call, so taps 300 ms apart keep returning true.
        boolean fast = now - lastDoubleClickTime < INTERVAL;
        lastDoubleClickTime = now;
        return fast;
    }

    public static boolean isFastClick() {
        long now = System.currentTimeMillis();
        boolean fast = now - lastClickTime < INTERVAL;
        lastClickTime = now;
        return fast;
    }
}
