/*
 * Feeds a RecyclerView with a list of course and book rows. Each ListItem carries a view type and
 * a data object, and the type selects the row holder: 2 for a course, 3 for a book, 4 for a
 * footer. Creating a holder inflates the row layout; binding passes the item's data to that
 * holder's bindData. Course rows choose a status line by priority, dim when offline, show up to
 * three teacher avatars in a nested horizontal list, and hide their dividers before a footer or at
 * the end of the list. Each holder reads the click listener only in its constructor, so
 * setListener must be called before rows are created.
 */
package com.nd.android.lesson.course.mine;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.gensee.utils.StringUtil;
import com.nd.android.lesson.R;
import com.nd.android.lesson.course.detail.BaseViewHolder;
import com.nd.android.lesson.course.detail.ListItem;
import com.nd.android.lesson.model.Cover;
import com.nd.android.lesson.model.MyBook;
import com.nd.android.lesson.model.MyCourseItem;
import com.nd.android.lesson.util.ListUtils;
import com.nd.android.lesson.view.evaluate.CommentEditActivity;
import com.nd.hy.android.hermes.assist.util.AppUtils;
import com.nd.hy.android.hermes.assist.util.DateTimeUtils;
import com.nd.hy.android.hermes.assist.util.IsoDateUtils;
import com.nd.hy.android.hermes.assist.view.helper.ThemeUtil;
import com.nd.hy.android.hermes.frame.base.AppContext;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import jp.wasabeef.glide.transformations.ColorFilterTransformation;
import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

/**
 * Holders are inner classes, so they read context, listener and the item list directly from this
 * adapter instance.
 */
