/*
 * Tests the four data supports against the local backend server. Each call's callback lands in a
 * Recorder, and a test waits for the nth delivery before asserting on it. setUp starts the server
 * whenever none is stored, so tests that call Backend.stop to force network failures do not break
 * later tests. Successful results and errors are counted separately, and a closed recorder checks
 * that answer callbacks stop.
 */
package com.soltano.bang.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.soltano.bang.Backend;
import com.soltano.bang.model.bean.AnswerCardResponse;
import com.soltano.bang.model.bean.CollectionBean;
import com.soltano.bang.model.bean.ExerCommitResponse;
import com.soltano.bang.model.bean.ExerHomeItemBean;
import com.soltano.bang.model.bean.ExerHomeResponse;
import com.soltano.bang.model.bean.ExerResponse;
import com.soltano.bang.model.bean.TalentBean;
import com.soltano.bang.model.bean.TalentResponse;
import com.soltano.bang.model.datacallback.AnswerDataCallBack;
import com.soltano.bang.model.datacallback.DoExercisesDataCallBack;
import com.soltano.bang.model.datacallback.PlainDataCallBack;
import com.soltano.bang.model.datacallback.TalentDataCallBack;
import com.soltano.bang.model.datasupport.AnswerDataSupport;
import com.soltano.bang.model.datasupport.DoExercisesDataSupport;
import com.soltano.bang.model.datasupport.PlainDataSupport;
import com.soltano.bang.model.datasupport.TalentDataSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DataSupportTest {
    private final UrlConstant urls = new UrlConstant();
    /**
     * JUnit builds a new test instance per test, so each test starts with an empty recorder.
     */
    private final Recorder recorder = new Recorder();

    /** Collects what every data support delivers. */
    static class Recorder implements AnswerDataCallBack, DoExercisesDataCallBack, PlainDataCallBack, TalentDataCallBack {
        /**
         * Holds successes in delivery order; errors counts only netError calls, and closed is what
         * isColse reports.
         */
        final List<Object> results = new ArrayList<>();
        int errors;
        boolean closed;

        @Override public void dataLoadOk(ExerResponse response) { results.add(response); }
        @Override public void cardDataLoadOk(AnswerCardResponse cardResponse) { results.add(cardResponse); }
        @Override public void commitOk(ExerCommitResponse commitResponse) { results.add(commitResponse); }
        @Override public void doCollectOk(CollectionBean collectionResponse) { results.add(collectionResponse); }
        @Override public boolean isColse() { return closed; }
        @Override public void dataLoadOk(ExerHomeResponse exerHomeResponse) { results.add(exerHomeResponse); }
        @Override public void showMessage(String mes) { }
        @Override public void setTalent(TalentResponse response) { results.add(response); }
        @Override public void netError(int... id) { errors++; }

        @SuppressWarnings("unchecked")
        <T> T next(int count) throws InterruptedException {
            Backend.await(() -> results.size() + errors >= count);
            return (T) results.get(count - 1 - errors);
        }

        void awaitErrors(int count) throws InterruptedException {
            Backend.await(() -> errors >= count);
        }
    }

    @Before
    public void setUp() throws Exception {
        Backend.start();
    }

    @Test
    public void obtainDataDeliversHomePercents() throws Exception {
        // An answer is committed first so the home load has progress to report; the test expects
        // item 1 to be above zero.
        new PlainDataSupport(recorder).commit("{\"101-1\":{\"id\":\"101-1\",\"answer\":\"A\"}}", "101", null, urls.EXERCISES_PRO_COMMIT);
        recorder.next(1);
        new DoExercisesDataSupport(recorder).obtainData(urls.EXERCISES_HOME);
        ExerHomeResponse home = recorder.next(2);
        assertEquals(4, home.res.size());
        for (ExerHomeItemBean item : home.res) {
            assertTrue(item.percent >= 0 && item.percent <= 100);
            if (item.id == 1) {
                assertTrue(item.percent > 0);
            }
        }
    }

    @Test
    public void obtainDataReportsNetErrorForStateZeroBadBodyAndServerDown() throws Exception {
        DoExercisesDataSupport support = new DoExercisesDataSupport(recorder);
        // Four bad requests, each of which must add exactly one netError; awaitErrors counts
        // cumulatively from 1 to 4.
        support.obtainData(urls.EXERCISES_HOME.replace("home", "nowhere"));
        recorder.awaitErrors(1);
        support.obtainData(urls.CDN + "img/missing.png");
        recorder.awaitErrors(2);
        support.obtainData(urls.CDN + "img/pic.png");
        recorder.awaitErrors(3);
        // With the server removed, the last request cannot connect, and the next test's setUp
        // starts a fresh server.
        Backend.stop();
        support.obtainData(urls.EXERCISES_HOME);
        recorder.awaitErrors(4);
        // No failure may also have been delivered as a success.
        assertTrue(recorder.results.isEmpty());
    }

    @Test
    public void plainCommitChecksPostedAnswersWithoutSheet() throws Exception {
        PlainDataSupport support = new PlainDataSupport(recorder);
        support.commit("{\"101-1\":{\"id\":\"101-1\",\"answer\":\"A\"}}", "101", null, urls.EXERCISES_PRO_COMMIT);
        // Answer A is judged right. Answer B is judged wrong, and its sub-result carries A as
        // cdata and the posted B as sdata.
        assertEquals(1, recorder.<ExerCommitResponse>next(1).res.isright);
        support.commit("{\"101-1\":{\"id\":\"101-1\",\"answer\":\"B\"}}", "101", null, urls.EXERCISES_PRO_COMMIT);
        ExerCommitResponse wrong = recorder.next(2);
        assertEquals(0, wrong.res.isright);
        assertEquals("A", wrong.res.sub.get(0).cdata);
        assertEquals("B", wrong.res.sub.get(0).sdata);
    }

    @Test
    public void answerDataSupportLoadsCollectsCommitsAndCards() throws Exception {
        AnswerDataSupport support = new AnswerDataSupport(recorder);
        support.getAnswer(String.format(urls.EXERCISES_PRO_CONTENT, 1, "null"));
        ExerResponse first = recorder.next(1);
        assertEquals("101", first.res.question.id);
        assertEquals("102", first.res.nextid);

        support.doCollect(urls.EXERCISES_HOME_COLLECT, "101");
        // Collecting toggles, so the second call must return the opposite of the first, whatever
        // state 101 started in.
        String collected = recorder.<CollectionBean>next(2).is_coll;
        support.doCollect(urls.EXERCISES_HOME_COLLECT, "101");
        assertEquals("1".equals(collected) ? "0" : "1", recorder.<CollectionBean>next(3).is_coll);

        // s1 is passed here and again in the answer-card URL below.
        support.commit("{\"201-1\":{\"id\":\"201-1\",\"answer\":\"Z\"}}", "201", "s1", urls.EXERCISES_ASET_NOTE);
        ExerCommitResponse commit = recorder.next(4);
        assertEquals(0, commit.res.isright);
        assertEquals(2, commit.res.sub.get(1).isright);

        support.getAnswerCardData(String.format(urls.EXERCISES_ANSWER_CARD, "s1", "1"));
        AnswerCardResponse card = recorder.next(5);
        assertEquals(1, card.res.list.get(0).type);
        assertEquals("101", card.res.list.get(0).list.get(0).id);

        // a closed screen gets neither results nor errors
        recorder.closed = true;
        support.getAnswer(String.format(urls.EXERCISES_PRO_CONTENT, 1, "null"));
        Backend.stop();
        support.getAnswerCardData(String.format(urls.EXERCISES_ANSWER_CARD, "s1", "1"));
        Thread.sleep(500);
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        assertEquals(5, recorder.results.size());
        assertEquals(0, recorder.errors);
    }

    @Test
    public void talentDataSupportLoadsBothRankingsAndSchoolFilter() throws Exception {
        TalentDataSupport support = new TalentDataSupport(recorder);
        // getTalent takes isschool then type, in the order TalentFragment passes them: the
        // national list for type 0, then the school list for type 1.
        support.getTalent(0, 0);
        TalentResponse words = recorder.next(1);
        support.getTalent(1, 1);
        TalentResponse practice = recorder.next(2);
        assertEquals("1", words.list.get(0).sortnum);
        assertTrue(words.total.contains(String.valueOf(words.list.size())));
        assertTrue(practice.list.size() < words.list.size());
        // Each neighbouring pair must have non-increasing donums; a list of zero or one entries
        // passes trivially.
        for (int i = 1; i < practice.list.size(); i++) {
            TalentBean above = practice.list.get(i - 1);
            assertTrue(above.donums >= practice.list.get(i).donums);
        }
    }
}
