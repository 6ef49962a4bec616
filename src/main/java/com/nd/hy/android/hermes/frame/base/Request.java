/*
 * Describes a task to run: its task class, an enabled flag and typed key-value arguments kept in a
 * Bundle. Keys and their type codes sit in two parallel lists in insertion order, which equals,
 * hashCode and writeToParcel all rely on. Each put replaces any earlier value for its key, records
 * a type code and clears the cached hash. Requests travel as Parcelables; cancelable and priority
 * are not written, so a rebuilt request is not cancelable and reports NORMAL.
 */
package com.nd.hy.android.hermes.frame.base;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.nd.hy.android.commons.util.ObjectUtils;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 请求对象
 */
public class Request implements Parcelable
{

    /**
     * 用于序列化反序列化请求
     *
     * @param in 序列化数据
     */
    private Request(Parcel in)
    {
        // Fields are read in exactly the order writeToParcel writes them: task class, enabled
        // flag, keys, type count and codes, then the Bundle; changing one side alone corrupts
        // every later read.
        this.taskClass = (Class<? extends RequestTask>) in.readSerializable();
        this.enabled = in.readInt() == 1;
        // Fills the final keys list in place, since the field cannot be reassigned.
        in.readStringList(this.keys);
        // The count comes before the codes so the loop knows how many ints to read.
        int size = in.readInt();
        for (int i = 0; i < size; i++)
        {
            this.types.add(in.readInt());
        }
        // The Bundle is read with no class loader given; setClassLoader sets one on it before
        // values are read.
        this.extras = in.readBundle();
    }

    /**
     * @param taskClass 任务类
     */
    public Request(Class<? extends RequestTask> taskClass)
    {
        this.taskClass = taskClass;
    }

    private Class<? extends RequestTask> taskClass = null;

    public Class<? extends RequestTask> getTaskClass()
    {
        return this.taskClass;
    }

    private boolean enabled = false;

    public void setEnabled(boolean enabled)
    {
        this.enabled = enabled;
    }

    public boolean getEnabled()
    {
        return this.enabled;
    }

    /**
     * Keys in insertion order; index i here matches index i in types.
     */
    private final ArrayList<String> keys = new ArrayList<String>();

    /**
     * 参数类型码：1 boolean, 2 byte, 3 char, 4 short, 5 int, 6 long, 7 float, 8 double,
     * 9 String, 10 CharSequence, 11 Parcelable, 12 Serializable
     */
    private final ArrayList<Integer> types = new ArrayList<Integer>();;

    /**
     * Holds the values themselves; its entries track keys because removeKey and every put change
     * both together.
     */
    private Bundle extras = new Bundle();

    /**
     * Kept as an ordinal and decoded by Priority.valueOf, so an out-of-range value reads back as
     * NORMAL.
     */
    private int priority = Priority.NORMAL.ordinal();

    public Priority getPriority()
    {
        return Priority.valueOf(this.priority);
    }

    public Request putInt(String key, int value)
    {

        // Removing first keeps one entry per key: putInt("id", 1) then putInt("id", 2) leaves a
        // single "id" at the end of the lists with code 5 and value 2.
        removeKey(key);

        this.keys.add(key);
        this.types.add(5);
        this.extras.putInt(key, value);
        // Clears the cached hash so the next hashCode call recomputes with the new value.
        resetHash();
        return this;
    }

    public Request putLong(String key, long value)
    {
        removeKey(key);

        this.keys.add(key);
        this.types.add(6);
        this.extras.putLong(key, value);
        resetHash();
        return this;
    }

    public Request putString(String key, String value)
    {
        removeKey(key);

        this.keys.add(key);
        // Code 9 makes equals compare the values with ObjectUtils.isEqual rather than !=.
        this.types.add(9);
        this.extras.putString(key, value);
        resetHash();
        return this;
    }

    public Request putSerializable(String key, Serializable value)
    {
        removeKey(key);

        this.keys.add(key);
        this.types.add(12);
        this.extras.putSerializable(key, value);
        resetHash();
        return this;
    }

