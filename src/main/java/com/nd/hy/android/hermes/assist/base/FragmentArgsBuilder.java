/*
 * Fluent helper that collects values into one Bundle and attaches it to a fragment. of wraps the
 * fragment, each put stores a value under its key and returns the same builder, and build calls
 * setArguments once. A later put with the same key replaces the earlier value, since Bundle keys
 * are unique.
 */
package com.nd.hy.android.hermes.assist.base;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import java.io.Serializable;

/**
 * 为 Fragment 设置参数：FragmentArgsBuilder.of(fragment).put(key, value)...build()
 */
public final class FragmentArgsBuilder {

    private final Fragment fragment;

    private final Bundle args = new Bundle();

    private FragmentArgsBuilder(Fragment fragment) {
        this.fragment = fragment;
    }

    public static FragmentArgsBuilder of(Fragment fragment) {
        return new FragmentArgsBuilder(fragment);
    }

    public FragmentArgsBuilder put(String key, int value) {
        args.putInt(key, value);
        return this;
    }

    public FragmentArgsBuilder put(String key, long value) {
        args.putLong(key, value);
        return this;
    }

    public FragmentArgsBuilder put(String key, boolean value) {
        args.putBoolean(key, value);
        return this;
    }

    public FragmentArgsBuilder put(String key, String value) {
        args.putString(key, value);
        return this;
    }

    /**
     * A boxed Integer or Long picks this overload, because Java first matches overloads without
     * unboxing, so the value is stored with putSerializable.
     */
    public FragmentArgsBuilder put(String key, Serializable value) {
        args.putSerializable(key, value);
        return this;
    }

    /**
     * @return 设好参数的 Fragment
     */
    public Fragment build() {
        // Until this runs, the fragment holds none of the values, so build must come last in the
        // chain.
        fragment.setArguments(args);
        return fragment;
    }
}
