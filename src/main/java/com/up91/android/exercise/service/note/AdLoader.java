/*
 * Fetches advertisements for the exercise app from several ad back ends and turns each reply into
 * display data. loadAdResult is the main entry: it reads online switches, picks one enabled source
 * at random and dispatches to loadSmAd, loadHtml5Ad, loadNativeAd or loadHtmlAd. Each of these
 * builds its own request (buildRequestJson, buildAdParams or buildAdRequestUrl) and maps the reply
 * into an AdResDealResult holding AdDisplayData entries. loadAdvertisements separately queries the
 * app's own API for an Advertisement list, pingUrls fires report URLs and checkServerTime probes a
 * time endpoint. All methods are static, share no mutable state and block the calling thread on
 * network I/O.
 */
package com.up91.android.exercise.service.note;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.SystemClock;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.JsonObject;
import com.nd.hy.android.commons.util.code.Md5;
import com.nd.hy.android.hermes.assist.AssistModule;
import com.nd.hy.android.hermes.assist.AssistSession;
import com.nd.hy.android.hermes.assist.base.BaseEntry;
import com.nd.hy.android.hermes.assist.base.BizException;
import com.nd.hy.android.hermes.assist.model.Advertisement;
import com.nd.hy.android.hermes.assist.util.DensityUtils;
import com.nd.hy.android.hermes.assist.util.DeviceInfo;
import com.nd.hy.android.hermes.assist.util.DeviceInfoHelper;
import com.nd.hy.android.hermes.assist.util.OnlineParamUtils;
import com.nd.hy.android.hermes.frame.action.None;
import com.nd.hy.android.hermes.frame.base.AppContext;
import com.up91.android.exercise.R;
import com.up91.android.exercise.config.ExerciseConfig;
import com.up91.android.exercise.service.api.AdClient;
import com.up91.android.exercise.service.api.AppClient;
import com.up91.android.exercise.service.model.SnmiAd;
import com.up91.android.exercise.service.model.SnmiAdResult;
import com.up91.android.exercise.service.model.ad.AdDisplayData;
import com.up91.android.exercise.service.model.ad.AdEs;
import com.up91.android.exercise.service.model.ad.AdInfo;
import com.up91.android.exercise.service.model.ad.AdRequest;
import com.up91.android.exercise.service.model.ad.AdResDealResult;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;
import com.nd.hy.android.commons.util.device.DeviceUtil;

/**
 * Holder of static ad-loading methods; it keeps no fields, so the constructor has nothing to set
 * up.
 */
public class AdLoader {
    public AdLoader() {
    }

    /**
     * Asks the app API for ads in a category at the given size and returns its Advertisement
     * payload. It returns null when no session status is available even after one retry.
     * BizException comes from an error reply, and NameNotFoundException comes if the app's own
     * package can't be looked up.
     */
    public static Advertisement loadAdvertisements(int categroyId, int width, int height, boolean last, int platformId) throws BizException, PackageManager.NameNotFoundException {
        // A status of 0 is treated as not ready: the method sleeps one second, reads it once more
        // and gives up with null if it is still 0. A nonzero value is then sent to searchAds as
        // the uid.
        int uid = AssistSession.getInstance().getStatus();
        if(uid == 0) {
            SystemClock.sleep((long)1000);
            uid = AssistSession.getInstance().getStatus();
            if(uid == 0) {
                return null;
            }
        }

        // The installed versionCode is sent with the query and also decides whether the filtering
        // below runs.
        PackageInfo info = AppContext.getContext().getPackageManager().getPackageInfo(AppContext.getContext().getPackageName(), 0);
        int versionCode = info.versionCode;
        BaseEntry<Advertisement> response = AppClient.INSTANCE.getApi().searchAds(categroyId, width, height, last, uid, platformId, versionCode);
        // Must run before getData is read, so an error reply surfaces as BizException instead of
        // returning partial data.
        response.throwExceptionIfError();
        if(response.getData() != null) {
            List arrayList = response.getData().getItems();
            if(arrayList != null && arrayList.size() > 0) {
                // An explicit Iterator lets entries be removed in place while walking. The
                // filtered list is the same one returned below through response.getData().
                Iterator iterator = arrayList.iterator();

                while(iterator.hasNext()) {
                    Advertisement.AdvertisementItem item = (Advertisement.AdvertisementItem)iterator.next();
                    // newer versions drop items that link to the update package
                    if(info.versionCode >= 650600) {
                        // The match is by substring, so a link that merely contains the
                        // update_apk_url string anywhere is dropped too. Below versionCode 650600
                        // every item is kept.
                        String itemurl = item.getLinkUrl();
                        String checkUrl = AppContext.getContext().getString(R.string.update_apk_url);
                        if(itemurl.contains(checkUrl)) {
                            iterator.remove();
                        }
                    }
                }
            }
        }

        return response.getData();
    }

