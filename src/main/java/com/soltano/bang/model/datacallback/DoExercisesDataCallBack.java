/*
 * Receives the exercise home data loaded by DoExercisesDataSupport, plus a message hook.
 */
package com.soltano.bang.model.datacallback;

import com.soltano.bang.model.bean.ExerHomeResponse;

public interface DoExercisesDataCallBack extends BaseDataCallBack {

    void dataLoadOk(ExerHomeResponse exerHomeResponse);
    void showMessage(String mes);
}
