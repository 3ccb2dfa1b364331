/*
 * Lists the option rows of one sub-question in a RecyclerView. Each row's view type is the
 * option's type, so stem rows show only their text. Other rows get a word cell in mode 1 or a
 * normal option row otherwise. A row is drawn as chosen when the shared requestMap entry for the
 * question id has an answer equal to the option title. Taps go to the OptionClickListener, and
 * refresh redraws the list after the caller updates the map.
 */
package com.soltano.bang.view.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.soltano.bang.R;
import com.soltano.bang.model.bean.ExerCommitRequest;
import com.soltano.bang.model.bean.ExerOptionBean;
import com.soltano.bang.model.bean.ExerQuestionBean;
import com.soltano.bang.presenter.util.DimenUtil;
import com.soltano.bang.view.listener.OptionClickListener;

import java.util.Map;

/**
 * 子题的选项列表。type 4 为题干行；mode 1 为单词格子
 */
public class OptionAdapter extends RecyclerView.Adapter<OptionAdapter.OptionHolder> {

    private Context context;
    private ExerQuestionBean question;
    private Map<String, ExerCommitRequest> requestMap;
    private int mode;
    private OptionClickListener listener;

    public OptionAdapter(Context context, ExerQuestionBean question, Map<String, ExerCommitRequest> requestMap) {
        // Mode 0 uses the normal option row layout.
        this(context, question, requestMap, 0);
    }

    public OptionAdapter(Context context, ExerQuestionBean question, Map<String, ExerCommitRequest> requestMap, int mode) {
        this.context = context;
        this.question = question;
        this.requestMap = requestMap;
        this.mode = mode;
    }

    public void setOptionClickListener(OptionClickListener listener) {
        this.listener = listener;
    }

    public void refresh() {
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        // question.answer must be non-null; its size also drives getItemCount.
        return question.answer.get(position).type;
    }

    @Override
    public OptionHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Stem rows take the stem layout in every mode; for example, a type 3 row in mode 1 gets
        // the word cell.
        int layout = viewType == 4 ? R.layout.item_option_stem
                : mode == 1 ? R.layout.item_option_word : R.layout.item_answer_option_view;
        return new OptionHolder(LayoutInflater.from(context).inflate(layout, parent, false));
    }

    @Override
    public void onBindViewHolder(OptionHolder holder, int position) {
        final ExerOptionBean option = question.answer.get(position);
        if (option.type == 4) {
            DimenUtil.setText(holder.titleText, option.title);
            return;
        }
        ExerCommitRequest request = requestMap.get(question.id);
        // TextUtils.equals treats two nulls as equal, so a stored null answer matches an option
        // whose title is null.
        boolean chosen = request != null && TextUtils.equals(request.answer, option.title);
        holder.titleText.setText(option.title);
        holder.titleText.setBackgroundResource(chosen ? R.drawable.option_check_oval : R.drawable.option_uncheck_oval);
        // Unchosen text is darker in word mode than in option mode.
        holder.titleText.setTextColor(context.getResources().getColor(chosen ? R.color.white_ffffff
                : mode == 1 ? R.color.black_333333 : R.color.gray_999999));
        // Only layouts with a content child fill it in; for the others it is null.
        if (holder.contentText != null) {
            DimenUtil.setText(holder.contentText, option.content);
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A listener must be set before the first tap.
                listener.onClick(option, question.id);
            }
        });
    }

    @Override
    public int getItemCount() {
        return question.answer.size();
    }

    static class OptionHolder extends RecyclerView.ViewHolder {
        TextView titleText;
        TextView contentText;

        OptionHolder(View itemView) {
            super(itemView);
            // 题干行和单词格子的布局本身就是 TextView
            titleText = itemView instanceof TextView ? (TextView) itemView
                    : (TextView) itemView.findViewById(R.id.tv_radio_check);
            // Null when the inflated layout has no such child.
            contentText = (TextView) itemView.findViewById(R.id.tv_radio_check_content);
        }
    }
}