    /**
     * Builds the JSON body for the Sm ad request. It returns null unless app id, app key and lid
     * are all non-empty, and loadSmAd uses that null to skip the request.
     */
    private static JsonObject buildRequestJson(Context context, String lid) {
        JsonObject json = null;
        String appId = AssistModule.INSTANCE.getUserState().getSmAppId();
        String appKey = AssistModule.INSTANCE.getUserState().getSmAppKey();
        if(!TextUtils.isEmpty(appId) && !TextUtils.isEmpty(appKey) && !TextUtils.isEmpty(lid)) {
            TelephonyManager tm = (TelephonyManager)context.getSystemService("phone");
            WifiManager wifiManager = (WifiManager)context.getSystemService("wifi");
            long currentTime = System.currentTimeMillis();
            json = new JsonObject();
            json.addProperty("ver", "1.7.2");
            json.addProperty("appid", appId);
            json.addProperty("lid", lid);
            json.addProperty("os", "1");
            json.addProperty("osversion", Build.VERSION.RELEASE);
            json.addProperty("appversion", DeviceInfoHelper.getVersionName(context));
            json.addProperty("androidid", tm.getDeviceId());
            json.addProperty("imei", tm.getDeviceId());
            json.addProperty("mac", wifiManager.getConnectionInfo().getMacAddress());
            json.addProperty("apppackagename", DeviceInfoHelper.getPackageName(context));
            json.addProperty("imsi", DeviceInfoHelper.getOperatorCode(context));
            json.addProperty("network", DeviceInfoHelper.getNetworkType(context));
            // The same currentTime is sent here and hashed into the token below, so the two values
            // always agree.
            json.addProperty("time", Long.valueOf(currentTime));
            json.addProperty("screenwidth", Integer.valueOf(DeviceUtil.getScreenSize(context)[0]));
            json.addProperty("screenheight", Integer.valueOf(DeviceUtil.getScreenSize(context)[1]));
            // The requested ad size is fixed at 640 by 120, whatever screen size is reported
            // above.
            json.addProperty("width", "640");
            json.addProperty("height", "120");
            json.addProperty("model", Build.MODEL);
            // The token is the MD5 of the plain concatenation appId + appKey + lid + time. For
            // example, "a", "k", "7" and time 123 hash the string "ak7123". The key only enters
            // the hash and is never put in the JSON.
            String token = Md5.md5(appId + appKey + lid + currentTime);
            json.addProperty("token", token);
        }

        return json;
    }

