package com.nd.smartcan.appfactory.script.common;

import android.content.Context;
import android.text.TextUtils;

import com.nd.smartcan.appfactory.script.hotfix.LightAppFactory;
import com.nd.smartcan.appfactory.script.hotfix.Utils.VerifyFilenameFilter;
import com.nd.smartcan.appfactory.script.hotfix.bean.LightComponent;
import com.nd.smartcan.appfactory.script.hotfix.bean.LightComponent.Location;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class Path{
	public static final String PUBLIC_DIRECTORY = "app_factory/public";

	public static final String H5_APP_DIRECTORY = "app_factory/h5_app";

	public static final String REACT_APP_DIRECTORY = "app_factory/react_app";

	public static final String DEFAULT_REACT_BUNDLE_FILE_NAME = "main.bundle";

	public static final String ASSET_PREFIX = "file:///android_asset";

	public static final String NORMAL_ASSET_PREFIX = "assets://";

	public static final String SDCARD_PREFIX = "file:///";

	public static String getLightAppFolder(Context context, String componentId, int type, Location location, long createTime) {

		//get path
		String path = Path.getPath(context, componentId, type, location, createTime);

		String folder = null;
		if(path != null){
			//add prefix
			if(location == Location.ASSET) {
				folder = NORMAL_ASSET_PREFIX + path;
			}else if(location == Location.DATA) {
				folder = SDCARD_PREFIX + path;
			}
		}

		return folder;
	}

	public static String getComponentPath(Context context, LightComponent lightComponent){
		return getComponentPath(context, lightComponent.getComponentId(), lightComponent.getType(), lightComponent.getLocation());
	}

	public static String getComponentPath(Context context, String componentId, int type, Location location){

		String path = null;

		//get internal path
		String internalPath = context.getFilesDir().getPath();

		// type 0: h5轻应用, type 1: react轻应用
		if(type == 0 && location == Location.DATA){

			//系统目录
			path = internalPath + File.separator + H5_APP_DIRECTORY + File.separator + componentId;

		}else if(type == 1 && location == Location.ASSET){

			//assets目录
			path = REACT_APP_DIRECTORY;

		}else if(type == 1 && location == Location.DATA){

			//系统目录
			path = internalPath + File.separator + REACT_APP_DIRECTORY + File.separator + componentId;

		}

		return path;
	}

	public static String getPath(Context context, String componentId, int type, Location location, long createTime){

		//get component path
		String path = getComponentPath(context, componentId, type, location);

		// The creation time is appended only for DATA, so each DATA install gets its own
		// timestamped folder while asset paths carry no time.
		if(path != null && location == Location.DATA){
			//add create time
			path += File.separator + String.valueOf(createTime);
		}

		return path;
	}

	public static String getPath(Context context, LightComponent lightComponent){

		//get component path
		String path = getComponentPath(context, lightComponent.getComponentId(), lightComponent.getType(),
                lightComponent.getLocation());

		if(path != null && lightComponent.getLocation() == Location.DATA){
			//add create time
			path += File.separator + String.valueOf(lightComponent.getCreateTime());
		}

		return path;
	}

	public static String getPublicPath(Context context){

		//get internal path
		String internalPath = context.getFilesDir().getPath();

		return internalPath + File.separator + PUBLIC_DIRECTORY;
	}

	public static String getPrivateDataPath(Context context, LightComponent lightComponent){

		// Always resolves with DATA, whatever the component's own location, so asset components
		// also get a data folder under internal storage; for a type other than 0 or 1 the parent
		// is null and File yields the relative path "data".
		String parent = getComponentPath(context, lightComponent.getComponentId(), lightComponent.getType(), Location.DATA);

		File file = new File(parent, "data");
		if(!file.exists()){
			// The path is returned whether or not mkdirs succeeded.
			file.mkdirs();
		}

		return file.getPath();
	}

	public static String getPrivateDataPath(Context context, String componentId, int type){

		// Both branches resolve to the same DATA-based data folder; the lookup only decides
		// whether type and id come from the registered component.
		LightComponent lightComponent = LightAppFactory.getInstance().getLightComponentList().getItem(componentId, type);

		if(lightComponent == null){
			File file = new File(getComponentPath(context, componentId, type, Location.DATA), "data");
			if(!file.exists()){
				file.mkdirs();
			}
			return file.getPath();
		}

		return Path.getPrivateDataPath(context, lightComponent);
	}

	public static List<String> searchVerifyFile(String directory) {

		List<String> list = new ArrayList<String>();

		// A null or empty directory yields an empty list; an existing non-directory path throws
		// IllegalArgumentException.
		if (!TextUtils.isEmpty(directory)) {

			File file = new File(directory);

			if (file.isDirectory()) {

				//遍历此目录下的校验文件
				for (String filename : file.list(new VerifyFilenameFilter())) {

					// Entries are built by string concatenation, so every returned path starts
					// with the caller's directory string.
					String subfile = directory + File.separator + filename;

					File f = new File(subfile);

					if (f.isFile()) {
						list.add(subfile);
					} else {
						// The filter is applied at each level, so a subdirectory is searched only
						// if its own name passes VerifyFilenameFilter.
						list.addAll(searchVerifyFile(subfile));
					}
				}

			} else {
				throw new IllegalArgumentException("Not a directory: " + directory);
			}
		}

		return list;
	}
}
