package com.nd.smartcan.content;

import android.text.TextUtils;
import android.util.Log;

import com.nd.android.smartcan.datacollection.DataCollectionHandler;
import com.nd.smartcan.accountclient.UCManager;
import com.nd.smartcan.accountclient.dao.UserAvatarDao;
import com.nd.smartcan.commons.util.helper.ExecutorsHelper;
import com.nd.smartcan.commons.util.logger.Logger;
import com.nd.smartcan.content.dao.GetDownHostDao;
import com.nd.smartcan.content.model.Host;
import com.nd.smartcan.content.utils.RangeDownUrlBuild;
import com.nd.smartcan.content.utils.StaticDownUrlBuild;
import com.nd.smartcan.content.utils.Utils;
import com.nd.smartcan.core.restful.LogHandler;
import com.nd.smartcan.datalayer.interfaces.IActionInterface;
import com.nd.smartcan.datalayer.tools.WorkerThread;
import com.nd.smartcan.frame.dao.GlobalHttpConfig;
import com.nd.smartcan.frame.util.NetWorkMonitor;

import java.util.HashMap;
import java.util.Map;

/**
 * 文件服务访问管理组件，管理文件下载、上传地址的组装。
 */
public final class CsManager {
    private static final String TAG = "CsManager";

    /** 上传cs地址在GlobalHttpConfig中的参数名 */
    public final static String CONTENT_BASEURL_KEY = "ContentBaseUrl";

    /** 下载cs地址在GlobalHttpConfig中的参数名 */
    public final static String CONTENT_DOWN_BASEURL_KEY = "ContentDownBaseUrl";

    /** 中间上传版本 */
    private final static String CS_HOST_VERSION = "v0.1";

    /**
     * Stays null until initialize runs; it doubles as the registered-once flag and is cleared
     * again by onDestroy.
     */
    private static NetWorkMonitor.INetWorkStatusChangeListener listener;

    /** 第一次下载请求的cs的值 因为有些情况下需要根据网络的变化状况进行修改 */
    private static String FIRST_CS_PRE_HOST = CS_SDK_URL.FORMAL_HAVE_CDN_FOR_DOWN.toString();

    /** 第一次上传请求的cs的值 因为有些情况下需要根据网络的变化状况进行修改 */
    private static String FIRST_CS_UPLOAD_PRE_HOST = CS_SDK_URL.FORMAL.toString();

    /** 实际使用的下载上传cs的值 */
    private static String REAL_CS_PRE_HOST = CS_SDK_URL.PRE_FORMAL.toString();

    /**
     * 图片尺寸
     */
    public enum CS_FILE_SIZE {
        /**
         * The enum overloads can only pick these eight sizes; the String overloads accept any size
         * text.
         */
        SIZE_80(80),
        SIZE_120(120),
        SIZE_160(160),
        SIZE_240(240),
        SIZE_320(320),
        SIZE_480(480),
        SIZE_640(640),
        SIZE_960(960);

        private int mSize;

        CS_FILE_SIZE(int size) {
            this.mSize = size;
        }

        public int getSize() {
            return mSize;
        }

        /**
         * Returns the bare number as text, which the overloads send as the size value, e.g.
         * SIZE_120 gives size=120.
         */
        @Override
        public String toString() {
            return "" + mSize;
        }
    }

    /**
     * 文件扩展名
     */
    public enum CS_FILE_TYPE {
        JPG("jpg"),
        PNG("png"),
        BMP("bmp"),
        JPEG("jpeg"),
        GIF("gif");

        private String mtype;

        CS_FILE_TYPE(String type) {
            this.mtype = type;
        }

        /**
         * Returns the lower-case extension that the overloads send as the ext parameter, e.g. PNG
         * gives ext=png.
         */
        @Override
        public String toString() {
            return mtype;
        }
    }

    /**
     * cs sdk域名地址
     */
    public enum CS_SDK_URL {
        /** 开发环境 */
        @Deprecated
        DEV("http://dev.content.example"),
        /** 测试环境 */
        @Deprecated
        TEST("http://test.content.example"),
        /** 集成环境 */
        @Deprecated
        INTEGRATION("http://integration.content.example"),
        /** 公测环境 */
        @Deprecated
        PRESSUER_TEST("http://stress.content.example"),
        /** 联调环境 */
        PRE_FORMAL("http://beta.content.example"),
        /** 公网环境 */
        FORMAL("http://content.example"),
        /** 公网环境(附带cdn) */
        FORMAL_HAVE_CDN_FOR_DOWN("http://cdn.content.example"),
        /** 国际环境 */
        AWS("http://intl.content.example"),
        /** 党建环境 */
        PARTY_HOME("http://party.content.example");

        private String mUrl;

        CS_SDK_URL(String url) {
            this.mUrl = url;
        }

        /**
         * Returns the host with no trailing slash and no version, so every caller appends /v0.1/
         * itself.
         */
        @Override
        public String toString() {
            return mUrl;
        }
    }

    /**
     * Private so the class is used only through its static members and static state.
     */
    private CsManager() {
    }

