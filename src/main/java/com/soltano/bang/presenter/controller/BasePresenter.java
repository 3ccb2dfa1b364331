/*
 * Base for presenters: subclasses bind and unbind their own view callback, and may be given a
 * navigator for page jumps.
 */
package com.soltano.bang.presenter.controller;

import com.soltano.bang.presenter.viewcallback.BaseCallBack;
import com.soltano.bang.view.AnswerNavigator;

public abstract class BasePresenter {
    protected AnswerNavigator navigator;

    public abstract void attachView(BaseCallBack back);

    public abstract void detachView(BaseCallBack back);

    public void setNavigator(AnswerNavigator navigator) {
        this.navigator = navigator;
    }
}
