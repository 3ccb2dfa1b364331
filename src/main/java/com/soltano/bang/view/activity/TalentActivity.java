/*
 * Shows a leaderboard screen with two tabs, national and own-school, over a ViewPager whose pages
 * come from TalentPagerAdapter. The int extra "type", read in initData, picks the analytics event,
 * the page name and the mode handed to the adapter. initData attaches a TalentController that
 * onDestroy detaches, and every activity result is passed on to that controller. initData relies
 * on initViews having already found the tab layout, pager and title bar.
 */
package com.soltano.bang.view.activity;

import android.app.Activity;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.widget.Toast;

import com.soltano.bang.R;
import com.soltano.bang.model.bean.TalentResponse;
import com.soltano.bang.presenter.KJApplication;
import com.soltano.bang.presenter.analytics.EventTracker;
import com.soltano.bang.presenter.controller.TalentController;
import com.soltano.bang.presenter.viewcallback.BaseCallBack;
import com.soltano.bang.presenter.viewcallback.TalentViewCallback;
import com.soltano.bang.view.AnswerNavigator;
import com.soltano.bang.view.adapter.TalentPagerAdapter;
import com.soltano.bang.view.custom.TitleBar;

import java.util.ArrayList;
import java.util.List;

/**
 * 达人榜单Activity
 */
public class TalentActivity extends BaseActivity implements TalentViewCallback {

    private TabLayout tabLayout;
    ViewPager viewPager;
    private TalentPagerAdapter pagerAdapter;
    private TitleBar titleBar;
    private AnswerNavigator shareHelper;
    TalentController controller;

    /**
     * Read from the intent in initData, where a missing extra gives 0. A value of 0 picks the
     * word-list event and page name, and any other value picks the question-practice ones. The
     * value is also passed to the pager adapter.
     */
    int type;
    int tabIndex = 0;

    @Override
    public int getLayoutId() {
        return R.layout.activity_talent;
    }

    @Override
    public void initViews() {
        tabLayout = (TabLayout) findView(R.id.tl_talent);
        viewPager = (ViewPager) findView(R.id.vp_talent);
        titleBar = (TitleBar) findView(R.id.tatlent_titlebar);
    }

    @Override
    public String getPageName() {
        if (type == 0)
            return "背词/背词榜单";
        else
            return "刷题/刷题榜单";
    }

    @Override
    public void onRefresh() {

    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        controller.detachView(this);
    }


    @Override
    public void initData() {
        type = getIntent().getIntExtra("type", 0);
        if (type == 0) {
            EventTracker.onEvent("learn_word_order", null);
        } else {
            EventTracker.onEvent("question_order_all", null);
        }

        controller = new TalentController();
        controller.attachView(this);
        shareHelper = new AnswerNavigator(this);

        titleBar.init(true, getResources().getString(R.string.talent_list), R.mipmap.soltano_share, new ShareClickListener(this));

        List<String> titles = new ArrayList<>();
        titles.add("全国达人榜");
        titles.add("本校达人榜");

        // The null check stops a second adapter being built and attached if initData runs again on
        // the same instance.
        if (pagerAdapter == null) {
            pagerAdapter = new TalentPagerAdapter(getSupportFragmentManager(), titles, type);
            viewPager.setAdapter(pagerAdapter);
            tabLayout.setupWithViewPager(viewPager);
            tabLayout.setTabMode(TabLayout.MODE_FIXED);
            // With two titles the limit is 1, so the page that is not on screen is kept rather
            // than destroyed when the user switches tabs.
            viewPager.setOffscreenPageLimit(titles.size() - 1);
            pagerAdapter.notifyDataSetChanged();
        }
        tabLayout.setOnTabSelectedListener(new TabSelectedListener(this));
    }

    @Override
    public void showTalents(TalentResponse response) {

    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Hands every result on to the controller, which is attached from initData onward.
        controller.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void showToast(String msg) {
        // Uses the application context, so a toast shown just before the activity finishes does
        // not hold on to it.
        Toast.makeText(KJApplication.getInstance(), msg, Toast.LENGTH_SHORT).show();
    }

    @Override
    public Activity getActivity() {
        return this;
    }

    @Override
    public void onStateChanged(BaseCallBack.State state) {

    }

}
