/*
 * Receives the results of AnswerDataSupport's requests: loaded exercises, answer card data, commit
 * and collect outcomes.
 */
package com.soltano.bang.model.datacallback;

import com.soltano.bang.model.bean.AnswerCardResponse;
import com.soltano.bang.model.bean.CollectionBean;
import com.soltano.bang.model.bean.ExerCommitResponse;
import com.soltano.bang.model.bean.ExerResponse;

public interface AnswerDataCallBack extends BaseDataCallBack {

    void dataLoadOk(ExerResponse response);
    void cardDataLoadOk(AnswerCardResponse cardResponse);

    void commitOk(ExerCommitResponse commitResponse);

    void doCollectOk(CollectionBean collectionResponse);

    /**
     * Checked before every delivery; when it returns true, AnswerDataSupport drops the result,
     * errors included.
     */
    boolean isColse();
}
