/*
 * Reloads a light component's offline config into the shared in-memory ConfigManager once the
 * component's create time is newer than the one recorded for its entry. refresh finds the
 * component by id and type and resolves its base location: the host URL when it is online, or a
 * local data path otherwise. It then takes the i18n subfolder named like the current locale config
 * and hands it to updateAllJson. That method parses build.json, pages.json and widgets.json when
 * each exists and merges the results into the ConfigManager's build, pages and widget maps.
 */
package com.nd.smartcan.appfactory.script.config;

import android.content.Context;

import com.nd.smartcan.appfactory.AppFactory;
import com.nd.smartcan.appfactory.Config.ConfigManager;
import com.nd.smartcan.appfactory.Config.IConfigManager;
import com.nd.smartcan.appfactory.component.ComponentEntry;
import com.nd.smartcan.appfactory.script.common.Path;
import com.nd.smartcan.appfactory.script.hotfix.LightAppFactory;
import com.nd.smartcan.appfactory.script.hotfix.bean.LightComponent;
import com.nd.smartcan.appfactory.utils.ConfigUtils;
import com.nd.smartcan.appfactory.utils.JsonFileUtils;
import com.nd.smartcan.appfactory.utils.ProtocolUtils;
import com.nd.smartcan.commons.util.logger.Logger;

import java.io.File;
import java.util.Map;

public class LightConfigManager {
    private static final String TAG = LightConfigManager.class.getName();
    private String I18N = "i18n";
    private String BUILD_JSON = "build.json";
    private String PAGES_JSON = "pages.json";
    private String WIDGETS_JSON = "widgets.json";
    private String mComponentId;
    private Context mContext;
    /**
     * Only types 0 and 1 are looked up in refresh; any other value leaves the component null, so
     * refresh does nothing.
     */
    private int mType;
    private String mProtocolUrl;

    public LightConfigManager(Context context, String componentId, int type, String protocolUrl) {
        mContext = context;
        mComponentId = componentId;
        mType = type;
        mProtocolUrl = protocolUrl;
    }

    /**
     * 刷新离线Json 文件，只需要刷新BUILD_JSON、PAGES_JSON 和 WIDGETS_JSON 即可
     */
    public void refresh() {
        LightComponent component = null;
        if (mType == 0) {
            component = LightAppFactory.getInstance().getLightComponentList().getItem(mComponentId, 0);
        } else if (mType == 1) {
            component = LightAppFactory.getInstance().getLightComponentList().getItem(mComponentId, 1);
        }
        String loadedUrl = null;
        //component不为空且需要更新，则执行更新
        if (component != null && shouldUpdateComponent(mComponentId, component.getCreateTime())) {
            if (component.getLocation().equals(LightComponent.Location.ONLINE)) {
                int index = "local://".length() + mComponentId.length();

                final String entry_html = mProtocolUrl.substring(index);

                final String host = component.getHost();
                if (host != null && entry_html != null) {
                    loadedUrl = host;
                }
            } else if (component.getLocation().equals(LightComponent.Location.DATA)) {
                // A DATA component's base path is built from its id, type, location and create
                // time.
                loadedUrl = Path.getPath(mContext, component.getComponentId(),
                        component.getType(), component.getLocation(), component.getCreateTime());
            }

            if (loadedUrl == null) {
                Logger.w(TAG, "loadedUrl == null");
            } else {
                Logger.e(TAG, "通过Path.getPath 获取的到的loadedUrl 为：" + loadedUrl);
                String i18nPath = loadedUrl + File.separator + I18N;
                final File i18nFile = new File(i18nPath);
                // File.list returns null when the path is missing or is not a directory, and an
                // empty array for an empty folder; both cases end the refresh with only a log
                // entry.
                final String[] list = i18nFile.list();
                if (list == null) {
                    Logger.e(TAG, i18nPath + ":该文件夹不存在!");
                    return;
                }

                if (list.length == 0) {
                    Logger.w(TAG, i18nPath + ":该文件夹内容为空!");
                    return;
                }

                // Only the subfolder whose name equals this value is applied; other locale folders
                // are ignored, and if none matches nothing is updated.
                final String localConfig = ProtocolUtils.getLocalConfig();

                for (String innerPath : list) {
                    final String folder = i18nPath + File.separator + innerPath;
                    if (innerPath.equals(localConfig)) {
                        updateAllJson(folder);
                    }
                }

            }
        }
    }

