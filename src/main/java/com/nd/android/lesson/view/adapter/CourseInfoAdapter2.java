/*
 * Renders a course detail page from one mixed list of objects, choosing each row's layout from the
 * class of the item and, for strings and integers, from its value. getItemViewType maps an item to
 * a type, onCreateViewHolder inflates the matching holder, and onBindViewHolder hands the holder
 * to a bind method for that type. Several bind methods call getItemViewType on the rows just
 * before or after to style the ends of runs, such as dividers, grouped resource shapes and fade
 * gradients ahead of the see-all row. The host owns the list order, replaces it through setItems,
 * and receives see-all clicks through CourseInfoAdapterListener.
 */
package com.nd.android.lesson.view.adapter;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nd.android.lesson.R;
import com.nd.android.lesson.model.Chapter;
import com.nd.android.lesson.model.CourseEvaluate;
import com.nd.android.lesson.model.CourseInfo;
import com.nd.android.lesson.model.CourseTotalEvaluate;
import com.nd.android.lesson.model.LessonResource;
import com.nd.android.lesson.model.Teacher;
import com.nd.android.lesson.view.widget.StarView;
import com.nd.hy.android.hermes.assist.AssistSession;
import com.nd.hy.android.hermes.assist.util.AppUtils;
import com.nd.hy.android.hermes.assist.util.DateTimeUtils;
import com.nd.hy.android.hermes.assist.util.ImageLoaderHelper;
import com.nd.hy.android.hermes.assist.util.IsoDateUtils;
import com.nd.hy.android.hermes.assist.view.widget.CustomImageView;
import com.nd.hy.android.hermes.assist.view.widget.RichWebview;
import com.nd.hy.android.video.engine.util.TimeFormatUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.ParseException;
import java.util.List;

public class CourseInfoAdapter2 extends RecyclerView.Adapter {

    /**
     * Row type codes returned by getItemViewType; any item it cannot classify, and any position
     * past the end, gets -1.
     */
    private final int TYPE_VOID_HEADER = 0; // 空白头部
    private final int TYPE_IMAGE = 1; // 课程详情
    private final int TYPE_INFO_HEADER = 2; // 课程扩展信息的头部
    private final int TYPE_RELATED_INFO = 3; // 相关信息
    private final int TYPE_TEACHER = 4; // 讲师信息
    private final int TYPE_CHAPTER = 5; // 课程章节
    private final int TYPE_RESOURCE = 6; // 课程资源
    private final int TYPE_TEXT = 7; // 课程资源后面的文字（“查看全部目录”）
    private final int TYPE_RANK_HEADER = 8; // 课程头部评价
    private final int TYPE_EVALUATE = 9; // 课程评价内容
    private final int TYPE_EMPTY = 10; // 空
    /**
     * The list order is the page order, and neighbour checks in the bind methods depend on it,
     * e.g. resources grouped in a run and the see-all text right after the rows it follows.
     */
    private List<Object> items; // 课程信息
    private Context context; // 上下文
    private FragmentActivity activity; // activity
    private CourseInfoAdapterListener listener;
    /**
     * A value of 1 hides chapter prices and the free label in bindChapter.
     */
    private int courseType; //课程类型

