/*
 * Turns string arguments into REST calls on a RestDaoByUri handler and returns each response as a
 * String. Each verb first encodes the query part of the URI with encodeUri and appends "/" plus
 * the id when one is given. It then URI-encodes every value of the JSON request parameters with
 * encodeParam, converts them to a map, and passes everything, with optional headers, to the
 * handler. The shorter overloads pass null headers, and request bodies are passed without
 * encoding.
 */
package com.nd.smartcan.frame.dao;

import android.net.Uri;

import com.nd.smartcan.core.restful.ClientResourceUtils;
import com.nd.smartcan.frame.exception.DaoException;

import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * RestFul 协议的Dao层接口
 */
public class JSRestDao implements IJSHttpBaseDao {
    /**
     * Created once in the constructor; every request and getTraceId go through it.
     */
    private RestDaoByUri<String> daoHandler = null;
    private static final String BACK_SLAH = "/";
    private static final String TAG = "JSRestDao";

    /**
     * The base resource URI is empty; each call passes its own full URI to the handler's ByUri
     * methods.
     */
    public JSRestDao() {
        daoHandler = new RestDaoByUri<String>() {
            @Override
            protected String getResourceUri() {
                return "";
            }
        };
    }

    /**
     * GET请求，由于是同步方法，因此不能再主线程调用，否则系统会抛异常
     *
     * @param uri               GET请求的URI
     * @param javascriptId      id字段
     * @param JSONRequestParams 请求参数
     *
     * @return GET Response return String type
     *
     * @throws DaoException 数据调用(或者Dao)异常
     */
    @Override
    public String get(String uri, String javascriptId, String JSONRequestParams) throws DaoException {
        return this.get(uri, javascriptId, JSONRequestParams, null);
    }

    /**
     * Example: uri "/users" with id "7" becomes "/users/7"; a null or empty id leaves the URI
     * unchanged.
     */
    public String get(String uri, String javascriptId, String JSONRequestParams, Map<String, Object> headers) throws DaoException {
        String uriRegular = this.encodeUri(uri);
        if (javascriptId != null && javascriptId.length() != 0) {
            uriRegular += BACK_SLAH + javascriptId;
        }
        // encodeParam returns null for a null or invalid string, and that null is what goes on to
        // the map conversion.
        JSONRequestParams = this.encodeParam(JSONRequestParams);
        Map<String, ?> requestParams = ClientResourceUtils.turnJsonStringToMapByJson2Std(JSONRequestParams);
        return daoHandler.getByUri(uriRegular, requestParams, String.class, headers);
    }

    /**
     * POST请求
     *
     * @param uri               POST请求的URI
     * @param JSONRequestParams 请求参数
     * @param JSONstring        相关请求内容
     *
     * @return POST Response return String type
     *
     * @throws DaoException 数据调用(或者Dao)异常
     */
    @Override
    public String post(String uri, String JSONRequestParams, String JSONstring) throws DaoException {
        return this.post(uri, JSONRequestParams, JSONstring, null);
    }

    /**
     * The body string JSONstring goes to the handler as is; only the query part of uri and the
     * parameter values are encoded. No id is appended for POST.
     */
    public String post(String uri, String JSONRequestParams, String JSONstring, Map<String, Object> headers) throws DaoException {
        uri = this.encodeUri(uri);
        JSONRequestParams = this.encodeParam(JSONRequestParams);
        String retStr = daoHandler.postByUri(uri, JSONstring, ClientResourceUtils.turnJsonStringToMapByJson2Std(JSONRequestParams), String.class, headers);
        return retStr;
    }

    /**
     * PUT请求
     *
     * @param uri               PUT请求的URI
     * @param javascriptId      该资源的id
     * @param JSONRequestParams 请求参数
     * @param JSONstring        请求具体内容
     *
     * @return PUT请求的结果
     *
     * @throws DaoException 数据调用异常
     */
    @Override
    public String put(String uri, String javascriptId, String JSONRequestParams, String JSONstring) throws DaoException {
        return this.put(uri, javascriptId, JSONRequestParams, JSONstring, null);
    }

    /**
     * Same URI, id and parameter handling as get, with JSONstring sent as the body.
     */
    public String put(String uri, String javascriptId, String JSONRequestParams, String JSONstring, Map<String, Object> headers) throws DaoException {
        uri = this.encodeUri(uri);
        if (javascriptId != null && javascriptId.length() != 0) {
            uri += BACK_SLAH + javascriptId;
        }

        JSONRequestParams = this.encodeParam(JSONRequestParams);
        return daoHandler.putByUri(uri, JSONstring, ClientResourceUtils.turnJsonStringToMapByJson2Std(JSONRequestParams), String.class, headers);
    }