    /**
     * Requests Sm ads and maps each SnmiAd to an AdDisplayData with image src, link, click reports
     * and display report URLs. It returns a non-HTML result, or null when the body can't be built
     * or the reply has no ads.
     */
    public static AdResDealResult loadSmAd(Context context) throws BizException {
        String lid = AssistModule.INSTANCE.getUserState().getSmLid();
        JsonObject jsonStr = buildRequestJson(context, lid);
        if(jsonStr == null) {
            return null;
        }
        SnmiAdResult smAdResult = AdClient.INSTANCE.getSmApi().requestSnmiAd(jsonStr.toString());
        // A reply counts as success when its code is 0 or its message is empty. Any other non-null
        // reply is thrown as BizException carrying its message.
        if(smAdResult != null && (smAdResult.getCode() == 0 || TextUtils.isEmpty(smAdResult.getMessage()))) {
            if(smAdResult != null) {
                List adList = smAdResult.getAds();
                if(adList != null && adList.size() > 0) {
                    List adDataList = new ArrayList();
                    Iterator adIterator = smAdResult.getAds().iterator();

                    while(adIterator.hasNext()) {
                        SnmiAd snmiAd = (SnmiAd)adIterator.next();
                        AdDisplayData adData = new AdDisplayData();
                        adData.setAdUrl(snmiAd.getSrc());
                        adData.setAdLink(snmiAd.getLink());
                        adData.setClickUrlList(snmiAd.getClickreport());
                        // displayreport holds objects, so only their reporturl strings are copied.
                        // When the list is null or empty, the display URL list stays unset.
                        if(snmiAd.getDisplayreport() != null && snmiAd.getDisplayreport().size() > 0) {
                            ArrayList displayUrlList = new ArrayList();

                            for(int i = 0; i < snmiAd.getDisplayreport().size(); ++i) {
                                displayUrlList.add(snmiAd.getDisplayreport().get(i).getReporturl());
                            }

                            adData.setDisplayUrlList(displayUrlList);
                        }

                        adDataList.add(adData);
                    }

                    AdResDealResult dealResult = new AdResDealResult();
                    dealResult.setHtmlAd(false);
                    dealResult.setAdDisplayDataList(adDataList);
                    return dealResult;
                }
            }

            // A successful reply with a null or empty ad list yields null rather than an empty
            // result.
            return null;
        } else {
            throw new BizException(smAdResult.getMessage());
        }
    }

    /**
     * Picks one enabled ad source, loads from it and returns the result. It returns null when no
     * source is switched on or the chosen source yields nothing. A BizException from the chosen
     * loader propagates, and no other source is tried.
     */
    public static AdResDealResult loadAdResult(int funcType, int adWidth, int adHeight) throws BizException {
        Context context = AppContext.getContext();
        AdResDealResult adResult = null;
        // Each online parameter switches its source on when its value contains "true" anywhere, so
        // a value such as "true,h5" also enables it. Codes 0, 1 and 2 stand for the Sm, AdView and
        // Yz sources.
        String useSmAd = OnlineParamUtils.getParamValue("UseSmAd");
        String useAdView = OnlineParamUtils.getParamValue("UseAdView");
        String useYzAd = OnlineParamUtils.getParamValue("UseYzAd");
        ArrayList funcArray = new ArrayList();
        if(!TextUtils.isEmpty(useSmAd) && useSmAd.contains("true")) {
            funcArray.add(Integer.valueOf(0));
        }

        if(!TextUtils.isEmpty(useAdView) && useAdView.contains("true")) {
            funcArray.add(Integer.valueOf(1));
        }

        if(!TextUtils.isEmpty(useYzAd) && useYzAd.contains("true")) {
            funcArray.add(Integer.valueOf(2));
        }

        if(funcArray != null && funcArray.size() > 0) {
            // A non-positive width or height falls back to full screen width by 28dp of height.
            if(adWidth <= 0 || adHeight <= 0) {
                adWidth = DeviceUtil.getScreenSize(context)[0];
                adHeight = DensityUtils.dpToPx(context, 28.0F);
            }

            // Sizes are scaled to a 720-pixel-wide reference. On a 1080-pixel screen the factor is
            // 720/1080 ≈ 0.667, so a 1080×84 ad becomes 720×56; on a 720-pixel screen sizes pass
            // through unchanged. The int casts truncate.
            float adResWidthF = 720.0F / (float)DeviceUtil.getScreenSize(context)[0];
            int adResHightI = (int)((float)adHeight * adResWidthF);
            int adResWidthI = (int)((float)adWidth * adResWidthF);
            Random aRand = new Random();
            // One enabled source is picked with equal chance. With UseSmAd and UseYzAd on,
            // funcArray is [0, 2], and nextInt(2) selects either one.
            int afuncType = ((Integer)funcArray.get(aRand.nextInt(funcArray.size()))).intValue();
            switch(afuncType) {
                case 0:
                    adResult = loadSmAd(context);
                    break;
                case 1:
                    // The AdView source uses the HTML5 format only when its switch value also
                    // contains "h5". The native branch ignores the scaled size and requests
                    // 640×100.
                    if(useAdView.contains("h5")) {
                        adResult = loadHtml5Ad(context, adResWidthI, adResHightI);
                    } else {
                        adResult = loadNativeAd(context);
                    }
                    break;
                case 2:
                    adResult = loadHtmlAd(context, adResWidthI, adResHightI);
            }

            // The third-party WebView flag is only set on a non-null result, and only when its own
            // parameter contains "true".
            if(adResult != null) {
                String isThirdWebView = OnlineParamUtils.getParamValue("isThirdWebView");
                if(!TextUtils.isEmpty(isThirdWebView) && isThirdWebView.contains("true")) {
                    adResult.setThirdWebView(true);
                }
            }
        }

        return adResult;
    }

