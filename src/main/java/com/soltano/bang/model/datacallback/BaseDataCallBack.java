/*
 * Common callback for data loaders; netError reports a failed request, optionally with ids.
 */
package com.soltano.bang.model.datacallback;

public interface BaseDataCallBack {
    void netError(int... id);
}
