/*
 * One option row of a question; OptionAdapter draws type 4 rows as stem text and the other rows as
 * choosable options.
 */
package com.soltano.bang.model.bean;

public class ExerOptionBean extends BaseAnswerModel {
    public String title;
    public String content;
    /** 1 正确选项 */
    public int state;
    public int checked;
    public boolean isSelect;
    /** 4 题干行, 3 整行选项 */
    public int type;
    /** "1" 已选 */
    public String select;
}
