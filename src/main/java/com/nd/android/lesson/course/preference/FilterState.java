/*
 * Holds the area, type and sort selections as process-wide static state, along with the area list
 * and its display names, and builds a short filter label from them. setAreas must run before any
 * area lookup, because getAreaPrefix and getAreaName read areaNames.length and throw
 * NullPointerException while it is null, as it is at first and after reset. Index 0 of each group
 * stands for "all" or the default, and the area and type prefixes leave it out. hasChanged
 * compares candidate selections against the stored ones.
 */
package com.nd.android.lesson.course.preference;

import com.nd.android.lesson.R;
import com.nd.hy.android.hermes.frame.base.AppContext;

import java.util.ArrayList;
import java.util.List;

/**
 * 课程-套餐-书籍公用筛选状态
 */
public class FilterState {

  /**
   * getSortName indexes this array, and index 0 is also its fallback for out-of-range values.
   */
  public static final String[] sortOptions = {"默认","最新","最热","免费"};
  public static final String[] typeOptions = {"全部类型","直播"};

  //地区，类型，排序
  private static int selectedArea;
  private static int selectedType;
  private static int selectedSort;
    private static String[] areaNames; // 地区名称，首项为全部地区
  private static List<String> areas; // 地区

    public static String getAreaPrefix(int selectedArea){
       // With areas ["A","B"], areaNames is [all-area, A, B], so index 2 gives "B · ", while 0 or
       // 3 gives an empty string.
       return  (selectedArea==0||selectedArea>=areaNames.length)?"":(areaNames[selectedArea]+" · ") ;
    }

    public static String getAreaName(int selectedArea){
        return  (selectedArea==0||selectedArea>=areaNames.length)?"":areaNames[selectedArea] ;
    }

    public static String getTypePrefix(int selectedType){
        return  (selectedType==0||selectedType>=typeOptions.length)?"":(typeOptions[selectedType]+" · ") ;
    }

    public static String getSortName(int selectedSort){
        // An index past the end falls back to the first option, "默认".
        return  (selectedSort>=sortOptions.length)?sortOptions[0]:(sortOptions[selectedSort]);
    }

    public static String[] getAreaNames(){
        return areaNames;
    }

  /**
   * areas is stored as given, but areaNames always gets the localised all-area entry at index 0,
   * so an index into areaNames is one higher than the same entry's index in areas.
   */
  public static void setAreas(List<String> areas) {
    FilterState.areas = areas;
    List<String> areaNames = new ArrayList<>();
    areaNames.add(AppContext.getString(R.string.all_area));
    if(null!=areas&&!areas.isEmpty()){
        areaNames.addAll(areas);
    }
    FilterState.areaNames = new String[areaNames.size()];
    areaNames.toArray(FilterState.areaNames);
  }

  public static List<String> getAreas() {
    return areas;
  }

  /**
   * Only area data is cleared; the three selections keep their values, and area lookups need
   * setAreas again.
   */
  public static void reset() {
    areaNames = null;
    areas = null;
  }


  public static String buildLabel(){
      // Area 1, type 1 and sort 2 give "<area> · 直播 · 最热"; all three at 0 give just "默认".
      String filterLabel = String.format("%s%s%s", getAreaPrefix(selectedArea),
              getTypePrefix(selectedType), getSortName(selectedSort));
      return filterLabel;
  }

    public static int getSelectedArea() {
        return selectedArea;
    }

    public static void setSelectedArea(int selectedArea) {
        FilterState.selectedArea = selectedArea;
    }

    public static int getSelectedType() {
        return selectedType;
    }

    public static void setSelectedType(int selectedType) {
        FilterState.selectedType = selectedType;
    }

    public static int getSelectedSort() {
        return selectedSort;
    }

    public static void setSelectedSort(int selectedSort) {
        FilterState.selectedSort = selectedSort;
    }

    public static boolean hasChanged(int selectedArea, int selectedType, int selectedSort) {
      // Returns true if any one of the three values differs from the stored selection.
      return FilterState.selectedArea != selectedArea ||
              FilterState.selectedType != selectedType ||
              FilterState.selectedSort != selectedSort;
    }
}
