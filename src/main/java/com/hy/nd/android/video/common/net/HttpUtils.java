/*
 * Converts HTTP connection headers and input streams into plain strings for logging or parsing.
 * Both methods return an empty string when given null or when reading throws; the exception is
 * passed to AppLogger, so it shows only when logging is enabled.
 */
package com.hy.nd.android.video.common.net;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.util.List;
import java.util.Map;

import com.hy.nd.android.video.common.text.ListJoiner;
import com.hy.nd.android.video.common.log.AppLogger;

/**
 * Http HttpUtils类
 */
public class HttpUtils {


    /**
     * 连接对象
     *
     * @param connection 地址连接
     * @return String 返回值
     */
    public static String readHeaders(HttpURLConnection connection) {
        String result = "";
        if (connection != null) {
            try {
                StringBuilder sb = new StringBuilder();
                Map<String, List<String>> headers = connection.getHeaderFields();
                if (headers != null) {
                    // Only header values are written, not keys, one header per line. For example,
                    // a header with values [text/html] adds the line "text/html". Multiple values
                    // are run together with no separator.
                    for (String key : headers.keySet()) {
                        sb.append(ListJoiner.join(headers.get(key)));
                        sb.append("\n");
                    }
                    result = sb.toString();
                }
            } catch (Exception e) {
                // Any partial output is discarded, and the method returns "".
                AppLogger.logException(e);
            }
        }
        return result;
    }

    /**
     * 获取输入字符流
     *
     * @param i 输入流对象
     * @return 返回字符流对象
     */
    public static String readStream(InputStream i) {
        String result = "";
        if (i != null) {
            try {
                StringBuilder sb = new StringBuilder();
                // Decodes bytes with the platform default charset.
                InputStreamReader iStrR = new InputStreamReader(i);
                BufferedReader bufReader = new BufferedReader(iStrR);
                String strLine;
                // readLine strips line terminators, and each line is re-ended with "\n". CRLF
                // input therefore comes out as LF, and a final newline is added even if the source
                // lacked one.
                while ((strLine = bufReader.readLine()) != null) {
                    sb.append(strLine);
                    sb.append("\n");
                }
                bufReader.close();
                iStrR.close();
                result = sb.toString();
            } catch (Exception e) {
                AppLogger.logException(e);
            }
        }

        return result;
    }
}
