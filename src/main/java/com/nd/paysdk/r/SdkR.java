/*
 * Resolves SDK string resources by name in the host app's package and stores their ids in
 * StringResIds.
 */
package com.nd.paysdk.r;

import android.content.Context;

/**
 * 按名字查找宿主应用中的 SDK 资源
 */
public class SdkR {

    public static void init(Context context) {
        StringResIds.sdkInitFailed = getId(context, "nd_error_sdk_init_failed", "string");
        StringResIds.payParamsInvalid = getId(context, "nd_error_pay_params_invalid", "string");
    }

    private static int getId(Context context, String name, String type) {
        // getIdentifier returns 0 when no resource of that name and type exists, so a missing
        // resource leaves a 0 id.
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }
}
