/*
 * Supplies each ServiceLocator part as a new implementation object and assembles the
 * ServiceLocator from those parts. Every method is @Singleton, so within one component each runs
 * at most once and its result is reused. The ten part methods take no arguments, so only
 * provideEduService depends on the others.
 */
package com.hy.up91.android.edu.inject.module;

import com.hy.up91.android.edu.service.ServiceLocator;

import dagger.Module;
import dagger.Provides;

import javax.inject.Singleton;

@Module
public class EduModule {

    /**
     * The code verifier comes last, and the ServiceLocator constructor takes the parameters in
     * that order. The generated factory passes its arguments in this same sequence.
     */
    @Singleton
    @Provides
    public ServiceLocator provideEduService(
            ServiceLocator.ListFetcher listFetcher,
            ServiceLocator.CourseInfoFetcher courseInfoFetcher,
            ServiceLocator.MarkerInterface marker,
            ServiceLocator.LoginService loginService,
            ServiceLocator.AccountRegistrar accountRegistrar,
            ServiceLocator.AccountSyncer accountSyncer,
            ServiceLocator.PhoneChecker phoneChecker,
            ServiceLocator.SpecialFetcher specialFetcher,
            ServiceLocator.CourseFetcher courseFetcher,
            ServiceLocator.CodeVerifier codeVerifier) {
        // Adding a part means a parameter here, a provider method below, a matching constructor
        // parameter, and matching fields in EduServiceFactory and DaggerEduComponent, all kept in
        // the same order.
        return new ServiceLocator(listFetcher, courseInfoFetcher, marker, loginService, accountRegistrar, accountSyncer,
                phoneChecker, specialFetcher, courseFetcher, codeVerifier);
    }

    @Singleton
    @Provides
    public ServiceLocator.ListFetcher provideListFetcher() {
        return new com.hy.up91.android.edu.service.impl.ListFetcherImpl();
    }

    @Singleton
    @Provides
    public ServiceLocator.CourseInfoFetcher provideCourseInfoFetcher() {
        return new com.hy.up91.android.edu.service.impl.CourseInfoFetcherImpl();
    }

    @Singleton
    @Provides
    public ServiceLocator.MarkerInterface provideMarker() {
        return new com.hy.up91.android.edu.service.impl.MarkerInterfaceImpl();
    }

    @Singleton
    @Provides
    public ServiceLocator.LoginService provideLoginService() {
        return new com.hy.up91.android.edu.service.impl.LoginServiceImpl();
    }

    @Singleton
    @Provides
    public ServiceLocator.AccountRegistrar provideAccountRegistrar() {
        return new com.hy.up91.android.edu.service.impl.AccountRegistrarImpl();
    }

    @Singleton
    @Provides
    public ServiceLocator.AccountSyncer provideAccountSyncer() {
        return new com.hy.up91.android.edu.service.impl.AccountSyncerImpl();
    }

    @Singleton
    @Provides
    public ServiceLocator.PhoneChecker providePhoneChecker() {
        return new com.hy.up91.android.edu.service.impl.PhoneCheckerImpl();
    }

    /**
     * This method is declared after phoneChecker but its result is passed last to
     * provideEduService. The order in which provider methods are declared has no effect on wiring.
     */
    @Singleton
    @Provides
    public ServiceLocator.CodeVerifier provideCodeVerifier() {
        return new com.hy.up91.android.edu.service.impl.CodeVerifierImpl();
    }

    @Singleton
    @Provides
    public ServiceLocator.SpecialFetcher provideSpecialFetcher() {
        return new com.hy.up91.android.edu.service.impl.SpecialFetcherImpl();
    }

    @Singleton
    @Provides
    public ServiceLocator.CourseFetcher provideCourseFetcher() {
        return new com.hy.up91.android.edu.service.impl.CourseFetcherImpl();
    }
}
