/*
 * Holds a list of data objects with a movable record cursor and answers field reads against the
 * record under that cursor. The cursor mPointer starts at -1; next() advances it, moveTo() clamps
 * it, and fixPointer() pulls it to 0 so model() and getPojo() read the first record when no move
 * has happened. Field names pass through the alias map in getField before lookup, and the typed
 * readers build on objectForField. Paging values and flags set by a data source decide
 * canLoadMore, and makeDataLayerWithIndex wraps one record in a new one-item ListMapDataSource
 * inside a DataLayerBase.
 */
package com.nd.smartcan.datalayer;

import android.database.Cursor;

import com.nd.smartcan.commons.util.database.DbHelper;
import com.nd.smartcan.commons.util.language.JsonUtils;
import com.nd.smartcan.commons.util.logger.Logger;
import com.nd.smartcan.core.restful.DataItemImp;
import com.nd.smartcan.core.restful.IDataItem;
import com.nd.smartcan.datalayer.interfaces.IActionInterface;
import com.nd.smartcan.datalayer.interfaces.IDataObject;
import com.nd.smartcan.datalayer.interfaces.IDataResult;
import com.nd.smartcan.datalayer.tools.PojoConverter;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 组web定义的结果集，保存所有的单行数据记录
 */
public class ListMapResult implements IDataResult {
    /**
     * Compared with clazz.getName() in getPojo; a match returns the current record as JSON text
     * instead of an object.
     */
    private static final String STRING_TYPE = "java.lang.String";

    private static final String TAG = ListMapResult.class.getSimpleName();

    /** 结果集中所有IDataObject */
    protected List<IDataObject> mAllItems;

    /** 当前分页结果相对所有结果的起始索引 */
    protected Map<Integer, IDataObject> mAllItemIndex;

    /** 数据系统分页信息 */
    protected int mPage = -1;

    /**
     * Zero here makes canLoadMore false unless a next source exists, while the -1 default of mPage
     * makes it true.
     */
    protected int mPageSize = 20;

    protected int mTotal = 0;

    /** 是否存在下一个数据源 */
    protected boolean mHasNextSource = false;

    /**
     * 是否能在此数据源中加载更多数据
     */
    private boolean mCanLoadMoreInCurrentDs = false;

    protected Map<String, String> mActionField;

    /** 别名映射 */
    protected Map<String, String> mAlias;

    /** 当前数据记录游标的位置 */
    protected int mPointer = -1;

    /** 返回全局original信息 */
    protected Map<String, Object> mGlobal;

    /** JS转换器文件 */
    protected String mJsConvertFile = null;

    /** JS上下文 */
    protected Object mJsContext = null;

    /**
     * Stores the given list itself, so addItem and addResult change the caller's list too.
     */
    public ListMapResult(List<IDataObject> items) {
        mAllItems = items;
        mPointer = -1;
    }
    
    public ListMapResult() {
        mAllItems = new ArrayList<IDataObject>();
    }

    /**
     * Wraps each raw map as a MapObject in order, filling a fresh list.
     */
    public ListMapResult(List<Map<String, Object>> rawData, boolean rawFlag) {
        mAllItems = new ArrayList<IDataObject>();
        for (Map<String, Object> map : rawData) {
            IDataObject object = new MapObject(map);
            mAllItems.add(object);
        }
        mPointer = -1;
    }

    /**
     * Reads from the cursor's current position until moveToNext() fails, building one MapObject
     * per row from DbHelper.getResultDictionary; the cursor is not closed here.
     */
    public ListMapResult(Cursor cursor) {
        // 基于Cursor的ListResult只需要生产出所有的IDataObject即可，其他保持默认值
        mAllItems = new ArrayList<IDataObject>();
        while (cursor.moveToNext()) {
            Map<String, Object> dic = DbHelper.getResultDictionary(cursor);
            IDataObject obj = new MapObject(dic);
            mAllItems.add(obj);
        }
        mPointer = -1;
    }

    @Override
    public final void setPage(int page) {
        mPage = page;
    }

    @Override
    public final int getPage() {
        return mPage;
    }

    @Override
    public final void setPageSize(int pageSize) {
        mPageSize = pageSize;
    }

    @Override
    public void setTotal(int total) {
        mTotal = total;
    }

    @Override
    public int total() {
        return mTotal;
    }

    @Override
    public void setAlias(Map<String, String> alias) {
        mAlias = alias;
    }

    @Override
    public Map<String, String> alias() {
        return mAlias;
    }

    @Override
    public void setActionField(Map<String, String> actionFiled) {
        mActionField = actionFiled;
    }

    @Override
    public Map<String, String> actionField() {
        return mActionField;
    }

