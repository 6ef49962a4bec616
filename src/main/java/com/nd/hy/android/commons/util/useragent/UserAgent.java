/*
 * Builds and caches a User-Agent string from a static list of products. getUserAgent builds the
 * string on first use: if no product was added, one is composed from OS build data, the default
 * locale and the app's package version, then added. All product values are then joined with
 * spaces. addProduct skips a product whose name is already listed and clears the cache, so the
 * next getUserAgent call rebuilds the string.
 */
package com.nd.hy.android.commons.util.useragent;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.nd.hy.android.commons.util.ErrorLogger;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public final class UserAgent {

    public static class Product {
        String name;
        String version;
        String comment;
        String value;

        /**
         * The value starts out as the name, so getValue returns the bare name unless value is
         * later cleared.
         */
        public Product(@NonNull String name) {
            this.name = name;
            this.value = name;
        }

        public String getValue() {
            // Built lazily, only when value is null, as "name/version" plus " comment" when a
            // comment is set.
            if (value == null) {
                value = buildValue();
            }
            return value;
        }

        private String buildValue() {
            StringBuilder sb = new StringBuilder();
            sb.append(name).append('/').append(version);
            if (comment != null) {
                sb.append(" ").append(comment);
            }
            return sb.toString();
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) {
                return true;
            }
            if (o == null || getClass() != o.getClass()) {
                return false;
            }

            Product product = (Product) o;

            // Equality and hashCode use only the name, so addProduct treats two products with the
            // same name as duplicates whatever their version or comment.
            return name != null ? name.equals(product.name) : product.name == null;

        }

        @Override
        public int hashCode() {
            return name != null ? name.hashCode() : 0;
        }
    }

    private static final List<Product> products = new ArrayList<Product>();

    private static String appName = "huayu";

    public static void addProduct(@NonNull Product product) {
        synchronized (products) {
            if (!products.contains(product)) {
                products.add(product);
                // Clearing the cache makes the next getUserAgent call include the new product.
                cachedUserAgent = null;
            }
        }
    }

    private static String cachedUserAgent;

    /**
     * Static synchronized locks the class; the cache check and build also hold the products list
     * lock, so addProduct cannot change the list while the string is built.
     */
    public static synchronized String getUserAgent(Context context) {
        if (context == null) {
            throw new NullPointerException("Context cannot be null");
        }
        synchronized (products) {
            if (cachedUserAgent == null) {
                cachedUserAgent = createDefaultUserAgent(context);
            }
            return cachedUserAgent;
        }
    }

    private static String encode(String s) {
        // Null or empty input is returned as is. If encoding fails, the error is logged and the
        // unencoded text is kept.
        if (!TextUtils.isEmpty(s)) {
            try {
                s = URLEncoder.encode(s, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                ErrorLogger.error(e);
            }
        }
        return s;
    }

    private static String createDefaultUserAgent(Context context) {
        // The default product is added only while the list is empty. addProduct locks the products
        // list again, which works because Java monitors are reentrant.
        if (products.isEmpty()) {
            String product = composeUserAgent(context, Build.VERSION.RELEASE, Build.MODEL, Build.ID);
            addProduct(new Product(product));
        }
        return joinProducts(products);
    }

    static String composeUserAgent(Context context, String androidVersion, String model,
            String buildVersion) {
        StringBuilder sb = new StringBuilder();
        sb.append("Mozilla/5.0 (Linux; U; Android");
        sb.append(encode(androidVersion));
        sb.append("; ");
        sb.append(Locale.getDefault().toString());

        String encodedModel = encode(model);
        // A part that encodes to empty is left out along with its separator.
        if (!TextUtils.isEmpty(encodedModel)) {
            sb.append("; ");
            sb.append(encodedModel);
        }

        String encodedBuildVersion = encode(buildVersion);

        if (!TextUtils.isEmpty(encodedBuildVersion)) {
            sb.append("; Build/");
            sb.append(encodedBuildVersion);
        }

        sb.append(") ");

        String version = "0";
        int code = 0;

        String packageName = context.getPackageName();
        PackageManager packageManager = context.getPackageManager();
        // If the package cannot be found, the version stays "0" and the code stays 0.
        try {
            PackageInfo packageInfo = packageManager.getPackageInfo(packageName, 0);
            code = packageInfo.versionCode;
            version = formatVersion(packageInfo.versionName);
        } catch (PackageManager.NameNotFoundException e) {
            /* ignore */
        }

        // The tail has the form appName/package/version/code. For example, versionName "1.2" and
        // versionCode 10 give "huayu/<package>/v1.2/10".
        sb.append(appName)
                .append("/")
                .append(packageName)
                .append("/")
                .append(version)
                .append("/")
                .append(code);

        return sb.toString();
    }

    static String joinProducts(List<Product> products) {
        StringBuilder sb = new StringBuilder();
        // Every value, including the last, is followed by a space. For example, products "a" and
        // "b" give "a b ".
        for (Product product : products) {
            sb.append(product.getValue()).append(' ');
        }
        return sb.toString();
    }

    private static String formatVersion(String version) {
        String result;
        if (TextUtils.isEmpty(version)) {
            result = "unknown";
        } else {
            // A name that already starts with "v" is kept unencoded. "1.2" becomes "v1.2", and
            // null or empty becomes "unknown".
            if (version.startsWith("v")) {
                result = version;
            } else {
                result = "v" + encode(version);
            }
        }
        return result;
    }
}
