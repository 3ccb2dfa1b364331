/*
 * Shows a short toast through the application context, so KJApplication must already have been
 * created.
 */
package com.soltano.bang.presenter.util;

import android.widget.Toast;

import com.soltano.bang.presenter.KJApplication;

public class ToastUtil {
    public static void show(String msg) {
        Toast.makeText(KJApplication.getInstance(), msg, Toast.LENGTH_SHORT).show();
    }
}
