/*
 * Wraps a page URI and derives two values from its path: the page name after the last slash, and
 * the path of the component's "main.bundle" file. The bundle path joins the install directory Path
 * gives for the component with the directory part of the URI path. A string that cannot be parsed
 * as a URI leaves the wrapper empty, and both lookups then return null.
 */
package com.nd.smartcan.appfactory.script.react;

import android.content.Context;
import android.text.TextUtils;

import com.nd.smartcan.appfactory.script.common.Path;
import com.nd.smartcan.appfactory.script.hotfix.LightAppFactory;
import com.nd.smartcan.appfactory.script.hotfix.bean.LightComponent;
import com.nd.smartcan.appfactory.vm.PageUri;
import com.nd.smartcan.commons.util.logger.Logger;

import java.io.File;
import java.net.URI;
import java.net.URISyntaxException;

/**
 *
 * @description react uri 包装类
 *
 */
public class ReactUri {

    private URI mUri;

    public ReactUri(PageUri pageUri){
        // Takes the URI already parsed by PageUri.
        mUri = pageUri.getURI();
    }

    public ReactUri(String uri){
        try {
            mUri = new URI(uri);
        } catch (URISyntaxException e) {
            Logger.e("ReactUri", "传入的protocolUrl无法转成URI : " + uri);
            mUri = null;
        }
    }

    /**
     * 获取页面名称
     * @return 若还没有设置路径或者传入的Uri为非标准路径，则返回Null
     */
    public String getPageName(){
        if (null == mUri){
            return null;
        }

        String path = mUri.getPath();
        String result = null;
        // A path with no slash is rejected; for path "/demo/home" the result is "home", and for
        // "/" it is the empty string.
        if (TextUtils.isEmpty(path) || path.lastIndexOf("/") == -1){
            Logger.e(getClass(), mUri.toString() +" is a invalid uri");
            return result;
        }

        if ( path.lastIndexOf("/") != -1){
            result = path.substring(path.lastIndexOf("/") + 1);
        }

        return result;
    }

    /**
     * 获取bundle的URI
     * @return 若还没有设置路径或者传入的Uri为非标准路径，则返回Null
     */
    public String getBundleUri(Context context, String componentId){
        if (null == mUri){
            return null;
        }

        String result = null;
        // A component missing from the list yields null, as its fields cannot be read.
        LightComponent lightComponent = LightAppFactory.getInstance().getLightComponentList().getItem(componentId, 1);
        if (null == lightComponent){
            return result;
        }

        // The directory is resolved from the component's type, location and creation time; an
        // empty result is logged and gives null.
        String filePath = Path.getPath(context, componentId, lightComponent.getType(), lightComponent.getLocation(), lightComponent.getCreateTime());
        if (TextUtils.isEmpty(filePath)){
            Logger.e(getClass(), mUri.toString() + " is not exist");
            return result;
        }

        String path = mUri.getPath();
        if ( TextUtils.isEmpty(path) || path.lastIndexOf("/") == -1 ){
            Logger.e(getClass(), mUri.toString() + " is a invalid uri");
            return result;
        }

        // With install directory P and URI path "/demo/home" this gives P + "/demo" + separator +
        // "main.bundle", so the page's directory decides which bundle file is used.
        result = filePath + path.substring(0, path.lastIndexOf("/")) + File.separator + "main.bundle";

        if ( lightComponent.getLocation() == LightComponent.Location.ASSET){
            result = "assets://"+ result;
        }
        return result;
    }

}
