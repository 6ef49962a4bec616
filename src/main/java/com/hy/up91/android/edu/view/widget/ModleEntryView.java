/*
 * Clickable module tile showing a title, an icon and an optional hot badge. The constructor
 * inflates the layout through the overridable initView, then reads the title, color, icon and hot
 * flag from the ModleEntryView styleable and applies them with updateViews. onClick chooses a
 * destination only by comparing entryTitle with string resources, so a tile navigates only if its
 * title matches one of those strings.
 */
package com.hy.up91.android.edu.view.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.ColorRes;
import android.support.annotation.DrawableRes;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.hy.up91.android.edu.service.model.Course;
import com.hy.up91.android.edu.view.activity.MainActivity;
import com.nd.android.lesson.course.classroom.LessonListActivity;
import com.up591.android.R;

/**
 * description：模块入口
 */
public class ModleEntryView extends RelativeLayout implements View.OnClickListener {

    private String TAG = ModleEntryView.class.getSimpleName();
    protected TextView titleView;
    protected ImageView iconView;
    protected ImageView hotView;
    protected Context context;
    protected String entryTitle;
    /**
     * Holds a resolved color value rather than a resource id. readAttributes stores the output of
     * getColor, and setEntryColorRes converts the id before storing it.
     */
    protected int entryColorRes;
    protected int entryIconRes;
    protected boolean hot;

    public ModleEntryView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
        TypedArray typedArray = this.context.obtainStyledAttributes(attrs, R.styleable.ModleEntryView);
        if (typedArray != null) {
            readAttributes(typedArray);
            updateViews();
        }
        typedArray.recycle();
    }

    protected void updateViews() {
        titleView.setText(entryTitle);
        titleView.setTextColor(entryColorRes);
        iconView.setImageResource(entryIconRes);
        if (hot) {
            hotView.setVisibility(VISIBLE);
        } else {
            hotView.setVisibility(GONE);
        }
    }

    protected void readAttributes(TypedArray typedArray) {
        entryTitle = typedArray.getString(R.styleable.ModleEntryView_entry_tile);
        // When an attribute is absent, the title color defaults to opaque black and the icon to
        // -1.
        entryColorRes = typedArray.getColor(R.styleable.ModleEntryView_title_color, 0xFF000000);
        entryIconRes = typedArray.getResourceId(R.styleable.ModleEntryView_entry_icon, -1);
        hot = typedArray.getBoolean(R.styleable.ModleEntryView_isHot, false);
    }

    public ModleEntryView(Context context) {
        this(context, null);
    }

    protected void initView() {
        // Inflates into this view with attachToRoot set to true, so the returned root is the tile
        // itself and the click listener set in bindViews covers the whole tile.
        View rootView = LayoutInflater.from(context).inflate(R.layout.layout_modle_entry_commen_item, this, true);
        bindViews(rootView);
    }

    protected void bindViews(View rootView) {
        titleView = (TextView) rootView.findViewById(R.id.tv_entry);
        iconView = (ImageView) rootView.findViewById(R.id.iv_entry_icon);
        hotView = (ImageView) rootView.findViewById(R.id.iv_hot);
        rootView.setOnClickListener(this);

    }

    public String getEntryTitle() {
        return entryTitle;
    }

    public void setEntryTitle(String entryTitle) {
        this.entryTitle = entryTitle;
        titleView.setText(entryTitle);
        // Setting the bank title also turns the hot badge on; nothing here turns it off again.
        if (entryTitle.equals(context.getString(R.string.text_bank))) {
            hotView.setVisibility(VISIBLE);
        }
    }

    public int getEntryIconRes() {
        return entryIconRes;
    }

    public void setEntryIconRes(@DrawableRes int entryIconRes) {
        // Only stores the value; the icon view changes on the next updateViews call, and setHot
        // below works the same way.
        this.entryIconRes = entryIconRes;
    }

    public int getEntryColorRes() {
        return entryColorRes;
    }

    public void setEntryColorRes(@ColorRes int entryColorRes) {
        this.entryColorRes = context.getResources().getColor(entryColorRes);
        titleView.setTextColor(this.entryColorRes);
    }

    public void setHot(boolean hot) {
        this.hot = hot;
    }

    @Override
    public void onClick(View v) {
        // entryTitle must be non-null here. Bank always starts MainActivity with 2. Race and paper
        // start it with 2 when the current course is not open, and otherwise with 0 and 1
        // respectively. Lesson and book open LessonListActivity, book with argument 1.
        if (entryTitle.equals(context.getString(R.string.text_bank))) {
            MainActivity.start(context, 2);
        } else if (entryTitle.equals(context.getString(R.string.text_lesson))) {
            LessonListActivity.start(context);
        } else if (entryTitle.equals(context.getString(R.string.text_race))) {
            if (!Course.isOpenOfCurrentCourse()) {
                MainActivity.start(context, 2);
            } else {
                MainActivity.start(context, 0);
            }
        } else if (entryTitle.equals(context.getString(R.string.text_paper))) {
            if (!Course.isOpenOfCurrentCourse()) {
                MainActivity.start(context, 2);
            } else {
                MainActivity.start(context, 1);
            }

        } else if (entryTitle.equals(context.getString(R.string.text_book))) {
            LessonListActivity.start(context, 1);
        }
    }
}
