/*
 * Gives a client-side API over a remote content service's directory entries (dentries) and their
 * file data. Each public method checks its arguments, throwing DaoException with code 1000 for a
 * null or empty one, then builds a URL from a ${...} base placeholder plus path segments and query
 * parameters. Metadata calls go to the inherited RestDao get, post, put, patch or delete, which
 * parse the reply into the requested class. File uploads and downloads go to the DataTransfer
 * singleton instead. The byte-array variants first write the bytes to a file under
 * FileUtils.getSDPath() and then follow the path-based flow.
 */
package com.nd.smartcan.content.dao;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.nd.smartcan.content.model.Dentry;
import com.nd.smartcan.content.model.DentryList;
import com.nd.smartcan.content.model.ExtendUploadData;
import com.nd.smartcan.content.upload.ContentDataProcessor;
import com.nd.smartcan.content.upload.ExtraUploadParam;
import com.nd.smartcan.content.utils.Md5;
import com.nd.smartcan.content.utils.Utils;
import com.nd.smartcan.datatransfer.DataProcessOptions;
import com.nd.smartcan.datatransfer.DataTransfer;
import com.nd.smartcan.datatransfer.download.BaseFileDownLoaderByMaf;
import com.nd.smartcan.datatransfer.listener.IDataProcessListener;
import com.nd.smartcan.datatransfer.process.DefaultDataProcessorForDownFile;
import com.nd.smartcan.datatransfer.utils.FileUtils;
import com.nd.smartcan.frame.dao.GlobalHttpConfig;
import com.nd.smartcan.frame.dao.RestDao;
import com.nd.smartcan.frame.exception.DaoException;
import com.nd.smartcan.frame.util.AppContextUtils;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * 元数据dao
 */
public class DentryDao extends RestDao<Dentry> {

    /**
     * Base URI for the dentries resource, which most methods extend with "/" plus an id, an
     * "/actions/..." suffix or a query string. Methods for the share, upload, download, static and
     * stats endpoints build URLs from the ${ContentBaseUrl} placeholder directly instead.
     */
    @Override
    protected final String getResourceUri() {
        // The ${ContentBaseUrl} placeholder is kept literally in the string here.
        return "${ContentBaseUrl}dentries";
    }

    private static final String TAG = "DentryDao";
    /**
     * Separates the resource URI from a dentry id, as in dentries/<id>.
     */
    private static final String URL_SEPARATOR = "/";
    /**
     * Opens the query string, so any parameter appended after it must start with "&".
     */
    private static final String URI_SESSION = "?session=";
    /**
     * Messages passed to DaoException, always together with code 1000.
     */
    private static final String LOG_NULL_SESSION = "session为空";
    private static final String LOG_NULL_DENTRY_ID = "dentry_id为空";
    private static final String LOG_NULL_DENTRY = "dentry为空";
    private static final String LOG_LOCAL_URI = "localUri为空";
    private static final String LOG_LOCAL_FILE = "本地文件不存在";

    /**
     * Addition: 创建目录
     *
     * @param dentry   folder对象
     * @param capacity 容量上限（字节），可选
     * @param days     生存时间（天）, 可选
     * @param session  会话信息
     * @return Dentry
     * @throws DaoException
     */
    public final Dentry create(Dentry dentry, int capacity, int days, UUID session) throws DaoException {

        // Session is the only argument checked before the request is built.
        if (session == null) {
            throw new DaoException(1000, LOG_NULL_SESSION);
        }

        // The request body is built by serializing the dentry with a default Jackson mapper and
        // then splicing in extra fields. For example, {"name":"a"} with capacity 1024 and days 7
        // becomes {"name":"a","capacity":1024,"expire_days":7}.
        ObjectMapper objectMapper = new ObjectMapper();
        String postParams = null;
        String urlQueryParams = URI_SESSION + session;
        try {
            postParams = objectMapper.writeValueAsString(dentry);
        } catch (JsonProcessingException e) {
            // Serialization errors are logged here and not rethrown.
            Log.e(TAG, e.getMessage());
        }
        StringBuffer stringBuffer = new StringBuffer(postParams);
        //移除末尾的}，便于拼接
        stringBuffer.delete(postParams.length() - 1, postParams.length());

        // Both capacity and expire_days are always appended, including when they are zero, because
        // there is no guard on either value.
        stringBuffer.append(",\"capacity\":").append(capacity).append(",\"expire_days\":").append(days).append("}");

        // Posts the spliced JSON as a raw string body to dentries?session=<session> and parses the
        // reply as a Dentry.
        return post(getResourceUri() + urlQueryParams, stringBuffer.toString(), null, Dentry.class);
    }

    /**
     * Edition：修改元数据属性
     *
     * @param dentry  源dentry对象
     * @param session 会话
     * @return Dentry
     * @throws DaoException
     */
    public final Dentry edit(Dentry dentry, UUID session) throws DaoException {
        UUID dentryIdUUID;
        // The id becomes a path segment, so an entry without one cannot be addressed.
        dentryIdUUID = dentry.getDentryId();
        if (dentryIdUUID == null) {
            throw new DaoException(1000, LOG_NULL_DENTRY_ID);
        }

        if (session == null) {
            throw new DaoException(1000, LOG_NULL_SESSION);
        }
        // Produces, for example, dentries/<id>?session=<session>.
        String urlQueryParams = URL_SEPARATOR + dentryIdUUID + URI_SESSION + session;
        // Sends the whole dentry object as the PUT body and returns the server's updated copy.
        return put(getResourceUri() + urlQueryParams, dentry, null, Dentry.class);
    }

    /**
     * Deletion: 删除资源
     *
     * @param dentry  dentry对象
     * @param session 会话
     * @throws DaoException
     */
    public final void delete(Dentry dentry, UUID session) throws DaoException {
        // The dentry is checked before its id is read, so a null argument gives a DaoException and
        // not a NullPointerException.
        if (dentry == null) {
            throw new DaoException(1000, LOG_NULL_DENTRY);
        }
        if (session == null) {
            throw new DaoException(1000, LOG_NULL_SESSION);
        }

        UUID dentryIdUUID = dentry.getDentryId();
        if (dentryIdUUID == null) {
            throw new DaoException(1000, LOG_NULL_DENTRY_ID);
        }

        String urlQueryParams = URL_SEPARATOR + dentryIdUUID + URI_SESSION + session;

        // Calls the inherited delete that takes a URL string; this method's own (Dentry, UUID)
        // signature is different, so this is not recursion.
        delete(getResourceUri() + urlQueryParams, null, null);
    }

