/*
 * Shows a collection catalog tree as one flat list of rows in a RecyclerView, each drawn by a
 * CatalogWidget. Every node's descendants sit directly after it, each with a level greater than
 * the node's. expand and collapse keep this order, and prepareExercise relies on it to find later
 * siblings. Nodes are found with indexOf, so the same objects (or equal ones) must be passed back.
 * setData does not notify, while expand and collapse do.
 */
package com.hy.up91.android.edu.view.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.hy.up91.android.edu.view.widget.CatalogWidget;
import com.up91.android.exercise.service.model.CollectCataloge;

import java.util.ArrayList;
import java.util.List;

/**
 * 收藏章节树：展开的节点之后紧跟它的子节点
 */
public class CatalogAdapter extends RecyclerView.Adapter<CatalogAdapter.Holder> {

    private final Context context;
    /**
     * Flattened tree in display order; it is also the list returned by getRows.
     */
    private final List<CollectCataloge> rows = new ArrayList<>();
    private CatalogWidget.CatalogClickListener listener;

    public CatalogAdapter(Context context) {
        this.context = context;
    }

    public void setOnCatalogClickListener(CatalogWidget.CatalogClickListener listener) {
        this.listener = listener;
    }

    /**
     * Copies the given rows in, treating null as empty; the caller has to call
     * notifyDataSetChanged afterwards.
     */
    public void setData(List<CollectCataloge> data) {
        rows.clear();
        if (data != null) {
            rows.addAll(data);
        }
    }

    public boolean hasData() {
        return !rows.isEmpty();
    }

    public List<CollectCataloge> getRows() {
        return rows;
    }

    /**
     * 在节点之后插入子节点并标记为已展开
     */
    public void expand(CollectCataloge catalog, List<CollectCataloge> children) {
        // indexOf returns the first equal row; a node not in the list is ignored and left
        // unchanged.
        int index = rows.indexOf(catalog);
        if (index < 0) {
            return;
        }
        catalog.setIsExpanded(true);
        // With null or no children the node is still marked expanded but no rows are added.
        if (children != null && !children.isEmpty()) {
            // Children are inserted right after their parent, e.g. A, B with A's children A1, A2
            // gives A, A1, A2, B.
            rows.addAll(index + 1, children);
        }
        notifyDataSetChanged();
    }

    /**
     * 移除节点之下所有更深层级的行并标记为收起
     */
    public void collapse(CollectCataloge catalog) {
        int index = rows.indexOf(catalog);
        if (index < 0) {
            return;
        }
        catalog.setIsExpanded(false);
        int i = index + 1;
        // Removes the rows that follow while they are deeper than the node, so all visible
        // descendants go, not just direct children. Levels 1 A, 2 B, 3 C, 2 D, 1 E: collapsing A
        // removes B, C, D; collapsing B removes only C. Removal always happens at i, so i does not
        // move.
        while (i < rows.size() && rows.get(i).getLevel() > catalog.getLevel()) {
            CollectCataloge removed = rows.remove(i);
            // Removed rows are reset to collapsed so they open closed the next time their parent
            // expands.
            removed.setIsExpanded(false);
        }
        notifyDataSetChanged();
    }

    /**
     * 做题前记下同一层级中该节点之后的章节，做完一个章节后可继续下一个
     */
    public CollectCataloge prepareExercise(CollectCataloge catalog) {
        List<CollectCataloge> next = new ArrayList<>();
        int index = rows.indexOf(catalog);
        // Walks the rows after the node. When the node is not found, the index >= 0 test stops the
        // loop at once and an empty list is stored.
        for (int i = index + 1; index >= 0 && i < rows.size(); i++) {
            CollectCataloge row = rows.get(i);
            // A shallower row means the parent's subtree has ended, so the scan stops there.
            if (row.getLevel() < catalog.getLevel()) {
                break;
            }
            // Deeper rows (children of later siblings) are skipped. With levels 1 A, 2 B, 3 C, 2
            // D, 1 E, preparing B collects only D.
            if (row.getLevel() == catalog.getLevel()) {
                next.add(row);
            }
        }
        // The sibling list is stored on the node itself, and the same node is returned so the
        // caller can launch with it.
        catalog.setNodeLevelData(next);
        return catalog;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Each holder gets a new widget with full width and content height, built in code with no
        // layout file.
        CatalogWidget widget = new CatalogWidget(context);
        widget.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        return new Holder(widget);
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        // The listener is set again on every bind, because holders are reused for other rows and
        // the listener may have changed since the holder was created.
        holder.widget.setCatalogClickListener(listener);
        holder.widget.setData(rows.get(position));
    }

    @Override
    public int getItemCount() {
        return rows.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final CatalogWidget widget;

        Holder(CatalogWidget widget) {
            super(widget);
            this.widget = widget;
        }
    }
}
