/*
 * Checks TalentActivity's ranking screen for the word (type 0) and practice (type 1) rankings,
 * each with a national tab and a school tab, against freshly restarted Backend data. It also
 * checks tab and pager syncing, the share chooser, and TalentAdapter's positions and top-three
 * styling. page finds each tab's RecyclerView by the fragment tag a FragmentPagerAdapter gives its
 * pages, waits for rows, and flattens the header and rows to strings. assertRanking compares those
 * strings and checks the EventTracker log.
 */
package com.soltano.bang.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.soltano.bang.Backend;
import com.soltano.bang.R;
import com.soltano.bang.model.bean.TalentBean;
import com.soltano.bang.presenter.controller.TalentController;
import com.soltano.bang.view.adapter.TalentAdapter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1000dp")
public class TalentActivityTest {
    /**
     * Every controller opened, so that tearDown closes each one.
     */
    private final List<ActivityController<TalentActivity>> screens = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        Backend.stop(); // a fresh bank: answers would move me's practice row
        Backend.start();
    }

    /** closes the screens, so that their image loads end with them */
    @After
    public void tearDown() {
        screens.forEach(ActivityController::close);
    }

    private TalentActivity open(int type) {
        // The type extra chooses the ranking: 0 for words, 1 for practice.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TalentActivity.class).putExtra("type", type);
        ActivityController<TalentActivity> screen = Robolectric.buildActivity(TalentActivity.class, intent).setup();
        screens.add(screen);
        return screen.get();
    }

    /** Header line, then "rank name counts" per row. */
    private List<String> page(TalentActivity activity, int isschool) throws Exception {
        // FragmentPagerAdapter tags its fragments "android:switcher:<pager id>:<position>", so
        // isschool is the page position: 0 national, 1 school.
        String tag = "android:switcher:" + R.id.vp_talent + ":" + isschool;
        // The fragment's root view is the RecyclerView itself.
        RecyclerView list = (RecyclerView) activity.getSupportFragmentManager().findFragmentByTag(tag).getView();
        // More than one child means at least one row has been attached after the header.
        Backend.await(() -> list.getChildCount() > 1);
        // Child 0 is read as the header, which holds only while the list is at its top.
        List<String> lines = new ArrayList<>(Arrays.asList(text(list.getChildAt(0), R.id.tv_list_header_view_talent)));
        for (int i = 1; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            lines.add(text(row, R.id.tv_talent_rank) + " " + text(row, R.id.tv_talent_nickname) + " "
                    + text(row, R.id.tv_talent_learn_word) + " " + text(row, R.id.tv_talent_practice_word));
        }
        return lines;
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private static String shareText(TalentActivity activity) {
        activity.findViewById(R.id.tv_titlebar_right_first).performClick();
        // The share icon starts the chooser for result with REQUEST_SHARE. The wrapped ACTION_SEND
        // text/plain intent is in EXTRA_INTENT, and its EXTRA_TEXT is returned.
        IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(TalentController.REQUEST_SHARE, started.requestCode);
        assertEquals(Intent.ACTION_CHOOSER, started.intent.getAction());
        Intent send = started.intent.getParcelableExtra(Intent.EXTRA_INTENT);
        // Action and type are joined so that one assertEquals reports both.
        assertEquals(Intent.ACTION_SEND + " text/plain", send.getAction() + " " + send.getType());
        return send.getStringExtra(Intent.EXTRA_TEXT);
    }

    /** bank.json: 8 users in all, 4 in me's (小明) school; rows begin as given. */
    private void assertRanking(int type, String event, String first, String... school) throws Exception {
        TalentActivity activity = open(type);
        List<String> all = page(activity, 0);
        assertEquals(Arrays.asList("共有8位达人上榜", first), all.subList(0, 2));
        // 8 rows plus the header line make 9.
        assertEquals(9, all.size());
        List<String> mine = page(activity, 1);
        // remove(0) drops the header, so mine then holds only rows.
        assertEquals("共有4位达人上榜", mine.remove(0));
        // There is one prefix per row, so the school tab must show exactly as many rows as
        // prefixes are given (4).
        assertEquals(school.length, mine.size());
        for (int i = 0; i < school.length; i++) {
            // Most prefixes check only rank and name; me's full line is given to check its counts.
            assertTrue(mine.get(i), mine.get(i).startsWith(school[i]));
        }
        // ShadowLog records Log calls; a message starting with the event name shows that the
        // ranking's event was logged.
        assertTrue(ShadowLog.getLogsForTag("EventTracker").stream().anyMatch(l -> l.msg.startsWith(event)));
    }

    @Test
    public void wordRankingShowsBothTabs() throws Exception {
        assertRanking(0, "learn_word_order", "1 刘洋 练词 : 390次 背词 : 310个",
                "1 韩梅梅 ", "2 小红 ", "3 小明 练词 : 320次 背词 : 150个", "4 李雷 ");
    }

    @Test
    public void practiceRankingShowsBothTabs() throws Exception {
        assertRanking(1, "question_order_all", "1 王强 刷题 : 120次 正确率 : 75%",
                "1 小红 ", "2 李雷 ", "3 韩梅梅 ", "4 小明 刷题 : 40次 正确率 : 75%");
    }

    @Test
    public void tabsAndPagerFollowEachOther() {
        TalentActivity activity = open(0);
        TabLayout tabs = activity.findViewById(R.id.tl_talent);
        assertEquals("全国达人榜本校达人榜", tabs.getTabAt(0).getText() + "" + tabs.getTabAt(1).getText());

        tabs.getTabAt(1).select();
        // Selecting a tab moves the pager, and moving the pager selects the tab; tabIndex follows
        // either way.
        assertEquals(1, activity.viewPager.getCurrentItem());
        assertEquals(1, activity.tabIndex);

        activity.viewPager.setCurrentItem(0);
        assertEquals(0, tabs.getSelectedTabPosition());
        assertEquals(0, activity.tabIndex);
    }

    @Test
    public void shareIconOpensChooserNamingTheRanking() {
        String text = shareText(open(0));
        assertTrue(text, text.contains("背词榜") && text.contains("全国达人榜"));

        TalentActivity practice = open(1);
        ((TabLayout) practice.findViewById(R.id.tl_talent)).getTabAt(1).select();
        // Selecting the school tab before sharing puts the tab name 本校达人榜 into the text.
        text = shareText(practice);
        assertTrue(text, text.contains("刷题榜") && text.contains("本校达人榜"));
    }

    @Test
    public void adapterPositionsAndTopThreeByText() {
        // The adapter gets null; parent's context inflates the views.
        TalentAdapter adapter = new TalentAdapter(null);
        FrameLayout parent = new FrameLayout(RuntimeEnvironment.getApplication());
        adapter.setHeaderView(View.inflate(parent.getContext(), R.layout.view_talent_list_header, null));
        adapter.setFooterView(new View(parent.getContext()));
        // sortnum is a string: "01" is not one of "1", "2" or "3", so the fourth row gets the
        // plain style. Top three goes by exact text.
        String[] nums = {"1", "2", "3", "01", "4"};
        List<TalentBean> beans = new ArrayList<>();
        for (String num : nums) {
            beans.add(new TalentBean());
            beans.get(beans.size() - 1).sortnum = num;
        }
        adapter.setData(beans, "<b>5</b>", 0);

        // 5 items plus header and footer make 7: position 0 is the header, 1 to 5 the items, 6 the
        // footer.
        assertEquals(7, adapter.getItemCount());
        assertEquals(TalentAdapter.TYPE_HEADER, adapter.getItemViewType(0));
        assertEquals(TalentAdapter.TYPE_ITEM, adapter.getItemViewType(5));
        assertEquals(TalentAdapter.TYPE_FOOTER, adapter.getItemViewType(6));
        for (int i = 0; i < nums.length; i++) {
            RecyclerView.ViewHolder holder = adapter.createViewHolder(parent, TalentAdapter.TYPE_ITEM);
            // Item i binds at position i + 1 because the header takes position 0.
            adapter.bindViewHolder(holder, i + 1);
            TextView rank = holder.itemView.findViewById(R.id.tv_talent_rank);
            assertEquals(i < 3 ? R.drawable.rank_bg : R.drawable.rank_other_bg, shadowOf(rank.getBackground()).getCreatedFromResId());
            // The top three get white text on rank_bg; the others get grey #999999 on
            // rank_other_bg.
            assertEquals(i < 3 ? Color.WHITE : Color.rgb(0x99, 0x99, 0x99), rank.getCurrentTextColor());
        }
    }
}
