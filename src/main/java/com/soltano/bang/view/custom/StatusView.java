/*
 * Shows one of four page states from the inflated status layout: a progress bar while loading, a
 * message for no data or failure, or nothing at all.
 */
package com.soltano.bang.view.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.soltano.bang.R;

/**
 * 页面状态：无数据、加载中、出错，或隐藏
 */
public class StatusView extends FrameLayout {

    public enum STATUS {NOTHING, LOADING, ERROR, INVISIBLE}

    private TextView statusText;
    private ProgressBar progressBar;

    public StatusView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.view_status, this);
        statusText = (TextView) findViewById(R.id.tv_status_text);
        progressBar = (ProgressBar) findViewById(R.id.pb_status);
    }

    public void setStatus(STATUS status) {
        // INVISIBLE hides the whole view as GONE. The text is still set for every state, and it
        // gets the failure message only for ERROR.
        setVisibility(status == STATUS.INVISIBLE ? GONE : VISIBLE);
        progressBar.setVisibility(status == STATUS.LOADING ? VISIBLE : GONE);
        statusText.setVisibility(status == STATUS.NOTHING || status == STATUS.ERROR ? VISIBLE : GONE);
        statusText.setText(status == STATUS.ERROR ? "加载失败" : "暂无数据");
    }
}
