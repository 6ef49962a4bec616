/*
 * Fragment base that, once its activity is created, sets the height of an optional toolbar_divider
 * view in its own layout to a dimension read from the activity's skin resources, ignoring any
 * error.
 */
package com.nd.sdp.android.common.res;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.nd.android.skin.base.BaseFragment;

/**
 * 此Fragment用于设置分割线高度，供子类继承使用
 */
public class CommonBaseFragment extends BaseFragment{

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        //设置分割线的高度
        try {
            // If the fragment has no view, getView() is null and the resulting exception is caught
            // and ignored.
            View devider = getView().findViewById(R.id.toolbar_divider);
            if (devider != null) {
                ViewGroup.LayoutParams params = devider.getLayoutParams();
                int dividerHeight = getActivitySkin().getSkinResources().getDimensionPixelSize(R.dimen.common_toolbar_divider_height);
                if (params == null) {
                    params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dividerHeight);
                }
                params.height = dividerHeight;
            }
        } catch (Exception e) {
            // do nothing.
        }
    }

}
