/*
 * Prepares the native security library off the calling thread and reports the outcome to
 * PaySdkCore's handler as message 1, carrying the context and the load result.
 */
package com.nd.paysdk;

import android.content.Context;
import android.os.Message;
import android.util.Log;

import com.nd.paysdk.utils.NdSafe;

import java.io.IOException;

final class SdkInitTask implements Runnable {
    final PaySdkCore owner;
    final Context context;

    SdkInitTask(PaySdkCore owner, Context context) {
        this.owner = owner;
        this.context = context;
    }

    @Override
    public final void run() {
        int result = -1;
        // Opening and closing data1 and data2 only proves both assets exist. An IOException from
        // those calls or from loadLib leaves result at -1.
        try {
            // 先检查assets中的数据文件
            context.getAssets().open("data1").close();
            context.getAssets().open("data2").close();

            result = NdSafe.loadLib(context, "data");
        }
        catch (Exception ex) {
            if (ex instanceof IOException) {
                // assets中缺少数据文件
                Log.e("ND-Safe", "there is no require data file in assets folder!");
            } else {
                // 再次尝试加载资源库
                try {
                    // Any other exception retries the load once, and a second failure keeps -1.
                    result = NdSafe.loadLib(context, "data");
                } catch (Exception loadEx) {
                    // 忽略该错误
                }
            }
        }

        Message message = owner.handler.obtainMessage();
        message.what = 1;
        message.obj = context;
        message.arg1 = result;

        owner.handler.sendMessage(message);
    }
}
