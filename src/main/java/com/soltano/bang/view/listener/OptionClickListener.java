package com.soltano.bang.view.listener;

import com.soltano.bang.model.bean.ExerOptionBean;

public interface OptionClickListener {
    /**
     * @param option 点击的选项
     * @param id     选项所属题目的id
     */
    void onClick(ExerOptionBean option, String id);
}
