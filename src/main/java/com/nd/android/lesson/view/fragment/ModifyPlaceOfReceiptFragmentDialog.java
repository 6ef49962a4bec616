/*
 * Lets the user pick a province, city and district with three chained NumberPickers, fed from a
 * nested map read out of a JSON asset. onViewCreated loads the map and fills the province picker.
 * updateCities then fills the cities for the shown province and calls updateCounties for the shown
 * city. Changing the province or city refills the pickers below it at their first entry, and the
 * initial arguments are matched only once, on creation. On confirm, the three shown values go to
 * the host activity in province, city, county order.
 */
package com.nd.android.lesson.view.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;

import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.nd.android.lesson.R;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 收货地址的省、市、区选择。地区数据在 assets/regions.json（省 -> 市 -> 区县列表）。
 * 参数 province、city、district 为初始选中项；确定后依次回调宿主 Activity 的 {@link AddressSelectListener}。
 */
public class ModifyPlaceOfReceiptFragmentDialog extends DialogFragment implements View.OnClickListener {

    public interface AddressSelectListener {
        void onProvinceSelected(String province);

        void onCitySelected(String city);

        void onCountySelected(String county);
    }

    private NumberPicker provincePicker;
    private NumberPicker cityPicker;
    private NumberPicker countyPicker;
    /**
     * LinkedHashMap keeps the JSON key order, so the pickers list entries in file order.
     */
    private Map<String, Map<String, List<String>>> regions;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_modify_place_of_receipt, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        provincePicker = (NumberPicker) view.findViewById(R.id.np_province);
        cityPicker = (NumberPicker) view.findViewById(R.id.np_city);
        countyPicker = (NumberPicker) view.findViewById(R.id.np_county);
        view.findViewById(R.id.tv_cancel).setOnClickListener(this);
        view.findViewById(R.id.btn_ensure).setOnClickListener(this);
        regions = loadRegions();

        Bundle arguments = getArguments();
        // Missing arguments or keys leave null, which setValues treats as "select the first
        // entry".
        String province = arguments != null ? arguments.getString("province") : null;
        String city = arguments != null ? arguments.getString("city") : null;
        String district = arguments != null ? arguments.getString("district") : null;

        setValues(provincePicker, new ArrayList<>(regions.keySet()), province);
        provincePicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                // Passing null targets means a new province always starts at its first city and
                // that city's first county.
                updateCities(null, null);
            }
        });
        cityPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                updateCounties(null);
            }
        });
        updateCities(city, district);
    }

    private void updateCities(String city, String district) {
        // This reads the province currently shown, so the province picker must be filled before
        // this runs.
        setValues(cityPicker, new ArrayList<>(regions.get(selected(provincePicker)).keySet()), city);
        updateCounties(district);
    }

    private void updateCounties(String district) {
        setValues(countyPicker, regions.get(selected(provincePicker)).get(selected(cityPicker)), district);
    }

    private static void setValues(NumberPicker picker, List<String> values, String selected) {
        // The old array is cleared before the range changes so that NumberPicker never checks a
        // new range against the previous list's length. This matters when moving, for example,
        // from a province with 3 cities to one with 12.
        picker.setDisplayedValues(null);
        picker.setMinValue(0);
        // Each list needs at least one entry for this range to be valid.
        picker.setMaxValue(values.size() - 1);
        picker.setDisplayedValues(values.toArray(new String[values.size()]));
        // A null target, or one not in the list, falls back to index 0. For example, an initial
        // city that is not under the shown province selects the first city.
        int index = selected == null ? -1 : values.indexOf(selected);
        picker.setValue(index < 0 ? 0 : index);
    }

    private static String selected(NumberPicker picker) {
        // This returns the shown text, which is exactly a key or entry of regions because
        // setValues displays those lists.
        return picker.getDisplayedValues()[picker.getValue()];
    }

    private Map<String, Map<String, List<String>>> loadRegions() {
        InputStream in = null;
        try {
            in = getActivity().getAssets().open("regions.json");
            return new ObjectMapper().readValue(in, new TypeReference<LinkedHashMap<String, LinkedHashMap<String, List<String>>>>() {
            });
        } catch (IOException e) {
            // Read or parse failures become an unchecked exception, so the dialog fails instead of
            // showing empty pickers.
            throw new IllegalStateException("regions.json missing", e);
        } finally {
            // The stream is closed on both success and failure, and any error from close is
            // ignored.
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Cancel and confirm both dismiss the dialog. Only confirm, with a host activity that
        // implements the listener, delivers the values.
        if (v.getId() == R.id.btn_ensure && getActivity() instanceof AddressSelectListener) {
            AddressSelectListener listener = (AddressSelectListener) getActivity();
            listener.onProvinceSelected(selected(provincePicker));
            listener.onCitySelected(selected(cityPicker));
            listener.onCountySelected(selected(countyPicker));
        }
        // Dismissing with state loss allowed avoids an exception if the click arrives after the
        // host has saved its state.
        dismissAllowingStateLoss();
    }
}