    /**
     * These overloads pick the typed setter by the argument's static type; a String argument
     * selects put(String, String) over the Serializable overload because String is the more
     * specific type.
     */
    public Request put(String key, int value)
    {
        return putInt(key, value);
    }

    public Request put(String key, long value)
    {
        return putLong(key, value);
    }

    public Request put(String key, String value)
    {
        return putString(key, value);
    }

    public Request put(String key, Serializable value)
    {
        return putSerializable(key, value);
    }

    /**
     * Not parcelled: a request rebuilt from a parcel is not cancelable.
     */
    private boolean cancelable = false;

    public void setCancelable(boolean cancelable)
    {
        this.cancelable = cancelable;
    }

    public boolean isCancelable()
    {
        return this.cancelable;
    }

    /**
     * Deletes the key from keys, types and extras at the same index so the lists stay aligned; an
     * absent key is left alone.
     */
    private void removeKey(String key)
    {
        if (this.keys.contains(key))
        {
            int i = this.keys.indexOf(key);
            this.keys.remove(i);
            // Because i is an int, this removes by index, not the Integer object equal to i.
            this.types.remove(i);
            this.extras.remove(key);
        }
    }

    public boolean containsKey(String key)
    {
        return this.keys.contains(key);
    }

    /**
     * Getters read the Bundle directly, so a missing key or one stored under another type yields
     * the type's default, such as false or 0, or null for String and Serializable.
     */
    public boolean getBoolean(String key)
    {
        return this.extras.getBoolean(key);
    }

    public char getChar(String key)
    {
        return this.extras.getChar(key);
    }

    public short getShort(String key)
    {
        return this.extras.getShort(key);
    }

    public int getInt(String key)
    {
        return this.extras.getInt(key);
    }

    public long getLong(String key)
    {
        return this.extras.getLong(key);
    }

    public float getFloat(String key)
    {
        return this.extras.getFloat(key);
    }

    public double getDouble(String key)
    {
        return this.extras.getDouble(key);
    }

    public String getString(String key)
    {
        return this.extras.getString(key);
    }

    public Serializable getSerializable(String key)
    {
        return this.extras.getSerializable(key);
    }

    public void setClassLoader(ClassLoader classLoader)
    {
        this.extras.setClassLoader(classLoader);
    }

