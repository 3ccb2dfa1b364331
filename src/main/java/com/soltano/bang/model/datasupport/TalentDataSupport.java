/*
 * Implements TalentDataAction by fetching talent ranking data with a GET through
 * OkHttpClientManager and passing the parsed TalentResponse to the callback given at construction.
 * The type argument picks the endpoint, and isschool is sent as a parameter in both cases. Any
 * non-null response is delivered, failures go to netError, and there is no closed-state check.
 * getShare does nothing.
 */
package com.soltano.bang.model.datasupport;

import com.soltano.bang.model.UrlConstant;
import com.soltano.bang.model.bean.TalentResponse;
import com.soltano.bang.model.dataaction.TalentDataAction;
import com.soltano.bang.model.datacallback.TalentDataCallBack;
import com.soltano.bang.presenter.manager.OkHttpClientManager;
import com.squareup.okhttp.Request;

import java.util.HashMap;
import java.util.Map;

public class TalentDataSupport extends BaseDataSupport implements TalentDataAction {
    private static String TAG = TalentDataSupport.class.getSimpleName();
    TalentDataCallBack mCallBack;

    public TalentDataSupport(TalentDataCallBack callBack) {
        mCallBack = callBack;
    }

    @Override
    public void init() {

    }

    @Override
    public void getTalent(int isschool, int type) {
        // Only type 1 uses SHEET_HOME_RANK; any other value, such as 0 or 2, falls through to
        // USER_ORDER.
        if (type == 1) {
            Map map = new HashMap<String, String>();
            // The int is sent in text form, so isschool 1 is sent as "1".
            map.put("isschool", isschool + "");
            OkHttpClientManager.get(new UrlConstant().SHEET_HOME_RANK, new OkHttpClientManager.ResultCallback<TalentResponse>() {
                @Override
                public void onError(Request request, Exception e) {
                    if (mCallBack != null) {
                        mCallBack.netError();
                    }
                }

                @Override
                public void onResponse(TalentResponse response) {
                    // No state field is checked here, unlike in the answer requests, so every
                    // non-null response reaches setTalent.
                    if (mCallBack != null && response != null) {
                        mCallBack.setTalent(response);
                    }
                }
            }, TAG, map);
        } else {
            // Same parameters and handling as the type 1 branch; only the URL differs.
            Map map = new HashMap<String, String>();
            map.put("isschool", isschool + "");
            OkHttpClientManager.get(new UrlConstant().USER_ORDER, new OkHttpClientManager.ResultCallback<TalentResponse>() {
                @Override
                public void onError(Request request, Exception e) {
                    if (mCallBack != null) {
                        mCallBack.netError();
                    }
                }

                @Override
                public void onResponse(TalentResponse response) {
                    if (mCallBack != null && response != null) {
                        mCallBack.setTalent(response);
                    }
                }
            }, TAG, map);
        }
    }

    @Override
    public void getShare() {

    }
}
