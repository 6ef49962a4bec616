/*
 * Uploads an in-memory byte array by writing it to a temporary file and posting that file through
 * ClientResource.
 */
package com.nd.smartcan.accountclient.upload;

import android.content.Context;

import com.nd.smartcan.core.restful.ClientResource;
import com.nd.smartcan.core.restful.ResourceException;
import com.nd.smartcan.core.restful.Status;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Map;

/**
 * 把内存中的数据（如头像）作为文件上传到内容服务：multipart 表单，文件字段为 "file"，
 * 其余参数作为文本字段；返回服务端的响应
 */
public class ContentDataProcessor {
    private final Context mContext;

    public ContentDataProcessor(Context context) {
        mContext = context;
    }

    public String upload(String url, byte[] data, Map<String, Object> params) throws ResourceException {
        File file;
        try {
            // The temp file goes in the app cache directory with a .jpg suffix, whatever the data
            // is.
            file = File.createTempFile("upload", ".jpg", mContext.getCacheDir());
            FileOutputStream out = new FileOutputStream(file);
            try {
                out.write(data);
            } finally {
                out.close();
            }
        } catch (IOException e) {
            // Local file errors are reported as a ResourceException with an internal connector
            // status, so callers handle one exception type.
            throw new ResourceException(Status.CONNECTOR_ERROR_INTERNAL, e.getMessage(), e);
        }
        try {
            ClientResource resource = new ClientResource(url);
            if (params != null) {
                for (Map.Entry<String, Object> entry : params.entrySet()) {
                    // Values are turned into text with String.valueOf, so a null value is sent as
                    // "null" and 42 as "42".
                    resource.addField(entry.getKey(), String.valueOf(entry.getValue()));
                }
            }
            resource.addField("file", file);
            return resource.post();
        } finally {
            // The temp file is deleted whether post returns or throws.
            file.delete();
        }
    }
}
