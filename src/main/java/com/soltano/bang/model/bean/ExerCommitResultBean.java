/*
 * Result of one sub-question after commit: right flag, correct and chosen answers, text and
 * options.
 */
package com.soltano.bang.model.bean;

import java.util.List;

public class ExerCommitResultBean {
    /** 1 正确, 0 错误, 2 未作答 */
    public int isright;
    /** 正确答案 */
    public String cdata;
    /** 所选答案 */
    public String sdata;
    public String content;
    public List<ExerOptionBean> answer;
}