    /**
     * 文件服务组件初始化
     * 1. 做必要的初始化 <p/>
     * 2. 注册网络变化监听，做反应
     */
    public static void initialize() {
        /* 只会注册一遍 */
        if (listener == null) {
            LogHandler.w(TAG, "CsManager.initialize 注册网络监听变化 可用状态 下载最初的值是 " + FIRST_CS_PRE_HOST);
            // The callback catches any Exception thrown by dealNetChange and only logs it, so a
            // failed rebind or query is not passed back into NetWorkMonitor's notification.
            listener = new NetWorkMonitor.INetWorkStatusChangeListener() {
                @Override
                public void onNetWorkChange(boolean currentNetworkValid) {
                    try {
                        LogHandler.w(TAG, "触发网络变化 当前网络是" + currentNetworkValid);
                        dealNetChange(currentNetworkValid);
                    } catch (Exception e) {
                        Logger.w(TAG, "网络变化处理异常 " + e.getMessage());
                    }
                }
            };
            NetWorkMonitor.instance().registerNetWorkStatusChangeInform(listener);

            //设置动态代理下载域名
            UCManager.getInstance().setCsDownPreHostAgent("cs sdk 注册代理", "${ContentDownBaseUrl}");
        }

        // Unlike the listener block above, everything from here on runs on each initialize call:
        // the event-save handler is set again and a worker named datacollection is configured and
        // started.
        DataCollectionHandler.setEventSave(TAG, new EventSaveImpl());
        // 开启采集线程
        WorkerThread thread = WorkerThread.workerWithName("datacollection");
        // The map overload is the job body: it uploads the CS log traces first, then the
        // performance traces, and returns null; the no-argument overload does nothing.
        thread.setJobEntry(new IActionInterface() {
            @Override
            public Object doAction(Map<String, Object> params) {
                Log.d(TAG, "doAction : upload trace data");
                // 上传采集数据
                Utils.uploadCsLogTraceData();
                Utils.uploadPerformanceTraceData();

                return null;
            }

            @Override
            public Object doAction() {
                return null;
            }
        });
        // An empty map is supplied as the default parameter; the map overload above never reads
        // its argument.
        thread.setDefaultParam(new HashMap<String, Object>());
        thread.setNeedNetwork(true);
        thread.setSdCard(true);
        // 30分钟推送一次
        thread.setTimeInterval(30 * 60);
        thread.startThread();
    }

    /**
     * 处理网络变化
     *
     * @param currentNetworkValid
     */
    private static void dealNetChange(boolean currentNetworkValid) {
        /** 如果是可用状态，请先设置成可用的值，然后if里边的再根据情况去服务端查询新值 */
        if (currentNetworkValid) {
            // When the network is not valid, neither binding is touched and no query is made. When
            // it is valid, the remembered FIRST_ values are bound again, so any prefix chosen from
            // an earlier server answer is dropped until a new query succeeds.
            LogHandler.w(TAG, "CsManager 网络监听变化可用状态，先设置成可用的值，然后再根据情况去服务端查询新值" + currentNetworkValid + " 下载最初的值是 " + FIRST_CS_PRE_HOST);
            GlobalHttpConfig.bindArgument(CONTENT_DOWN_BASEURL_KEY, FIRST_CS_PRE_HOST);

            LogHandler.w(TAG, "CsManager 网络监听变化可用状态，先设置成可用的值，然后再根据情况去服务端查询新值" + currentNetworkValid + " 上传最初的值是 " + CS_SDK_URL.PRE_FORMAL.toString());
            GlobalHttpConfig.bindArgument(CONTENT_BASEURL_KEY, FIRST_CS_UPLOAD_PRE_HOST);
        }

        /** 只有wifi下且网络可用的时候才去服务端查询新值 */
        if (currentNetworkValid && 1 == NetWorkMonitor.instance().getCurrentType()) {
            // The host query runs on the shared network executor, so the listener returns at once
            // and the bindings may change later from that thread.
            ExecutorsHelper.instance().getNetworkExecutor().execute(new Runnable() {

                @Override
                public void run() {
                    try {
                        // GetDownHostDao.getHost supplies a proxy host set and a default host set;
                        // a null result or a null proxy set ends the task with the plain FIRST_
                        // values still bound.
                        GetDownHostDao host = new GetDownHostDao();
                        Host hosts = host.getHost();

                        if (hosts != null && hosts.getProxyData() != null) {

                            // Download choice: the proxy host wins if Utils.isHttpOk accepts it;
                            // otherwise the default host is used if it is non-empty and also
                            // accepted. If the proxy host is empty the default is never consulted,
                            // and if neither passes, the binding made above stays.
                            String newStr = hosts.getProxyData().getDownload();
                            if (!TextUtils.isEmpty(newStr)) {
                                boolean newStrCurrentValid = Utils.isHttpOk(newStr);
                                if (newStrCurrentValid) {
                                    setCsDownPreHost("WIFI 网络查询替换", newStr + "/" + CS_HOST_VERSION + "/");
                                } else {
                                    /** 如果可用就换成新的值，否则取defaultStr里边的 */
                                    if (hosts.getDefaultData() != null) {
                                        String defaultStr = hosts.getDefaultData().getDownload();
                                        /** 判断默认值是否可用 */
                                        if (!TextUtils.isEmpty(defaultStr) && Utils.isHttpOk(defaultStr)) {
                                            setCsDownPreHost("WIFI 网络查询替换 defaultStr 使用默认的", defaultStr + "/" + CS_HOST_VERSION + "/");
                                        }
                                    }
                                }
                            }

                            // Upload repeats the same proxy-then-default order on its own, so
                            // download may end up on the proxy host while upload falls back to the
                            // default host.
                            String newStrUp = hosts.getProxyData().getUpload();
                            if (!TextUtils.isEmpty(newStrUp)) {
                                boolean newStrCurrentValidUp = Utils.isHttpOk(newStrUp);
                                if (newStrCurrentValidUp) {
                                    setCsUpPreHost("WIFI 网络查询替换", newStrUp + "/" + CS_HOST_VERSION + "/");
                                } else {
                                    /** 如果可用就换成新的值，否则取defaultStr里边的 */
                                    if (hosts.getDefaultData() != null) {
                                        String defaultStr = hosts.getDefaultData().getUpload();
                                        /** 判断默认值是否可用 */
                                        if (!TextUtils.isEmpty(defaultStr) && Utils.isHttpOk(defaultStr)) {
                                            setCsUpPreHost("WIFI 网络查询替换 defaultStr 使用默认的", defaultStr + "/" + CS_HOST_VERSION + "/");
                                        }
                                    }
                                }
                            }
                        }
                    } catch (Exception e) {
                        // Any exception from the query or the isHttpOk checks is only logged, and
                        // bindings made before it, such as the download one, stay in place.
                        LogHandler.w(TAG, "CsManager.initialize 注册网络监听变化 exception" + e.toString());
                    }

                }
            });
        }
    }