    /**
     * Query：查询资源
     *
     * @param dentryId dentryId
     * @param session  会话
     * @return Dentry
     * @throws DaoException
     */
    public final Dentry get(UUID dentryId, UUID session) throws DaoException {

        if (dentryId == null) {
            throw new DaoException(1000, LOG_NULL_DENTRY_ID);
        }

        if (session == null) {
            throw new DaoException(1000, LOG_NULL_SESSION);
        }

        String urlQueryParams = URL_SEPARATOR + dentryId + URI_SESSION + session;

        // Calls the inherited get(String, ..., Class); it differs from this get(UUID, UUID) only
        // by signature.
        return get(getResourceUri() + urlQueryParams, null, Dentry.class);
    }

    /**
     * Movement: 移动资源
     *
     * @param srcDentryId 源目录id
     * @param dstDentryId 目标目录id
     * @param session     会话
     * @throws DaoException
     */
    public final void move(UUID srcDentryId,
                           UUID dstDentryId,
                           UUID session) throws DaoException {
        if (srcDentryId == null) {
            throw new DaoException(1000, "src_dentry_id为空");
        }

        if (dstDentryId == null) {
            throw new DaoException(1000, "dst_dentry_id为空");
        }

        if (session == null) {
            throw new DaoException(1000, LOG_NULL_SESSION);
        }

        // Only the destination travels in the body; the source id is a path segment of the URL.
        Map<String, Object> requestParams = new HashMap<String, Object>();
        requestParams.put("dst_dentry_id", dstDentryId);

        // Produces, for example, dentries/<src>/actions/move?session=<session>.
        String urlQueryParams = URL_SEPARATOR + srcDentryId + "/actions/move" + URI_SESSION + session;

        // The reply is read as a String and discarded.
        put(getResourceUri() + urlQueryParams, requestParams, null, String.class);
    }

    /**
     * 文件点击量增加
     *
     * @param dentryId dentryId
     * @param hits     点击量
     * @throws DaoException
     */
    public final void addHits(UUID dentryId, int hits) throws DaoException {
        if (dentryId == null) {
            throw new DaoException(1000, LOG_NULL_DENTRY_ID);
        }
        // Zero and negative counts are rejected before any request is made.
        if (hits <= 0) {
            throw new DaoException(1000, "不合法的hits");
        }

        Map<String, Object> requestParams = new HashMap<String, Object>();
        requestParams.put("hits", hits);
        // This endpoint carries no session parameter, unlike most others in this class.
        String urlQueryParams = URL_SEPARATOR + dentryId + "/actions/hits";

        put(getResourceUri() + urlQueryParams, requestParams, null, String.class);
    }

    /**
     * Resource Sharing: 分享资源
     *
     * @param dentryId dentryId
     * @param password 访问密码
     * @param session  会话
     * @throws DaoException
     */
    public final void share(UUID dentryId, String password, UUID session) throws DaoException {
        if (dentryId == null) {
            throw new DaoException(1000, LOG_NULL_DENTRY_ID);
        }
        if (session == null) {
            throw new DaoException(1000, LOG_NULL_SESSION);

        }
        // Produces, for example, dentries/<id>/actions/share?session=<session>.
        String urlQueryParams = URL_SEPARATOR + dentryId + "/actions/share" + URI_SESSION + session;
        Map<String, Object> requestParams = new HashMap<String, Object>();
        // The password goes into the body only when it is non-empty; otherwise an empty map is
        // posted to the same URL.
        if (!TextUtils.isEmpty(password)) {
            requestParams.put("password", password);
            post(getResourceUri() + urlQueryParams, requestParams, null, String.class);
        }else {
            post(getResourceUri() + urlQueryParams, requestParams, null, String.class);
        }

    }

    /**
     * Cancel Sharing: 取消分享
     *
     * @param dentryId dentryId
     * @param session  会话
     * @throws DaoException
     */
    public final void unShare(UUID dentryId, UUID session) throws DaoException {
        if (dentryId == null) {
            throw new DaoException(1000, LOG_NULL_DENTRY_ID);
        }
        if (session == null) {
            throw new DaoException(1000, LOG_NULL_SESSION);

        }

        // Produces, for example, dentries/<id>/actions/unshare?session=<session>.
        String urlQueryParams = URL_SEPARATOR + dentryId + "/actions/unshare" + URI_SESSION + session;
        //无请求参数，传null
        post(getResourceUri() + urlQueryParams, null, null, String.class);
    }

    /**
     * Resource Access: 获取资源
     *
     * @param dentryId dentryId
     * @throws DaoException
     */
    public final Dentry getShare(UUID dentryId) throws DaoException {
        if (dentryId == null) {
            throw new DaoException(1000, LOG_NULL_DENTRY_ID);
        }
        // Converts the UUID to a string by concatenation.
        String urlQueryParams =  dentryId + "";
        // Reads from the share endpoint, with the id passed as a query parameter and no session,
        // so the dentries base URI is not used.
        return get("${ContentBaseUrl}share?dentryId="+urlQueryParams, null, Dentry.class);
    }

    /**
     * Resource Access：确认提取码
     *
     * @param dentryId dentryId
     * @param password 分享密码
     * @return Map<String,Object>
     * @throws DaoException
     */
    public final Map<String, Object> checkPassword(UUID dentryId, String password) throws DaoException {
        if (dentryId == null) {
            throw new DaoException(1000, LOG_NULL_DENTRY_ID);
        }
        // An empty password is rejected here, before the URL is built.
        if (TextUtils.isEmpty(password)) {
            throw new DaoException(1000, "password为空");
        }

        String urlQueryParams = dentryId+"";
        // Same URL as getShare; here it is POSTed with the password in the body instead of read
        // with GET.
        String url = "${ContentBaseUrl}share?dentryId=" + urlQueryParams;
        Map result;
        if (!TextUtils.isEmpty(password)) {
            Map<String, Object> requestParams = new HashMap<String, Object>();
            requestParams.put("password", password);
            // The reply is parsed into a raw Map, and its keys are whatever the server returns.
            result =post(url, requestParams, null, Map.class);
        }else {
            result =post(url, null, null, Map.class);
        }
        return result;
    }

