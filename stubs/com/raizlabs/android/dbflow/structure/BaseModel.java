package com.raizlabs.android.dbflow.structure;

/**
 * Stand-in for DBFlow's com.raizlabs.android.dbflow.structure.BaseModel: a row that saves
 * (insert or replace by primary key; an autoincrement key of 0 gets its number) and deletes
 * itself.
 */
public class BaseModel {

    @SuppressWarnings("unchecked")
    private ModelAdapter<Object> adapter() {
        return (ModelAdapter<Object>) (ModelAdapter<?>) ModelAdapter.get(getClass());
    }

    public void save() {
        adapter().save(this);
    }

    public void delete() {
        adapter().delete(this);
    }
}