    /** 文件服务组件销毁 */
    public static void onDestroy() {
        // Unregisters and clears the listener so a later initialize registers a fresh one; calling
        // this before initialize, or twice, does nothing.
        if (listener != null) {
            NetWorkMonitor.instance().unRegisterNetWorkStatusChangeInform(listener);
            listener = null;
        }
    }

    /**
     * 动态设置cspre的值
     *
     * @param reason
     * @param value
     */
    private static void setCsDownPreHost(String reason, String value) {
        Logger.w(TAG, reason + "准备修改了cs down sdk的域名前缀------只有不为null和空情况下才会设置---------------值是[" + value + "]");
        /** 只有不为null和空的情况下才会设置 */
        if (!TextUtils.isEmpty(value)) {
            String modifyValue = value.toString();
            if (!modifyValue.startsWith("http://")) {
                modifyValue = "http://" + modifyValue;
            }
            if (!modifyValue.endsWith("/" + CS_HOST_VERSION + "/")) {
                modifyValue = modifyValue + "/" + CS_HOST_VERSION + "/";
            }
            GlobalHttpConfig.bindArgument(CONTENT_DOWN_BASEURL_KEY, modifyValue);
        }
    }

    /**
     * 动态设置cspre的值
     *
     * @param reason
     * @param value
     */
    private static void setCsUpPreHost(String reason, String value) {
        // Same normalization as setCsDownPreHost, but bound to the upload key, again without
        // changing FIRST_CS_UPLOAD_PRE_HOST.
        Logger.w(TAG, reason + "准备修改了cs up sdk的域名前缀------只有不为null和空情况下才会设置---------------值是[" + value + "]");
        /** 只有不为null和空的情况下才会设置 */
        if (!TextUtils.isEmpty(value)) {
            String modifyValue = value.toString();
            if (!modifyValue.startsWith("http://")) {
                modifyValue = "http://" + modifyValue;
            }
            if (!modifyValue.endsWith("/" + CS_HOST_VERSION + "/")) {
                modifyValue = modifyValue + "/" + CS_HOST_VERSION + "/";
            }
            GlobalHttpConfig.bindArgument(CONTENT_BASEURL_KEY, modifyValue);
        }
    }

    /**
     * 通过构建器获得带尺寸的文件服务链接
     *
     * @param build
     * @return 构建器为null时返回null
     */
    public static String getDownCsUrlByRange(RangeDownUrlBuild build) {
        // Hands the work entirely to the builder; this method adds no prefix or parameters of its
        // own.
        return build != null ? build.toDownUrl() : null;
    }

    /**
     * 通过构建器获得静态文件服务链接
     *
     * @param build
     * @return 构建器为null时返回null
     */
    public static String getDownCsUrlByStatic(StaticDownUrlBuild build) {
        return build != null ? build.toDownUrl() : null;
    }

    /**
     * 获得实际下载cs的值
     */
    public static String getCsDownPreHost() {
        // The bound download prefix is read on every call, so changes from the setters or the
        // network task show up in the next URL built.
        Object valueOfPreHost = GlobalHttpConfig.getArgument(CONTENT_DOWN_BASEURL_KEY);
        String realCs;
        /** 如果不设置，那么默认是带cdn的公网地址 */
        if (valueOfPreHost == null || TextUtils.isEmpty(valueOfPreHost.toString())) {
            // When nothing is bound, or the bound value is empty, the CDN host plus /v0.1/ is
            // used.
            realCs = (CS_SDK_URL.FORMAL_HAVE_CDN_FOR_DOWN.toString() + "/v0.1/").toString();
        } else {
            realCs = valueOfPreHost.toString();
            if (!realCs.contains(CS_HOST_VERSION)) {
                if (realCs.endsWith("/")) {
                    realCs = realCs + CS_HOST_VERSION + "/";
                } else {
                    realCs = realCs + "/" + CS_HOST_VERSION + "/";
                }
            }
        }
        /** 补全http://前缀 */
        if (!realCs.startsWith("http://")) {
            realCs = "http://" + realCs;
        }
        /** 确保以/结尾 */
        if (!realCs.endsWith("/")) {
            realCs = realCs + "/";
        }

        // The result always ends in /, which getDownCsUrlByRange and getDownCsUrlByStatic rely on
        // when appending download, or the session and static segments.
        return realCs;
    }

