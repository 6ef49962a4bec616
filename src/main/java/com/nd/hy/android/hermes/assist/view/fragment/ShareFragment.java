/*
 * Shows a bottom sheet grid of share targets and sends one prepared piece of content to the chosen
 * target through ShareSDK. initViews binds the views, builds the content in initData and only then
 * attaches the listeners, so shareParams is set before any grid tap can reach shareTo. A grid tap
 * checks the network, routes by position to a platform-specific sender or to the generic path, and
 * then closes the sheet. Tapping the cancel text or the root area only dismisses. An optional
 * PlatformActionListener receives the share results.
 */
package com.nd.hy.android.hermes.assist.view.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;

import com.nd.hy.android.hermes.assist.R;
import com.nd.hy.android.hermes.assist.base.Constants;
import com.nd.hy.android.hermes.assist.model.ShareInfo;
import com.nd.hy.android.hermes.assist.util.AppUtils;
import com.nd.hy.android.hermes.assist.view.adapter.ShareAdapter;
import com.nd.hy.android.hermes.assist.view.base.AssistDialogFragment;

/**
 * 分享
 *
 */
public class ShareFragment extends AssistDialogFragment implements View.OnClickListener {

    public final static String TAG = ShareFragment.class.getSimpleName();

    TextView cancelView;

    GridView gridView;

    LinearLayout rootLayout;

    private PlatformActionListener listener;

    private Platform.ShareParams shareParams;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_recommend_share;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NORMAL, R.style.Bottom_dialog);
        setCancelable(true);
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        bindViews();
        initData(getArguments());
        initListeners();
    }

    private void bindViews() {
        cancelView = (TextView) findView(R.id.tv_recommend_share_cancle);
        gridView = (GridView) findView(R.id.gv_recommend_share);
        rootLayout = (LinearLayout) findView(R.id.ll_share_root);
    }

    private void initListeners() {
        cancelView.setOnClickListener(this);
        rootLayout.setOnClickListener(this);
        gridView.setOnItemClickListener(new ShareItemClickListener());
    }

    /**
     * The content comes from Constants unless the fragment has an arguments Bundle. In that case
     * the title and text come from string resources and the URL from the share_url key, which
     * gives null when the key is absent. The image URL is always the constant.
     */
    private void initData(Bundle bundle) {
        ShareAdapter shareAdapter = new ShareAdapter(getActivity());
        gridView.setAdapter(shareAdapter);
        String title = Constants.SHARE_TITLE;
        String text = Constants.SHARE_CONTENT;
        String url = Constants.SHARE_URL;
        String imageUrl = Constants.SHARE_IMAGE_URL;
        if (bundle != null) {
            title = getString(R.string.beikao_download);
            text = getString(R.string.beikao_share_content);
            url = bundle.getString("share_url");
        }
        ShareInfo shareData = new ShareInfo(title, text, url, imageUrl);
        setShareData(shareData);
    }

    @Override
    protected int getAnimStyle() {
        return R.style.DialogAnimFromBottom;
    }

    @Override
    public void onClick(View v) {
        this.dismissAllowingStateLoss();
    }

    public void setPlatformActionListener(PlatformActionListener listener) {
        this.listener = listener;
    }

    /**
     * Positions 2, 3 and 4 use their own parameter sets. All other positions take the generic path
     * with the shared shareParams: it checks first that the platform's client app is valid and
     * shows a toast if not, and it attaches the listener only when one has been set.
     */
    private void shareTo(int position) {
        if (position == 2) {
            shareToQQ();
        } else if (position == 3) {
            shareToQZone();
        } else if (position == 4) {
            shareToSms();
        } else {
            Platform platform = ShareSDK.getPlatform(getActivity(), getPlatformName(position));
            if (!platform.isClientValid()) {
                showToast(getString(R.string.not_install_app));
            } else {
                if (listener != null) {
                    platform.setPlatformActionListener(listener);
                }
                platform.share(shareParams);
            }
        }
    }
    /**
     * A null argument is ignored and leaves any earlier parameters in place. These parameters
     * drive the generic path and are also the source that the QQ, QZone and SMS senders copy from.
     */
    public void setShareData(ShareInfo shareData) {
        if (shareData != null) {
            Platform.ShareParams sp = new Platform.ShareParams();
            sp.setShareType(Platform.SHARE_TEXT);
            sp.setShareType(Platform.SHARE_WEBPAGE);
            sp.setTitle(shareData.getTitle());
            sp.setText(shareData.getText());
            sp.setUrl(shareData.getUrl());
            sp.setImageUrl(shareData.getImageUrl());
            shareParams = sp;
        }
    }
    /**
     * Positions outside 0 to 4 return an empty name.
     */
    private String getPlatformName(int position) {
        String platformName = "";
        switch (position) {
            case 0:
                platformName = "Wechat";
                break;
            case 1:
                platformName = "WechatMoments";
                break;
            case 2:
                platformName = "QQ";
                break;
            case 3:
                platformName = "QZone";
                break;
            case 4:
                platformName = "ShortMessage";
                break;
            default:
                break;
        }
        return platformName;
    }

    private void shareToQZone() {
        Platform.ShareParams sp = new Platform.ShareParams();
        // The content URL serves as both the title link and the site link, and the title is reused
        // as the site name; shareToQQ builds the same set.
        sp.setTitle(shareParams.getTitle());
        sp.setTitleUrl(shareParams.getUrl()); // 标题的超链接
        sp.setText(shareParams.getText());
        sp.setImageUrl(shareParams.getImageUrl());
        sp.setComment("我对此分享内容的评论");
        sp.setSite(shareParams.getTitle());
        sp.setSiteUrl(shareParams.getUrl());

        Platform qzone = ShareSDK.getPlatform(getActivity(), "QZone");
        if (!qzone.isClientValid()) {
            showToast(getString(R.string.not_install_app));
        } else {
            qzone.setPlatformActionListener(listener);
            qzone.share(sp);
        }
    }

    private void shareToQQ() {
        Platform.ShareParams sp = new Platform.ShareParams();
        sp.setTitle(shareParams.getTitle());
        sp.setTitleUrl(shareParams.getUrl()); // 标题的超链接
        sp.setText(shareParams.getText());
        sp.setImageUrl(shareParams.getImageUrl());
        sp.setComment("我对此分享内容的评论");
        sp.setSite(shareParams.getTitle());
        sp.setSiteUrl(shareParams.getUrl());
        Platform qqPlatform = ShareSDK.getPlatform(getActivity(), "QQ");
        if (!qqPlatform.isClientValid()) {
            showToast(getString(R.string.not_install_app));
        } else {
            qqPlatform.setPlatformActionListener(listener);
            qqPlatform.share(sp);
        }
    }

    private void shareToSms() {
        Platform.ShareParams sp = new Platform.ShareParams();
        // The SMS target gets no recipient address and no client check. Its body is the text
        // followed directly by the URL with no separator, so text Hello and URL x give Hellox.
        sp.setAddress("");
        sp.setText(shareParams.getText() + shareParams.getUrl());
        Platform smsPlatform = ShareSDK.getPlatform(getActivity(), "ShortMessage");
        smsPlatform.setPlatformActionListener(listener);
        smsPlatform.share(sp);

    }
    private class ShareItemClickListener implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Position 5 skips the network check and goes to shareTo regardless. The sheet is
            // dismissed after every tap, whether or not sharing started.
            if ( AppUtils.isNetworkConnected((Context) getActivity()) || position == 5) {
                shareTo(position);
            } else {
                showToast(getResources().getString(R.string.please_check_your_network));
            }
            dismiss();
        }
    }
}
