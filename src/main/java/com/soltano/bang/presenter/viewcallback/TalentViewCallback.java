/*
 * Methods that TalentController calls on a leaderboard page; getActivity supplies the Context for
 * the error text.
 */
package com.soltano.bang.presenter.viewcallback;

import android.app.Activity;

import com.soltano.bang.model.bean.TalentResponse;

/**
 * 达人榜页面回调
 */
public interface TalentViewCallback extends BaseCallBack {
    void showTalents(TalentResponse response);

    void onRefresh();

    void showToast(String msg);

    Activity getActivity();

    void onStateChanged(State state);
}
