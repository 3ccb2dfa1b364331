/*
 * Fetches exercise home data with one GET through OkHttpClientManager and hands it to the
 * DoExercisesDataCallBack given at construction. There is no closed-state check, as there is in
 * AnswerDataSupport. A null response or a non-positive state is reported as netError, so a
 * non-null callback gets either dataLoadOk or netError from whichever handler runs.
 */
package com.soltano.bang.model.datasupport;

import com.soltano.bang.model.bean.ExerHomeResponse;
import com.soltano.bang.model.datacallback.DoExercisesDataCallBack;
import com.soltano.bang.presenter.manager.OkHttpClientManager;
import com.squareup.okhttp.Request;

public class DoExercisesDataSupport extends BaseDataSupport {
    static final String TAG = DoExercisesDataSupport.class.getName();
    DoExercisesDataCallBack mDoExercisesDataCallBack;

    public DoExercisesDataSupport(DoExercisesDataCallBack callBack) {
        mDoExercisesDataCallBack = callBack;
    }


    @Override
    public void init() {

    }

    /**
     * The url is used exactly as given; no parameters are added here.
     */
    public void obtainData(String url) {
        OkHttpClientManager.get(url, new OkHttpClientManager.ResultCallback<ExerHomeResponse>() {
            @Override
            public void onError(Request request, Exception e) {
                if (mDoExercisesDataCallBack != null) {
                    mDoExercisesDataCallBack.netError();
                }
            }

            @Override
            public void onResponse(ExerHomeResponse response) {
                if (mDoExercisesDataCallBack != null) {
                    // A missing response or a state of zero or below is reported through netError,
                    // the same path as a failed request.
                    if (response != null && response.state > 0)
                        mDoExercisesDataCallBack.dataLoadOk(response);
                    else {
                        mDoExercisesDataCallBack.netError();
                    }
                }
            }
        }, TAG);
    }
}
