/*
 * Turns Retrofit failures into the course module's exceptions. Network failures become a
 * SysException carrying a localized network message. Every other kind tries to read the response
 * body as a BaseEntry envelope: if that works, the result is a CourseBizException built from the
 * envelope's error. If the body cannot be read, the result is a SysException with a localized
 * conversion message.
 */
package com.nd.hy.android.platform.course.data.net;

import com.nd.hy.android.hermes.frame.base.AppContext;
import com.nd.hy.android.platform.course.data.R;
import com.nd.hy.android.platform.course.data.exception.CourseBizException;
import com.nd.hy.android.platform.course.data.exception.SysException;
import com.nd.hy.android.platform.course.data.protocol.entry.BaseEntry;

import retrofit.ErrorHandler;
import retrofit.RetrofitError;

/**
 * 处理所有服务器返回的错误
 */
public class CourseErrorHandler implements ErrorHandler {

    @Override
    public Throwable handleError(RetrofitError cause) {
        Throwable exception = null;
        switch (cause.getKind()) {
            case NETWORK:
                exception = new SysException(AppContext.getString(R.string.plt_course_study_error_network));
                break;
            default:
                BaseEntry body = null;
                try {
                    // Converting the body may throw at runtime when the server sent something that
                    // is not a BaseEntry. That exception is caught so the handler still returns an
                    // exception instead of throwing one.
                    body = (BaseEntry) cause.getBodyAs(BaseEntry.class);
                } catch (RuntimeException e) {
                    body = null;
                }
                // A body that could not be read as a BaseEntry falls through to the generic
                // conversion message.
                if (body != null) {
                    exception = new CourseBizException(body.getError());
                } else {
                    exception = new SysException(AppContext.getString(R.string.plt_course_study_error_conversion));
                }
                break;
        }
        return exception;
    }

}