    /**
     * 获得实际使用的cs的值
     */
    public static String getRealPreHost() {
        String realCs;

        // Built from REAL_CS_PRE_HOST and never from a GlobalHttpConfig binding, so prefixes set
        // by string or by the network task do not affect it; after setAllCsSDKForAWS, for example,
        // it is the AWS host followed by /v0.1/.
        realCs = REAL_CS_PRE_HOST + "/" + CS_HOST_VERSION + "/";

        /** 补全http://前缀 */
        if (!realCs.startsWith("http://")) {
            realCs = "http://" + realCs;
        }

        return realCs;
    }

    /**
     * 获得实际上传cs的值
     */
    public static String getCsUpPreHost() {
        // Upload mirror of getCsDownPreHost, with the same version and slash rules, except that
        // the fallback is the FORMAL host rather than the CDN host.
        Object valueOfPreHost = GlobalHttpConfig.getArgument(CONTENT_BASEURL_KEY);
        String realCs;
        if (valueOfPreHost == null || TextUtils.isEmpty(valueOfPreHost.toString())) {
            realCs = (CS_SDK_URL.FORMAL.toString() + "/v0.1/").toString();
        } else {
            realCs = valueOfPreHost.toString();
            if (!realCs.contains(CS_HOST_VERSION)) {
                if (realCs.endsWith("/")) {
                    realCs = realCs + CS_HOST_VERSION + "/";
                } else {
                    realCs = realCs + "/" + CS_HOST_VERSION + "/";
                }
            }
        }
        /** 补全http://前缀 */
        if (!realCs.startsWith("http://")) {
            realCs = "http://" + realCs;
        }
        /** 确保以/结尾 */
        if (!realCs.endsWith("/")) {
            realCs = realCs + "/";
        }

        return realCs;
    }

    /**
     * 获得带尺寸的文件服务链接
     * <p/>
     *
     * @param path
     * @param session
     * @return
     */
    public static String getDownCsUrlByRangePath(String path, String session) {
        // The path overloads pass null for dentryId, attachment and name, so an empty path makes
        // the result null.
        return getDownCsUrlByRange(null, path, session, null, null, null, null);
    }

    /**
     * 获得带尺寸的文件服务链接
     * <p/>
     *
     * @param path
     * @return
     */
    public static String getDownCsUrlByRangePath(String path) {
        return getDownCsUrlByRange(null, path, null, null, null, null, null);
    }

    /**
     * 获得带尺寸的文件服务链接
     * <p/>
     *
     * @param path
     * @param session
     * @param csFileSize
     *            尺寸 如CS_FILE_SIZE.SIZE_120 表示120
     * @return
     */
    public static String getDownCsUrlByRangePath(String path, String session, CS_FILE_SIZE csFileSize) {
        // Chains to the four-argument overload with no file type.
        return getDownCsUrlByRangePath(path, session, csFileSize, null);
    }

    /**
     * 获得带尺寸的文件服务链接
     * <p/>
     *
     * @param path
     * @param session
     * @param csFileSize
     *            尺寸 如CS_FILE_SIZE.SIZE_120 表示120
     * @param fileType
     *            文件类型
     * @return
     */
    public static String getDownCsUrlByRangePath(String path, String session, CS_FILE_SIZE csFileSize, CS_FILE_TYPE fileType) {
        // Enum arguments become their text through toString, and null enums become null so that
        // parameter is left out; e.g. path p with SIZE_120 and PNG and no session gives the prefix
        // plus download?path=p&size=120&ext=png.
        return getDownCsUrlByRange(null, path, session, csFileSize == null ? null : csFileSize.toString(), null, null, fileType == null ? null : fileType.toString());
    }

    /**
     * 获得带尺寸的文件服务链接
     * <p/>
     *
     * @param path
     * @param csFileSize
     *            尺寸 如CS_FILE_SIZE.SIZE_120 表示120
     * @return
     */
    public static String getDownCsUrlByRangePath(String path, CS_FILE_SIZE csFileSize) {
        // Chains to the three-argument overload with no file type.
        return getDownCsUrlByRangePath(path, csFileSize, null);
    }

    /**
     * 获得带尺寸的文件服务链接
     * <p/>
     *
     * @param path
     * @param csFileSize
     *            尺寸 如CS_FILE_SIZE.SIZE_120 表示120
     * @param fileType
     *            文件类型
     * @return
     */
    public static String getDownCsUrlByRangePath(String path, CS_FILE_SIZE csFileSize, CS_FILE_TYPE fileType) {
        return getDownCsUrlByRange(null, path, null, csFileSize == null ? null : csFileSize.toString(), null, null, fileType == null ? null : fileType.toString());
    }

