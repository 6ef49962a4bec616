/*
 * Moves one component's staged update into place. run looks up the component's entry in the shared
 * updating list and renames its .tmp folder to a folder named after the update's createTime. It
 * then registers the component as installed in DATA and stores its file fingerprints in the
 * verification table. The updating entry is removed only after these steps succeed, so a rename
 * failure or an exception leaves it in the list.
 */
package com.nd.smartcan.appfactory.script.hotfix.task;

import android.content.Context;
import android.util.JsonReader;
import android.util.Log;

import com.nd.smartcan.appfactory.script.common.Path;
import com.nd.smartcan.appfactory.script.hotfix.LightAppFactory;
import com.nd.smartcan.appfactory.script.hotfix.bean.LightComponent;
import com.nd.smartcan.appfactory.script.hotfix.bean.LightUpdatingComponent;
import com.nd.smartcan.appfactory.script.hotfix.bean.LightVerificationInfo;
import com.nd.smartcan.appfactory.script.hotfix.dao.LightComponentVerificationDao;

import java.io.File;
import java.io.IOException;
import java.io.StringReader;

import org.apache.commons.io.FileUtils;
import org.json.JSONException;

public class RenameTask implements Runnable {
    private static final String TAG = "RenameTask";

    private String componentId;
    private int type;

    private Context mContext;
    RenameTask(Context context, String componentId, int type) {
        this.componentId = componentId;
        this.type = type;
        mContext = context;
    }

     
    @Override
    public void run() {
        LightUpdatingComponent updatingComponent = LightAppFactory.getInstance().getLightUpdatingComponentList().get(componentId);
        // No staged entry means LightDownloadAsyncListTask did not finish a download for this
        // component.
        if (updatingComponent == null) {
            return;
        }
        try {
            String componentPath = rename(updatingComponent);
            // Null means .tmp was missing or the rename failed; the component list and the
            // verification table are then left unchanged.
            if (componentPath != null) {
                LightComponent component = new LightComponent(componentId, type, updatingComponent.getCreateTime(),
                        LightComponent.Location.DATA, updatingComponent.getHost());
                // The false argument is passed through to updateWithItem unchanged, as the verify
                // task does when it marks a component dirty.
                LightAppFactory.getInstance().getLightComponentList().updateWithItem(component, false);
                //更新数据库中的校验信息
                updateVerifyInfo(updatingComponent, componentPath);
                //最后从更新列表中删除信息
                LightAppFactory.getInstance().getLightUpdatingComponentList().remove(componentId);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    //重命名操作
    private String rename(LightUpdatingComponent updatingComponent) throws IOException {
        String componentPath = Path.getComponentPath(mContext, componentId, updatingComponent.getType(), LightComponent.Location.DATA);
        String tmpFolderPath = componentPath + File.separator + ".tmp";
        File tmpFolderFile = new File(tmpFolderPath);

        // A missing .tmp means nothing is staged, for example because the download's rename to
        // .tmp failed.
        if (!tmpFolderFile.exists()) {

            Log.w(TAG, tmpFolderPath  + " is not exists");
            return null;
        }

        // Example: createTime 1500 renames componentPath/.tmp to componentPath/1500, the folder
        // the verify task later searches for this version.
        File dstFolderFile = new File(componentPath, String.valueOf(updatingComponent.getCreateTime()));
        //先删除已存在的目标文件夹
        if (dstFolderFile.exists()) {
            FileUtils.forceDelete(dstFolderFile);
        }
        if (tmpFolderFile.renameTo(dstFolderFile)) {
            return dstFolderFile.getPath();
        }else
        {
            return null;
        }
    }

    private void updateVerifyInfo(LightUpdatingComponent updatingComponent, String componentPath) throws JSONException, IOException{

        // The string is the JSON object built by checkAndCreateNewMd5, mapping paths relative to
        // the version folder to fingerprints; "{}" stores nothing.
        JsonReader jsonReader = new JsonReader(new StringReader(updatingComponent.getFileMd5()));
        jsonReader.beginObject();
        while (jsonReader.hasNext()) {
            String name = jsonReader.nextName();
            String md5 = jsonReader.nextString();
            LightVerificationInfo info = new LightVerificationInfo();
            info.setComponentId(componentId);
            info.setType(type);
            // The stored name is the full path inside the new version folder, the form the verify
            // task compares with its search results.
            info.setFileName(componentPath + File.separator + name);
            info.setMd5(md5);
            // The full path is the record id, so a reinstalled version replaces its old record
            // instead of adding a duplicate.
            LightVerificationInfo oldInfo = (LightVerificationInfo) LightComponentVerificationDao.getInstance().queryForId(info.getFileName());
            if (oldInfo != null) {
                LightComponentVerificationDao.getInstance().update(info);
            } else {
                LightComponentVerificationDao.getInstance().insert(info);
            }
        }
    }
}
