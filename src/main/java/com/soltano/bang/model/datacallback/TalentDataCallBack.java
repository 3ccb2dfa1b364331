package com.soltano.bang.model.datacallback;

import com.soltano.bang.model.bean.TalentResponse;

public interface TalentDataCallBack extends BaseDataCallBack {
    /**
     * Receives the response as delivered, with no state or null check.
     */
    void setTalent(TalentResponse response);
}
