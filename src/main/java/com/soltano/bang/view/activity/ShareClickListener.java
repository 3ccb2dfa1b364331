/*
 * Builds a plain-text share for the leaderboard on screen and opens the chooser for a result, so
 * that TalentController can report the share afterwards.
 */
package com.soltano.bang.view.activity;

import android.content.Intent;
import android.view.View;

import com.soltano.bang.presenter.controller.TalentController;

/**
 * 达人榜分享：用系统分享面板分享当前显示的榜单。
 */
public class ShareClickListener implements View.OnClickListener {
    private TalentActivity activity;

    public ShareClickListener(TalentActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // type 1 names the practice board and any other value the word board; tab 0 is nationwide
        // and any other tab is this school.
        String list = activity.type == 1 ? "刷题榜" : "背词榜";
        String tab = activity.tabIndex == 0 ? "全国达人榜" : "本校达人榜";
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, "快来看看" + list + "的" + tab + "！");
        activity.startActivityForResult(Intent.createChooser(intent, "分享到"), TalentController.REQUEST_SHARE);
    }
}
