package com.nd.module_im.psp.ui.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

/**
 * Stand-in for the IM module's public-account (PSP) chat fragment, the AI chat page
 * (cmp://com.nd.social.im/chat?type=4): an empty chat area, a RelativeLayout, as the consult
 * entry expects.
 */
public class ChatFragment_Psp extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return new RelativeLayout(getActivity());
    }
}
