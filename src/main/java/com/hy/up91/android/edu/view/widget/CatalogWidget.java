/*
 * One row of the collected-chapters list. setData fills the title, count and expand icon from a
 * CollectCataloge and indents the row by level, and clicks are forwarded to a
 * CatalogClickListener. The row and its expand icon share one click handler, which tells them
 * apart by the clicked view.
 */
package com.hy.up91.android.edu.view.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.up591.android.R;
import com.up91.android.exercise.service.model.CollectCataloge;

/**
 * 收藏章节的一行：标题、数量、展开图标；按层级缩进
 */
public class CatalogWidget extends LinearLayout implements View.OnClickListener {

    public interface CatalogClickListener {
        /** 点击展开图标：展开或收起下一级 */
        void onExpandToggle(CollectCataloge catalog);

        /** 点击章节：做该章节的收藏题 */
        void onCatalogClick(CollectCataloge catalog);
    }

    private final TextView titleView;
    private final TextView countView;
    private final ImageView expandView;
    private CollectCataloge catalog;
    private CatalogClickListener listener;

    public CatalogWidget(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.item_collect_catalog, this, true);
        titleView = (TextView) findViewById(R.id.tv_catalog_title);
        countView = (TextView) findViewById(R.id.tv_catalog_count);
        expandView = (ImageView) findViewById(R.id.iv_catalog_expand);
        setOnClickListener(this);
        expandView.setOnClickListener(this);
    }

    public void setCatalogClickListener(CatalogClickListener listener) {
        this.listener = listener;
    }

    public void setData(CollectCataloge catalog) {
        this.catalog = catalog;
        titleView.setText(catalog.getTitle());
        countView.setText(String.valueOf(catalog.getCount()));
        // Level 1 gets no indent and each further level adds one shell_catalog_indent, so level 3
        // with a 20px dimension gives 40px. Levels below 1 clamp to 0.
        int indent = Math.max(0, catalog.getLevel() - 1) * getResources().getDimensionPixelSize(R.dimen.shell_catalog_indent);
        setPadding(indent, 0, 0, 0);
        // INVISIBLE rather than GONE keeps the icon's space, so titles stay aligned across rows.
        expandView.setVisibility(catalog.isExpandAble() ? VISIBLE : INVISIBLE);
        expandView.setImageResource(catalog.isExpanded() ? R.drawable.ic_catalog_expanded : R.drawable.ic_catalog_collapsed);
    }

    public CollectCataloge getData() {
        return catalog;
    }

    @Override
    public void onClick(View v) {
        // Clicks that arrive before setData, or while no listener is set, are ignored.
        if (listener == null || catalog == null) {
            return;
        }
        // A tap on the icon of a chapter that cannot expand falls through to a chapter click.
        if (v == expandView && catalog.isExpandAble()) {
            listener.onExpandToggle(catalog);
        } else {
            listener.onCatalogClick(catalog);
        }
    }
}
