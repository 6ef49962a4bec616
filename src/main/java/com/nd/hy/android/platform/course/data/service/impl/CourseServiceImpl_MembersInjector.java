/*
 * Dagger members injector that fills the mApi and mLog fields of an already constructed
 * CourseService from two providers; create builds one, and injectMembers can be applied to any
 * number of instances.
 */
package com.nd.hy.android.platform.course.data.service.impl;

import com.nd.hy.android.platform.course.data.protocol.CourseApi;

import dagger.MembersInjector;

import javax.inject.Provider;

import retrofit.RestAdapter;

public final class CourseServiceImpl_MembersInjector implements MembersInjector<CourseService> {
  private final Provider<CourseApi> apiProvider;  private final Provider<RestAdapter.Log> logProvider;  
  public CourseServiceImpl_MembersInjector(Provider<CourseApi> apiProvider, Provider<RestAdapter.Log> logProvider) {  
    assert apiProvider != null;
    this.apiProvider = apiProvider;
    assert logProvider != null;
    this.logProvider = logProvider;
  }

  @Override
  public void injectMembers(CourseService instance) {  
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Each call asks the providers again, so whether instances share one CourseApi and Log depends
    // on how the providers are scoped.
    instance.mApi = apiProvider.get();  
    instance.mLog = logProvider.get();
  }

  public static MembersInjector<CourseService> create(Provider<CourseApi> apiProvider, Provider<RestAdapter.Log> logProvider) {  
    return new CourseServiceImpl_MembersInjector(apiProvider, logProvider);
  }
}
