/*
 * Holds one final data reference; subclasses report the item count and the item at each position
 * from it.
 */
package com.nd.hy.android.reader.core.widget.adapter;

/**
 * 翻页适配器的数据：包装一个对象，按位置取项
 */
public abstract class AbsItemData<T> {

    private final T data;

    public AbsItemData(T data) {
        this.data = data;
    }

    public T get() {
        return data;
    }

    public abstract int getCount();

    public abstract Object getItem(int position);
}