    /**
     * Wraps the Yz request URL itself as the HTML content of a single display entry, with both the
     * HTML and URL flags set. No network request happens in this method.
     */
    private static AdResDealResult loadHtmlAd(Context context, int adWidth, int adHeight) {
        String requestUrl = buildAdRequestUrl(adWidth, adHeight);
        AdResDealResult adResDealResult = null;
        if(!TextUtils.isEmpty(requestUrl)) {
            List adDataList = new ArrayList();
            AdDisplayData adDisplayData = new AdDisplayData();
            adDisplayData.setHtmlContent(requestUrl);
            adDataList.add(adDisplayData);
            adResDealResult = new AdResDealResult();
            adResDealResult.setHtmlAd(true);
            adResDealResult.setUrl(true);
            adResDealResult.setAdDisplayDataList(adDataList);
        }

        return adResDealResult;
    }

    /**
     * Builds the GET URL for the Yz ad endpoint from device, carrier, network and app details plus
     * the user's Yz id.
     */
    private static String buildAdRequestUrl(int width, int height) {
        Context context = AppContext.getContext();
        TelephonyManager tm = (TelephonyManager)context.getSystemService("phone");
        String yzid = AssistModule.INSTANCE.getUserState().getYzId();
        String pkgName = DeviceInfoHelper.getPackageName(context);
        // Device type is 2 for large screens and 1 otherwise.
        int devType = 1;
        if(DeviceInfo.isLargeScreen(context)) {
            devType = 2;
        }

        StringBuilder url = new StringBuilder(ExerciseConfig.YZ_AD_URL + "/request3/");
        url.append("?dt=").append(devType).append("&ot=").append(DeviceInfoHelper.getCarrierType(context)).append("&du=").append(tm.getDeviceId()).append("&dv=").append(Build.BRAND).append("&tp=").append(1).append("&jsv=").append("3.0.0").append("&dov=").append(Build.VERSION.RELEASE).append("&ct=").append(DeviceInfoHelper.getNetworkTypeCode(context)).append("&h=").append(height).append("&ip=").append(DeviceInfoHelper.getWifiIpAddress(context)).append("&dos=").append(1).append("&w=").append(width).append("&sdkv=").append("1.0.0").append("&ai=").append(Settings.Secure.getString(context.getContentResolver(), "android_id")).append("&ao=").append(DeviceInfoHelper.getVersionName(context)).append("&dm=").append(Build.MODEL).append("&pn=").append(pkgName).append("&yzid=").append(yzid);
        return url.toString();
    }