    /**
     * Out-of-range indexes, including the initial pointer -1, yield null rather than an exception.
     */
    @Override
    public IDataObject itemAtIndex(int index) {
        List<IDataObject> items = allItems();
        IDataObject o = null;
        if (index >= 0 && index < items.size()) {
            o = items.get(index);
        }
        return o;
    }

    @Override
    public void addItem(IDataObject object) {
        mAllItems.add(object);
    }
    
    @Override
    public void addResult(List<IDataObject> result) {
        mAllItems.addAll(result);
    }

    @Override
    public List<IDataObject> allItems() {
        return mAllItems;
    }

    @Override
    public int count() {
        return mAllItems.size();
    }

    /**
     * With two items the pointer goes -1 to 0 (true), 0 to 1 (true), then stays at 1 and returns
     * false, so a while(next()) loop visits each item once.
     */
    @Override
    public boolean next() {
        boolean canMove = false;
        if (mPointer + 1 < mAllItems.size()) {
            ++mPointer;
            canMove = true;
        }

        return canMove;
    }

    @Override
    public boolean isPointerAtBegin() {
        boolean at = false;
        if (mPointer == -1) {
            at = true;
        }

        return at;
    }

    /**
     * Only changes the initial -1; a pointer that has already moved is left alone.
     */
    @Override
    public void fixPointer() {
        if (mPointer == -1) {
            mPointer = 0;
        }
    }

    /**
     * Clamps to the valid range: with 5 items, 9 becomes 4 and -3 becomes 0; on an empty list
     * count()-1 is -1 and the second check lifts it to 0.
     */
    @Override
    public void moveTo(int index) {
        if (index >= count()) {
            index = count() - 1;
        }
        if (index < 0) {
            index = 0;
        }
        mPointer = index;
    }

    @Override
    public String rawData() {
        String rawData = "";

        return rawData;
    }

    /**
     * Gives null when the list is empty, the pointer is past the end, or the current item is null.
     */
    @Override
    public Map<String, Object> resultDictionary() {
        Map<String, Object> result = null;
        if (mPointer <  mAllItems.size() && !mAllItems.isEmpty()) {
            IDataObject object = mAllItems.get(mPointer);
            if (object == null) {
                return null;
            }

            result = object.resultMap();
        }

        return result;
    }

    @Override
    public String nameForField(String field) {
        // 暂不支持列名查询
        return "";
    }

    /**
     * The alias is resolved first, so reading an alias name returns the value stored under the
     * mapped field; a pointer past the end yields null.
     */
    @Override
    public Object objectForField(String field) {
        String absField = getField(field);
        if (mPointer >= mAllItems.size()) {
            return null;
        } else {
            return mAllItems.get(mPointer).get(absField) == null ? null
                    : mAllItems.get(mPointer).get(absField);
        }

    }

    @Override
    public String stringForField(String field, String defaultValue) {
        Object fieldValue = objectForField(field);
        if (fieldValue != null) {
            return fieldValue.toString();
        } else {
            return defaultValue;
        }
    }

    @Override
    public String i18nStringForField(String field, String defaultValue) {
        return stringForField(field, defaultValue);
    }

    /**
     * Null and empty string fall back to the default; other values are parsed from their text, so
     * "42" gives 42, while non-numeric text or a value beyond int range throws
     * NumberFormatException.
     */
    @Override
    public int intForField(String field, int defaultValue) {
        Object fieldValue = objectForField(field);
        if (fieldValue != null && !fieldValue.equals("")) {
            return Integer.valueOf(fieldValue.toString());
        } else {
            return defaultValue;
        }
    }

    /**
     * Same rule as intForField but parsed as long, so "3000000000" fits here.
     */
    @Override
    public long longForField(String field, long defaultValue) {
        Object fieldValue = objectForField(field);
        if (fieldValue != null && !fieldValue.equals("")) {
            return Long.valueOf(fieldValue.toString());
        } else {
            return defaultValue;
        }
    }

    @Override
    public IActionInterface actionForField(String field, Object target) {
        // 暂不支持，返回null值
        return null;
    }

    /**
     * Checks run in order: a next source wins, then a zero page size blocks, then an unset page
     * (-1) allows, and otherwise the current-source flag decides. Example: page 0, page size 4, no
     * next source and the flag false give false.
     */
    @Override
    public boolean canLoadMore() {
        boolean can = true;
        if (hasNextSource()) {
            // 始终返回true
            can = true;
        } else if (mPageSize == 0) {
            can = false;
        } else if (mPage == -1) {
            can = true;
        } else {
            can = canLoadMoreInCurrentDs();
        }
        return can;
    }

    @Override
    public boolean hasNextSource() {
        return mHasNextSource;
    }

    @Override
    public void setHasNextSource(boolean hasNextSource) {
        mHasNextSource = hasNextSource;
    }

