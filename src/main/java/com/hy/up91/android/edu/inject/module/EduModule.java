package com.hy.up91.android.edu.inject.module;

import com.hy.up91.android.edu.service.ServiceLocator;

import dagger.Module;
import dagger.Provides;

import javax.inject.Singleton;

@Module
public class EduModule {

    /**
     * Parameter order is a to g, then i, j, h, and the ServiceLocator constructor takes them in
     * that order. The generated factory passes its arguments in this same sequence.
     */
    @Singleton
    @Provides
    public ServiceLocator provideEduService(
            ServiceLocator.ListFetcher a,
            ServiceLocator.CourseInfoFetcher b,
            ServiceLocator.MarkerInterface c,
            ServiceLocator.LoginService d,
            ServiceLocator.AccountRegistrar e,
            ServiceLocator.AccountSyncer f,
            ServiceLocator.PhoneChecker g,
            ServiceLocator.SpecialFetcher i,
            ServiceLocator.CourseFetcher j,
            ServiceLocator.CodeVerifier h) {
        return new ServiceLocator(a, b, c, d, e, f, g, i, j, h);
    }

    /**
     * Every provider here must return non-null. The generated factory throws a
     * NullPointerException otherwise.
     */
    @Singleton
    @Provides
    public ServiceLocator.ListFetcher provideServiceA() {
        return new com.hy.up91.android.edu.service.impl.ListFetcherImpl();
    }

    @Singleton
    @Provides
    public ServiceLocator.CourseInfoFetcher provideServiceB() {
        return new com.hy.up91.android.edu.service.impl.CourseInfoFetcherImpl();
    }

    @Singleton
    @Provides
    public ServiceLocator.MarkerInterface provideServiceC() {
        return new com.hy.up91.android.edu.service.impl.MarkerInterfaceImpl();
    }

    @Singleton
    @Provides
    public ServiceLocator.LoginService provideServiceD() {
        return new com.hy.up91.android.edu.service.impl.LoginServiceImpl();
    }

    @Singleton
    @Provides
    public ServiceLocator.AccountRegistrar provideServiceE() {
        return new com.hy.up91.android.edu.service.impl.AccountRegistrarImpl();
    }

    @Singleton
    @Provides
    public ServiceLocator.AccountSyncer provideServiceF() {
        return new com.hy.up91.android.edu.service.impl.AccountSyncerImpl();
    }

    @Singleton
    @Provides
    public ServiceLocator.PhoneChecker provideServiceG() {
        return new com.hy.up91.android.edu.service.impl.PhoneCheckerImpl();
    }

    @Singleton
    @Provides
    public ServiceLocator.CodeVerifier provideServiceH() {
        return new com.hy.up91.android.edu.service.impl.CodeVerifierImpl();
    }

    @Singleton
    @Provides
    public ServiceLocator.SpecialFetcher provideServiceI() {
        return new com.hy.up91.android.edu.service.impl.SpecialFetcherImpl();
    }

    @Singleton
    @Provides
    public ServiceLocator.CourseFetcher provideServiceJ() {
        return new com.hy.up91.android.edu.service.impl.CourseFetcherImpl();
    }
}
