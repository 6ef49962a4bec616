/*
 * Contract for the result of a data source call: a list of IDataObject items with a movable
 * pointer, plus paging state and field lookups. Typed readers take a fallback value, the pointer
 * is moved by moveTo, next and fixPointer, and paging flags tell whether more data can come from
 * this source or the next.
 */
package com.nd.smartcan.datalayer.interfaces;

import com.nd.smartcan.datalayer.DataLayerBase;

import java.util.List;
import java.util.Map;

/**
 * ds调用后返回的结果
 * 
 */
public interface IDataResult {

    /**
     * Each typed reader takes a fallback value of its own type.
     */
    public int intForField(String name, final int defaultValue);

    public long longForField(String name, final long defaultValue);

    public String stringForField(String name, final String defaultValue);

    public Object objectForField(String name);

    public String nameForField(String name);

    public IActionInterface actionForField(String name, Object context);

    public String i18nStringForField(String name, final String bundleName);

    /**
     * Maps the result onto an instance of the given class.
     */
    public <T> T getPojo(Class<T> pojoClass);

    /**
     * total is set apart from the items held, so it can differ from count.
     */
    public int total();

    public void setTotal(int total);

    public String rawData();

    /**
     * 获取全部的item
     */
    public List<IDataObject> allItems();

    /**
     * 会随着pointer移动<br/>
     */
    public IDataObject itemAtIndex(int index);

    /**
     * Adds a batch of items; addItem adds one.
     */
    public void addResult(final List<IDataObject> items);

    public void addItem(IDataObject object);

    /**
     * 设置此ds下是否可以加载更多数据
     * 
     * @param canLoadMore
     */
    public void setCanLoadMoreInCurrentDs(boolean canLoadMore);

    /**
     * 判断此ds下是否可以加载更多数据
     */
    public boolean canLoadMoreInCurrentDs();

    /**
     * 判断此ds是否是在可加载更多数据的指定ds上，<br/>
     * 如果无下一个可用ds，也无下页数据可加载，则无显示加载更多Item
     */
    public boolean canLoadMore();

    public void moveTo(int newPointer);

    /**
     * Wraps the item at the pointer, or at index, in a new DataLayerBase under dsName.
     */
    public DataLayerBase makeDataLayerWithCurrentRecord(String dsName);

    public DataLayerBase makeDataLayerWithIndex(String dsName, int index);

    public int getPage();

    public void setPage(int page);

    public void setActionField(Map<String, String> field);

    public void setAlias(Map<String, String> alias);

    public Map<String, String> alias();

    public Map<String, String> actionField();

    public int count();

    public boolean isPointerAtBegin();

    /**
     * 如果item的数量，小于pointer的值，就用最后一个了
     */
    public void fixPointer();

    public Map<String, Object> getGlobal();

    public void setGlobal(Map<String, Object> global);

    public void setPageSize(int pageSize);

    public boolean next();

    public Map<String, Object> resultDictionary();

    public void setJsContext(Object js);

    public void setJsConvertFile(String file);

    /**
     * hasNextSource is tracked apart from canLoadMoreInCurrentDs; per canLoadMore's note, the
     * load-more item needs one of the two to hold.
     */
    public boolean hasNextSource();

    public void setHasNextSource(boolean hasNextSource);

}
