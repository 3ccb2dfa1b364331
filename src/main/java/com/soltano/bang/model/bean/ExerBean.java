/*
 * One exercise page: its question, the next question id and a title.
 */
package com.soltano.bang.model.bean;

public class ExerBean extends BaseAnswerModel {
    public ExerQuestionBean question;
    public String nextid;
    public String title;
}
