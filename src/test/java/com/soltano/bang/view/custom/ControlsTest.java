/*
 * Tests two custom views with no backend. In JewelView each of four points moves along its axis by
 * the percent of the item whose id matches it (1 listen, 2 read, 3 translate, 4 write), and once
 * drawn, lines animate from point to point. NoScrollViewPager ignores swipes until
 * setNoScroll(false), yet moves by setCurrentItem either way.
 */
package com.soltano.bang.view.custom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.MeasureSpec;

import com.soltano.bang.model.bean.ExerHomeItemBean;
import com.soltano.bang.view.adapter.PagerAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ControlsTest {

    private static ExerHomeItemBean item(int id, int percent) {
        ExerHomeItemBean bean = new ExerHomeItemBean();
        bean.id = id;
        bean.percent = percent;
        return bean;
    }

    private static JewelView layoutJewel() {
        JewelView view = new JewelView(RuntimeEnvironment.getApplication());
        // An exact 400x400 measure and layout, so point positions follow from the drawable size
        // centred in the view.
        view.measure(MeasureSpec.makeMeasureSpec(400, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(400, MeasureSpec.EXACTLY));
        view.layout(0, 0, 400, 400);
        return view;
    }

    private static void draw(View view) {
        // Drawing onto a bitmap-backed canvas is what starts the line animation.
        view.draw(new Canvas(Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888)));
    }

    @Test
    public void jewelPlacesPercentPointsAndAnimatesLinesRoundAllFour() {
        JewelView view = layoutJewel();
        int size = RuntimeEnvironment.getApplication().getResources().getDimensionPixelSize(com.soltano.bang.R.dimen.jewel_def_drawable_width);
        // The drawable is centred, so left is also the top margin in this square view. For a size
        // of 200, left is 100 and the centre is 200.
        int left = (400 - size) / 2;
        view.setPercents(Arrays.asList(item(1, 60), item(2, 50), item(3, 100), item(4, 40)));

        // Write (id 4, 40%) moves right of the centre: with size 200, x = 100 + 100 + 40 = 240.
        assertEquals(left + size / 2 + (int) (size / 2 * 0.4f), view.writePoint.x);
        // Listen (id 1, 60%) moves up from the centre: with size 200, y = 100 + 100 × 0.4 = 140.
        assertEquals(left + (int) (size / 2 * (1 - 0.6f)), view.listenPoint.y);
        assertEquals(left + (int) (size / 2 * (1 - 0.5f)), view.readPoint.x);
        // Translate (id 3, 100%) reaches the bottom edge, left + size.
        assertEquals(left + size, view.translatePoint.y);

        draw(view);
        // Five seconds of looper time end every line. Each anchor stops on the next point round:
        // write to listen, listen to read, read to translate, translate to write.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(view.listenPoint.x, view.writeAnchor.x);
        assertEquals(view.listenPoint.y, view.writeAnchor.y);
        assertEquals(view.readPoint.x, view.listenAnchor.x);
        assertEquals(view.translatePoint.y, view.readAnchor.y);
        assertEquals(view.writePoint.x, view.translateAnchor.x);

        // new percents cancel the lines and start again from the write point
        view.setPercents(Arrays.asList(item(4, 100)));
        // The anchors are cleared at once, before any draw.
        assertNull(view.writeAnchor);
        assertNull(view.listenAnchor);
        // With only id 4 at 100%, write sits at the right edge, left + size.
        assertEquals(left + size, view.writePoint.x);
        draw(view);
        // One draw is enough to start the first line again.
        assertNotNull(view.writeAnchor);
    }

    @Test
    public void jewelIgnoresOtherIdsAndNullList() {
        JewelView view = layoutJewel();
        // Ids 5 and 0 match no point and are skipped; points with no item get percent 0.
        view.setPercents(Arrays.asList(item(2, 80), item(5, 100), item(0, 100)));
        int readX = view.readPoint.x;
        int writeX = view.writePoint.x;
        assertEquals(0.8f, view.readPoint.percent, 0.001f);
        assertEquals(0f, view.writePoint.percent, 0.001f);
        assertEquals(0f, view.listenPoint.percent, 0.001f);

        // A null list changes nothing, and the points keep their positions.
        view.setPercents(null);
        assertEquals(readX, view.readPoint.x);
        assertEquals(writeX, view.writePoint.x);
    }

    private static void swipe(View view) {
        // Ten moves of 28 px to the left, from x 300 to 20 within 110 ms, then a second of looper
        // time for any settling scroll.
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 300, 100, 0));
        for (int i = 1; i <= 10; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, 300 - i * 28, 100, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 110, MotionEvent.ACTION_UP, 20, 100, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    @Test
    public void noScrollPagerIgnoresSwipesButMovesBySetCurrentItem() {
        // A real activity, so that the pager is attached and laid out before the swipes.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        NoScrollViewPager pager = new NoScrollViewPager(activity);
        List<View> pages = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            pages.add(new View(RuntimeEnvironment.getApplication()));
        }
        pager.setAdapter(new PagerAdapter(pages));
        activity.setContentView(pager);
        shadowOf(Looper.getMainLooper()).idle();

        // With the default no-scroll, the swipe leaves page 0, while setCurrentItem still moves.
        swipe(pager);
        assertEquals(0, pager.getCurrentItem());
        pager.setCurrentItem(2);
        assertEquals(2, pager.getCurrentItem());

        pager.setNoScroll(false);
        // Without smooth scroll the return to page 0 is immediate, so the swipe starts from 0.
        pager.setCurrentItem(0, false);
        swipe(pager);
        // With scrolling on, the same swipe moves exactly one page, 0 to 1.
        assertEquals(1, pager.getCurrentItem());
    }
}
