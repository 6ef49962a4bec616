/*
 * Presents the paged special list as a List<Object> for generic list code by delegating to
 * SpecialFetcherImpl and copying its result.
 */
package com.hy.up91.android.edu.service.impl;

import com.hy.up91.android.edu.service.ServiceLocator;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.functions.Func1;

/**
 * 列表数据：专题分页列表
 */
public class ListFetcherImpl implements ServiceLocator.ListFetcher {

    @Override
    public Observable<List<Object>> fetchList(int startPage, int page) {
        return new SpecialFetcherImpl().fetchSpecials(startPage, page)
                .map(new Func1<List<com.hy.up91.android.edu.service.model.Special>, List<Object>>() {
                    @Override
                    public List<Object> call(List<com.hy.up91.android.edu.service.model.Special> specials) {
                        // Java generics do not let a List<Special> be returned as a List<Object>,
                        // so the copy widens the element type; changes to the returned list leave
                        // the fetched one untouched.
                        return new ArrayList<Object>(specials);
                    }
                });
    }
}