public class MyCourseAdapter extends RecyclerView.Adapter {
    /**
     * Read by position for binding, for type lookup and for the count; a null list yields a count
     * of zero.
     */
    private List<ListItem> items;
    /**
     * Read only inside the row holder constructors; holders created before setListener have no
     * item click handler.
     */
    private OnCourseClickListener listener;
    private Context context;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast assumes every holder came from createItemViewHolder, so all of them extend
        // BaseViewHolder.
        bindViewHolder((BaseViewHolder) holder,position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent,viewType);
    }
    /**
     * Items are set before context is stored; context is needed only later, when rows are inflated
     * and bound.
     */
    public MyCourseAdapter(Context context,List<ListItem> items){
        setItems(items);
        this.context=context;
    }

    public void setListener(OnCourseClickListener listener) {
        this.listener = listener;
    }

    /**
     * The list is not followed by a change notification, so a caller that replaces the items must
     * notify the RecyclerView.
     */
    public void setItems(List<ListItem> items) {
        this.items = ListUtils.copyList(items);
    }

    public BaseViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        // A view type other than 2, 3 or 4 leaves both locals null, so null is returned as the
        // holder. This includes -1, which getItemViewType reports for an out-of-range position.
        BaseViewHolder viewHolder = null;
        View view = null;
        switch (viewType) {
            case 2:
                view = LayoutInflater.from(context).inflate(R.layout.list_item_my_course, parent, false);
                viewHolder = new CourseItemViewHolder(view);
                break;
            case 3:
                view = LayoutInflater.from(context).inflate(R.layout.list_item_my_book, parent, false);
                viewHolder = new BookViewHolder(view);
                break;
            case 4:
                view = LayoutInflater.from(context).inflate(R.layout.list_item_my_course_footer, parent, false);
                viewHolder = new FooterViewHolder(view);
                break;
        }
        return viewHolder;
    }

    public void bindViewHolder(BaseViewHolder holder, int position) {
        // The item's data object must match the data type of the holder chosen for its view type,
        // or the bind fails with a ClassCastException.
        holder.bindData(items.get(position).getData(), position);
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The -1 fallback also serves CourseItemViewHolder, which probes position + 1 and may ask
        // one step past the end.
        int type = -1;
        try {
            type = items.get(position).getType();
        } catch (IndexOutOfBoundsException ignored) {
            // out-of-range positions report -1
        }
        return type;
    }
    /**
     * Book row showing a cover, title, subtitle and a button that opens the comment editor.
     */
    class BookViewHolder extends BaseViewHolder<MyBook>{
        private ImageView coverView;
        private TextView titleView, subtitleView,evaluateButton;
        public BookViewHolder(View itemView) {
            super(itemView);
            // The listener is checked once here, so a null listener at construction leaves this
            // row unclickable for its whole life.
            if (listener!=null){
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // getAdapterPosition gives the row's current position, which can be
                        // RecyclerView.NO_POSITION (-1) while a layout change is pending.
                        listener.onItemClick(v,getAdapterPosition());
                    }
                });
            }
        }

        @Override
        protected void bindItemView(View itemView) {
            coverView = findView(itemView, R.id.iv_book_icon);
            titleView = findView(itemView, R.id.tv_book_title);
            subtitleView = findView(itemView,R.id.tv_book_des);
            evaluateButton=findView(itemView,R.id.tv_add_evaluate);
            // swallows clicks so they don't reach the item view
            findView(itemView,R.id.rl_order_info).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
        }

        @Override
        public void bindData(final MyBook data, int position) {
            titleView.setText(data.getCourseTitle());
            subtitleView.setText(data.getSubTitle());
            bindEvaluate(data);
            List<Cover> covers=data.getCourseCovers();
            // Only the first cover is used; when there are no covers, an empty URL is passed to
            // loadCover.
            loadCover(covers!=null&&covers.size()>0?covers.get(0).getUrl():"");
        }
        private void bindEvaluate(final MyBook data){
            // Both branches open the same comment editor with the course id and null. They differ
            // only in the label ("my review" versus "write a review"), text color and background.
            if(data.isHasEvaluate()){
                evaluateButton.setText("我的评价");
                evaluateButton.setTextColor(ThemeUtil.getThemeAttrColor(R.attr.black_54_gray_54));
                evaluateButton.setBackgroundResource(ThemeUtil.getThemeAttrResId(R.attr.bg_btn_my_evaluate));
                evaluateButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        CommentEditActivity.start(context, data.getCoursId(), null);
                    }
                });
            }else{
                evaluateButton.setText("写评价");
                evaluateButton.setTextColor(ThemeUtil.getThemeAttrColor(R.attr.primary_textcolor));
                evaluateButton.setBackgroundResource(ThemeUtil.getThemeAttrResId(R.attr.bg_btn_add_evaluate));
                evaluateButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        CommentEditActivity.start(context, data.getCoursId(), null);
                    }
                });
            }
        }
        private void loadCover(String url) {
            // Loads through the application context, center-crops, caches both source and result
            // on disk and cross-fades in. It then applies the theme's translucent black color
            // filter and a rounded-corner transformation with radius 4 and margin 0.
            Glide.with(AppContext.getAppContext())
                    .load(url)
                    .centerCrop()
                    .placeholder(ThemeUtil.getThemeAttrResId(R.attr.ic_common_course))
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .crossFade()
                    .bitmapTransform(new ColorFilterTransformation(Glide.get(AppContext.getAppContext()).getBitmapPool(),
                                    ThemeUtil.getThemeAttrColor(R.attr.common_trans_black_40)),
                            new RoundedCornersTransformation(Glide.get(AppContext.getAppContext()).getBitmapPool(), 4, 0))
                    .into(coverView);
        }
    }
    /**
     * Footer row with no views to find and no data to bind; its only effect on other rows is
     * through its view type 4.
     */
    class FooterViewHolder extends BaseViewHolder<Integer>{

        public FooterViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        protected void bindItemView(View itemView) {

        }

        @Override
        public void bindData(Integer data, int position) {

        }
    }
    /**
     * Course row showing the title, optional subtitle, live tag, a status line, an offline shadow,
     * teacher avatars and dividers.
     */
    class CourseItemViewHolder extends BaseViewHolder<MyCourseItem>{
        private TextView titleView, subtitleView, liveTagView,liveInfoView;
        private RecyclerView teacherList;
        private LinearLayout liveLayout;
        private View offlineShadow,line1,divider,line2;

        public CourseItemViewHolder(View itemView) {
            super(itemView);
            if (listener!=null){
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onItemClick(v,getAdapterPosition());
                    }
                });
            }
        }

        @Override
        protected void bindItemView(View itemView) {
            titleView = (TextView) itemView.findViewById(R.id.tv_course_title);
            subtitleView = (TextView) itemView.findViewById(R.id.tv_subtitle);
            liveTagView = (TextView) itemView.findViewById(R.id.tv_live_tag);
            liveInfoView = (TextView) itemView.findViewById(R.id.tv_live_info);
            teacherList = (RecyclerView) itemView.findViewById(R.id.rv_teacher);
            liveLayout=(LinearLayout)itemView.findViewById(R.id.ll_live);
            offlineShadow=itemView.findViewById(R.id.view_off_line_shadow);
            line1=itemView.findViewById(R.id.line1);
            divider=itemView.findViewById(R.id.divider);
            line2=itemView.findViewById(R.id.line2);
        }

        @Override
        public void bindData(MyCourseItem data, int position) {
            titleView.setText(data.getCourseTitle());
            // Visibility is set in both branches because recycled views keep the state left by
            // their previous binding.
            if (TextUtils.isEmpty(data.getSubTitle())) {
                subtitleView.setVisibility(View.GONE);
            } else {
                subtitleView.setVisibility(View.VISIBLE);
                subtitleView.setText(data.getSubTitle());
            }
            //是否是直播
            if (data.getLiveType() == 0) {
                // A live type of 0 hides the tag; any other value shows it.
                liveTagView.setVisibility(View.GONE);
            } else {
                liveTagView.setVisibility(View.VISIBLE);
            }
            //直播/回播信息或上次学习信息
            boolean hasLiveInfo=false;
            // Status priority: live now, then a live session later today, then the last studied
            // resource, then the start-study prompt. The two live cases are checked only when
            // courseLive is non-empty.
            String liveInfo=data.getCourseLive();
            if(!TextUtils.isEmpty(liveInfo)){
                // Detection relies on the courseLive text containing the same wording as the
                // localized living string resource.
                if (liveInfo.contains(context.getString(R.string.living))) {
                    liveInfoView.setText(R.string.living);
                    liveInfoView.setCompoundDrawablesWithIntrinsicBounds(ThemeUtil.getThemeAttrResId(R.attr.ic_live_now),0, 0, 0);
                    liveInfoView.setTextColor(ThemeUtil.getThemeAttrColor(R.attr.price_orange));
                    hasLiveInfo=true;
                }else if(!StringUtil.isEmpty(data.getLatestLiveTime())&& DateTimeUtils.isSameDay(data.getLatestLiveTime())){
                    // For example, a latestLiveTime on the current day at 19:30 is parsed,
                    // formatted with "HH:mm" to "19:30" and inserted into the today_live_time
                    // string.
                    Date date= IsoDateUtils.parseDate(data.getLatestLiveTime());
                    String time=DateTimeUtils.formatWithPattern(date,"HH:mm");
                    liveInfoView.setText(context.getString(R.string.today_live_time, time));
                    liveInfoView.setTextColor(ThemeUtil.getThemeAttrColor(R.attr.color_primary_color_dark_blue));
                    // Compound drawables are cleared in every non-live branch so a recycled view
                    // cannot keep the live icon.
                    liveInfoView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                    hasLiveInfo=true;
                }
            }
            if(!hasLiveInfo){
                boolean hasUserLastViewInfo=false;
                if(data.getUserLastView()!=null){
                    // The title of the last viewed resource is inserted into the last-study format
                    // string.
                    liveInfoView.setText(String.format(context.getString(R.string.plt_course_detail_last_study), data.getUserLastView().getResTitle()));
                    liveInfoView.setTextColor(ThemeUtil.getThemeAttrColor(R.attr.color_black38));
                    liveInfoView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                    hasUserLastViewInfo=true;
                }
                if(!hasUserLastViewInfo){
                    liveInfoView.setTextColor(ThemeUtil.getThemeAttrColor(R.attr.color_black38));
                    liveInfoView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                    liveInfoView.setText(context.getString(R.string.start_study));
                }
            }

            // The shadow appears only when the course has no downloaded resources and there is no
            // network connection; either one clears it.
            if (!data.isHasDownResource()&&!AppUtils.isNetworkConnected(context)){
                offlineShadow.setVisibility(View.VISIBLE);
            }else{
                offlineShadow.setVisibility(View.GONE);
            }

            List<MyCourseItem.Teacher> teachers=data.getTeachers();
            if(teachers!=null&&!teachers.isEmpty()){
                // show at most three teachers plus a "more" placeholder
                if(teachers.size()>3){
                    // Five teachers become the first three plus one empty Teacher, four entries in
                    // all. A fresh ArrayList is needed because adding to a subList view would
                    // write through to the data's own list.
                    teachers=new ArrayList<>(teachers.subList(0,3));
                    teachers.add(new MyCourseItem.Teacher());
                }
                teacherList.setVisibility(View.VISIBLE);
                // A new layout manager and a new avatar adapter are attached on every bind.
                teacherList.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
                teacherList.setAdapter(new TeacherAvatarAdapter(teachers));
            }else{
                teacherList.setVisibility(View.GONE);
            }
            // Past the end, getItemViewType returns -1, so the last row is caught by the count
            // check instead. For example, with 5 items, position 4 matches 4 + 1 == 5 and its
            // dividers are hidden.
            if(MyCourseAdapter.this.getItemViewType(position+1)==4||MyCourseAdapter.this.getItemCount()==position+1){
                hideDividers();
            }else{
                showDividers();
            }
        }

        /**
         * Shows all three divider views that separate this row from the next course row.
         */
        private void showDividers(){
            line1.setVisibility(View.VISIBLE);
            divider.setVisibility(View.VISIBLE);
            line2.setVisibility(View.VISIBLE);
        }
        /**
         * Hides all three divider views, used before a footer or on the last row.
         */
        private void hideDividers(){
            line1.setVisibility(View.GONE);
            divider.setVisibility(View.GONE);
            line2.setVisibility(View.GONE);
        }
        /**
         * Nested adapter for one course's avatars; it uses the outer adapter's context to inflate
         * rows and load images.
         */
        class TeacherAvatarAdapter extends RecyclerView.Adapter {
            private List<MyCourseItem.Teacher> teachers;

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
                bindViewHolder((TeacherAvatarViewHolder) holder,position);
            }

            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                return createItemViewHolder(parent,viewType);
            }

            public TeacherAvatarAdapter(List<MyCourseItem.Teacher> data) {
                // Built from the list that bindData may already have cut to three entries plus a
                // placeholder.
                teachers = ListUtils.copyList(data);
            }

            public TeacherAvatarViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
                View view = LayoutInflater.from(context).inflate(R.layout.list_item_user_avatar, parent, false);
                return new TeacherAvatarViewHolder(view);
            }

            public void bindViewHolder(TeacherAvatarViewHolder holder, int position) {
                holder.bindData(teachers.get(position), position);
            }

            @Override
            public int getItemCount() {
                return teachers == null ? 0 : teachers.size();
            }

            class TeacherAvatarViewHolder extends BaseViewHolder<MyCourseItem.Teacher> {
                private ImageView avatarView;

                public TeacherAvatarViewHolder(View itemView) {
                    super(itemView);
                }

                @Override
                protected void bindItemView(View itemView) {
                    avatarView = (ImageView) itemView.findViewById(R.id.iv_avatar);
                }

                @Override
                public void bindData(MyCourseItem.Teacher data, int position) {
                    // the fourth slot is the "more" placeholder
                    if (position == 3) {
                        // Position 3 exists only when the list was truncated, because lists of
                        // more than three are cut to three plus the placeholder.
                        avatarView.setImageResource(ThemeUtil.getThemeAttrResId(R.attr.ic_teacher_more));
                    } else {
                        // Loads the logo with the adapter's context, crops it to a circle, shows
                        // the theme placeholder while loading and caches on disk.
                        Glide.with(context)
                                .load(data.getLogo())
                                .bitmapTransform(new jp.wasabeef.glide.transformations.CropCircleTransformation(Glide.get(context).getBitmapPool()))
                                .placeholder(ThemeUtil.getThemeAttrResId(R.attr.ic_teacher_header))
                                .diskCacheStrategy(DiskCacheStrategy.ALL)
                                .into(avatarView);
                    }
                }
            }
        }
    }

}
