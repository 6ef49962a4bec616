/*
 * Turns Retrofit requests, responses and throwables into HttpMessage and ErrorMessage records for
 * logging. createRequestMessage captures the request, and recordResponse adds timing, status and
 * body; it buffers a streamed body and returns the Response the caller must use from then on.
 * Bodies are decoded with the charset named in their MIME type, and the response body is then
 * checked for a server error code and message.
 */
package com.nd.hy.android.http.log;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.nd.hy.androd.cache.log.model.ErrorMessage;
import com.nd.hy.androd.cache.log.model.HttpMessage;
import com.nd.hy.android.hermes.assist.base.ErrorEntry;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit.client.Request;
import retrofit.client.Response;
import retrofit.mime.FormUrlEncodedTypedOutput;
import retrofit.mime.MimeUtil;
import retrofit.mime.MultipartTypedOutput;
import retrofit.mime.TypedByteArray;
import retrofit.mime.TypedInput;
import retrofit.mime.TypedOutput;

/**
 * HTTP日志输出的辅助类
 */
public class HttpLogHelper {

    public static HttpMessage createRequestMessage(Request request){
        HttpMessage message = new HttpMessage();
        message.url = request.getUrl();
        message.method = request.getMethod();
        message.requestHeader = request.getHeaders().toString();
        try {
            // An IOException while reading leaves requestBody null, and the message is still
            // returned.
            message.requestBody = readRequestBody(request);
        }
        catch (IOException e) {
            e.printStackTrace();
        }
        return message;
    }

    public static Response recordResponse(HttpMessage message, Response response ,long time){
        // The elapsed milliseconds come from the caller, so 42 is stored as 42ms; time, set below,
        // is the wall clock at the moment of recording.
        message.responseTime = String.valueOf(time) + "ms";
        message.stateCode = String.valueOf(response.getStatus());
        message.time = String.valueOf(System.currentTimeMillis());
        try {
            // Reading a streamed body consumes it, so the buffered copy returned here replaces the
            // caller's Response.
            response = readResponseBody(response, message);
        }
        catch (IOException e) {
            e.printStackTrace();
        }
        return response;
    }

    public static ErrorMessage createErrorMessage(Throwable throwable){
        // A null throwable gives null, so callers can store the result directly.
        if (throwable == null){
            return null;
        }
        ErrorMessage errorMessage = new ErrorMessage();
        errorMessage.message = throwable.getMessage();
        errorMessage.strackMessage = StackTraceUtil.getStackTraceString(throwable);
        return errorMessage;
    }

    private static String readRequestBody(Request request) throws IOException {
        String bodyAsText = null;
        TypedOutput body = request.getBody();
        // Multipart and form bodies are not read, which leaves the text null.
        if (body != null && !(body instanceof MultipartTypedOutput) && !(body instanceof FormUrlEncodedTypedOutput) ) {
            if (!(body instanceof TypedByteArray)) {
                request = BodyUtils.bufferRequestBody(request);
                body = request.getBody();
            }
            byte[] bodyBytes = ((TypedByteArray) body).getBytes();
            String mimeType = body.mimeType();
            // The charset is taken from the MIME type and defaults to UTF-8: text/plain;
            // charset=ISO-8859-1 decodes as ISO-8859-1, and application/json decodes as UTF-8.
            String charset = MimeUtil.parseCharset(mimeType, "UTF-8");
            bodyAsText = new String(bodyBytes, charset);
        }
        return bodyAsText;
    }

    private static Response readResponseBody(Response response , HttpMessage message) throws IOException {
        TypedInput body = response.getBody();
        if (body != null) {
            if (!(body instanceof TypedByteArray)) {
                // Read the entire response body so we can log it and replace the original response
                response = BodyUtils.bufferResponseBody(response);
                body = response.getBody();
            }
            // After buffering the body is a TypedByteArray, so the cast holds.
            byte[] bodyBytes = ((TypedByteArray) body).getBytes();
            String mimeType = body.mimeType();
            String charset = MimeUtil.parseCharset(mimeType, "UTF-8");
            message.responseBody = new String(bodyBytes, charset);
            // Runs only when there is a body, after responseBody has been set.
            parseErrorMessage(message);
        }
        return response;
    }

    /**
     * 解析ErrorMessage
     */
    private static void parseErrorMessage(HttpMessage message) {
        // For URLs containing accessToken, an error is read from a 200 reply's JSON; for every
        // other URL, only non-200 replies are parsed.
        if (message.url.contains("accessToken")){
            if ("200".equals(message.stateCode)){
                try {
                    JSONObject jsonObject = new JSONObject(message.responseBody);
                    // A Code of 0 means no error, while {"Code":5,"Message":"m"} gives code 5 and
                    // message m; a missing Code throws JSONException, which is only printed.
                    int code = jsonObject.getInt("Code");
                    if (code != 0){
                        ErrorMessage errorMessage = new ErrorMessage();
                        errorMessage.message = jsonObject.getString("Message");
                        errorMessage.code = String.valueOf(code);
                        message.errorMessage = errorMessage;
                    }
                }
                catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }else {
            // stateCode holds the status as text, so it is compared with the string 200.
            if (!"200".equals(message.stateCode)){
                Gson gson = new Gson();
                ErrorEntry entity;
                try {
                    entity = gson.fromJson(message.responseBody, ErrorEntry.class);
                }
                catch (JsonSyntaxException e) {
                    // 非JSON的错误响应体不解析
                    e.printStackTrace();
                    entity = null;
                }
                // Gson can also return null, for example for an empty body, and then no
                // ErrorMessage is set.
                if (entity != null) {
                    ErrorMessage errorMessage = new ErrorMessage();
                    errorMessage.message = entity.getMessage();
                    errorMessage.code = String.valueOf(entity.getCode());
                    message.errorMessage = errorMessage;
                }
            }
        }
    }
}
