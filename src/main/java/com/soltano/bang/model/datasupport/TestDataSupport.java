/*
 * Holds a TestDataCallBack passed at construction but makes no requests; init and the
 * TestDataAction interface add no behaviour.
 */
package com.soltano.bang.model.datasupport;

import com.soltano.bang.model.dataaction.TestDataAction;
import com.soltano.bang.model.datacallback.TestDataCallBack;

public class TestDataSupport extends BaseDataSupport implements TestDataAction {
    private static final String TAG = TestDataSupport.class.getSimpleName();
    private TestDataCallBack mTestDataCallBack;

    public TestDataSupport(TestDataCallBack callBack) {
        mTestDataCallBack = callBack;
    }

    @Override
    public void init() {

    }
}
