/*
 * Answer-card entry from the server: a section title, a blank header or a question cell, with
 * nested lists.
 */
package com.soltano.bang.model.bean;

import java.util.List;

public class AnswerCardItemBean {
    public String name;
    /** 1 部分标题, 3 空的题头 */
    public int type;
    public String id;
    public int typeid;
    public List<AnswerCardItemBean> sub;
    /** 部分中的题目 */
    public List<AnswerCardItemBean> list;
}
