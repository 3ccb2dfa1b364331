/*
 * Methods that ExercisePresenter calls on the exercise page to fill in questions, explanation text
 * and the audio bar.
 */
package com.soltano.bang.presenter.viewcallback;

import com.soltano.bang.model.bean.ExerQuestionBean;

import java.util.List;

/**
 * 做题页面（PlainFragment）的视图回调
 */
public interface ExerciseView extends BaseCallBack {

    void showToast(String msg);

    boolean isActive();

    /**
     * 显示音频栏；文字为空时只隐藏文字
     */
    void showVoiceText(String text);

    /**
     * ExercisePresenter passes View.VISIBLE or View.GONE.
     */
    void setCommitVisibility(int visibility);

    void setVoiceIcon(boolean isPlaying);

    void setVoiceIndex(String voiceIndex);

    /**
     * isOrderExerc marks single-choice practice, where a tap submits; showSubmit says whether the
     * submit button appears.
     */
    void showQuestions(List<ExerQuestionBean> questionBeans, boolean isOrderExerc, String sumbitName, boolean showSubmit);

    void showExplain(String content, String url);

    String getTitle();

    void onStateChanged(BaseCallBack.State state);

    boolean isFragmentResumed();
}
