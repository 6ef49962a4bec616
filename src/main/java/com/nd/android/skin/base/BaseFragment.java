/*
 * A fragment base that inflates with its host activity's LayoutInflater, and returns the
 * activity's Skin when the activity is a SkinHost.
 */
package com.nd.android.skin.base;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;

import com.nd.android.skin.Skin;
import com.nd.android.skin.SkinHost;

public class BaseFragment extends Fragment {
    @Override
    public LayoutInflater getLayoutInflater(Bundle savedInstanceState) {
        super.getLayoutInflater(savedInstanceState);
        return getActivity().getLayoutInflater();
    }

    public Skin getActivitySkin() {
        if (this.getActivity() instanceof SkinHost) {
            return ((SkinHost) this.getActivity()).getSkin();
        }
        // Null when the host activity does not implement SkinHost.
        return null;
    }
}
