/*
 * Shows the playback page's catalog as one flat single-choice list and switches playback when a
 * different resource is picked. newInstance packs its four inputs into the arguments bundle, and
 * onCreate unpacks them into fields. onViewCreated fills the items field and a local titles list
 * side by side, so a list position indexes both. onItemClick looks up the item at the clicked
 * position and hands a different resource to NextResourceHelper.
 */
package com.nd.android.lesson.view.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.nd.android.lesson.R;
import com.nd.android.lesson.model.Chapter;
import com.nd.android.lesson.model.LessonResource;
import com.nd.android.lesson.view.plugin.NextResourceHelper;
import com.nd.hy.android.commons.bridge.BridgeManager;
import com.nd.hy.android.platform.course.view.model.PlatformCatalog;
import com.nd.hy.android.platform.course.view.model.PlatformCourseInfo;
import com.nd.hy.android.platform.course.view.model.PlatformResource;

import java.util.ArrayList;
import java.util.List;

/**
 * 播放页的目录菜单：列出本课程的章节与资源，当前资源选中，点其它资源即切换过去。
 * 目录取自给定的目录，没有给定时取学习页导出的 com.nd.android.lesson.view.plugin.GetCatalog。
 */
public class ResourceMenuDialogFragment extends DialogFragment implements AdapterView.OnItemClickListener {

    private PlatformCatalog catalog;
    private PlatformResource currentResource;
    private PlatformCourseInfo courseInfo;
    private boolean isOffline;
    /**
     * Holds the Chapter or LessonResource behind each row, in the same order as the adapter's
     * titles, so a clicked position maps straight back to its model object.
     */
    private final List<Object> items = new ArrayList<Object>();

    /**
     * @param catalog 目录，为 null 时读学习页的目录
     */
    public static ResourceMenuDialogFragment newInstance(PlatformCatalog catalog, PlatformResource currentResource,
                                                         PlatformCourseInfo courseInfo, boolean isOffline) {
        ResourceMenuDialogFragment fragment = new ResourceMenuDialogFragment();
        Bundle args = new Bundle();
        // The inputs travel in the arguments bundle, so the framework can hand them back when it
        // recreates the fragment. Each one must be Serializable to go in.
        args.putSerializable("CATALOG", catalog);
        args.putSerializable("RESOURCE", currentResource);
        args.putSerializable("COURSE_INFO", courseInfo);
        args.putBoolean("IS_OFFLINE", isOffline);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        catalog = (PlatformCatalog) args.getSerializable("CATALOG");
        currentResource = (PlatformResource) args.getSerializable("RESOURCE");
        courseInfo = (PlatformCourseInfo) args.getSerializable("COURSE_INFO");
        isOffline = args.getBoolean("IS_OFFLINE");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_resource_menu, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // With a catalog, the tree is flattened locally. Otherwise the bridge result is used only
        // if it is a List, and any other result leaves the menu with no rows.
        Object list = catalog != null ? addCatalog(catalog, new ArrayList<Object>())
                : BridgeManager.call("com.nd.android.lesson.view.plugin.GetCatalog");
        List<String> titles = new ArrayList<String>();
        int selected = -1;
        if (list instanceof List) {
            for (Object o : (List<?>) list) {
                // Entries of any other type, null entries included, add no row, which keeps items
                // and titles at the same indexes.
                if (o instanceof Chapter) {
                    items.add(o);
                    titles.add(((Chapter) o).getTitle());
                } else if (o instanceof LessonResource) {
                    LessonResource resource = (LessonResource) o;
                    // The lesson id is turned into text before it is compared with the platform
                    // id. selected takes the index this row is about to get: 3 when three rows
                    // come before it.
                    if (currentResource != null && String.valueOf(resource.getResourceId()).equals(currentResource.getResourceId())) {
                        selected = items.size();
                    }
                    items.add(o);
                    // The four leading spaces are the only thing that shows a resource as
                    // belonging to the chapter above it.
                    titles.add("    " + resource.getTitle());
                }
            }
        }
        ListView listView = (ListView) view.findViewById(R.id.lv_resource_menu);
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        listView.setAdapter(new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_single_choice, titles));
        // With no match, selected stays -1 and no row is checked. setSelection also scrolls the
        // current row into view.
        if (selected >= 0) {
            listView.setItemChecked(selected, true);
            listView.setSelection(selected);
        }
        listView.setOnItemClickListener(this);
    }

    /**
     * 把给定目录排成学习页导出目录的次序：章节，随后是它的资源，再是它的子章节
     */
    private static List<Object> addCatalog(PlatformCatalog parent, List<Object> list) {
        // The walk is depth-first, each chapter before its contents. For a root with child A
        // (resources r1 and r2, subchapter A1 holding r3) and child B, the list becomes A, r1, r2,
        // A1, r3, B. The same list object is filled at every level and returned.
        for (PlatformCatalog child : parent.getChildren()) {
            list.add(child.getExData().get(Chapter.TAG));
            for (PlatformResource resource : child.getPlatformResources()) {
                list.add(resource.getExData().get(LessonResource.TAG));
            }
            addCatalog(child, list);
        }
        return list;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Object item = items.get(position);
        // Chapter rows do nothing and leave the dialog open.
        if (!(item instanceof LessonResource)) {
            return;
        }
        LessonResource resource = (LessonResource) item;
        // Picking the resource that is already playing only closes the menu.
        if (currentResource != null && String.valueOf(resource.getResourceId()).equals(currentResource.getResourceId())) {
            dismissAllowingStateLoss();
            return;
        }
        // The menu closes before the next resource opens. dismissAllowingStateLoss does not throw
        // if the instance state has already been saved.
        dismissAllowingStateLoss();
        // The lesson resource is passed both as a converted platform resource and as itself,
        // together with the course info, the resource being left and the offline flag.
        NextResourceHelper.openResource(getActivity(), getFragmentManager(), courseInfo, currentResource,
                resource.convertToPlatform(0), resource, isOffline);
    }
}