    /**
     * The activity serves as the context for inflating layouts and reading strings and colors.
     */
    public CourseInfoAdapter2(final FragmentActivity activity, final List<Object> items, final CourseInfoAdapterListener listener,final int courseType) {
        this.items = items;
        this.activity = activity;
        this.courseType = courseType;
        this.context = activity;
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
        // A type not listed here, including -1, yields a null holder.
        return viewType == TYPE_VOID_HEADER ?
                new VoidHeaderHolder(LayoutInflater.from(context).inflate(R.layout.course_info_void_header, parent, false)) :
                viewType == TYPE_IMAGE ?
                        new InfoHtmlHolder(LayoutInflater.from(context).inflate(R.layout.course_info_image_item, parent, false)) :
                        viewType == TYPE_INFO_HEADER ?
                                new InfoHeaderHolder(LayoutInflater.from(context).inflate(R.layout.course_info_item_header, parent, false)) :
                                viewType == TYPE_RELATED_INFO ?
                                        new RelatedInfoHolder(LayoutInflater.from(context).inflate(R.layout.item_course_related_info, parent, false)) :
                                        viewType == TYPE_TEACHER ?
                                                new TeacherHolder(LayoutInflater.from(context).inflate(R.layout.teacher_info_item,parent,false)) :
                                                viewType == TYPE_CHAPTER ?
                                                        new ChapterHolder(LayoutInflater.from(context).inflate(R.layout.item_not_signed_catalog_chapter, parent, false)) :
                                                viewType == TYPE_RESOURCE ?
                                                        new ResourceHolder(LayoutInflater.from(context).inflate(R.layout.item_not_signed_catalog_resource, parent, false)) :
                                                viewType == TYPE_TEXT ?
                                                        new SeeAllHolder(LayoutInflater.from(context).inflate(R.layout.item_text, parent, false)) :
                                                viewType == TYPE_RANK_HEADER ?
                                                        new TotalEvaluateHolder(LayoutInflater.from(context).inflate(R.layout.item_rank_header,parent,false)) :
                                                viewType == TYPE_EVALUATE ?
                                                        new EvaluateHolder(LayoutInflater.from(context).inflate(R.layout.lesson_evaluate_item, parent, false)) :
                                                viewType == TYPE_EMPTY ?
                                                        new EmptyHolder(LayoutInflater.from(context).inflate(R.layout.holer_view, parent, false)) :
                                                null;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        // Void header, see-all and empty holders fall through every branch; they have nothing to
        // bind.
        if (holder instanceof InfoHeaderHolder) {
            bindInfoHeader(holder, position);
        } else if (holder instanceof RelatedInfoHolder) {
            bindRelatedInfo(holder, position);
        } else if (holder instanceof InfoHtmlHolder) {
            bindHtml(holder, position);
        } else if (holder instanceof TeacherHolder) {
            bindTeacher(holder,position);
        } else if (holder instanceof ChapterHolder) {
            bindChapter(holder,position);
        } else if (holder instanceof ResourceHolder) {
            bindResource(holder,position);
        } else if (holder instanceof TotalEvaluateHolder) {
            bindTotalEvaluate(holder,position);
        } else if (holder instanceof EvaluateHolder){
            bindEvaluate(holder,position);
        }
    }

    /**
     * Fills the rating summary from a CourseTotalEvaluate; a null item leaves the holder
     * untouched.
     */
    private void bindTotalEvaluate(RecyclerView.ViewHolder holder, final int position) {
        CourseTotalEvaluate total = (CourseTotalEvaluate) items.get(position);
        if (total != null){
            final TotalEvaluateHolder evaluateHolder = (TotalEvaluateHolder) holder;
            evaluateHolder.scoreText.setText(String.format(context.getString(R.string.total_evaluate_score), String.valueOf(total.getAvgEvaluateScore())));
            evaluateHolder.starView.setScore(total.getAvgEvaluateScore());
            int count = total.getEvaluateCount();
            // Clamps a negative count to 0, e.g. -3 shows as 0 reviews.
            count = count < 0 ? 0 : count;
            evaluateHolder.countText.setText(String.format(context.getString(R.string.total_evaluate_count), count));
        }
    }

