/*
 * Posts a single answer commit and reports the result to the PlainDataCallBack given at
 * construction. It sends the same data, question_id and sheetid fields as AnswerDataSupport.commit
 * but does no closed-state check, so results reach any non-null callback. A null response, or one
 * with state zero or below, triggers no callback.
 */
package com.soltano.bang.model.datasupport;

import com.soltano.bang.model.bean.ExerCommitResponse;
import com.soltano.bang.model.datacallback.PlainDataCallBack;
import com.soltano.bang.presenter.manager.OkHttpClientManager;
import com.squareup.okhttp.Request;

import java.util.HashMap;
import java.util.Map;

public class PlainDataSupport extends BaseDataSupport {
    static final String TAG = PlainDataSupport.class.getName();
    PlainDataCallBack mCallBack;


    public PlainDataSupport(PlainDataCallBack callBack) {
        mCallBack = callBack;
    }

    @Override
    public void init() {

    }

    /**
     * json becomes the data field; null arguments go into the map as they are.
     */
    public void commit(String json, String question_id, String sheetid, String url) {
        Map params = new HashMap<String, String>();

        params.put("data", json);
        params.put("question_id", question_id);
        params.put("sheetid", sheetid);

        OkHttpClientManager.post(url, new OkHttpClientManager.ResultCallback<ExerCommitResponse>() {
            @Override
            public void onError(Request request, Exception e) {
                if (mCallBack != null) {
                    mCallBack.netError();
                }
            }

            @Override
            public void onResponse(ExerCommitResponse response) {
                if (mCallBack != null && response != null) {
                    if (response.state > 0)
                        mCallBack.commitOk(response);
                }
            }
        }, TAG, params);
    }

}