    @Override
    public void setCanLoadMoreInCurrentDs(boolean bLoadMore) {
        mCanLoadMoreInCurrentDs = bLoadMore;
    }

    @Override
    public boolean canLoadMoreInCurrentDs() {
        return mCanLoadMoreInCurrentDs;
    }

    /**
     * 字段转换
     * 
     * @param field
     * @return 如果没有转换，直接返回field，如果有别名映射，返回真string字段名
     */
    protected String getField(final String field) {
        // With alias {"name": "user_name"}, "name" maps to "user_name", while "age" has no entry
        // and stays "age"; a null alias map skips the lookup.
        String absField = field;
        if (mAlias != null) {
            String tmpField = mAlias.get(field);
            if (tmpField != null) {
                absField = tmpField;
            }
        }

        return absField;
    }

    /**
     * 根据当前Result中数据创建新的DataSource
     */
    protected ListMapDataSource makeDataSourceWithCurrentRecord() {
        // Uses the raw pointer, so before any move it is -1, itemAtIndex yields null, and the
        // result is a logged error and null.
        return makeDataSourceWithIndex(mPointer);
    }

    /**
     * 根据index生成不需要后台更新的DataSource
     */
    protected ListMapDataSource makeDataSourceWithIndex(int index) {
        ListMapDataSource newDatasource = null;
        IDataObject object = itemAtIndex(index);
        if (object != null) {
            // The new source gets a one-item list holding this record, plus this result's JS
            // converter file and, when set, its JS context.
            List<IDataObject> newData = new ArrayList<IDataObject>();
            newData.add(object);
            newDatasource = new ListMapDataSource(newData);
            newDatasource.setJsConvertorFile(mJsConvertFile);
            if (mJsContext != null) {
                newDatasource.setJsContext(mJsContext);
            }
            // Building the page now with a null callback leaves the new source holding a ready
            // result whose total is 1.
            newDatasource.nextPageWithCompletion(null);
        } else {
            Logger.e(getClass(), "No valid record to make datasource");
        }

        return newDatasource;
    }

    @Override
    public DataLayerBase makeDataLayerWithCurrentRecord(String name) {
        return makeDataLayerWithIndex(name, mPointer);
    }

    @Override
    public DataLayerBase makeDataLayerWithIndex(String name, int index) {
        // 构造不需要更新的数据源
        ListMapDataSource ds = makeDataSourceWithIndex(index);

        // Each call builds a fresh layer holding only the one-record source under the given name.
        DataLayerBase dataLayer = new DataLayerBase();
        dataLayer.addDataSource(name, ds);

        return dataLayer;
    }

    @Override
    public void setJsConvertFile(String jsConvertFile) {
        mJsConvertFile = jsConvertFile;
    }
    
    @Override
    public void setJsContext(Object jsContext) {
        mJsContext = jsContext;
    }

    /**
     * fixPointer makes an unmoved cursor read record 0; an item must exist at the pointer, since
     * resultMap() is called directly on itemAtIndex's result.
     */
    public Map<String, Object> model() {
        fixPointer();
        return itemAtIndex(mPointer).resultMap();
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T> T getPojo(Class<T> clazz) {
        // Like model(), reads the first record if the cursor never moved; with no record at the
        // pointer the result stays null.
        fixPointer();
        T result = null;
        IDataObject object = itemAtIndex(mPointer);

        if (object != null) {

            Map<String, Object> map = object.resultMap();
            // A String class yields the record map serialized as a JSON object string.
            if(clazz != null && clazz.getName().equals(STRING_TYPE)) {
                result = (T) new JSONObject(map).toString();
            }else {
                Object pojo = null;
                // IDataItem goes map to JSON string to JSONObject and into DataItemImp; IO or JSON
                // errors are logged and give null.
                if(clazz != null && clazz.equals(IDataItem.class)) {
                    try {
                        String jsonStr = JsonUtils.map2jsonStr(map);
                        pojo = new DataItemImp(new JSONObject(jsonStr));
                    } catch (IOException e) {
                        Logger.w(TAG, "catch IOException : " + e.getMessage());
                        pojo = null;
                    } catch (JSONException e) {
                        Logger.w(TAG, "catch JSONException : " + e.getMessage());
                        pojo = null;
                    }
                }else {
                    // Any other class, including a null clazz, is passed to
                    // PojoConverter.map2pojo.
                    pojo = PojoConverter.map2pojo(map, clazz);
                }
                
                if(pojo != null) {
                    result = (T) pojo;
                }
            }
        }
        return result;
    }

    @Override
    public void setGlobal(Map<String, Object> global) {
        mGlobal = global;
    }

    @Override
    public Map<String, Object> getGlobal() {
        return mGlobal;
    }

}
