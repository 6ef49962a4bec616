/*
 * Read-only view over application configuration: identifiers, environment and stage strings,
 * update and lite-app hosts, trial period, and language settings. The language settings come as an
 * i18n map, an enabled set, grouped sets, defaults and ConfigLanguage lists. Android-specific
 * ConfigAndroid entries are also exposed.
 */
package com.nd.smartcan.appfactory.businessInterface.config;

import java.util.List;
import java.util.Map;
import java.util.Set;

public interface IConfigs {


    Map<String,String> getI18n();

    String getAppId();

    String getLabel();

    String getHistoryUrl();

    Set<String> getLanguageEnable();

    String getEnv();

    String getStage();

    String getEnvClient();

    Set<String>[] getLanguageGroup();

    List<ConfigAndroid> getConfigAndroidList();

    Map<String,String> getLanguageDefault();

    List<ConfigLanguage> getLanguage();

    List<ConfigLanguage> getLanguageList();

    String getLauncher();

    String getBuildType();

    int getTrialPeriod();

    String getUpdateHost();

    String getLiteAppHost();

    String getStrictModel();


}
