/*
 * Callback that receives the answer-card item a user tapped.
 */
package com.soltano.bang.view.listener;

import com.soltano.bang.model.bean.AnswerCardItemBean;

public interface CloseListener {
    void onCardItemClick(AnswerCardItemBean item);
}