    /**
     * Builds the shared parameter map for agent ad requests. loadHtml5Ad and loadNativeAd then add
     * their own keys, such as html5, before sending it.
     */
    private static Map<String, Object> buildAdParams(Context context, int adWidth, int adHeight) {
        TelephonyManager tm = (TelephonyManager)context.getSystemService("phone");
        WifiManager wifiManager = (WifiManager)context.getSystemService("wifi");
        long currentTime = System.currentTimeMillis();
        String appid = AssistModule.INSTANCE.getUserState().getAdAppId();
        String sn = tm.getDeviceId();
        String opertor = tm.getSimOperator();
        String packageName = DeviceInfoHelper.getPackageName(context);
        HashMap params = new HashMap();
        params.put("n", Integer.valueOf(5));
        params.put("appid", appid);
        params.put("pt", Integer.valueOf(0));
        params.put("w", Integer.valueOf(adWidth));
        params.put("h", Integer.valueOf(adHeight));
        params.put("os", Integer.valueOf(0));
        params.put("bdr", Build.VERSION.RELEASE);
        params.put("tp", Build.MODEL);
        params.put("brd", Build.BRAND);
        params.put("sn", tm.getDeviceId());
        params.put("nt", DeviceInfoHelper.getNetworkType(context));
        params.put("nop", opertor);
        params.put("tab", Integer.valueOf(0));
        params.put("mc", wifiManager.getConnectionInfo().getMacAddress());
        params.put("andid", Settings.Secure.getString(context.getContentResolver(), "android_id"));
        params.put("tm", Integer.valueOf(0));
        params.put("pack", packageName);
        params.put("time", Long.valueOf(currentTime));
        String key = "YOUR_AD_SECRET_KEY";
        // The token is the MD5 of appid + sn + the literal "0" + operator + package name + time +
        // key, in that order. The key is only hashed and never added to the map, and time matches
        // the "time" entry above.
        String token = Md5.md5(appid + sn + "0" + opertor + packageName + currentTime + key);
        params.put("token", token);
        return params;
    }

    /**
     * Requests HTML5 agent ads and keeps each AdInfo's getAdXs markup as HTML content, together
     * with its click and display URLs. It returns null when the reply is null or carries no ads.
     */
    public static AdResDealResult loadHtml5Ad(Context context, int adWidth, int adHeight) throws BizException {
        Map params = buildAdParams(context, adWidth, adHeight);
        params.put("html5", Integer.valueOf(1));
        AdRequest request = AdClient.INSTANCE.getAdApi().requestAgentAd(params);
        if(request != null) {
            List adInfoList = request.getAdInfoList();
            if(adInfoList != null && adInfoList.size() > 0) {
                ArrayList adDataList = new ArrayList();
                Iterator infoIterator = request.getAdInfoList().iterator();

                while(infoIterator.hasNext()) {
                    AdInfo adInfo = (AdInfo)infoIterator.next();
                    AdDisplayData adData = new AdDisplayData();
                    adData.setHtmlContent(adInfo.getAdXs());
                    // getAdEc's result is cast to ArrayList, so it must be one at runtime or a
                    // ClassCastException is thrown.
                    adData.setClickUrlList((ArrayList)adInfo.getAdEc());
                    AdEs es = adInfo.getAdEs();
                    // Display URLs are copied only when AdEs and its list are present; otherwise
                    // they stay unset.
                    if(es != null && es.getAdDisplayUrlList() != null && es.getAdDisplayUrlList() != null) {
                        adData.setDisplayUrlList(es.getAdDisplayUrlList());
                    }

                    adDataList.add(adData);
                }

                AdResDealResult dealResult = new AdResDealResult();
                dealResult.setHtmlAd(true);
                dealResult.setAdDisplayDataList(adDataList);
                return dealResult;
            } else {
                return null;
            }
        } else {
            return null;
        }
    }