    /**
     * Binds one review: author avatar and name, star score, relative date, text, optional
     * follow-up review and optional reply.
     */
    private void bindEvaluate(RecyclerView.ViewHolder holder, final int position) {
        final EvaluateHolder evaluateHolder = (EvaluateHolder) holder;
        final CourseEvaluate evaluate = (CourseEvaluate) items.get(position);

        // Shows the bottom line only when the next row is also a review, so the last review in a
        // run, or in the list, has none.
        if (getItemViewType(position + 1) != TYPE_EVALUATE){
            evaluateHolder.bottomLine.setVisibility(View.GONE);
        } else {
            evaluateHolder.bottomLine.setVisibility(View.VISIBLE);
        }

        // When there is no follow-up review, the whole follow-up layout is hidden, not just its
        // text.
        if (evaluate.isHasAddition()){
            evaluateHolder.additionalLayout.setVisibility(View.VISIBLE);
            evaluateHolder.additionalView.setVisibility(View.VISIBLE);
            evaluateHolder.additionalView.setText(context.getString(R.string.additional_comment_tag, evaluate.getAdditionalContent()));
        } else {
            evaluateHolder.additionalLayout.setVisibility(View.GONE);
        }

        if (evaluate.isHasExplain()){
            evaluateHolder.replyView.setVisibility(View.VISIBLE);
            String content = context.getString(R.string.admin_reply_content) + evaluate.getExplainContent();
            SpannableStringBuilder builder = new SpannableStringBuilder(content);
            // Colors characters 0 to 6 of the combined string, the start of the
            // admin_reply_content prefix, in the primary color; the reply text that follows keeps
            // the default color.
            builder.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.primary_color)), 0, 6, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            evaluateHolder.replyView.setText(builder);
        } else {
            evaluateHolder.replyView.setVisibility(View.GONE);
        }

        ImageLoader.getInstance().displayImage(evaluate.getAvatarPath(), evaluateHolder.avatarView, ImageLoaderHelper.CIRCLE_USER_fACE.getOptions());
        evaluateHolder.nameView.setText(evaluate.getNickName());
        evaluateHolder.scoreView.setScore(0f);
        evaluateHolder.scoreView.setScore(evaluate.getScore());
        evaluateHolder.dateView.setText(DateTimeUtils.formatRelativeTime(context, IsoDateUtils.parseMillis(evaluate.getCreateTime())));
        evaluateHolder.contentView.setText(evaluate.getContent());
    }

    /**
     * Binds one lesson resource: its title, a background shape chosen by its neighbours,
     * type-specific labels and a fade gradient when the see-all row is near.
     */
    private void bindResource(final RecyclerView.ViewHolder holder,final int position) {
        final ResourceHolder resourceHolder = (ResourceHolder) holder;
        final LessonResource lessonResource = (LessonResource) items.get(position);

        resourceHolder.titleView.setText(lessonResource.getTitle());

        //处理显示风格
        resourceHolder.bottomView.setVisibility(View.GONE);
        // All four shape views are hidden first because holders are recycled; exactly one is then
        // made visible below.
        resourceHolder.fullView.setVisibility(View.GONE);
        resourceHolder.middleView.setVisibility(View.GONE);
        resourceHolder.topView.setVisibility(View.GONE);
        // A resource with no resource neighbour on either side uses middleView.
        if (getItemViewType(position - 1) != TYPE_RESOURCE && getItemViewType(position + 1) != TYPE_RESOURCE){
            resourceHolder.middleView.setVisibility(View.VISIBLE);
        } else if (getItemViewType(position - 1) != TYPE_RESOURCE){
            resourceHolder.bottomView.setVisibility(View.VISIBLE);
        } else if (getItemViewType(position + 1) != TYPE_RESOURCE){
            resourceHolder.topView.setVisibility(View.VISIBLE);
        } else {
            resourceHolder.fullView.setVisibility(View.VISIBLE);
        }


        //对不同资源类型进行配置
        if (lessonResource.getResourceType() == 101) {
            resourceHolder.liveIcon.setVisibility(View.VISIBLE);
            // The begin date is formatted as yyyy-MM-dd so it can be compared with the same format
            // of server time.
            String lastTime = DateTimeUtils.formatDate(IsoDateUtils.parseDate(lessonResource.getBeginTime()), "yyyy-MM-dd");
            try {
                String today = DateTimeUtils.formatMillis(AssistSession.getInstance().getServerTime(),"yyyy-MM-dd");
                // Tomorrow is server time plus 86,400,000 ms (24 × 60 × 60 × 1000), in the same
                // date format.
                String tomorrow = DateTimeUtils.formatMillis(AssistSession.getInstance().getServerTime() + (24 * 60 * 60 * 1000), "yyyy-MM-dd");
                if (today.equals(lastTime)) {
                    resourceHolder.typeView.setText(context.getString(R.string.today));
                } else if (tomorrow.equals(lastTime)) {
                    resourceHolder.typeView.setText(context.getString(R.string.tomorrow));
                } else {
                    // substring(5) drops the four-digit year and the 年 after it, leaving month and
                    // day, e.g. 2019年03月08日 becomes 03月08日.
                    resourceHolder.typeView.setText(DateTimeUtils.formatDate(IsoDateUtils.parseDate(lessonResource.getBeginTime()), "yyyy年MM月dd日").substring(5));
                }
            } catch (ParseException e) {
                // On a ParseException the day label keeps its previous text, but the start time
                // below is still set.
                e.printStackTrace();
            }
            resourceHolder.resourceContentView.setText(DateTimeUtils.formatDate(IsoDateUtils.parseDate(lessonResource.getBeginTime()), "HH:mm"));//设置直播开始时间
        } else if (lessonResource.getResourceType() == 102 || lessonResource.getResourceType() == 103) {
            resourceHolder.liveIcon.setVisibility(View.GONE);
            resourceHolder.typeView.setText(context.getString(R.string.record));//设置直播回放
            // The duration is in seconds and is converted to milliseconds for the formatter, e.g.
            // 90 becomes 90000 ms.
            resourceHolder.resourceContentView.setText(TimeFormatUtils.formatDuration(lessonResource.getDuration() * 1000L, false));//设置课程时间
        } else if (lessonResource.getResourceType() == 0) {
            resourceHolder.liveIcon.setVisibility(View.GONE);
            resourceHolder.typeView.setText(context.getString(R.string.vedio));//设置视频
            resourceHolder.resourceContentView.setText(TimeFormatUtils.formatDuration(lessonResource.getDuration() * 1000L, false));//设置课程时间
        } else if (lessonResource.getResourceType() == 1) {
            resourceHolder.liveIcon.setVisibility(View.GONE);
            resourceHolder.typeView.setText(context.getString(R.string.document));//设置文档
            // Fills the num_page string with the page count as text.
            resourceHolder.resourceContentView.setText(context.getString(R.string.num_page, String.valueOf(lessonResource.getPageCount()))); //设置页数
        }

        //显示和隐藏渐变
        resourceHolder.halfGradientView.setVisibility(View.GONE);
        // Both gradients are reset because holders are recycled.
        resourceHolder.fullGradientView.setVisibility(View.GONE);
        // Row two before the see-all text gets the half gradient and the row right before it gets
        // the full one, e.g. for A, B, SeeAll: A half, B full.
        if (getItemViewType(position + 2) == TYPE_TEXT){
            resourceHolder.halfGradientView.setVisibility(View.VISIBLE);
            resourceHolder.fullGradientView.setVisibility(View.GONE);
        } else if (getItemViewType(position + 1) == TYPE_TEXT){
            resourceHolder.halfGradientView.setVisibility(View.GONE);
            resourceHolder.fullGradientView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Binds a chapter title and its price label; gradients follow the same see-all rule as
     * resources.
     */
    private void bindChapter(final RecyclerView.ViewHolder holder,final int position) {
        final ChapterHolder chapterHolder = (ChapterHolder) holder;
        final Chapter chapter = (Chapter) items.get(position);
        chapterHolder.titleView.setText((chapter).getTitle());
        if (courseType == 1){//该类型不显示价格
            chapterHolder.freeView.setVisibility(View.GONE);
            chapterHolder.priceView.setVisibility(View.GONE);
        } else {
            // A price of 0 shows the free label instead of a price.
            if (((Chapter) items.get(position)).getPrice() == 0) { //免费章节
                chapterHolder.freeView.setVisibility(View.VISIBLE);
                chapterHolder.priceView.setVisibility(View.GONE);
            } else {
                chapterHolder.freeView.setVisibility(View.GONE);
                chapterHolder.priceView.setVisibility(View.VISIBLE);
                // The price is divided by 100 as a float before trimming, e.g. 1990 becomes 19.9
                // in the rmb_ string.
                chapterHolder.priceView.setText(context.getString(R.string.rmb_, AppUtils.trimTrailingZeros(((Chapter) items.get(position)).getPrice() / 100f + "")));
            }
        }
        //显示和隐藏渐变
        chapterHolder.halfGradientView.setVisibility(View.GONE);
        chapterHolder.fullGradientView.setVisibility(View.GONE);
        // Same two-row lookahead as bindResource: half gradient two rows before the see-all text,
        // full gradient on the row right before it.
        if (getItemViewType(position + 2) == TYPE_TEXT){
            chapterHolder.halfGradientView.setVisibility(View.VISIBLE);
            chapterHolder.fullGradientView.setVisibility(View.GONE);
        } else if (getItemViewType(position + 1) == TYPE_TEXT){
            chapterHolder.halfGradientView.setVisibility(View.GONE);
            chapterHolder.fullGradientView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Binds one teacher's logo, name and introduction, with a divider between consecutive
     * teachers.
     */
    private void bindTeacher(final RecyclerView.ViewHolder holder, final int position) {
        final TeacherHolder teacherHolder = (TeacherHolder) holder;
        // The divider shows only when the next row is also a teacher, so the last teacher in a run
        // has none.
        if (getItemViewType(position + 1) != TYPE_TEACHER) {
            teacherHolder.dividerView.setVisibility(View.GONE);
        } else {
            teacherHolder.dividerView.setVisibility(View.VISIBLE);
        }

        // The logo loads only when the URL is non-empty; otherwise the image view is not touched.
        if (!TextUtils.isEmpty(((Teacher) items.get(position)).getLogo())) {
            ImageLoader.getInstance().displayImage(((Teacher) items.get(position)).getLogo(), teacherHolder.logoView, ImageLoaderHelper.CIRCLE_USER_fACE.getOptions());
        }
        teacherHolder.nameView.setText(((Teacher) items.get(position)).getName());
        teacherHolder.introView.setText(((Teacher) items.get(position)).getIntroduce());
    }

    /**
     * Loads the course's details HTML into the rich web view.
     */
    private void bindHtml(final RecyclerView.ViewHolder holder,final int position) {
        final InfoHtmlHolder htmlHolder = (InfoHtmlHolder) holder;
        htmlHolder.webView.loadHtml(((CourseInfo) items.get(position)).getDetails());
    }

    /**
     * Any string that is not a header title or the see-all text is treated as HTML and loaded as
     * is.
     */
    private void bindRelatedInfo(final RecyclerView.ViewHolder holder,final int position) {
        final RelatedInfoHolder relatedInfoHolder = (RelatedInfoHolder) holder;
        relatedInfoHolder.webView.loadHtml((String) items.get(position));
    }

    /**
     * Shows a section title string as the bold header.
     */
    private void bindInfoHeader(final RecyclerView.ViewHolder holder,final int position) {
        final InfoHeaderHolder infoHeaderHolder = (InfoHeaderHolder) holder;
        infoHeaderHolder.headerView.setText((String) items.get(position));
    }

    /**
     * Classifies an item by its runtime class and, for strings and integers, by its value; the
     * bind methods also call it with neighbour positions.
     */
    @Override
    public int getItemViewType(final int position) {
        int type = -1; // 出错了
        // Positions past the end return -1, so lookahead from the last rows matches no type.
        if (position > items.size() - 1){
            return type;
        }
        // An Integer item marks a spacer: 1 gives the void header, any other value the empty row.
        if (items.get(position) instanceof Integer){
             return type = (int) items.get(position) == 1 ? TYPE_VOID_HEADER : TYPE_EMPTY;
        } else if (items.get(position) instanceof String) { // 头的标志
            // Strings are matched against localized resource text: the teacher-intro, related-info
            // or catalog title becomes a header, the see-all text becomes the see-all row, and any
            // other string is related-info HTML. A related-info body equal to one of those titles
            // would be classified as that title.
            type = (((String) items.get(position)).equals(context.getString(R.string.teacher_intro)) ||
                    ((String) items.get(position)).equals(context.getString(R.string.relate_info)) ||
                    (((String) items.get(position)).equals(context.getString(R.string.course_catalog)))) ?
                    TYPE_INFO_HEADER : ((String) items.get(position)).equals(context.getString(R.string.see_all_catalog)) ? TYPE_TEXT : TYPE_RELATED_INFO;
        } else if (items.get(position) instanceof Chapter) {
            type = TYPE_CHAPTER;
        } else if (items.get(position) instanceof LessonResource){
            type = TYPE_RESOURCE;
        }else if (items.get(position) instanceof CourseEvaluate) {
            type = TYPE_EVALUATE;
        } else if (items.get(position) instanceof CourseTotalEvaluate){
            type = TYPE_RANK_HEADER;
        } else if (items.get(position) instanceof Teacher) {
            type = TYPE_TEACHER;
        }  else if (items.get(position) instanceof CourseInfo) {
            type = TYPE_IMAGE;
        }
        // Items of any class not listed above return -1.
        return type;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * 设置数据源
     *
     * @param items 数据源
     */
    public void setItems(final List<Object> items) {
        // Only replaces the list; the host must notify the adapter for the change to show.
        this.items = items;
    }

    /**
     * Only stores the type; chapter prices change on the next bind.
     */
    public void setCourseType(final int type) {
        this.courseType = type;
    }

    /**
     * 空白头部
     */
    private class VoidHeaderHolder extends RecyclerView.ViewHolder {

        public VoidHeaderHolder(final View itemView) {
            super(itemView);
        }

    }

    /**
     * 课程信息加粗的头部
     */
    private class InfoHeaderHolder extends RecyclerView.ViewHolder {

        TextView headerView;

        public InfoHeaderHolder(final View itemView) {
            super(itemView);
            headerView = (TextView) itemView.findViewById(R.id.tv_info_header);
        }
    }

    /**
     * 课程相关信息holder
     */
    private class RelatedInfoHolder extends RecyclerView.ViewHolder {

        RichWebview webView;

        public RelatedInfoHolder(final View itemView) {
            super(itemView);
            webView = ((RichWebview) itemView.findViewById(R.id.wv_info));
        }
    }

    /**
     * 课程信息html holder
     */
    private class InfoHtmlHolder extends RecyclerView.ViewHolder {

        RichWebview webView;

        public InfoHtmlHolder(final View itemView) {
            super(itemView);
            webView = (RichWebview) itemView.findViewById(R.id.tv_html);
        }
    }

    /**
     * 讲师信息holder
     */
    private class TeacherHolder extends RecyclerView.ViewHolder {
        ImageView logoView;
        TextView nameView;
        TextView introView;
        /**
         * Shown only between consecutive teachers; see bindTeacher.
         */
        View dividerView;

        public TeacherHolder(final View itemView) {
            super(itemView);
            logoView = (ImageView) itemView.findViewById(R.id.iv_teacher_header);
            nameView = (TextView) itemView.findViewById(R.id.tv_techer_name);
            introView = (TextView) itemView.findViewById(R.id.tv_techer_info);
            dividerView = itemView.findViewById(R.id.line);
        }
    }

    /**
     * 章节holder
     */
    private class ChapterHolder extends RecyclerView.ViewHolder {
        TextView titleView;
        TextView freeView;
        TextView priceView;
        View halfGradientView;
        View fullGradientView;

        public ChapterHolder(final View itemView) {
            super(itemView);
            titleView = (TextView) itemView.findViewById(R.id.tv_catalog_chapter);
            freeView = (TextView) itemView.findViewById(R.id.tv_free);
            priceView = (TextView) itemView.findViewById(R.id.tv_price);
            halfGradientView = itemView.findViewById(R.id.gradient_half);
            fullGradientView = itemView.findViewById(R.id.gradient_full);
        }
    }

    /**
     * 资源holder
     */
    private class ResourceHolder extends RecyclerView.ViewHolder {
        TextView titleView;
        ImageView liveIcon;
        TextView typeView;
        TextView resourceContentView;
        View halfGradientView;
        View fullGradientView;
        /**
         * fullView, topView, bottomView and middleView are the four background shapes, of which
         * bindResource shows exactly one.
         */
        View fullView;
        View topView;
        View bottomView;
        View middleView;

        public ResourceHolder(final View itemView) {
            super(itemView);
            titleView = (TextView) itemView.findViewById(R.id.tv_chapter_name);
            liveIcon = (ImageView) itemView.findViewById(R.id.iv_live);
            typeView = (TextView) itemView.findViewById(R.id.tv_chapter_resource_type);
            resourceContentView = (TextView) itemView.findViewById(R.id.tv_chapter_resource_content);
            halfGradientView = itemView.findViewById(R.id.gradient_half);
            fullGradientView = itemView.findViewById(R.id.gradient_full);
            fullView = itemView.findViewById(R.id.v_full);
            topView = itemView.findViewById(R.id.v_top);
            bottomView = itemView.findViewById(R.id.view_bottom);
            middleView = itemView.findViewById(R.id.v_middle);
        }
    }

    /**
     * 点击查看全部目录holder
     */
    private class SeeAllHolder extends RecyclerView.ViewHolder implements View.OnClickListener{

        /**
         * The whole row is clickable and forwards to the adapter's listener.
         */
        public SeeAllHolder(final View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Calls the listener with no null check, so the adapter must be given a non-null
            // listener when a see-all row is in the list.
            listener.onSeeAllClick();
        }
    }

    /**
     * 评价总览头部
     */
    private class TotalEvaluateHolder extends RecyclerView.ViewHolder {
        TextView scoreText;
        StarView starView;
        TextView countText;

        public TotalEvaluateHolder(final View itemView) {
            super(itemView);
            scoreText = (TextView) itemView.findViewById(R.id.tv_total_score);
            starView = (StarView) itemView.findViewById(R.id.bsv_total_score);
            countText = (TextView) itemView.findViewById(R.id.tv_replay_count);
        }
    }

    /**
     * 评价holder
     */
    private class EvaluateHolder extends RecyclerView.ViewHolder {

        CustomImageView avatarView;
        TextView nameView;
        TextView dateView;
        StarView scoreView;
        TextView contentView;
        RelativeLayout additionalLayout;
        TextView additionalView;
        TextView replyView;
        View bottomLine;

        public EvaluateHolder(final View itemView) {
            super(itemView);
            avatarView = (CustomImageView) itemView.findViewById(R.id.iv_avatar);
            nameView = (TextView) itemView.findViewById(R.id.tv_name);
            dateView = (TextView) itemView.findViewById(R.id.tv_date);
            scoreView = (StarView) itemView.findViewById(R.id.sv_score);
            contentView = (TextView) itemView.findViewById(R.id.tv_content);
            additionalLayout = (RelativeLayout) itemView.findViewById(R.id.rl_additonal_evaluate);
            additionalView = (TextView) itemView.findViewById(R.id.tv_additional_evaluate);
            replyView = (TextView) itemView.findViewById(R.id.tv_reply_content);
            bottomLine = itemView.findViewById(R.id.v_bottom_line);

        }
    }

    /**
     * 空holder
     */
    private class EmptyHolder extends RecyclerView.ViewHolder {

        public EmptyHolder(final View itemView) {
            super(itemView);
        }
    }

    /**
     * Implemented by the host to react when the see-all-catalog row is tapped.
     */
    public interface CourseInfoAdapterListener {
        /**
         * 点击查看全部目录的事件
         */
        void onSeeAllClick();
    }
}
