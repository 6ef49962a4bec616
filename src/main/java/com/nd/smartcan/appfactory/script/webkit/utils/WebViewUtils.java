/*
 * Turns the app's own page addresses into URLs a WebView can load, and supplies the helpers the
 * WebView screens need around that. getWebUrl is the main entry point. It sends local-scheme
 * addresses to a registered light component, an SD-card file, an asset or a host from the announce
 * database. It sends online-scheme addresses to parseOnLineUrl and all others to getNoAppWebUrl.
 * Other helpers fill launch Intent extras, strip _maf parameters, register the default menu,
 * decide whether an SSL error may be let through, format certificate details and send non-HTTP
 * link schemes to other activities. The only mutable shared state is the static LOCAL prefix,
 * filled on the first getNoAppWebUrl call and kept for the life of the process.
 */
package com.nd.smartcan.appfactory.script.webkit.utils;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.http.SslCertificate;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.WebSettings;

import com.nd.sdp.android.common.res.utils.CommonSkinUtils;
import com.nd.smartcan.appfactory.AppFactory;
import com.nd.smartcan.appfactory.Config.DynamicSkinConfig;
import com.nd.smartcan.appfactory.Config.IConfigManager;
import com.nd.smartcan.appfactory.Config.dao.AnnounceJsonBean;
import com.nd.smartcan.appfactory.Config.dao.AnnounceJsonBeanOrmDao;
import com.nd.smartcan.appfactory.R;
import com.nd.smartcan.appfactory.businessInterface.IWebViewMenuItem;
import com.nd.smartcan.appfactory.businessInterface.IWebViewMenuItemWithIcon;
import com.nd.smartcan.appfactory.nativejs.util.MapScriptable;
import com.nd.smartcan.appfactory.script.common.Path;
import com.nd.smartcan.appfactory.script.hotfix.LightAppFactory;
import com.nd.smartcan.appfactory.script.hotfix.bean.LightComponent;
import com.nd.smartcan.appfactory.script.webkit.WebViewActivity;
import com.nd.smartcan.appfactory.script.webkit.WebViewActivityHelper;
import com.nd.smartcan.appfactory.utils.UrlScheme;
import com.nd.smartcan.appfactory.vm.PageUri;
import com.nd.smartcan.commons.util.helper.DateUtil;
import com.nd.smartcan.commons.util.language.AppFactoryJsClassMap;
import com.nd.smartcan.commons.util.language.StringUtils;
import com.nd.smartcan.commons.util.logger.Logger;
import com.nd.smartcan.commons.util.security.SecurityUtil;
import com.nd.smartcan.webview.global.CommonConsoleMessage;
import com.nd.smartcan.webview.outerInterface.ISslError;
import com.nd.smartcan.webview.outerInterface.IWebView;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URISyntaxException;
import java.net.URL;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Map;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Holds no instance fields; every member is static.
 */
public final class WebViewUtils {

    private static final String TAG = "WebViewUtils";

    /**
     * Prefix joined to file system paths to form file URLs in getWebUrl and getNoAppWebUrl, and
     * required at the start by isSdCardPath.
     */
    public static final String SDCARD_PREFIX = "file://";
    private static final String HASH_TAG = "#";
    private static final String QUERY_SEPARATOR = "?";

    /**
     * asset 前缀
     */
    private static final String ASSET = "file:///android_asset";

    /**
     * Returned by proxyCall when the reflective call yields null, so its result is never null.
     */
    protected static final String JSONOBJECT_NULL = "";

    /**
     * 系统本地与私有路径识别标识
     */
    private static final String LOCAL_TAG = "http://local";
    /**
     * getNoAppWebUrl swaps this tag for a file URL of the app's private files directory, as it
     * swaps the local tag for external storage.
     */
    private static final String PRIVATE_LOCAL_TAG = "http://private";

    /**
     * 内置H5类型标识
     */
    private static final String ASSET_TAG = "http://bundle";

    /**
     * 打开app 不成功时打开url
     */
    private static final String BROWSER_FALLBACK_URL = "browser_fallback_url";

    /**
     * asset 路径前缀
     */
    private static final String ASSET_PREFIX = "file:///android_asset";

    /**
     * External storage file URL prefix, built on the first getNoAppWebUrl call and never reset, so
     * a later change in storage state does not affect it. If no card was mounted at that first
     * call, it stays at the file prefix plus a slash.
     */
    private static String LOCAL = null;

    /**
     * Applies the shared WebView configuration and returns false only when settings is null, in
     * which case nothing is changed.
     */
    public static boolean doDefaultWebSetting(WebSettings settings) {

        boolean isSuccess = true;

        if (settings == null) {
            isSuccess = false;
        } else {
            // android 默认状态不支持JavaScript，而目前大部分的网页都使用JavaScript能显示网页内容，
            // 默认的JavaScript状态使网页不能完全显示
            settings.setJavaScriptEnabled(true);

            settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
            settings.setJavaScriptCanOpenWindowsAutomatically(true);
            settings.setDomStorageEnabled(true);// 开启DOM storage API 功能
            settings.setDatabaseEnabled(true); // 开启Database storage API 功能
            // LOAD_NO_CACHE makes every load go to the network instead of the HTTP cache.
            settings.setCacheMode(WebSettings.LOAD_NO_CACHE); // 不使用缓存
            // 缓存机制
            settings.setAppCacheMaxSize(1024 * 1024 * 8); // 设置缓存大小 使用了cache
            settings.setAllowFileAccess(true); // 设置可以访问文件
            settings.setAppCacheEnabled(true);
            settings.setPluginState(WebSettings.PluginState.ON);
            // setAllowUniversalAccessFromFileURLs exists from API 16, hence the SDK_INT > 15
            // check; with false, script in a page loaded from a file URL cannot read content from
            // any other origin.
            if (android.os.Build.VERSION.SDK_INT > 15) {
                settings.setAllowUniversalAccessFromFileURLs(false);
            }
        }

        return isSuccess;
    }

    /**
     * 反射调用 方法
     *
     * @param context
     * @param className
     * @param methodName
     * @param inObject
     * @param cl
     * @return
     */
    public static String proxyCall(Context context, String className, String methodName, Object inObject, Class cl) {
        String result = JSONOBJECT_NULL;

        // The call is handed to AppFactoryJsClassMap with Context.class and String.class passed
        // after cl. Any object that comes back is reduced to its toString text, and a null result
        // keeps the empty default.
        Object object = AppFactoryJsClassMap.invokeMethod(context, className, methodName, inObject, cl, Context.class, String.class);
        if (null != object) {
            result = object.toString();
        }

        return result;
    }

