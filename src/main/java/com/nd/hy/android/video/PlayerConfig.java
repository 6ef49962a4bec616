/*
 * Immutable holder for the path of the plugin configuration that PlayerCallback passes to its
 * PluginWrapper; the Builder starts from video_configuration.xml, and setConfigFile replaces that
 * path.
 */
package com.nd.hy.android.video;

/**
 * 播放器配置：插件配置文件（assets 下）
 */
public class PlayerConfig {

    private static final String DEFAULT_CONFIG_FILE = "video_configuration.xml";

    private final String pluginPath;

    private PlayerConfig(Builder builder) {
        this.pluginPath = builder.configFile;
    }

    public String getPluginPath() {
        return pluginPath;
    }

    public static class Builder {
        private String configFile = DEFAULT_CONFIG_FILE;

        public Builder setConfigFile(String configFile) {
            this.configFile = configFile;
            return this;
        }

        public PlayerConfig build() {
            return new PlayerConfig(this);
        }
    }
}
