/*
 * Contract for a data layer that groups named data sources and exposes their results field by
 * field. Callers register sources with addDataSource and feed parameters through bindParam,
 * applyParam or setOptions. They then fetch data either synchronously through retrieveData or
 * asynchronously with a listener or block. Each source keeps a pointer that reset, next and
 * moveToPosition move, and the overloads without a datasource name act without naming one.
 */
package com.nd.smartcan.datalayer.interfaces;

import android.view.View;

import com.nd.smartcan.datalayer.exception.SdkException;

import java.io.InputStream;
import java.util.List;
import java.util.Map;

/**
 * 每一个DataLayer就是一种特定的数据结果，其中会有很多个子项，每次查询这些子项，都必须要加上@field、@dataset等参数，生成一堆字符串 <br/>
 * 之类，这里通过把@dataset设置为一个默认值，@field作为一个参数固定传入这些method，避免每次敲了个表名之类的。。。 <br/>
 * 其他参数，比如，填充dataset的数据集合。查找布局文件。。这些
 * 
 */
public interface IDataLayer {
    /**
     * 是否已经和Config文件，或者网络数据，拼为完整的DataLayer
     */
    public boolean isReady();

    /**
     * 创建dataLayer对象
     * 
     * @param dataSrc 数据的inputstream，比如来自data.plist文件
     * @return 是否创建成功
     */
    public boolean makeDataLayer(InputStream dataSrc);
    
    /**
     * Builds the layer from data held in a string rather than a stream.
     */
    public boolean makeDataLayer(String dataString );

    /*
     * 查找指定@datasource的指定@field的具体数值
     * 
     * @param datasource 指定的@datasource
     * 
     * @param field 指定的@field
     * 
     * @param defaultValue 默认值，如果无法查找到
     * 
     * @return 具体的数值
     */

    public String valueForField(String datasource, String field, String defaultValue);

    public String valueForField(String datasource, String field);

    /**
     * Integer form of valueForField, with an int default.
     */
    public int valueForFieldForInt(String datasource, String field, int defaultValue);

    public int valueForFieldForInt(String datasource, String field);

    /**
     * Returns an action bound to the field; context is passed through untyped.
     */
    public IActionInterface actionForField(String datasource, String field, Object context);

    public String nameForField(String datasource, String field);

    public List<String> pathForField(String datasource, String field);

    public View viewForField(String datasource, String field);

    /**
     * 重设查找处理，指所有@datasource的@pointer
     */
    public boolean reset(String datasource);

    public boolean reset();

    /**
     * 移动指定@datasource的@pointer
     * 
     * @param datasource 指定@datasource
     */
    public boolean next(String datasource);

    public boolean next();

    public boolean moveToPosition(String datasource, int rawValue);

    public boolean moveToPosition(int rawValue);

    /**
     * 请求@datasource的数据
     */
    public void retrieveData();

    /**
     * The listener gets the per-source callbacks of IDataSourceRetrieveListener plus allDone.
     */
    public void retrieveDataAsync(IDataLayerRetrieveListener listener, boolean forceUpdate);

    /**
     * Retrieves only the source registered under sourceName.
     */
    public void retrieveDataAsyncByDsName(String sourceName, IDataLayerRetrieveListener listener, boolean forceUpdate);

    public void retrieveDataAsync(VoidBlock block);

    public void retrieveDataAsync(IDataSource source, IDataLayerRetrieveListener l, boolean forceUpdate);

    /**
     * Takes an explicit list of sources and a block to trigger, instead of a listener.
     */
    public void retrieveDataAsync(final List<IDataSource> sources, final VoidBlock block);

    /**
     * Synchronous retrieval of one source, reporting failures as SdkException.
     */
    public IDataResult retrieveData(final String datasource, final boolean forceUpdate) throws SdkException;

    /**
     * Synchronous retrieval of every source, returning the results in a map keyed by string.
     */
    public Map<String, IDataResult> retrieveData(boolean forceUpdate) throws SdkException;

    public void bindParam(String key, Object param);

    public void applyParam(Map<String, Object> bindingParam);

    public void setOptions(Map<String, Object> options);

    /**
     * Registers several sources at once from a map of source name to raw definition.
     */
    public void addDataSource(Map<String, Map<String, Object>> defines);

    public void addDataSource(String dsName, Map<String, Object> rawDef);

    public void addDataSource(String dsName, IDataSource source);

    /**
     * alias and excludes are passed as given; IDataSource.bindData takes the same pair.
     */
    public void bindData(String dsName, Map<String, String> alias, String... excludes);

    public IDataSource dataSourceForName(String dsName);

    /**
     * Extends the per-source retrieve listener with allDone, so one listener can follow a
     * retrieval that spans several sources.
     */
    public interface IDataLayerRetrieveListener extends IDataSource.IDataSourceRetrieveListener {

        public void allDone();

    }

    /**
     * Same shape as ICallBackBlock.IVoidBlock but a separate type, so the two are not
     * interchangeable.
     */
    public interface VoidBlock {
        public void triggerBlock();
    }

}
