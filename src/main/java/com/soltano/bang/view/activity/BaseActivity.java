/*
 * Base activity that fixes the setup order. Subclasses give the layout id and page name and
 * override only the hooks they need.
 */
package com.soltano.bang.view.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

/**
 * 页面基类：onCreate 设置布局后依次调用 initViews、initData、bindListeners、initController。
 */
public abstract class BaseActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Views must exist before initViews looks them up, so the content view is set first.
        setContentView(getLayoutId());
        initViews();
        initData();
        bindListeners();
        initController();
    }

    public abstract int getLayoutId();

    public abstract void initViews();

    public abstract String getPageName();

    public void initData() {
    }

    public void bindListeners() {
    }

    public void initController() {
    }

    /**
     * Shortcut for findViewById that returns a plain View.
     */
    public View findView(int id) {
        return findViewById(id);
    }
}
