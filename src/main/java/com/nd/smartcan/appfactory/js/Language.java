/*
 * Serves a light component's translation file to React Native scripts. getLanguage takes the app's
 * configured language and uses getMatchLanguage to pick the best language the component actually
 * ships. It returns the text of i18n/<language>.json under the component's directory, read from
 * the assets or from disk depending on where the component lives. Matching follows the app's
 * config.json: a listed exact language first, then any language group containing it, then the
 * configured default, then the literal default file. The folder path set in getLanguage is shared
 * state that the existence checks during matching rely on.
 */
package com.nd.smartcan.appfactory.js;

import android.content.Context;
import android.text.TextUtils;

import org.apache.commons.io.FileUtils;
import com.nd.android.react.wrapper.ReactNativeContext;
import com.nd.smartcan.appfactory.AppFactory;
import com.nd.smartcan.appfactory.script.common.Path;
import com.nd.smartcan.appfactory.script.hotfix.LightAppFactory;
import com.nd.smartcan.appfactory.script.hotfix.bean.LightComponent;
import com.nd.smartcan.appfactory.utils.ConfigUtils;
import com.nd.smartcan.appfactory.utils.JsonFileUtils;
import com.nd.smartcan.appfactory.utils.LanguagesUtils;
import com.nd.smartcan.appfactory.utils.ProtocolUtils;
import com.nd.smartcan.commons.util.helper.Tools;
import com.nd.smartcan.commons.util.logger.Logger;
import com.nd.smartcan.frame.js.IJsModule;
import com.nd.smartcan.frame.js.annotation.JsMethod;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import org.json.JSONObject;

/**
 * 获取多语言的实现
 * 
 */
public class Language implements IJsModule{
    private static final String I18N        = "i18n";
    private static final String JSON_SUFFIX = ".json";
    private static final String DEFAULT_TYPE = "default";
    private static final String DEFAULT_LANG_TYPE = "zh-CN";
    private static final String CONFIG_PATH = "app_factory/app/config.json";

    /**
     * Path of the file chosen by the latest getLanguage call; overwritten on every call.
     */
    private String langFilePath = null;

    /**
     * The component's i18n folder, set by getLanguage before matching; isLocalLangExist builds its
     * paths from it, so getMatchLanguage must not run before it is set.
     */
    private String langFolderPath = null;


    @Override
    public String getEntryName() {
        return "lang";
    }

    @JsMethod(sync=false)
    public void getLanguage(ReactNativeContext jsInteractive, JSONObject paras){
        String strOriginDefined = AppFactory.instance().getAppLanguageType();
        // Maps the app setting to an enabled language name; an empty result falls back to zh-CN
        // below.
        String langType = ConfigUtils.getEnableLanguageName(strOriginDefined);
        Logger.i(Language.class, "current app language type is " + langType);

        if(TextUtils.isEmpty(langType)){
            Logger.w(Language.class, "Could not get language type, use default zh-cn");
            langType = DEFAULT_LANG_TYPE;
        }

        String strComponentId = (String) jsInteractive.getValue("component_id");
        LightComponent lightComponent = LightAppFactory.getInstance().getLightComponentList()
                .getItem(strComponentId, 1);
        if (lightComponent == null) {
            jsInteractive.fail(ProtocolUtils.getErrorMessage(false, "Could not get lightComponent, componentId:" + strComponentId));
            return;
        }

        String strPath = Path.getPath(jsInteractive.getContext(), lightComponent);

        langFolderPath = strPath + File.separator + I18N;

        String MatchedLangType = getMatchLanguage(jsInteractive.getContext(), langType, lightComponent.getLocation());
        Logger.d(Language.class, "getMatchLanguage " + MatchedLangType);

        // For example, a match of en gives <component dir>/i18n/en.json.
        String langFileName = MatchedLangType + JSON_SUFFIX;
        langFilePath = strPath + File.separator + I18N + File.separator + langFileName;

        Logger.i(Language.class, "The lang locate is: " + langFilePath);

        // Only ASSET and DATA locations are served; every other location falls through to the
        // generic failure at the end.
        if (lightComponent.getLocation() == LightComponent.Location.ASSET){
            Logger.i(Language.class, "getLanguage: Location ASSET");
            if (!isAssetFileExists(jsInteractive.getContext(), langFilePath)) {
                jsInteractive.fail(ProtocolUtils.getErrorMessage(false, "can not find the language file in the asset folder"));
                return;
            }
            else{
                String strFinalString = readAssetFile(jsInteractive.getContext(), langFilePath);
                if (strFinalString == null) {
                    jsInteractive.fail(ProtocolUtils.getErrorMessage(false, "failed to get language file content"));
                    return;
                }
                Logger.i(Language.class, "getLanguage: final string " + strFinalString );
                jsInteractive.success(strFinalString);
                return;
            }

        }
        else if (lightComponent.getLocation() == LightComponent.Location.DATA){
            Logger.i(Language.class, "getLanguage: Location DATA");
            if (!isFileExists(langFilePath)) {
                jsInteractive.fail(ProtocolUtils.getErrorMessage(false, "can not find the language file in the data folder"));
                return;
            }
            else{
                // A null result is treated as an unreadable file.
                String strFinalString = Tools.getFileString(langFilePath);
                if (strFinalString == null) {
                    jsInteractive.fail(ProtocolUtils.getErrorMessage(false, "failed to get language file content"));
                    return;
                }
                jsInteractive.success(strFinalString);
                return;
            }
        }
        else if (lightComponent.getLocation() == LightComponent.Location.ONLINE){
            Logger.i(Language.class, "getLanguage: Location ONLINE");
            // todo; Not support now....
        }
        else{
            Logger.i(Language.class, "getLanguage: Location NOT FOUND");
        }

        Logger.i(Language.class, "getLanguage: failed" );
        jsInteractive.fail(ProtocolUtils.getErrorMessage(false, "error read language file"));
        return ;
    }