    /**
     * 把数组数据转成 ArrayList
     *
     * @param jsonStr
     * @return
     */
    public static ArrayList<String> parseJsonArrayStrToArray(String jsonStr) {
        // Always returns a list, never null; it is empty for empty input or when the text cannot
        // be parsed.
        ArrayList<String> arrayList = new ArrayList<String>();

        if (!TextUtils.isEmpty(jsonStr)) {
            // Missing brackets are added so a bare comma-separated list still parses: the text
            // "a","b" becomes ["a","b"] and yields the two entries a and b. The checks look at the
            // trimmed text but append to the untrimmed text.
            if (!jsonStr.trim().startsWith("[")) {
                jsonStr = "[" + jsonStr;
            }

            if (!jsonStr.trim().endsWith("]")) {
                jsonStr = jsonStr + "]";
            }

            try {
                JSONArray jsonArray = new JSONArray(jsonStr);
                if (jsonArray != null) {
                    for (int i = 0; i < jsonArray.length(); i++) {
                        arrayList.add(jsonArray.getString(i));
                    }
                }
            } catch (JSONException ex) {
                // A parse error is only logged; the returned list holds whatever was added before
                // the failure, which is nothing when the JSONArray constructor itself throws.
                Logger.w(TAG, ex.getMessage());
            }
        }

        return arrayList;
    }

    /**
     * 判断网络情况
     *
     * @param context
     *            上下文
     * @return false：表示没有网络 true：表示有网络
     */
    public static boolean isNetworkConnected(Context context) {

        // 获得网络状态管理器
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        boolean isOnline = false;

        // 获得网络状态
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();

        // getActiveNetworkInfo gives null when no network is active, which leaves the result
        // false; otherwise isAvailable decides, not isConnected.
        if (networkInfo != null) {
            isOnline = networkInfo.isAvailable();
        }
        return isOnline;
    }

    /**
     * 把本地的URL 字符转成网络真实 可以访问的路径地址
     *
     * @param context
     * @param url
     *            传进来的 url 为空时返回null
     * @return
     */
    public static String getWebUrl(Context context, String url) {
        String webUrl = null;
        // Null, empty or all-blank input returns null before any lookup is made.
        if (url == null || url.trim().length() == 0) {

            return webUrl;
        }

        // The trimmed text drives every scheme check below, so leading spaces do not change which
        // branch runs.
        url = url.trim();

        // Local addresses are resolved in this order: a registered light component, then a file
        // under the app's SD-card root, then an asset, and last a host read from the announce
        // database.
        if (url.startsWith("local")) {
            // group 或者 应用工厂协议，进行转换成 file://路径
            PageUri uri = new PageUri(url);

            // The plugin part of the address is used as the component ID; when the caller is a
            // WebViewActivity, the ID is stored on it before resolution continues.
            String componetId = uri.getPlugin();
            if (componetId != null && context instanceof WebViewActivity) {
                ((WebViewActivity) context).setComponentId(componetId);
            }

            LightAppFactory sdk = LightAppFactory.getInstance();

            // The component is looked up in LightAppFactory's list by its ID and 0. A null result
            // sends control to the SD-card, asset and database fallbacks below.
            LightComponent lc = sdk.getLightComponentList().getItem(componetId, 0);

            // 支持动态组件
            if (lc != null) {
                String path = Path.getPath(context, componetId, lc.getType(), lc.getLocation(),
                        lc.getCreateTime());
                File file = new File(path, uri.getPageName());

                // Only a component stored in the DATA location whose page file exists is loaded
                // from disk; any other location, or a missing file, falls through to the
                // component's host.
                if (lc.getLocation() == LightComponent.Location.DATA && file.exists()) {
                    Log.i(TAG, "加载最新的版本,路径:" + file.getPath() + "; 更新时间:"
                            + DateUtil.getDateStringFromMillisecond(lc.getCreateTime(), DateUtil.NOW_TIME_MIN));

                    // 加载本地文件绝对路径
                    // uri.getPageName() 应该已经是以 URL的形式组成的路径，否则这点加载会出错
                    webUrl = SDCARD_PREFIX + file.getPath();
                } else {
                    // 本地路径拼接字符串
                    String u = url.substring("local://".length() + componetId.length());
                    if (lc.getHost() == null || u == null) {
                        webUrl = null;
                    } else {
                        webUrl = lc.getHost() + u;
                    }

                }

            } else {
                // The component is not registered, so the same address is tried next as a file
                // below the app's SD-card root.
                Logger.e(TAG, "解析Url失败!");
                // strUrl is the host, port and path part and param is the query or fragment, both
                // as split by UrlUtils. The relative path places strUrl under
                // WebViewConst.FILE_STORAGE_RELATIVE_PATH.
                String strUrl = UrlUtils.getUrlHostPortPath(url);
                String param = UrlUtils.getUrlParam(url);
                String fileRelativePath = WebViewConst.FILE_STORAGE_RELATIVE_PATH + File.separator + strUrl;
                String fileFullPath;
                // Without an SD-card root the full path stays null, which fails the existence
                // check below and moves on to the asset check.
                if (AppFactory.instance().getAppRootSdCardDir(context) != null) {
                    fileFullPath = AppFactory.instance().getAppRootSdCardDir(context) + File.separator + fileRelativePath;
                } else {
                    fileFullPath = null;
                }

                // 判断文件媒体文件在外置SDCard中
                if (!TextUtils.isEmpty(fileFullPath) && new File(fileFullPath).exists()) {
                    webUrl = SDCARD_PREFIX + fileFullPath + param;
                }
                // 判断在 Asset 中
                else if (isAssetFile(context, fileRelativePath)) {
                    // From API 16 the query or fragment stays on the asset URL; below API 16 the
                    // asset URL carries only the path.
                    if (Build.VERSION.SDK_INT >= 16) {
                        webUrl = ASSET_PREFIX + File.separator + fileRelativePath + param;
                    } else {
                        webUrl = ASSET_PREFIX + File.separator + fileRelativePath;
                    }
                } else {
                    // 解析出url中的组件ID，到数据库中查找该组件的host
                    String[] split = strUrl.split("/");
                    if (split.length > 1) {
                        String componentId = split[0];
                        String u = url.substring("local://".length() + componentId.length());
                        // The ID is split at its last dot into namespace and name to find the
                        // announce record; a.b.c looks up namespace a.b and name c.
                        AnnounceJsonBean announceJsonBean = AnnounceJsonBeanOrmDao.getAnnounceJsonBean(getNameSpaceByComId(componentId), getNameByComId(componentId));
                        if (null == announceJsonBean) {
                            Logger.e(TAG, "数据库中无法找到该组件的host!");
                        } else {
                            String host = announceJsonBean.getHost();
                            if (TextUtils.isEmpty(host)) {
                                Logger.e(TAG, "host 为空!");
                            } else {
                                webUrl = host + u;
                            }
                        }
                    } else {
                        Logger.e(TAG, "解析Url失败!");
                    }
                }
            }
        } else if (url.startsWith("online")) {
            webUrl = parseOnLineUrl(url);
            Logger.w(TAG, "online 协议解析的 真实地址是 " + webUrl + " 原始地址是 " + url);
        } else {
            // Any other scheme goes through the bundle, local and private tag replacement in
            // getNoAppWebUrl; unmatched addresses come back unchanged.
            webUrl = getNoAppWebUrl(context, url);
        }

        return webUrl;
    }

