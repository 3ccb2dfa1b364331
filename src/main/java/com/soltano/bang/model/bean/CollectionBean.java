/*
 * Reply to a collect toggle: a message and the collected flag.
 */
package com.soltano.bang.model.bean;

public class CollectionBean {
    public String msg;
    /** "1" 已收藏 */
    public String is_coll;
}
