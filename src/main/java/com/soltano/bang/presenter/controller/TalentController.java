/*
 * Loads leaderboards for a page. attachView binds the view and creates a TalentDataSupport that
 * reports back to this controller. getTalent asks it to load, and setTalent or netError pass the
 * outcome on to the view while one is attached. When the share chooser returns, onActivityResult
 * reports the share through the data support.
 */
package com.soltano.bang.presenter.controller;

import android.content.Intent;

import com.soltano.bang.R;
import com.soltano.bang.model.bean.TalentResponse;
import com.soltano.bang.model.datacallback.TalentDataCallBack;
import com.soltano.bang.model.datasupport.TalentDataSupport;
import com.soltano.bang.presenter.viewcallback.BaseCallBack;
import com.soltano.bang.presenter.viewcallback.TalentViewCallback;

/**
 * 达人榜：加载榜单并把结果交给页面，分享返回后上报分享。
 */
public class TalentController extends BasePresenter implements TalentDataCallBack {
    /** 分享面板的请求码 */
    public static final int REQUEST_SHARE = 101;

    private TalentViewCallback view;
    private TalentDataSupport dataSupport;

    @Override
    public void attachView(BaseCallBack back) {
        view = (TalentViewCallback) back;
        // A new data support is made on each attach, so getTalent must come after attachView.
        dataSupport = new TalentDataSupport(this);
    }

    @Override
    public void detachView(BaseCallBack back) {
        view = null;
    }

    /**
     * isschool 1 为本校榜，type 1 为刷题榜，其余为背词榜
     */
    public void getTalent(int isschool, int type) {
        dataSupport.getTalent(isschool, type);
    }

    @Override
    public void setTalent(TalentResponse response) {
        // Results that arrive after detachView are dropped.
        if (view != null) {
            view.showTalents(response);
        }
    }

    @Override
    public void netError(int... id) {
        if (view != null) {
            view.showToast(view.getActivity().getString(R.string.net_error));
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Reports the share for any result code, whether the chooser was cancelled or not.
        if (requestCode == REQUEST_SHARE) {
            dataSupport.getShare();
        }
    }
}
