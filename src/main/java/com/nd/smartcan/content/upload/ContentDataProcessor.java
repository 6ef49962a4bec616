/*
 * Uploads a local file for the data-transfer framework, first trying a quick upload by MD5 and
 * otherwise sending the file in fixed-size chunks. processData takes size and timeout limits from
 * an optional ExtraUploadParam and asks the upload strategy whether to send the file. It then
 * loops: copy one byte range into a temp file through GetFileImpl, post it with chunk fields
 * through upload, delete the copy, and advance only when the reply is accepted. Failed attempts
 * are counted across the whole file, and reaching the limit throws the last recorded exception.
 */
package com.nd.smartcan.content.upload;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.nd.android.smartcan.datacollection.EventUtil;
import com.nd.smartcan.core.restful.ClientResource;
import com.nd.smartcan.core.restful.ResourceException;
import com.nd.smartcan.datatransfer.listener.IDataProcessListenerForAdapter;
import com.nd.smartcan.datatransfer.process.IDataProcessor;
import com.nd.smartcan.frame.exception.DaoException;
import com.nd.smartcan.frame.util.AppContextUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.HashMap;
import java.util.Map;
import java.util.Map.Entry;

import org.json.JSONException;
import org.json.JSONObject;

public class ContentDataProcessor implements IDataProcessor
{
    private static final String TAG = "ContentDataProcessor";
    /**
     * 最大重试次数
     */
    private final static int MAX_RETRY_TIME = 3;

    /**
     * 读取缓冲区大小
     */
    private final static int DEFAULT_SOCKET_BUFFER_SIZE = 32768;
    /**
     * 上传文件大小，默认1M
     */
    private static final int DEFAULT_MAX_UPLOAD_LENGTH = 1024 * 1024;

    /**
     * 连接超时，默认10秒
     */
    private static final int DEFAULT_MAX_CONNECT_TIME = 10 * 1000;

    /**
     * 读取超时，默认60秒
     */
    private static final int DEFAULT_MAX_READ_TIME = 60 * 1000;

    /**
     * Copies each chunk into a temp file and deletes it after the attempt.
     */
    private GetFileImpl mIGetFile = new GetFileImpl();
    /**
     * Its isShouldUpLoad answer decides whether the chunk loop runs at all.
     */
    private IUpLoadFileStrategy mIUpLoadFileStrategy = new UpLoadFileStrategyImp();
    private Context mContext;

    public ContentDataProcessor(Context context)
    {
        mContext = context;
    }

    @Override
    public final Object onPreExecute()
    {
        return null;
    }