    @Override
    public boolean equals(Object o)
    {
        // Stays false unless o is a Request whose task class and key count match and every value
        // check passes.
        boolean result = false;

        if (o instanceof Request)
        {

            Request rhs = (Request) o;

            // Task classes are compared by reference.
            if (this.taskClass != rhs.taskClass)
            {
                return false;
            }
            else
            {
                // Equal counts plus each key of this request being present in rhs means the key
                // sets match, since each list holds a key at most once.
                if (this.keys.size() == rhs.keys.size())
                {
                    int size = this.keys.size();
                    for (int i = 0; i < size; i++)
                    {
                        String key = this.keys.get(i);
                        if (!rhs.keys.contains(key))
                        {
                            return false;
                        }
                        else
                        {
                            // Codes are matched by position, so insertion order also counts:
                            // putInt("a") then putString("b") against the reverse order returns
                            // false here.
                            int type = this.types.get(i);
                            if (rhs.types.get(i) != type)
                            {
                                return false;
                            }
                            else
                            {
                                // Each code picks the Bundle getter and comparison: != for codes 1
                                // to 8, ObjectUtils.isEqual for 9 to 12; any other code throws
                                // IllegalArgumentException.
                                switch (this.types.get(i))
                                {
                                    default:
                                        throw new IllegalArgumentException("The type of the field is not a valid one");

                                    case 1:
                                        if (this.extras.getBoolean(key) != rhs.extras.getBoolean(key))
                                        {
                                            return false;
                                        }
                                        break;

                                    case 2:
                                        if (this.extras.getByte(key) != rhs.extras.getByte(key))
                                        {
                                            return false;
                                        }
                                        break;

                                    case 3:
                                        if (this.extras.getChar(key) != rhs.extras.getChar(key))
                                        {
                                            return false;
                                        }
                                        break;

                                    case 4:
                                        if (this.extras.getShort(key) != rhs.extras.getShort(key))
                                        {
                                            return false;
                                        }
                                        break;

                                    case 5:
                                        if (this.extras.getInt(key) != rhs.extras.getInt(key))
                                        {
                                            return false;
                                        }
                                        break;

                                    case 6:
                                        if (this.extras.getLong(key) != rhs.extras.getLong(key))
                                        {
                                            return false;
                                        }
                                        break;

                                    case 7:
                                        if (this.extras.getFloat(key) != rhs.extras.getFloat(key))
                                        {
                                            return false;
                                        }
                                        break;

                                    case 8:
                                        if (this.extras.getDouble(key) != rhs.extras.getDouble(key))
                                        {
                                            return false;
                                        }
                                        break;

                                    case 9:
                                        if (!ObjectUtils.isEqual(this.extras.getString(key), rhs.extras.getString(key)))
                                        {
                                            return false;
                                        }
                                        break;

                                    case 10:
                                        if (!ObjectUtils.isEqual(this.extras.getCharSequence(key),
                                                rhs.extras.getCharSequence(key)))
                                        {
                                            return false;
                                        }
                                        break;

                                    case 11:
                                        if (!ObjectUtils.isEqual(this.extras.getParcelable(key), rhs.extras.getParcelable(key)))
                                        {
                                            return false;
                                        }
                                        break;

                                    case 12:
                                        if (!ObjectUtils.isEqual(this.extras.getSerializable(key),
                                                rhs.extras.getSerializable(key)))
                                        {
                                            return false;
                                        }
                                        break;
                                }
                            }
                        }
                    }

                    result = true;
                }
            }
        }

        return result;
    }

    /**
     * Zero marks the cache empty; every put calls this after changing a value.
     */
    private void resetHash()
    {
        this.hashCache = 0;
    }

    private int hashCache = 0;

    @Override
    public int hashCode()
    {
        // A computed hash of exactly 0 looks like an empty cache, so such a request recomputes it
        // on each call.
        if (this.hashCache != 0)
        {
            return this.hashCache;
        }

        // Combines the task class with the values in key order, leaving out keys and type codes;
        // List.hashCode makes the same values in another order hash differently.
        ArrayList<Object> list = new ArrayList<Object>();
        list.add(this.taskClass);
        int size = this.keys.size();
        for (int i = 0; i < size; i++)
        {
            list.add(this.extras.get(this.keys.get(i)));
        }
        this.hashCache = list.hashCode();
        return this.hashCache;

    }

    /**
     * Rebuilds requests through the private Parcel constructor; the two helper methods only back
     * the interface methods.
     */
    public static final Parcelable.Creator<Request> CREATOR = new Parcelable.Creator<Request>()
    {
        public Request[] newRequestArray(int size)
        {
            return new Request[size];
        }

        public Request newFromParcel(Parcel in)
        {
            return new Request(in);
        }

        @Override
        public Request createFromParcel(Parcel source)
        {
            return this.newFromParcel(source);
        }

        @Override
        public Request[] newArray(int size)
        {
            return this.newRequestArray(size);
        }
    };

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        // Must stay in the same order as the Parcel constructor reads; cancelable, priority and
        // hashCache are not written.
        dest.writeSerializable(this.taskClass);
        dest.writeInt(this.enabled ? 1 : 0);
        dest.writeStringList(this.keys);
        dest.writeInt(this.types.size());
        int size = this.types.size();
        for (int i = 0; i < size; i++)
        {
            dest.writeInt(this.types.get(i));
        }
        // Serializable values are serialized here, so a value that fails Java serialization makes
        // this write throw.
        dest.writeBundle(this.extras);
    }
}
