package com.activeandroid;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for ActiveAndroid com.activeandroid.TableInfo: a model's table name, id column and
 * its @Column fields (of the class and its superclasses up to Model).
 */
public final class TableInfo {

    private final Class<? extends Model> type;
    private final String tableName;
    private final String idName;
    private final Map<Field, String> columns = new LinkedHashMap<Field, String>();

    TableInfo(Class<? extends Model> type) {
        this.type = type;
        Table table = type.getAnnotation(Table.class);
        this.tableName = table != null && table.name().length() > 0 ? table.name() : type.getSimpleName();
        this.idName = table != null && table.id().length() > 0 ? table.id() : "Id";
        List<Class<?>> chain = new ArrayList<Class<?>>();
        for (Class<?> c = type; c != null && c != Model.class && c != Object.class; c = c.getSuperclass()) {
            chain.add(c);
        }
        Collections.reverse(chain);
        for (Class<?> c : chain) {
            for (Field field : c.getDeclaredFields()) {
                Column column = field.getAnnotation(Column.class);
                if (column == null || Modifier.isStatic(field.getModifiers())) {
                    continue;
                }
                field.setAccessible(true);
                columns.put(field, column.name().length() > 0 ? column.name() : field.getName());
            }
        }
    }

    public Class<? extends Model> getType() {
        return type;
    }

    public String getTableName() {
        return tableName;
    }

    public String getIdName() {
        return idName;
    }

    public Map<Field, String> getColumns() {
        return columns;
    }

    /** CREATE TABLE IF NOT EXISTS with one typed column per field. */
    String createSql() {
        StringBuilder sb = new StringBuilder("CREATE TABLE IF NOT EXISTS \"").append(tableName)
                .append("\" (\"").append(idName).append("\" INTEGER PRIMARY KEY AUTOINCREMENT");
        for (Map.Entry<Field, String> e : columns.entrySet()) {
            sb.append(", \"").append(e.getValue()).append("\" ").append(ColumnValues.sqlType(e.getKey()));
        }
        return sb.append(")").toString();
    }
}
