/*
 * Tests PlainFragment inside AnswerActivity. Each test opens the activity with type, id, list mode
 * and sheet extras and keeps the fragment once its view exists. Option rows are reached by index
 * in fragment.pages, and their state is read from drawable resource ids: the oval behind the
 * option letter and the right/wrong icon. Covers locking in practice mode against free change in
 * sheet mode, question-set paging and submit, the voice bar, and the pager's ignored swipes.
 */
package com.soltano.bang.view.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.soltano.bang.Backend;
import com.soltano.bang.R;
import com.soltano.bang.model.UrlConstant;
import com.soltano.bang.presenter.controller.AnswerController;
import com.soltano.bang.view.activity.AnswerActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;

/** The question page in the answer screen; ids from stubs/data/bank.json. */
@RunWith(RobolectricTestRunner.class)
public class PlainFragmentTest {
    /**
     * Oval states behind the option letter: chosen (also used for the right option after a
     * commit), chosen and wrong, and not chosen. RIGHT is the icon of a right option.
     */
    private static final int CHECK = R.drawable.option_check_oval;
    private static final int WRONG = R.drawable.option_wrong_check_oval;
    private static final int NONE = R.drawable.option_uncheck_oval;
    private static final int RIGHT = R.mipmap.soltano_exervises_right;
    private ActivityController<AnswerActivity> screen;
    private PlainFragment fragment;

    @Before
    public void setUp() throws Exception {
        Backend.start();
    }

    /** closes the screen, so that its image load ends with it */
    @After
    public void tearDown() {
        if (screen != null) {
            screen.close();
        }
    }

