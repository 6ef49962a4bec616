/*
 * Base of the catalog list's ViewHolders: the constructor calls initView to find the row's views,
 * and bindData later fills them for one CatalogItem.
 */
package com.nd.hy.android.platform.course.view.common;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 目录列表一行的 ViewHolder：创建时 initView 查找控件，bindData 绑定该行的 CatalogItem
 */
public abstract class BaseCatalogViewHolder<T> extends RecyclerView.ViewHolder {

    public BaseCatalogViewHolder(View itemView) {
        super(itemView);
        // initView runs inside the super constructor chain, before a subclass's own field
        // initializers, so a field with an initializer would overwrite what initView assigned.
        initView(itemView);
    }

    public abstract void initView(View itemView);

    public abstract void bindData(int position, CatalogItem<T> item);

    /**
     * 当前绑定的行；不保存所绑定行的 ViewHolder 返回 null
     */
    public CatalogItem<T> getItem() {
        // Subclasses that keep the bound item override this.
        return null;
    }
}
