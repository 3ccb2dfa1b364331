/*
 * Shows one ranking list. newInstance stores isschool and type as arguments, and initPresenter
 * reads them and asks a TalentController for the list. showTalents fills the adapter when the
 * controller calls back. The controller is attached in initPresenter and detached in
 * onDestroyView.
 */
package com.soltano.bang.view.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;

import com.soltano.bang.R;
import com.soltano.bang.model.bean.TalentResponse;
import com.soltano.bang.presenter.controller.TalentController;
import com.soltano.bang.presenter.util.ToastUtil;
import com.soltano.bang.presenter.viewcallback.TalentViewCallback;
import com.soltano.bang.view.adapter.TalentAdapter;

/**
 * 达人榜的一页：全国榜（isschool 0）或本校榜（isschool 1）。
 */
public class TalentFragment extends BaseFragment implements TalentViewCallback {
    private static final String ARG_ISSCHOOL = "isschool";
    private static final String ARG_TYPE = "type";

    private RecyclerView recyclerView;
    private TalentAdapter adapter;
    private TalentController controller;
    private int isschool;
    private int type;

    /**
     * Arguments are kept when the system re-creates the fragment. The fields are filled from them
     * only in initPresenter.
     */
    public static TalentFragment newInstance(int isschool, int type) {
        Bundle args = new Bundle();
        args.putInt(ARG_ISSCHOOL, isschool);
        args.putInt(ARG_TYPE, type);
        TalentFragment fragment = new TalentFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View createView() {
        return View.inflate(getContext(), R.layout.fragment_talent, null);
    }

    @Override
    public void initViews() {
        recyclerView = (RecyclerView) findView(R.id.rv_talent);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // The adapter starts without data and is not yet attached to the RecyclerView.
        adapter = new TalentAdapter(null);
        // 头部要在 setData 之前设置，总数说明写在其中
        adapter.setHeaderView(LayoutInflater.from(getContext()).inflate(R.layout.view_talent_list_header, recyclerView, false));
    }

    @Override
    public void initPresenter() {
        isschool = getArguments().getInt(ARG_ISSCHOOL);
        type = getArguments().getInt(ARG_TYPE);
        controller = new TalentController();
        controller.attachView(this);
        controller.getTalent(isschool, type);
    }

    @Override
    public void showTalents(TalentResponse response) {
        adapter.setData(response.list, response.total, type);
        // getItemCount 需要先有数据，所以有数据后才设置 adapter
        if (recyclerView.getAdapter() == null) {
            recyclerView.setAdapter(adapter);
        }
    }

    @Override
    public void onRefresh() {
    }

    @Override
    public void showToast(String msg) {
        ToastUtil.show(msg);
    }

    @Override
    public void onStateChanged(State state) {
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the attachView call in initPresenter.
        controller.detachView(this);
    }

    @Override
    public String getTitle() {
        // Before initPresenter runs, isschool is 0, so the national title is returned; any nonzero
        // value gives the school title.
        return isschool == 0 ? "全国达人榜" : "本校达人榜";
    }
}
