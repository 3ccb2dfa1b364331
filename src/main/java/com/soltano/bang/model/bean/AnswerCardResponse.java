/*
 * Server reply for the answer card: a state code plus the sections held in res.
 */
package com.soltano.bang.model.bean;

import java.util.List;

public class AnswerCardResponse {
    public int state;
    public Card res;

    public static class Card {
        /** 按题型分的各部分 */
        public List<AnswerCardItemBean> list;
    }
}