    /**
     * 更新所有离线包，刷新内存
     * @param folder
     */
    private void updateAllJson(String folder) {
        //更新build.json
        final String buildJsonPath = folder + File.separator + BUILD_JSON;
        // Each of the three files is optional and parsed on its own, so a missing pages.json still
        // lets build.json and widgets.json be applied.
        final File buildFile = new File(buildJsonPath);
        if (buildFile.exists()) {
            final Map<String, Map<String, Object>> allConfigMap = JsonFileUtils.parseBuildProperty(mContext, buildJsonPath, false);
            updateBuildJson(allConfigMap);
        }

        //更新pages.json
        final String pagesJsonPath = folder + File.separator + PAGES_JSON;
        final File pagesFile = new File(pagesJsonPath);
        if (pagesFile.exists()) {
            final Map<String, Object> allCells = ConfigUtils.parseAllConfig(mContext, pagesJsonPath, false);
            updatePagesJson(allCells);
        }

        //更新widgets.json
        final String widgetsJsonPath = folder + File.separator + WIDGETS_JSON;
        final File widgetsFile = new File(widgetsJsonPath);
        if (widgetsFile.exists()) {
            final Map<String, Map<String, Object>> allWidgets = JsonFileUtils.parseWidget(mContext, widgetsJsonPath, false);
            updateWidgetsJson(allWidgets);
        }
    }

    /**
     * 判断当前组件是否需要更新
     * @param componentId
     * @param lastUpdateTimestamp
     * @return
     */
    private boolean shouldUpdateComponent(String componentId, long lastUpdateTimestamp) {
        // Only the concrete ConfigManager is handled; any other IConfigManager implementation
        // yields false.
        IConfigManager configManager = AppFactory.instance().getConfigManager();
        if (configManager instanceof ConfigManager) {
            final ComponentEntry entry = ((ConfigManager) configManager).getComponentEntryByKey(componentId);
            if (entry == null) {
                Logger.w(TAG, "找不到该组件， ComponentID = " + componentId);
                return false;
            }
            // Updating the entry's time makes this a one-shot check. Example: the component has
            // 200 and the entry has 100, so the entry moves to 200 and true is returned; a second
            // call with 200 returns false. Equal or older times never trigger a reload.
            if (lastUpdateTimestamp > entry.createTime) {
                entry.setCreateTime(lastUpdateTimestamp);
                return true;
            }
        }
        return false;
    }

    /**
     * 刷新ConfigManager 里的build.json内存数据
     * @param map
     */
    private void updateBuildJson(Map<String, Map<String, Object>> map) {
        if (map == null || map.size() == 0) {
            return;
        }

        IConfigManager manager = AppFactory.instance().getConfigManager();
        if (manager instanceof ConfigManager) {
            final Map<String, ComponentEntry> buildMap = ((ConfigManager) manager).getBuildMap();
            for (String key : map.keySet()) {
                // Only components already in the build map are touched. Properties from the file
                // overwrite matching keys, keys absent from the file keep their old values, and
                // unknown component ids are dropped.
                final ComponentEntry componentEntry = buildMap.get(key);
                if (componentEntry != null) {
                    componentEntry.mPropertyMap.putAll(map.get(key));
                }
            }
        }
    }

    /**
     * 刷新page.json cell信息
     * @param map
     */
    private void updatePagesJson(Map<String, Object> map) {
        if (map == null || map.size() == 0) {
            return;
        }
        IConfigManager manager = AppFactory.instance().getConfigManager();
        if (manager instanceof ConfigManager) {
            final Map pageMap = ((ConfigManager) manager).getPagesMap();
            for (String key : map.keySet()) {
                // Each cell in the parsed file replaces the entry with the same key or is added;
                // cells not in the file stay as they were.
                pageMap.remove(key);
                pageMap.put(key, map.get(key));
            }
        }
    }

    /**
     * 刷新widgets.json内存数据
     * @param map
     */
    private void updateWidgetsJson(Map<String, Map<String, Object>> map) {
        if (map == null || map.size() == 0) {
            return;
        }
        IConfigManager manager = AppFactory.instance().getConfigManager();
        if (manager instanceof ConfigManager) {
            final Map widgetMap = ((ConfigManager) manager).getWidgetMap();
            for (String key : map.keySet()) {
                // Same rule as for pages: parsed widgets replace or add entries by key, and the
                // others remain.
                widgetMap.remove(key);
                widgetMap.put(key, map.get(key));
            }
        }
    }

    public String getPageConfigById(String pageId) {

        return null;
    }

    public String getComponentConfigById(String componentId) {

        return null;
    }

    public String getWidgetConfigById(String cellId){
        return null;
    }
}
