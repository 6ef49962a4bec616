/*
 * Maps each ListItem of the course detail list to a view holder by its integer type, inflating one
 * layout for each type from 5 to 14, and forwards each item's data to that holder's bindData. Two
 * flags record whether a book info holder (type 6) or a recommended holder (type 14) has been
 * created, and holders inflated later use them to relabel or hide headers. The flags are set when
 * holders are created and are only ever set to true, so the labels depend on the order in which
 * RecyclerView creates holders, not on item positions.
 */
package com.nd.android.lesson.course.detail.holder;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nd.android.lesson.R;
import com.nd.android.lesson.course.detail.BaseViewHolder;
import com.nd.android.lesson.course.detail.ListItem;
import com.nd.android.lesson.util.ListUtils;

import java.util.List;

public class DetailAdapter extends RecyclerView.Adapter{
    private Context context;
    private List<ListItem> items;
    private boolean hasBookInfo;
    private boolean hasRelateCourseRow;

    public DetailAdapter(Context context, List<ListItem> items) {
        this.context = context;
        setItems(items);
    }

    public void setItems(List<ListItem> items) {
        this.items = ListUtils.copyList(items);
    }

    public  BaseViewHolder createHolder(ViewGroup parent, int viewType){
        BaseViewHolder holder = null;
        View view = null;
        // A viewType outside 5 to 14 matches no case, so null is returned.
        switch (viewType){
            case 5:
                view = LayoutInflater.from(context).inflate(R.layout.list_item_sub_detail_info, parent, false);
                holder = new CourseInfoHolder(context, view);
                break;
            case 6:
                hasBookInfo = true;
                view = LayoutInflater.from(context).inflate(R.layout.list_item_sub_detail_book_info, parent, false);
                holder = new BookInfoHolder(view);
                break;
            case 7:
                view = LayoutInflater.from(context).inflate(R.layout.list_item_sub_detail_teacher, parent, false);
                // True only if a type 6 holder was created earlier; the teacher header then gets a
                // fixed replacement label.
                if(hasBookInfo){
                    ((TextView)view.findViewById(R.id.tv_techer_introduce)).setText("作者");
                }
                holder = new TeacherHolder(context, view);
                break;
            case 8:
                view = LayoutInflater.from(context).inflate(R.layout.list_item_sub_detail_evaluate, parent, false);
                holder = new EvaluateSummaryHolder(context, view);
                break;
            case 9:
                view = LayoutInflater.from(context).inflate(R.layout.list_item_sub_detail_empty_evaluate, parent, false);
                holder = new EmptyEvaluateHolder(view);
                break;
            case 10:
                view = LayoutInflater.from(context).inflate(R.layout.list_item_sub_detail_intro, parent, false);
                holder = new DescriptionHolder(view);
                break;
            case 11:
                view = LayoutInflater.from(context).inflate(R.layout.list_item_sub_detail_catalog, parent, false);
                holder = new CatalogHolder(view);
                break;
            case 12:
                view = LayoutInflater.from(context).inflate(R.layout.list_item_sub_detail_apply_info, parent, false);
                // The same flag swaps the apply info header for a fixed label, but only for
                // holders inflated after a book info holder.
                if(hasBookInfo){
                    ((TextView)view.findViewById(R.id.tv_item_type_header)).setText("购买须知");
                }
                holder = new ApplyInfoHolder(view);
                break;
            case 13:
                view = LayoutInflater.from(context).inflate(R.layout.list_item_sub_detail_relate_courses, parent, false);
                // The header is hidden only when both flags are already set; a type 13 row created
                // before any type 14 row keeps its header.
                if(hasBookInfo && hasRelateCourseRow){
                    ((LinearLayout)view.findViewById(R.id.ll_header)).setVisibility(View.GONE);
                }
                holder = new RecommendedCourseHolder(context, view);
                break;
            case 14:
                // Uses the same layout as type 13 but a RecommendedHolder, and records that such a
                // row has been created.
                view = LayoutInflater.from(context).inflate(R.layout.list_item_sub_detail_relate_courses, parent, false);
                hasRelateCourseRow = true;
                holder = new RecommendedHolder(context, view);
                break;
        }
        return holder;
    }

    public void bindHolder(BaseViewHolder holder, int position){
        // Passes the item's raw data to the holder without a check, so each item must carry the
        // type its holder expects, e.g. a CourseInfo for type 6 and a String for type 12; a
        // mismatch throws ClassCastException at bind time.
        holder.bindData(items.get(position).getData(), position);
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return items == null ? 0: items.size();
    }

    @Override
    public int getItemViewType(int position) {
        return items.get(position).getType();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((BaseViewHolder)holder, position);
    }
}
