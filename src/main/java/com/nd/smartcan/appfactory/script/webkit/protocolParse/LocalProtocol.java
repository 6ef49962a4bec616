package com.nd.smartcan.appfactory.script.webkit.protocolParse;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.nd.smartcan.appfactory.AppFactory;
import com.nd.smartcan.appfactory.Config.dao.AnnounceJsonBean;
import com.nd.smartcan.appfactory.Config.dao.AnnounceJsonBeanOrmDao;
import com.nd.smartcan.appfactory.script.common.Path;
import com.nd.smartcan.appfactory.script.hotfix.LightAppFactory;
import com.nd.smartcan.appfactory.script.hotfix.bean.LightComponent;
import com.nd.smartcan.appfactory.script.webkit.utils.WebViewConst;
import com.nd.smartcan.appfactory.script.webkit.utils.WebViewUtils;
import com.nd.smartcan.commons.util.helper.DateUtil;
import com.nd.smartcan.commons.util.logger.Logger;

import java.io.File;
import java.io.IOException;
import java.net.URI;

/**
 * local://comId/***.*** 协议
 *   对应 app_factory/h5_app/ 目录(sd卡或assets)
 */
public class LocalProtocol implements IWebViewProtocol {

    private static final String PROTOCOL_PREFIX = "local://";
    private static final String ASSET_PREFIX = "file:///android_asset";

    /**
     * 支持系统目录下的本地文件
     */
    private static final String DISK_FILE_PATH_PREFIX = "file://";

    private URI mUri;

    private Context mContext;

    public LocalProtocol(Context context, URI uri) {
        mContext = context;
        mUri = uri;
    }

    /**
     * 获取local:// uri
     *
     * 1.先检测是否轻应用
     * 2.否则从sd卡、assets或数据库中配置的host获取
     */
    @Override
    public String getUri() {
        String comId = getHost();
        // A null result means comId is not a light app, and getNormalHtmlUri handles it.
        LightComponent lightComponent = LightAppFactory.getInstance().getLightComponentList().getItem(comId, 0);
        String targetUri = null;
        if (lightComponent == null) {
            targetUri = getNormalHtmlUri();
        } else {
            targetUri = getLightAppUri(lightComponent);
        }
        return targetUri;
    }

