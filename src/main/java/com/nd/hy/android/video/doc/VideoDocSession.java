/*
 * Holds per-key document state (open flag, display mode, auto-sync flag, current Document) in a
 * static map. Page and time queries are routed to the doc plugin found under the same key in
 * PluginManager. Sessions are made by SessionBuilder.build, looked up with find, and dropped with
 * release.
 */
package com.nd.hy.android.video.doc;

import com.nd.hy.android.plugin.frame.core.PluginManager;
import com.nd.hy.android.reader.Reader;
import com.nd.hy.android.reader.ReaderLoader;
import com.nd.hy.android.reader.core.model.Document;
import com.nd.hy.android.video.doc.model.VideoDisplayMode;
import com.nd.hy.android.video.doc.plugins.video.DocPlugin;

import java.util.HashMap;
import java.util.Map;

/**
 * 视频文档会话
 */
public class VideoDocSession {

    // 最近创建的Key
    private static String               defaultKey;
    // 会话缓存
    private static Map<String, VideoDocSession> sessions   = new HashMap<String, VideoDocSession>();
    // 当前Key
    private String                      key;
    // 是否打开
    private boolean                     opened     = false;
    // 自动
    private boolean                     autoSync   = true;
    private Document                    document;
    private VideoDisplayMode displayMode = VideoDisplayMode.VIDEO;

    /**
     * 会话建造器
     */
    public static class SessionBuilder {

        private String key;

        public SessionBuilder(String key) {
            this.key = key;
        }

        /**
         * Building replaces any session already stored under the key and makes this key the
         * fallback for find.
         */
        public VideoDocSession build() {
            VideoDocSession.defaultKey = key;
            VideoDocSession.sessions.put(key, new VideoDocSession(key));
            return VideoDocSession.sessions.get(key);
        }
    }

    private VideoDocSession(String key) {
        this.key = key;
    }

    public static VideoDocSession find(String key) {
        // Unknown keys, including ones removed by release, resolve to the session under the most
        // recently built key, or to null if that one was released too.
        return sessions.containsKey(key) ? sessions.get(key) : sessions.get(defaultKey);
    }

    /**
     * 获取文档插件
     * @return DocPlugin
     */
    public DocPlugin getDocPlugin() {
        // Chains the lookups with no null checks, so it throws NullPointerException if no plugin
        // or extension set is registered for the key.
        return (DocPlugin) PluginManager.getInstance().getPlugin(key).getExtensionSet().getPlugin("@+id/video_doc");
    }

    /**
     * 获取文档是否打开
     * @return 文档是否打开
     */
    public boolean isOpened() {
        return opened;
    }

    /**
     * 设置文档是否打开
     * @param opened 文档是否打开
     */
    public void setOpened(boolean opened) {
        this.opened = opened;
    }

    public void setDocument(Document document) {
        this.document = document;

    }

    public Document getDocument() {
        return document;
    }

    /**
     * 获取当前页码
     * @return 当前页码
     */
    public int getPage() {
        // Goes through find(key), so a released session reads from the fallback session's doc
        // plugin; 0 is returned when no reader player exists.
        Reader player = find(key).getDocPlugin().getReaderPlayer();
        return player != null ? player.getPageCount() : 0;
    }

    /**
     * 设置当前页码
     * @param page 当前页码
     */
    public void setPage(int page) {
        Reader player = find(key).getDocPlugin().getReaderPlayer();
        if (player != null) {
            player.gotoPage(page);
        }
    }

    /**
     * 获取文档总页数
     * @return 文档总页数
     */
    public int getPageCount() {
        Reader player = find(key).getDocPlugin().getReaderPlayer();
        return player != null ? player.getPageNumber() : 0;
    }

    /**
     * 获取显示模式
     * @return 显示模式
     */
    public VideoDisplayMode getDisplayMode() {
        return displayMode;
    }

    /**
     * 设置显示模式
     * @param displayMode 显示模式
     */
    public void setDisplayMode(VideoDisplayMode displayMode) {
        this.displayMode = displayMode;
    }

    public void openDocument(ReaderLoader readerLoader) {
        setOpened(true);
        // The open flag and the mode are set before the plugin opens the document, so they already
        // read as open while open() runs.
        displayMode = VideoDisplayMode.VIDEO_AND_DOC;
        getDocPlugin().open(readerLoader);
    }

    /**
     * 释放文档会话
     */
    public void release() {
        // Only removes the map entry; defaultKey and this object's fields stay as they were.
        sessions.remove(key);
    }

    /**
     * 获取视频时间
     * @return 视频时间
     */
    public long getTime() {
        return getDocPlugin().getTime();
    }

    public boolean isAutoSync() {
        return autoSync;
    }

    public void setAutoSync(boolean autoSync) {
        this.autoSync = autoSync;
    }
}
