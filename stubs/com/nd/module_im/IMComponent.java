package com.nd.module_im;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.nd.module_im.psp.ui.activity.ChatActivity_Psp;
import com.nd.smartcan.appfactory.component.ComponentBase;
import com.nd.smartcan.appfactory.component.ICallBackListener;
import com.nd.smartcan.appfactory.vm.PageUri;
import com.nd.smartcan.appfactory.vm.PageWrapper;

/**
 * Stand-in for the IM component (com.nd.social.im), which the AppFactory creates from the
 * components/build.json and announce.json entries. It holds one page: "chat" of type 4, the
 * public-account (PSP) chat, cmp://com.nd.social.im/chat?id=&lt;psp id&gt;&amp;type=4, opened as
 * ChatActivity_Psp with the id. Other pages and chat types are not part of the stand-in.
 */
public class IMComponent extends ComponentBase {

    @Override
    public void onInit() {
    }

    @Override
    public void onDestroy() {
    }

    @Override
    public void goPage(Context context, PageUri pageUri) {
        if (!"chat".equals(pageUri.getPageName()) || pageUri.getParam() == null
                || !"4".equals(pageUri.getParam().get("type"))) {
            return;
        }
        Intent intent = new Intent(context, ChatActivity_Psp.class);
        intent.putExtra("id", pageUri.getParam().get("id"));
        if (!(context instanceof Activity)) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    public PageWrapper getPage(Context context, PageUri pageUri) {
        return null;
    }

    @Override
    public void goPageForResult(PageUri pageUri, ICallBackListener listener) {
    }
}
