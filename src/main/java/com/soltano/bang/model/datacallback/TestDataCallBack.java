/*
 * Empty callback interface that adds no methods to BaseDataCallBack.
 */
package com.soltano.bang.model.datacallback;

public interface TestDataCallBack extends BaseDataCallBack {
}