    /**
     * 获得带尺寸的文件服务链接
     * <p/>
     *
     * @param dentryId
     * @param session
     * @return
     */
    public static String getDownCsUrlByRangeDen(String dentryId, String session) {
        // The dentryId overloads pass null for path, so an empty dentryId makes the result null.
        return getDownCsUrlByRange(dentryId, null, session, null, null, null, null);
    }

    /**
     * 获得带尺寸的文件服务链接
     * <p/>
     *
     * @param dentryId
     * @return
     */
    public static String getDownCsUrlByRangeDen(String dentryId) {
        return getDownCsUrlByRange(dentryId, null, null, null, null, null, null);
    }

    /**
     * 获得带尺寸的文件服务链接
     * <p/>
     *
     * @param dentryId
     * @param session
     * @param csFileSize
     *            尺寸 如CS_FILE_SIZE.SIZE_120 表示120
     * @param fileType
     *            文件类型
     * @return
     */
    public static String getDownCsUrlByRangeDen(String dentryId, String session, CS_FILE_SIZE csFileSize, CS_FILE_TYPE fileType) {
        // getUrlParam's fixed order puts size before session, e.g. dentryId d with session s and
        // SIZE_80 gives download?dentryId=d&size=80&session=s.
        return getDownCsUrlByRange(dentryId, null, session, csFileSize == null ? null : csFileSize.toString(), null, null, fileType == null ? null : fileType.toString());
    }

    /**
     * 获得带尺寸的文件服务链接
     * <p/>
     *
     * @param dentryId
     * @param csFileSize
     *            尺寸 如CS_FILE_SIZE.SIZE_120 表示120
     * @param fileType
     *            文件类型
     * @return
     */
    public static String getDownCsUrlByRangeDen(String dentryId, CS_FILE_SIZE csFileSize, CS_FILE_TYPE fileType) {
        return getDownCsUrlByRange(dentryId, null, null, csFileSize == null ? null : csFileSize.toString(), null, null, fileType == null ? null : fileType.toString());
    }

    /**
     * 获得带尺寸的文件服务链接
     * <p/>
     *
     * @param dentryId
     * @param csFileSize
     *            尺寸 如CS_FILE_SIZE.SIZE_120 表示120
     * @return
     */
    public static String getDownCsUrlByRangeDen(String dentryId, CS_FILE_SIZE csFileSize) {
        // Chains to the three-argument dentryId overload with no file type.
        return getDownCsUrlByRangeDen(dentryId, csFileSize, null);
    }

    /**
     * 获得带尺寸的文件服务链接
     * path/dentryId 存在一个即可，都为空时返回null
     *
     * @param dentryId
     * @param path
     * @param session
     * @param csFileSize
     *            尺寸 为null或空则没有该参数
     * @param isAttachment
     *            attachment参数
     * @param name
     *            用于指定输出文件名
     * @param ext
     *            用于指定输出文件扩展名
     * @return
     */
    public static String getDownCsUrlByRange(String dentryId, String path, String session, String csFileSize, String isAttachment, String name, String ext) {
        String valueOfCsPreHost = getCsDownPreHost();
        String urlFront = valueOfCsPreHost + "download";
        if (!TextUtils.isEmpty(valueOfCsPreHost)) {
            if (!valueOfCsPreHost.endsWith("/")) {
                urlFront = valueOfCsPreHost + "/download";
            }
        }

        // Returns null, with a warning, when both dentryId and path are empty.
        return getUrlParam(urlFront, dentryId, path, session, csFileSize, isAttachment, name, ext);
    }

    /**
     * 获取带尺寸的文件服务真实链接
     * <p/>
     *
     * @param dentryId
     * @param path
     * @param session
     * @param csFileSize
     *            尺寸
     * @param isAttachment
     *            attachment参数
     * @param name
     *            用于指定输出文件名
     * @param ext
     *            用于指定输出文件扩展名
     * @return
     */
    public static String getRealUrl(String dentryId, String path, String session, String csFileSize, String isAttachment, String name, String ext) {
        String valueOfCsPreHost = getRealPreHost();
        String urlFront = valueOfCsPreHost + "realUrl";
        if (!TextUtils.isEmpty(valueOfCsPreHost)) {
            if (!valueOfCsPreHost.endsWith("/")) {
                urlFront = valueOfCsPreHost + "/realUrl";
            }
        }

        return getUrlParam(urlFront, dentryId, path, session, csFileSize, isAttachment, name, ext);
    }

    /**
     * 获取指定域名下带尺寸的文件服务真实链接
     * <p/>
     * @param host
     *            域名前缀
     * @param dentryId
     * @param path
     * @param session
     * @param csFileSize
     *            尺寸
     * @param isAttachment
     *            attachment参数
     * @param name
     *            用于指定输出文件名
     * @param ext
     *            用于指定输出文件扩展名
     * @return
     */
    public static String getRealUrl(String host, String dentryId, String path, String session, String csFileSize, String isAttachment, String name, String ext) {
        String urlFront = host + "realUrl";
        if (!TextUtils.isEmpty(host)) {
            if (!host.endsWith("/")) {
                urlFront = host + "/realUrl";
            }
        }
        return getUrlParam(urlFront, dentryId, path, session, csFileSize, isAttachment, name, ext);
    }

