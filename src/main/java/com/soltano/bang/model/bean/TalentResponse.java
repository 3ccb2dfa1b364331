/*
 * Leaderboard reply: a state code, the ranked rows and a header summary.
 */
package com.soltano.bang.model.bean;

import java.util.List;

public class TalentResponse {
    public int state;
    public List<TalentBean> list;
    /** 榜单头部的总数说明（HTML） */
    public String total;
}
