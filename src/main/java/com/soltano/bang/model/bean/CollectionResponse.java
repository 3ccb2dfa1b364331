/*
 * Wraps a collect-toggle result with the server's state code.
 */
package com.soltano.bang.model.bean;

public class CollectionResponse {
    public int state;
    public CollectionBean res;
}
