/*
 * Callbacks that the answer page implements for its controller. They cover loading and state, the
 * title bar and collect mark, and the answer card. They also include factories for the paging,
 * translate, compound and result views, plus setters for their indices, inputs, selections and
 * commit buttons.
 */
package com.soltano.bang.presenter.viewcallback;

import android.support.v4.app.Fragment;
import android.view.View;

import com.soltano.bang.model.bean.AnswerCardItemBean;
import com.soltano.bang.model.bean.ExerCommitBean;
import com.soltano.bang.model.bean.ExerCommitRequest;
import com.soltano.bang.model.bean.ExerCommitResultBean;
import com.soltano.bang.model.bean.ExerQuestionBean;

import java.util.List;
import java.util.Map;

/**
 * 答题页面
 */
public interface AnswerView extends BaseCallBack {

    void showLoading(boolean isloading);

    void showState(State state);

    void setTitleBarState(boolean isAnswer);

    void setTitleText(String title);

    void setCollected(boolean isCollected);

    void showFragment(Fragment fragment);

    void showToast(String msg);

    void exitPage();

    boolean isPageFinishing();

    void showAnswerCard(List<AnswerCardItemBean> items);

    void addSheetMeun(View sheetView);

    void addBottomView(View view);

    void showExplainBar(boolean isRight, boolean isSimulation, View bottomView);

    View createPagingView();

    /**
     * requestMap holds the answers chosen so far, keyed by question id, which is how OptionAdapter
     * reads it.
     */
    void showExercises(List<ExerQuestionBean> questionBeans, Map<String, ExerCommitRequest> requestMap,
                       int exerisetype, boolean isTestPaper);

    void setExercisesIndex(String index);

    void setExercisesCommitVisible(int visible);

    void scrollToPage(int num);

    View createTranslateView();

    View createTranslateResult(String error);

    View createCompoundView();

    void setCompoundInput(String content);

    String getCompoundInput();

    void setLeftSelected(boolean selected);

    void setRightSelected(boolean selected);

    void setCompoundIndex(String index);

    void setCompoundCommitVisible(boolean visible);

    View createResultView();

    void showResult(ExerCommitBean commitBean, ExerCommitResultBean resultBean, int selindex);

    void setResultLeftSelected(boolean selected);

    void setResultRightSelected(boolean selected);
}
