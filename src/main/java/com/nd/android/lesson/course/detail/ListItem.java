/*
 * Pairs an integer view type with a payload; adapters switch layouts on the type and pass the
 * payload to the bound holder.
 */
package com.nd.android.lesson.course.detail;

public class ListItem<T> {

    private int type;
    private T data;

    public ListItem(int type, T data) {
        this.type = type;
        this.data = data;
    }

    public int getType() {
        return type;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }

}
