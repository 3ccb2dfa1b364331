/*
 * Drives one exercise page. initData reads the exercise from the bundle and has the view either
 * list the sub-questions with their options or show plain content and an image, then sets up the
 * audio bar when the question has audio. toggleVoice creates a MediaPlayer on the CDN audio path
 * the first time it is called and then switches between play and pause. pause, resume and release
 * keep the player and its icon in step with the host's lifecycle. As a ViewPager listener, the
 * presenter updates the "n/N" audio index on each page change. attachView must run before
 * initData, because initData calls into the view.
 */
package com.soltano.bang.presenter.controller;

import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;

import com.soltano.bang.R;
import com.soltano.bang.model.UrlConstant;
import com.soltano.bang.model.bean.ExerBean;
import com.soltano.bang.model.bean.ExerQuestionBean;
import com.soltano.bang.presenter.viewcallback.BaseCallBack;
import com.soltano.bang.presenter.viewcallback.ExerciseView;

import java.io.IOException;

/**
 * 做题页面：按题型显示选项题或题目文字，并播放题目音频
 */
public class ExercisePresenter extends BasePresenter implements ViewPager.OnPageChangeListener {

    /**
     * Set by attachView and cleared by detachView.
     */
    private ExerciseView view;
    private ExerQuestionBean question;
    private MediaPlayer player;
    /**
     * 页数，音频栏显示 "n/N"
     */
    private int pageCount = 1;
    /**
     * 已提交：提交文字不再显示
     */
    public boolean committed;

    @Override
    public void attachView(BaseCallBack back) {
        view = (ExerciseView) back;
    }

    @Override
    public void detachView(BaseCallBack back) {
        view = null;
    }

    /**
     * The bundle must hold an ExerBean under AnswerController.ARGUMENT_DATA_KEY; "Type_List"
     * defaults to 2 when it is absent.
     */
    public void initData(Bundle bundle) {
        ExerBean exercise = (ExerBean) bundle.getSerializable(AnswerController.ARGUMENT_DATA_KEY);
        int listType = bundle.getInt("Type_List", 2);
        question = exercise.question;
        String voiceText = "";
        // Types 1, 2, 3, 10 and 11 list sub-questions with options; every other type shows the
        // content and image as an explanation.
        switch (question.typeid) {
            case 1:
            case 2:
            case 3:
            case 10:
            case 11:
                // 与 AnswerController 一致：练习中的单选题点选后即提交
                boolean isOrderExerc = question.typeid == 1 && (listType == 2 || listType == 4);
                // The submit button shows only when listType is not 1 and a tap does not submit.
                // For example, typeid 1 with listType 2 gives showSubmit false, while typeid 2
                // with listType 2 gives true.
                view.showQuestions(question.sub, isOrderExerc, "提交", listType != 1 && !isOrderExerc);
                // 试卷模式用页面自己的提交文字
                view.setCommitVisibility(listType == 1 && !committed ? View.VISIBLE : View.GONE);
                // Page count for the n/N index; a null sub list gives 0.
                pageCount = question.sub == null ? 0 : question.sub.size();
                voiceText = question.content;
                break;
            default:
                view.showExplain(question.content, question.image);
                break;
        }
        // The audio bar appears only when the question has an audio path. For the explanation
        // types voiceText stays empty, and the view then hides only the text.
        if (!TextUtils.isEmpty(question.audio)) {
            view.showVoiceText(voiceText);
            view.setVoiceIndex("1/" + pageCount);
        }
    }

    /**
     * 播放或暂停题目音频
     */
    public void toggleVoice() {
        // On the first call the player is created and prepared synchronously, then reused on later
        // calls; prepare blocks until the source is ready.
        try {
            if (player == null) {
                player = new MediaPlayer();
                // The audio path is appended to the CDN base from UrlConstant.
                player.setDataSource(new UrlConstant().CDN + question.audio);
                player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        // Resets the icon when playback reaches the end.
                        view.setVoiceIcon(false);
                    }
                });
                player.prepare();
            }
            // A playing player pauses and any other starts; the icon then follows the player's
            // actual state.
            if (player.isPlaying()) {
                player.pause();
            } else {
                player.start();
            }
            view.setVoiceIcon(player.isPlaying());
        } catch (IOException e) {
            // If setting the source or preparing fails, the player is dropped so the next tap
            // starts over. The message text needs setNavigator to have been called.
            release();
            view.showToast(navigator.getString(R.string.net_error));
        }
    }

    /**
     * Pauses only a player that is playing, for when the page goes to the background.
     */
    public void pause() {
        if (player != null && player.isPlaying()) {
            player.pause();
            view.setVoiceIcon(false);
        }
    }

    /**
     * After the page returns, syncs the icon with the player; does nothing if audio was never
     * started.
     */
    public void resume() {
        if (player != null) {
            view.setVoiceIcon(player.isPlaying());
        }
    }

    /**
     * Frees the native player; the next toggleVoice builds a new one from scratch.
     */
    public void release() {
        if (player != null) {
            player.release();
            player = null;
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Position is zero-based, so page 0 of 5 shows "1/5".
        view.setVoiceIndex((position + 1) + "/" + pageCount);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}
