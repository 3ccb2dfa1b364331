/*
 * Commit outcome: right flag, score figures, a percent string and per-sub-question results.
 */
package com.soltano.bang.model.bean;

import java.util.List;

public class ExerCommitBean {
    public int isright;
    public int scores;
    public int total;
    public String percent;
    public List<ExerCommitResultBean> sub;
}
