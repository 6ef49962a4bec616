/*
 * Renders the answer-sheet grid, where each cell shows a question's 1-based number. The cell
 * background is chosen from the question's answer state and the exercise type, and its drawable
 * level marks collected questions. Cards arrive through setCards after construction, and cells are
 * recycled through a view holder kept as each view's tag.
 */
package com.up91.android.exercise.view.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.nd.hy.android.hermes.assist.view.helper.ThemeUtil;
import com.up91.android.exercise.R;
import com.up91.android.exercise.service.model.AnswerState;
import com.up91.android.exercise.view.exercise.ExerciseType;
import com.up91.android.exercise.view.fragment.AnswerCardFragment;

import java.util.List;

/**
 * 答题卡列表Adapter
 */
public class AnswerCardAdapter extends BaseAdapter {

    private List<AnswerCardFragment.AnswerCardItem> cards;
    private Context context;
    private ExerciseType exerciseType;

    public AnswerCardAdapter(Context context, ExerciseType type) {
        this.context = context;

        this.exerciseType = type;
    }

    public void setCards(List<AnswerCardFragment.AnswerCardItem> cards) {
        // Only the reference is stored, so the caller must notify the adapter for the grid to
        // redraw.
        this.cards = cards;
    }

    @Override
    public int getCount() {
        // Before setCards, or after it is given null, the grid has no cells.
        return cards == null ? 0 : cards.size();
    }

    @Override
    public Object getItem(int position) {
        return getCard(position);
    }

    public AnswerCardFragment.AnswerCardItem getCard(int position) {
        return cards.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        AnswerCardViewHolder holder;
        // A new cell is inflated and its TextView cached in a holder set as the view's tag. A
        // recycled cell gets the holder back from its tag and skips findViewById.
        if (convertView == null) {
            holder = new AnswerCardViewHolder();
            convertView = View.inflate(context, R.layout.view_answer_sheet, null);
            holder.numberText = (TextView) convertView.findViewById(R.id.tv_subject);
            convertView.setTag(holder);
        } else {
            holder = (AnswerCardViewHolder) convertView.getTag();
        }
        AnswerCardFragment.AnswerCardItem item = getCard(position);
        // index is zero-based, so an item with index 4 is labelled "5".
        holder.numberText.setText(String.valueOf(item.index + 1));
        // A missing state is handled as unanswered.
        AnswerState state = (item.state == null ? AnswerState.NONE : item.state);

        // Paper explanation shows the outcome: right is green, wrong is red and unanswered is
        // grey.
        if (exerciseType == ExerciseType.PAPER_EXPLAIN) {
            switch (state) {
                case RIGHT:
                    holder.numberText.setBackgroundResource(ThemeUtil.getThemeAttrResId(R.attr.bg_green));
                    break;
                case WRONG:
                    holder.numberText.setBackgroundResource(ThemeUtil.getThemeAttrResId(R.attr.bg_red));
                    break;
                case NONE:
                default:
                    holder.numberText.setBackgroundResource(ThemeUtil.getThemeAttrResId(R.attr.bg_grey));
            }
        }// 比赛解析
        else if(exerciseType == ExerciseType.RACE_WRONG_EXPLAIN
               || exerciseType == ExerciseType.RACE_ALL_EXPLAIN){
            // In race explanations, anything not right is drawn red, including an unanswered
            // question.
            switch (state) {
                case RIGHT:
                    holder.numberText.setBackgroundResource(ThemeUtil.getThemeAttrResId(R.attr.bg_green));
                    break;
                case WRONG:
                case NONE:
                default:
                    holder.numberText.setBackgroundResource(ThemeUtil.getThemeAttrResId(R.attr.bg_red));
            }
        }
        else {
            // Every other type shows only whether a question was answered: grey for NONE, blue for
            // RIGHT or WRONG.
            switch (state) {
                case NONE:
                    holder.numberText.setBackgroundResource(ThemeUtil.getThemeAttrResId(R.attr.bg_grey));
                    break;
                case RIGHT:
                case WRONG:
                default:
                    holder.numberText.setBackgroundResource(ThemeUtil.getThemeAttrResId(R.attr.bg_blue_normal));
            }
        }

        // 标记收藏
        if (item.collected) {
            // This runs after setBackgroundResource so the level applies to the drawable just set.
            // Level 1 marks a collected question, and level 0 resets a recycled cell.
            holder.numberText.getBackground().setLevel(1);
        } else {
            holder.numberText.getBackground().setLevel(0);
        }

        return convertView;
    }

    static class AnswerCardViewHolder {
        TextView numberText;
    }

}