    private void open(int type, String id, int list, String sheet) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AnswerActivity.class)
                .putExtra("EXERCISES_TYPE", type).putExtra("Type_List", list)
                .putExtra(AnswerController.ARGUMENT_ID_KEY, id).putExtra("Argment_Sheet", sheet);
        screen = Robolectric.buildActivity(AnswerActivity.class, intent).setup();
        // The assignment inside the condition keeps the fragment last found. A non-null getView()
        // means its view has been created.
        Backend.await(() -> (fragment = (PlainFragment) screen.get().getSupportFragmentManager()
                .findFragmentById(R.id.rl_answer_container)) != null && fragment.getView() != null);
    }

    /** the row of option A, B, C or D (rows come in option order) */
    private View row(int page, String title) {
        // indexOf gives 0 to 3 for A to D. Any other title gives -1, and getChildAt then returns
        // null.
        return ((ViewGroup) fragment.pages.get(page)).getChildAt("ABCD".indexOf(title));
    }

    private void tap(int page, String title) {
        row(page, title).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
    }

    private int oval(int page, String title) {
        return shadowOf(row(page, title).findViewById(R.id.tv_radio_check).getBackground()).getCreatedFromResId();
    }

    private int icon(int page, String title) {
        ImageView icon = row(page, title).findViewById(R.id.tv_radio_right_wrong);
        // Returns 0 when the icon is hidden and its drawable's resource id otherwise, so one int
        // tells hidden, right or wrong.
        return icon.getVisibility() == View.VISIBLE ? art(icon) : 0;
    }

    private static int art(ImageView image) {
        return shadowOf(image.getDrawable()).getCreatedFromResId();
    }

    private <T extends View> T view(int id) {
        return fragment.getView().findViewById(id);
    }

    private int page() {
        return fragment.viewPager.getCurrentItem();
    }

    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    @Test
    public void singleChoiceInPracticeLocksCommitsAndMarks() throws Exception {
        // In practice question 102, C is the right option.
        open(1, "102", 2, null);
        assertEquals("C", text(row(0, "C").findViewById(R.id.tv_radio_check)));
        assertEquals("will have learned", text(row(0, "C").findViewById(R.id.tv_radio_check_content)));
        tap(0, "B");
        // A is tapped after B has locked the question, and it stays unchosen.
        tap(0, "A");
        // After the commit, C gets the right icon and the chosen B gets the wrong one.
        Backend.await(() -> icon(0, "C") == RIGHT);
        assertEquals(CHECK, oval(0, "C"));
        assertEquals(WRONG, oval(0, "B"));
        assertEquals(R.mipmap.soltano_word_wrong, icon(0, "B"));
        assertEquals(NONE, oval(0, "A"));
    }

    @Test
    public void questionSetPagesOnTapsStaysChangeableAndSubmitMarksAll() throws Exception {
        // Set 202 has three pages, and a tap moves to the next page.
        open(2, "202", 2, null);
        assertEquals(3, fragment.pages.size());
        tap(0, "B");
        assertEquals(1, page());
        // Going back and tapping A replaces B, so a set stays changeable until submit.
        fragment.viewPager.setCurrentItem(0);
        tap(0, "A");
        assertEquals(CHECK, oval(0, "A"));
        assertEquals(NONE, oval(0, "B"));
        tap(1, "A");
        assertEquals(2, page());
        tap(2, "A");
        // A tap on the last page does not move further.
        assertEquals(2, page());
        ViewGroup last = (ViewGroup) fragment.pages.get(2);
        // The submit TextView is the last child of the last page, after the option rows.
        TextView submit = (TextView) last.getChildAt(last.getChildCount() - 1);
        assertEquals("提交", text(submit));
        // The menu commit is hidden outside sheet mode.
        assertEquals(View.GONE, view(R.id.tv_meun_commit).getVisibility());
        submit.performClick();
        Backend.await(() -> icon(2, "A") == RIGHT);
        // Submit marks every page: right icons on 0A, 1B and 2A, a wrong icon on the chosen 1A,
        // and the submit text is hidden.
        assertEquals(RIGHT, icon(0, "A"));
        assertEquals(RIGHT, icon(1, "B"));
        assertEquals(R.mipmap.soltano_word_wrong, icon(1, "A"));
        assertEquals(View.GONE, submit.getVisibility());
    }

    @Test
    public void sheetModeCommitTextLocksEveryPageAndCommits() throws Exception {
        // Sheet s1 in list mode 1 with an empty id; the menu commit is visible.
        open(2, "", 1, "s1");
        View commit = view(R.id.tv_meun_commit);
        assertEquals(View.VISIBLE, commit.getVisibility());
        tap(0, "A");
        commit.performClick();
        // Commit hides itself and locks every page, so a later tap on 1B leaves its oval
        // unchecked.
        assertEquals(View.GONE, commit.getVisibility());
        tap(1, "B");
        assertEquals(NONE, oval(1, "B"));
        Backend.await(() -> screen.get().isFinishing());
    }

    @Test
    public void withoutAnAnswerControllerSubmitAndCommitOnlyLock() throws Exception {
        open(2, "202", 2, null);
        // With the controller set to null, submit and commit still lock the pages, as the tap on A
        // leaving it unchecked shows.
        fragment.setAnswerController(null);
        ViewGroup last = (ViewGroup) fragment.pages.get(2);
        last.getChildAt(last.getChildCount() - 1).performClick();
        view(R.id.tv_meun_commit).performClick();
        tap(0, "A");
        assertEquals(NONE, oval(0, "A"));
    }

    @Test
    public void singleChoiceInSheetModeStaysChangeable() throws Exception {
        // In sheet mode, single choice is not locked by the first tap, and B replaces A.
        open(1, "", 1, "s1");
        tap(0, "A");
        tap(0, "B");
        assertEquals(NONE, oval(0, "A"));
        assertEquals(CHECK, oval(0, "B"));
    }

    @Test
    public void translateQuestionShowsItsTextAndImage() throws Exception {
        open(8, "801", 2, null);
        assertTrue(text(view(R.id.tv_explain_question_content)).startsWith("请将下面的句子译成英文"));
        // Goes on only once the question's image has been set on iv_translatewrite_img.
        Backend.await(() -> ((ImageView) view(R.id.iv_translatewrite_img)).getDrawable() != null);
    }

    @Test
    public void voiceBarPlaysPausesAndPausesWithTheScreen() throws Exception {
        // ShadowMediaPlayer can prepare a data source only once MediaInfo is registered for it:
        // here the CDN's audio/tone.wav, 1000 ms long with no preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(new UrlConstant().CDN + "audio/tone.wav"),
                new ShadowMediaPlayer.MediaInfo(1000, 0));
        open(1, "101", 2, null);
        assertEquals(View.VISIBLE, view(R.id.rl_plain_voice).getVisibility());
        assertEquals("听录音，选出你听到的句子。", text(view(R.id.tv_plain_voice)));
        assertEquals("1/1", text(view(R.id.tv_plain_voice_index)));
        ImageView voice = view(R.id.iv_plain_voice);
        // The first click plays (starting icon), the second pauses (voice icon), and the third
        // plays again until pausing the screen resets the icon.
        voice.performClick();
        assertEquals(R.mipmap.soltano_radio_starting, art(voice));
        voice.performClick();
        assertEquals(R.mipmap.soltano_exervises_voice, art(voice));
        voice.performClick();
        screen.pause();
        assertEquals(R.mipmap.soltano_exervises_voice, art(voice));
    }

    @Test
    public void voiceWithoutTextHidesOnlyTheText() throws Exception {
        // Question 501 has audio but no text, so the bar stays visible and only its text line is
        // GONE.
        open(5, "501", 2, null);
        assertEquals(View.VISIBLE, view(R.id.rl_plain_voice).getVisibility());
        assertEquals(View.GONE, view(R.id.tv_plain_voice).getVisibility());
    }

    @Test
    public void pagerIgnoresSwipesAndMovesBySetCurrentItem() throws Exception {
        open(2, "201", 2, null);
        View pager = fragment.viewPager;
        // a drag below the option rows
        for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP}) {
            // ACTION_DOWN (0) is at x 300, and MOVE and UP at x 10: a 290 px leftward drag 5 px
            // above the pager's bottom edge.
            pager.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, action == 0 ? 300 : 10, pager.getHeight() - 5, 0));
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        // The page is unchanged after the drag, yet setCurrentItem still moves.
        assertEquals(0, page());
        fragment.viewPager.setCurrentItem(1);
        assertEquals(1, page());
    }
}
