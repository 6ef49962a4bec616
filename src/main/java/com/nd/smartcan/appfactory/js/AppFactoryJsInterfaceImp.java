/*
 * Exposes native app operations to JavaScript pages under the entry names in MODULE_NAME, and
 * every @JsMethod here takes the bridge's INativeContext plus the caller's JSON argument object.
 * Synchronous methods return a JSON string built by ProtocolUtils, JsSdkError or a config bean, or
 * "{}", while asynchronous ones answer later through context.success or context.fail.
 * goPageForResult pairs a random request code with an ActivityResultCallback so the later result
 * reaches the right caller. Menu registration must build a MenuBean with initMenuBean, parse its
 * locations, register it with JsBridgeManager and only then ask the hosting activity to show it.
 * The class holds no instance state; shared state lives in the AppFactory and JsBridgeManager
 * singletons.
 */
package com.nd.smartcan.appfactory.js;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import com.nd.android.exception.BusinessException;
import com.nd.android.exception.ExcLevel;
import com.nd.android.skin.Skin;
import com.nd.android.skin.listener.SkinLoadListener;
import com.nd.smartcan.appfactory.AppFactory;
import com.nd.smartcan.appfactory.Config.Bean.IConfigBean;
import com.nd.smartcan.appfactory.Config.IConfigManager;
import com.nd.smartcan.appfactory.R;
import com.nd.smartcan.appfactory.businessInterface.IContainInterface;
import com.nd.smartcan.appfactory.businessInterface.INavigationBarInterface;
import com.nd.smartcan.appfactory.component.ICallBackListener;
import com.nd.smartcan.appfactory.script.common.JsBridgeManager;
import com.nd.smartcan.appfactory.script.common.MenuBean;
import com.nd.smartcan.appfactory.script.webkit.WebViewActivity;
import com.nd.smartcan.appfactory.script.webkit.utils.WebViewConst;
import com.nd.smartcan.appfactory.utils.ConfigUtils;
import com.nd.smartcan.appfactory.utils.JsonFileUtils;
import com.nd.smartcan.appfactory.utils.ProtocolUtils;
import com.nd.smartcan.appfactory.vm.PageUri;
import com.nd.smartcan.commons.util.language.JsonUtils;
import com.nd.smartcan.commons.util.logger.Logger;
import com.nd.smartcan.frame.js.ActivityResultCallback;
import com.nd.smartcan.frame.js.IJsModule;
import com.nd.smartcan.frame.js.INativeContext;
import com.nd.smartcan.frame.js.JsSdkError;
import com.nd.smartcan.frame.js.annotation.JsMethod;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Random;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * js框架与AppFactory交互
 */
public final class AppFactoryJsInterfaceImp implements IJsModule {

    /**
     * Log tag
     */
    public static final String TAG = "AppFactoryJsInterfaceImp";
    /**
     * context or param is null message
     */
    public static final String ERROR_CONTENT_PARA = "context or param is null";
    /**
     * AppFactory_module_name
     */
    public static final String MODULE_NAME = "AppFactory,sdp.appfactory";

    /**
     * 返回结果 定义为 resultCode =-1000 时，表示失败
     */
    public static final int RESULT_FAILURE = -1000;

    /**
     * The two entry names that MODULE_NAME joins with a comma.
     */
    private static final String APPFACTORY = "AppFactory";
    private static final String SDP_APPFACTORY = "sdp.appfactory";

