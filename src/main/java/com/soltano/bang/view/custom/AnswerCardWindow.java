/*
 * Popup holding a six-column answer-card grid. A span lookup makes title and blank-header rows
 * fill a whole row, while question cells take one column each. The adapter picks the title or cell
 * layout by the same rule. setCardItems replaces the list and redraws it, and a tap on a cell goes
 * to the AnswerController, which must be set before any cell is tapped.
 */
package com.soltano.bang.view.custom;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.soltano.bang.R;
import com.soltano.bang.model.bean.AnswerCardItemBean;
import com.soltano.bang.presenter.controller.AnswerController;
import com.soltano.bang.presenter.util.DimenUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 答题卡弹窗：type 1 为部分标题，type 3 为空的题头，其余为题目格子
 */
public class AnswerCardWindow extends PopupWindow {

    private static final int SPAN_COUNT = 6;

    private AnswerController controller;
    /**
     * Starts empty so the grid can be shown before setCardItems is called.
     */
    private List<AnswerCardItemBean> items = new ArrayList<>();
    private CardAdapter adapter = new CardAdapter();

    public AnswerCardWindow(Context context) {
        super(context);
        // Inflated without a parent because the popup itself is the container.
        View view = LayoutInflater.from(context).inflate(R.layout.window_answer_card, null);
        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.rv_answer_card);
        final GridLayoutManager layoutManager = new GridLayoutManager(context, SPAN_COUNT);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // For example, items [title, cell, cell] lay out as one full row followed by two
                // cells side by side.
                return isRowItem(items.get(position)) ? SPAN_COUNT : 1;
            }
        });
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        setContentView(view);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        // The height is fixed at 320 dp, which is 960 px at density 3.
        setHeight(DimenUtil.dp2px(320, context));
    }

    public void setController(AnswerController controller) {
        this.controller = controller;
    }

    public void setCardItems(List<AnswerCardItemBean> items) {
        // The list is held rather than copied, so later changes to it show after the next notify.
        this.items = items;
        adapter.notifyDataSetChanged();
    }

    private static boolean isRowItem(AnswerCardItemBean item) {
        return item.type == 1 || item.type == 3;
    }

    private class CardAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        @Override
        public int getItemViewType(int position) {
            // View type 1 is for row items and 0 for cells, matching the span rule.
            return isRowItem(items.get(position)) ? 1 : 0;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(viewType == 1
                    ? R.layout.item_answer_card_title : R.layout.item_answer_card_cell, parent, false);
            return new RecyclerView.ViewHolder(view) {
            };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            final AnswerCardItemBean item = items.get(position);
            // 空的题头不显示文字
            ((TextView) holder.itemView).setText(item.type == 3 ? "" : item.name);
            // Only cells get a click listener; row holders belong to view type 1 and are reused
            // only for other row items.
            if (!isRowItem(item)) {
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        controller.onCardItemClick(item);
                    }
                });
            }
        }

        @Override
        public int getItemCount() {
            return items.size();
        }
    }
}
