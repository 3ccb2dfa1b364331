/*
 * Builds one choice question as a vertical list. setAnswer inflates a row per option and keeps the
 * options and rows lists index-aligned, so mark(i) can restyle row i for option i. A row click
 * stores the option in chosen, restyles all rows as checked or unchecked and reports the option to
 * the listener. Either showResult overload then colours the right and wrong rows and sets locked,
 * after which row clicks are ignored; lockOptions sets the same flag without changing any style.
 */
package com.soltano.bang.view.custom;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.soltano.bang.R;
import com.soltano.bang.model.bean.ExerCommitBean;
import com.soltano.bang.model.bean.ExerOptionBean;
import com.soltano.bang.presenter.util.DimenUtil;
import com.soltano.bang.view.listener.OptionClickListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 一道选项题：每个选项一行，可选一个，提交后标出对错
 */
public class OptionQuestionView extends LinearLayout {

    private OptionClickListener listener;
    private final List<ExerOptionBean> options = new ArrayList<>();
    private final List<View> rows = new ArrayList<>();
    private ExerOptionBean chosen;
    private boolean locked;
    private TextView submitButton;

    public OptionQuestionView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        int padding = DimenUtil.dp2px(15, context);
        setPadding(padding, padding, padding, padding);
    }

    public void setListener(OptionClickListener listener) {
        this.listener = listener;
    }

    public void setAnswer(List<ExerOptionBean> answer) {
        for (final ExerOptionBean option : answer) {
            View row = LayoutInflater.from(getContext()).inflate(R.layout.item_answer_option_view, this, false);
            ((TextView) row.findViewById(R.id.tv_radio_check)).setText(option.title);
            ((TextView) row.findViewById(R.id.tv_radio_check_content)).setText(option.content);
            row.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (locked) {
                        return;
                    }
                    chosen = option;
                    // Every row is restyled, not just the clicked one, so an earlier choice loses
                    // its check mark; icon 0 hides any right/wrong icon. Options are compared by
                    // identity, so two options with equal text are still different rows.
                    for (int i = 0; i < rows.size(); i++) {
                        mark(i, options.get(i) == option ? R.drawable.option_check_oval : R.drawable.option_uncheck_oval,
                                R.color.black_333333, 0);
                    }
                    // The option goes to the listener with a null id and without a null check, so
                    // setListener has to run before the first row click.
                    listener.onClick(option, null);
                }
            });
            // 选项行放在提交按钮之前
            addView(row, rows.size());
            // The lists grow only after addView, so rows.size() served as the insert index
            // counting earlier rows only. With two rows and the button at index 2, the third row
            // goes in at 2 and the button moves to 3.
            options.add(option);
            rows.add(row);
        }
    }

    /**
     * Only sets the flag and leaves styles as they are; nothing in this class sets it back to
     * false.
     */
    public void lockOptions() {
        locked = true;
    }

    /**
     * Each call adds another 45dp full-width button at the end, with a 20dp top margin. The field
     * keeps only the latest button, which is the one the one-argument showResult hides.
     */
    public void setSubmitButton(OnClickListener clickListener, String text) {
        submitButton = new TextView(getContext());
        submitButton.setText(text);
        submitButton.setGravity(Gravity.CENTER);
        submitButton.setTextColor(getResources().getColor(R.color.white_ffffff));
        submitButton.setBackgroundColor(getResources().getColor(R.color.green_6aa55c));
        submitButton.setOnClickListener(clickListener);
        LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DimenUtil.dp2px(45, getContext()));
        params.topMargin = DimenUtil.dp2px(20, getContext());
        addView(submitButton, params);
    }

    /**
     * 标出正确选项，wrong 不为空时标出选错的选项
     */
    public void showResult(ExerCommitBean commitBean, ExerOptionBean right, ExerOptionBean wrong) {
        for (int i = 0; i < rows.size(); i++) {
            // Rows are matched by title with the null-tolerant TextUtils.equals, not by identity.
            // right must be non-null, wrong may be null, and rows matching neither keep their
            // current look. Unlike the other overload, this one leaves the submit button visible.
            if (TextUtils.equals(options.get(i).title, right.title)) {
                mark(i, R.drawable.option_check_oval, R.color.plain_kjd_textcolor_right, R.mipmap.soltano_exervises_right);
            } else if (wrong != null && TextUtils.equals(options.get(i).title, wrong.title)) {
                mark(i, R.drawable.option_wrong_check_oval, R.color.plain_kjd_textcolor_wrong, R.mipmap.soltano_word_wrong);
            }
        }
        locked = true;
    }

    /**
     * 按选项自身的 state 标出正确选项，选错的标红
     */
    public void showResult(ExerCommitBean commitBean) {
        for (int i = 0; i < rows.size(); i++) {
            // An option with state 1 is marked right even if it was the one chosen, so a correct
            // choice gets no wrong mark. When nothing was chosen, only the right rows change.
            if (options.get(i).state == 1) {
                mark(i, R.drawable.option_check_oval, R.color.plain_kjd_textcolor_right, R.mipmap.soltano_exervises_right);
            } else if (options.get(i) == chosen) {
                mark(i, R.drawable.option_wrong_check_oval, R.color.plain_kjd_textcolor_wrong, R.mipmap.soltano_word_wrong);
            }
        }
        if (submitButton != null) {
            submitButton.setVisibility(GONE);
        }
        locked = true;
    }

    /**
     * 设置一行的样式：oval 为圆圈背景，color 为选项文字颜色，icon 为对错图标（0 不显示）
     */
    private void mark(int index, int oval, int color, int icon) {
        View row = rows.get(index);
        TextView checkText = (TextView) row.findViewById(R.id.tv_radio_check);
        ImageView rightWrong = (ImageView) row.findViewById(R.id.tv_radio_right_wrong);
        checkText.setBackgroundResource(oval);
        // The letter circle's text is grey on the unchecked oval and white on every other
        // background.
        checkText.setTextColor(getResources().getColor(oval == R.drawable.option_uncheck_oval ? R.color.gray_999999 : R.color.white_ffffff));
        ((TextView) row.findViewById(R.id.tv_radio_check_content)).setTextColor(getResources().getColor(color));
        // Icon 0 hides the image and skips setImageResource, so the old image stays set but
        // unseen.
        rightWrong.setVisibility(icon == 0 ? GONE : VISIBLE);
        if (icon != 0) {
            rightWrong.setImageResource(icon);
        }
    }
}
