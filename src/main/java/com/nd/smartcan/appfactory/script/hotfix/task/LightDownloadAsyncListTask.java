/*
 * Downloads and stages the update package for one LightVersionInfo so that RenameTask can install
 * it later. doInBackground returns early if the component is missing from the shared component
 * list or is not older than the offered version. Otherwise prepareDiskEnv clears the staging
 * folders and offers an archive cached by an earlier run, the archive is fetched if needed and
 * unzipped into the cache, and checkAndCreateNewMd5 verifies the listed files. The platform
 * subfolder is then moved to .tmp inside the component's data folder. A LightUpdatingComponent
 * holding the new fingerprints is added to the shared updating list, where RenameTask looks it up
 * by component id.
 */
package com.nd.smartcan.appfactory.script.hotfix.task;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.nd.smartcan.appfactory.script.common.Path;
import com.nd.smartcan.appfactory.script.download.DownloadUtils;
import com.nd.smartcan.appfactory.script.hotfix.LightAppFactory;
import com.nd.smartcan.appfactory.script.hotfix.Utils.LightComponentList;
import com.nd.smartcan.appfactory.script.hotfix.Utils.VerifyFilenameFilter;
import com.nd.smartcan.appfactory.script.hotfix.bean.LightComponent;
import com.nd.smartcan.appfactory.script.hotfix.bean.LightUpdatingComponent;
import com.nd.smartcan.appfactory.script.hotfix.bean.LightVersionInfo;
import com.nd.smartcan.appfactory.script.security.SecurityUtils;
import com.nd.smartcan.appfactory.utils.lightAppLog.LightAppLog;
import com.nd.smartcan.commons.util.language.JsonUtils;
import com.nd.smartcan.commons.util.logger.Logger;
import com.nd.smartcan.commons.util.security.MD5;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.util.List;
import java.util.Map;