    /**
     * Finds an asset by listing its parent asset directory and comparing names exactly. For
     * h5/a/index.html it lists h5/a and looks for index.html; a path without a slash lists the
     * asset root. A listing error is logged and counted as not found.
     */
    public static boolean isAssetFile(Context context, String localpath) {
        AssetManager assetManager = context.getAssets();

        String parentPath = "";
        String fileName = "";

        if (localpath.lastIndexOf("/") == -1) {
            fileName = localpath;

        } else {
            parentPath = localpath.substring(0, localpath.lastIndexOf("/"));
            fileName = localpath.substring(localpath.lastIndexOf("/") + 1, localpath.length());
        }

        try {
            String[] list = assetManager.list(parentPath);

            for (String file : list) {
                if (fileName.equals(file)) {
                    Logger.i(TAG, "Asset目录下找到该文件: " + localpath);
                    return true;
                }
            }
        } catch (IOException e) {
            Logger.e(TAG, "读取Asset目录下的文件出错： " + e.getMessage());
        }

        return false;

    }

    /**
     * 解析 online 协议
     *
     * @param url
     * @return
     */
    public static String parseOnLineUrl(String url) {

        String urlResult = null;
        if (url == null || url.trim().length() == 0) {
            return urlResult;
        }

        url = url.trim();
        if (url.startsWith("online://")) {

            String replacedUrl = url.replaceFirst("online://", "");

            if (!url.equals(replacedUrl)) {

                // 第一段为组件 ID，其后为子路径
                String[] demo = replacedUrl.split("/");

                if (demo.length > 0) {
                    String componentVersionAndId = demo[0];
                    String subUrl = null;
                    // When the address is only the component key, subUrl stays null and the
                    // trimmed host alone is returned.
                    if (replacedUrl.equals(componentVersionAndId)) {
                        subUrl = null;
                    } else {
                        String subComponent = componentVersionAndId + (replacedUrl.startsWith(componentVersionAndId + "/") ? "/" : "");
                        subUrl = replacedUrl.replaceFirst(subComponent, "");
                        // If removing the key changed nothing, subUrl is dropped and only the host
                        // is returned.
                        if (replacedUrl.equals(subUrl)) {
                            subUrl = null;
                        }
                    }

                    IConfigManager configManage = AppFactory.instance().getConfigManager();

                    if (null != configManage) {
                        String host = configManage.getHostById(componentVersionAndId);
                        if (host != null) {
                            urlResult = host.trim();

                            if (subUrl != null) {
                                if (urlResult.endsWith("/")) {
                                    urlResult = urlResult + subUrl;
                                } else {
                                    urlResult = urlResult + "/" + subUrl;
                                }
                            }
                        }
                    }

                }
            }
        }

        return urlResult;
    }

    /**
     * 获取应用的h5文件应该存储的路径
     *
     * @param url
     * @param context
     * @return
     */
    public static String getH5DataDir(String url, Context context) {
        // Picks and creates the H5 data directory under the SD root's app_factory/data. http
        // addresses go to public/, file addresses of the form .../h5_app/<id>/... go to <id>/, and
        // anything else also goes to public/. Returns null for a blank url, a null context, a
        // missing SD root or a split error.
        String path = null;

        if (url == null || url.trim().length() == 0) {
            Logger.w(TAG, "传入的url为空------");
            return path;
        }

        if (context == null) {
            Logger.w(TAG, "传入的context为空------");
            return path;
        }

        url = url.trim();

        String sdCardPath = AppFactory.instance().getAppRootSdCardDir(context);

        String dirPrefix = sdCardPath + File.separator + "app_factory" + File.separator + "data";

        String publicDir = dirPrefix + File.separator + "public" + File.separator;

        if (sdCardPath == null) {
            Logger.w(TAG, "获取SD卡出错，当前前设备可能不存在sd卡-------");
            return path;
        }

        if (url.startsWith("http")) {
            // 让http 协议的h5直接放在 public/ 目录下
            path = publicDir;
        } else if (url.startsWith("file:")) {
            // 放在 data/componentid 目录下
            String componentId = null;

            try {
                String[] strArr = url.split("h5_app/");

                if (strArr.length > 1) {
                    String tempStr = strArr[1];

                    strArr = tempStr.split("/");

                    // A remainder with no further slash, such as h5_app/comp, gives no ID, and the
                    // public directory is used instead.
                    if (strArr.length > 1) {
                        componentId = strArr[0];
                    } else {
                        Logger.i(TAG, "无法获取component_id，分割后的字符串数组长度小于2----");
                        path = publicDir;
                        mkdirs(publicDir);
                        return path;
                    }
                } else {
                    Logger.i(TAG, "传入的路径没有h5_app，默认放在public目录下------");
                    path = publicDir;
                    mkdirs(publicDir);
                    return path;
                }
            } catch (PatternSyntaxException ex) {

                Logger.w(TAG, "分割字符串出错------");

                return path;
            }

            path = dirPrefix + File.separator + componentId + File.separator;

        } else {
            Logger.w(TAG, "传入的路径并非file: 和 http 开头----");
            path = dirPrefix + File.separator + "public" + File.separator;
        }

        // A failed creation is only logged inside mkdirs, so the returned path may not exist on
        // disk.
        mkdirs(path);

        return path;
    }

    /**
     * Creates the directory and any missing parents; an existing directory is left as it is, and a
     * failure is only logged.
     */
    private static void mkdirs(String path) {
        File h5dir = new File(path);

        if (!h5dir.exists()) {
            if (!h5dir.mkdirs()) {
                Logger.w(TAG, "创建文件夹出错--------");
            }
        }
    }

    /**
     * 截取 local 协议路径中去掉协议头、参数和锚点后的部分
     *
     * @param localUrl
     * @return
     */
    @Deprecated
    private static String getLocalPathFromUrl(String localUrl) {

        String path = null;
        if (localUrl.contains("?")) {
            path = localUrl.substring("local".length() + 3, localUrl.indexOf("?"));
        } else if (localUrl.contains("#")) {
            path = localUrl.substring("local".length() + 3, localUrl.indexOf("#"));
        } else {
            path = localUrl.substring("local".length() + 3);
        }
        return path;
    }

