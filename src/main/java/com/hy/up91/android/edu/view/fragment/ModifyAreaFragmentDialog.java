/*
 * Fills a ListView with the area names from FilterState. On a tap it closes itself and reports the
 * choice through three callbacks, but only if the host activity implements OnAreaSelectedListener;
 * otherwise the tap just closes the dialog.
 */
package com.hy.up91.android.edu.view.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.hy.up91.android.edu.view.base.EduBaseFragmentDialog;
import com.nd.android.lesson.course.preference.FilterState;
import com.up591.android.R;

/**
 * 选择地区：列出考区，所选考区交给所在界面（考区名为 "省 市" 时同时给出省与市）
 */
public class ModifyAreaFragmentDialog extends EduBaseFragmentDialog implements AdapterView.OnItemClickListener {

    public interface OnAreaSelectedListener {
        void onProvinceSelected(String province);

        void onCitySelected(String city);

        void onAreaSelected(String area);
    }

    private String[] areas;

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_modify_area;
    }

    @Override
    protected void afterCreate(Bundle savedInstanceState) {
        areas = FilterState.getAreaNames();
        // A null name array becomes an empty one, so the list shows no rows instead of the adapter
        // failing.
        if (areas == null) {
            areas = new String[0];
        }
        ListView listView = findView(R.id.lv_area);
        listView.setAdapter(new ArrayAdapter<>(getActivity(), R.layout.item_choose_location, R.id.tv_location_name, areas));
        listView.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        String area = areas[position];
        dismissAllowingStateLoss();
        if (getActivity() instanceof OnAreaSelectedListener) {
            OnAreaSelectedListener listener = (OnAreaSelectedListener) getActivity();
            // The limit of 2 splits only at the first space: "P C D" gives province "P" and city
            // "C D". A name with no space yields one part, so the city is reported as an empty
            // string. The callbacks fire in the order province, city, then the whole name.
            String[] parts = area.split(" ", 2);
            listener.onProvinceSelected(parts[0]);
            listener.onCitySelected(parts.length > 1 ? parts[1] : "");
            listener.onAreaSelected(area);
        }
    }
}
