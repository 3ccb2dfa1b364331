/*
 * A question tree: sub holds child questions and answer holds option rows. ExercisePresenter
 * appends audio to the CDN base before it plays it.
 */
package com.soltano.bang.model.bean;

import java.util.LinkedList;
import java.util.List;

public class ExerQuestionBean extends BaseAnswerModel {
    public String id;
    public int typeid;
    public int iscoll;
    public String content;
    /** 图片路径（CDN 下） */
    public String image;
    /** 音频路径（CDN 下） */
    public String audio;
    public List<ExerQuestionBean> sub;
    public LinkedList<ExerOptionBean> answer;
}
