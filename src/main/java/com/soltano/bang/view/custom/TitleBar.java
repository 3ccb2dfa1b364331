/*
 * A title bar that inflates its layout and offers setters for the back button, the title and three
 * right-side controls. init covers the common case of back button, title and an image-only first
 * button. The other setters can be called afterwards to change single controls.
 */
package com.soltano.bang.view.custom;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.soltano.bang.R;

/**
 * 标题栏：左侧返回，中间标题，右侧第一个按钮（图片或文字）、第二个图片按钮和功能文字
 */
public class TitleBar extends RelativeLayout {

    public enum FUNCTION_TYPE {FUNCTION_GONE}

    private TextView backText;
    private TextView titleText;
    private TextView rightFirstText;
    private ImageView rightSecondImage;
    private TextView functionText;

    public TitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.view_title_bar, this);
        backText = (TextView) findViewById(R.id.tv_titlebar_back);
        titleText = (TextView) findViewById(R.id.tv_titlebar_title);
        rightFirstText = (TextView) findViewById(R.id.tv_titlebar_right_first);
        rightSecondImage = (ImageView) findViewById(R.id.iv_titlebar_right_second);
        functionText = (TextView) findViewById(R.id.tv_titlebar_function);
        // The back click casts the view's context to Activity, so the bar must be inflated with an
        // Activity context.
        backText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ((Activity) getContext()).finish();
            }
        });
    }

    /**
     * @param isBack   显示返回，点击关闭页面
     * @param title    标题
     * @param rightImg 右侧第一个按钮的图片，0 为不显示
     */
    public void init(boolean isBack, String title, int rightImg, OnClickListener listener) {
        backText.setVisibility(isBack ? VISIBLE : GONE);
        setTitle(title);
        // An image id of 0 hides the first button and clears its text.
        setRightFirst(rightImg != 0, "", rightImg, listener);
    }

    public void setTitle(String title) {
        titleText.setText(title);
    }

    public void setRightFirst(boolean isShow, String text, int img, OnClickListener listener) {
        rightFirstText.setVisibility(isShow ? VISIBLE : GONE);
        rightFirstText.setText(text);
        // The drawable goes on the text's left side at its own size; 0 removes any drawable.
        rightFirstText.setCompoundDrawablesWithIntrinsicBounds(img, 0, 0, 0);
        rightFirstText.setOnClickListener(listener);
    }

    /**
     * Takes a View visibility constant such as VISIBLE or GONE.
     */
    public void setRightSecondImgVisible(int visibility) {
        rightSecondImage.setVisibility(visibility);
    }

    public void setRightSecondImg(int img) {
        rightSecondImage.setImageResource(img);
    }

    public void setRightSecondImgClick(OnClickListener listener) {
        rightSecondImage.setOnClickListener(listener);
    }

    /**
     * 右侧功能文字，type 为 FUNCTION_GONE 时隐藏
     */
    public void setRightFunction(boolean isShow, String text, FUNCTION_TYPE type, String hint, OnClickListener listener) {
        // FUNCTION_GONE is FUNCTION_TYPE's only constant, so with isShow true the text is visible
        // only when type is null. Text, hint and listener are set in every case.
        functionText.setVisibility(isShow && type != FUNCTION_TYPE.FUNCTION_GONE ? VISIBLE : GONE);
        functionText.setText(text);
        functionText.setHint(hint);
        functionText.setOnClickListener(listener);
    }
}
