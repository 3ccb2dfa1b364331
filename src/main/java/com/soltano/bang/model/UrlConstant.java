package com.soltano.bang.model;

import com.soltano.bang.R;
import com.soltano.bang.presenter.KJApplication;

/**
 * Server addresses, all built from the one base-address setting (R.string.server_base_url).
 */
public class UrlConstant {
    private final String base = KJApplication.getInstance().getString(R.string.server_base_url);
    /** 练习题内容：%d 题型, %s 题目id（可为 "null"） */
    public final String EXERCISES_PRO_CONTENT = base + "exercises/practice?typeid=%d&id=%s";
    /** 试卷题内容：%d 题型, %s 试卷, %s 题目id */
    public final String EXERCISES_ASET_CONTENT = base + "exercises/sheet?typeid=%d&sheet=%s&id=%s";
    /** 答题卡：%s 试卷, %s 题型 */
    public final String EXERCISES_ANSWER_CARD = base + "exercises/card?sheet=%s&typeid=%s";
    public final String EXERCISES_PRO_COMMIT = base + "exercises/practice/commit";
    public final String EXERCISES_ASET_NOTE = base + "exercises/sheet/commit";
    public final String EXERCISES_HOME_COLLECT = base + "exercises/collect";
    public final String EXERCISES_HOME = base + "exercises/home";
    /** 解析页：%s 题目id, %d 题型, %s 试卷 */
    public final String EXERCISES_ANALYSIS_PAGE = base + "page/analysis?id=%s&typeid=%d&sheet=%s";
    /** 纠错页：%s 题目id */
    public final String EXERCISES_COMMENTS_PAGE = base + "page/comments?id=%s";
    public final String SHEET_HOME_RANK = base + "rank/practice";
    public final String USER_ORDER = base + "rank/words";
    public final String CDN = base + "cdn/";
}
