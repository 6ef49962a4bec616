/*
 * Abstract row of an expandable knowledge-point list. Subclasses supply the layout through
 * getView, which the constructor calls before bindViews looks up the shared child views by id.
 * setData binds one AnswerSpreadData item: it picks the expand icon and the divider lines from the
 * item's level, its expandable and expanded flags and its background type, then derives
 * expandState. onClick routes taps on the row or on the right icon to the two listener hooks, so
 * setData and both listeners must be in place before the row can be tapped.
 */
package com.hy.up91.android.edu.view.widget;

import android.content.Context;
import android.os.Build;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nd.hy.android.hermes.assist.view.helper.ThemeUtil;
import com.nd.hy.android.hermes.assist.view.widget.ErrowAreaView;
import com.up591.android.R;
import com.up91.android.exercise.service.model.AnswerSpreadData;

/***
 *  Note:自定义可展开的列表 item
 ***/
public abstract class KnowledgeExpandItemView extends RelativeLayout implements View.OnClickListener {
    protected TextView titleView;
    protected ImageView expandIcon;
    protected Context context;
    //三种item的标识符
    protected final int kindFirst = 0;
    protected final int kindSecond = 1;
    protected final int kindThird = 2;
    protected RelativeLayout rootLayout;
    //展开折叠状态监听钩子
    protected ItemExpandStateListener expandStateListener;
    protected int level;
    protected TextView answerCountView;
    protected ErrowAreaView errowArea;
    protected ImageView errowIcon;
    private AnswerSpreadData spreadData;
    // 0-未展开 1-已展开 2-不可展开
    protected int expandState;
    protected Class<?> target;
    protected com.hy.up91.android.edu.view.listener.ItemRightButtonClickListener rightButtonListener;


    public KnowledgeExpandItemView(Context context) {
        super(context);
        this.context = context;
        // Order matters here: getView must inflate the subclass layout before bindViews can find
        // any child. This runs during construction, before subclass field initializers.
        getView();
        bindViews();
    }

    protected abstract void getView();


    public void setTarget(Class target) {
        this.target = target;
    }

