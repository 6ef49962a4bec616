/*
 * Decides how the installed package's version code compares with the one last saved in the private
 * "version" preferences, and on install, upgrade or downgrade rebuilds the light-component
 * whitelist in the database. getReinstallState classifies the install as NONE, OLDER, NEWER or
 * EQUAL. prepare then acts on that value: OLDER and NEWER first empty the component,
 * updating-component and verification tables, then all three load the preset components and save
 * the current version code. EQUAL does nothing. Because prepare saves the version last, a later
 * getReinstallState call returns EQUAL until the package version changes again.
 */
package com.nd.smartcan.appfactory.script.hotfix;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.nd.smartcan.appfactory.AppFactory;
import com.nd.smartcan.appfactory.Config.dao.ComponentJsonBean;
import com.nd.smartcan.appfactory.script.hotfix.bean.LightComponent;
import com.nd.smartcan.appfactory.script.hotfix.dao.LightComponentDao;
import com.nd.smartcan.appfactory.script.hotfix.dao.LightComponentVerificationDao;
import com.nd.smartcan.appfactory.script.hotfix.dao.LightUpdatingComponentDao;
import com.nd.smartcan.appfactory.utils.Json2JavaUtil;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 当前版本状态
 */
public enum ReinstallState {

    /** 较新 */
    NEWER,

    /** 较旧 */
    OLDER,

    /** 相同 */
    EQUAL,

    /** 首次安装 */
    NONE;

    /**
     * 安装或更新后,刷新或新建白名单
     *
     * @param context context对象
     * @throws SQLException
     */
    public void prepare(Context context) throws SQLException {
        // OLDER and NEWER fall through into NONE on purpose, so an upgrade or downgrade gets the
        // same fresh seeding as a first install, only after the old tables are emptied.
        switch (this) {
            case OLDER:
            case NEWER:
                // 清空数据库
                clearDb();
                // 这里故意没有break
            case NONE: {
                // Builds the list from the preset component definitions held by the AppFactory
                // JSON factory, not from the database. An empty list skips the DAO call, but the
                // version is still saved.
                List<LightComponent> componentList = getAssetLightComponentList(context);
                if (!componentList.isEmpty()) {
                    LightComponentDao.getInstance().addLightComponentList(componentList);
                }
                // If an exception leaves the DAO call above, this line is not reached and the old
                // version code stays saved. The next getReinstallState then reports the same
                // non-EQUAL state, so seeding runs again.
                writeVersionToPreferences(context);
                break;
            }
            default:
                break;
        }
    }

    /**
     * Converts each preset ComponentJsonBean with LightComponent.valueOf and drops any entry that
     * yields null. An empty preset map gives an empty list.
     */
    private List<LightComponent> getAssetLightComponentList(Context context) {
        List<LightComponent> arrayList = new ArrayList<>();
        // 从预置的白名单集合中读取
        Map<String, ComponentJsonBean> componentMap = Json2JavaUtil.presetComponentToBeanMap(AppFactory.instance()
                .getJsonFactory());
        for (Map.Entry<String, ComponentJsonBean> entry : componentMap.entrySet()) {
            ComponentJsonBean component = entry.getValue();
            LightComponent lightComponent = LightComponent.valueOf(component);
            if (lightComponent != null) {
                arrayList.add(lightComponent);
            }
        }
        return arrayList;
    }

    /**
     * 根据assets中的白名单列表和数据库中取出的列表进行对比。 相同type和componentId的，会有2种情况： 1. 数据库中的组件不是来自assets，
     * 且createTime不小于assets中的，则保留。 2. 否则直接替换。 最后对不存在于数据库的组件，存入到数据库中。
     *
     * @param originArray
     * @param globalConfig
     */
    private void compareAndReplace(List<LightComponent> originArray, List<LightComponent> globalConfig) {
        LightComponentDao dao = LightComponentDao.getInstance();
        List<LightComponent> insertArray = new ArrayList<>();
        for (LightComponent masterComponent : globalConfig) {
            boolean isFinded = false;
            for (LightComponent slaveComponent : originArray) {
                boolean isEqual = slaveComponent.getComponentId().equals(masterComponent.getComponentId());
                boolean isSameType = slaveComponent.getType() == masterComponent.getType();
                boolean createTimeGreater = slaveComponent.getCreateTime() >= masterComponent.getCreateTime();
                if (isEqual && isSameType) {
                    isFinded = true;

                    // 1. AssetZip里的是最准确的。
                    // 2. 如果带assets字样， 也需要无条件更新。
                    if (slaveComponent.getLocation() != LightComponent.Location.ASSET && createTimeGreater) { // 以更新为准。
                        break;
                    }

                    // 替换
                    dao.update(masterComponent);
                    break;
                }
            }
            if (!isFinded) {
                insertArray.add(masterComponent);
            }
        }
        try {
            dao.insert(insertArray, false);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Empties the stored components, the pending updating packages and the verification records
     * together, so no row from the previous version survives into the new seed.
     */
    private void clearDb() {
        LightComponentDao.getInstance().clear();
        LightUpdatingComponentDao.getInstance().clear();
        LightComponentVerificationDao.getInstance().clear();
    }

    // 替换pref为当前版本。
    private void writeVersionToPreferences(Context context) {
        // 覆盖之前的版本号。
        SharedPreferences pref = context.getSharedPreferences("version", Context.MODE_PRIVATE);
        // When the package lookup fails, only the stack trace is printed and no version is
        // written.
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(),
                    16384);
            int localVersion = info.versionCode;
            pref.edit().putInt("versionCode", localVersion).commit();
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * 比较保存的版本号和当前安装包的版本号
     * @param context
     * @return
     */
    public static ReinstallState getReinstallState(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("version", Context.MODE_PRIVATE);
        // 0 is the default when nothing has been saved yet, so any install that prepare has not
        // yet completed counts as NONE below.
        int appVersionCode = sharedPreferences.getInt("versionCode", 0);
        // Stays 0 if the package lookup fails. A saved version of 5 would then compare as greater
        // and give OLDER.
        int apkVersionCode = 0;
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(),
                    16384);
            apkVersionCode = info.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // Example: saved 3 and package 5 gives NEWER; saved 5 and package 3 gives OLDER; saved 5
        // and package 5 gives EQUAL.
        if (appVersionCode == 0) {
            // 首次安装
            return NONE;
        } else if (appVersionCode > apkVersionCode) {
            // 降级
            return OLDER;
        } else if (appVersionCode < apkVersionCode) {
            // 升级较新
            return NEWER;
        } else {
            return EQUAL;
        }
    }
}
