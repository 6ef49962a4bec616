/*
 * Finds the exercise config array for the current course and derives a learn mode, a lock state
 * and a special flag from it. getCourseConfig looks first in a map parsed from the online
 * parameter exercise_config, then in a map taken from the session cache. It returns an empty array
 * when neither map holds the course. getLearnMode, isLocked and isSpecialMode all call it and read
 * fixed indices of the array.
 */
package com.hy.up91.android.edu.view;

import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.hy.up91.android.edu.base.constant.AppConstants;
import com.nd.hy.android.hermes.assist.AssistModule;
import com.nd.hy.android.hermes.assist.AssistSession;
import com.nd.hy.android.hermes.assist.util.OnlineParamUtils;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * 获取当前课程下的做题模式：
 * <p/>
 * 1.返回课程的总控制模式 length=0; 异常状态 maxState = -1
 * <p/>
 * 2.正常模式,
 * 异常模式 也就是练习模式和考试模式都关闭时
 * 标准模式 也就是练习模式和考试模式都开启时
 * <p/>
 * 3.正常模式下,出错模式,
 * 练习模式开启 maxState = 1（循环做题）,
 * 考试模式开启 maxState = 2（标准做题）,
 * 异常错误状态 maxState = -1
 * <p/>
 * 4.正常模式下,获取练习模式下的菜单选择状态:
 * maxState = 4 允许做过的题
 * maxState = 5 允许做对的题
 * maxState = 6 允许错过的题
 */
public class ExerciseConfig {

    /**
     * Outer key is the config key, inner key is the course id as a string. It is null until a
     * parse succeeds and again after clearCache.
     */
    private static Map<String, Map<String, int[]>> configCache;
    /**
     * Loaded once from the session and never reset by clearCache.
     */
    private static Map<String, Map<String, int[]>> fallbackCache;

    /**
     * [UC,脚标为1时]控制当前课程的总模式
     * [免费,脚标为2时]是否开启练习模式。1:开启，0:关闭
     * [免费,脚标为3时]是否开启考试模式。1:开启，0:关闭
     * [免费,脚标为4时]练习模式下是否出模式。1:开启，0:关闭。免费导航检测使用。
     * [免费,脚标为5时]是否为优才计划。1:是，0:否。免费导航检测使用。
     * [收费用]不变
     */
    public static int[] getCourseConfig() {
        int[] u = new int[0];
        String currentCourseId = String.valueOf(AssistModule.INSTANCE.getUserState().getCurrentCourseId());
        // Lazy 加载线上模式
        if (configCache == null) {
            String configJson = OnlineParamUtils.getParamValue("exercise_config");
            if (!TextUtils.isEmpty(configJson)) {
                Gson gson = new Gson();
                try {
                    if (configCache == null) {
                        // If parsing throws, the assignment never happens, the error is logged
                        // below, and the next call parses again.
                        configCache = gson.fromJson(configJson, new TypeToken<HashMap<String, HashMap<String, int[]>>>() {
                        }.getType());
                    }
                    // Used only for the log line; the value is looked up again below.
                    int[] courseConfig = configCache != null && configCache.containsKey(AppConstants.CONFIG_KEY) ? configCache.get(String.valueOf(AppConstants.CONFIG_KEY)).get(currentCourseId) : null;
                    Log.d(ExerciseConfig.class.getSimpleName(), "currentCourseId = " + currentCourseId + "--courseConfig = " + Arrays.toString(courseConfig));
                } catch (Exception e) {
                    Log.d(ExerciseConfig.class.getSimpleName(), "read online config error");
                }
            }
        }

        // 优才计划作特判
        // 优才计划一旦开启即视为收费模式
        Map<String, int[]> specialConfig = null;
        if (configCache != null && configCache.containsKey(AppConstants.CONFIG_KEY)) {
            specialConfig = configCache.get(String.valueOf(AppConstants.CONFIG_KEY));
            if (specialConfig != null && specialConfig.containsKey(currentCourseId)) {
                return specialConfig.get(currentCourseId);
            }
        }

        // 从缓存中读取
        if (fallbackCache == null) {
            fallbackCache = AssistSession.getInstance().getCacheMap();
        }
        // 优才计划作特判
        // 优才计划一旦开启即视为收费模式
        if (fallbackCache != null && fallbackCache.containsKey(AppConstants.CONFIG_KEY)) {
            specialConfig = fallbackCache.get(String.valueOf(AppConstants.CONFIG_KEY));
        }
        // A hit in the online map has already returned. Here the session map replaces
        // specialConfig when it holds the key; otherwise the result stays the empty array.
        u = specialConfig != null && specialConfig.containsKey(currentCourseId) ? specialConfig.get(currentCourseId) : u;

        return u;
    }

    public static int getLearnMode() {
        int u = 0;
        int[] courseConfig = getCourseConfig();
        if (courseConfig.length == 0) {//当前课程无效
            u = -1;
        } else if (courseConfig[1] == 1) {//[UC]课程是否免费
            // When index 1 is 1, the switches are skipped: index 5 equal to 1 gives 6, and
            // anything else gives -1.
            u = courseConfig[5] == 1 ? 6 : -1;//[免费]课程是否是优才计划
        } else {//[免费]课程
            //练习模式、考试模式的开关
            int[] courseStatusArray = {courseConfig[2], courseConfig[3], courseConfig[5]};
            // Sums the practice, exam and special switches at indices 2, 3 and 5. With two on, {1,
            // 0, 1} gives 3, {0, 1, 1} gives 2 and {1, 1, 0} gives 1. All three on leaves the
            // result at 0.
            int openModeCount = 0;
            for (int i = 0; i < courseStatusArray.length; i++) {
                openModeCount += courseStatusArray[i];
            }
            if (openModeCount == 0) {//全关闭
                u = -1;
            } else if (openModeCount == 3) {//全开启
            } else if (openModeCount == 1) {//开启一个
                // The position of the single switch that is on picks 4, 5 or 6; for example, {0,
                // 1, 0} gives 5.
                u = (courseStatusArray[0] == 1) ? 4 : ((courseStatusArray[1] == 1) ? 5 : 6);
            } else {//开启两个
                u = (courseStatusArray[0] == 1) ? ((courseStatusArray[1] == 1) ? 1 : 3) : 2;
            }
        }
        return u;
    }

    public static boolean isLocked() {
        boolean u = true;
        // A logged-in user always gets true. A logged-out user gets true only when a config exists
        // and its index 1 is 0.
        if (!AssistSession.getInstance().isLoggedIn()) {
            int[] config = getCourseConfig();
            return config.length <= 0 ? false : config[1] == 0;
        }
        return u;
    }

    public static boolean isSpecialMode() {
        int[] config = getCourseConfig();
        return config.length > 0 ? config[5] == 1 : false;
    }

    public static void clearCache() {
        configCache = null;
    }
}
