/*
 * Root of the view callbacks; State names the load states a page can show.
 */
package com.soltano.bang.presenter.viewcallback;

public interface BaseCallBack {
    enum State {NODATA, LODDING, ERROR, SUCCESS}
}
