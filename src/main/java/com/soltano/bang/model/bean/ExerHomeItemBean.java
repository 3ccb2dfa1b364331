package com.soltano.bang.model.bean;

public class ExerHomeItemBean {
    /** 1 听力, 2 阅读, 3 翻译, 4 写作 */
    public int id;
    /** 0–100 */
    public int percent;
}
