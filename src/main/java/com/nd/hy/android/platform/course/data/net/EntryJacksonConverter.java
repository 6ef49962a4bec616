/*
 * Converts Retrofit response bodies with Jackson, preferring to unwrap a BaseEntry envelope around
 * the requested type. A String target gets the raw body text. Any other target is first parsed as
 * BaseEntry of that type, verified, and its data returned. If that yields nothing, the same bytes
 * are parsed again as the plain type by JacksonConverter. The body is wrapped in
 * BufferedTypedInput so the stream can be read twice, once per attempt.
 */
package com.nd.hy.android.platform.course.data.net;

import android.support.annotation.Nullable;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.databind.JavaType;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.nd.hy.android.commons.util.StreamUtils;
import com.nd.hy.android.platform.course.data.protocol.entry.BaseEntry;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Type;

import retrofit.converter.ConversionException;
import retrofit.converter.JacksonConverter;
import retrofit.mime.TypedInput;

/**
 * Converter
 * <p>
 * 1，提供json -> concreteEntry{} 的类型转换
 */
public class EntryJacksonConverter extends JacksonConverter {

    /**
     * The same mapper is used by the superclass fallback and by parseEntry, so the flag set in the
     * constructor applies to both parsers.
     */
    protected ObjectMapper mapper;

    public EntryJacksonConverter(ObjectMapper mapper) {
        super(mapper);
        // This changes the mapper passed in. Any other code holding the same instance, such as the
        // shared ObjectMapperUtils mapper, also starts accepting unquoted control characters.
        mapper.configure(JsonParser.Feature.ALLOW_UNQUOTED_CONTROL_CHARS, true);
        this.mapper = mapper;
    }

    @Override
    public Object fromBody(TypedInput body, Type type) throws ConversionException {
        // Matches only the exact String class. Other types, including generic ones, go through
        // Jackson.
        if (type.equals(String.class)) {
            try {
                return StreamUtils.readAsString(body.in());
            } catch (IOException e) {
                throw new ConversionException(e);
            }
        }

        // try to unwrap the BaseEntry envelope first, fall back to plain Jackson conversion
        TypedInput bufferedBody = new BufferedTypedInput(body);
        // With a Course target, for example, this tries BaseEntry<Course> and returns its Course
        // data if present.
        Object value = parseEntry(bufferedBody, type);
        if (value != null) {
            return value;
        }
        // The fallback reads the same buffered bytes again from the start. Reading the raw body
        // here would find it already consumed.
        return super.fromBody(bufferedBody, type);
    }

    @Nullable
    public Object parseEntry(TypedInput typedInput, Type classType) {
        if (!classType.equals(BaseEntry.class)) {
            JavaType javaType = mapper.getTypeFactory().
                    constructParametricType(BaseEntry.class, mapper.getTypeFactory().constructType(classType));
            try {
                BaseEntry entry = mapper.readValue(typedInput.in(), javaType);
                // verify runs before data is returned. Anything it throws other than an
                // IOException propagates out of fromBody instead of triggering the fallback.
                entry.verify();
                if (entry.getData() != null) {
                    return entry.getData();
                }
            } catch (IOException e) {
                // A parse failure is only printed, not rethrown, so a body that is not an envelope
                // still gets the plain-Jackson attempt.
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Wrap a {@link TypedInput} so that it is safe to call {@link #in()} multiple times.  The
     * returned instance is not thread safe.
     */
    private static class BufferedTypedInput implements TypedInput {

        /**
         * Read only once, on the first call to in(). Later reads come from buffer.
         */
        TypedInput delegate;

        /**
         * Stays null until the first in(). After that it holds the whole body in memory.
         */
        ByteArrayInputStream buffer;

        public BufferedTypedInput(TypedInput delegate) {
            this.delegate = delegate;
        }

        public String mimeType() {
            return delegate.mimeType();
        }

        public long length() {
            return delegate.length();
        }

        public InputStream in() throws IOException {
            // Every call returns the same stream object, positioned back at the start.
            fillBuffer();
            return buffer;
        }

        private void fillBuffer() throws IOException {
            if (null == buffer) {
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                // Copies the body into memory in 2048-byte chunks. A very large body is held
                // entirely in memory.
                BufferedInputStream bin = new BufferedInputStream(delegate.in());
                byte[] bt = new byte[2048];
                for (int len; -1 != (len = bin.read(bt)); ) {
                    baos.write(bt, 0, len);
                }
                // Closing here ends the underlying response stream. From now on only buffer can
                // supply the bytes.
                bin.close();
                buffer = new ByteArrayInputStream(baos.toByteArray());
            } else {
                // assume this is tied to some in-memory buffer.  it should support being reset to
                // 0 multiple times without ill-effects
                buffer.reset();
            }
        }
    }

}
