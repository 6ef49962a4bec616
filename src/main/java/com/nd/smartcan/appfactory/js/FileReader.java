/*
 * Gives React Native scripts an asynchronous read that returns a text file's contents as a UTF-8
 * string. The caller names a path type, public or private, and a relative path. Public resolves
 * against a shared directory on disk. Private resolves against the calling component's directory,
 * which is read from the assets unless the component is unpacked to data. The component is looked
 * up from the type and componentId values stored on the React context, and each outcome is
 * reported through success or fail on that context.
 */
package com.nd.smartcan.appfactory.js;

import android.content.Context;
import android.text.TextUtils;

import com.nd.android.react.wrapper.ReactNativeContext;
import com.nd.smartcan.appfactory.script.common.Path;
import com.nd.smartcan.appfactory.script.hotfix.LightAppFactory;
import com.nd.smartcan.appfactory.script.hotfix.bean.LightComponent;
import com.nd.smartcan.frame.js.IJsModule;
import com.nd.smartcan.frame.js.INativeContext;
import com.nd.smartcan.frame.js.annotation.JsMethod;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;
import org.json.JSONObject;

public class FileReader implements IJsModule {

	@Override
	public String getEntryName() {
		return "FileReader";
	}

	@JsMethod(sync=false)
	public void read(final INativeContext ninteractive, JSONObject paras) {
		final String strPathType = paras.optString("path_type");
		final String strPath = paras.optString("path");
		if (TextUtils.isEmpty(strPathType) || TextUtils.isEmpty(strPath)) {
			ninteractive.fail("");
			return;
		}
		if (!(ninteractive instanceof ReactNativeContext)) {
			ninteractive.fail("暂时不支持WebView调用");
			return;
		}

		final ReactNativeContext fbreactInteractive = (ReactNativeContext)ninteractive;
		// Cast and unboxed directly, so the React context must hold a non-null Integer under this
		// key.
		int type = (Integer)fbreactInteractive.getValue("type");
		String strComponentId = (String) fbreactInteractive.getValue("componentId");
		Context context = fbreactInteractive.getContext();

		LightComponent lightComponent = LightAppFactory.getInstance().getLightComponentList().getItem(strComponentId, type);

		String basePath = null;
		if (strPathType.equalsIgnoreCase("public")) {
			basePath = Path.getPublicPath(context);
		} else if (strPathType.equalsIgnoreCase("private")) {
			if (lightComponent == null) {
				ninteractive.fail("");
				return;
			}
			basePath = Path.getPath(context, lightComponent);
		} else {
			ninteractive.fail("");
			return;
		}

		// Joins with exactly one separator: base /d/comp and path a.txt give /d/comp/a.txt, while
		// /a.txt is appended as is.
		if (!strPath.startsWith(File.separator)) {
			basePath = basePath + File.separator;
		}
		String strFullPath = basePath + strPath;
		// private files of components that are not unpacked to data are read from the assets
		boolean isAssets = !strPathType.equalsIgnoreCase("public");
		if (isAssets) {
			LightComponent.Location location = lightComponent.getLocation();
			isAssets = (location != LightComponent.Location.DATA);
		}
		
		try {
			// Rejects paths that leave the base: ../x under /d/comp canonicalizes to /d/x and
			// fails here.
			if (!isInsideBase(basePath, strFullPath)) {
				ninteractive.fail("");
				return;
			}
			InputStream is;
			if (isAssets) {
				is = context.getAssets().open(strFullPath);
			} else {
				File file = new File(strFullPath);
				is = FileUtils.openInputStream(file);
			}
			try {
				String strResult = IOUtils.toString(is, org.apache.commons.io.Charsets.toCharset(org.apache.commons.io.Charsets.UTF_8));
				ninteractive.success(strResult);
			} finally {
				IOUtils.closeQuietly(is);
			}
		} catch (IOException e) {
			ninteractive.fail("");
		}
	}

	private static boolean isInsideBase(String basePath, String fullPath) throws IOException {
		String base = new File(basePath).getCanonicalPath();
		String full = new File(fullPath).getCanonicalPath();
		if (full.equals(base)) {
			return true;
		}
		// Adds a trailing separator so that a sibling such as /d/comp2 does not pass as inside
		// /d/comp.
		String prefix = base.endsWith(File.separator) ? base : base + File.separator;
		return full.startsWith(prefix);
	}

}
