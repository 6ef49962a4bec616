/*
 * Static lifecycle hooks that a light-app page calls so LightUpdateManager can track it and reload
 * it when a newer version is available. onCreate and onDestroy register and unregister the
 * componentId and type pair with the manager singleton. onResume decides whether the page reloads.
 */
package com.nd.smartcan.appfactory.script.hotfix.Utils;

import android.app.Activity;
import android.widget.Toast;

import com.nd.smartcan.appfactory.businessInterface.IContainInterface;
import com.nd.smartcan.appfactory.script.hotfix.ILightAppUpdate;
import com.nd.smartcan.appfactory.script.hotfix.LightUpdateManager;
import com.nd.smartcan.commons.util.logger.Logger;

/**
 * @Description: 轻应用刷新帮助类
 */

public class LightUpdateHelper{

    private static final String TAG = LightUpdateHelper.class.getName();
    public static void onCreate(String componentId,int type){
        LightUpdateManager.getInstance().create(componentId,type);
    }

    public static void onResume(ILightAppUpdate lightAppUpdate, Activity mainActivity, String componentId, int type){
        // Nothing happens unless the activity is hosted by an IContainInterface parent, which is a
        // tab container, and a componentId is given.
        if (mainActivity == null) {
            return;
        }
        //当前轻应用是否处于TAB下
        if (!(mainActivity.getParent() instanceof IContainInterface)
                || componentId == null) {
            return;
        }
        String wantLoadLightUrl = lightAppUpdate.getWantLoadLightUrl();
        // The path comparison is computed up front but is used only when the manager does not
        // already require an update.
        boolean isPathEqual = lightAppUpdate.getCurrentLightUrl().equals(wantLoadLightUrl);
        Logger.i(TAG, "LightUpdate url = "+wantLoadLightUrl+", isPathEqual = "+isPathEqual);
        //根据路径和Version判断是否需要重载，满足其中一个则需要重载
        if (LightUpdateManager.getInstance().shouldUpdateOnTab(componentId,type)) {
            Toast.makeText(mainActivity, "发现新版本,刷新以使用新版本...", Toast.LENGTH_LONG).show();
            LightUpdateManager.getInstance().forceUpdate(componentId,type);
            Logger.i(TAG, "LightUpdate 发现新版本， 内存时间和数据库时间不一致，重新reload... ");
            lightAppUpdate.reload(lightAppUpdate.getWantLoadLightUrl());
        } else if (!isPathEqual) {
            Toast.makeText(mainActivity, "发现新版本,刷新以使用新版本...", Toast.LENGTH_LONG).show();
            Logger.i(TAG, "LightUpdate 发现新版本， 旧路径和新路径不相等，重新reload... ");
            //加载新的路径
            lightAppUpdate.reload(wantLoadLightUrl);
        } else {
            Logger.i(TAG, "LightUpdate 没有发现新版本， 无需更新... ");
        }
    }

    public static void onDestroy(String componentId,int type){
        LightUpdateManager.getInstance().destroy(componentId,type);
    }
}