    /**
     * User Requirements: 容量定义
     *
     * @param dentryId dentryId
     * @param session  会话
     * @return Map<String,Object>
     * @throws DaoException
     */
    public final Map<String, Object> getCapacity(UUID dentryId, UUID session) throws DaoException {
        if (dentryId == null) {
            throw new DaoException(1000, LOG_NULL_DENTRY_ID);
        }
        if (session == null) {
            throw new DaoException(1000, LOG_NULL_SESSION);

        }

        // Produces, for example, dentries/<id>/actions/capacity?session=<session>.
        String urlQueryParams = URL_SEPARATOR + dentryId + "/actions/capacity" + URI_SESSION + session;

        // Returns the server's JSON as a Map; no keys are interpreted here.
        Map<String, Object> result = get(getResourceUri() + urlQueryParams, null, Map.class);
        return result;

    }

    /**
     * List Directory:列出目录内的文件
     *
     * @param dentry  dentry对象
     * @param $filter mysql查询表达式（与sql条件一致）
     * @param $limit  分页大小
     * @param session 会话
     * @return DentryList
     * @throws DaoException
     */
    public final DentryList list(Dentry dentry, String $filter, int $limit, String $orderBy, UUID session) throws DaoException {

        //参数校验
        if (dentry == null) {
            throw new DaoException(1000, LOG_NULL_DENTRY);
        }
        if (session == null) {
            throw new DaoException(1000, LOG_NULL_SESSION);

        }

        // When both are set, dentryId takes precedence and the path is ignored; the path is used
        // only when the id is null.
        String pathStr = dentry.getPath();
        UUID dentryIdStr = dentry.getDentryId();

        // The query starts with "?", so the first parameter needs no "&" and every later one does.
        StringBuffer stringBuffer = new StringBuffer("?");
        if (dentryIdStr != null) {
            stringBuffer.append("dentryId=").append(dentryIdStr);
        } else {
            if (!TextUtils.isEmpty(pathStr)) {
                // The path is URL-encoded because it may contain "/" and other reserved
                // characters; dentryId needs no encoding.
                stringBuffer.append("path=").append(Utils.urlEncode(pathStr));
            } else {
                throw new DaoException(1000, "dentryId和path二选一,不可全为空");
            }
        }
        // Optional parameters are added only when non-empty or, for $limit, positive. For example,
        // an id with limit 20 and no filter or order gives ?dentryId=<id>&$limit=20&session=<s>.
        if (!TextUtils.isEmpty($filter)) {
            stringBuffer.append("&$filter=").append(Utils.urlEncode($filter));
        }
        if ($limit > 0) {
            stringBuffer.append("&$limit=").append($limit);
        }
        if (!TextUtils.isEmpty($orderBy)) {
            // The query key is the lowercase $orderby, even though the argument is named $orderBy.
            stringBuffer.append("&$orderby=").append(Utils.urlEncode($orderBy));
        }
        // The session is always appended last and is always present, since null was rejected
        // above.
        stringBuffer.append("&session=").append(session);

        return get(getResourceUri() + stringBuffer.toString(), null, DentryList.class);
    }

    /**
     * Query Multiple Directories/Files:获取多个目录或文件的元数据
     *
     * @param dentryIds dentry_ids
     * @param paths     path
     * @param $orderBy  排序规则  mysql order by 排序语法
     * @param session   session
     * @return DentryList
     * @throws DaoException
     */
    public final DentryList multiGet(List<UUID> dentryIds, List<String> paths, String $orderBy, UUID session) throws DaoException {

        if (session == null) {
            throw new DaoException(1000, LOG_NULL_SESSION);
        }
        Map<String, Object> requestParams = new HashMap<String, Object>();
        // dentryIds takes precedence, and paths are looked at only when dentryIds is null. An
        // empty list passes validation, because the loop never runs, and is sent as is.
        if (dentryIds != null) {
            for (int i = 0; i < dentryIds.size(); i++) {
                // A single null element rejects the whole call.
                if (dentryIds.get(i) == null) {
                    throw new DaoException(1000, LOG_NULL_DENTRY_ID);
                }
            }
            requestParams.put("dentry_ids", dentryIds);

        } else {
            if (paths != null) {
                for (int i = 0; i < paths.size(); i++) {
                    // A single null or empty path rejects the whole call.
                    if (TextUtils.isEmpty(paths.get(i))) {
                        throw new DaoException(1000, "path为空");
                    }
                }
                requestParams.put("paths", paths);
            } else {
                throw new DaoException(1000, "dentry_ids和paths二选一，不可全为空");
            }
        }

        String urlQueryParams = URI_SESSION + session;

        if (!TextUtils.isEmpty($orderBy)) {
            // Appended with "&" because URI_SESSION has already opened the query string.
            urlQueryParams += "&$orderby=" + Utils.urlEncode($orderBy);
        }

        // Uses PATCH with a JSON body, so the id or path lists travel in the body rather than the
        // URL.
        return patch(getResourceUri() + urlQueryParams, requestParams, null, DentryList.class);
    }

    /**
     * Batch Deletion of Resources: 批量删除资源
     *
     * @param parentId  父目录id
     * @param dentryIds dentry_ids
     * @param session   会话
     * @throws DaoException
     */
    public final void multiDelete(UUID parentId, List<UUID> dentryIds, UUID session) throws DaoException {

        if (parentId == null) {
            throw new DaoException(1000, "parent_id为空");

        }

        if (dentryIds == null) {
            throw new DaoException(1000, "dentry_ids为空");
        }
        // Every element must be non-null; an empty list is accepted and sent unchanged.
        for (int i = 0; i < dentryIds.size(); i++) {
            if (dentryIds.get(i) == null) {
                throw new DaoException(1000, LOG_NULL_DENTRY_ID);
            }
        }
        if (session == null) {
            throw new DaoException(1000, LOG_NULL_SESSION);
        }
        Map<String, Object> requestParams = new HashMap<String, Object>();
        requestParams.put("parent_id", parentId);
        requestParams.put("dentry_ids", dentryIds);

        // No id segment appears in the path: the URL is dentries/actions/delete?session=<session>,
        // and the targets are named in the body.
        String urlQueryParams = "/actions/delete" + URI_SESSION + session;

        // The reply is read as a String and discarded.
        patch(getResourceUri() + urlQueryParams, requestParams, null, String.class);
    }