    /**
     * 从assets和sdcard内容获取html文件
     */
    private String getNormalHtmlUri() {
        String targetUri = null;
        //appfactory/h5_app/***/**页面
        String urlPath = getHost() + mUri.getPath();
        String params = mUri.getQuery();
        String hash = mUri.getFragment();
        params = TextUtils.isEmpty(params) ? "" : "?" + params;
        hash = TextUtils.isEmpty(hash) ? "" : "#" + hash;
        params = params + hash;

        // This relative path is shared by the SD card and asset checks, for example
        // app_factory/h5_app/comId/index.html.
        String sdcardAppFactoryUri = WebViewConst.FILE_STORAGE_RELATIVE_PATH + File.separator + urlPath;

        //优先取内部应用数据存储sd卡上的文件
        String appSdcardFilePath = null;
        String appSdcardRootPath = null;
        // When the SD card root is null, both paths stay null and the SD card branch is skipped.
        if (AppFactory.instance().getAppRootSdCardDir(mContext) != null) {
            appSdcardRootPath = AppFactory.instance().getAppRootSdCardDir(mContext) + File.separator + WebViewConst.FILE_STORAGE_RELATIVE_PATH;
            appSdcardFilePath = AppFactory.instance().getAppRootSdCardDir(mContext) + File.separator + sdcardAppFactoryUri;
        }

        // The file must exist and, after canonicalisation, lie under the h5_app root, so a URI
        // path using .. segments cannot reach files outside it.
        if (!TextUtils.isEmpty(appSdcardFilePath) && (new File(appSdcardFilePath)).exists()
                && isWithin(new File(appSdcardRootPath), new File(appSdcardFilePath))) {
            targetUri = DISK_FILE_PATH_PREFIX + appSdcardFilePath + params;
        } else if (WebViewUtils.isAssetFile(mContext, sdcardAppFactoryUri)) {
            /** android16以下的系统不拼接参数和hash */
            if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                targetUri = ASSET_PREFIX + File.separator + sdcardAppFactoryUri + params;
            } else {
                targetUri = ASSET_PREFIX + File.separator + sdcardAppFactoryUri;
            }
        } else { // 本地文件不存在，使用数据库中配置的组件host
            String componentId = this.getHost();
            if (!TextUtils.isEmpty(componentId)){
                String path = mUri.toString().substring(PROTOCOL_PREFIX.length() + componentId.length());
                String namespace = WebViewUtils.getNameSpaceByComId(componentId);
                String name = WebViewUtils.getNameByComId(componentId);
                // WebViewUtils splits the component id into namespace and name to key the database
                // lookup. A missing record or an empty host is only logged and leaves the result
                // null.
                AnnounceJsonBean announceJsonBean = AnnounceJsonBeanOrmDao.getAnnounceJsonBean(namespace, name);
                if (announceJsonBean == null){
                    Logger.e(getClass(),"数据库中无法找到该组件的host!");
                }else{
                    String host = announceJsonBean.getHost();
                    if (TextUtils.isEmpty(host)){
                        Logger.e(getClass(),"host 为空!");
                    }else {
                        targetUri = host + path;
                    }
                }
            }
        }
        return targetUri;
    }

    /**
     * 支持轻应用
     * @param lightComponent 轻应用组件
     * @return  加载url
     */
    private String getLightAppUri(LightComponent lightComponent) {
        String targetUri = null;
        //获取目录
        String lightAppPath = Path.getPath(mContext, lightComponent);
        // getPath starts with a slash and is joined under the light app directory as a child path.
        File htmlFile = new File(lightAppPath, mUri.getPath());
        // Only a DATA component with an existing file inside its directory is loaded from disk.
        // Any other location, a missing file or a path escaping the directory falls back to the
        // component's host.
        if (lightComponent.getLocation() == LightComponent.Location.DATA && htmlFile.exists()
                && isWithin(new File(lightAppPath), htmlFile)) {
            Logger.i(this.getClass(),"加载最新的版本,路径:" + htmlFile.getPath() +
                    "; 更新时间:" + DateUtil.getDateStringFromMillisecond(lightComponent.getCreateTime(), DateUtil.NOW_TIME_MIN));
            String params = mUri.getQuery();
            String hash = mUri.getFragment();
            params = TextUtils.isEmpty(params) ? "" : "?" + params;
            hash = TextUtils.isEmpty(hash) ? "" : "#" + hash;
            params = params + hash;
            targetUri = DISK_FILE_PATH_PREFIX + htmlFile.getPath() +  params;
        } else {
            // Uses the same prefix strip as the database branch, with the light component's own
            // id; the result stays null when the component host is null.
            String path = mUri.toString().substring(PROTOCOL_PREFIX.length() + lightComponent.getComponentId().length());
            String host = lightComponent.getHost();

            if ((host != null) && (path != null)) {
                targetUri = host + path;
            }
        }

        return targetUri;
    }

    private String getHost() {
        return mUri.getHost() != null ? mUri.getHost() : mUri.getAuthority();
    }

    /**
     * Compares canonical paths, which resolve .. and symbolic links. The separator check stops a
     * sibling such as /root/h5_app2 from passing as inside /root/h5_app. An IOException counts as
     * outside.
     */
    private static boolean isWithin(File baseDir, File file) {
        try {
            String basePath = baseDir.getCanonicalPath();
            String filePath = file.getCanonicalPath();
            return filePath.equals(basePath) || filePath.startsWith(basePath + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * 是否为 local:// 协议
     */
    public static boolean match(final String url) {
        // Only the prefix is tested here; ProtocolParser has already parsed the string as a URI.
        return !TextUtils.isEmpty(url) && url.startsWith(PROTOCOL_PREFIX);
    }
}
