/*
 * Records the chosen login solution locally and reports it to the server in the background. The
 * enum's ordinal is stored in AuthProvider at once on the caller's thread.
 * LoginSolutionApi.updateLoginSolution is then called with the same ordinal on a new thread. Both
 * its result and any error are ignored, so the local setting stays even if the server call fails.
 */
package com.hy.up91.android.edu.startup;

import com.hy.up91.android.edu.service.remote.LoginSolutionApi;
import com.hy.up91.android.edu.service.auth.AuthProvider;
import com.hy.up91.android.edu.service.model.LoginSolutionType;

public class LoginSolutionHelper {

    public static void setLoginSolution(final LoginSolutionType solutionType) {
        if (solutionType == null) {
            return;
        }

        AuthProvider.INSTANCE.setLoginSolutionType(solutionType.ordinal());
        rx.Observable.defer(new rx.functions.Func0() {
            @Override
            public Object call() {
                return fetchLoginSolution();
            }

            public rx.Observable<Boolean> fetchLoginSolution() {
                // defer delays this blocking call until subscription, so it runs on the new thread
                // and not on the caller's thread.
                return rx.Observable.just(LoginSolutionApi.updateLoginSolution(solutionType.ordinal()));
            }
        }).subscribeOn(rx.schedulers.Schedulers.newThread()).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new rx.functions.Action1() {
                    @Override
                    public void call(Object o) {
                        onSolutionResult((Boolean) o);
                    }

                    public void onSolutionResult(Boolean result) {
                        // 结果无需处理
                    }
                }, new rx.functions.Action1() {
                    @Override
                    public void call(Object o) {
                        onSolutionError((Throwable) o);
                    }

                    public void onSolutionError(Throwable e) {
                        // 错误无需处理
                    }
                });
    }
}