    /**
     * 查找匹配的语言
     */
    public String getMatchLanguage(Context context, String originLangType, LightComponent.Location location){
        // Returns null when config.json, its language list, its groups or its default cannot be
        // read; otherwise returns a language name or the literal default.
        String resultLangType = null;

        JSONObject obj = LanguagesUtils.getConfigJson(context, CONFIG_PATH);
        if (obj == null){
            Logger.w(Language.class, "failed to get config.json JSONObject");
            return resultLangType;
        }

        List<String> languagesList =  LanguagesUtils.getLanguageList(obj);
        if (languagesList == null){
            Logger.w(Language.class, "failed to get languages list");
            return resultLangType;
        }
        // A language that is listed and shipped wins outright; a listed language without a local
        // file falls through to the groups.
        if (languagesList.contains(originLangType) && isLocalLangExist(context, originLangType, location)){
            // 如果与手机匹配, 并且本地存在此语言包, 则获取此语言
            Logger.i(Language.class, "find matched language in language_list");
            resultLangType = originLangType;
            return resultLangType;
        }

        List<List<String>> languagesGroup = LanguagesUtils.getLanguageGroup(obj);
        if (languagesGroup == null){
            Logger.w(Language.class, "failed to get languages group");
            return resultLangType;
        }

        // take the first locally available language of any group containing the requested one
        int index = 0;
        // Groups are scanned in config order and members in list order, so the first shipped
        // member wins. For example, a request for zh-TW with group [zh-CN, zh-TW], where only
        // zh-CN.json is present, returns zh-CN.
        while(index < languagesGroup.size()){
            List<String> iterLangList = languagesGroup.get(index);
            if (iterLangList.contains(originLangType)){
                for(String langType : iterLangList){
                    if (isLocalLangExist(context, langType, location)){
                        resultLangType = langType;
                        Logger.i(Language.class, "find matched language in language_group");
                        return resultLangType;
                    }
                }
            }

            ++index;
        }

        // Last resort: the configured default if its file is shipped, otherwise the name default,
        // which resolves to default.json.
        resultLangType = LanguagesUtils.getLanguageDefault(obj);
        if (resultLangType == null) {
            Logger.w(Language.class, "failed to get default language");
            return null;
        }
        if (!isLocalLangExist(context, resultLangType, location)) {
            resultLangType = DEFAULT_TYPE;
        }
        else{
            Logger.i(Language.class, "find matched language in language_default:" + resultLangType);
        }

        return resultLangType;
    }

    /**
     * 判断本地是否存在此语言文件
     */
    private boolean isLocalLangExist(Context context, String langType, LightComponent.Location location){
        String langFileName = langType + JSON_SUFFIX;
        // Built from langFolderPath, so this check reflects whichever component getLanguage last
        // prepared.
        String fullFilePath = langFolderPath + File.separator + langType + JSON_SUFFIX;

        boolean bIsExist = false;
        // Only DATA and ASSET components can be checked; any other location counts as missing.
        if (location == LightComponent.Location.DATA){
            bIsExist = isFileExists(fullFilePath);
        }
        else if (location == LightComponent.Location.ASSET) {
            bIsExist = isAssetFileExists(context, fullFilePath);
        }
        else{
            Logger.w(this.getClass(), "Should not be here!!, Location must local");
        }

        return  bIsExist;
    }

    /**
     * 判断asset下面文件是否存在
     */
    private boolean isAssetFileExists(Context context, String fileName){
        InputStream is = null;
        // Existence is probed by opening the asset. An IOException means it is absent, and any
        // stream that did open is closed in finally.
        try{
            is = context.getAssets().open(fileName);
            return true;
        }
        catch(IOException e){

        }
        finally {
            if (is != null){
                try{
                    is.close();
                }catch (IOException e){
                    e.printStackTrace();
                }
            }
        }

        return false;
    }

    /**
     * 判断本地文件是否存在
     */
    private boolean isFileExists(String filePath) {
        // Plain existence check; a directory with this name also counts.
        File file = new File(filePath);
        return  file.exists();
    }

    /**
     * 读取asset下文件
     */
    private String readAssetFile(Context context, String fileName){
        // Delegates to JsonFileUtils, whose null result getLanguage treats as a read failure.
        return JsonFileUtils.getJosnFromFile(context, fileName);
    }

    /**
     * 读取文本文件
     */
    private String readFile(String filePath) throws IOException{
        // Decodes the whole file as UTF-8; read errors propagate as IOException.
        byte[] bts = FileUtils.readFileToByteArray(new File(filePath));
        return new String(bts, "UTF-8");
    }
}
