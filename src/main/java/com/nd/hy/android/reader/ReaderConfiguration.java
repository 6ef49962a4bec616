/*
 * Immutable reader settings made through Builder, holding only the plugin configuration file name,
 * which is the default constant unless configFile() sets another.
 */
package com.nd.hy.android.reader;

/**
 * 阅读器配置：插件配置文件（assets 下）
 */
public class ReaderConfiguration {

    private static final String DEFAULT_CONFIG_FILE = "reader_configuration.xml";

    private final String pluginPath;

    private ReaderConfiguration(Builder builder) {
        this.pluginPath = builder.configFile;
    }

    public String getPluginPath() {
        return pluginPath;
    }

    public static class Builder {
        private String configFile = DEFAULT_CONFIG_FILE;

        public Builder configFile(String configFile) {
            // Returns the builder for chaining; passing null leaves a null path.
            this.configFile = configFile;
            return this;
        }

        public ReaderConfiguration build() {
            return new ReaderConfiguration(this);
        }
    }
}