    /**
     * 非应用工厂应用 路径替换
     *
     * @param context
     * @param url
     * @return
     */
    public static String getNoAppWebUrl(Context context, String url) {

        if (TextUtils.isEmpty(url)) {
            return null;
        } else {

            // LOCAL joins the file prefix, a slash and the external storage path from getSdPath,
            // and is computed only once.
            if (LOCAL == null) {
                if (getSdPath() != null) {
                    LOCAL = WebViewUtils.SDCARD_PREFIX + "/" + getSdPath();
                } else {

                    LOCAL = WebViewUtils.SDCARD_PREFIX + "/";
                }
            }

            // The private prefix is rebuilt on every call from the files directory of the Context
            // passed in.
            String PRIVATE = WebViewUtils.SDCARD_PREFIX + "/" + context.getFilesDir().getPath();

            // Tags are tested in the order bundle, local, private. String.replace then swaps every
            // occurrence of the matched tag in the text, not only the leading one. A page path
            // a/index.html after the bundle tag therefore maps to that file inside the APK assets.
            if (url.startsWith(ASSET_TAG)) {
                return url.replace(ASSET_TAG, ASSET);
            } else if (url.startsWith(LOCAL_TAG)) {
                return url.replace(LOCAL_TAG, LOCAL);
            } else if (url.startsWith(PRIVATE_LOCAL_TAG)) {
                return url.replace(PRIVATE_LOCAL_TAG, PRIVATE);
            } else {
                return url;
            }

        }
    }

    /**
     * Returns the external storage directory only when its state is exactly MEDIA_MOUNTED, so a
     * read-only mount is treated as unavailable; otherwise it logs and returns null.
     */
    public static String getSdPath() {

        String sdPath = null;

        boolean sdCardExist = Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED);

        if (sdCardExist && Environment.getExternalStorageDirectory() != null) {
            sdPath = Environment.getExternalStorageDirectory().toString();
        } else {
            Logger.w(TAG, "sd卡不存在或者不可用，请检查------");
        }

