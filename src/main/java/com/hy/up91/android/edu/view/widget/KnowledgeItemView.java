/*
 * Knowledge-point row that extends KnowledgeExpandItemView and overrides getView to inflate
 * item_knowledge_expand into itself.
 */
package com.hy.up91.android.edu.view.widget;

import android.content.Context;
import android.view.LayoutInflater;

import com.up591.android.R;

/**
 * 题库知识点的一行
 */
public class KnowledgeItemView extends KnowledgeExpandItemView {

    public KnowledgeItemView(Context context) {
        super(context);
    }

    @Override
    protected void getView() {
        LayoutInflater.from(getContext()).inflate(R.layout.item_knowledge_expand, this, true);
    }
}