    /**
     * Requests native agent ads at a fixed 640×100, with html5 0, act 1 and at 0. Each entry takes
     * its first image URL, click list, display list and link, and the result is non-HTML. It
     * returns null when nothing comes back.
     */
    public static AdResDealResult loadNativeAd(Context context) throws BizException {
        Map params = buildAdParams(context, 640, 100);
        params.put("html5", Integer.valueOf(0));
        params.put("act", Integer.valueOf(1));
        params.put("at", Integer.valueOf(0));
        AdRequest request = AdClient.INSTANCE.getAdApi().requestAgentAd(params);
        if(request != null) {
            List adInfoList = request.getAdInfoList();
            if(adInfoList != null && adInfoList.size() > 0) {
                ArrayList adDataList = new ArrayList();
                Iterator infoIterator = adInfoList.iterator();

                while(infoIterator.hasNext()) {
                    AdInfo adInfo = (AdInfo)infoIterator.next();
                    AdDisplayData adData = new AdDisplayData();
                    // Only the first image URL is used. An empty or null list leaves the image
                    // unset.
                    if(adInfo.getAdUrlList() != null && adInfo.getAdUrlList().size() > 0) {
                        adData.setAdUrl(adInfo.getAdUrlList().get(0));
                    }

                    adData.setClickUrlList(adInfo.getAdEc());
                    AdEs es = adInfo.getAdEs();
                    if(es != null && es.getAdDisplayUrlList() != null && es.getAdDisplayUrlList() != null) {
                        adData.setDisplayUrlList(es.getAdDisplayUrlList());
                    }

                    adData.setAdLink(adInfo.getAdLinkUrl());
                    adDataList.add(adData);
                }

                AdResDealResult dealResult = new AdResDealResult();
                dealResult.setHtmlAd(false);
                dealResult.setAdDisplayDataList(adDataList);
                return dealResult;
            } else {
                return null;
            }
        } else {
            return null;
        }
    }

    /**
     * Sends a GET to each URL in order and reads the whole body only to complete the request,
     * discarding the text. A malformed URL or I/O failure is printed and the loop moves on to the
     * next one. The result is always null.
     */
    public static None pingUrls(ArrayList<String> urls) {
        if(urls != null && urls.size() > 0) {
            Iterator urlIterator = urls.iterator();

            while(true) {
                while(urlIterator.hasNext()) {
                    String url = (String)urlIterator.next();

                    try {
                        // an empty entry ends the whole run
                        if(TextUtils.isEmpty(url)) {
                            return null;
                        }

                        // getInputStream sends the request. Reading to end of stream waits for the
                        // full response before the connection is closed.
                        URL requestUrl = new URL(url);
                        HttpURLConnection urlConnection = (HttpURLConnection)requestUrl.openConnection();
                        InputStream in = urlConnection.getInputStream();
                        BufferedReader reader = new BufferedReader(new InputStreamReader(in));
                        String line = "";
                        String result = "";

                        while((line = reader.readLine()) != null) {
                            result = result + line;
                        }

                        in.close();
                        reader.close();
                        urlConnection.disconnect();
                    } catch (MalformedURLException malformedEx) {
                        malformedEx.printStackTrace();
                    } catch (IOException ioEx) {
                        ioEx.printStackTrace();
                    }
                }

                // Reached after every URL has been tried.
                return null;
            }
        } else {
            return null;
        }
    }

    /**
     * Probes AD_TIME_URL and returns true only for HTTP 200 with a body containing "ISO". Any
     * other status or content, and any malformed URL or I/O failure, yields false.
     */
    public static Boolean checkServerTime() {
        try {
            String serverTimeUrl = ExerciseConfig.AD_TIME_URL;
            URL url = new URL(serverTimeUrl);
            HttpURLConnection urlConnection = (HttpURLConnection)url.openConnection();
            // The 15000 ms limit covers only connecting. No read timeout is set here, so a slow
            // body can block longer.
            urlConnection.setConnectTimeout(15000);
            if(urlConnection.getResponseCode() == 200) {
                InputStream in = urlConnection.getInputStream();
                BufferedReader reader = new BufferedReader(new InputStreamReader(in, "utf-8"));
                StringBuilder strBuilder = new StringBuilder();

                String line;
                while((line = reader.readLine()) != null) {
                    // Each line gets a newline back, so the logged result keeps the server's line
                    // breaks.
                    strBuilder.append(line + "\n");
                }

                in.close();
                String result = strBuilder.toString();
                Log.d("ping", result);
                if(!TextUtils.isEmpty(result) && result.contains("ISO")) {
                    return Boolean.valueOf(true);
                }
            }
        } catch (MalformedURLException malformedEx) {
            malformedEx.printStackTrace();
        } catch (IOException ioEx) {
            ioEx.printStackTrace();
        }

        return Boolean.valueOf(false);
    }
}
