/*
 * Receives a successful commit result from PlainDataSupport's commit request.
 */
package com.soltano.bang.model.datacallback;

import com.soltano.bang.model.bean.ExerCommitResponse;

public interface PlainDataCallBack extends BaseDataCallBack {
    void commitOk(ExerCommitResponse exerResponse);

}
