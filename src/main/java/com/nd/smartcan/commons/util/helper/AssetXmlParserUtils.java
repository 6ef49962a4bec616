/*
 * Opens a file from the app's assets and returns an XmlPullParser at its start, or logs a warning
 * and returns null when opening the file or setting the input fails.
 */
package com.nd.smartcan.commons.util.helper;

import android.content.Context;
import android.util.Xml;

import com.nd.smartcan.commons.util.logger.Logger;

import org.xmlpull.v1.XmlPullParser;

import java.io.InputStream;

/**
 * 读取 assets 中的 xml 文件
 */
public final class AssetXmlParserUtils {
    private static final String TAG = "AssetXmlParserUtils";

    private AssetXmlParserUtils() {
    }

    /** assets 中 xml 文件的解析器（UTF-8），打开失败时为 null */
    public static XmlPullParser getAssetsXml(Context context, String assetPath) {
        try {
            // The stream stays open because the returned parser reads from it; nothing here closes
            // it.
            InputStream in = context.getAssets().open(assetPath);
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(in, "UTF-8");
            return parser;
        } catch (Exception e) {
            Logger.w(TAG, "getAssetsXml " + assetPath + ": " + e.getMessage());
            return null;
        }
    }
}
