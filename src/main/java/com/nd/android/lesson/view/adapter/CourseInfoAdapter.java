/*
 * Renders a course detail page as one RecyclerView, choosing each row's kind from the runtime type
 * of its item in a mixed list. A String equal to one of three section-title resources becomes a
 * header row, and any other String is loaded as HTML. A SimpleCourse or CourseInfo shows its
 * details as HTML, and a Teacher shows an avatar, name and introduction. getItemViewType picks the
 * type and onCreateViewHolder inflates the matching layout. onBindViewHolder then routes by holder
 * class to a bind method, which casts the item back to its type.
 */
package com.nd.android.lesson.view.adapter;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nd.android.lesson.R;
import com.nd.android.lesson.model.CourseInfo;
import com.nd.android.lesson.model.SimpleCourse;
import com.nd.android.lesson.model.Teacher;
import com.nd.hy.android.hermes.assist.util.ImageLoaderHelper;
import com.nd.hy.android.hermes.assist.view.widget.RichWebview;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class CourseInfoAdapter extends RecyclerView.Adapter {
    /**
     * View type ids returned by getItemViewType. Any other item type gets -1, for which
     * onCreateViewHolder returns null.
     */
    private final int TYPE_COURSE_INFO = 1;
    private final int TYPE_HEADER = 2;
    private final int TYPE_RELATED = 3;
    private final int TYPE_TEACHER = 4;
    private Context context;
    private final FragmentActivity activity;
    private List<Object> items;

    /**
     * The activity also serves as the Context used for inflation and for reading the section-title
     * strings.
     */
    public CourseInfoAdapter(FragmentActivity activity, ArrayList<Object> items) {
        super();
        context = activity;
        this.activity = activity;
        this.items = items;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_COURSE_INFO) {
            return new DetailViewHolder(LayoutInflater.from(context).inflate(R.layout.course_info_image_item, parent, false));
        } else if (viewType == TYPE_HEADER) {
            return new HeaderViewHolder(LayoutInflater.from(context).inflate(R.layout.course_info_item_header, parent, false));
        } else if (viewType == TYPE_RELATED) {
            return new RelatedInfoViewHolder(LayoutInflater.from(context).inflate(R.layout.item_course_related_info, parent, false));
        } else if (viewType == TYPE_TEACHER) {
            return new TeacherViewHolder(LayoutInflater.from(context).inflate(R.layout.teacher_info_item, parent, false));
        }
        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Holder classes map one-to-one to view types, so each bind method can cast the item at
        // its position without checking it.
        if (holder instanceof HeaderViewHolder) {
            bindHeader(holder, position);
        } else if (holder instanceof RelatedInfoViewHolder) {
            bindRelatedInfo(holder, position);
        } else if (holder instanceof DetailViewHolder) {
            bindDetail(holder, position);
        } else if (holder instanceof TeacherViewHolder) {
            bindTeacher(holder, position);
        }
    }

    private void bindTeacher(RecyclerView.ViewHolder holder, int position) {
        TeacherViewHolder teacherHolder = (TeacherViewHolder) holder;
        // An empty logo skips loading and puts back the default face in a recycled holder.
        if (!TextUtils.isEmpty(((Teacher) items.get(position)).getLogo())) {
            ImageLoader.getInstance().displayImage(((Teacher) items.get(position)).getLogo(),
                    teacherHolder.logoView, ImageLoaderHelper.CIRCLE_USER_fACE.getOptions());
        } else {
            ImageLoader.getInstance().cancelDisplayTask(teacherHolder.logoView);
            teacherHolder.logoView.setImageResource(R.drawable.user_face_default_circle);
        }
        // Name and introduction are set on every bind, so a recycled holder shows this teacher's
        // text.
        teacherHolder.nameView.setText(((Teacher) items.get(position)).getName());
        teacherHolder.introView.setText(((Teacher) items.get(position)).getIntroduce());
    }

    private void bindDetail(RecyclerView.ViewHolder holder, int position) {
        DetailViewHolder detailHolder = (DetailViewHolder) holder;
        // A course-info row that is not a SimpleCourse is cast to CourseInfo, the only other type
        // getItemViewType maps to TYPE_COURSE_INFO.
        if (items.get(position) instanceof SimpleCourse) {
            detailHolder.htmlView.loadHtml(((SimpleCourse) items.get(position)).getDetails());
        } else {
            detailHolder.htmlView.loadHtml(((CourseInfo) items.get(position)).getDetails());
        }
    }

    private void bindRelatedInfo(RecyclerView.ViewHolder holder, int position) {
        RelatedInfoViewHolder relatedHolder = (RelatedInfoViewHolder) holder;
        // The string itself is the HTML body. getItemViewType sent it here because it matched none
        // of the three section titles.
        relatedHolder.webView.loadHtml((String) items.get(position));
    }

    private void bindHeader(RecyclerView.ViewHolder holder, int position) {
        HeaderViewHolder headerHolder = (HeaderViewHolder) holder;
        // Header strings are shown as plain text.
        headerHolder.headerView.setText((String) items.get(position));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Strings are compared by value against three string resources on every call. Example: the
        // teacher_intro text gives TYPE_HEADER, while an HTML snippet gives TYPE_RELATED.
        if (items.get(position) instanceof String) {
            if ((!((String) items.get(position)).equals(context.getString(R.string.teacher_intro)))
                    && (!((String) items.get(position)).equals(context.getString(R.string.relate_info)))
                    && (!((String) items.get(position)).equals(context.getString(R.string.course_catalog)))) {
                return TYPE_RELATED;
            } else {
                return TYPE_HEADER;
            }
        } else if ((items.get(position) instanceof SimpleCourse) || (items.get(position) instanceof CourseInfo)) {
            return TYPE_COURSE_INFO;
        } else if ((items.get(position) instanceof Teacher)) {
            return TYPE_TEACHER;
        }
        // Reached for items of any other class.
        return -1;
    }

    private class HeaderViewHolder extends RecyclerView.ViewHolder {
        TextView headerView;

        public HeaderViewHolder(View view) {
            super(view);
            headerView = (TextView) view.findViewById(R.id.tv_info_header);
        }
    }

    private class RelatedInfoViewHolder extends RecyclerView.ViewHolder {
        RichWebview webView;

        public RelatedInfoViewHolder(View view) {
            super(view);
            webView = (RichWebview) view.findViewById(R.id.wv_info);
        }
    }

    private class DetailViewHolder extends RecyclerView.ViewHolder {
        RichWebview htmlView;

        public DetailViewHolder(View view) {
            super(view);
            htmlView = (RichWebview) view.findViewById(R.id.tv_html);
        }
    }

    private class TeacherViewHolder extends RecyclerView.ViewHolder {
        ImageView logoView;
        TextView nameView;
        TextView introView;

        public TeacherViewHolder(View itemView) {
            super(itemView);
            logoView = (ImageView) itemView.findViewById(R.id.iv_teacher_header);
            nameView = (TextView) itemView.findViewById(R.id.tv_techer_name);
            introView = (TextView) itemView.findViewById(R.id.tv_techer_info);
        }
    }
}
