/*
 * Drives AnswerActivity under Robolectric, with Backend started before each test, and checks the
 * results on views, started Intents, toasts, dialogs and popups. Each test builds the screen from
 * an Intent with exercise type, list mode, sheet and question id extras, then taps views and
 * advances the main looper. open goes through build, which records every controller in screens for
 * tearDown. It then hands Backend.await the condition that the question fragment is attached, and
 * idles the looper. find walks the view tree, and byText, questions, tapRow and mark narrow it to
 * option rows.
 */
package com.soltano.bang.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.soltano.bang.Backend;
import com.soltano.bang.R;
import com.soltano.bang.model.bean.ExerCommitResponse;
import com.soltano.bang.view.custom.OptionQuestionView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** The answer screen against the backend stand-in (ids from stubs/data/bank.json). */
@RunWith(RobolectricTestRunner.class)
public class AnswerActivityTest {
    /**
     * Holds every controller built in a test, including second screens opened mid-test, so that
     * tearDown closes each one.
     */
    private final List<ActivityController<AnswerActivity>> screens = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        // Tests that need a dead server call Backend.stop themselves after this.
        Backend.start();
    }

    /** closes the screens, so that their image loads end with them */
    @After
    public void tearDown() {
        screens.forEach(ActivityController::close);
    }

    private ActivityController<AnswerActivity> build(Intent intent) {
        // setup() takes the activity through create, start, resume and visible. It is added to
        // screens before returning, so a screen whose test then fails is still closed.
        ActivityController<AnswerActivity> screen = Robolectric.buildActivity(AnswerActivity.class, intent).setup();
        screens.add(screen);
        return screen;
    }

    private AnswerActivity open(Intent intent) throws Exception {
        AnswerActivity a = build(intent).get();
        // Unlike build, this goes on only once a fragment sits in rl_answer_container. idle(0)
        // then runs the main-looper tasks already due, so the fragment's first posted work is done
        // before callers read views.
        Backend.await(() -> a.getSupportFragmentManager().findFragmentById(R.id.rl_answer_container) != null);
        idle(0);
        return a;
    }

    private static Intent intent(int type, int list, String sheet, String id) {
        // In these tests, list 2 comes with a null sheet (practice) and list 1 with a sheet such
        // as "s1". The id may be null, empty or a question id.
        return new Intent(RuntimeEnvironment.getApplication(), AnswerActivity.class).putExtra("EXERCISES_TYPE", type)
                .putExtra("Type_List", list).putExtra("Argment_Sheet", sheet).putExtra("Argment_Id", id);
    }

    private AnswerActivity open(int type, int list, String sheet, String id) throws Exception {
        return open(intent(type, list, sheet, id));
    }

    private static void idle(int ms) {
        // Moves Robolectric's paused main looper ms of virtual time forward and runs the tasks
        // posted within it. 0 runs only tasks that are already due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** the views of this type (and text) under v, in tree order */
    private static List<View> find(View v, Class<?> type, String text, List<View> out) {
        // With text null, any instance of type matches. With text given, v is cast to TextView, so
        // type must then be TextView or a subclass (questions passes null for OptionQuestionView).
        if (type.isInstance(v) && (text == null || text.equals(((TextView) v).getText().toString()))) {
            out.add(v);
        }
        // The loop condition also guards the casts: for a plain View the body never runs, so
        // recursion stops at leaves. Children are visited by index, which gives depth-first tree
        // order.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            find(((ViewGroup) v).getChildAt(i), type, text, out);
        }
        return out;
    }

    private static View byText(View root, String text) {
        // Takes the first match in tree order. get(0) throws when no TextView has exactly this
        // text, so a bare byText call works as an assertion.
        return find(root, TextView.class, text, new ArrayList<>()).get(0);
    }

    private static List<View> questions(AnswerActivity a) {
        // Searches only under rl_answer_container. For a question set there is one
        // OptionQuestionView per page, so get(0) and get(1) are the first two pages.
        return find(a.findViewById(R.id.rl_answer_container), OptionQuestionView.class, null, new ArrayList<>());
    }

    /** taps the option row holding this text */
    private static void tapRow(View root, String text) {
        ((View) byText(root, text).getParent()).performClick();
    }

    /** the right/wrong icon of the option row holding this text */
    private static int mark(View root, String text) {
        // Only the visibility is returned, so VISIBLE cannot tell a right icon from a wrong one;
        // the tests rely on knowing which option is correct.
        return ((View) byText(root, text).getParent()).findViewById(R.id.tv_radio_right_wrong).getVisibility();
    }

    private static String text(View root, int id) {
        // Throws NullPointerException if root holds no view with this id.
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static void tap(AnswerActivity a, int id) {
        a.findViewById(id).performClick();
        // 300 ms of looper time after the click, for buttons whose effect is posted rather than
        // immediate.
        idle(300);
    }

    /** practice 101 (right A): B tapped, then C on the locked question */
    private AnswerActivity answerWrong() throws Exception {
        AnswerActivity a = open(1, 2, null, null);
        tapRow(questions(a).get(0), "B");
        // This tap comes after B has locked the question; the tests later assert that C carries no
        // mark.
        tapRow(questions(a).get(0), "C");
        // tv_answer_next appears only after the commit reply has been applied, so this orders the
        // caller's assertions after the server round trip.
        Backend.await(() -> a.findViewById(R.id.tv_answer_next) != null);
        return a;
    }

    @Test
    public void practiceSingleChoiceLocksCommitsMarksAndShowsExplainBar() throws Exception {
        AnswerActivity a = answerWrong();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("单选题", text(a.findViewById(R.id.tb_answer_titlebar), R.id.tv_titlebar_title));
        assertEquals(View.GONE, a.findViewById(R.id.status_view).getVisibility());
        View page = questions(a).get(0);
        // The right option is found through its content text instead of its letter; both TextViews
        // sit in the same row, whose icon mark reads.
        assertEquals(View.VISIBLE, mark(page, "I'll be there at six."));
        assertEquals(View.VISIBLE, mark(page, "B"));
        assertEquals(View.GONE, mark(page, "C"));
        // menuContainer is the activity field holding the bottom bar; after a practice commit it
        // shows the explain and next buttons.
        assertEquals("解析", text(a.menuContainer, R.id.tv_answer_explain));
        assertEquals("下一题", text(a.menuContainer, R.id.tv_answer_next));
    }

    @Test
    public void commentsAndAnalysisOpenTheServerPagesOfTheQuestion() throws Exception {
        String base = RuntimeEnvironment.getApplication().getString(R.string.server_base_url);
        // Sheet s2 with an empty id opens that sheet's first question; the URL below shows it is
        // 102. tv_answer_error starts a VIEW intent for its comments page.
        AnswerActivity sheet = open(1, 1, "s2", "");
        sheet.findViewById(R.id.tv_answer_error).performClick();
        Intent comments = shadowOf(sheet).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, comments.getAction());
        assertEquals(base + "page/comments?id=102", comments.getDataString());

        AnswerActivity a = answerWrong();
        a.findViewById(R.id.tv_answer_explain).performClick();
        Intent analysis = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, analysis.getAction());
        // In practice mode the sheet parameter is present but empty, and typeid carries the
        // exercise type, 1.
        assertEquals(base + "page/analysis?id=101&typeid=1&sheet=", analysis.getDataString());
    }

    @Test
    public void nextOpensTheNextPracticeQuestionOfTheType() throws Exception {
        AnswerActivity a = answerWrong();
        // next finishes this screen and starts a new AnswerActivity. Its intent is opened as a
        // second screen through open, which waits for that screen's fragment.
        a.findViewById(R.id.tv_answer_next).performClick();
        assertTrue(a.isFinishing());
        AnswerActivity b = open(shadowOf(a).getNextStartedActivity());
        // byText throws unless some row has this text, which is option C of question 102 (see
        // PlainFragmentTest), so the next question was loaded.
        byText(questions(b).get(0), "will have learned");
    }

    @Test
    public void questionSetIsAnsweredPageByPageAndSubmittedFromTheLast() throws Exception {
        // Type 2 is a question set, with one OptionQuestionView per page in vp_plain_container.
        AnswerActivity a = open(2, 2, null, null);
        List<View> pages = questions(a);
        tapRow(pages.get(0), "adopt");
        // Choosing an option moves the pager on after a delay, so the looper is idled before
        // reading getCurrentItem.
        idle(300);
        assertEquals(1, ((ViewPager) a.findViewById(R.id.vp_plain_container)).getCurrentItem());
        tapRow(pages.get(1), "award");
        // The submit text sits on the last page itself, not in the menu.
        byText(pages.get(1), "提交").performClick();
        Backend.await(() -> a.findViewById(R.id.tv_answer_next) != null);
        // After submit every page is marked. adopt (chosen and right) is marked, adapt is not. On
        // page 2 both the right aware and the chosen award are marked, so award counts as wrong.
        assertEquals(View.VISIBLE, mark(pages.get(0), "adopt"));
        assertEquals(View.GONE, mark(pages.get(0), "adapt"));
        assertEquals(View.VISIBLE, mark(pages.get(1), "aware"));
        assertEquals(View.VISIBLE, mark(pages.get(1), "award"));
    }

    @Test
    public void compoundInputMovesBetweenSubsSubmitsAndPagesTheResults() throws Exception {
        // Type 4 takes typed answers one sub item at a time in et_input_content, with an index
        // shown as "n/total".
        AnswerActivity a = open(4, 2, null, null);
        View m = a.menuContainer;
        EditText input = (EditText) m.findViewById(R.id.et_input_content);
        assertEquals("1/2", text(m, R.id.tv_compound_index));
        assertEquals(View.GONE, m.findViewById(R.id.tv_compound_commit).getVisibility());
        input.setText("went");
        // Moving right keeps "went" for sub 1, clears the field for sub 2, and shows commit
        // because sub 2 is the last.
        tap(a, R.id.iv_select_right);
        assertEquals("2/2", text(m, R.id.tv_compound_index));
        assertEquals("", input.getText().toString());
        assertEquals(View.VISIBLE, m.findViewById(R.id.tv_compound_commit).getVisibility());
        input.setText("on");
        // Moving left brings back sub 1's "went". The "on" typed into sub 2 is still kept, as the
        // result 错误：on shows later.
        tap(a, R.id.iv_select_left);
        assertEquals("went", input.getText().toString());

        tap(a, R.id.tv_compound_commit);
        Backend.await(() -> a.findViewById(R.id.tv_exercises_result_index) != null);
        assertEquals("1/2", text(m, R.id.tv_exercises_result_index));
        // A right sub shows only 正确 with its answer. A wrong one, as on sub 2, shows the right
        // answer and then the typed one.
        assertEquals("正确：went", text(m, R.id.tv_exercises_result_text));
        tap(a, R.id.iv_exercises_result_select_right);
        assertEquals("正确：in 错误：on", text(m, R.id.tv_exercises_result_text));
        tap(a, R.id.iv_exercises_result_select_left);
        assertEquals("1/2", text(m, R.id.tv_exercises_result_index));
    }

    @Test
    public void subQuestionPagerCommitsOnTheLastPageAndShowsEarlierChoicesAgain() throws Exception {
        // Type 5, id 502: three sub questions paged inside menuContainer. Commit is INVISIBLE, not
        // GONE, until the last sub.
        AnswerActivity a = open(5, 2, null, "502");
        View m = a.menuContainer;
        assertEquals("1/3", text(m, R.id.tv_exercises_index));
        assertEquals(View.INVISIBLE, m.findViewById(R.id.tv_exercises_commit).getVisibility());
        // dragging up enlarges the bottom panel; the next drag goes on from there
        int height = m.getLayoutParams().height;
        View.OnTouchListener drag = shadowOf((View) a.findViewById(R.id.rl_container)).getOnTouchListener();
        // From y=300, the first drag goes to 250 (up 50) and the second to 280 (up 20), so the
        // height must end at height + 70.
        for (int y : new int[] {250, 280}) {
            // The listener is called directly with a null view, so only the event coordinates are
            // supplied.
            drag.onTouch(null, MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 300, 0));
            drag.onTouch(null, MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 0, y, 0));
            drag.onTouch(null, MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, y, 0));
        }
        assertEquals(height + 70, m.getLayoutParams().height);

        // a fast double tap moves one page only; ClickUtil counts real time
        Thread.sleep(600);
        // The sleep clears any earlier click window. These two immediate taps fall into one
        // window, and 2/3 rather than 3/3 shows the second one was dropped.
        tapRow(m, "Paper, glass and plastic");
        tapRow(m, "Paper, glass and plastic");
        idle(300);
        assertEquals("2/3", text(m, R.id.tv_exercises_index));
        // Real time again, so that the next tap is not taken as a repeat of the last.
        Thread.sleep(600);
        tapRow(m, "Energy");
        idle(300);
        assertEquals("3/3", text(m, R.id.tv_exercises_index));
        assertEquals(View.VISIBLE, m.findViewById(R.id.tv_exercises_commit).getVisibility());
        Thread.sleep(600);
        tapRow(m, "Cooking");
        tap(a, R.id.tv_exercises_commit);
        Backend.await(() -> a.findViewById(R.id.tv_exercises_result_index) != null);
        // The reopened screen later shows B checked on sub 1, so "Paper, glass and plastic" is B.
        // A right sub shows only 正确：B.
        assertEquals("正确：B", text(m, R.id.tv_exercises_result_text));
        tap(a, R.id.iv_exercises_result_select_right);
        // Two moves right reach 3/3. There the chosen "Cooking" (C) was wrong, so the right answer
        // A and the chosen C are both shown.
        tap(a, R.id.iv_exercises_result_select_right);
        assertEquals("正确：A 错误：C", text(m, R.id.tv_exercises_result_text));
        tap(a, R.id.iv_exercises_result_select_left);
        assertEquals("2/3", text(m, R.id.tv_exercises_result_index));

        // A fresh screen for 502 draws the earlier choice on its first page: B with the checked
        // oval and A unchecked.
        View again = open(5, 2, null, "502").menuContainer;
        assertEquals(R.drawable.option_check_oval, shadowOf(byText(again, "B").getBackground()).getCreatedFromResId());
        assertEquals(R.drawable.option_uncheck_oval, shadowOf(byText(again, "A").getBackground()).getCreatedFromResId());
    }

    @Test
    public void difficultyMarkCommitsAndShowsTheDifficultyResult() throws Exception {
        // Type 8 carries the difficulty marks. controller is the activity's field, reached
        // directly to hand it a reply without the backend.
        AnswerActivity a = open(8, 2, null, null);
        // a reply without a result shows nothing
        a.controller.commitOk(new ExerCommitResponse());
        assertNull(a.findViewById(R.id.tv_answer_next));
        // The "hard" mark commits, and the result bar then names the chosen difficulty; byText
        // below throws if it does not.
        tap(a, R.id.tv_translatewrite_hard);
        Backend.await(() -> a.findViewById(R.id.tv_answer_next) != null);
        byText(a.menuContainer, "你标记了本题：有难度");
    }

    @Test
    public void sheetCommitOpensTheSheetsNextQuestionAndTheLastCloses() throws Exception {
        AnswerActivity a = open(1, 1, "s1", "");
        // With a sheet, the title bar shows the sheet's name instead of the question type, and the
        // sheet menu is shown.
        assertEquals("四级模拟卷一", text(a.findViewById(R.id.tb_answer_titlebar), R.id.tv_titlebar_title));
        assertEquals(View.VISIBLE, a.findViewById(R.id.ll_answer_meun_sheet).getVisibility());
        tapRow(questions(a).get(0), "A");
        tap(a, R.id.tv_meun_commit);
        // A sheet-mode commit finishes the screen and starts the sheet's next question, 103,
        // keeping the sheet and list mode 1.
        Backend.await(a::isFinishing);
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals("103", next.getStringExtra("Argment_Id"));
        assertEquals("s1", next.getStringExtra("Argment_Sheet"));
        assertEquals(1, next.getIntExtra("Type_List", 0));

        // nextid "0": the sheet's last question only closes
        AnswerActivity last = open(10, 1, "s1", "1001");
        tap(last, R.id.tv_meun_commit);
        Backend.await(last::isFinishing);
        // getNextStartedActivity gives null when nothing was started, so this screen only
        // finished.
        assertNull(shadowOf(last).getNextStartedActivity());
    }

    private static boolean collected(AnswerActivity a) {
        ImageView icon = (ImageView) a.findViewById(R.id.iv_titlebar_right_second);
        // Collected state is read from the resource id of the drawable on the title bar's second
        // right icon.
        return shadowOf(icon.getDrawable()).getCreatedFromResId() == R.mipmap.soltano_exercises_collectioned;
    }

    @Test
    public void collectTogglesTheTitleBarIconAndTheSheetMenuText() throws Exception {
        AnswerActivity a = open(1, 2, null, "102");
        // The start state is read rather than assumed; the test only needs the click to flip it.
        boolean was = collected(a);
        a.findViewById(R.id.iv_titlebar_right_second).performClick();
        Backend.await(() -> collected(a) != was);
        // The toast depends on the direction of the flip: 取消收藏 when it was collected, 收藏成功
        // otherwise.
        assertEquals(was ? "取消收藏" : "收藏成功", ShadowToast.getTextOfLatestToast());

        // the sheet menu shows the server's mark; a second collect sets it back
        AnswerActivity b = open(1, 1, "s2", "");
        // 102 is the first question of sheet s2, so the sheet menu text reflects the state just
        // set: green when collected.
        TextView text = (TextView) b.findViewById(R.id.tv_answer_coll);
        int green = b.getResources().getColor(R.color.green_6aa55c);
        assertEquals(!was, text.getCurrentTextColor() == green);
        text.performClick();
        // A second collect flips it back to was, and the title bar icon of this same screen
        // agrees.
        Backend.await(() -> (text.getCurrentTextColor() == green) == was);
        assertEquals(was, collected(b));
    }

    private static PopupWindow card() {
        // Null before any popup has been shown, hence the null check in the first wait.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    private static String cell(RecyclerView list, int position) {
        // findViewHolderForAdapterPosition returns null for positions not laid out; only cells
        // near the top are read.
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView).getText().toString();
    }

    @Test
    public void answerCardListsSectionsClosesOnBackAndOpensTheTappedQuestion() throws Exception {
        AnswerActivity a = open(1, 1, "s1", "");
        tap(a, R.id.tv_answer_answercard);
        Backend.await(() -> card() != null && card().isShowing());
        // Back while the card is shown closes the card only; the activity stays open.
        a.onBackPressed();
        assertFalse(card().isShowing());
        assertFalse(a.isFinishing());

        tap(a, R.id.tv_answer_answercard);
        Backend.await(() -> card().isShowing());
        RecyclerView list = (RecyclerView) card().getContentView().findViewById(R.id.rv_answer_card);
        // sections; a set's subs follow an empty header and open the set
        assertEquals(25, list.getAdapter().getItemCount());
        assertEquals("单选题", cell(list, 0));
        assertEquals("词汇辨析", cell(list, 3));
        assertEquals("", cell(list, 4));
        assertEquals("1", cell(list, 5));
        // Tapping that sub finishes this screen and opens its whole set, question 201 of type 2.
        list.findViewHolderForAdapterPosition(5).itemView.performClick();
        assertTrue(a.isFinishing());
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals("201", next.getStringExtra("Argment_Id"));
        assertEquals(2, next.getIntExtra("EXERCISES_TYPE", 0));
    }

    @Test
    public void serverDownShowsTheNetErrorToast() throws Exception {
        // Stops the server started in setUp. build is used instead of open because no fragment
        // will arrive to wait for.
        Backend.stop();
        build(intent(1, 2, null, null));
        String error = RuntimeEnvironment.getApplication().getString(R.string.net_error);
        Backend.await(() -> error.equals(ShadowToast.getTextOfLatestToast()));
        // After the failure the loading dialog must not be left showing.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }
}