    /**
     * 获取带尺寸的真实头像链接，按当前环境选择头像路径
     * <p/>
     *
     * @param uId
     * @param uuid
     * @param avatarSize
     * @return
     */
    public static String getRealAvatar(long uId, String uuid, int avatarSize) {
        // The avatar DAO method is picked by comparing REAL_CS_PRE_HOST with the enum hosts, so it
        // follows the last setContentBaseUrl(CS_SDK_URL) call; any other value, including the
        // starting PRE_FORMAL, uses the pre-product method.
        String rlt = null;
        if (TextUtils.equals(REAL_CS_PRE_HOST, CS_SDK_URL.FORMAL.toString())) {
            rlt = new UserAvatarDao().getRealAvatarInEnvProduct(uId, uuid);
        }else if (TextUtils.equals(REAL_CS_PRE_HOST, CS_SDK_URL.AWS.toString())) {
            rlt = new UserAvatarDao().getRealAvatarInEnvAws(uId, uuid);
        } else if (TextUtils.equals(REAL_CS_PRE_HOST, CS_SDK_URL.PARTY_HOME.toString())) {
            rlt = new UserAvatarDao().getRealAvatarInEnvPartyHome(uId, uuid);
        } else {
            rlt = new UserAvatarDao().getRealAvatarInEnvPreProduct(uId, uuid);
        }
        // The DAO result goes in as dentryId with avatarSize as size, e.g. 160 gives
        // realUrl?dentryId=r&size=160; a null or empty result makes the method return null.
        return getRealUrl(null, rlt, null, String.valueOf(avatarSize), null, null, null);
    }

    /**
     * 获取指定域名下带尺寸的真实头像链接
     * <p/>
     * @param host
     *            域名前缀
     * @param uId
     * @param uuid
     * @param avatarSize
     * @return
     */
    public static String getRealAvatar(String host, long uId, String uuid, int avatarSize) {
        // Uses the environment-independent getRealAvatar and passes its result as path, not
        // dentryId, under the given host.
        UserAvatarDao obj = new UserAvatarDao();
        String rlt = obj.getRealAvatar(uId, uuid);
        return getRealUrl(host, null, rlt, null, String.valueOf(avatarSize), null, null, null);
    }

    /**
     * Adds parameters in the fixed order dentryId, path, size, session, attachment, name, ext,
     * skipping empty ones; hasAppendQuection makes the first one present start with ? and every
     * later one with &. For example, dentryId d, path p and name n give
     * front?dentryId=d&path=p&name=n.
     */
    private static String getUrlParam(String urlFront, String dentryId, String path, String session, String csFileSize, String isAttachment, String name, String ext) {
        String returnStr = null;
        /** path和dentryId必须有一个，否则返回null */
        if (!TextUtils.isEmpty(dentryId) || !TextUtils.isEmpty(path)) {
            StringBuilder postFix = new StringBuilder(urlFront);

            boolean hasAppendQuection = false;
            if (!TextUtils.isEmpty(dentryId)) {
                postFix.append("?dentryId=" + dentryId);
                hasAppendQuection = true;
            }

            if (!TextUtils.isEmpty(path)) {
                if (hasAppendQuection) {
                    postFix.append("&path=" + path);
                } else {
                    postFix.append("?path=" + path);
                    hasAppendQuection = true;
                }
            }

            if (!TextUtils.isEmpty(csFileSize)) {
                if (hasAppendQuection) {
                    postFix.append("&size=" + csFileSize);
                } else {
                    postFix.append("?size=" + csFileSize);
                    hasAppendQuection = true;
                }
            }

            if (!TextUtils.isEmpty(session)) {
                if (hasAppendQuection) {
                    postFix.append("&session=" + session);
                } else {
                    postFix.append("?session=" + session);
                    hasAppendQuection = true;
                }
            }
            if (!TextUtils.isEmpty(isAttachment)) {
                if (hasAppendQuection) {
                    postFix.append("&attachment=" + isAttachment);
                } else {
                    postFix.append("?attachment=" + isAttachment);
                    hasAppendQuection = true;
                }
            }

            if (!TextUtils.isEmpty(name)) {
                if (hasAppendQuection) {
                    postFix.append("&name=" + name);
                } else {
                    postFix.append("?name=" + name);
                    hasAppendQuection = true;
                }
            }

            if (!TextUtils.isEmpty(ext)) {
                if (hasAppendQuection) {
                    postFix.append("&ext=" + ext);
                } else {
                    // ext is the last parameter, so the flag is not updated after it.
                    postFix.append("?ext=" + ext);
                }
            }
            returnStr = postFix.toString();

        } else {
            Logger.w(TAG, "getUrlParam 发现dentryId和path都是空，两个一定要有一个有值");
        }
        return returnStr;
    }

    /**
     * 获取静态文件服务链接
     * <p/>
     *
     * @param path
     * @param session
     * @return
     */
    public static String getDownCsUrlByStatic(String path, String session) {
        // The overloads without a size pass null for attachment, name and ext, leaving only
        // session and path in play.
        return getDownCsUrlByStatic(path, session, null, null, null, null);
    }

    /**
     * 获取静态文件服务链接
     * <p/>
     *
     * @param path
     * @return
     */
    public static String getDownCsUrlByStatic(String path) {
        return getDownCsUrlByStatic(path, null, null, null, null, null);
    }