    /**
     * Batch Move Directory/Files:批量移动目录或文件
     *
     * @param dentryId    父目录id
     * @param dstDentryId 目标id
     * @param dentryIds   dentry_ids
     * @param session     会话
     * @throws DaoException
     */
    public final void multiMove(UUID dentryId, UUID dstDentryId, List<UUID> dentryIds, UUID session) throws DaoException {

        if (dentryId == null) {
            // The message says parent_id because this dentryId argument is sent under the
            // parent_id key.
            throw new DaoException(1000, "parent_id为空");

        }

        if (dstDentryId == null) {
            throw new DaoException(1000, "dst_dentry_id为空");

        }

        if (dentryIds == null) {
            throw new DaoException(1000, "dentry_ids为空");
        }
        for (int i = 0; i < dentryIds.size(); i++) {
            if (dentryIds.get(i) == null) {
                throw new DaoException(1000, LOG_NULL_DENTRY_ID);
            }
        }
        if (session == null) {
            throw new DaoException(1000, LOG_NULL_SESSION);

        }
        Map<String, Object> requestParams = new HashMap<String, Object>();
        // The body names the source parent, the destination and the entries to move. The URL is
        // dentries/actions/move?session=<session>, with no id segment.
        requestParams.put("parent_id", dentryId);
        requestParams.put("dst_dentry_id", dstDentryId);
        requestParams.put("dentry_ids", dentryIds);

        String urlQueryParams = "/actions/move" + URI_SESSION + session;

        patch(getResourceUri() + urlQueryParams, requestParams, null, String.class);
    }

    /**
     * 批量添加点击量
     *
     * @param dentryIds dentry_ids
     * @param hits      添加个数
     * @throws DaoException
     */
    public final void addMultiHits(List<UUID> dentryIds, List<Integer> hits) throws DaoException {

        if (dentryIds == null) {
            throw new DaoException(1000, "dentry_ids为空");
        }
        // Each id must be non-null; an empty list is accepted.
        for (int i = 0; i < dentryIds.size(); i++) {
            if (dentryIds.get(i) == null) {
                throw new DaoException(1000, LOG_NULL_DENTRY_ID);
            }
        }

        if (hits == null) {
            throw new DaoException(1000, "hits为空");
        }
        for (int i = 0; i < hits.size(); i++) {
            // Each count must be non-null and positive; the null test runs first, so unboxing a
            // null element is never attempted.
            if (hits.get(i) == null || hits.get(i) <= 0) {
                throw new DaoException(1000, "不合法的hits");
            }
        }
        Map<String, Object> requestParams = new HashMap<String, Object>();
        requestParams.put("dentry_ids", dentryIds);
        requestParams.put("hits", hits);

        // As in addHits, no session parameter is added to this URL.
        String urlQueryParams = "/actions/hits";

        patch(getResourceUri() + urlQueryParams, requestParams, null, String.class);
    }



    /**
     * 秒传
     * @param localUri  源文件地址
     * @param dentry    文件对象
     * @param ttl       Optional
     * @param session    会话
     * @return
     * @throws DaoException
     */
    public final Dentry quickUpload(String localUri, Dentry dentry, int ttl,
                         UUID session) throws DaoException {
        if (TextUtils.isEmpty(localUri)) {
            throw new DaoException(1000, LOG_LOCAL_URI);
        }
        // Only the file's MD5 is computed from the file; its contents are never sent by this call.
        File file = new File(localUri);
        // Delegates with the digest, so all other argument checks happen in quickUploadByMd5.
        return quickUploadByMd5(Md5.getFileMD5(file), dentry, ttl, session);
    }

    /**
     * 秒传
     * @param localByte  字节流
     * @param dentry    文件对象
     * @param ttl       Optional
     * @param session    会话
     * @return
     * @throws DaoException
     */
    public final Dentry quickUpload(byte[] localByte, Dentry dentry, int ttl,
                         UUID session) throws DaoException {
        if (localByte == null) {
            throw new DaoException(1000, "bytes为空");
        }
        // The bytes are written to a fixed file name under the SD path, so the file-based MD5
        // helper can be reused.
        String uriPath = FileUtils.getSDPath().getAbsolutePath()+File.separator + "tempUpload";
        File file = new File(uriPath);
        Utils.getFileFromBytes(localByte,uriPath);
        Dentry dentryResult =  quickUploadByMd5(Md5.getFileMD5(file), dentry, ttl, session);
        // The temporary file is removed after the request returns.
        if (file.exists()) {
            file.delete();
        }
        return dentryResult;
    }
    /**
     * Addition：通过md5秒传的方式上传文件
     *
     * @param md5     文件md5值
     * @param dentry  文件对象
     * @param session 会话
     * @return Dentry
     * @throws DaoException
     */
    public final Dentry quickUploadByMd5(String md5, Dentry dentry, int ttl,
                                         UUID session) throws DaoException {
        if (TextUtils.isEmpty(md5)) {
            throw new DaoException(1000, "md5为空");
        }
        if (dentry == null) {
            throw new DaoException(1000, LOG_NULL_DENTRY);
        }
        if (session == null) {
            throw new DaoException(1000, LOG_NULL_SESSION);
        }

        // Builds the body with the same technique as create: serialize the dentry, cut the final
        // "}", and append extra fields.
        ObjectMapper objectMapper = new ObjectMapper();
        String postParams = null;
        try {
            postParams = objectMapper.writeValueAsString(dentry);
        } catch (JsonProcessingException e) {
            Log.e(TAG, e.getMessage());
        }
        StringBuffer stringBuffer = new StringBuffer(postParams);
        //移除末尾的}，便于拼接
        stringBuffer.delete(postParams.length() - 1, postParams.length());
        // A ttl of 0 is sent as expire_days, and only a negative ttl omits it. For example, ttl -1
        // gives ...,"md5":"<md5>"}, while ttl 7 gives ...,"md5":"<md5>","expire_days":7}.
        if (ttl >= 0) {
            stringBuffer.append(",\"md5\":\"" + md5 + "\",\"expire_days\":" + ttl + "}");
        } else {
            stringBuffer.append(",\"md5\":\"" + md5 + "\"}");
        }
        String postParams2 = stringBuffer.toString();
        // Produces dentries/actions/quick?session=<session>.
        String urlQueryParams = "/actions/quick" + URI_SESSION + session;
        return post(getResourceUri() + urlQueryParams, postParams2, null, Dentry.class);
    }

