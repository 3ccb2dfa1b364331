/*
 * Binds leaderboard entries to rows of a RecyclerView. An optional caller-supplied header view
 * sits at position 0 and an optional footer view after the last entry. getItemCount and
 * getItemViewType share one position scheme: the header, when set, shifts each entry down by one,
 * and onBindViewHolder undoes that shift before reading the list. setData fills the total line
 * inside the header from HTML text, stores the entries and the display mode, and refreshes
 * everything. It expects the header view to be set already, since it looks up the total TextView
 * in it.
 */
package com.soltano.bang.view.adapter;

import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.soltano.bang.R;
import com.soltano.bang.model.bean.TalentBean;
import com.soltano.bang.presenter.manager.ImageLoader;

import java.util.List;

public class TalentAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private OnItemClickListener listener = null;
    private View headerView;
    private View footerView;
    public static final int TYPE_HEADER = 1;
    public static final int TYPE_FOOTER = 2;
    public static final int TYPE_ITEM = 0;
    private List<TalentBean> beans;
    /**
     * A value of 1 shows a question count and an accuracy per row; any other value shows a
     * word-practice count and a memorized-word count.
     */
    private int mode;

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    public TalentAdapter(OnItemClickListener listener) {
        this.listener = listener;
    }

    public void setHeaderView(View header) {
        headerView = header;
    }

    public void setFooterView(View footer) {
        footerView = footer;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Header and footer reuse the caller's own views wrapped in the same holder type. The
        // holder's view lookups are never used for them, because binding stops for non-item types.
        TalentHolder holder = null;
        switch (viewType) {
            case TYPE_ITEM:
                holder = new TalentHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_talent_list, parent, false));
                break;
            case TYPE_HEADER:
                holder = new TalentHolder(headerView);
                break;
            case TYPE_FOOTER:
                holder = new TalentHolder(footerView);
                break;
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Header and footer keep whatever content the caller gave them; only item rows are bound
        // here.
        if (holder.getItemViewType() != TYPE_ITEM) return;

        if (headerView != null) {
            // Example: with a header, adapter position 1 becomes list index 0.
            position--;
        }
        TalentHolder viewHolder = (TalentHolder) holder;

        String num = beans.get(position).sortnum;

        // Ranks are compared as strings, so only exactly "1", "2" and "3" get the highlighted
        // background and white text. All others, including null, get the plain background with
        // gray text.
        if (TextUtils.equals(num, "1") || TextUtils.equals(num, "2") || TextUtils.equals(num, "3")) {
            viewHolder.rankView.setBackgroundResource(R.drawable.rank_bg);
            viewHolder.rankView.setTextColor(Color.WHITE);
        } else {
            viewHolder.rankView.setBackgroundResource(R.drawable.rank_other_bg);
            viewHolder.rankView.setTextColor(Color.rgb(0x99, 0x99, 0x99));
        }

        viewHolder.rankView.setText(num);
        viewHolder.nicknameView.setText(beans.get(position).uname);
        ImageLoader.getInstance().loadImage(viewHolder.avatarView, beans.get(position).onpic, R.mipmap.xuetang_avatar_defalt);
        // Both modes reuse the same two views and change only the labels and suffixes. donums
        // always goes in the first view and readnum in the second.
        if (mode == 1) {
            viewHolder.learnWordView.setText("刷题 : " + beans.get(position).donums + "次");
            viewHolder.practiceWordView.setText("正确率 : " + beans.get(position).readnum);
        } else {
            viewHolder.learnWordView.setText("练词 : " + beans.get(position).donums + "次");
            viewHolder.practiceWordView.setText("背词 : " + beans.get(position).readnum + "个");
        }
    }

    class TalentHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        ImageView avatarView;
        TextView rankView;
        TextView nicknameView;
        TextView learnWordView;
        TextView practiceWordView;

        public TalentHolder(View view) {
            super(view);

            avatarView = (ImageView) view.findViewById(R.id.iv_picture);
            rankView = (TextView) view.findViewById(R.id.tv_talent_rank);
            nicknameView = (TextView) view.findViewById(R.id.tv_talent_nickname);
            learnWordView = (TextView) view.findViewById(R.id.tv_talent_learn_word);
            practiceWordView = (TextView) view.findViewById(R.id.tv_talent_practice_word);
        }

        @Override
        public void onClick(View v) {
        }
    }

    /**
     * Example with a header, a footer and three entries: position 0 is the header, positions 1 to
     * 3 are items, and position 4 (size plus one) is the footer. Without the header, the footer
     * sits at position 3, which equals the list size.
     */
    @Override
    public int getItemViewType(int position) {
        if (position == 0 && headerView != null) {
            return TYPE_HEADER;
        } else {
            if (footerView != null) {
                if (headerView != null) {
                    if (position == beans.size() + 1) {
                        return TYPE_FOOTER;
                    } else {
                        return TYPE_ITEM;
                    }
                } else {
                    if (position == beans.size()) {
                        return TYPE_FOOTER;
                    } else {
                        return TYPE_ITEM;
                    }
                }
            } else {
                return TYPE_ITEM;
            }
        }
    }

    @Override
    public int getItemCount() {
        // Adds one slot for each of the header and footer that is set; three entries with both
        // give 5.
        if (headerView == null && footerView == null) {
            return beans.size();
        } else if (headerView == null && footerView != null) {
            return this.beans.size() + 1;
        } else if (headerView != null && footerView == null) {
            return this.beans.size() + 1;
        } else {
            return this.beans.size() + 2;
        }
    }

    public void setData(List<TalentBean> beans, String totalTalent, int mode) {
        TextView totalText = (TextView) headerView.findViewById(R.id.tv_list_header_view_talent);
        totalText.setText(Html.fromHtml(totalTalent));
        this.beans = beans;
        this.mode = mode;
        notifyDataSetChanged();
    }
}
