/*
 * Starts the answer activity with a bundle, or opens the analysis and comments pages by filling
 * the server URL templates from bundle values. Every launch goes through start, which adds
 * FLAG_ACTIVITY_NEW_TASK when the context is not an Activity.
 */
package com.soltano.bang.view;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.soltano.bang.model.UrlConstant;
import com.soltano.bang.presenter.controller.AnswerController;
import com.soltano.bang.view.activity.AnswerActivity;

/**
 * 页面跳转。解析和纠错在服务器的网页上，用浏览器打开。
 */
public class AnswerNavigator {
    private final Context context;

    public AnswerNavigator(Context context) {
        this.context = context;
    }

    public void openAnswer(Bundle bundle) {
        Intent intent = new Intent(context, AnswerActivity.class);
        intent.putExtras(bundle);
        start(intent);
    }

    public void openAnalysis(Bundle bundle) {
        // A missing sheet fills in as an empty string; the id and the sheet are URI-encoded, so "a
        // b" becomes "a%20b".
        String sheet = bundle.getString("Argment_Sheet");
        // EXERCISES_TYPE fills the %d slot and defaults to 0 when it is absent.
        openPage(String.format(new UrlConstant().EXERCISES_ANALYSIS_PAGE,
                Uri.encode(bundle.getString(AnswerController.ARGUMENT_ID_KEY)),
                bundle.getInt("EXERCISES_TYPE"), sheet == null ? "" : Uri.encode(sheet)));
    }

    public void openComments(Bundle bundle) {
        openPage(String.format(new UrlConstant().EXERCISES_COMMENTS_PAGE,
                Uri.encode(bundle.getString(AnswerController.ARGUMENT_ID_KEY))));
    }

    public String getString(int resId) {
        return context.getString(resId);
    }

    private void openPage(String url) {
        start(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    private void start(Intent intent) {
        // Android requires a new-task flag to start an activity from a non-Activity context, or
        // startActivity throws.
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
