/*
 * Module entry tile that adds a description line under the title and picks a theme-dependent icon
 * from the title. The parent constructor calls the overridden initView, which inflates the special
 * layout and finds the description view. This constructor then reads the same styleable a second
 * time to pick up entry_des. setEntryTitle maps each known title string to a themed icon selector.
 */
package com.hy.up91.android.edu.view.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.nd.hy.android.hermes.assist.view.helper.ThemeUtil;
import com.up591.android.R;

/**
 * Notes:带描述文字的模块入口
 */
public class ModleEntrySpecialView extends ModleEntryView {

    protected String entryDes;
    protected TextView entryDesView;

    public ModleEntrySpecialView(Context context) {
        this(context, null);
    }

    public ModleEntrySpecialView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        // The parent has already read and applied these attributes. They are read again here so
        // that entry_des can be applied as well.
        TypedArray typedArray = this.context.obtainStyledAttributes(attrs, R.styleable.ModleEntryView);
        if (typedArray != null) {
            readAttributes(typedArray);
            entryDes = typedArray.getString(R.styleable.ModleEntryView_entry_des);
            updateViews();
            entryDesView.setText(entryDes);
        }
        typedArray.recycle();
    }

    @Override
    public void setEntryTitle(String entryTitle) {
        super.setEntryTitle(entryTitle);
        // Titles are matched against localized string resources. A title equal to none of the five
        // leaves the icon unchanged, and a null title throws here.
        if (entryTitle.equals(context.getString(R.string.text_bank))) {
           /*
            * ic_main_bank_selector  随主题自动更换切换
            * */
            iconView.setImageResource(ThemeUtil.getThemeAttrResId(R.attr.ic_main_bank_selector));
        } else if (entryTitle.equals(context.getString(R.string.text_lesson))) {
            iconView.setImageResource(ThemeUtil.getThemeAttrResId(R.attr.ic_main_lesson_selector));
        } else if (entryTitle.equals(context.getString(R.string.text_race))) {
            iconView.setImageResource(ThemeUtil.getThemeAttrResId(R.attr.ic_main_race_selector));
        } else if (entryTitle.equals(context.getString(R.string.text_paper))) {
            iconView.setImageResource(ThemeUtil.getThemeAttrResId(R.attr.ic_main_paper_selector));
        } else if (entryTitle.equals(context.getString(R.string.text_book))) {
            iconView.setImageResource(ThemeUtil.getThemeAttrResId(R.attr.ic_main_book_selector));
        }
    }

    @Override
    protected void initView() {
        // Runs from the parent constructor, so entryDesView is assigned before this class's
        // constructor body runs. An initializer on that field would reset it to null afterwards.
        View rootView = View.inflate(context, R.layout.layout_modle_entry_special_item, this);
        entryDesView = (TextView) rootView.findViewById(R.id.tv_entry_des);
        bindViews(rootView);
    }

    public String getEntryDes() {
        return entryDes;
    }

    public void setEntryDes(String entryDes) {
        this.entryDes = entryDes;
        // Updates both the stored text and the visible description at once, unlike the parent's
        // icon and hot setters.
        entryDesView.setText(entryDes);
    }
}