import org.apache.commons.io.FileUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class LightDownloadAsyncListTask extends NotifyableAsyncListTask<LightVersionInfo, Boolean> {
    private static final String TAG = "LightUpdateService";
    /**缓存文件夹(地址在  /cache 下)*/
    private static final String CACHE_DOWNLOAD_FOLDER   = "LightDownload";
    /**
     * Subfolder of the component cache folder that archives are unzipped into; prepareDiskEnv
     * deletes it before each attempt, so it only ever holds the current archive's contents.
     */
    private static final String UNZIP_FOLDER_NAME       = "files";
    /**
     * Marks a download still in progress; the suffix is dropped only after copyURLToFile returns,
     * so a leftover file with it is a partial download.
     */
    private static final String DOWNLOAD_FILE_SUFFIX    = ".temporary";

    /** 上下文 */
    private Context mContext;

    public LightDownloadAsyncListTask(Context context, List<LightVersionInfo> tasks) {
        super(tasks);
        mContext = context;
    }

    @Override
    public void onPreExecute() {
    }

    @Override
    public void finish(LightVersionInfo requestParam, Boolean result) {
    }
     

    /**           
     * {@inheritDoc}
     */
    @Override
    public Boolean doInBackground(LightVersionInfo info) {
        LightComponentList componentList  = LightAppFactory.getInstance().getLightComponentList();
        // The numeric type selects the data path and the unzipped subfolder further down; only 0
        // and 1 get past the folder choice.
        int type = LightComponent.getType(info.getType());

        LightComponent oldComponent = null;
        oldComponent = componentList.getItem(info.getComponentId(), type);
        if (oldComponent == null) {//旧版本没有该组件
            return false;
        }

        // Example: installed createTime 100 against updateTime 90 is skipped; 100 against 100 is
        // skipped unless the installed copy is ONLINE; 90 against 100 goes on to download.
        if (oldComponent.getCreateTime() > info.getUpdateTime()
                || ((oldComponent.getCreateTime() == info.getUpdateTime()) && (oldComponent.getLocation() != LightComponent.Location.ONLINE))) {//当前版本不比要更新的版本旧
            Log.i(TAG,  oldComponent.getComponentId() + "的版本不需要更新,版本时间: " + oldComponent.getCreateTime() );
            LightAppLog.i(oldComponent.getComponentId() + "的版本不需要更新,版本时间: " + oldComponent.getCreateTime());
            return false;
        }


        String downUrl = info.getDownUrl();
        // Takes everything after the last slash, so a URL ending in ".../pkg/b.zip" gives "b.zip",
        // which names both the cached archive and its .temporary partner.
        String fileName = downUrl.substring(downUrl.lastIndexOf("/") + 1);
        String componentCachePath = getComponentCachePath(info.getComponentId());

        File downFile;
        boolean isCached;
        //初始化环境,并检查文件是否需要重新下载
        try {
            // A null result means no cached download exists and the cache folder was emptied. A
            // non-null file from an earlier run is reused without downloading again; if it fails
            // the md5 check below it is deleted and downloaded once more.
            downFile = prepareDiskEnv(info.getComponentId(), fileName, type, info.getUpdateTime());
            // Remembered so that an md5 failure below can tell a reused archive, which is worth
            // one fresh download, from a freshly downloaded one, which is not.
            isCached = downFile != null;
            if (downFile == null) {
                //1.下载文件到父目录
                File tmpFile = new File(componentCachePath, fileName + DOWNLOAD_FILE_SUFFIX);
                // An IOException from the network or disk lands in the catch below and fails this
                // item; the partial .temporary file is removed by prepareDiskEnv on the next
                // attempt.
                FileUtils.copyURLToFile(new URL(info.getDownUrl()), tmpFile);
                //2.重命名去除.temporary后缀
                downFile = new File(componentCachePath, fileName);
                // Under its final name the archive counts as complete, and prepareDiskEnv reuses
                // it on a later run instead of downloading again.
                tmpFile.renameTo(downFile);
            }
        } catch (IOException e) {
            Logger.e(getClass(), "初始化文件环境,下载文件的时候系统异常");
            LightAppLog.e("初始化文件环境,下载文件的时候系统异常");
            e.printStackTrace();
            return false;
        }


        //解压接口
        String unZipPath = componentCachePath + File.separator + UNZIP_FOLDER_NAME;
        try {
            // The unzip target was emptied by prepareDiskEnv, so md5.json and the platform folders
            // found there come from this archive.
            DownloadUtils.unZipFile(downFile.getPath() , unZipPath);
        } catch (IOException e) {
            Logger.e(getClass(), "解压下载文件的时候异常");
            LightAppLog.e("解压下载文件的时候异常");
            e.printStackTrace();
            return false;
        }

        //检测Md5并生成新的md5信息
        String fileMd5 = null;
        try {
            // Returns null or an empty string when the signature, the md5.json contents or any
            // listed file fails the check.
            fileMd5 = checkAndCreateNewMd5(unZipPath, info.getMd5FileRSA());
        } catch (JSONException e) {
            e.printStackTrace();
            return false;
        }

        if (TextUtils.isEmpty(fileMd5)) {
            if (isCached) {
                FileUtils.deleteQuietly(downFile);
                // The retry passes through prepareDiskEnv again, finds no cached archive and
                // downloads; isCached is then false, so a second failure returns false instead of
                // recursing.
                return doInBackground(info);
            }
            return false;
        }
        //重命名对应的文件夹
        String tmpFolderPath = Path.getComponentPath(mContext, info.getComponentId(), type, LightComponent.Location.DATA) + File.separator + ".tmp";
        // prepareDiskEnv deleted this .tmp earlier in the same call, so one present now appeared
        // in the meantime; it is left alone and the item fails.
        File tmpFolder = new File(tmpFolderPath);

        //如果数据文件夹已经存在.tmp,直接返回
        if (tmpFolder.exists()) {
            return false;
        }

        File srcFolder = null;
        if (type == 0) {//页面组件
            srcFolder = new File(unZipPath, "dist");
        } else if (type == 1) {//插件组件
            srcFolder = new File(unZipPath, "android");
        } else {
            return false;
        }

        // On failure nothing is added to the updating list, so RenameTask has nothing to install
        // for this component.
        if (!srcFolder.renameTo(tmpFolder)) {

            Logger.e(getClass(), "重命名失败,检查磁盘环境, src :" + srcFolder.getPath() + " | dest : " + tmpFolder.getPath());
            LightAppLog.e("重命名失败,检查磁盘环境");
            return false;
        }
        //保存到UpdatingList
        LightUpdatingComponent updatingComponent = new LightUpdatingComponent();
        updatingComponent.setComponentId(info.getComponentId());
        updatingComponent.setType(LightComponent.getType(info.getType()));
        updatingComponent.setCreateTime(info.getUpdateTime());
        updatingComponent.setHost(info.getHost());//保存host
        updatingComponent.setFileMd5(fileMd5);
        LightAppFactory.getInstance().getLightUpdatingComponentList().add(updatingComponent);

        Log.d(TAG, info.getComponentId() + "组件下载成功");
        LightAppLog.i(info.getComponentId() + "组件下载成功");
        return true;
    }

    /**
     * 初始化文件环境,返回已下载的文件,需要重新下载时返回null
     * @throws IOException
     */
    private File prepareDiskEnv(String component, String key, int type, long updateTime) throws IOException {

        String componentPath =  Path.getComponentPath(mContext, component, type, LightComponent.Location.DATA);
        File componentFile = new File(componentPath);
        if (componentFile.isFile())
            componentFile.delete();
        if (!componentFile.exists()) {
            componentFile.mkdirs();
        }
        //删除时间戳文件夹
        File versionFolder = new File(componentPath, String.valueOf(updateTime));
        // Example: updateTime 1500 removes componentPath/1500, the folder RenameTask later renames
        // .tmp to, so a half-installed copy of this version cannot remain.
        if (versionFolder.exists()) {
            FileUtils.forceDelete(versionFolder);
        }

        //删除 .tmp文件夹
        File tmpFolder = new File(componentPath, ".tmp");
        if (tmpFolder.exists()) {
            FileUtils.forceDelete(tmpFolder);
        }

        String cacheFolderPath = getComponentCachePath(component);
        //检查缓存文件夹是否存在
        File cacheFolder = new File(cacheFolderPath);
        if (!cacheFolder.exists()) {
            cacheFolder.mkdirs();
        }else if (cacheFolder.isFile()) {
            cacheFolder.delete();
            cacheFolder.mkdirs();
        }
        File tmpFile = new File(cacheFolder, key + DOWNLOAD_FILE_SUFFIX);
        if (tmpFile.exists()) {
            FileUtils.forceDelete(tmpFile);
        }
        File unzipFileFolder = new File(cacheFolderPath, UNZIP_FOLDER_NAME);
        if (unzipFileFolder.exists()) {
            FileUtils.forceDelete(unzipFileFolder);
        }

        File downloadFile = new File(cacheFolder, key);
        if (!downloadFile.exists())
        {
            // Removes every other cached file of this component, such as an archive with a
            // different name from an earlier version.
            FileUtils.cleanDirectory(cacheFolder);
            downloadFile = null;
        }
        return downloadFile;

    }

    //获得cache下组件的缓存路径
    private String getComponentCachePath(String componentId) {
        // Result has the form <cacheDir>/LightDownload/<componentId>; each component gets its own
        // folder, so cleaning one does not touch another.
        return (mContext.getCacheDir().getPath() + File.separator +
                CACHE_DOWNLOAD_FOLDER + File.separator + componentId);
    }

    //md5文件
    private static final String MD5_FILE = "md5.json";

    /**
     * 校验md5.json及各文件的md5,返回需要校验的文件的新md5信息(json),校验失败返回null
     * @throws JSONException
     */
    private String checkAndCreateNewMd5(String path, String md5FileRSA) throws JSONException {

        File md5Json = new File(path, MD5_FILE);
        if (!SecurityUtils.isMd5JsonLegal(path, md5FileRSA)) {

            Logger.e(getClass(), "md5.json" + " is illegal");
            LightAppLog.e("md5.json" + " is illegal");
            return null;
        }

        // Null when md5.json is absent, is not a plain file, or reading it throws.
        Map<String, java.lang.Object> oldMd5jsonMap =  readMd5Json(md5Json);
        if (oldMd5jsonMap == null) {
            return null;
        }

        VerifyFilenameFilter filter = new VerifyFilenameFilter();
        JSONObject newMd5JsonStr = new JSONObject();
        for (Map.Entry<String, java.lang.Object> entry : oldMd5jsonMap.entrySet()) {

            String fileKey = entry.getKey();
            String fileName = path + File.separator + entry.getKey();
            java.lang.Object oldFileMd5 = entry.getValue();
            String newFileMd5 = MD5.getMD5(SecurityUtils.getBytes(fileName));

            if (newFileMd5 == null || !newFileMd5.equals(oldFileMd5)) {
                return null;
            }
            if (filter.accept(null, fileName)//如果是需要提前校验的
                ) {

                String fileMd5 = SecurityUtils.getFileMd5ByTimeAndSize(fileName);
                // Example: key "dist/index.js" is stored as "index.js", a path relative to the
                // dist folder that becomes .tmp and later the version folder.
                newMd5JsonStr.put(fileKey.substring(fileKey.indexOf("/") + 1), fileMd5);
            }
        }

        return newMd5JsonStr.toString();
    }

    private Map<String, java.lang.Object> readMd5Json(File file) {
        Map<String, java.lang.Object> map = null;

        if (file.exists() && file.isFile()) {
            try {
                map = JsonUtils.json2map(FileUtils.readFileToString(file));
            } catch (IOException e) {
                e.printStackTrace();
            }

        }

        return map;
    }
}
