/*
 * Serves rows from a SQLite query as paged ListMapResult data. Each retrieval advances mPage, runs
 * a count query derived from the same SQL and then the page query, and stamps total, page, page
 * size, alias and action field onto the result before adding it to the accumulated results. Both
 * queries pass through replaceArgument, which resolves <delif:.../> conditional fragments and
 * turns ${...} placeholders into bound ? arguments taken from mBindParam. The async variant does
 * the database work on a new thread, so its listener callbacks and its mResult write happen off
 * the caller's thread.
 */
package com.nd.smartcan.datalayer.db;

import android.database.Cursor;
import android.util.Log;

import com.nd.smartcan.commons.util.database.ISQLiteDb;
import com.nd.smartcan.commons.util.language.JsonUtils;
import com.nd.smartcan.commons.util.logger.Logger;
import com.nd.smartcan.datalayer.DataSourceBase;
import com.nd.smartcan.datalayer.ListMapResult;
import com.nd.smartcan.datalayer.exception.SdkException;
import com.nd.smartcan.datalayer.interfaces.IDataResult;
import com.nd.smartcan.datalayer.interfaces.IDataSource;
import com.nd.smartcan.datalayer.manager.SdkManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DbDataSource extends DataSourceBase {
    /**
     * The field initializer runs before either constructor body, so the shared database is fetched
     * even when the two-argument constructor then replaces it.
     */
    private ISQLiteDb mDb = DbManager.instance().getDb();
    private String mSql;// "select * from artists where isArtist=?0 or isArtist=?1 order by key/0"
    
    private static final String TAG = "DbDataSource";

    private String mKeyField = "key";
    
    public DbDataSource(String sql) {
        mSql = sql;
    }
    
    public DbDataSource(String sql, ISQLiteDb db) {
        mDb = db;
        mSql = sql;
    }
    
    public void setKeyField(String key) {
        mKeyField = key;
    }
    
    /** 值不拼进sql：每处参数换成?（在引号内则为 ' || ? || '），值按出现的顺序放入args */
    public static String bindArguments(Map<String, ?> values, String sql, List<String> args) {
        // Keys in values are matched against the whole placeholder text, braces included, e.g.
        // "${type}". A placeholder with no entry stays in the SQL as written and adds no argument.
        Matcher holder = Pattern.compile("\\$\\{[^}]*\\}").matcher(sql);
        StringBuffer bound = new StringBuffer();
        while (holder.find()) {
            if (values.containsKey(holder.group())) {
                args.add(String.valueOf(values.get(holder.group())));
                // An odd count of quotes before the match means it sits inside a string literal,
                // so the value is concatenated into it; e.g. name like '%${q}%' becomes name like
                // '%' || ? || '%'.
                boolean quoted = sql.substring(0, holder.start()).replaceAll("[^']", "").length() % 2 == 1;
                holder.appendReplacement(bound, quoted ? "' || ? || '" : "?");
            }
        }
        holder.appendTail(bound);
        return bound.toString();
    }

    /**
     * With null param the SQL is returned untouched and args stays empty. Every value is first
     * flattened to a string: numbers via toString, strings as is, maps and lists as JSON; other
     * types, and JSON conversions that throw, become the empty string.
     */
    public static String replaceArgument(Map<String, Object> param, String sql, List<String> args) {
        if (param != null) {
            Map<String, String> values = new HashMap<String, String>();
            for (String key : param.keySet()) {
                Object arg = param.get(key);
                String value = "";
                if (arg instanceof Number) {
                    value = arg.toString();
                } else if (arg instanceof String) {
                    value = (String) arg;
                } else if (arg instanceof Map) {
                    try {
                        value = JsonUtils.map2jsonStr((Map) arg);
                    } catch (Exception e) {
                        Logger.w(DbDataSource.class, "convert bind map value to string failed for " + key);
                    }
                } else if (arg instanceof List) {
                    try {
                        value = JsonUtils.list2jsonStr((List) arg);
                    } catch (Exception e) {
                        Logger.w(DbDataSource.class, "convert bind list value to string failed for " + key);
                    }
                } else {
                    Logger.w(DbDataSource.class, "unsupport bind value type for " + key + " :" );
                }
                values.put(key, value);
            }
            
            // 条件sql,根据参数决定保留哪一句
            String pattern = "<delif:([^ \\/]*) +([^\\/]*)\\/>";
            // group(1) is the condition (no spaces or slashes), group(2) the SQL fragment up to
            // the next slash. The condition's placeholders are substituted as text; if it then
            // reads a=b with both sides equal ignoring case, the tag becomes the no-op 1=1,
            // otherwise the fragment. Example: <delif:${type}=all type=${type}/> with type all
            // gives 1=1; with rock it gives type=${type}, later bound as type=? with arg rock. A
            // condition without = leaves the tag in place.
            Pattern p = Pattern.compile(pattern);
            Matcher match = p.matcher(sql);
            while(match.find()){
                String alias = match.group();
            	String bindAlias_field = match.group(1);
            	for (Map.Entry<String, String> entry : values.entrySet()) {
            		bindAlias_field = bindAlias_field.replace(entry.getKey(), entry.getValue());
            	}
            	String sql_command = match.group(2);
            	int equals = bindAlias_field.indexOf("=");
            	if(equals!=-1){
            		String compare = bindAlias_field.substring(0, equals);
            		String value = bindAlias_field.substring(equals+1);
            		if(compare.equalsIgnoreCase(value)){
            			sql = sql.replace(alias, " 1=1 ");
            			
            			continue;
            		}
            		//除去了/>的信息
            		sql = sql.replace(alias, sql_command);
            	}
            }
            // Binding comes after delif resolution so placeholders in kept fragments are bound and
            // those in dropped fragments add no arguments.
            sql = bindArguments(values, sql, args);
            Logger.d(DbDataSource.class, "after replace:"+sql);
        }
        
        return sql;
    }

    @Override
    public void nextPageWithCompletion(IDataSource.IDataSourceComplete complete) {
        mPage += 1;
        final int page = mPage;
        final int pageSize = mPageSize;
        
        // The count runs before the page query; each binds mBindParam into its own args list.
        final int total = getTotalCount();
        mResult = nextPage(mPage);
        mResult.setTotal(total);
        mResult.setPage(page);
        mResult.setPageSize(pageSize);
        mResult.setHasNextSource(false);
        mResult.setAlias(mAlias);
        mResult.setActionField(mActionField);
        
        // The offset is page*pageSize, so (page+1)*pageSize is the rows covered through this page;
        // e.g. total 25, size 10: page 1 covers 20 so more remain, page 2 covers 30 so none do.
        if (total > (page + 1) * pageSize) {
            mResult.setCanLoadMoreInCurrentDs(true);
        } else {
            mResult.setCanLoadMoreInCurrentDs(false);
        }
        addToAllResult(mResult);

        // complete is called synchronously on the calling thread after the result has been stored
        // and accumulated.
        if (complete != null) {
            complete.completion(this);
        }
    }

    protected ListMapResult nextPage(int page) {
        List<String> args = new ArrayList<String>();
        String sql = replaceArgument(mBindParam, mSql, args);
        
        // A page size of 0 or less fetches every row, with no limit clause.
        if (mPageSize > 0) {
            // add limit clause
            sql += String.format(" limit %1$d offset %2$d", mPageSize, mPageSize * page);
        }

        Log.d("frame", sql);
        // The args array order matches the ? marks produced by replaceArgument, placeholder by
        // placeholder.
        Cursor c = mDb.rawQuery(sql, args.toArray(new String[args.size()]));

        return SdkManager.sharedManager().DataSourceFactory().makeListResult(c);
    }

    /**
     * Builds the count SQL by keeping the text from " from " up to the last "order by", or to the
     * end if there is none. The search is case-sensitive and needs spaces around from; without it
     * indexOf gives -1 and substring throws.
     */
    private int getTotalCount() {
        String sql = mSql;

        int fromPos = sql.indexOf(" from ");
        int orderbyPos = sql.lastIndexOf("order by");
        
        String totalSql = "select count(*) ";
        if (orderbyPos == -1) {
            totalSql +=sql.substring(fromPos);
        } else {
            totalSql +=sql.substring(fromPos, orderbyPos);
        }

        int total = 0;
        List<String> args = new ArrayList<String>();
        Cursor c = mDb.rawQuery(replaceArgument(mBindParam, totalSql, args), args.toArray(new String[args.size()]));
        // A null cursor or one with no rows leaves the total at 0.
        if (c != null) {
            if (c.moveToNext()) {
                total = c.getInt(0);
            }
            
            c.close();
        }

        return total;
    }

    @Override
    public boolean hasRefreshResult() {
        return false;
    }
	@Override
    public IDataResult retrieveData(boolean reset) throws SdkException {
        // Same steps as nextPageWithCompletion, but the result is returned; reset is not
        // consulted.
        mPage += 1;
        final int page = mPage;
        final int pageSize = mPageSize;
        
        final int total = getTotalCount();
        mResult = nextPage(mPage);
        mResult.setTotal(total);
        mResult.setPage(page);
        mResult.setPageSize(pageSize);
        mResult.setHasNextSource(false);
        mResult.setAlias(mAlias);
        mResult.setActionField(mActionField);
        
        if (total > (page + 1) * pageSize) {
            mResult.setCanLoadMoreInCurrentDs(true);
        } else {
            mResult.setCanLoadMoreInCurrentDs(false);
        }
        addToAllResult(mResult);
        return mResult;
    }
    
    @Override
    public void retrieveDataAsync(final IDataSource.IDataSourceRetrieveListener listener, boolean reset) {
        // mPage is advanced on the caller's thread and captured, so the worker queries the page
        // number current at call time.
        mPage += 1;
        final int page = mPage;
        final int pageSize = mPageSize;

        Thread t = new Thread() {

            @Override
            public void run() {
                int total = getTotalCount();
                ListMapResult result = nextPage(page);
                mResult = result;
                result.setTotal(total);
                result.setPage(page);
                result.setPageSize(pageSize);
                result.setHasNextSource(false);
                result.setAlias(mAlias);
                result.setActionField(mActionField);
                
                if (total > (page + 1) * pageSize) {
                    result.setCanLoadMoreInCurrentDs(true);
                } else {
                    result.setCanLoadMoreInCurrentDs(false);
                }
                addToAllResult(result);

                // listener is dereferenced without a check, so it must be non-null; both callbacks
                // run on the worker thread, reporting the result with false and no error.
                listener.onCacheDataRetrieve(DbDataSource.this, result, false, null);
                listener.done(DbDataSource.this);
            }
            
        };
        t.start();
    }

    @Override
    public IDataResult nextPage(boolean isCached) throws SdkException {
        // Has no next page
        return null;
    }

    @Override
    public void nextPageAsync(IDataSource.IDataSourceRetrieveListener listener) {
        // Has no next page

    }

    @Override
    public boolean haveNextPage() {
        // Has only one page
        return false;
    }
}
