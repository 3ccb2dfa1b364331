/*
 * A fragment base whose subclasses build their view and presenter through hooks. findView looks
 * ids up in the root that createView returned.
 */
package com.soltano.bang.view.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Fragment 基类：onCreateView 用 createView 建立视图，再依次调用 initViews、setClickListeners、initPresenter。
 */
public abstract class BaseFragment extends Fragment {
    private View rootView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // rootView is stored before initViews runs because the hooks find their views through
        // findView, which reads it.
        rootView = createView();
        initViews();
        setClickListeners();
        initPresenter();
        return rootView;
    }

    public abstract View createView();

    public abstract void initViews();

    public void setClickListeners() {
    }

    public abstract void initPresenter();

    public View findView(int id) {
        return rootView.findViewById(id);
    }

    public abstract String getTitle();
}
