/*
 * Decides whether WebView caching may be turned on for this device by matching its brand and model
 * against a JSON blacklist bundled as an asset. init records that it ran and stores the decision
 * in static flags; the asset is opened, read into a string (which closes the stream), parsed, and
 * scanned entry by entry. A missing asset, null input or malformed JSON yields false, so caching
 * stays off.
 */
package com.nd.smartcan.webview.utils;

import android.content.Context;
import android.content.res.AssetManager;
import android.os.Build;

import com.nd.smartcan.commons.util.logger.Logger;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p>
 * Description:WebViewWrapper初始化工具
 * </p>
 */
public class WebViewWrapperInitUtils {
    private static String TAG = WebViewWrapperInitUtils.class.getName();
    private static String BRAND = "brand";
    private static String MODEL = "model";
    private static String VALUE = "value";
    private static String IS_ALL_EXCLUDED = "isAllExcluded";

    public static boolean isInit = false;
    public static boolean isCacheShouldOpen = false;

    /**
     * Synchronized on the class, so concurrent init calls run one at a time; isInit is set even
     * when the check returns false.
     */
    public static synchronized boolean init(Context context) {
        isInit = true;
        isCacheShouldOpen = isCacheShouldOpen(context);
        return isCacheShouldOpen;
    }

    public static boolean isCacheShouldOpen(Context context) {
        Logger.w(TAG, "当前品牌是：" + Build.BRAND + " 当前型号是： " + Build.MODEL);
        return isCacheShouldOpen(getCacheBlackList(context), Build.BRAND, Build.MODEL);
    }

    /**
     * Each entry reads {brand, isAllExcluded, model: [{value}]}, and brands and models compare
     * exactly and case-sensitively. With one entry of brand A, isAllExcluded false and models [B],
     * device A/B gives false, A/C gives true, and brand D skips that entry.
     */
    public static boolean isCacheShouldOpen(InputStream inputStream, String brand, String model) {
        if (inputStream == null || brand == null || model == null) {
            Logger.w(TAG, "inputStream or brand or model is null!");
            return false;
        }
        String json = convertStreamToString(inputStream);
        JSONArray blackList = null;
        try {
            blackList = new JSONArray(json);
        } catch (JSONException e) {
            e.printStackTrace();
            Logger.w(TAG, "cacheBlackList 不为json文件，转换失败！");
            return false;
        }
        int length = blackList.length();
        // A matching entry lacking isAllExcluded or model, or any element that is not an object,
        // throws here and yields false.
        try {
            for (int i = 0; i < length; i++) {
                JSONObject jsonObject = blackList.getJSONObject(i);
                if (jsonObject.getString(BRAND).equals(brand)) {
                    if (jsonObject.getBoolean(IS_ALL_EXCLUDED)) {
                        Logger.w(TAG, "该品牌 " + brand + "的手机，全部被禁止开启WebView缓存！");
                        return false;
                    }
                    JSONArray jsonArray = jsonObject.getJSONArray(MODEL);
                    int jsonArrayLength = jsonArray.length();
                    for (int j = 0; j < jsonArrayLength; j++) {
                        if (jsonArray.getJSONObject(j).getString(VALUE).equals(model)) {
                            Logger.w(TAG, "该品牌 " + brand + "的" + model + "手机，被禁止开启WebView缓存！");
                            return false;
                        }
                    }
                }
            }
        } catch (JSONException e) {
            Logger.w(TAG, "json 转换失败！");
            return false;
        }

        Logger.w(TAG, "该品牌 " + brand + "的" + model + "手机，允许开启WebView缓存！");
        return true;
    }

    /**
     * Joins lines with their separators dropped, decoding with the platform default charset; an
     * IOException mid-read returns the text read so far, and the stream is closed in every case.
     */
    public static String convertStreamToString(InputStream is) {
        BufferedReader reader = new BufferedReader(new InputStreamReader(is));
        StringBuilder sb = new StringBuilder();

        String line = null;
        try {
            while ((line = reader.readLine()) != null) {
                sb.append(line);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                is.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return sb.toString();
    }

    /**
     * Returns null when the asset is missing, which makes isCacheShouldOpen answer false; the
     * caller owns the returned stream.
     */
    public static InputStream getCacheBlackList(Context context) {
        AssetManager am = context.getAssets();
        InputStream is = null;
        try {
            is = am.open("cacheBlackList.json");
        } catch (IOException e) {
            Logger.e(TAG, "get CacheBlackList.json fail: " + e.getMessage());
            return null;
        }
        return new BufferedInputStream(is);
    }

}
