/*
 * Holds the user ID, user name and nickname from a registration, and provides a converter that
 * builds one from JSON object text. The converter reads the object's top-level fields with
 * Jackson's streaming parser. It copies the three known keys through the setters and passes over
 * every other key. Empty input, input that is not an object, or a parse error gives null rather
 * than an exception; parse errors are also logged as warnings under the class tag.
 */
package com.nd.smartcan.accountclient.core;

import com.fasterxml.jackson.core.JsonFactory;
import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.nd.smartcan.commons.util.logger.Logger;
import com.nd.smartcan.core.restful.IJsonConverter;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public final class RegisterResult {

    /** 日志Tag */
    private static final String TAG = "RegisterResult";

    /** 构造函数*/
    public RegisterResult() {

    }
    /**
     * Stays 0 when the JSON has no user_id key, because the converter sets only the fields it
     * finds.
     */
    private long mlUserID;
    /**
     * 获取ID
     * @return ID
     */
    public long getUserId() {
        return this.mlUserID;
    }

    /**
     * 设置ID
     * @param lId ID
     */
    public void setUserId(final long lId) {
        this.mlUserID = lId;
    }

    private String mstrUserName;

    /**
     * 获注册用户名
     * @return 注册用户名 
     */
    public String getUserName() {
        return mstrUserName;
    }
    /**
     * 设置注册用户名
     * @param strUserName 注册用户名
     */
    public void setUserName(final String strUserName) {
        this.mstrUserName = strUserName;
    }

    private String mstrNickName;
    /**
     * 获取用户昵称
     * @return 用户昵称
     */
    public String getNickName() {
        return mstrNickName;
    }
    /**
     * 设置用户昵称
     * @param strNickName 昵称
     */
    public void setNickName(final String strNickName) {
        this.mstrNickName = strNickName;
    }

    /**
     * LoginResult转换器
     */
    public static final class LoginResultConverter implements IJsonConverter {
        @Override
        public String toJson(final Object objResult) {
            // This converter does not serialize: it returns null for any input.
            return null;
        }

        @SuppressWarnings("deprecation")
        @Override
        public Object toObject(final String strJson) {

            // Null or empty text returns null before any parser is created, so callers must handle
            // a null result.
            if (strJson == null || strJson.isEmpty()) {
                return null;
            }

            JsonFactory jsonFactory = new JsonFactory();

            try {
                JsonParser jp = jsonFactory.createJsonParser(strJson);

                // A first token other than '{', such as a JSON array or a bare number, is rejected
                // with null after the parser is closed.
                if (jp.nextToken() != JsonToken.START_OBJECT) {
                    jp.close();
                    return null;
                }

                RegisterResult objResult = new RegisterResult();
                // 解析JSON对象
                while (jp.nextToken() != JsonToken.END_OBJECT) { // 解析外层 结构 列表
                    // Each pass starts on a FIELD_NAME token, so the current name is the key. For
                    // {"user_id":12,"x":[1,2]}, the first pass stores 12. The second pass lands on
                    // '[' and skipChildren moves to ']', so the next token is '}' and the loop
                    // ends.
                    String strCurrentName = jp.getCurrentName();
                    // A nested object or array as a value is skipped as a whole, so its inner
                    // tokens are not read as keys of the outer object.
                    jp.nextToken();
                    if (strCurrentName.equals("user_id")) {
                        // getLongValue needs a numeric token; a user_id sent as the string "12"
                        // raises a parse error, which becomes a null result.
                        objResult.setUserId(jp.getLongValue());
                    } else if (strCurrentName.equals("user_name")) {
                        // getText returns the value token's text, so a JSON null gives the string
                        // "null", not a Java null.
                        objResult.setUserName(jp.getText());
                    } else if (strCurrentName.equals("nick_name")) {
                        objResult.setNickName(jp.getText());
                    }
                    // Runs for every field: it does nothing on a scalar, and on '{' or '[' it
                    // moves to the matching close token.
                    jp.skipChildren();
                }
                jp.close();

                return objResult;
            } catch (JsonParseException e) {
                Logger.w(TAG, e.getMessage());
                return null;
            } catch (IOException e) {
                Logger.w(TAG, e.getMessage());
                return null;
            }
        }

        @SuppressWarnings("deprecation")
        private Map<String, String> parseJsonMap(final String strJson) {

            if (strJson == null || strJson.isEmpty()) {
                return null;
            }

            JsonFactory objJsonFactory = new JsonFactory();

            try {
                JsonParser objJp = objJsonFactory.createJsonParser(strJson);

                if (objJp.nextToken() != JsonToken.START_OBJECT) {
                    objJp.close();
                    return null;
                }

                Map<String, String> objResult = new HashMap<String, String>();
                // 解析JSON对象
                while (objJp.nextToken() != JsonToken.END_OBJECT) { // 解析外层 结构 列表
                    String strKey = objJp.getCurrentName();
                    objJp.nextToken();
                    objResult.put(strKey, objJp.getText());
                }
                objJp.close();
                return objResult;
            } catch (JsonParseException e) {
                Logger.w(TAG, e.getMessage());
                return null;
            } catch (IOException e) {
                Logger.w(TAG, e.getMessage());
                return null;
            }
        }
    }
}
