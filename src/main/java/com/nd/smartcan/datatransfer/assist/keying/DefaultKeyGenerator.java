/*
 * Stateless: the same three inputs always give the same key.
 */
package com.nd.smartcan.datatransfer.assist.keying;

import com.nd.smartcan.commons.util.language.StringUtils;

import java.nio.charset.Charset;

/**
 * 任务键：方向（下载 / 上传）、远程地址和本地路径的 MD5，同一文件同一方向的任务键相同
 */
public class DefaultKeyGenerator {

    public String generate(String remoteUrl, String localFilePath, boolean isDownFile) {
        // The direction prefix and the "|" separator keep a download and an upload of the same
        // pair apart, e.g. "down:u|p" versus "up:u|p".
        String raw = (isDownFile ? "down:" : "up:") + remoteUrl + "|" + localFilePath;
        return StringUtils.getMD5(raw.getBytes(Charset.forName("UTF-8")));
    }
}
