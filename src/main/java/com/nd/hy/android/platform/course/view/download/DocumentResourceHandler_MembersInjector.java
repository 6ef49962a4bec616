/*
 * Dagger members injector for DocumentResourceHandler: it runs the DownloadResourceHandler
 * injector on the instance and then sets dataLayer from its provider.
 */
package com.nd.hy.android.platform.course.view.download;

import com.nd.hy.android.platform.course.data.service.CourseDataLayer;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class DocumentResourceHandler_MembersInjector implements MembersInjector<DocumentResourceHandler> {
  private final MembersInjector<DownloadResourceHandler> handlerInjector;  private final Provider<CourseDataLayer> dataLayerProvider;  
  public DocumentResourceHandler_MembersInjector(MembersInjector<DownloadResourceHandler> handlerInjector, Provider<CourseDataLayer> dataLayerProvider) {  
    assert handlerInjector != null;
    this.handlerInjector = handlerInjector;
    assert dataLayerProvider != null;
    this.dataLayerProvider = dataLayerProvider;
  }

  @Override
  public void injectMembers(DocumentResourceHandler instance) {  
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Superclass members are injected first, so they are already in place when this class's own
    // field is assigned. A null instance is rejected before either step.
    handlerInjector.injectMembers(instance);
    instance.dataLayer = dataLayerProvider.get();  
  }

  public static MembersInjector<DocumentResourceHandler> create(MembersInjector<DownloadResourceHandler> handlerInjector, Provider<CourseDataLayer> dataLayerProvider) {  
    return new DocumentResourceHandler_MembersInjector(handlerInjector, dataLayerProvider);
  }
}
