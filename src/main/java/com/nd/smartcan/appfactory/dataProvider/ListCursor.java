/*
 * Wraps a list of string-keyed row maps as a cursor whose position starts at -1, before the first
 * row. Movement methods and row accessors synchronize on a private lock and share checkOk, which
 * requires a non-empty list and a position inside it. Accessors return null when the cursor is not
 * on a row. The list is held by reference, and close clears it for every holder.
 */
package com.nd.smartcan.appfactory.dataProvider;

import android.text.TextUtils;

import com.nd.smartcan.appfactory.dataProvider.outInterface.ICursor;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 游标对象
 */
public class ListCursor implements ICursor {
    private List<HashMap<String, String>> mSourceList = null;
    private Object lock = new Object();
    /**
     * Current row; -1 means before the first row, and valid rows run from 0 to getCount()-1.
     */
    private int index = -1;

    public ListCursor(List<HashMap<String, String>> list) {
        mSourceList = list;
    }

    @Override
    public int getCount() {
        // Not synchronized; a null list counts as zero rows.
        return null == mSourceList ? 0 : mSourceList.size();
    }

    public boolean hasNext() {
        synchronized (lock) {
            // The check is skipped at the start position -1 so hasNext reports the first row.
            if (null == mSourceList || (this.index != -1 && !checkOk())) {
                return false;
            }
            // Reports whether moveToNext would advance: with 3 rows, index -1, 0 and 1 give true
            // and index 2 gives false; an empty list gives false because -1 < -1 fails.
            int count = getCount();

            if (null == mSourceList) {
                return false;
            } else if (this.index < count - 1) {
                return true;
            }

            return false;

        }
    }

    @Override
    public boolean moveToNext() {
        synchronized (lock) {
            if (null == mSourceList) {
                return false;
            }

            if (this.index != -1 && !checkOk()) {
                return false;
            }

            int count = getCount();

            // Advances one row, and from -1 this lands on row 0, so a while(moveToNext()) loop
            // visits every row once.
            if (this.index < count - 1) {
                this.index = this.index + 1;
                return true;
            }

            return false;
        }
    }

    public boolean moveToPrevious() {
        synchronized (lock) {
            // Requires the cursor to be on a row, so it fails at -1; at row 0 the position stays
            // and the method returns false.
            if (null == mSourceList || !checkOk()) {
                return false;
            }

            if ( this.index > 0) {
                this.index = this.index -1;
                return true;
            }

            return false;
        }
    }

    public boolean moveToFirst() {
        synchronized (lock) {
            // An empty list leaves the position unchanged and returns false.
            if (null == mSourceList || getCount() == 0) {
                return false;
            }
            this.index=0;
            return true;
        }
    }

    public boolean moveToLast() {
        synchronized (lock) {
            if (null == mSourceList || getCount() == 0) {
                return false;
            }
            // Moves to the last row, e.g. 4 rows give index 3.
            this.index= getCount()-1;
            return true;
        }
    }

    private boolean checkOk() {
        if (null == mSourceList) {
            return false;
        }

        int count = getCount();

        if (count == 0) {
            return false;
        }

        // Rejects the start position -1 and any position left past the end after the shared list
        // shrinks.
        if (this.index < 0 || this.index > count - 1) {
            return false;
        }

        return true;
    }

    @Override
    public Map<String, String> toMap() {
        synchronized (lock) {
            if (!checkOk()) {
                return null;
            }

            HashMap<String, String> map = mSourceList.get(this.index);
            if (null != map) {
                // Returns a shallow clone so callers cannot change the stored row; a null row
                // gives null.
                return (HashMap<String, String>) map.clone();
            } else {
                return null;
            }
        }
    }

    @Override
    public Float getFloat(String key) throws NumberFormatException {
        if (TextUtils.isEmpty(key)) {
            return null;
        }
        synchronized (lock) {
            if (!checkOk()) {
                return null;
            }

            HashMap<String, String> map = mSourceList.get(this.index);
            if (null != map) {
                // A missing key returns null rather than being passed to Float.valueOf.
                String value = map.get(key);
                if (null == value) {
                    return null;
                }
                return Float.valueOf(value);
            } else {
                return null;
            }
        }
    }

    @Override
    public String getString(String key) {
        if (TextUtils.isEmpty(key)) {
            return null;
        }
        synchronized (lock) {
            if (!checkOk()) {
                return null;
            }
            HashMap<String, String> map = mSourceList.get(this.index);
            if (null != map) {
                // A missing key returns null.
                return map.get(key);
            } else {
                return null;
            }
        }
    }

    @Override
    public Integer getInt(String key) throws NumberFormatException {
        if (TextUtils.isEmpty(key)) {
            return null;
        }
        synchronized (lock) {
            if (!checkOk()) {
                return null;
            }
            HashMap<String, String> map = mSourceList.get(this.index);
            if (null != map) {
                // Integer.valueOf parses the stored text; text that is not a whole number throws
                // NumberFormatException to the caller.
                return Integer.valueOf(map.get(key));
            } else {
                return null;
            }
        }
    }


    @Override
    public Long getLong(String key) throws NumberFormatException {
        if (TextUtils.isEmpty(key)) {
            return null;
        }
        synchronized (lock) {
            if (!checkOk()) {
                return null;
            }
            HashMap<String, String> map = mSourceList.get(this.index);
            if (null != map) {
                // Parsed the same way as getInt, but with the range of a long.
                return Long.valueOf(map.get(key));
            } else {
                return null;
            }
        }
    }

    @Override
    public void close() {
        if (null != mSourceList) {
            // Clears the list passed to the constructor, so other holders of that list see it
            // empty too; afterwards every accessor returns null and every move fails.
            mSourceList.clear();
        }
    }

}