    @Override
    public final Object processData(String url, String filePath, IDataProcessListenerForAdapter listener,
            Object extra, Map<String, Object> params, Object dbArgs) throws Exception
    {
        int maxUploadLength = DEFAULT_MAX_UPLOAD_LENGTH;
        int maxConnectTime = DEFAULT_MAX_CONNECT_TIME;
        int readTime = DEFAULT_MAX_READ_TIME;
        if (extra != null) {
            if (extra instanceof ExtraUploadParam) {
                ExtraUploadParam uploadParam = (ExtraUploadParam) extra;
                // A zero or negative field falls back to its default, so a fresh ExtraUploadParam
                // behaves like none.
                maxUploadLength = uploadParam.maxUploadLength > 0 ? uploadParam.maxUploadLength : DEFAULT_MAX_UPLOAD_LENGTH;
                maxConnectTime = uploadParam.maxConnectTime > 0 ? uploadParam.maxConnectTime : DEFAULT_MAX_CONNECT_TIME;
                readTime = uploadParam.readTime > 0 ? uploadParam.readTime : DEFAULT_MAX_READ_TIME;
            }
        }

        String fileName = filePath;
        if (params != null) {
            String md5 = (String) params.get("md5");
            if (!TextUtils.isEmpty(md5)) {
                //快传
                String quickUrl = url.replace("upload", "dentries/actions/quick");
                // Every "upload" in the URL is replaced, e.g. ".../upload" becomes
                // ".../dentries/actions/quick"; all params are sent as plain string fields.
                ClientResource resource = new ClientResource(quickUrl);
                resource.setConnectionTimeout(maxConnectTime);
                resource.setReadTimeout(readTime);

                for (Entry<String, Object> entry : params.entrySet()) {
                    resource.addField(entry.getKey(), String.valueOf(entry.getValue()));
                }

                // A successful quick post returns its reply at once and skips chunking; a
                // ResourceException falls through to the chunked upload.
                try {
                    return resource.post();
                } catch (ResourceException e) {
                    Log.d(TAG, e.getMessage());
                }
            }

            String name = (String) params.get("name");
            // The name param, when present, only names the temp chunk copies; filePath is still
            // the file that is read.
            fileName = TextUtils.isEmpty(name) ? filePath : name;
        }

        Object ret = "";
        // Thrown at the retry limit only when no step recorded a more specific exception, e.g.
        // when every failure was a JSON reply with "message".
        Exception exception = new DaoException(1000, "尝试次数超过三次，返回失败");
        Log.d(TAG, "检查是否要上传文件" + filePath);
        File file = new File(filePath);
        if (mIUpLoadFileStrategy.isShouldUpLoad(mContext, file)) {
            int retryTime = 0;
            long fileSize = file.length();
            long lastUpFilePos = 0;
            long endPos = 0;
            RandomAccessFile sourceFile = null;

            // 计算总块数
            int chunks = (int) Math.ceil(fileSize * 1.0f / maxUploadLength);
            // Chunks come from ceil(fileSize / maxUploadLength): a 2621440-byte file with
            // 1048576-byte chunks gives 3, sent as ranges 0 to 1048576, 1048576 to 2097152 and
            // 2097152 to 2621440, the last with chunkSize 524288.
            int currentChunk = 0;
            File copyFile = null;

            // retryTime is never reset after a good chunk, so three failures anywhere in the file
            // stop the loop; an empty file skips the loop and returns the empty string.
            while (lastUpFilePos < fileSize && retryTime < MAX_RETRY_TIME) {
                endPos = lastUpFilePos + maxUploadLength;
                endPos = endPos > fileSize ? fileSize : endPos;
                Log.d(TAG, "读取上传要上传文件的位置 lastUpFilePos=" + lastUpFilePos + " endPos=" + endPos);
                try {
                    // The source is reopened on each pass so its pointer starts at 0, which
                    // getCopyFileWithName relies on for the first chunk because it seeks only for
                    // positions above 0.
                    sourceFile = new RandomAccessFile(filePath, "r");
                } catch (FileNotFoundException e) {
                    Log.e(TAG, e.getMessage());
                    sourceFile = null;
                    exception = e;
                }

                // Gives null for an unopened source, a bad range, an empty name or no cache
                // directory; that ends the upload at once through the Exception below, outside the
                // retry count.
                copyFile = mIGetFile.getCopyFileWithName(mContext, fileName, sourceFile, lastUpFilePos, endPos);
                if (sourceFile != null) {
                    try {
                        sourceFile.close();
                    } catch (IOException e) {
                        exception = e;
                        Log.e(TAG, e.getMessage());
                    }
                }

                Log.d(TAG, "拷贝获取上传上传的文件");
                if (copyFile != null) {
                    String result;
                    Map<String, Object> uploadMap = new HashMap<String, Object>();
                    // A null params adds no extra fields to the chunk post.
                    if (params != null) {
                        uploadMap.putAll(params);
                    }
                    // These fields override same-named entries copied from params; chunk is
                    // 0-based and pos is the start of the range.
                    uploadMap.put("file", copyFile);
                    uploadMap.put("chunks", String.valueOf(chunks));
                    uploadMap.put("chunk", String.valueOf(currentChunk));
                    uploadMap.put("chunkSize", String.valueOf(endPos - lastUpFilePos));
                    uploadMap.put("size", String.valueOf(fileSize));
                    uploadMap.put("pos", String.valueOf(lastUpFilePos));
                    try {
                        result = upload(url, uploadMap, maxConnectTime, readTime);
                        ret = result;
                    } catch (DaoException e) {
                        exception = e;
                        Log.e(TAG, e.getMessage());
                        result = null;
                        ret = null;
                    }

                    Log.d(TAG, "上传文件result is " + result);

                    try {
                        // A chunk counts as done only for a non-empty JSON reply without a
                        // "message" key; anything else is a retry of the same range. A non-JSON
                        // reply throws JSONException, which also counts as a retry of the same
                        // chunk.
                        if (!TextUtils.isEmpty(result) && !new JSONObject(result).has("message")) {
                            lastUpFilePos = endPos;
                            // Progress reports the bytes confirmed so far, e.g. 1048576 of 2621440
                            // after the first chunk.
                            listener.onNotifyProgress(lastUpFilePos, fileSize);
                            Log.d(TAG, "上传文件 成功");
                            currentChunk++;
                        } else {
                            retryTime++;
                        }
                    } catch (JSONException e) {
                        exception = e;
                        Log.e(TAG, e.getMessage());
                        retryTime++;
                    }

                    // The copy is deleted after every attempt, success or not; a retry makes a
                    // fresh copy.
                    mIGetFile.dealWithAfterUpLoad(copyFile);
                    Log.d(TAG, "删除临时文件 ");
                } else {
                    throw new Exception("分包失败，本地存储空间不足");
                }
            }
            // Reached only by running out of attempts; a loop that ends with all bytes sent
            // returns the last reply.
            if (retryTime >= MAX_RETRY_TIME) {
                throw exception;
            }
        } else {
            // A declined file returns Boolean false instead of a reply string.
            ret = false;
        }

        return ret;
    }

    /**
     * Returns its argument unchanged.
     */
    @Override
    public final Object onPostExecute(Object postExecuteObj)
    {
        return postExecuteObj;
    }

    /**
     * Posts every map entry as a form field, File values as file parts and the rest via
     * String.valueOf; on a ResourceException it reports an event with the URL, headers and the
     * map's text, then rethrows it as a DaoException.
     */
    private String upload(String url, Map<String, Object> uploadMap, int maxConnectTime, int readTime)
            throws DaoException
    {
        ClientResource resource = new ClientResource(url);
        resource.setConnectionTimeout(maxConnectTime);
        resource.setReadTimeout(readTime);

        if (uploadMap != null) {
            for (Entry<String, Object> entry : uploadMap.entrySet()) {
                if (entry.getValue() instanceof File) {
                    resource.addField(entry.getKey(), (File) entry.getValue());
                } else {
                    resource.addField(entry.getKey(), String.valueOf(entry.getValue()));
                }
            }
        }

        try {
            return resource.post();
        } catch (ResourceException e) {
            Log.e(TAG, "upload, message=" + e.getMessage());
            //上报
            Map<String, Object> paraMap = new HashMap<String, Object>();

            Map<String, Object> requestObj = new HashMap<String, Object>();
            requestObj.put("url", resource.getURI());
            requestObj.put("headers", resource.getHeader());
            requestObj.put("body", String.valueOf(uploadMap));
            paraMap.put("request", requestObj);

            EventUtil.e(AppContextUtils.getContext(), "appfactoryfile", TAG, paraMap, e, null);
            throw new DaoException(e);
        }

    }

}