    /**
     * 上传文件
     */
    private void upload(String localUri, Map<String, Object> uploadParams, Context context, UUID session,
                        IDataProcessListener listener, boolean isDelete) throws DaoException {

        // Uploads go to a separate upload endpoint, not to the dentries resource.
        String urlGet = "${ContentBaseUrl}upload" + URI_SESSION + session;
        DataProcessOptions dataProcessOptions;

        // ContentDataProcessor is built from the caller's context, and the merged dentry and
        // extend fields go as request properties.
        dataProcessOptions = new DataProcessOptions.Builder()
                .dataProcessor(new ContentDataProcessor(context))
                .requestPropertyHashMap(uploadParams)
                .build();

        // isDelete is passed through unchanged; only the byte-array callers, which created a
        // temporary file, pass true.
        DataTransfer.getInstance().upFile(urlGet, localUri,
                listener,
                dataProcessOptions,isDelete);

    }

    /**
     * 上传文件，可指定最大块大小和连接时长
     */
    private void upload(String localUri, Map<String, Object> uploadParams, Context context, UUID session,
                        IDataProcessListener listener, boolean isDelete, int maxUploadLength, int maxConnectTime) throws DaoException {

        String urlGet = "${ContentBaseUrl}upload" + URI_SESSION + session;

        DataProcessOptions dataProcessOptions;
        // ExtraUploadParam carries the chunk size and connect time to the data processor through
        // extraForDataProcess.
        ExtraUploadParam extraUploadParam = new ExtraUploadParam();
        extraUploadParam.maxConnectTime = maxConnectTime;
        extraUploadParam.maxUploadLength = maxUploadLength;


        dataProcessOptions = new DataProcessOptions.Builder()
                .extraForDataProcess(extraUploadParam)
                .dataProcessor(new ContentDataProcessor(context))
                .requestPropertyHashMap(uploadParams)
                .build();
        DataTransfer.getInstance().upFile(urlGet, localUri,
                listener,
                dataProcessOptions,isDelete);

    }
    /**
     * 上传文件，可指定最大块大小、连接时长和读取时长
     */
    private void upload(String localUri, Map<String, Object> uploadParams, Context context, UUID session,
                        IDataProcessListener listener, boolean isDelete, int maxUploadLength, int maxConnectTime, int readTime) throws DaoException {

        String urlGet = "${ContentBaseUrl}upload" + URI_SESSION + session;

        DataProcessOptions dataProcessOptions;
        ExtraUploadParam extraUploadParam = new ExtraUploadParam();
        extraUploadParam.maxConnectTime = maxConnectTime;
        extraUploadParam.maxUploadLength = maxUploadLength;
        // Adds the read time; otherwise this matches the overload above.
        extraUploadParam.readTime = readTime;


        dataProcessOptions = new DataProcessOptions.Builder()
                .extraForDataProcess(extraUploadParam)
                .dataProcessor(new ContentDataProcessor(context))
                .requestPropertyHashMap(uploadParams)
                .build();
        DataTransfer.getInstance().upFile(urlGet, localUri,
                listener,
                dataProcessOptions,isDelete);

    }
    /**
     * 直传路径文件
     *
     * @param localUri   本地路径
     * @param dentry     元数据
     * @param context    使用的context
     * @param session     会话
     * @param extendUploadData  扩展上传参数
     * @param listener   回调监听
     * @throws DaoException
     */
    public final void upload(String localUri, Dentry dentry, ExtendUploadData extendUploadData, Context context,
                             UUID session, IDataProcessListener listener) throws DaoException {

        if (TextUtils.isEmpty(localUri)) {
            throw new DaoException(1000, LOG_LOCAL_URI);
        }
        if (dentry == null) {
            throw new DaoException(1000, LOG_NULL_DENTRY);
        }
        if (session == null) {
            throw new DaoException(1000, LOG_NULL_SESSION);
        }
        if (context == null) {
            throw new DaoException(1000, "context为空");
        }
        if (listener == null) {
            throw new DaoException(1000, "listener为空");
        }

        // Dentry fields go in first and extend fields second, so when a key appears in both,
        // HashMap.putAll keeps the extend value.
        Map<String, Object> uploadParams = new HashMap<String, Object>();
        uploadParams.putAll(Utils.toMap(dentry));
        uploadParams.putAll(Utils.toMap(extendUploadData));
        // isDelete is false because the file belongs to the caller.
        upload(localUri, uploadParams, context, session, listener,false);

    }
    /**
     * 直传路径文件
     *
     * @param localUri   本地路径
     * @param dentry     元数据
     * @param context    使用的context
     * @param session     会话
     * @param extendUploadData  扩展上传参数
     * @param listener   回调监听
     * @param maxUploadLength   最大块大小
     * @param maxConnectTime    文件连接最大时长
     * @throws DaoException
     */
    public final void upload(String localUri, Dentry dentry, ExtendUploadData extendUploadData, Context context,
                             UUID session, IDataProcessListener listener, int maxUploadLength, int maxConnectTime, int readTime) throws DaoException {

        if (TextUtils.isEmpty(localUri)) {
            throw new DaoException(1000, LOG_LOCAL_URI);
        }
        if (dentry == null) {
            throw new DaoException(1000, LOG_NULL_DENTRY);
        }
        if (session == null) {
            throw new DaoException(1000, LOG_NULL_SESSION);
        }
        if (context == null) {
            throw new DaoException(1000, "context为空");
        }
        if (listener == null) {
            throw new DaoException(1000, "listener为空");
        }

        Map<String, Object> uploadParams = new HashMap<String, Object>();
        uploadParams.putAll(Utils.toMap(dentry));
        uploadParams.putAll(Utils.toMap(extendUploadData));
        // Uses the private overload that also takes a read time.
        upload(localUri, uploadParams, context, session, listener,false,maxUploadLength,maxConnectTime,readTime);

    }
    /**
     * 直传文件的byte数组
     *
     * @param bytes      文件的byte数组
     * @param dentry     元数据
     * @param context    使用的context
     * @param session     会话
     * @param extendUploadData  扩展上传参数
     * @param listener   回调监听
     * @throws DaoException
     */
    public final void upload(byte[] bytes, Dentry dentry, ExtendUploadData extendUploadData, Context context,
                             UUID session, IDataProcessListener listener) throws DaoException {

        if (bytes == null) {
            throw new DaoException(1000, "bytes为空");
        }
        if (dentry == null) {
            throw new DaoException(1000, LOG_NULL_DENTRY);
        }
        if (session == null) {
            throw new DaoException(1000, LOG_NULL_SESSION);
        }
        if (context == null) {
            throw new DaoException(1000, "context为空");
        }
        if (listener == null) {
            throw new DaoException(1000, "listener为空");
        }
        // The temporary file is named from the dentry name plus ".tmp", under the SD path.
        String uriPath = FileUtils.getSDPath().getAbsolutePath() + File.separator + dentry.getName() + ".tmp";
        Utils.getFileFromBytes( bytes,uriPath);
        Map<String, Object> uploadParams = new HashMap<String, Object>();
        uploadParams.putAll(Utils.toMap(dentry));
        uploadParams.putAll(Utils.toMap(extendUploadData));
        // isDelete is true because this method created the temporary file.
        upload(uriPath, uploadParams, context, session, listener,true);

    }

