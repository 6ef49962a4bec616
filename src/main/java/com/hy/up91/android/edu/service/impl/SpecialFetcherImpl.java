/*
 * Fetches one page of specials and unwraps the CoursePackage envelope into its item list.
 * ListFetcherImpl builds on this and relies on never getting a null list.
 */
package com.hy.up91.android.edu.service.impl;

import com.hy.up91.android.edu.base.BaseEntry;
import com.hy.up91.android.edu.service.ServiceLocator;
import com.hy.up91.android.edu.service.api.AppClient;
import com.hy.up91.android.edu.service.model.CoursePackage;
import com.hy.up91.android.edu.service.model.Special;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.functions.Func1;

/**
 * 专题分页列表（startPage 为页码，page 为每页数量）
 */
public class SpecialFetcherImpl implements ServiceLocator.SpecialFetcher {

    @Override
    public Observable<List<Special>> fetchSpecials(int startPage, int page) {
        return AppClient.INSTANCE.getApi().getSpecialListRx(startPage, page)
                .map(new Func1<BaseEntry<CoursePackage>, List<Special>>() {
                    @Override
                    public List<Special> call(BaseEntry<CoursePackage> entry) {
                        CoursePackage data = entry.getDataOrError();
                        // Missing data or missing items both give an empty list, so an absent page
                        // and an empty one look the same downstream; totalCount is dropped here.
                        return data == null || data.getItems() == null ? new ArrayList<Special>() : data.getItems();
                    }
                });
    }
}
