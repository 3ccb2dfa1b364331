/*
 * A title-less dialog that shows a loading layout; setMessage replaces the message text in that
 * layout.
 */
package com.soltano.bang.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.widget.TextView;

import com.soltano.bang.R;

/**
 * 加载中对话框
 */
public class LoadingDialog extends Dialog {

    private TextView messageText;

    public LoadingDialog(Context context) {
        super(context);
        // Android requires window features to be requested before setContentView adds content.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_loading);
        messageText = (TextView) findViewById(R.id.tv_loading_message);
    }

    public void setMessage(String message) {
        messageText.setText(message);
    }
}
