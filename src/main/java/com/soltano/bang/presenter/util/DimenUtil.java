/*
 * Small display helpers: dp to pixels, status bar height and text that may contain HTML.
 */
package com.soltano.bang.presenter.util;

import android.content.Context;
import android.text.Html;
import android.widget.TextView;

public class DimenUtil {

    public static int dp2px(int dp, Context context) {
        // Rounds to the nearest pixel: 3 dp at density 1.5 gives 4.5 + 0.5, cast to 5.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int getStatusBarHeight(Context context) {
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        // Returns 0 when the system defines no such dimension.
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    /**
     * 服务器文本可能带 HTML 标签
     */
    public static void setText(TextView textView, String text) {
        // Null becomes an empty string instead of going to Html.fromHtml.
        textView.setText(text == null ? "" : Html.fromHtml(text));
    }
}