    /**
     * 获取带尺寸的静态文件服务链接
     * <p/>
     *
     * @param path
     * @param session
     * @param csFileSize
     *            尺寸 如CS_FILE_SIZE.SIZE_120 表示120
     * @param fileType
     *            文件类型
     * @return
     */
    public static String getDownCsUrlByStatic(String path, String session, CS_FILE_SIZE csFileSize, CS_FILE_TYPE fileType) {
        return getDownCsUrlByStatic(path, session, csFileSize == null ? null : csFileSize.toString(), null, null, fileType == null ? null : fileType.toString());
    }

    /**
     * 获取带尺寸的静态文件服务链接
     * <p/>
     *
     * @param path
     * @param csFileSize
     *            尺寸 如CS_FILE_SIZE.SIZE_120 表示120
     * @param fileType
     *            文件类型
     * @return
     */
    public static String getDownCsUrlByStatic(String path, CS_FILE_SIZE csFileSize, CS_FILE_TYPE fileType) {
        return getDownCsUrlByStatic(path, null, csFileSize == null ? null : csFileSize.toString(), null, null, fileType == null ? null : fileType.toString());
    }

    /**
     * 获取带尺寸的静态文件服务链接
     * <p/>
     *
     * @param path
     *            静态文件路径，为空时返回null
     * @param session
     *            不为空时作为路径段加在static前
     * @param csFileSize
     *            尺寸 为null或空则没有该参数
     * @param isAttachment
     *            attachment参数
     * @param name
     *            用于指定输出文件名
     * @param ext
     *            用于指定输出文件扩展名
     * @return
     */
    public static String getDownCsUrlByStatic(String path, String session, String csFileSize, String isAttachment, String name, String ext) {
        String returnStr = null;
        /** path必须有值，否则返回null */
        if (TextUtils.isEmpty(path)) {
            Logger.w(TAG, "getDownCsUrlByStatic 发现path是空，这个一定要有值");
        } else {
            String valueOfCsPreHost = getCsDownPreHost();
            StringBuilder urlFront = new StringBuilder(valueOfCsPreHost);
            if (!TextUtils.isEmpty(session)) {
                urlFront.append(session + "/");
            }
            urlFront.append("static");
            if (!TextUtils.isEmpty(path)) {
                if (path.startsWith("/")) {
                    urlFront.append(path);
                } else {
                    urlFront.append("/" + path);
                }
            }

            boolean hasAppendQuection = false;
            // size is the first parameter that can appear here, so it always opens the query with
            // ?.
            if (!TextUtils.isEmpty(csFileSize)) {
                urlFront.append("?size=" + csFileSize);
                hasAppendQuection = true;
            }

            if (!TextUtils.isEmpty(isAttachment)) {
                if (hasAppendQuection) {
                    urlFront.append("&attachment=" + isAttachment);
                } else {
                    urlFront.append("?attachment=" + isAttachment);
                    hasAppendQuection = true;
                }
            }

            if (!TextUtils.isEmpty(name)) {
                if (hasAppendQuection) {
                    urlFront.append("&name=" + name);
                } else {
                    urlFront.append("?name=" + name);
                    hasAppendQuection = true;
                }
            }

            if (!TextUtils.isEmpty(ext)) {
                if (hasAppendQuection) {
                    urlFront.append("&ext=" + ext);
                } else {
                    urlFront.append("?ext=" + ext);
                }
            }

            returnStr = urlFront.toString();
        }
        return returnStr;
    }

    /**
     * 获得上传文件的地址
     * <p/>
     *
     * @param session
     *            不为空时作为session参数附加
     * @return
     */
    public static String getUploadCsUrl(String session) {
        String valueOfCsPreHost = getCsUpPreHost();
        StringBuilder urlFront = new StringBuilder(valueOfCsPreHost);
        urlFront.append("upload");
        if (!TextUtils.isEmpty(session)) {
            urlFront.append("?session=").append(session);
        }
        return urlFront.toString();
    }

    /**
     * 设置使用公网的cs sdk
     */
    public static void setAllCsSDKForFORMAL() {
        // Upload goes to FORMAL while download goes to the CDN host; REAL_CS_PRE_HOST becomes
        // FORMAL through setContentBaseUrl.
        setContentBaseUrl(CS_SDK_URL.FORMAL);
        setContentDownBaseUrl(CS_SDK_URL.FORMAL_HAVE_CDN_FOR_DOWN);
    }

    /**
     * 设置使用预生产的cs sdk
     */
    public static void setAllCsSDKForPreFORMAL() {
        // Both directions use PRE_FORMAL, the same environment that setContentBaseUrl(CS_SDK_URL)
        // picks for any unmatched host.
        setContentBaseUrl(CS_SDK_URL.PRE_FORMAL);
        setContentDownBaseUrl(CS_SDK_URL.PRE_FORMAL);
    }

    /**
     * 设置使用国际的cs sdk
     */
    public static void setAllCsSDKForAWS() {
        setContentBaseUrl(CS_SDK_URL.AWS);
        setContentDownBaseUrl(CS_SDK_URL.AWS);
    }

    /**
     * 设置使用党建的cs sdk
     */
    public static void setAllCsSDKForPartyHome() {
        setContentBaseUrl(CS_SDK_URL.PARTY_HOME);
        setContentDownBaseUrl(CS_SDK_URL.PARTY_HOME);
    }

