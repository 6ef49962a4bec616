/*
 * Gathers network details for error logs: the connection type, an operator name stored as localIp,
 * and the DNS server and public IP reported by a remote lookup service. initNetInfo starts the
 * lookup in the background and fills localIp at once. dns and ip stay null until parseDnsResponse
 * stores the service's JSON, so their getters can return null for a while. A receiver for
 * connectivity broadcasts can be registered and unregistered, with a flag that stops a second
 * registration.
 */
package com.nd.hy.android.error.log.monitor;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import com.nd.hy.android.error.log.upload.JsonHttpClient;
import com.nd.hy.android.error.log.upload.NetworkTypeUtil;
import com.nd.hy.android.error.log.upload.OperatorUtil;
import com.nd.hy.android.error.log.model.NetworkType;

import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

import com.nd.hy.android.hermes.assist.base.ApiConfig;

import rx.Observable;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class NetMonitor extends BroadcastReceiver {

    private static NetMonitor instance;

    private String localIp;
    private String dns;
    private String ip;
    private boolean registered;

    public static NetMonitor getInstance() {
        if (instance == null) {
            instance = new NetMonitor();
        }

        return instance;
    }

    private NetMonitor() {
    }

    public void initNetInfo(Activity activity) {
        resolveDns();
        localIp = OperatorUtil.getOperatorName(activity);
    }

    private void resolveDns() {
        // Fetches the DNS lookup URL on the computation scheduler, then passes the body to
        // handleDns.
        Observable.just(buildDnsUrl()).subscribeOn(Schedulers.computation()).map(new Func1() {
            @Override
            public Object call(Object o) {
                return fetchDns((String) o);
            }

            public String fetchDns(String url) {
                return JsonHttpClient.getInstance().get(url);
            }

        }).subscribe(new Action1() {
            @Override
            public void call(Object o) {
                handleDns((String) o);
            }

            public void handleDns(String jsonResult) {
                // A null body starts the whole lookup again with a freshly built URL; a non-null
                // body is parsed, and one that is not valid JSON only prints its stack trace.
                if (null != jsonResult) {
                    parseDnsResponse(jsonResult);
                } else {
                    resolveDns();
                }
            }

        });
    }

    public void parseDnsResponse(String dnsResponse) {
        try {
            JSONObject json = new JSONObject(dnsResponse);
            // A missing key does not throw; optString returns its empty default, which replaces
            // any earlier value.
            dns = json.optString("dns");
            ip = json.optString("ip");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds a one-off name: four random lowercase letters plus the current epoch millis, e.g.
     * "qzkd1700000000000", sent as randhost to the lookup service, so each request asks about a
     * name no resolver has cached.
     */
    public String buildDnsUrl() {
        StringBuilder buf = new StringBuilder();
        String randomHost = "";
        char baseChar = 'a';
        long timeBt = new Date().getTime();
        for (int i = 0; i < 4; i++) {
            // floor(random * 26) is 0 to 25, added to 'a' as a double and cast back to char, e.g.
            // random 0.5 gives 13, which yields 'n'.
            randomHost = randomHost + String.valueOf((char) (baseChar + Math.floor(Math.random() * 26d)));
        }
        randomHost = randomHost + timeBt;
        // The base URL comes from the errorlog.dns_url setting, so the result has the form
        // base?randhost=name.
        buf.append(ApiConfig.getSetting("errorlog.dns_url"))
                .append("?randhost=")
                .append(randomHost);
        return buf.toString();
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {

        }
    }

    public void register(Context context) {
        // A repeated call while already registered returns without touching the Context.
        if (registered) {
            return;
        }
        IntentFilter intentFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        try {
            context.registerReceiver(this, intentFilter);
        } catch (Exception e) {
            e.printStackTrace();
        }
        registered = true;
    }

    public void unregister(Context context) {
        registered = false;
        try {
            context.unregisterReceiver(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 网络类型
    public String getNetworkType(Activity activity) {
        NetworkType type = NetworkTypeUtil.getNetworkType(activity);
        // Any type other than the two known ones, including null, maps to "none".
        String networkType = "none";
        if (type == NetworkType.TypeMobile) {
            networkType = "mobile";
        } else if (type == NetworkType.TypeWifi) {
            networkType = "wifi";
        }
        return networkType;
    }

    /**
     * The activity argument is unused; the value is what initNetInfo stored, or null before it
     * runs.
     */
    public String getLocalIp(Activity activity) {
        return localIp;
    }

    // DNS
    public String getDns() {
        return dns;
    }

    public String getIp() {
        return ip;
    }
}
