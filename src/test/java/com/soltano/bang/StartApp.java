/*
 * Each test starts the shared backend server and drives real screens or data supports under
 * Robolectric. It waits with Backend.await, which polls the main looper, and only then captures
 * output. show prints visible texts and passes the window's decor view to write, which draws any
 * laid-out view into a bitmap of its own size. jewelView uses no activity: it commits practice
 * answers, loads the exercise home and feeds the percents to a JewelView that is drawn the same
 * way.
 */
package com.soltano.bang;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.soltano.bang.model.UrlConstant;
import com.soltano.bang.model.bean.ExerCommitRequest;
import com.soltano.bang.model.bean.ExerCommitResponse;
import com.soltano.bang.model.bean.ExerHomeResponse;
import com.soltano.bang.model.datacallback.DoExercisesDataCallBack;
import com.soltano.bang.model.datacallback.PlainDataCallBack;
import com.soltano.bang.model.datasupport.DoExercisesDataSupport;
import com.soltano.bang.model.datasupport.PlainDataSupport;
import com.soltano.bang.view.activity.AnswerActivity;
import com.soltano.bang.view.activity.TalentActivity;
import com.soltano.bang.view.custom.JewelView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * The app's start on this machine: opens each launcher screen under Robolectric against the
 * backend stand-in, prints the texts it shows and writes a PNG of it under target/screens.
 * Run by the README's start command; the JewelView example is here too.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Before
    public void startBackend() throws Exception {
        // Backend.start only creates a server when none is stored in the system properties, so
        // calling it before every test is cheap.
        Backend.start();
    }

    @Test
    public void answerScreen() throws Exception {
        // setup() takes the activity through create, start and resume before the waits below.
        AnswerActivity activity = Robolectric.buildActivity(AnswerActivity.class, new Intent()).setup().get();
        Backend.await(() -> activity.getSupportFragmentManager().findFragmentById(R.id.rl_answer_container) != null);
        // The first wait sees the fragment in its container; the second waits until the pager
        // holds at least one page view.
        Backend.await(() -> ((ViewPager) activity.findViewById(R.id.vp_plain_container)).getChildCount() > 0);
        show(activity, "answer");
    }

    @Test
    public void talentScreen() throws Exception {
        TalentActivity activity = Robolectric.buildActivity(TalentActivity.class, new Intent().putExtra("type", 1)).setup().get();
        ViewPager pager = activity.findViewById(R.id.vp_talent);
        // pages counts pager children whose RecyclerView already has an adapter. TalentFragment
        // sets the adapter only on its first result, so 2 means both rankings have loaded.
        Backend.await(() -> pages(pager) == 2);
        show(activity, "talent-national");
        // show idles the main looper for a second first, so posted work from the page switch runs
        // before capture.
        pager.setCurrentItem(1);
        show(activity, "talent-school");
    }

    /**
     * For example, two children where one list has no adapter yet yields 1; non-ViewGroup children
     * are skipped.
     */
    private static int pages(ViewPager pager) {
        int filled = 0;
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (pager.getChildAt(i) instanceof ViewGroup && find(pager.getChildAt(i)) != null
                    && find(pager.getChildAt(i)).getAdapter() != null) {
                filled++;
            }
        }
        return filled;
    }

    /**
     * Depth-first search that returns the view itself if it is a RecyclerView, else the first one
     * found among its descendants, or null.
     */
    private static RecyclerView find(View view) {
        if (view instanceof RecyclerView) {
            return (RecyclerView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                RecyclerView found = find(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * The README's JewelView example: after a few practice commits, the exercise-home percents from
     * the stand-in are fed to a JewelView and drawn to a PNG.
     */
    @Test
    public void jewelView() throws Exception {
        final JewelView view = new JewelView(RuntimeEnvironment.getApplication());
        view.setBackgroundColor(Color.WHITE);
        // Exact measuring and layout give the view a 480x360 size, which write needs for its
        // bitmap.
        view.measure(MeasureSpec.makeMeasureSpec(480, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(360, MeasureSpec.EXACTLY));
        view.layout(0, 0, 480, 360);
        // A one-element array lets the anonymous callbacks count deliveries from the commits and
        // the home load alike.
        final int[] delivered = new int[1];
        Home home = new Home() {
            @Override
            public void dataLoadOk(ExerHomeResponse response) {
                view.setPercents(response.res);
                delivered[0]++;
            }

            @Override
            public void commitOk(ExerCommitResponse response) {
                delivered[0]++;
            }
        };
        // Each row is the question id followed by pairs of sub-question id and answer.
        // {"501","501-1","B","501-2","A"} becomes two requests keyed 501-1 and 501-2.
        String[][] practice = {{"101", "101-1", "A"}, {"501", "501-1", "B", "501-2", "A"}, {"201", "201-1", "A", "201-2", "B"},
                {"801", "801", "1"}, {"401", "401-1", "went", "401-2", "in"}, {"901", "901", "2"}};
        for (String[] question : practice) {
            Map<String, ExerCommitRequest> data = new HashMap<>();
            for (int i = 1; i < question.length; i += 2) {
                ExerCommitRequest request = new ExerCommitRequest();
                request.id = question[i];
                request.answer = question[i + 1];
                data.put(request.id, request);
            }
            new PlainDataSupport(home).commit(new Gson().toJson(data), question[0], null, new UrlConstant().EXERCISES_PRO_COMMIT);
        }
        // netError is not counted, so one failed commit leaves the count short and await fails
        // after 10 s.
        Backend.await(() -> delivered[0] == practice.length);
        new DoExercisesDataSupport(home).obtainData(new UrlConstant().EXERCISES_HOME);
        // The home load adds one more delivery, after setPercents has run.
        Backend.await(() -> delivered[0] > practice.length);
        view.draw(new Canvas(Bitmap.createBitmap(480, 360, Bitmap.Config.ARGB_8888)));
        // After a first draw, five seconds of main-looper time run posted work before write draws
        // the view again.
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        write(view, "jewel");
    }

    /**
     * Empty message and error handlers leave subclasses only the success callbacks to write;
     * failures show up as an await timeout.
     */
    abstract static class Home implements DoExercisesDataCallBack, PlainDataCallBack {
        @Override
        public void showMessage(String mes) {
        }

        @Override
        public void netError(int... id) {
        }
    }

    private static void show(Activity activity, String name) throws Exception {
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        View root = activity.getWindow().getDecorView();
        StringBuilder texts = new StringBuilder();
        collect(root, texts);
        System.out.println("== " + name + ":" + texts);
        write(root, name);
    }

    /**
     * Views that are INVISIBLE or GONE are skipped along with all their children, so only
     * on-screen texts print; empty texts are left out.
     */
    private static void collect(View view, StringBuilder texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.append("\n  ").append(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    private static void write(View view, String name) throws Exception {
        // createBitmap rejects zero sizes, so the view must already be laid out.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        // The path is relative to the test's working directory; mkdirs creates target/screens when
        // it is missing.
        File file = new File("target/screens/" + name + ".png");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("   -> " + file.getPath());
    }
}