    /**
     * PATCH请求
     *
     * @param uri               PATCH请求的URI
     * @param javascriptId      该资源的id
     * @param JSONRequestParams 请求参数
     * @param JSONJSONstring    请求内容的JSON字符串
     *
     * @return PATCH请求的结果
     *
     * @throws DaoException 数据调用异常
     */
    @Override
    public String patch(String uri, String javascriptId, String JSONRequestParams, String JSONJSONstring) throws DaoException {
        return this.patch(uri, javascriptId, JSONRequestParams, JSONJSONstring, null);
    }

    /**
     * The body is converted from its JSON string to a map without encoding, while the request
     * parameters go through encodeParam first. The body map is passed before the parameter map in
     * the handler call.
     */
    public String patch(String uri, String javascriptId, String JSONRequestParams, String JSONJSONstring, Map<String, Object> headers) throws DaoException {
        uri = this.encodeUri(uri);
        if (javascriptId != null && javascriptId.length() != 0) {
            uri += BACK_SLAH + javascriptId;
        }

        return daoHandler.patchByUri(uri,
                ClientResourceUtils.turnJsonStringToMapByJson2Std(JSONJSONstring),
                ClientResourceUtils.turnJsonStringToMapByJson2Std(encodeParam(JSONRequestParams))
                , String.class, headers);
    }

    /**
     * 删除一个资源
     *
     * @param uri               DELETE请求的URI
     * @param javascriptId      该资源的id
     * @param JSONRequestParams 请求参数字符串
     *
     * @return 删除的结果
     *
     * @throws DaoException 数据调用异常
     */
    @Override
    public String delete(String uri, String javascriptId, String JSONRequestParams) throws DaoException {
        return this.delete(uri, javascriptId, JSONRequestParams, null);
    }

    @Override
    public String getTraceId() {
        return daoHandler.getTraceId();
    }

    /**
     * Same URI, id and parameter handling as get; no body is sent.
     */
    public String delete(String uri, String javascriptId, String JSONRequestParams, Map<String, Object> headers) throws DaoException {
        uri = this.encodeUri(uri);
        if (javascriptId != null && javascriptId.length() != 0) {
            uri += BACK_SLAH + javascriptId;
        }

        JSONRequestParams = this.encodeParam(JSONRequestParams);
        return daoHandler.deleteByUri(uri,
                ClientResourceUtils.turnJsonStringToMapByJson2Std(JSONRequestParams), String.class, headers);
    }

    /**
     * 编码参数
     *
     * @param param 参数JSON
     *
     * @return 编码后的json字符类型串
     */
    public String encodeParam(String param) {
        // Builds a new JSON object with the same keys, each value converted to text and passed
        // through Uri.encode. Example: {"q":"a b"} gives {"q":"a%20b"}. A nested object or array
        // is encoded as its JSON text, so it arrives as a string value.
        if (param != null) {
            try {

                JSONObject jsonParam = new JSONObject(param);
                JSONObject result = new JSONObject();
                Iterator iterator = jsonParam.keys();
                while (iterator.hasNext()) {

                    String arg = iterator.next().toString();
                    result.put(arg, Uri.encode(jsonParam.get(arg).toString()));
                }
                return result.toString();

            } catch (JSONException e) {
                // Invalid JSON prints the stack trace and falls through to return null, the same
                // result as a null input.
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * 编码URI中的请求参数，形如${...}的值保持不变
     *
     * @param uriStr 简单URI  exa:key=value&key1=value1
     *
     * @return 编码后的uriStr
     */
    public String encodeUri(String uriStr) {
        // Only the text after the first '?' is rewritten; the path before it, and a URI with no
        // '?', come back unchanged.
        if (uriStr != null) {
            int indexOfKeyValueSplit = uriStr.indexOf("?");
            if (indexOfKeyValueSplit != -1) {
                String args = uriStr.substring(indexOfKeyValueSplit + 1);
                // split drops trailing empty pieces, so "?a=1&" yields just "a=1".
                String[] arg = args.split("&");
                String params = "";
                for (int i = 0; i < arg.length; i++) {
                    String param = arg[i];
                    int indexOfSplit = param.indexOf("=");

                    // A piece without '=' is appended untouched.
                    if (indexOfSplit != -1) {
                        String name = param.substring(0, indexOfSplit);
                        String value = param.substring(indexOfSplit + 1, param.length());
                        // A value wrapped in ${...} is kept raw and only its name is encoded.
                        // Example: "/x?n=a b&id=${uid}" becomes "/x?n=a%20b&id=${uid}".
                        if (value.startsWith("${") && value.endsWith("}")) {
                            param = Uri.encode(name) + "=" + value;
                        } else {
                            param = Uri.encode(name) + "=" + Uri.encode(value);
                        }
                    }
                    params += param + "&";
                }
                // Removes the separator added after the last piece.
                if (params.endsWith("&")) {
                    params = params.substring(0, params.length() - 1);
                }

                // Cutting at indexOfKeyValueSplit + 1 keeps the '?' itself before the rebuilt
                // parameters.
                uriStr = uriStr.substring(0, indexOfKeyValueSplit + 1) + params;
            }
        } else {
            uriStr = null;
        }

        return uriStr;
    }
}
