package com.gensee.view;

import android.content.Context;
import android.util.AttributeSet;

import com.gensee.pdu.GSDocView;

/**
 * Stand-in for the Gensee live / VOD SDK (com.gensee.view.GSDocViewGx): the document view of the newer SDK.
 */
public class GSDocViewGx extends GSDocView {

    public GSDocViewGx(Context context) {
        super(context);
    }

    public GSDocViewGx(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
