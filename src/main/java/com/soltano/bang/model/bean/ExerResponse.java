/*
 * Wraps one exercise page with the server's state code.
 */
package com.soltano.bang.model.bean;

public class ExerResponse {
    public int state;
    public ExerBean res;
}
