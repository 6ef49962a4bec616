/*
 * Unchecked exception with a message, thrown by NdCallback when settled twice.
 */
package com.nd.android.react.wrapper;

public class ReactWrapperRuntimeException extends RuntimeException {
    public ReactWrapperRuntimeException(String detailMessage){
        super(detailMessage);
    }
}