    /**
     * 直传文件的byte数组
     *
     * @param bytes      文件的byte数组
     * @param dentry     元数据
     * @param context    使用的context
     * @param session     会话
     * @param extendUploadData  扩展上传参数
     * @param listener   回调监听
     * @param maxUploadLength   最大块大小
     * @param maxConnectTime    文件连接最大时长
     * @throws DaoException
     */
    public final void upload(byte[] bytes, Dentry dentry, ExtendUploadData extendUploadData, Context context,
                             UUID session, IDataProcessListener listener, int maxUploadLength, int maxConnectTime) throws DaoException {

        if (bytes == null) {
            throw new DaoException(1000, "bytes为空");
        }
        if (dentry == null) {
            throw new DaoException(1000, LOG_NULL_DENTRY);
        }
        if (session == null) {
            throw new DaoException(1000, LOG_NULL_SESSION);
        }
        if (context == null) {
            throw new DaoException(1000, "context为空");
        }
        if (listener == null) {
            throw new DaoException(1000, "listener为空");
        }
        String uriPath = FileUtils.getSDPath().getAbsolutePath() + File.separator + dentry.getName() + ".tmp";
        Utils.getFileFromBytes( bytes,uriPath);
        Map<String, Object> uploadParams = new HashMap<String, Object>();
        uploadParams.putAll(Utils.toMap(dentry));
        uploadParams.putAll(Utils.toMap(extendUploadData));
        // Uses the private overload without a read time.
        upload(uriPath, uploadParams, context, session, listener,true,maxUploadLength,maxConnectTime);

    }
    /**
     * 直传文件的byte数组
     *
     * @param bytes      文件的byte数组
     * @param dentry     元数据
     * @param context    使用的context
     * @param session     会话
     * @param extendUploadData  扩展上传参数
     * @param listener   回调监听
     * @param maxUploadLength   最大块大小
     * @param maxConnectTime    文件连接最大时长
     * @throws DaoException
     */
    public final void upload(byte[] bytes, Dentry dentry, ExtendUploadData extendUploadData, Context context,
                             UUID session, IDataProcessListener listener, int maxUploadLength, int maxConnectTime, int readTime) throws DaoException {

        if (bytes == null) {
            throw new DaoException(1000, "bytes为空");
        }
        if (dentry == null) {
            throw new DaoException(1000, LOG_NULL_DENTRY);
        }
        if (session == null) {
            throw new DaoException(1000, LOG_NULL_SESSION);
        }
        if (context == null) {
            throw new DaoException(1000, "context为空");
        }
        if (listener == null) {
            throw new DaoException(1000, "listener为空");
        }
        String uriPath = FileUtils.getSDPath().getAbsolutePath() + File.separator + dentry.getName() + ".tmp";
        Utils.getFileFromBytes( bytes,uriPath);
        Map<String, Object> uploadParams = new HashMap<String, Object>();
        uploadParams.putAll(Utils.toMap(dentry));
        uploadParams.putAll(Utils.toMap(extendUploadData));
        // Uses the private overload that sets chunk size, connect time and read time.
        upload(uriPath, uploadParams, context, session, listener,true,maxUploadLength,maxConnectTime,readTime);

    }


    //--------------------------下载----------------------------------

    /**
     * 通过dentryID或者path下载文件
     *
     * @param localUri    本地文件地址
     * @param dentry      元数据对象
     * @param size        指定缩略图大小 Optional
     * @param attachment  是否下载附件Optional
     * @param session      session Optional
     * @param listener    下载回调监听
     * @throws DaoException
     */
    public final void download(String localUri, Dentry dentry, int size, boolean attachment,
                               UUID session, IDataProcessListener listener) throws DaoException {
        // Passes empty name and ext, which the full overload skips because of its
        // TextUtils.isEmpty checks.
        download(localUri, dentry, size, attachment, session, listener, "", "");
    }

    /**
     * 通过dentryID或者path下载文件
     *
     * @param localUri    本地文件地址
     * @param dentry      元数据对象
     * @param size        指定缩略图大小 Optional
     * @param attachment  是否下载附件Optional
     * @param session      session Optional
     * @param listener    下载回调监听
     * @throws DaoException
     */
    public final void download(String localUri, Dentry dentry, int size, boolean attachment, UUID session,
                               IDataProcessListener listener, String name, String ext) throws DaoException {


        if (TextUtils.isEmpty(localUri)) {
            throw new DaoException(1000, LOG_LOCAL_URI);
        }

        if (dentry == null) {
            throw new DaoException(1000, LOG_NULL_DENTRY);
        }

        // Session is not required for downloads; it is added to the query only when present.
        if (listener == null) {
            throw new DaoException(1000, "listener为空");
        }

        // Prefers the ${ContentDownBaseUrl} placeholder, and falls back to ${ContentBaseUrl} when
        // GlobalHttpConfig has no non-empty argument of that name.
        String urlQueryParams = "${ContentDownBaseUrl}download?";

        Object downloadConfig = GlobalHttpConfig.getArgument("ContentDownBaseUrl");

        if( downloadConfig== null || TextUtils.isEmpty(downloadConfig.toString())){
            urlQueryParams = "${ContentBaseUrl}download?";
        }

        UUID dentryId = dentry.getDentryId();
        String path = dentry.getPath();

        // dentryId takes precedence over path, matching list().
        if (dentryId != null) {
            urlQueryParams += "dentryId=" + dentryId;
        } else {
            if (!TextUtils.isEmpty(path)) {
                urlQueryParams += "path=" + path;
            } else {
                throw new DaoException(1000, "dentryId和path二选一,不可全为空");
            }
        }

        // Every later parameter starts with "&" because the base URL already ends with "download?"
        // and one of dentryId or path always follows it.
        if (session != null) {
            urlQueryParams += "&session=" + session;
        }

        // For example, dentryId d, session s and size 120 give
        // ...download?dentryId=d&session=s&size=120.
        if (size > 0) {
            urlQueryParams += "&size=" + size;
        }

        if (attachment) {
            urlQueryParams += "&attachment=true";
            // A name is sent only together with attachment=true, while ext is added independently
            // below.
            if (!TextUtils.isEmpty(name)) {
                urlQueryParams += "&name=" + name;
            }
        }

        if (!TextUtils.isEmpty(ext)) {
            urlQueryParams += "&ext=" + ext;
        }

        // Every download and resource call shares the cached options from getDataProcessOptions.
        DataTransfer.getInstance().downFile(urlQueryParams, localUri, listener, getDataProcessOptions());
    }

