package cn.sharesdk.framework;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import java.util.HashMap;

/**
 * Stand-in for ShareSDK's cn.sharesdk.framework.Platform. A platform's client is valid when its
 * app is installed (WeChat, QQ; SMS needs none). share() hands the text to that app by an intent
 * (SMS: the SMS composer) and tells the listener the share completed; a missing client is an
 * error.
 */
public class Platform {

    public static final int SHARE_TEXT = 1;
    public static final int SHARE_WEBPAGE = 4;
    public static final int ACTION_SHARE = 9;

    private final Context context;
    private final String name;
    private PlatformActionListener listener;

    Platform(Context context, String name) {
        this.context = context;
        this.name = name;
    }

    private String clientPackage() {
        if ("Wechat".equals(name) || "WechatMoments".equals(name)) {
            return "com.tencent.mm";
        }
        if ("QQ".equals(name) || "QZone".equals(name)) {
            return "com.tencent.mobileqq";
        }
        return null;
    }

    public boolean isClientValid() {
        String pkg = clientPackage();
        if (pkg == null) {
            return "ShortMessage".equals(name);
        }
        try {
            context.getPackageManager().getPackageInfo(pkg, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public void setPlatformActionListener(PlatformActionListener listener) {
        this.listener = listener;
    }

    /**
     * In this stub, share() ignores the share type, image, title URL, comment, site and site URL,
     * and hands only the title, text and URL to a system intent. It then calls onComplete at once
     * with an empty map, as soon as the target app's screen has started and before the user has
     * shared anything, and it never calls onCancel. ShareSDK instead shares through its own
     * platform code and reports the outcome asynchronously.
     */
    public void share(ShareParams params) {
        if (!isClientValid()) {
            if (listener != null) {
                listener.onError(this, ACTION_SHARE, new IllegalStateException(name + " client is not installed"));
            }
            return;
        }
        Intent intent;
        String text = params.getText() == null ? "" : params.getText();
        if ("ShortMessage".equals(name)) {
            intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + (params.getAddress() == null ? "" : params.getAddress())));
            intent.putExtra("sms_body", text);
        } else {
            intent = new Intent(Intent.ACTION_SEND);
            intent.setType("text/plain");
            intent.setPackage(clientPackage());
            intent.putExtra(Intent.EXTRA_SUBJECT, params.getTitle());
            intent.putExtra(Intent.EXTRA_TEXT, params.getUrl() == null ? text : text + " " + params.getUrl());
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (RuntimeException e) {
            if (listener != null) {
                listener.onError(this, ACTION_SHARE, e);
            }
            return;
        }
        if (listener != null) {
            listener.onComplete(this, ACTION_SHARE, new HashMap<String, Object>());
        }
    }

    /** What to share. */
    public static class ShareParams {
        private int shareType;
        private String title;
        private String titleUrl;
        private String text;
        private String url;
        private String imageUrl;
        private String comment;
        private String site;
        private String siteUrl;
        private String address;

        public void setShareType(int shareType) {
            this.shareType = shareType;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setTitleUrl(String titleUrl) {
            this.titleUrl = titleUrl;
        }

        public String getText() {
            return text;
        }

        public void setText(String text) {
            this.text = text;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public String getImageUrl() {
            return imageUrl;
        }

        public void setImageUrl(String imageUrl) {
            this.imageUrl = imageUrl;
        }

        public void setComment(String comment) {
            this.comment = comment;
        }

        public void setSite(String site) {
            this.site = site;
        }

        public void setSiteUrl(String siteUrl) {
            this.siteUrl = siteUrl;
        }

        public String getAddress() {
            return address;
        }

        public void setAddress(String address) {
            this.address = address;
        }
    }
}
