/*
 * Tracks which media type names an engine supports and filters video lists by type. The list
 * starts from the built-in f4v,flv,mp4,mp3 string, is replaced by any comma-joined list saved in
 * the video_type_manager preferences under a key chosen by engine type, and removeType shrinks it
 * and writes it back. Preferences are reached through a weakly held Context, which must still be
 * alive when these methods run.
 */
package com.nd.hy.android.video.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.nd.hy.android.video.core.model.Video;
import com.nd.hy.android.video.engine.model.EngineType;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class VideoTypeFilter {
    private WeakReference<Context> contextRef;
    private List<String> typeNames;
    private final String supportedTypes = "f4v,flv,mp4,mp3";
    private EngineType engineType;

    /**
     * 引擎对应的支持视频和音频{@link #supportedTypes}
     */
    public VideoTypeFilter(Context context, EngineType engineType) {
        this.contextRef = new WeakReference<Context>(context);
        this.engineType = engineType;
        typeNames = loadTypes(splitTypes(supportedTypes));
    }

    public boolean isSupported(String type) {
        return containsType(type);
    }

    /**
     * Exact, case-sensitive match against the in-memory list.
     */
    private boolean containsType(String type) {
        for (String s : typeNames) {
            if (s.equals(type)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Unlike excludeType, this also drops the type from the saved list, so filters built later for
     * the same engine key no longer report it as supported.
     */
    public List<Video> removeType(String type, List<Video> origin) {
        removeFromPrefs(type);
        return excludeType(type, origin);
    }

    /**
     * 从视频列表中仅仅去掉对应类型的视频，不会更改sp中保存的视频类型列表
     *
     * @param type   要去掉的视频类型
     * @param origin 原始视频列表
     * @return 去掉该类型后的视频列表
     */
    public List<Video> excludeType(String type, List<Video> origin) {
        // Builds a new list in original order; origin itself is not modified.
        List<Video> videoList = new ArrayList<>();
        for (Video video : origin) {
            if (!type.equals(video.getType().getTypeName())) {
                videoList.add(video);
            }
        }
        return videoList;
    }

    /**
     * @param removeType 不支持的视频类型
     */
    private void removeFromPrefs(String removeType) {
        // Only the first matching name is removed, and breaking right after keeps the for-each
        // loop from continuing over the modified list; the list is saved even when nothing
        // matched.
        for (String typeName : typeNames) {
            if (removeType.equals(typeName)) {
                typeNames.remove(removeType);
                break;
            }
        }
        saveTypes();
    }

    /**
     * 保存支持的类型
     */
    private void saveTypes() {
        SharedPreferences preferences = contextRef.get()
                .getSharedPreferences("video_type_manager", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(prefKey(), joinTypes(typeNames));
        editor.apply();
    }

    /**
     * 读取存储的支持类型
     *
     * @param supportedTypes 预先配置的支持类型，未存储时原样返回
     * @return 支持类型
     */
    public List<String> loadTypes(List<String> supportedTypes) {
        Context context = contextRef.get();
        SharedPreferences preferences = context.getSharedPreferences("video_type_manager", Context.MODE_PRIVATE);
        String typeString = preferences.getString(prefKey(), "");
        if (TextUtils.isEmpty(typeString)) {
            // this.supportedTypes is the field string and is only logged here; the parameter list
            // is what gets returned when nothing is stored.
            typeString = this.supportedTypes;
            PlayerLog.logSupportedType(contextRef.get(), typeString);
        } else {
            PlayerLog.logSupportedType(contextRef.get(), typeString);
            // A stored value replaces the caller's list entirely, so a saved list of mp4,mp3
            // yields just those two names.
            supportedTypes = splitTypes(typeString);
        }
        return supportedTypes;
    }

    private String prefKey() {
        // ORIGINAL maps to original_type_list and both VLC engines share vlc_type_list; any other
        // engine type falls back to the key none.
        String key = "none";
        switch (engineType) {
            case ORIGINAL:
                key = "original_type_list";
                break;
            case VLC_NEW:
            case VLC:
                key = "vlc_type_list";
                break;
        }
        return key;
    }

    private String joinTypes(List<String> types) {
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < types.size(); i++) {
            String type = types.get(i);
            builder.append(type);
            if (i < types.size() - 1) {
                builder.append(",");
            }
        }
        return builder.toString();
    }

    private List<String> splitTypes(String joinedTypes) {
        // For example f4v,flv,mp4,mp3 becomes four names; joinTypes rebuilds the same string with
        // no trailing comma.
        String[] typeArray = joinedTypes.split(",");
        List<String> typeList = new ArrayList<>();
        Collections.addAll(typeList, typeArray);
        return typeList;
    }

}