    /**
     * 查找到相应的控件
     */
    protected void bindViews() {
        rootLayout = (RelativeLayout) findViewById(R.id.rl_knowledge_item_root);
        expandIcon = (ImageView) findViewById(R.id.iv_instructions_icon);
        titleView = (TextView) findViewById(R.id.tv_knowledge_point_name);
        lineAbove = findViewById(R.id.line_above);
        lineBelow = findViewById(R.id.line_below);
        answerCountView = (TextView) findViewById(R.id.tv_answer_count);
        errowArea = (ErrowAreaView) findViewById(R.id.eav);
        errowIcon = (ImageView) findViewById(R.id.iv_errow_exercise);
        // Below API 17 the root layout is drawn with a software layer.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
            rootLayout.setLayerType(LAYER_TYPE_SOFTWARE, null);
        }
    }

    /*
    *
    * Note:设置item的数据
    *
    * */
    public void setData(AnswerSpreadData spreadData, boolean isFirst) {
        this.spreadData = spreadData;
        // Click listeners are wired here rather than in the constructor. A row that was never
        // bound with data has no click handling, so onClick never runs with a null spreadData.
        bindClickListeners();
        level = spreadData.getLevel();
        //显示不同级别的layout
        if (spreadData.isExpandAble()) {//可展开
            if (level == 1) {
                // For an expandable level-1 row, expanded shows only the lower line (mode 1) and
                // collapsed shows none (mode 0). A collapsed first exam-note item switches to mode
                // 5, which also hides both lines.
                int lineMode = 0;//没有下间隔线
                if (spreadData.isExpanded()) {
                    expandIcon.setImageResource(ThemeUtil.getThemeAttrResId(R.attr.ic_expanded1));
                    lineMode = 1;
                } else {
                    expandIcon.setImageResource(ThemeUtil.getThemeAttrResId(R.attr.ic_expandable1));
                }
                //第一个item考试重点这里显示没有上下间隔线
                if (isFirst && spreadData.isFirstNote()) {
                    if (lineMode == 1) {
                        lineMode = 1;
                    } else {
                        lineMode = 5;
                    }
                }
                setLineVisibility(lineMode);
            } else if (level == 2) {
                if (spreadData.isExpanded()) {
                    expandIcon.setImageResource(ThemeUtil.getThemeAttrResId(R.attr.ic_expanded2));
                    setLineVisibility(2);
                } else {
                    // Collapsed rows with background type 2 keep both lines (mode 2); all other
                    // collapsed rows keep only the upper line (mode 3).
                    if (spreadData.getBackgroupType() == 2) {
                        setLineVisibility(2);
                    } else {
                        setLineVisibility(3);
                    }
                    expandIcon.setImageResource(ThemeUtil.getThemeAttrResId(R.attr.ic_expandable2));
                }
            } else if (level == 3) {
                if (spreadData.isExpanded()) {
                    expandIcon.setImageResource(ThemeUtil.getThemeAttrResId(R.attr.ic_expanded3));
                    setLineVisibility(2);
                } else {
                    expandIcon.setImageResource(ThemeUtil.getThemeAttrResId(R.attr.ic_expandable3));
                    if (spreadData.getBackgroupType() == 2) {
                        setLineVisibility(2);
                    } else {
                        setLineVisibility(3);
                    }
                }
            }
        } else {//不可展开
            if (level == 1) {
                expandIcon.setImageResource(ThemeUtil.getThemeAttrResId(R.attr.ic_unexpand1));
                if (isFirst && spreadData.isFirstNote()) {
                    setLineVisibility(5);
                } else {
                    setLineVisibility(0);
                }

            } else if (level == 2) {
                expandIcon.setImageResource(ThemeUtil.getThemeAttrResId(R.attr.ic_unexpand2));

            } else if (level == 3) {
                expandIcon.setImageResource(ThemeUtil.getThemeAttrResId(R.attr.ic_unexpand3));
            } else if (level == 4) {
                expandIcon.setImageResource(ThemeUtil.getThemeAttrResId(R.attr.ic_unexpand3));
            }

            // For non-expandable rows this block sets the lines again after the level check above,
            // so its result is the one shown. Background type 2 gives both lines. Level 1 gives
            // none (mode 5 if first, else 0). Deeper levels give only the upper line.
            if (spreadData.getBackgroupType() == 2) {
                setLineVisibility(2);//有上下间隔线
            } else {
                if (spreadData.getLevel() == 1) {
                    if (isFirst) {
                        setLineVisibility(5);
                    } else {
                        setLineVisibility(0);
                    }
                } else {
                    setLineVisibility(3);//有上间隔线
                }
            }

        }
        // Passes answered, unanswered, zero and total; for example, 3 answered of 10 gives (3, 7,
        // 0, 10).
        errowArea.setValues(spreadData.getAnswerCount(), spreadData.getTotalCount() - spreadData.getAnswerCount(), 0, spreadData.getTotalCount());
        titleView.setText(spreadData.getTitle() + " ");
        // Fills the has_answer_item format string with the answered count first and the total
        // second.
        answerCountView.setText(String.format(getResources().getString(R.string.has_answer_item), spreadData.getAnswerCount(), spreadData.getTotalCount()));
        // Derives 0 (collapsed), 1 (expanded) or 2 (not expandable) from the data. onClick only
        // ever toggles between 0 and 1.
        if (!spreadData.isExpandAble()) {
            expandState = 2;
        } else if (spreadData.isExpanded()) {
            expandState = 1;
        } else {
            expandState = 0;
        }
        this.rootLayout.setBackgroundResource(ThemeUtil.getThemeAttrResId(R.attr.bg_common_item_selector));

    }

    protected View lineAbove;
    protected View lineBelow;

    /**
     * 0-没有上下间隔线
     * 1-有下间隔线
     * 2-有上下间隔线
     * 3.有上间隔线
     * 4-有下间隔线
     * 5.没有上下间隔线
     */
    private void setLineVisibility(int mode) {
        // Modes 0 and 5 give the same result, as do modes 1 and 4. Any value outside 0 to 5 leaves
        // both lines as they were.
        switch (mode) {
            case 0:
                lineBelow.setVisibility(View.GONE);
                lineAbove.setVisibility(View.GONE);
                break;
            case 1:
                lineBelow.setVisibility(View.VISIBLE);
                lineAbove.setVisibility(View.GONE);
                break;
            case 2:
                lineBelow.setVisibility(View.VISIBLE);
                lineAbove.setVisibility(View.VISIBLE);
                break;
            case 3:
                lineBelow.setVisibility(View.GONE);
                lineAbove.setVisibility(View.VISIBLE);
                break;
            case 4:
                lineBelow.setVisibility(View.VISIBLE);
                lineAbove.setVisibility(View.GONE);
                break;
            case 5:
                lineBelow.setVisibility(View.GONE);
                lineAbove.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * 设置点击监听器
     */
    private void bindClickListeners() {
        rootLayout.setOnClickListener(this);
        errowIcon.setOnClickListener(this);
    }


    public final void setItemExpandStateListener(ItemExpandStateListener expandStateListener) {
        this.expandStateListener = expandStateListener;
    }

    public final void setItemRightButtonClickListener(com.hy.up91.android.edu.view.listener.ItemRightButtonClickListener rightButtonListener) {
        this.rightButtonListener = rightButtonListener;
    }

    @Override
    public void onClick(View v) {
        // A tap on the right icon always goes to rightButtonListener, and a tap on a
        // non-expandable row does the same. A tap on an expandable row flips expandState between 0
        // and 1 and reports the bean to expandStateListener. Neither listener is null-checked.
        if (v.getId() == R.id.iv_errow_exercise) {
            rightButtonListener.onRightButtonClick(spreadData);
        } else if (v.getId() == R.id.rl_knowledge_item_root) {
            if (!spreadData.isExpandAble()) {
                rightButtonListener.onRightButtonClick(spreadData);
            } else {
                if (expandState == 0) {
                    expandState = 1;
                    expandStateListener.onExpandStateChanged(spreadData);
                } else if (expandState == 1) {
                    expandState = 0;
                    expandStateListener.onExpandStateChanged(spreadData);
                }
            }
        }
    }

    /**
     * Fired after a row tap has flipped expandState. It receives the row's data item, not the new
     * state value.
     */
    public interface ItemExpandStateListener {
        /**
         * 当展开折叠状态发生变化时调用
         *
         * @param bean a bean associated with  current item
         */
        void onExpandStateChanged(AnswerSpreadData bean);
    }
}
