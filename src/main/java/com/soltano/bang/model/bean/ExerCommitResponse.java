/*
 * Wraps a commit outcome with the server's state code.
 */
package com.soltano.bang.model.bean;

public class ExerCommitResponse {
    public int state;
    public ExerCommitBean res;
}