        return sdPath;
    }

    /**
     * 把访问路径参数设置好到 intent 对象
     *
     * @param actParam
     * @param intent
     * @return
     */
    public static boolean setStartIntentExtra(Context context, PageUri actParam, Intent intent) {
        // Returns false and leaves the intent untouched when actParam or intent is null.
        if (actParam != null && intent != null) {
            Map<String, String> extra = actParam.getParam();

            // 传入的 intent uri有可能改变了，恢复原始的 uri
            String originalUrl = actParam.getPageUrl();

            Logger.w(TAG, "应用工厂webview originalUrl=" + originalUrl);

            // The original page URL goes into wantLoadURL, and not_repeat_activity is always set
            // to true before any parameter is copied.
            intent.putExtra("wantLoadURL", originalUrl);
            intent.putExtra("not_repeat_activity", true);

            if (extra != null) {
                if (extra.containsKey("webview_title")) {
                    intent.putExtra("webview_title", extra.get("webview_title"));
                }
                // Each _maf_ key is checked after its plain twin and writes to the same extra
                // name, so the _maf_ value wins when both are present. webview_title=A together
                // with _maf_webview_title=B leaves B.
                if (extra.containsKey("_maf_webview_title")) {
                    intent.putExtra("webview_title", extra.get("_maf_webview_title"));
                }

                if (extra.containsKey("menu_ids")) {
                    // Menu and button ID lists arrive as JSON array text and are stored as string
                    // ArrayList extras through parseJsonArrayStrToArray.
                    intent.putStringArrayListExtra("menu_ids", parseJsonArrayStrToArray(extra.get("menu_ids")));
                }

                if (extra.containsKey("_maf_menu_ids")) {
                    intent.putStringArrayListExtra("menu_ids", parseJsonArrayStrToArray(extra.get("_maf_menu_ids")));
                }
                if (extra.containsKey("_maf_navigationbar_textcolor")) {
                    intent.putExtra("_maf_navigationbar_textcolor", extra.get("_maf_navigationbar_textcolor"));
                }
                if (extra.containsKey("_maf_navigationbar_backgroundcolor")) {
                    intent.putExtra("_maf_navigationbar_backgroundcolor", extra.get("_maf_navigationbar_backgroundcolor"));
                }
                if (extra.containsKey("_maf_statusbar_textcolor")) {
                    intent.putExtra("_maf_statusbar_textcolor", extra.get("_maf_statusbar_textcolor"));
                }
                if (extra.containsKey("left_button")) {
                    intent.putExtra("left_button", extra.get("left_button"));
                }
                if (extra.containsKey("_maf_left_button")) {
                    intent.putExtra("left_button", extra.get("_maf_left_button"));
                }
                if (extra.containsKey("_maf_down_start_event_name")) {
                    intent.putExtra("_maf_down_start_event_name", extra.get("_maf_down_start_event_name"));
                }

                if (extra.containsKey("_maf_btn_ids")) {
                    intent.putStringArrayListExtra("_maf_btn_ids", parseJsonArrayStrToArray(extra.get("_maf_btn_ids")));
                }

                if (extra.containsKey("_maf_show_progress_bar")) {
                    // Boolean.valueOf gives true only for the text true, ignoring case; any other
                    // value stores false.
                    intent.putExtra("_maf_show_progress_bar", Boolean.valueOf(extra.get("_maf_show_progress_bar")).booleanValue());
                }
                if (extra.containsKey("_maf_show_navigationbar")) {
                    intent.putExtra("_maf_show_navigationbar", Boolean.valueOf(extra.get("_maf_show_navigationbar")).booleanValue());
                }
            }

            return true;
        } else {
            return false;
        }

    }

    /**
     * 用来处理网页url
     * <p/>
     * 如果url 中包含_maf这样的前缀，就去掉其中的检查参数 ， 比如 ： url ==
     * 'file://sdcard/test/index.html?_maf_webver='xxx''
     * 解析成'file://sdcard/test/index.html'.
     *
     * @param url
     * @return
     */
    public static String dealWithMoreInfo(String url) {
        // Null or blank input returns null.
        String filterUrl = null;
        if (url != null && !TextUtils.isEmpty(url.trim())) {
            Logger.w(TAG, "通过正则表达式处理--之前数据" + url);
            // The pattern removes every name=value pair whose name starts with _maf, along with
            // one & that follows it. a.html?_maf_webver=3&x=1 becomes a.html?x=1, and
            // a.html?_maf_webver=3 becomes a.html?, whose trailing ? is trimmed next.
            filterUrl = Pattern.compile("(_maf[^&=]+=[^&=#]*&?)")
                    .matcher(url)
                    .replaceAll("");
            // 取出结尾多余的 ?
            if (filterUrl.endsWith("?")) {
                filterUrl = filterUrl.substring(0, filterUrl
                        .length() - 1);
            }
            // 去掉结尾多余的&
            if (filterUrl.endsWith("&")) {
                filterUrl = filterUrl.substring(0, filterUrl
                        .length() - 1);
            }

            Logger.w(TAG, "通过正则表达式处理--之后数据" + filterUrl);
        }

        return filterUrl;
    }

    /**
     * 注册默认菜单：复制链接、用浏览器打开、刷新
     *
     * @param context
     */
    public static void registerDefaultMenu(Context context) {
        // A null context is only logged, and no menu is registered.
        if (context == null) {
            Logger.w(TAG, "registerDefaultMenu context = null");
            return;
        }

        // Each entry is a MapScriptable with ID, display name, name resource ID, icon drawable,
        // icon resource name and click event name. It is sent through
        // WebViewActivityHelper.monitorEvent under event_register_appfactory_menu, in the order
        // copy URL, open in browser, refresh.
        MapScriptable copyUrlMenu = new MapScriptable<>();
        copyUrlMenu.put("key_menu_id", "maf.copyUrl");
        copyUrlMenu.put("key_menu_name", context.getString(R.string.appfactory_webview_copy_url));
        copyUrlMenu.put("key_menu_name_id", R.string.appfactory_webview_copy_url);
        copyUrlMenu.put("key_menu_icon", context.getResources().getDrawable(R.drawable.webcomponent_menu_copy_url));
        copyUrlMenu.put("key_menu_icon_res_name", "webcomponent_menu_copy_url");
        copyUrlMenu.put("key_menu_click_event_name", "event_copyUrl");
        WebViewActivityHelper.monitorEvent(context, "event_register_appfactory_menu", copyUrlMenu);

        MapScriptable browserMenu = new MapScriptable<>();
        browserMenu.put("key_menu_id", "maf.openWithBrowser");
        browserMenu.put("key_menu_name", context.getString(R.string.appfactory_webview_open_with_browser));
        browserMenu.put("key_menu_name_id", R.string.appfactory_webview_open_with_browser);
        browserMenu.put("key_menu_icon", context.getResources().getDrawable(R.drawable.webcomponent_menu_browser));
        browserMenu.put("key_menu_icon_res_name", "webcomponent_menu_browser");
        browserMenu.put("key_menu_click_event_name", "event_openWithBrowser");
        WebViewActivityHelper.monitorEvent(context, "event_register_appfactory_menu", browserMenu);

        MapScriptable refreshMenu = new MapScriptable<>();
        refreshMenu.put("key_menu_id", "maf.refresh");
        refreshMenu.put("key_menu_name", context.getString(R.string.appfactory_webview_refresh));
        refreshMenu.put("key_menu_name_id", R.string.appfactory_webview_refresh);
        refreshMenu.put("key_menu_icon", context.getResources().getDrawable(R.drawable.webcomponent_menu_refresh));
        refreshMenu.put("key_menu_icon_res_name", "webcomponent_menu_refresh");
        refreshMenu.put("key_menu_click_event_name", "event_refresh");
        WebViewActivityHelper.monitorEvent(context, "event_register_appfactory_menu", refreshMenu);
    }

    /**
     * 运用skin-support 修改原生的menu-ids 对应的menu图标
     *
     * @param item
     * @return
     */
    public static Drawable getMenuItemSkin(IWebViewMenuItem item) {
        // A skin drawable found by the item's icon resource name wins. Items that are not
        // IWebViewMenuItemWithIcon, or whose name has no skin drawable, fall back to getMenuIcon.
        Drawable icon = null;

        if (item instanceof IWebViewMenuItemWithIcon) {

            IWebViewMenuItemWithIcon tempMenu = (IWebViewMenuItemWithIcon) item;

            String iconName = tempMenu.getMenuIconResName();

            icon = CommonSkinUtils.getDrawable(iconName);
            if (icon != null) {
                return icon;
            }
        }

        icon = item.getMenuIcon();

        return icon;
    }

    /**
     * 从文件路径中解析出组件 ID
     *
     * @param url
     * @return
     */
    public static String getComponentIdByUrl(String url) {
        // Takes the text after the first WebViewConst.FILE_STORAGE_RELATIVE_PATH plus separator. A
        // remainder without a slash is returned whole as the ID; otherwise its first segment is
        // returned. Blank input or a missing marker gives null.
        String componentId = null;
        if (url == null || url.trim().length() == 0) {
            return componentId;
        }

        String[] strArr;
        try {
            // split takes a regular expression, so a pattern error from the marker text is caught
            // as PatternSyntaxException and gives null.
            String[] pathArr = url.split(WebViewConst.FILE_STORAGE_RELATIVE_PATH + File.separator);
            if (pathArr.length <= 1) {
                Logger.w(TAG, "url并不包含" + WebViewConst.FILE_STORAGE_RELATIVE_PATH);
                return componentId;
            }
            if (!pathArr[1].contains("/")) {
                return pathArr[1];
            }
            strArr = pathArr[1].split("/");
        } catch (PatternSyntaxException ex) {
            Logger.e(TAG, "分割字符串出错");
            return componentId;
        }

        // A remainder such as comp/ reaches the else branch: split drops the trailing empty
        // segment, one element remains, and the result is null.
        if (strArr.length > 1) {
            componentId = strArr[0];
        } else {
            Logger.w(TAG, "url并不包含 / 符号");
        }
        return componentId;
    }

    /**
     * 从 local 协议的url中解析出组件 ID
     *
     * @param url
     * @return
     */
    public static String getComponentIdByUrlStartWithLocal(String url) {
        String componentId = null;
        if (url == null || url.trim().length() == 0) {
            return componentId;
        }

        String[] strArr = url.substring("local".length() + 3).split("/");
        if (strArr.length > 1) {
            componentId = strArr[0];
        } else {
            Logger.w(TAG, "url并不包含 / ");
        }
        return componentId;
    }

    /**
     * 组件 ID 中最后一个 . 之后的部分
     */
    public static String getNameByComId(String comId) {
        // Null, blank or dot-free IDs give null; a.b.c gives c.
        if (comId == null || comId.trim().length() == 0 || !comId.contains(".")) {
            return null;
        }
        return comId.substring(comId.lastIndexOf(".") + 1, comId.length());
    }

    /**
     * 组件 ID 中最后一个 . 之前的部分
     */
    public static String getNameSpaceByComId(String comId) {
        // Uses the same guards as getNameByComId. a.b.c gives a.b, so the two results together
        // split the ID at its last dot.
        if (comId == null || comId.trim().length() == 0 || !comId.contains(".")) {
            return null;
        }
        return comId.substring(0, comId.lastIndexOf("."));
    }

    /**
     * 把SD卡上的组件文件路径转换成组件 host 上的在线路径
     *
     * @param url
     * @return
     */
    public static String changeSdPathToOnlinePath(String url) {
        // Maps an SD-card component file to its online address. The ID from getComponentIdByUrl
        // selects the announce record, whose host is joined with the text after the ID, so ID a.b
        // and path .../a.b/x/index.html give host plus /x/index.html. Empty input, a missing
        // record or an empty host gives null.
        String onlineUrl = null;
        if (StringUtils.isEmpty(url)) {
            return onlineUrl;
        }

        String componentId = getComponentIdByUrl(url);
        String subPath = url.split(componentId)[1];
        AnnounceJsonBean announceJsonBean = AnnounceJsonBeanOrmDao.getAnnounceJsonBean(getNameSpaceByComId(componentId), getNameByComId(componentId));
        if (null == announceJsonBean) {
            Logger.e(TAG, "数据库中无法找到该组件的host!");
        } else {
            String host = announceJsonBean.getHost();
            if (TextUtils.isEmpty(host)) {
                Logger.e(TAG, "host 为空!");
            } else {
                onlineUrl = host + subPath;
            }
        }
        return onlineUrl;
    }

    /**
     * True only for text that starts with the file prefix and contains sdCardDir anywhere, not
     * necessarily right after the prefix.
     */
    public static boolean isSdCardPath(String url, String sdCardDir) {
        return url != null && url.startsWith(SDCARD_PREFIX) && url.contains(sdCardDir);
    }

    public static String getPathByLocalUrl(String url) {
        String path;
        try {
            path = new URL(url).getPath();
        } catch (MalformedURLException e) {
            Logger.e(TAG, "不符合URL转换规则，转换出错！" + e.getMessage());
            path = null;
        }
        return path;
    }

    /**
     * Returns from the first ? to the end, fragment included, or from the first # when there is no
     * ?, and otherwise an empty string: a.html?x=1#t gives ?x=1#t. url must not be null.
     */
    public static String getUrlParam(String url) {
        if (url.contains("?")) {
            return url.substring(url.indexOf("?"));
        } else if (url.contains("#")) {
            return url.substring(url.indexOf("#"));
        }
        return "";
    }

    /**
     * 动态加载组件的路径, 例如 .../action.js?_maf_webver=3
     *
     * @param url   加载的h5的静态资源路径
     * @param comId 当前的组件 ID
     * @return
     */
    public static File getLocalResource(String url, String comId) {
        File tempFileResource = null;

        if (comId == null || url == null) {
            return tempFileResource;
        }

        // The text after WebViewConst.INTERCEPT_KEY_DYNAMIC is the version. If the key is absent,
        // indexOf returns -1, no version is set and null is returned.
        int startKeyLetter = url.indexOf(WebViewConst.INTERCEPT_KEY_DYNAMIC);

        String version = null;

        if (startKeyLetter >= 0 && startKeyLetter <= url.length()) {
            version = url.substring(startKeyLetter + WebViewConst.INTERCEPT_KEY_DYNAMIC.length());
        }

        if (version != null) {
            // 获取对应的组件的 h5换肤 存储路径
            DynamicSkinConfig dynamicSkinConfig = new DynamicSkinConfig(AppFactory.instance().getApplicationContext());

            // The current skin path comes from DynamicSkinConfig; the value default_skin_path
            // means no custom skin, and then no resource is offered.
            String path = dynamicSkinConfig.getCustomSkinPath(AppFactory.instance().getApplicationContext());
            if (path != null && !path.equals("default_skin_path")) {
                // The candidate sits next to the last element of the skin path: skin path D/s,
                // comId c and version 3 give D/c_h53. It is returned only if it exists.
                String pathTemp = path.substring(0, path.lastIndexOf("/"))
                        + File.separator + comId
                        + "_h5" + version;
                Logger.i(TAG, "getLocalResource: current component localDynamicUrl ==  " + pathTemp);
                File h5ComponentFile = new File(pathTemp);

                if (!h5ComponentFile.exists()) {
                    Logger.i(TAG, "h5动态换肤资源替换失败, 未找到对应的h5资源!");
                } else {
                    Logger.i(TAG, "h5动态换肤资源替换成功!");
                    tempFileResource = h5ComponentFile;
                }
            } else {
                Logger.i("getLocalResource", "默认皮肤不支持h5换肤");
            }
        }

        return tempFileResource;

    }

    /**
     * Decides whether an SSL error may be let through for a known WebView or device case. From
     * KitKat on, it reads the installed Android System WebView package, and true comes from
     * isSpecialVersion on its version and the certificate text, or from isSpecialModel. If that
     * package is absent the result is false and no model check is made. Below KitKat only
     * isSpecialModel decides.
     */
    public static boolean isSpecialWebViewCore(Context context, ISslError error) {
        boolean result = false;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            PackageManager packageManager = context.getPackageManager();
            PackageInfo pi;
            try {
                pi = packageManager.getPackageInfo("com.google.android.webview", 0);
                // The certificate's toString text is what isSpecialVersion searches for issuer
                // names.
                String certificate = error.getCertificate().toString();
                Logger.w("WebViewCore", "version name: " + pi.versionName);
                Logger.w("WebViewCore", "version code: " + pi.versionCode);
                Logger.w("WebViewCore", "certificate code: " + certificate);
                Logger.w("WebViewCore", "primary error: " + error.getPrimaryError());
                if (isSpecialVersion(certificate, pi.versionName) || isSpecialModel()) {
                    result = true;
                }
            } catch (PackageManager.NameNotFoundException e) {
                Logger.w("WebViewCore", "Android System WebView is not found: com.google.android.webview");
            }
        } else {
            Logger.w("WebViewCore", "Android System WebView is not found: Android Version below 4.4...");
            result = isSpecialModel();
        }
        return result;
    }

    /**
     * 判断当前 WebView 是否为存在bug的版本：53.*、54.* 版本，且证书由 Symantec、GeoTrust 或 Thawte 签发
     *
     * @param certificate 授权证书信息
     * @param versionName 版本名
     * @return 是否是特殊版本
     */
    public static boolean isSpecialVersion(String certificate, String versionName) {
        // Both conditions must hold: the trimmed version name starts with 53 or 54, and the
        // trimmed certificate text contains one of the three issuer names. A null for either
        // argument gives false.
        boolean result = false;
        if (certificate != null && versionName != null && (versionName.trim().startsWith("53") || versionName.trim().startsWith("54")) && (certificate.trim().contains("Symantec") || certificate.trim().contains("GeoTrust") || certificate.trim().contains("Thawte"))) {
            Logger.w("WebViewCore", "检查到该本地的WebViewCore存在官方bug，直接加载sslError的网页");
            result = true;
        }
        return result;
    }

    /**
     * 判断是否是特殊的品牌型号手机
     *
     * @return 是否是特殊机型
     */
    public static boolean isSpecialModel() {
        // Compares brand, model and release from android.os.Build exactly and case-sensitively
        // against two fixed triples; any other device gives false.
        if ((android.os.Build.BRAND.equals("Coolpad") && android.os.Build.MODEL.equals("Coolpad 9190_T00") && android.os.Build.VERSION.RELEASE.equals("4.3")) || (android.os.Build.BRAND.equals("samsung") && android.os.Build.MODEL.equals("GT-I9300") && android.os.Build.VERSION.RELEASE.equals("4.0.4"))) {
            return true;
        }
        return false;
    }

    /**
     * 生成具体的证书信息字符串
     */
    public static String buildSecurityCertificateString(Context context, ISslError error) {

        // Reads subject and issuer name fields straight from the SslCertificate with no null
        // checks, so error must carry a certificate with both names set.
        String issuedToCN = error.getCertificate().getIssuedTo().getCName();// Common Name (CN)
        String issuedToO = error.getCertificate().getIssuedTo().getOName();// Organization (O)
        String issuedToOU = error.getCertificate().getIssuedTo().getUName();// Organizational Unit (OU)

        String issuedByCN = error.getCertificate().getIssuedBy().getCName();// Common Name (CN)
        String issuedByO = error.getCertificate().getIssuedBy().getOName();// Organization (O)
        String issuedByOU = error.getCertificate().getIssuedBy().getUName();// Organizational Unit (OU)

        Date validNotBeforeDate = error.getCertificate().getValidNotBeforeDate();
        // Both validity dates are formatted as yyyy-MM-dd in the default locale and time zone.
        String issuedOn = new SimpleDateFormat("yyyy-MM-dd").format(validNotBeforeDate);// Issued On
        Date validNotAfterDate = error.getCertificate().getValidNotAfterDate();
        String expiresOn = new SimpleDateFormat("yyyy-MM-dd").format(validNotAfterDate);// Expires On

        // Fingerprints and serial stay empty strings when the encoded certificate is missing or
        // cannot be parsed.
        String sha_1 = "";// SHA-1 Fingerprint
        String sha_256 = "";// SHA-256 Fingerprint

        String serialNumber = "";// Serial Number

        // SslCertificate.saveState keeps the encoded certificate under the x509-certificate key.
        // Rebuilding it with CertificateFactory gives the serial number and the encoded bytes that
        // the fingerprints hash.
        byte[] byteArray = SslCertificate.saveState(error.getCertificate()).getByteArray("x509-certificate");

        X509Certificate x509Certificate = null;
        if (byteArray == null) {
            x509Certificate = null;
        } else {
            try {
                CertificateFactory certFactory = CertificateFactory.getInstance("X.509");
                Certificate cert = certFactory.generateCertificate(new ByteArrayInputStream(byteArray));
                x509Certificate = (X509Certificate) cert;
                // SHA-256 and SHA-1 are both computed over the same getEncoded bytes, turned into
                // hex by SecurityUtil and grouped in pairs by splitHexStringByColon.
                MessageDigest digest = MessageDigest.getInstance("SHA-256");
                byte[] hashSha256 = digest.digest(cert.getEncoded());
                sha_256 = SecurityUtil.toHexString(hashSha256);
                sha_256 = splitHexStringByColon(sha_256);

                digest = MessageDigest.getInstance("SHA-1");
                byte[] hashSha1 = digest.digest(cert.getEncoded());
                sha_1 = SecurityUtil.toHexString(hashSha1);
                sha_1 = splitHexStringByColon(sha_1);
            } catch (CertificateException e) {
                // A parse failure clears x509Certificate, so no serial number is printed. A
                // missing digest algorithm is only logged, and any values already set are kept.
                Logger.e(TAG, "certificate is null!");
                x509Certificate = null;
            } catch (NoSuchAlgorithmException e) {
                Logger.e(TAG, e.getMessage());
            }
        }
        if (x509Certificate != null) {

            // BigInteger.toString(16) drops leading zeros, so an odd digit count leaves one digit
            // at the end: 1a2b3 becomes 1a:2b:3.
            serialNumber = x509Certificate.getSerialNumber().toString(16);// 16进制
            serialNumber = splitHexStringByColon(serialNumber);
        }

        // The text has four blocks separated by blank lines: subject, issuer, validity and
        // fingerprints. Each label and each value is on its own line, and a null name field prints
        // as the text null.
        StringBuilder builder = new StringBuilder();
        builder.append(context.getResources().getString(R.string.certificate_issued_to)).append("\n");
        builder.append(context.getResources().getString(R.string.certificate_common_name)).append("\n");
        builder.append(issuedToCN).append("\n");
        builder.append(context.getResources().getString(R.string.certificate_organization)).append("\n");
        builder.append(issuedToO).append("\n");
        builder.append(context.getResources().getString(R.string.certificate_organization_unit)).append("\n");
        builder.append(issuedToOU).append("\n");
        builder.append(context.getResources().getString(R.string.certificate_serial_number)).append("\n");
        builder.append(serialNumber).append("\n");

        builder.append("\n");

        builder.append(context.getResources().getString(R.string.certificate_issued_by)).append("\n");
        builder.append(context.getResources().getString(R.string.certificate_common_name)).append("\n");
        builder.append(issuedByCN).append("\n");
        builder.append(context.getResources().getString(R.string.certificate_organization)).append("\n");
        builder.append(issuedByO).append("\n");
        builder.append(context.getResources().getString(R.string.certificate_organization_unit)).append("\n");
        builder.append(issuedByOU).append("\n");

        builder.append("\n");

        builder.append(context.getResources().getString(R.string.certificate_validity)).append("\n");
        builder.append(context.getResources().getString(R.string.certificate_issued_on)).append("\n");
        builder.append(issuedOn).append("\n");
        builder.append(context.getResources().getString(R.string.certificate_expires_on)).append("\n");
        builder.append(expiresOn).append("\n");

        builder.append("\n");

        builder.append(context.getResources().getString(R.string.certificate_fingerprints)).append("\n");
        builder.append(context.getResources().getString(R.string.certificate_sha_256)).append("\n");
        builder.append(sha_256).append("\n");
        builder.append(context.getResources().getString(R.string.certificate_sha_1)).append("\n");
        builder.append(sha_1).append("\n");
        return builder.toString();
    }

    /**
     * Groups characters in pairs joined by colons: a1b2 gives a1:b2 and a1b2c gives a1:b2:c. Null
     * or blank input gives an empty string.
     */
    public static String splitHexStringByColon(String hexString) {
        String result;
        if (hexString == null || hexString.trim().length() == 0) {
            result = "";
        } else {
            int length = hexString.trim().length();
            int index = 0;
            StringBuilder builder = new StringBuilder();
            // A colon follows a pair only while at least one character is left, so the result
            // never ends with a colon.
            while (index < length) {
                builder.append(hexString.charAt(index++));
                if (index < length) {
                    builder.append(hexString.charAt(index++));
                }
                if (index + 1 <= length) {
                    builder.append(":");
                }
            }
            result = builder.toString();
        }
        return result;
    }

    /**
     * 该类方法主要是用于处理平台自己定义的 maf-webview 拦截类型
     * <p/>
     * ndapp:跳转应用
     *
     * @param context
     * @param webView
     * @param externalUrl 外部链接协议
     * @return true : 进行了链接转化，false 没有进行任何链接转化
     */
    public static boolean shouldOverrideUrlLoading(Context context, IWebView webView, String externalUrl) {

        // True only when the address was handed to another activity or replaced by a fallback
        // load. http, https, any other scheme and a missing scheme return false, so the WebView
        // loads them itself.
        boolean startActivityResult = false;

        if (!TextUtils.isEmpty(externalUrl)) {

            Uri uri = Uri.parse(externalUrl);

            String scheme = uri.getScheme();

            if (scheme != null) {
                // handle URL schemes other than http/https
                // eg: tel://
                if (scheme.equals(UrlScheme.TEL.toString()) || scheme.equals(UrlScheme.SMS.toString())) {
                    // tel and sms addresses open the system handler with ACTION_VIEW and the
                    // parsed Uri.
                    context.startActivity(new Intent(Intent.ACTION_VIEW, uri));
                    startActivityResult = true;

                } else if (scheme.equals(UrlScheme.COMPONENT_MANAGER.toString())) {
                    // Component-manager addresses are routed inside the app by AppFactory.goPage
                    // with the full original text.
                    AppFactory.instance().goPage(context, externalUrl);

                    startActivityResult = true;

                } else if (scheme.equals(UrlScheme.NDAPP.toString())) {
                    // 通过 ndapp:// 打开应用
                    try {
                        // An ndapp address goes to any activity that handles ACTION_VIEW for it;
                        // when none does, the exception is logged and false is returned.
                        Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(externalUrl));
                        context.startActivity(intent);
                        startActivityResult = true;
                    } catch (ActivityNotFoundException ex) {
                        Logger.e("WebViewActivity", "Activity 没有找到：" + ex.getMessage());
                        startActivityResult = false;
                    }

                } else if (scheme.equals(UrlScheme.INTENT.toString())) {

                    try {

                        Logger.i("WebViewActivity", "intent:// 解析开始");

                        // URI_INTENT_SCHEME reads the action, package, extras and other fields
                        // encoded in the intent link.
                        Intent intent = Intent.parseUri(externalUrl, Intent.URI_INTENT_SCHEME);
                        if (intent != null) {
                            // Adding BROWSABLE and clearing component and selector means only
                            // activities declared browsable for this intent can receive it, never
                            // a component named directly in the link.
                            intent.addCategory(Intent.CATEGORY_BROWSABLE);
                            intent.setComponent(null);
                            // setSelector exists from API 15, hence the version check.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
                                intent.setSelector(null);
                            }
                            // Loading stops before the hand-off, whatever the outcome turns out to
                            // be.
                            webView.stopLoading();

                            PackageManager packageManager = context.getPackageManager();

                            // MATCH_DEFAULT_ONLY limits matches to activities in the DEFAULT
                            // category, which startActivity needs for an implicit intent.
                            if (packageManager.resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY) != null) {
                                context.startActivity(intent);
                                startActivityResult = true;
                            } else {
                                // With no handler, the browser_fallback_url extra is loaded in the
                                // same WebView. Without that extra, a market details page for the
                                // intent's package is tried, and if nothing handles that either,
                                // the result stays false.
                                String fallbackUrl = intent.getStringExtra(BROWSER_FALLBACK_URL);
                                if (fallbackUrl != null) {
                                    webView.loadUrl(fallbackUrl);
                                    startActivityResult = true;
                                } else {
                                    Intent marketIntent = new Intent(Intent.ACTION_VIEW).setData(
                                            Uri.parse("market://details?id=" + intent.getPackage()));
                                    if (marketIntent.resolveActivity(packageManager) != null) {
                                        context.startActivity(marketIntent);
                                        startActivityResult = true;
                                    }
                                }
                            }
                        }
                    } catch (URISyntaxException e) {
                        // An invalid link was detected
                        Logger.e("WebViewActivity", "解析" + externalUrl + "出错:" + e.getMessage());
                    }
                }
            }
        }
        return startActivityResult;
    }

    /**
     * Writes each WebView console message at the Logger level matching its own level, as four
     * entries: level, text, source and line. LOG and TIP both go to info, and levels not listed in
     * the switch produce no output.
     */
    public static void showConsoleMessage(CommonConsoleMessage consoleMessage) {
        switch (consoleMessage.messageLevel()) {
            case DEBUG:
                Logger.d("ConsoleMessage level: ", String.valueOf(consoleMessage.messageLevel()));
                Logger.d("ConsoleMessage message: ", consoleMessage.message());
                Logger.d("ConsoleMessage sourceId: ", consoleMessage.sourceId());
                Logger.d("ConsoleMessage lineNumber: ", String.valueOf(consoleMessage.lineNumber()));
                break;
            case WARNING:
                Logger.w("ConsoleMessage level: ", String.valueOf(consoleMessage.messageLevel()));
                Logger.w("ConsoleMessage message: ", consoleMessage.message());
                Logger.w("ConsoleMessage sourceId: ", consoleMessage.sourceId());
                Logger.w("ConsoleMessage lineNumber: ", String.valueOf(consoleMessage.lineNumber()));
                break;
            case LOG:
            case TIP:
                Logger.i("ConsoleMessage level: ", String.valueOf(consoleMessage.messageLevel()));
                Logger.i("ConsoleMessage message: ", consoleMessage.message());
                Logger.i("ConsoleMessage sourceId: ", consoleMessage.sourceId());
                Logger.i("ConsoleMessage lineNumber: ", String.valueOf(consoleMessage.lineNumber()));
                break;
            case ERROR:
                Logger.e("ConsoleMessage level: ", String.valueOf(consoleMessage.messageLevel()));
                Logger.e("ConsoleMessage message: ", consoleMessage.message());
                Logger.e("ConsoleMessage sourceId: ", consoleMessage.sourceId());
                Logger.e("ConsoleMessage lineNumber: ", String.valueOf(consoleMessage.lineNumber()));
                break;
        }
    }
}