    /**
     * 设置文件服务SDK域名地址(组装的上传地址)
     * <p/>
     *
     * @param csSDKUrl
     *            文件服务sdk域名地址
     * @return 如果设置成功，返回true，否则返回false
     */
    public static boolean setContentBaseUrl(CS_SDK_URL csSDKUrl) {
        // REAL_CS_PRE_HOST is updated before the upload binding by comparing host text;
        // FORMAL_HAVE_CDN_FOR_DOWN and the deprecated hosts all map to PRE_FORMAL here, even
        // though their own host is what gets bound below.
        if (csSDKUrl != null && TextUtils.equals(csSDKUrl.toString(), CS_SDK_URL.FORMAL.toString())) {
            REAL_CS_PRE_HOST = CS_SDK_URL.FORMAL.toString();
            Logger.i("换环境", "正式环境：" + REAL_CS_PRE_HOST);
        }else if (csSDKUrl != null && TextUtils.equals(csSDKUrl.toString(), CS_SDK_URL.AWS.toString())) {
            REAL_CS_PRE_HOST = CS_SDK_URL.AWS.toString();
            Logger.i("换环境", "AWS：" + REAL_CS_PRE_HOST);
        } else if (csSDKUrl != null && TextUtils.equals(csSDKUrl.toString(), CS_SDK_URL.PARTY_HOME.toString())) {
            REAL_CS_PRE_HOST = CS_SDK_URL.PARTY_HOME.toString();
            Logger.i("换环境", "党员e家：" + REAL_CS_PRE_HOST);
        } else {
            REAL_CS_PRE_HOST = CS_SDK_URL.PRE_FORMAL.toString();
            Logger.i("换环境", "其他都是预生产：" + REAL_CS_PRE_HOST);
        }
        // A null argument returns false after REAL_CS_PRE_HOST has already been reset to
        // PRE_FORMAL; otherwise the result is that of setContentBaseUrl(String).
        return csSDKUrl != null && setContentBaseUrl(csSDKUrl.toString());
    }

    /**
     * 设置文件服务SDK域名地址（组装的下载地址）
     * <p/>
     *
     * @param csSDKUrl
     *            文件服务sdk域名地址
     * @return 如果设置成功，返回true，否则返回false
     */
    public static boolean setContentDownBaseUrl(CS_SDK_URL csSDKUrl) {
        // Leaves REAL_CS_PRE_HOST alone, so the realUrl and avatar environment follows only the
        // upload setter.
        return setContentDownBaseUrl(csSDKUrl.toString());
    }

    /**
     * （上传）设置文件服务SDK域名地址
     * <p/>
     *
     * @param sdpSDKUrl
     *            文件服务sdk域名地址,（类似CS_SDK_URL.FORMAL.toString()）
     * @return 如果设置成功，返回true，否则返回false
     */
    public static boolean setContentBaseUrl(String sdpSDKUrl) {
        boolean isSuccess = false;
        if (sdpSDKUrl != null) {
            sdpSDKUrl = sdpSDKUrl.trim();
            if (TextUtils.isEmpty(sdpSDKUrl)) {
                return false;
            }

            if (!sdpSDKUrl.contains("/" + CS_HOST_VERSION + "/")) {
                sdpSDKUrl = sdpSDKUrl + "/" + CS_HOST_VERSION + "/";
            }
            try {
                GlobalHttpConfig.bindArgument(CONTENT_BASEURL_KEY, sdpSDKUrl);
                Logger.w(TAG, "修改内容服务SDK基本地址 " + sdpSDKUrl);
                // Remembered as the value dealNetChange re-binds on each valid-network event, and
                // written only after bindArgument returns without throwing.
                FIRST_CS_UPLOAD_PRE_HOST = sdpSDKUrl;
                isSuccess = true;
            } catch (Exception e) {
                Logger.e(TAG, "setContentBaseUrl error " + e.getMessage());
            }
        }
        return isSuccess;
    }

    /**
     * （下载）设置文件服务SDK域名地址
     * <p/>
     *
     * @param sdpSDKUrl
     *            文件服务sdk域名地址,（类似CS_SDK_URL.FORMAL.toString()）
     * @return 如果设置成功，返回true，否则返回false
     */
    public static boolean setContentDownBaseUrl(String sdpSDKUrl) {
        // Download mirror of setContentBaseUrl(String), with the same trimming and version rule,
        // bound to the download key.
        boolean isSuccess = false;
        if (sdpSDKUrl != null) {
            sdpSDKUrl = sdpSDKUrl.trim();
            if (TextUtils.isEmpty(sdpSDKUrl)) {
                return false;
            }

            if (!sdpSDKUrl.contains("/" + CS_HOST_VERSION + "/")) {
                sdpSDKUrl = sdpSDKUrl + "/" + CS_HOST_VERSION + "/";
            }
            try {
                GlobalHttpConfig.bindArgument(CONTENT_DOWN_BASEURL_KEY, sdpSDKUrl);
                // Set only after the binding succeeded, so a failed bind leaves the previous
                // remembered value in place.
                FIRST_CS_PRE_HOST = sdpSDKUrl;
                Logger.w(TAG, "修改内容服务SDK基本地址下载 " + sdpSDKUrl);
                isSuccess = true;
            } catch (Exception e) {
                Logger.e(TAG, "setContentDownBaseUrl error " + e.getMessage());
            }
        }
        return isSuccess;
    }
}
