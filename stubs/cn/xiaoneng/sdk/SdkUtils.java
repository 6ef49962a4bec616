package cn.xiaoneng.sdk;

import android.content.Context;

/**
 * Stand-in for the XiaoNeng (NTalker) chat SDK (cn.xiaoneng.sdk.SdkUtils): keeps the application context and the chat model.
 */
public final class SdkUtils {

    private static Context sContext;
    private static int sChatModel;

    private SdkUtils() {
    }

    public static void init(Context context) {
        sContext = context.getApplicationContext();
    }

    public static void setup(Context context, boolean debug, String extra, int chatModel) {
        init(context);
        sChatModel = chatModel;
    }
}
