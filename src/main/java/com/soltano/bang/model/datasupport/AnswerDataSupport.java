/*
 * Sends the answer screen's network requests through OkHttpClientManager and reports the results
 * to the AnswerDataCallBack given at construction. Each request is parsed into a typed response,
 * and that response's state must be above zero before the callback hears of it. Every delivery
 * first checks that the callback exists and that isColse() is false, so anything arriving after it
 * returns true is dropped, network errors included. A null response, or one with state zero or
 * below, produces no callback at all, unlike in DoExercisesDataSupport.
 */
package com.soltano.bang.model.datasupport;

import com.soltano.bang.model.bean.AnswerCardResponse;
import com.soltano.bang.model.bean.CollectionResponse;
import com.soltano.bang.model.bean.ExerCommitResponse;
import com.soltano.bang.model.bean.ExerResponse;
import com.soltano.bang.model.datacallback.AnswerDataCallBack;
import com.soltano.bang.presenter.analytics.EventTracker;
import com.soltano.bang.presenter.manager.OkHttpClientManager;
import com.squareup.okhttp.Request;

import java.util.HashMap;
import java.util.Map;

public class AnswerDataSupport extends BaseDataSupport {
    /**
     * Passed as the tag of every request made by this class.
     */
    static final String TAG = AnswerDataSupport.class.getName();
    AnswerDataCallBack mCallBack;

    public AnswerDataSupport(AnswerDataCallBack callBack) {
        mCallBack = callBack;
    }

    public void getAnswer(String url) {
        OkHttpClientManager.get(url, new OkHttpClientManager.ResultCallback<ExerResponse>() {
            @Override
            public void onError(Request request, Exception e) {
                if (mCallBack != null && !mCallBack.isColse()) {
                    mCallBack.netError();
                }
            }

            @Override
            public void onResponse(ExerResponse response) {
                if (mCallBack != null && response != null && !mCallBack.isColse()) {
                    if (response.state > 0)
                        mCallBack.dataLoadOk(response);
                }
            }
        }, TAG);
    }

    /**
     * Posts the form fields data, question_id and sheetid to url. commitOk fires only when the
     * returned state is positive: state 1 is delivered, while state 0 is silently ignored.
     */
    public void commit(String jsonData, String question_id, String sheetid, String url) {
        Map params = new HashMap<String, String>();
        params.put("data", jsonData);
        params.put("question_id", question_id);
        params.put("sheetid", sheetid);

        OkHttpClientManager.post(url, new OkHttpClientManager.ResultCallback<ExerCommitResponse>() {
            @Override
            public void onError(Request request, Exception e) {
                if (mCallBack != null && !mCallBack.isColse()) {
                    mCallBack.netError();
                }
            }

            @Override
            public void onResponse(ExerCommitResponse response) {
                if (mCallBack != null && response != null && !mCallBack.isColse()) {
                    if (response.state > 0)
                        mCallBack.commitOk(response);
                }
            }
        }, TAG, params);
    }

    /**
     * The sheet_question_coll event is recorded before the request, so it counts even if the post
     * fails. Posts typeid 2 with the given id and hands only the response's res field to
     * doCollectOk.
     */
    public void doCollect(String url, String id) {
        EventTracker.track("sheet_question_coll", null);
        Map map = new HashMap<String, String>();
        map.put("typeid", "2");
        map.put("id", id);
        OkHttpClientManager.post(url, new OkHttpClientManager.ResultCallback<CollectionResponse>() {
            @Override
            public void onError(Request request, Exception e) {
                if (mCallBack != null && !mCallBack.isColse())
                    mCallBack.netError();
            }

            @Override
            public void onResponse(CollectionResponse response) {
                if (mCallBack != null && response != null && !mCallBack.isColse()) {
                    if (response.state > 0)
                        mCallBack.doCollectOk(response.res);
                }
            }
        }, TAG, map);
    }

    /**
     * Loads answer card data with a GET and delivers it through cardDataLoadOk when state is
     * positive.
     */
    public void getAnswerCardData(String url) {
        OkHttpClientManager.get(url, new OkHttpClientManager.ResultCallback<AnswerCardResponse>() {
            @Override
            public void onError(Request request, Exception e) {
                if (mCallBack != null && !mCallBack.isColse()) {
                    mCallBack.netError();
                }
            }

            @Override
            public void onResponse(AnswerCardResponse response) {
                if (mCallBack != null && response != null && !mCallBack.isColse()) {
                    if (response.state > 0)
                        mCallBack.cardDataLoadOk(response);
                }
            }
        }, TAG);

    }

    @Override
    public void init() {

    }
}