    /**
     * Created on first use and then reused by every download on this instance.
     */
    private DataProcessOptions mDataProcessOptions;

    /**
     * The first call builds the options from the application context; later calls return the same
     * object.
     */
    public  DataProcessOptions getDataProcessOptions(){
        if (mDataProcessOptions == null) {
            mDataProcessOptions = new DataProcessOptions.Builder()
                    .fileDownloader(new BaseFileDownLoaderByMaf(AppContextUtils.getContext()))
                    .dataProcessor(new DefaultDataProcessorForDownFile())
                    .build();
        }
        return mDataProcessOptions;
    }

    /**
     * 通过path下载文件
     *
     * @param localUri    本地文件地址
     * @param path        文件path
     * @param size        指定缩略图大小 Optional
     * @param attachment  是否下载附件Optional
     * @param sessionId    sessionId Optional
     * @param listener    下载回调监听
     * @throws DaoException
     */
    public final void resource(String localUri, String path, int size, boolean attachment, UUID sessionId, IDataProcessListener listener) throws DaoException {
        // Passes empty name and ext, so neither parameter appears in the URL.
        resource(localUri, path, size, attachment, sessionId, listener, "", "");
    }

    /**
     * 通过path下载文件
     *
     * @param localUri    本地文件地址
     * @param path        文件path
     * @param size        指定缩略图大小 Optional
     * @param attachment  是否下载附件Optional
     * @param sessionId   sessionId Optional
     * @param listener    下载回调监听
     * @param ext         文件类型Optional
     * @param name        文件名称Optional
     * @throws DaoException
     */
    public final void resource(String localUri, String path, int size, boolean attachment,
                               UUID sessionId, IDataProcessListener listener,
                               String name, String ext) throws DaoException {

        if (TextUtils.isEmpty(localUri)) {
            throw new DaoException(1000, LOG_LOCAL_URI);
        }

        if (TextUtils.isEmpty(path)) {
            throw new DaoException(1000, "path为空");
        }

        if (listener == null) {
            throw new DaoException(1000, "listener为空");
        }

        // The session becomes a path segment before "static", not a query parameter.
        String urlQueryParams = sessionId != null ? "${ContentBaseUrl}" + sessionId + "/" : "${ContentBaseUrl}";

        // No separator is inserted, so a path of /a/b.png gives ...static/a/b.png.
        urlQueryParams += "static" + path;

        if (size > 0) {
            // A positive size opens the query string.
            urlQueryParams += "?size=" + size;
        }

        // attachment uses "?" or "&" depending on whether size opened the query. For example, size
        // 0, attachment true, name x and ext png give
        // ...static/a.png?attachment=true&name=x&ext=png.
        if (attachment) {
            if (size <= 0) {
                urlQueryParams += "?attachment=true";
            } else {
                urlQueryParams += "&attachment=true";
            }
            if (!TextUtils.isEmpty(name)) {
                urlQueryParams += "&name=" + name;
            }
        }

        // ext uses "?" when neither size nor attachment has opened the query string, and "&"
        // otherwise.
        if (!TextUtils.isEmpty(ext)) {
            urlQueryParams += (size <= 0 && !attachment ? "?ext=" : "&ext=") + ext;
        }

        DataTransfer.getInstance().downFile(urlQueryParams, localUri, listener, getDataProcessOptions());
    }


    /**
     * 获取上传状态
     *
     * @param dentry  dentry
     * @param chunks  文件分片大小
     * @param session session
     * @return Map<String,Object>
     * @throws DaoException
     */
    public final Map<String, Object> uploadStats(Dentry dentry, int chunks, UUID session) throws DaoException {
        if (dentry == null) {
            throw new DaoException(1000, LOG_NULL_DENTRY);
        }
        String nameStr = dentry.getName();
        // The name is required in both branches below, because it is always sent.
        if (TextUtils.isEmpty(nameStr)) {
            throw new DaoException(1000, "name为空");
        }
        if (session == null) {
            throw new DaoException(1000, LOG_NULL_SESSION);
        }
        String urlGet = "${ContentBaseUrl}upload/actions/stats?session=" + session;

        // parentId takes precedence over path; either branch appends name and chunks in the same
        // order.
        if (dentry.getParentId() != null) {
            urlGet += "&parentId=" + dentry.getParentId() + "&name=" + nameStr + "&chunks=" + chunks;
        } else if (!TextUtils.isEmpty(dentry.getPath())) {
            urlGet += "&path=" + dentry.getPath() + "&name=" + nameStr + "&chunks=" + chunks;

        } else {
            throw new DaoException(1000, "parentId和path二选一,不可全为空");

        }

        // Returns the server's upload status as a raw Map.
        return get(urlGet, null, Map.class);
    }


    /**
     * 打包文件
     *
     * @param dentry    目标文件
     * @param filePath  指定上传文件物理路径 Optional
     * @param dentryIds Map<UUID,String>  传入UUID,取别名形式,此dentry_ids与paths二选一
     * @param paths     Map<String,String> 传入path,取别名形式
     * @param ttl       新资源生存周期（day）[Optional]
     * @param rename    是否按照UUID进行命名,[Optional]
     * @param session   session
     * @return Dentry
     * @throws DaoException
     */
    @Deprecated
    public final Dentry pack(Dentry dentry, String filePath,
                             Map<UUID, String> dentryIds, Map<String, String> paths, int ttl, boolean rename,
                             UUID session) throws DaoException {
        // Delegates with cover false, the non-overwrite mode.
        return pack(dentry, filePath, dentryIds, paths, ttl, rename, session, false);
    }

