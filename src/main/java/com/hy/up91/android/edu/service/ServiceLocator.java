/*
 * Holds the app's service implementations for lists, course info, login, registration, phone
 * checks, account sync, verification codes, specials and courses, all passed in through the
 * constructor. Callers fetch each one by its getter and use the methods its interface declares.
 * The locator keeps no other state and does no work itself. The constructor stores arguments as
 * given, so a null argument makes its getter return null.
 */
package com.hy.up91.android.edu.service;

import com.hy.up91.android.edu.service.model.Course;
import com.hy.up91.android.edu.service.model.Special;
import com.nd.android.lesson.model.CourseInfo;
import com.up91.android.exercise.service.model.RefreshQuestion;

import java.util.List;

import rx.Observable;

/**
 * 注册用户模块，登录模块，课程内容模块的接口，以及通知栏模块的接口。
 */
public class ServiceLocator {
    // 列表数据接口
    ListFetcher listFetcher;

    public ListFetcher getListFetcher() {
        return listFetcher;
    }

    // 用户管理模块，课程内容模块
    CourseInfoFetcher courseInfoFetcher;

    public CourseInfoFetcher getCourseInfoFetcher() {
        return courseInfoFetcher;
    }

    //登录模块的接口
    LoginService loginService;

    public LoginService getLoginService() {
        return loginService;
    }

    //用户注册相关接口
    AccountRegistrar accountRegistrar;

    public AccountRegistrar getAccountRegistrar() {
        return accountRegistrar;
    }

    //验证号码是否已注册相关
    PhoneChecker phoneChecker;

    public PhoneChecker getPhoneChecker() {
        return phoneChecker;
    }

    //同步用户信息给server
    AccountSyncer accountSyncer;

    public AccountSyncer getAccountSyncer() {
        return accountSyncer;
    }

    // 验证码相关接口
    CodeVerifier codeVerifier;

    public CodeVerifier getCodeVerifier() {
        return codeVerifier;
    }

    // 通知栏模块接口
    MarkerInterface marker;

    public interface MarkerInterface {
    }

    // 专项栏目接口
    SpecialFetcher specialFetcher;

    public SpecialFetcher getSpecialFetcher() {
        return specialFetcher;
    }

    // 课程列表接口
    CourseFetcher courseFetcher;

    public CourseFetcher getCourseFetcher() {
        return courseFetcher;
    }

    /**
     * Parameter order differs from assignment order: phoneChecker follows accountSyncer, and
     * codeVerifier comes last. Positional calls must follow this parameter list, not the field
     * order.
     */
    public ServiceLocator(ListFetcher listFetcher, CourseInfoFetcher courseInfoFetcher,
                          MarkerInterface marker, LoginService loginService,
                          AccountRegistrar accountRegistrar, AccountSyncer accountSyncer, PhoneChecker phoneChecker,
                          SpecialFetcher specialFetcher, CourseFetcher courseFetcher, CodeVerifier codeVerifier) {
        this.listFetcher = listFetcher;
        this.courseInfoFetcher = courseInfoFetcher;
        this.marker = marker;
        this.loginService = loginService;
        this.accountRegistrar = accountRegistrar;
        this.accountSyncer = accountSyncer;
        this.phoneChecker = phoneChecker;
        this.codeVerifier = codeVerifier;
        this.specialFetcher = specialFetcher;
        this.courseFetcher = courseFetcher;
    }


    /**
     * Every fetcher and service interface below returns an rx Observable, so results reach callers
     * through subscription.
     */
    public interface ListFetcher {
        Observable<List<Object>> fetchList(int startPage, int page);
    }


    public interface SpecialFetcher {
        Observable<List<Special>> fetchSpecials(int startPage, int page);
    }

    public interface CourseFetcher {
        Observable<List<Course>> fetchCourses(int courseId);
    }

    /**
     * Groups two course lookups: one by course id, and one that yields refresh questions from a
     * course plus the refresh size, completed count and error count.
     */
    public interface CourseInfoFetcher {
        Observable<CourseInfo> fetchCourseInfo(int courseId);
        Observable<RefreshQuestion> fetchRefreshQuestion(Course course, int refreshSize, int completed, int errorCount);
    }

    //登录模块的接口
    public interface LoginService {
        Observable<Boolean> login(String username, String password);
    }

    //注册相关的接口
    public interface AccountRegistrar {
        Observable<Boolean> register(String username, String password, String phone, String accountType);
    }

    //验证号码是否已注册相关
    public interface PhoneChecker {
        Observable<Boolean> checkPhone(String phone);
    }

    //同步用户信息给server
    public interface AccountSyncer {
        Observable<Boolean> syncAccount();
    }

    //验证码相关接口
    public interface CodeVerifier {
        Observable<Boolean> verifyCode(String code);
    }


}
