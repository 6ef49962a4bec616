/*
 * Turns Retrofit failures into application exceptions. A RetrofitError with no response, a network
 * error or an unreadable body becomes a BizException. Conversion and HTTP errors with a readable
 * body are parsed into an ErrorEntry, which decides whether to throw. handle returns false for
 * other exception types and whenever nothing is thrown.
 */
package com.nd.hy.android.hermes.assist.base;

import com.nd.hy.android.hermes.frame.action.ExceptionHandler;
import com.nd.hy.android.hermes.frame.exception.HermesException;

import retrofit.RetrofitError;
import retrofit.client.Response;

public class RetrofitErrorHandler implements ExceptionHandler {

    @Override
    public boolean handle(Exception ex) throws HermesException {
        if (ex instanceof RetrofitError) {
            return handleRetrofitError((RetrofitError) ex);
        }
        return false;
    }

    private boolean handleRetrofitError(RetrofitError error) throws HermesException {
        Response response = error.getResponse();
        if (response == null) {
            throw new BizException(error.getMessage());
        }
        ErrorEntry errorEntry = null;
        RetrofitError.Kind kind = error.getKind();
        if (kind == RetrofitError.Kind.CONVERSION) {
            try {
                // A 200 whose body is null gets an entry carrying code "200" and no url.
                if (response != null && response.getStatus() == 200 && response.getBody() == null) {
                    errorEntry = new ErrorEntry();
                    errorEntry.setCode(String.valueOf(200));
                } else {
                    errorEntry = (ErrorEntry) error.getBodyAs(ErrorEntry.class);
                    errorEntry.setUrl(error.getUrl());
                }
            } catch (Exception ex) {
                // A null getBodyAs result also ends here, since calling setUrl on it throws.
                throw new BizException("数据解析失败");
            }
        } else if (kind == RetrofitError.Kind.NETWORK) {
            throw new BizException(error.getMessage());
        } else if (kind == RetrofitError.Kind.HTTP) {
            try {
                errorEntry = (ErrorEntry) error.getBodyAs(ErrorEntry.class);
                errorEntry.setUrl(error.getUrl());
            } catch (Exception ex) {
                throw new BizException(error.getMessage());
            }
        }
        // Kinds other than these three leave errorEntry null and fall through to false.
        if (errorEntry != null) {
            errorEntry.throwExceptionIfError();
        }
        return false;
    }
}
