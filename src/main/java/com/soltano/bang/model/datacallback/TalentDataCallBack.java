package com.soltano.bang.model.datacallback;

import com.soltano.bang.model.bean.TalentResponse;

public interface TalentDataCallBack extends BaseDataCallBack {
    /**
     * Receives the response as delivered, with no state check.
     */
    void setTalent(TalentResponse response);
}
