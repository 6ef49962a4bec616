/*
 * Wraps a MIME type, length and stream in an anonymous Retrofit TypedInput. in() returns the same
 * stream object on every call, so the body can be read only once.
 */
package com.nd.hy.android.http.log.support;

import java.io.IOException;
import java.io.InputStream;

import retrofit.mime.TypedInput;

/**
 * TypedInput 工厂类.
 */

public class TypedInputFactory {

    public static TypedInput create(final String mimeType, final long length, final InputStream in) {
        return new TypedInput() {
            @Override
            public String mimeType() {
                return mimeType;
            }

            @Override
            public long length() {
                return length;
            }

            @Override
            public InputStream in() throws IOException {
                return in;
            }
        };
    }
}
