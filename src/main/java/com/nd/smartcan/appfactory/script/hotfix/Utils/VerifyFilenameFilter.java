/*
 * Accepts a file when its extension, the text after the last dot as read by commons-io
 * FilenameUtils, is non-empty and is listed in either the HTML or the React verification suffixes
 * of SecurityUtils. For example, "index.html" is tested as "html", while "README" is rejected.
 */
package com.nd.smartcan.appfactory.script.hotfix.Utils;

import android.text.TextUtils;

import com.nd.smartcan.appfactory.script.security.SecurityUtils;

import java.io.File;
import java.io.FilenameFilter;

import org.apache.commons.io.FilenameUtils;

/**
 * 轻应用更新中所需文件筛选
 *
 */
public class VerifyFilenameFilter implements FilenameFilter {

    @Override
    public boolean accept(File dir, String filename) {
        String ext = FilenameUtils.getExtension(filename);
        return !TextUtils.isEmpty(ext)
                && (SecurityUtils.HTML_VERIFY_FILE_SUFFIX.contains(ext) || SecurityUtils.REACT_VERIFY_FILE_SUFFIX.contains(ext));
    }
}
