/*
 * Abstract IJsModule base that native entries such as ProgressDialogEntry extend.
 */
package com.nd.android.react.wrapper;

import com.nd.smartcan.frame.js.IJsModule;

public abstract class ReactJsModule implements IJsModule {
}
