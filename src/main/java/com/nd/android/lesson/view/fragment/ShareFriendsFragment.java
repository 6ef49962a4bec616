/*
 * Shows a grid of share targets and shares the course as a web page through ShareSDK. The grid
 * labels come from share_platform_names, and the tapped position picks the platform name from
 * PLATFORMS. ShareSDK reports back through the PlatformActionListener methods: success sets the
 * result and finishes the host, failure only shows a toast, and cancel does nothing.
 */
package com.nd.android.lesson.view.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.nd.android.lesson.R;
import com.hy.up91.android.edu.service.model.ShareConfig;

import java.util.HashMap;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;

/**
 * 分享课程给好友：分享成功后以 1000 结束所在页面，由打开它的页面免费开课。
 * 分享内容来自 Intent 中的 COURSE_SHARE_CONFIG。
 */
public class ShareFriendsFragment extends Fragment implements AdapterView.OnItemClickListener, PlatformActionListener {

    /** 分享成功的结果码 */
    private static final int RESULT_SHARE_OK = 1000;

    /** 与 share_platform_names 的顺序对应 */
    private static final String[] PLATFORMS = {"Wechat", "WechatMoments", "QQ", "QZone"};

    /**
     * This is null when the intent lacks the extra. Sharing then goes ahead with only the share
     * type set.
     */
    private ShareConfig shareConfig;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_share_friends, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        shareConfig = (ShareConfig) getActivity().getIntent().getSerializableExtra("COURSE_SHARE_CONFIG");
        TextView tipView = (TextView) view.findViewById(R.id.tv_share_tip);
        // Without a title, the layout's default tip text stays.
        if (shareConfig != null && shareConfig.getTitle() != null) {
            tipView.setText(shareConfig.getTitle());
        }
        GridView gridView = (GridView) view.findViewById(R.id.gv_share_friends);
        gridView.setAdapter(new ArrayAdapter<String>(getActivity(), R.layout.list_item_share_platform, R.id.tv_platform_name,
                getResources().getStringArray(R.array.share_platform_names)));
        gridView.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position indexes PLATFORMS directly, so the name array must not have more entries
        // than PLATFORMS.
        Platform platform = ShareSDK.getPlatform(getActivity(), PLATFORMS[position]);
        // When the platform's client app is not valid, a toast is shown and nothing is shared.
        if (!platform.isClientValid()) {
            Toast.makeText(getActivity(), R.string.not_install_app, Toast.LENGTH_SHORT).show();
            return;
        }
        Platform.ShareParams params = new Platform.ShareParams();
        params.setShareType(Platform.SHARE_WEBPAGE);
        if (shareConfig != null) {
            params.setTitle(shareConfig.getTitle());
            params.setText(shareConfig.getContent());
            params.setUrl(shareConfig.getUrl());
            params.setImageUrl(shareConfig.getImageUrl());
        }
        // This fragment is registered as the listener before share so the outcome comes back to
        // the callbacks below.
        platform.setPlatformActionListener(this);
        platform.share(params);
    }

    @Override
    public void onComplete(Platform platform, int action, HashMap<String, Object> res) {
        // A callback can arrive after the fragment has detached, when getActivity returns null. In
        // that case nothing happens.
        Activity activity = getActivity();
        if (activity != null) {
            activity.setResult(RESULT_SHARE_OK);
            activity.finish();
        }
    }

    @Override
    public void onError(Platform platform, int action, Throwable t) {
        // The same detach check applies before showing the failure toast.
        if (getActivity() != null) {
            Toast.makeText(getActivity(), R.string.share_failed, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onCancel(Platform platform, int action) {
    }
}
