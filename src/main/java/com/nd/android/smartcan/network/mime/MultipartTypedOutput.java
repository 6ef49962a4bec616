/*
 * Builds a multipart/form-data body from text fields and files, kept in the order they were added.
 * Parts are separated by a random UUID boundary, and mimeType() reports that same boundary. Each
 * part is written as its head() bytes, then the value bytes, then CRLF, and the body ends with a
 * closing boundary line. length() must add up exactly the bytes writeTo() emits, so the two
 * methods have to change together.
 */
package com.nd.android.smartcan.network.mime;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * multipart/form-data 请求体：文本字段和文件
 */
public class MultipartTypedOutput implements TypedOutput {
    private final String mBoundary = UUID.randomUUID().toString();
    /**
     * Each entry is {name, value}, where value is a String or a File. Any other value type throws
     * ClassCastException in length() and writeTo().
     */
    private final List<Object[]> mParts = new ArrayList<Object[]>();

    public void addPart(String name, String value) {
        mParts.add(new Object[]{name, value});
    }

    public void addPart(String name, File file) {
        mParts.add(new Object[]{name, file});
    }

    @Override
    public String fileName() {
        return null;
    }

    @Override
    public String mimeType() {
        return "multipart/form-data; boundary=" + mBoundary;
    }

    @Override
    public long length() {
        long len = 0;
        for (Object[] part : mParts) {
            // The +2 counts the CRLF that writeTo() writes after each part's value.
            len += head(part).length + 2;
            // A file part counts the file's size on disk when length() is called. Text is counted
            // as UTF-8 bytes, not chars.
            len += part[1] instanceof File ? ((File) part[1]).length()
                    : ((String) part[1]).getBytes(utf8()).length;
        }
        // The closing line is ASCII, so its char count equals its byte count. With no parts, the
        // total is 2 + 36 + 2 + 2 = 42.
        return len + ("--" + mBoundary + "--\r\n").length();
    }

    @Override
    public void writeTo(OutputStream out) throws IOException {
        for (Object[] part : mParts) {
            out.write(head(part));
            if (part[1] instanceof File) {
                // The file is streamed in 8 KB chunks, and the finally block closes it even when a
                // write fails.
                InputStream in = new FileInputStream((File) part[1]);
                try {
                    byte[] buf = new byte[8192];
                    int n;
                    while ((n = in.read(buf)) != -1) {
                        out.write(buf, 0, n);
                    }
                } finally {
                    in.close();
                }
            } else {
                out.write(((String) part[1]).getBytes(utf8()));
            }
            out.write("\r\n".getBytes(utf8()));
        }
        out.write(("--" + mBoundary + "--\r\n").getBytes(utf8()));
    }

    public byte[] toBytes() throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        writeTo(out);
        return out.toByteArray();
    }

    /**
     * The head is the boundary line, then Content-Disposition with the field name. A file part
     * adds a filename and a Content-Type guessed from the extension, falling back to
     * application/octet-stream. The final CRLF leaves a blank line that ends the head.
     */
    private byte[] head(Object[] part) {
        StringBuilder sb = new StringBuilder();
        sb.append("--").append(mBoundary).append("\r\n");
        sb.append("Content-Disposition: form-data; name=\"").append(part[0]).append('"');
        if (part[1] instanceof File) {
            File file = (File) part[1];
            String type = URLConnection.guessContentTypeFromName(file.getName());
            sb.append("; filename=\"").append(file.getName()).append("\"\r\n");
            sb.append("Content-Type: ").append(type == null ? "application/octet-stream" : type).append("\r\n");
        } else {
            // For a text part this ends the Content-Disposition line. A file part already ended it
            // after the Content-Type.
            sb.append("\r\n");
        }
        sb.append("\r\n");
        return sb.toString().getBytes(utf8());
    }

    private static java.nio.charset.Charset utf8() {
        return java.nio.charset.Charset.forName("UTF-8");
    }
}