    /**
     * Plain strings passed to context.success and context.fail by the asynchronous methods; they
     * are not JSON.
     */
    private static final String SUCCESS = "success";
    /**
     * Default result of most synchronous lookups when anything is missing, and the payload sent
     * when an activity result carries no extras.
     */
    private static final String EMPTY_RETURN = "{}";
    private static final String FAILURE = "failure";
    /**
     * Argument key read by both getBuildConfig and getWidgetConfig.
     */
    public static final String WIDGET_ID = "widgetId" ;
    
    
    /**
     * @param context    JS框架上下文对象
     * @param jsonObject 前端传过来的参数 json
     * @return String  返回的结果json
     */
    @JsMethod(sync = true)
    public String goPage(INativeContext context, JSONObject jsonObject) {
        // Checks run in a fixed order (null argument, empty page, invalid PageUri), and the first
        // failure becomes a ProtocolUtils error message with a false flag.
        String stringResult;
        if (jsonObject == null) {
            Logger.w(TAG, "param is null");
            stringResult = ProtocolUtils.getErrorMessage(false, "param is null");
        } else {
            // optString yields "" for a missing key, so the emptiness check below also covers an
            // absent "page".
            final String page = jsonObject.optString("page");
            if (TextUtils.isEmpty(page)) {
                stringResult = ProtocolUtils.getErrorMessage(false, "page param  is null");
            } else if (!AppFactory.instance().isValidPageUrl(new PageUri(page))) {
                stringResult = ProtocolUtils.getErrorMessage(false, "page 无效的url 请检查 " + page);
            } else {

                //是否runInUI
                boolean isRunInUi = jsonObject.optBoolean("runInUI");
                Logger.i(TAG, "isRunInUi = " + isRunInUi);
                // Posting to the UI thread needs an Activity; with runInUI false, or a
                // non-Activity context, goPage runs on the calling thread.
                if (isRunInUi && (context.getContext() instanceof Activity)) {
                    Logger.i(TAG, "从ui线程goPage");
                    Activity activity = (Activity) context.getContext();
                    // The runnable is only queued here, so the success result below is returned
                    // before the navigation actually happens.
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            AppFactory.instance().goPage(context.getContext(), page);
                        }
                    });
                } else {
                    AppFactory.instance().goPage(context.getContext(), page);
                }
                // Success is reported in both branches; it means the request was accepted, not
                // that the page opened.
                stringResult = ProtocolUtils.getSuccessMessage(true);
            }
        }
        return stringResult;
    }

    /**
     * Asynchronous: the JS caller gets its answer only when the started page returns an activity
     * result, or at once through fail when validation rejects the request.
     */
    @JsMethod(sync = false)
    public void goPageForResult(final INativeContext context, JSONObject jsonObject) {
        if (jsonObject == null) {
            Logger.w(TAG, "param is null");
            context.fail(FAILURE);
        } else {
            // Same checks as goPage, but each rejection goes to context.fail with the FAILURE
            // string instead of a returned message.
            final String pageUrl = jsonObject.optString("page");
            if (TextUtils.isEmpty(pageUrl)) {
                Logger.w(TAG, "page param is null");
                context.fail(FAILURE);
            } else if (!AppFactory.instance().isValidPageUrl(new PageUri(pageUrl))) {
                Logger.w(TAG, "page 无效的url 请检查 " + pageUrl);
                context.fail(FAILURE);
            } else {
                PageUri pageUri = new PageUri(pageUrl);
                // Only the "cmp" protocol passes, because the result path depends on a native
                // component page returning an activity result.
                if(!"cmp".equals(pageUri.getProtocol())){
                    //目前只支持组件模式
                    Logger.w(TAG, "page 只支持cmp协议,即原生组件页面 " + pageUrl);
                    context.fail(FAILURE);
                    return;
                }
                
                // 随机数可以当做唯一值标识通过goPageForResult进行发送和接受的数据
                final int code = new Random().nextInt(60000);

                // The callback is set on the bridge's activity before navigation starts, so a
                // result cannot arrive before a listener exists.
                context.getActivity().setActivityResultCallback(new ActivityResultCallback() {
                    @Override
                    public void onActivityResult(int requestCode, int resultCode, Intent data) {
                        // Results carrying any other request code are ignored, leaving the JS call
                        // waiting.
                        if (code == requestCode) {
                            // Only resultCode -1000 counts as failure; every other code, including
                            // the platform's RESULT_OK and RESULT_CANCELED, takes the success
                            // branch.
                            if (RESULT_FAILURE == resultCode) {
                                if (data != null) {
                                    Bundle bundle = data.getExtras();
                                    // getBundleData returns null for missing or empty extras or a
                                    // failed conversion, and then "{}" is sent so the caller still
                                    // gets a payload.
                                    JSONObject jsonObject = getBundleData(bundle);
                                    if (jsonObject != null) {
                                        Logger.w(TAG, "returns result with exception");
                                        //使用 fail 回调，返回错误信息
                                        context.fail(jsonObject);
                                    } else {
                                        context.fail(EMPTY_RETURN);
                                    }
                                } else {
                                    context.fail(EMPTY_RETURN);
                                }
                            } else {
                                // Mirror of the failure branch: converted extras go to success,
                                // otherwise "{}".
                                if (data != null) {
                                    Bundle bundle = data.getExtras();
                                    JSONObject jsonObject = getBundleData(bundle);
                                    if (jsonObject != null) {
                                        Logger.i(TAG, "returns result success");
                                        context.success(jsonObject);
                                    } else {
                                        context.success(EMPTY_RETURN);
                                    }
                                } else {
                                    context.success(EMPTY_RETURN);
                                }
                            }
                        }
                    }
                });
                
                Logger.i(TAG, "通过js接口调用应用工厂goPageForResult, uri = " + pageUrl + ", 如果页面跳转失败或者接口无响应，建议检查该uri是否合法、指向的组件页面是否存在.");
                // The listener supplies the request code to start the page with and the activity
                // that must receive its result.
                AppFactory.instance().goPageForResult(pageUri,
                        new ICallBackListener() {
                            @Override
                            public int getRequestCode() {
                                return code;
                            }

                            @Override
                            public Activity getActivityContext() {
                                // 父Activity实现IContainInterface时由父Activity接收返回结果，否则直接使用当前Activity
                                Activity cx = (Activity)context.getContext();
                                // For an activity embedded in a container parent, getParent is
                                // non-null; if that parent implements IContainInterface it
                                // receives the result, else the current activity does.
                                if(cx != null && cx.getParent() instanceof IContainInterface){
                                    Activity px = cx.getParent();
                                    return px;
                                }
                                return cx;
                            }
                        });
            }
        }
    }

    /**
     * Copies each bundle entry into a JSONObject with put, e.g. extras {name="a", count=3} give
     * {"name":"a","count":3}. Returns null for a null or empty bundle, and also when put throws,
     * which JSONObject does for NaN or infinite numbers.
     */
    public JSONObject getBundleData(Bundle bundle) {
        JSONObject jsonObject = null;
        if (bundle != null && bundle.size() > 0) {
            Set<String> keySet = bundle.keySet();
            jsonObject = new JSONObject();
            try {
                for (String key : keySet) {
                    jsonObject.put(key, bundle.get(key));
                }
            } catch (JSONException e) {
                Logger.w(TAG, "JSONException : " + e.getMessage());
                // The partly filled object is dropped, so callers only ever see a complete
                // conversion or null.
                jsonObject = null;
            }
        }
        return jsonObject;
    }

    /**
     * @param context    JS框架上下文对象
     * @param jsonObject 前端传过来的参数 json
     * @return String    返回的结果json, 其中 data.exist 表示组件是否存在
     */
    @JsMethod(sync = true)
    public String existComponent(INativeContext context, JSONObject jsonObject) {
        // Returns a success message whose "exist" field holds AppFactory's componentExist answer,
        // or an error message when the argument or "comId" is missing.
        String stringResult;
        if (jsonObject == null) {
            Logger.w(TAG, "param is null");
            stringResult = ProtocolUtils.getErrorMessage(false, "param is null");
        } else {
            String comId = jsonObject.optString("comId");
            String exist = "exist";
            if (TextUtils.isEmpty(comId)) {
                stringResult = ProtocolUtils.getErrorMessage(false, "comId param  is null");
            } else {
                boolean isExist = AppFactory.instance().componentExist(comId);

                // A component that does not exist is still a successful call; absence shows only
                // as exist=false.
                stringResult = ProtocolUtils.getSuccessMessage(true, exist, isExist);
            }
        }

        return stringResult;
    }

    /**
     * 关闭当前的Activity
     *
     * @param context    JS框架上下文对象
     * @param jsonObject 前端传过来的参数 json
     */
    @JsMethod(sync = true)
    public void finishCurrentPage(INativeContext context, JSONObject jsonObject) {
        // Any exception from finishing is caught and logged, so the JS call never fails; with a
        // null context or activity nothing happens. The argument object is not read.
        try {
            if (context != null && context.getActivity() != null) {
                context.getActivity().finish();
            }
        } catch (Exception e) {
            Logger.e(TAG, "js 关闭当前页面失败-----------------------");
        }
    }

    /**
     * @param context    JS框架上下文对象
     * @param jsonObject 前端传过来的参数 json
     * @return String  返回的结果json
     */
    @JsMethod(sync = true)
    public String showNotification(INativeContext context, JSONObject jsonObject) {
        // Needs non-empty "title" and "message"; the notification uses the title as ticker and
        // heading and the message as body.
        String stringResult;
        if (jsonObject == null) {
            Logger.w(TAG, "param is null");
            stringResult = ProtocolUtils.getErrorMessage(false, "param is null");
        } else {
            String title = jsonObject.optString("title");
            String message = jsonObject.optString("message");
            if (TextUtils.isEmpty(title)) {
                stringResult = ProtocolUtils.getErrorMessage(false, "title param  is null");
            } else if (TextUtils.isEmpty(message)) {
                stringResult = ProtocolUtils.getErrorMessage(false, "message param  is null");
            } else {
                //点击通知信息栏响应事件的广播
                Intent mIntent = new Intent(context.getContext(), AppFactoryJsNotificationBroadcastReceiver.class);
                // Explicit receiver class plus a fixed action, so a tap on the notification is
                // delivered as a broadcast to that receiver.
                mIntent.setAction("appfactory_js_notification");
                // Request code 0 with FLAG_UPDATE_CURRENT means every notification shares one
                // PendingIntent that is updated in place; FLAG_IMMUTABLE satisfies the mutability
                // flag newer Android versions require.
                PendingIntent pi = PendingIntent.getBroadcast(context.getContext(), 0, mIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

                //设置通知栏图标：配置了notice环境时使用android_notice，否则使用默认的ic_launcher
                String icon = AppFactory.instance().getEnvironment("notice");

                // Any non-empty "notice" environment value switches to android_notice; an unset or
                // empty value keeps ic_launcher.
                int iconR = R.drawable.ic_launcher;
                if (!TextUtils.isEmpty(icon)) {
                    iconR = R.drawable.android_notice;
                }

                // getNotification() is the older name for Notification.Builder.build().
                Notification noti = new Notification.Builder(context.getContext())
                        .setSmallIcon(iconR)
                        .setTicker(title)
                        .setContentTitle(title)
                        .setContentText(message)
                        .setContentIntent(pi).getNotification();
                // 点击后自动清除通知
                noti.flags = Notification.FLAG_AUTO_CANCEL;
                // Keeps the legacy icon field in step with the small icon set on the builder.
                noti.icon = iconR;

                NotificationManager mNotificationManager = (NotificationManager) context.getContext().getSystemService(Context.NOTIFICATION_SERVICE);
                // The fixed id 1 makes each new notification from this method replace the previous
                // one instead of stacking.
                mNotificationManager.notify(1, noti);
                stringResult = ProtocolUtils.getSuccessMessage(true);
            }
        }
        return stringResult;
    }

    /**
     * 根据当前组件Id获取组件配置
     *
     * @param context    JS框架上下文对象
     * @param jsonObject 前端传过来的参数 json
     * @return String  返回的结果json
     */
    @JsMethod(sync = true)
    public String getComponentConfig(INativeContext context, JSONObject jsonObject) {
        // Unlike getPageConfig, the id comes from the bridge context value "component_id", not
        // from the argument object, which is ignored; any missing piece leaves "{}".
        String stringResult = EMPTY_RETURN;
        if (context == null) {
            Logger.w(TAG, "param  context is null");
        } else {
            // String concatenation turns whatever object the context holds into its string form
            // before the lookup.
            String componentId = "" + context.getValue("component_id");

            if (componentId == null || componentId.trim().length() == 0) {
                Logger.w(TAG, "组件id 是 null");
            } else {
                IConfigManager iConfigManager = AppFactory.instance().getConfigManager();
                if (null == iConfigManager) {
                    Logger.w(TAG, "iConfigManager is null");
                } else {
                    IConfigBean iConfigBean = iConfigManager.getComponentConfigBean(componentId);
                    if (null == iConfigBean) {
                        Logger.w(TAG, "iConfigBean is null");
                    } else {
                        stringResult = iConfigBean.toJsString();
                    }
                }
            }
        }

        return stringResult;
    }

    /**
     * 获取微服务信息
     *
     * @param context    JS框架上下文对象
     * @param jsonObject 前端传过来的参数 json
     * @return String  返回的结果json
     */
    @JsMethod(sync = true)
    public String getServiceConfig(INativeContext context, JSONObject jsonObject) {
        // The id comes from the argument's "componentId" first and falls back to the context's
        // "component_id"; the bean comes from getServiceBean, with "{}" on any gap.
        String stringResult = EMPTY_RETURN;
        if (context == null) {
            Logger.w(TAG, "param  context is null");
        } else {
            String componentId = null;
            if (jsonObject != null) {
                // optString returns "" for a missing key, so trim never sees null here.
                componentId = jsonObject.optString("componentId").trim();
            }
            if (TextUtils.isEmpty(componentId)) {
                Object obj = context.getValue("component_id");
                if (obj != null) {
                    componentId = obj.toString();
                }
            }

            // The trim check also rejects a fallback id made only of spaces.
            if (componentId == null || componentId.trim().length() == 0) {
                Logger.w(TAG, "组件id 是 null");
            } else {
                IConfigManager iConfigManager = AppFactory.instance().getConfigManager();
                if (null == iConfigManager) {
                    Logger.w(TAG, "iConfigManager is null");
                } else {
                    IConfigBean iConfigBean = iConfigManager.getServiceBean(componentId);
                    if (null == iConfigBean) {
                        Logger.w(TAG, "iConfigBean is null");
                    } else {
                        stringResult = iConfigBean.toJsString();
                    }
                }
            }
        }

        return stringResult;
    }

    /**
     * 获取js框架文件的入口名称,即用js调用native方法时的类引用名
     */
    @Override
    public String getEntryName() {
        // Both entry names come back in one comma-separated string, so scripts can reach this
        // module under either name.
        return MODULE_NAME;
    }

    /**
     * 根据页面Id获取页面配置
     *
     * @param context    JS框架上下文对象
     * @param jsonObject 前端传过来的参数 json
     * @return String  返回的结果json
     */
    @JsMethod(sync = true)
    public String getPageConfig(INativeContext context, JSONObject jsonObject) {
        // Looks up the "pageId" key and, with isComponent false, reads the page bean.
        return getConfigJsStr(context, jsonObject, "pageId", false);
    }

    /**
     * Shared lookup: param names the argument key holding the id and isComponent selects
     * getComponentConfigBean over getPageConfigBean. Every missing input, manager or bean is
     * logged and yields "{}".
     */
    private String getConfigJsStr(INativeContext context, JSONObject jsonObject, String param, boolean isComponent) {
        String stringResult = EMPTY_RETURN;
        if (context == null) {
            Logger.w(TAG, "param  context is null");
        } else {
            if (null == jsonObject) {
                Logger.w(TAG, "param JSONObject is null");
            } else {
                String id = jsonObject.optString(param);
                if (TextUtils.isEmpty(id)) {
                    Logger.w(TAG, "param " + param + " is null");
                } else {
                    IConfigManager iConfigManager = AppFactory.instance().getConfigManager();
                    if (null == iConfigManager) {
                        Logger.w(TAG, "iConfigManager is null");
                    } else {
                        IConfigBean iConfigBean;
                        if (isComponent) {
                            iConfigBean = iConfigManager.getComponentConfigBean(id);
                        } else {
                            iConfigBean = iConfigManager.getPageConfigBean(id);
                        }
                        if (null == iConfigBean) {
                            Logger.w(TAG, "iConfigBean is null");
                        } else {
                            stringResult = iConfigBean.toJsString();
                        }
                    }
                }
            }
        }

        return stringResult;
    }

    /**
     * 隐藏/显示 导航栏
     *
     * @param context    JS框架上下文对象
     * @param jsonObject 前端传过来的参数 json
     */
    @JsMethod(sync = true)
    public void navigationBar(INativeContext context, JSONObject jsonObject) {
        // optBoolean defaults to false, so a missing "display" key passes false to the host; hosts
        // that do not implement INavigationBarInterface ignore the call.
        if (null == context) {
            Logger.w(TAG, "param context is null");
        } else {
            if (null == jsonObject) {
                Logger.w(TAG, "param JSONObject is null");
            } else {
                boolean display = jsonObject.optBoolean("display");
                Object object = context.getContext();
                // 判断是否继承  INavigationBarInterface，如果是，则设置其显示导航栏，隐藏导航栏
                if (object instanceof INavigationBarInterface) {
                    INavigationBarInterface iNavigationBarInterface = (INavigationBarInterface) object;

                    iNavigationBarInterface.setNavigationBar(display);
                }
            }
        }

    }


    /**
     * 设置 导航栏 按钮是否可见
     *
     * @param context    JS框架上下文对象
     * @param jsonObject 前端传过来的参数 json
     */
    @JsMethod(sync = true)
    public void setMenuVisible(INativeContext context, JSONObject jsonObject) {
        // The whole argument object goes to the host unchanged; how it is read is up to the
        // INavigationBarInterface implementation.
        if (null == context) {
            Logger.w(TAG, "param context is null");
        } else {
            if (null == jsonObject) {
                Logger.w(TAG, "param JSONObject is null");
            } else {
                Object object = context.getContext();
                // 判断是否继承  INavigationBarInterface，如果是，则设置其菜单按钮是否可见
                if (object instanceof INavigationBarInterface) {
                    INavigationBarInterface iNavigationBarInterface = (INavigationBarInterface) object;

                    iNavigationBarInterface.setMenuVisible(jsonObject);
                }
            }
        }

    }

    /**
     * 获取导航栏Menu配置list
     *
     * @param context    JS框架上下文对象
     * @param jsonObject 前端传过来的参数 json
     * @return String  导航栏菜单配置的json
     */
    @JsMethod(sync = true)
    public String getNavigationBarMenus(INativeContext context, JSONObject jsonObject) {
        // Returns the host's menu string, or "{}" when the context is not an
        // INavigationBarInterface. A non-null argument is required even though it is not read.
        String result = EMPTY_RETURN;
        if (null == context) {
            Logger.w(TAG, "param context is null");
        } else {
            if (null == jsonObject) {
                Logger.w(TAG, "param JSONObject is null");
            } else {
                Object object = context.getContext();
                // 判断是否继承  INavigationBarInterface，如果是，则获取其导航栏菜单
                if (object instanceof INavigationBarInterface) {
                    INavigationBarInterface iNavigationBarInterface = (INavigationBarInterface) object;
                    result = iNavigationBarInterface.getNavigationBarMenus();
                }
            }
        }
        return result;
    }

    /**
     * 设置 相关项目的皮肤，具体操作在 Skin组件中，成功时回调 success，失败时回调 fail
     *
     * @param context    JS框架上下文对象
     * @param jsonObject 前端传过来的参数 json
     */
    @JsMethod(sync = false)
    public void setApplicationSkin(final INativeContext context, JSONObject jsonObject) {
        // getString throws JSONException when "path" is absent, and that is reported through
        // fail("") in the catch block.
        try {
            final String relativePath = jsonObject.getString("path");
            // The skin path is resolved under the bridge's "data_path" value.
            final String dataPath = (String) context.getValue("data_path");
            final String absolutePath = dataPath + File.separator + relativePath;
            // Paths that resolve outside the data folder are refused before any skin work; an
            // empty path skips the check because it means a return to the default skin.
            if (!TextUtils.isEmpty(relativePath) && !isInsideFolder(dataPath, absolutePath)) {
                Logger.w(TAG, "setApplicationSkin path is outside data path: " + relativePath);
                context.fail("");
                return;
            }
            // Skin changes are posted to the main looper, and the JS answer comes from the
            // listener's onSuccess or onFailed.
            Handler handler = new Handler(context.getContext().getMainLooper());
            handler.post(new Runnable() {
                @Override
                public void run() {
                    SkinLoadListener listener = new SkinLoadListener() {
                        @Override
                        public void onStart() {
                        }

                        @Override
                        public void onSuccess() {
                            context.success(new JSONObject());
                        }

                        @Override
                        public void onFailed() {
                            context.fail("");
                        }
                    };
                    // Empty "path" restores the default skin; any other value loads the skin at
                    // the checked absolute path.
                    if (TextUtils.isEmpty(relativePath)) {
                        Skin.changeToDefaultSkin(context.getContext(), listener);
                    } else {
                        Skin.changeSkin(context.getContext(), absolutePath, listener);
                    }
                }
            });

        } catch (JSONException e) {
            // Logs the raw argument to show which input was malformed, then answers the caller
            // with fail.
            Logger.e(AppFactoryJsInterfaceImp.class, "setApplicationSkin param error, param: " + jsonObject.toString());
            e.printStackTrace();
            context.fail("");
        }
    }

    /**
     * Canonical paths resolve ".." segments and symbolic links before comparing. Example: base
     * /data/app and path /data/app/../x give /data/x, which lacks the prefix "/data/app/", so the
     * result is false. An IOException during resolution also gives false.
     */
    private static boolean isInsideFolder(String baseFolder, String path) {
        try {
            String base = new File(baseFolder + File.separator).getCanonicalPath();
            String target = new File(path).getCanonicalPath();
            if (target.equals(base)) {
                return true;
            }
            // The trailing separator stops a sibling such as /data/appx from matching base
            // /data/app.
            String prefix = base.endsWith(File.separator) ? base : base + File.separator;
            return target.startsWith(prefix);
        } catch (IOException e) {
            Logger.w(TAG, "IOException : " + e.getMessage());
            return false;
        }
    }

    /**
     * @param context    JS框架上下文对象
     * @param jsonObject 前端传过来的参数 json
     * @return String    返回结果 复制的剪切板的字符串
     */
    @JsMethod(sync = true)
    public String getClipboardValue(INativeContext context, JSONObject jsonObject) {
        // Returns the text of the first clip item, or null when there is no clip, no item or empty
        // text. The argument must be non-null although it is not read.
        String result = null;
        if (null == context) {
            Logger.w(TAG, "param context is null");
        } else {
            if (null == jsonObject) {
                Logger.w(TAG, "param JSONObject is null");
            } else {
                Context object = context.getContext();
                ClipboardManager clipboard = (ClipboardManager) object.getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData clipData = clipboard.getPrimaryClip();
                if (clipData != null) {
                    ClipData.Item item = clipData.getItemAt(0);
                    if (item != null) {
                        CharSequence stringResult = item.getText();
                        if (!TextUtils.isEmpty(stringResult)) {
                            result = stringResult.toString();
                        }
                    }
                }
            }
        }
        return result;
    }

    /**
     * @param context    JS框架上下文对象
     * @param jsonObject 前端传过来的参数 json
     * @return String    当前语言类型
     */
    @JsMethod(sync = true)
    public String getLanguageType(INativeContext context, JSONObject jsonObject) {
        // Maps AppFactory's language type to a name through ConfigUtils; the argument object is
        // ignored and a null context gives null.
        String type = null;
        if (null == context) {
            Logger.w(TAG, "param context is null");
        } else {
            String languageType = AppFactory.instance().getAppLanguageType();
            type = ConfigUtils.getEnableLanguageName(languageType);
        }
        return type;
    }

    /**
     * 动态注册webivew的menu和点击事件
     * @param context    JS框架上下文对象
     * @param jsonObject 前端传过来的参数 json
     */
    @JsMethod(sync = false)
    public void registerWebviewMenu(final INativeContext context, final JSONObject jsonObject) {

        // A null bean means a required field was missing or blank, or the icon could not be found,
        // and the caller gets fail right away.
        MenuBean menuBean = initMenuBean(context.getContext(), jsonObject);

        if (menuBean == null) {
            Logger.e(TAG, "MenuBean 为空");
            context.fail(FAILURE);
            return;
        } else {
            //有效性语法检查
            Set<String> set = new HashSet<String>();

            try {
                // get throws for a missing "location"; a JSONArray prints as e.g. ["in","out"],
                // whose brackets analyzeLocationArr strips.
                String locationStr = jsonObject.get("location").toString();
                set = analyzeLocationArr(locationStr);
            } catch (JSONException e) {
                Logger.w(TAG, "前端没有传location :" + e.getMessage());
            }
            // "register_button" is read only when "location" was absent or produced no known
            // values.
            if (set.isEmpty()) {
                try {
                    String registerType = jsonObject.get("register_button").toString();
                    set = analyzeRegisterType(registerType);
                } catch (JSONException e) {
                    Logger.w(TAG, "前端没有传 register_button 值:" + e.getMessage());
                }
            }

            // Ids must be unique in JsBridgeManager, so a second registration under the same id
            // fails before anything is stored.
            if (JsBridgeManager.getInstance().getExtendMenu(menuBean.getMenuId()) != null) {
                Logger.e(TAG, "菜单列表中存在相同id的菜单项！");
                context.fail(FAILURE);
                return;
            }

            // The bean is stored in JsBridgeManager first; the activity is asked to show it only
            // after that succeeds.
            if (JsBridgeManager.getInstance().regiesterMenu(menuBean)) {
                Map<String, String> postMap = new HashMap<String, String>();
                postMap.put("key_menu_id", menuBean.getMenuId());
                // The set is sent as text such as "[in, out]" in HashSet order, or "[]" when
                // neither key was given.
                postMap.put("location", set.toString());

                // A false answer from the activity reports fail even though the bean is already
                // stored in JsBridgeManager.
                if (context.getActivity().registerMenu(postMap)) {
                    context.success(SUCCESS);
                } else {
                    Logger.e(TAG, "注册菜单项失败，传入的菜单信息为空！");
                    context.fail(FAILURE);
                }
            } else {
                //regiester失败
                Logger.e(TAG, "往JsBridgeManager中注册menu失败！");
                context.fail(FAILURE);
            }
        }
    }

    /**
     * 当前端没有设置location时需要解析 register_button 的值，为"true"时返回in和out，否则只返回in
     *
     * @param str ：前端传过来的register_button值
     *            <p/>
     *            为了统一location的值，把这里解析的值和location一起用同一套代码解析了
     */
    public Set<String> analyzeRegisterType(String str) {
        // Only the exact text "true" gives both IN and OUT; any other value, such as "false" or
        // "1", gives IN alone. A JSON boolean true also prints as "true".
        Set<String> set = new HashSet<String>();
        switch (str) {
            case "true":
                set.add(IN);
                set.add(OUT);
                break;
            default:
                set.add(IN);
                break;
        }
        return set;
    }

    /**
     * 解析前端传过来的location字符串
     *
     * @param locationStr ：前端传过来的字符串[“in”，“out”]，是个String类型
     *                    <p/>
     *                    可以是正常的in/out，也可以是"in"/"out"等。
     */
    public static Set<String> analyzeLocationArr(String locationStr) {
        // Example: "[\"in\",\"out\"]" loses its first and last characters, becoming
        // "\"in\",\"out\"", then splits on commas and maps the quoted tokens to {in, out}. Unknown
        // tokens are dropped, so the set may be empty.
        Set<String> set = new HashSet<String>();
        String str = null;
        if (!ProtocolUtils.isEmpty(locationStr)) {
            try {
                // Assumes the first and last characters are brackets; a one-character input makes
                // substring(1, 0) throw, which returns the empty set.
                str = locationStr.substring(1, locationStr.length() - 1);
            } catch (IndexOutOfBoundsException e) {
                Logger.e(TAG, "转换location数组，越界！");
                return set;
            }

            String arr[] = str.split(",");
            for (String s : arr) {
                // Both bare and double-quoted tokens are accepted, since JSONArray.toString quotes
                // strings while a hand-written list may not.
                switch (s.trim()) {
                    case "in":
                        set.add(IN);
                        break;
                    case "out":
                        set.add(OUT);
                        break;
                    case "\"in\"":
                        set.add(IN);
                        break;
                    case "\"out\"":
                        set.add(OUT);
                        break;
                    default:
                        break;
                }
            }
        }
        return set;
    }

    /**
     * Requires "id", "title", "icon_name" and "click_event_name"; "extend_message" is optional.
     * Returns null when a required key is missing or blank or the icon cannot be resolved.
     */
    public MenuBean initMenuBean(Context activity, JSONObject jsonObject) {
        MenuBean menuBean = null;

        String id;
        String title;
        String iconName;
        String clickEventName;
        String extendMsg;

        //把menu的各项参数解耦出来
        try {
            // get throws for a missing key, and the catch returns the still-null bean.
            id = jsonObject.get("id").toString();
            title = jsonObject.get("title").toString();
            iconName = jsonObject.get("icon_name").toString();
            clickEventName = jsonObject.get("click_event_name").toString();
        } catch (JSONException e) {
            Logger.e(TAG, "获取不到js传来的json值" + e.getMessage());
            return menuBean;
        }

        try {
            // The optional message is stored as null when the key is missing.
            extendMsg = jsonObject.get("extend_message").toString();
        } catch (JSONException e) {
            Logger.w(TAG, "前端没有传 extend_message 值");
            extendMsg = null;
        }

        // isEmpty also rejects values made only of spaces.
        if (isEmpty(id) || isEmpty(title) || isEmpty(iconName) || isEmpty(clickEventName)) {
            Logger.e(TAG, "id / title / icon_name / click_event_name 不能为空！");
            return menuBean;
        }

        //通过icon名字在drawable中查找icon
        Drawable menuIcon = null;

        // getIdentifier returns 0 when no drawable has that name, and getDrawable(0) then throws
        // the NotFoundException handled below.
        int iconId = activity.getResources().getIdentifier(iconName, "drawable",
                activity.getPackageName());
        try {
            menuIcon = activity.getResources().getDrawable(iconId);
        } catch (Resources.NotFoundException e) {
            Logger.e(TAG, "自定义菜单的 icon_name （图片）没有找到！" + e.getMessage());
            return menuBean;
        }

        // Every menu built here gets the BASIC type.
        WebViewConst.MenuType type = WebViewConst.MenuType.BASIC;

        menuBean = new MenuBean();
        menuBean.setMenuId(id);
        menuBean.setMenuName(title);
        menuBean.setMenuIcon(menuIcon);
        menuBean.setOnClickEventName(clickEventName);
        menuBean.setExtendMsg(extendMsg);
        menuBean.setMenuIconResName(iconName);
        menuBean.setType(type);

        return menuBean;
    }

    /**
     * Treats null, "" and whitespace-only strings as empty.
     */
    public boolean isEmpty(String menuBeanElement) {
        if (menuBeanElement == null || menuBeanElement.trim().length() == 0) {
            return true;
        }
        return false;
    }

    @JsMethod(sync = false)
    public void unRegisterWebviewMenu(INativeContext context, JSONObject jsonObject) {
        String menuId = null;
        try {
            menuId = jsonObject.get("id").toString();
        } catch (JSONException e) {
            Logger.e(TAG, "获取不到js传来的json值" + e.getMessage());
            context.fail(FAILURE);
        }

        // Only ids previously stored in JsBridgeManager can be unregistered; any other id fails
        // immediately.
        if (JsBridgeManager.getInstance().getExtendMenu(menuId) == null) {
            Logger.e(TAG, "菜单列表不存在该id的菜单项！");
            context.fail(FAILURE);
            return;
        }

        if (context.getActivity().unRegisterMenu(menuId)) {
            context.success(SUCCESS);
        } else {
            // A refusal from the activity still goes through success, carrying the FAILURE string
            // as its payload.
            context.success(FAILURE);
        }
    }

    /**
     * 该接口用于 设置 导航栏的外观，包括导航栏文字颜色，导航栏背景颜色，导航栏分割线颜色，
     * 未传的颜色按 0 处理
     *
     * <p>
     * 成功时回调 success，颜色格式错误时回调 fail
     *
     * @param context JS框架上下文对象
     * @param data    前端传过来的参数 json
     *                text_color ： 文字颜色  (‘#12af5c’)
     *                background_color : 背景颜色（‘#12af5c’）
     *                divider_color   :   分割线颜色（‘#12af5c’）
     */
    @JsMethod(sync = false)
    public void setNavigationBarAppearance(final INativeContext context, JSONObject data) {
        // Each color that is present goes through Color.parseColor, e.g. "#12af5c" becomes
        // 0xFF12AF5C with full alpha added; a missing color stays 0, which is fully transparent in
        // ARGB.
        if (context == null || data == null) {
            Logger.w(TAG, ERROR_CONTENT_PARA);
            context.fail(FAILURE);
        } else {
            try {
                String textColorStr = data.optString(TEXT_COLOR);
                int textColor = 0;
                if (!TextUtils.isEmpty(textColorStr)) {
                    textColor = Color.parseColor(textColorStr);
                }

                String backgroundStr = data.optString(BACKGROUND_COLOR);
                int backgroundColor = 0;
                if (!TextUtils.isEmpty(backgroundStr)) {
                    backgroundColor = Color.parseColor(backgroundStr);
                }

                String dividerColorStr = data.optString(DIVIDER_COLOR);
                int dividerColor = 0;
                if (!TextUtils.isEmpty(dividerColorStr)) {
                    dividerColor = Color.parseColor(dividerColorStr);
                }
                // The parsed ints are repacked under the same keys the caller used.
                JSONObject jsonObject = new JSONObject();
                jsonObject.put(TEXT_COLOR, textColor);
                jsonObject.put(BACKGROUND_COLOR, backgroundColor);
                jsonObject.put(DIVIDER_COLOR, dividerColor);

                Context ct = context.getContext();
                // Only a WebViewActivity host applies the appearance; other hosts skip it, yet
                // success is still reported.
                if (ct instanceof WebViewActivity) {
                    final WebViewActivity ac = (WebViewActivity) ct;
                    final JSONObject jsonObject1 = jsonObject;
                    // Views must be changed on the UI thread, so the update is posted there.
                    ac.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ac.setNavigationBarAppearance(jsonObject1);
                        }
                    });
                }

                context.success(SUCCESS);
            } catch (IllegalArgumentException e) {
                Logger.w(TAG, e.getMessage());
                context.fail(FAILURE);
            }catch (JSONException e){
                Logger.w(TAG, e.getMessage());
                e.printStackTrace();
            }
        }
    }

    /**
     * 获取应用版本号和对外的字符串版本号
     * @param context JS框架上下文对象
     * @param data    前端传过来的参数 json
     * @return 包含 code 和 name 的版本信息json
     */
    @JsMethod(sync = true)
    public String getApplicationVersion(INativeContext context, JSONObject data) {
        // Returns null for a null context or argument, or when the package info is not found.
        String version = null;
        if (context == null || data == null) {
            Logger.w(TAG, ERROR_CONTENT_PARA);
        } else {
            try {
                PackageManager mPackageManager = context.getContext().getPackageManager();
                PackageInfo mPackageInfo = mPackageManager.getPackageInfo(context.getContext().getPackageName(), 0);
                String name = mPackageInfo.versionName;
                int code = mPackageInfo.versionCode;

                //返回包含外部版本号和内部版本号的json
                version = "{\"code\":" + code + ",\"name\":\"" + name + "\"}";
            } catch (PackageManager.NameNotFoundException e) {
                Logger.e(TAG, e.getMessage());
            }
        }
        return version;
    }

    /**
     * 根据widgetId从 /pages/widgets.json 中获取对应widget的配置信息
     * @param context JS框架上下文对象
     * @param data    前端传过来的参数 json
     * @return  widget的配置json，获取不到时返回 {}
     */
    @JsMethod(sync = true)
    public String getBuildConfig(INativeContext context, JSONObject data) {
        // Looks up the widget by "widgetId" in /pages/widgets.json through JsonFileUtils and
        // returns "{}" when the id is missing or nothing comes back.
        String config = EMPTY_RETURN;
        if (context == null || data == null) {
            Logger.w(TAG, ERROR_CONTENT_PARA);
        } else {
            String widgetId = data.optString(WIDGET_ID);
            if (TextUtils.isEmpty(widgetId)) {
                Logger.w(TAG, ERROR_CONTENT_PARA);
            } else {
                String filePath = "/pages/widgets.json";
                String str = JsonFileUtils.getWidgetConfigById(context.getContext(), filePath, widgetId);
                if (!TextUtils.isEmpty(str)) {
                    config = str;
                }
            }
        }
        return config;
    }

    @JsMethod(sync = true)
    public String getWidgetConfig(INativeContext context, JSONObject data) {
        // Same "widgetId" key as getBuildConfig, but the config comes from the config manager's
        // widget bean instead of the JSON file.
        String configStr = EMPTY_RETURN;
        if (context == null || data == null) {
            Logger.w(TAG, ERROR_CONTENT_PARA);
        } else {
            String widgetId = data.optString(WIDGET_ID);

            if (TextUtils.isEmpty(widgetId)) {
                Logger.w(TAG, ERROR_CONTENT_PARA);
            } else {
                IConfigManager iConfigManager = AppFactory.instance().getConfigManager();
                if (null == iConfigManager) {
                    Logger.w(TAG, "iConfigManager is null");
                } else {
                    IConfigBean iConfigBean = iConfigManager.getWidgetBean(widgetId);
                    if (null == iConfigBean) {
                        Logger.w(TAG, "iConfigBean is null");
                    } else {
                        configStr = iConfigBean.toJsString();
                    }
                }
            }
        }

        return configStr;
    }

    /**
     *
     * @param context JS框架上下文对象
     * @param data    前端传过来的参数，字段：
     *                logger, errorCode, message, errorStack, traceId, level, extras
     *
     * logger,errorCode,message 是必填字段
     * level 可取 WARN、ERROR、FATAL，其他值时不设置
     * extras ：json格式的扩展字段
     *
     * 成功时返回 {}
     * 失败时，返回 js-sdk 异常对象
     */
    @JsMethod(sync = true)
    public String reportException(INativeContext context, JSONObject data) {
        // Required fields are checked in order (logger, errorCode, message); the first missing one
        // returns a JsSdkError standard message with code -3 and the module name "sdp.appfactory".
        String resultString = null;
        if (context == null || data == null) {
            Logger.w(TAG, ERROR_CONTENT_PARA);
            resultString = JsSdkError.getStdErrMsg(JsSdkError.getInstance().getCode(-3),
                    JsSdkError.getInstance().getMessage(-3),
                    "sdp.appfactory").toString();
        } else {

            String logger = data.optString("logger");
            if (! ProtocolUtils.isEmpty(logger)) {
                String errorCode = data.optString("errorCode");
                if(ProtocolUtils.isEmpty(errorCode)){
                    Logger.w(TAG, "errorCode is null");
                    resultString = JsSdkError.getStdErrMsg(JsSdkError.getInstance().getCode(-3),
                            JsSdkError.getInstance().getMessage(-3),
                            "sdp.appfactory").toString();
                }else {
                    String message = data.optString("message");
                    if (! ProtocolUtils.isEmpty(message)) {
                        String levels = data.optString("level");
                        String errorStack = data.optString("errorStack");
                        String traceId = data.optString("traceId");
                        JSONObject extras = data.optJSONObject("extras");

                        BusinessException e = new BusinessException(logger, errorCode, message);
                        // Only exact, case-sensitive matches to WARN, ERROR or FATAL set a level;
                        // any other value leaves BusinessException's own level.
                        if (!ProtocolUtils.isEmpty(levels)) {
                            if (ExcLevel.WARN.toString().equals(levels)){
                                e.setLevel(ExcLevel.WARN);
                            }else if(ExcLevel.ERROR.toString().equals(levels)){
                                e.setLevel(ExcLevel.ERROR);
                            }
                            else if(ExcLevel.FATAL.toString().equals(levels)){
                                e.setLevel(ExcLevel.FATAL);
                            }
                        }
                        if (!ProtocolUtils.isEmpty(errorStack)) {
                            // The stack text from JS is wrapped as the message of a new Throwable.
                            e.setErrorStack(new Throwable(errorStack));
                        }
                        if (!ProtocolUtils.isEmpty(traceId)) {
                            e.setTraceId(traceId);
                        }
                        if (extras != null && extras.length() > 0) {
                            try {
                                // If the extras cannot be converted to a map, the IOException is
                                // logged and the report still goes ahead without them.
                                e.setExtras(JsonUtils.json2map(extras.toString()));
                            } catch (IOException e1) {
                                Logger.w(TAG, "catch IOException : " + e1.getMessage());
                            }
                        }

                        // report returns a boolean; true gives "{}", false gives the standard
                        // error message built with code -1.
                        if (com.nd.android.exception.ExceptionReporter.report(e)) {
                            resultString = EMPTY_RETURN;
                        } else {
                            Logger.w(TAG, "存储异常失败");
                            resultString = JsSdkError.getStdErrMsg(JsSdkError.getInstance().getCode(-1),
                                    JsSdkError.getInstance().getMessage(-1),
                                    "sdp.appfactory").toString();
                        }

                    } else {
                        Logger.w(TAG, "message is null");
                        resultString = JsSdkError.getStdErrMsg(JsSdkError.getInstance().getCode(-3),
                                JsSdkError.getInstance().getMessage(-3),
                                "sdp.appfactory").toString();
                    }
                }
            } else {
                Logger.w(TAG, "logger is null");
                resultString = JsSdkError.getStdErrMsg(JsSdkError.getInstance().getCode(-3),
                        JsSdkError.getInstance().getMessage(-3),
                        "sdp.appfactory").toString();
            }
        }
        return resultString;
    }

    /**
     * 导航栏文字颜色
     */
    public static final String TEXT_COLOR = "text_color";

    /**
     * 背景颜色
     */
    public static final String BACKGROUND_COLOR = "background_color";
    /**
     * 分割线颜色
     */
    public static final String DIVIDER_COLOR = "divider_color";
    /**
     * 状态栏字体颜色
     */
    public static final String STATUSBAR_TEXT_COLOR = "statusbar_text_color";

    //菜单显示位置的两个取值
    public static final String IN = "in";
    /**
     * Together with IN, the only values analyzeLocationArr and analyzeRegisterType put into a
     * menu's location set.
     */
    public static final String OUT = "out";
}