    /**
     * 打包文件
     *
     * @param dentry    目标文件
     * @param filePath  指定上传文件物理路径 Optional
     * @param dentryIds Map<UUID,String> 传入UUID,取别名形式,此dentry_ids与paths二选一
     * @param paths     Map<String,String> 传入path,取别名形式
     * @param ttl       新资源生存周期（day）[Optional]
     * @param rename    是否按照UUID进行命名,[Optional]
     * @param session   session
     * @param cover     是否覆盖已有路径。[Optional]
     * @return Dentry
     * @throws DaoException
     */
    @Deprecated
    public final Dentry pack(Dentry dentry, String filePath,
                             Map<UUID, String> dentryIds, Map<String, String> paths, int ttl, boolean rename,
                             UUID session, boolean cover) throws DaoException {
        if (dentry == null) {
            throw new DaoException(1000, LOG_NULL_DENTRY);
        }
        if (session == null) {
            throw new DaoException(1000, LOG_NULL_SESSION);

        }

        // Starts from every field of the dentry and then removes entries according to the mode
        // chosen below.
        Map<String, Object> postParams = Utils.toMap(dentry);


        // In overwrite mode the target is given by the dentry id, or else by filePath sent as
        // file_path; the parent_id, path and name entries are removed either way.
        if (cover) {
            if (dentry.getDentryId() != null) {
                postParams.remove("parent_id");
                postParams.remove("path");
                postParams.remove("name");
            } else {
                if (!TextUtils.isEmpty(filePath)) {
                    postParams.remove("parent_id");
                    postParams.remove("path");
                    postParams.remove("name");
                    postParams.put("file_path", filePath);
                } else {
                    throw new DaoException(1000, "覆盖上传时，dentryId和filePath二选一 ,不可全为空");
                }
            }
        } else {
            // When creating a new entry, dentry_id is dropped and the location comes from path if
            // that is non-empty, otherwise from parentId. The entry not used is removed, so the
            // body never carries both.
            postParams.remove("dentry_id");
            if (!TextUtils.isEmpty(dentry.getPath())) {
                postParams.remove("parent_id");
            } else {
                if (dentry.getParentId() != null) {
                    postParams.remove("path");
                } else {
                    throw new DaoException(1000, "parentId和path二选一,不可全为空");
                }
            }
        }

        // dentryIds takes precedence, and paths is used only when dentryIds is null.
        if (dentryIds != null) {
            postParams.put("dentry_ids", dentryIds);
        } else {
            if (paths != null) {
                postParams.put("paths", paths);
            } else {
                throw new DaoException(1000, "dentry_ids和paths二选一，不可全为空");
            }
        }
        // expire_days is sent only for a positive ttl, unlike quickUploadByMd5, which also sends
        // 0.
        if (ttl > 0) {
            postParams.put("expire_days", ttl);
        }

        String urlQueryParams = "/actions/pack" + URI_SESSION + session;
        // rename adds rename=uuid after the session parameter.
        if (rename) {
            urlQueryParams += "&rename=uuid";
        }

        // Posts the map as the body and parses the reply as a Dentry.
        return post(getResourceUri() + urlQueryParams, postParams, null, Dentry.class);
    }

    /**
     * 异步打包文件
     *
     * @param dentry    目标文件
     * @param filePath  指定上传文件物理路径 Optional
     * @param dentryIds Map<UUID,String> 传入UUID,取别名形式,此dentry_ids与paths二选一
     * @param paths     Map<String,String> 传入path,取别名形式
     * @param ttl       新资源生存周期（day）[Optional]
     * @param rename    是否按照UUID进行命名,[Optional]
     * @param session   session
     * @param cover     是否覆盖已有路径。[Optional]
     * @return Dentry
     * @throws DaoException
     */
    public final Dentry asynPack(Dentry dentry, String filePath,
                             Map<UUID, String> dentryIds, Map<String, String> paths, int ttl, boolean rename,
                             UUID session, boolean cover) throws DaoException {
        if (dentry == null) {
            throw new DaoException(1000, LOG_NULL_DENTRY);
        }
        if (session == null) {
            throw new DaoException(1000, LOG_NULL_SESSION);

        }

        // Builds the body exactly as pack does; only the action path below differs.
        Map<String, Object> postParams = Utils.toMap(dentry);


        // In overwrite mode, the dentry id or else filePath (sent as file_path) names the target,
        // and parent_id, path and name are removed.
        if (cover) {
            if (dentry.getDentryId() != null) {
                postParams.remove("parent_id");
                postParams.remove("path");
                postParams.remove("name");
            } else {
                if (!TextUtils.isEmpty(filePath)) {
                    postParams.remove("parent_id");
                    postParams.remove("path");
                    postParams.remove("name");
                    postParams.put("file_path", filePath);
                } else {
                    throw new DaoException(1000, "覆盖上传时，dentryId和filePath二选一 ,不可全为空");
                }
            }
        } else {
            // In create mode, dentry_id is dropped and path takes precedence over parentId.
            postParams.remove("dentry_id");
            if (!TextUtils.isEmpty(dentry.getPath())) {
                postParams.remove("parent_id");
            } else {
                if (dentry.getParentId() != null) {
                    postParams.remove("path");
                } else {
                    throw new DaoException(1000, "parentId和path二选一,不可全为空");
                }
            }
        }

        // dentryIds takes precedence over paths, and one of them is required.
        if (dentryIds != null) {
            postParams.put("dentry_ids", dentryIds);
        } else {
            if (paths != null) {
                postParams.put("paths", paths);
            } else {
                throw new DaoException(1000, "dentry_ids和paths二选一，不可全为空");
            }
        }
        // expire_days is sent only when ttl is positive.
        if (ttl > 0) {
            postParams.put("expire_days", ttl);
        }

        // Targets the asynpack action instead of pack.
        String urlQueryParams = "/actions/asynpack" + URI_SESSION + session;
        if (rename) {
            urlQueryParams += "&rename=uuid";
        }

        // The Dentry parsed from the reply is returned as is.
        return post(getResourceUri() + urlQueryParams, postParams, null, Dentry.class);
    }
}
