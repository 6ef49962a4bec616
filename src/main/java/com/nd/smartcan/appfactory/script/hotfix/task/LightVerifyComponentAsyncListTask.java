/*
 * Checks an installed component for tampering. Components loaded from assets or online are
 * accepted without checks. For a component in local storage, the verify files under its version
 * folder are matched against the verification records stored when the update was installed. The
 * first file with no matching name and fingerprint marks the component dirty in the shared
 * component list. doInBackground returns true on every path, so the outcome is only visible
 * through the dirty flag.
 */
package com.nd.smartcan.appfactory.script.hotfix.task;

import android.content.Context;
import android.util.Log;

import com.nd.smartcan.appfactory.script.common.Path;
import com.nd.smartcan.appfactory.script.hotfix.LightAppFactory;
import com.nd.smartcan.appfactory.script.hotfix.bean.LightComponent;
import com.nd.smartcan.appfactory.script.hotfix.bean.LightVerificationInfo;
import com.nd.smartcan.appfactory.script.hotfix.dao.LightComponentVerificationDao;
import com.nd.smartcan.appfactory.script.security.SecurityUtils;

import java.util.HashMap;
import java.util.List;

public class LightVerifyComponentAsyncListTask extends NotifyableAsyncListTask<LightComponent, Boolean> {

    private Context mContext;

    public LightVerifyComponentAsyncListTask(Context context, List<LightComponent> componentList) {
        super(componentList);
        mContext = context;
    }

     
    @Override
    public void onPreExecute() {

    }

     
    @Override
    public void finish(LightComponent component, Boolean result) {
    }

     
    @Override
    public Boolean doInBackground(final LightComponent component) {

        //如果当前版本是assets或者服务器下发,是不需要校验的
        if (component.getLocation() == LightComponent.Location.ASSET
                || component.getLocation() == LightComponent.Location.ONLINE) {
            return true;
        }

        //查询该组件的校验记录
        HashMap<String, java.lang.Object> compentdQueryMap = new HashMap<String, java.lang.Object>() {
            {
                put("componentId", component.getComponentId());
                put("type", component.getType());
            }
        };
        // 该组件的校验信息
        List<LightVerificationInfo> verificationInfoList = LightComponentVerificationDao.getInstance().query(compentdQueryMap);

        // Points at the folder for the component's location and createTime, which for DATA
        // components is the folder RenameTask renamed .tmp into.
        List<String> pathList = Path.searchVerifyFile(Path.getPath(mContext, component.getComponentId(), component.getType(), component.getLocation(), component.getCreateTime()));
        //比对
        for (String name:pathList) {
            // A file stays dirty unless some record has the same path and a matching fingerprint;
            // with no records at all, every listed file is dirty, and with no files the component
            // passes.
            boolean isDirty = true;
            for (LightVerificationInfo info:verificationInfoList) {

                // The fingerprint is recomputed from the file as it is now and compared with the
                // one stored at install time.
                if (info.getFileName().equals(name) && SecurityUtils.getFileMd5ByTimeAndSize(name).equals(info.getMd5())) {
                    isDirty = false;
                    break;
                }

            }
            if (isDirty) {//文件已被篡改,标记该组件
                component.setDirty(true);
                Log.w("LightUpdateService", component.getComponentId() + "组件被篡改,更新时间:" + component.getCreateTime());
                // Writes the dirty flag into the shared component list; the loop then stops,
                // because one changed file is enough to mark the whole component.
                LightAppFactory.getInstance().getLightComponentList().updateWithItem(component, false);
                break;
            }

        }

        return true;
    }
}
