/*
 * One answer to submit: the question id and the chosen answer text.
 */
package com.soltano.bang.model.bean;

public class ExerCommitRequest {
    public String id;
    public String answer;
}
